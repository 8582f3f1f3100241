/*
 * Robolectric tests for the login, registration and password-reset screens, run against the
 * in-process ShopServer from AppTests. Each test starts from the session set in setUp. The tests
 * drive the screens by typing into EditTexts and clicking views, then check the server's State,
 * the saved person preferences, toasts and the next started activity. login, codeSent and submit
 * chain the screens the way the app opens them. await is used wherever the outcome depends on a
 * server reply, since those calls finish asynchronously.
 */
package com.example.txh_a;

import static com.example.txh_a.AppTests.await;
import static com.example.txh_a.AppTests.person;
import static com.example.txh_a.AppTests.started;
import static com.example.txh_a.AppTests.toast;
import static com.example.txh_a.AppTests.user;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.app.Activity;
import android.content.Intent;
import android.text.InputType;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.cg.tianxia_Utils.Md5;
import com.cg.tianxia_Utils.Utils;
import com.google.gson.JsonObject;

import shopserver.ShopServer;
import shopserver.State;

/** Login, register with the agreement, reset password (A1-A3). */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

	/**
	 * A phone with no account at the start, as the failed-registration test checks by finding no
	 * user for it.
	 */
	private static final String NEW_PHONE = "13700000007";

	private ShopServer server;

	@Before
	public void setUp() {
		server = AppTests.server();
		// Every test begins without the buyer logged in. wrongPasswordShowsTheServerMessage relies
		// on the "N"-prefixed uid left in place here.
		AppTests.anonymous(server);
	}

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/**
	 * Builds a new login screen on each call, so repeated logins in one test share no field state.
	 * The screen is returned so callers can inspect what it started.
	 */
	private static Person_LoginActivity login(String phone, String password) {
		Person_LoginActivity login = Robolectric.buildActivity(Person_LoginActivity.class).setup().get();
		type(login, R.id.et_putphone, phone);
		type(login, R.id.et_password, password);
		login.findViewById(R.id.but_OK).performClick();
		return login;
	}

	/** The register or reset screen as the login screen opens it, with a code sent to the phone. */
	private Person_FastRegisterActivity codeSent(int link, String phone) {
		Person_LoginActivity login = Robolectric.buildActivity(Person_LoginActivity.class).setup().get();
		login.findViewById(link).performClick();
		Person_FastRegisterActivity screen = Robolectric
				.buildActivity(Person_FastRegisterActivity.class, shadowOf(login).getNextStartedActivity()).setup().get();
		type(screen, R.id.et_phone, phone);
		final View button = screen.findViewById(R.id.but_code);
		button.performClick();
		// A disabled code button marks a send that went through. A failed or refused send leaves
		// it enabled, as the taken-phone and network tests check.
		await(() -> !button.isEnabled());
		return screen;
	}

	private static void submit(Person_FastRegisterActivity screen, String code, String password) {
		type(screen, R.id.et_code, code);
		type(screen, R.id.et_password, password);
		screen.findViewById(R.id.but_ok).performClick();
	}

	@Test
	public void buyerLogsInSavesTheSessionRegistersThePushAliasAndOpensTheMainScreen() {
		final Person_LoginActivity login = login("13800000001", "123456");
		await(() -> shadowOf(login).peekNextStartedActivity() != null);
		assertEquals(tianxia_cg_MainActivity.class.getName(), started(shadowOf(login).getNextStartedActivity()));
		assertTrue(login.isFinishing());
		final JsonObject buyer = user(server, AppTests.BUYER);
		// The saved session must match the server's buyer record: uid 1001, the sign the server
		// issued, and role 4.
		assertEquals("1001", person().getString("uid", ""));
		assertEquals(State.s(buyer, "sign"), person().getString("sign", ""));
		assertEquals("4", person().getString("role_id", ""));
		// The push alias is expected to be the MD5 of the device number as Utils.GetPhoneNum reads
		// it, so the value is computed the same way. It is awaited because the alias is registered
		// after the main screen opens.
		String device = Md5.getMD5Str(Utils.GetPhoneNum(RuntimeEnvironment.getApplication()));
		await(() -> device.equals(State.s(buyer, "deviceToken")));
	}

	@Test
	public void wrongPasswordShowsTheServerMessage() {
		final Person_LoginActivity login = login("13800000001", "654321");
		await(() -> "手机号或密码错误".equals(toast()));
		// No screen opened and the uid still has the anonymous "N" prefix, so the failed login
		// saved nothing.
		assertNull(shadowOf(login).getNextStartedActivity());
		assertTrue(person().getString("uid", "").startsWith("N"));
	}

	@Test
	public void badPhoneOrEmptyPasswordIsRefusedBeforeAnyCall() {
		// Ten digits, one fewer than a mobile number, so the phone check refuses it.
		login("1380000000", "123456");
		assertEquals("请输入正确的手机号", toast());
		login("13800000001", "");
		assertEquals("请输入密码", toast());
		// These refusals happen on the screen, so the toasts are read at once. settle lets any
		// stray request finish, and the buyer still having no sign shows no login reached the
		// server.
		AppTests.settle();
		assertFalse(user(server, AppTests.BUYER).has("sign"));
	}

	@Test
	public void theEyeHidesAndShowsThePasswordAsText() {
		Person_LoginActivity login = Robolectric.buildActivity(Person_LoginActivity.class).setup().get();
		EditText password = (EditText) login.findViewById(R.id.et_password);
		// The first tap sets the password input type, the second sets visible-password.
		login.findViewById(R.id.iv_eye).performClick();
		assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD, password.getInputType());
		login.findViewById(R.id.iv_eye).performClick();
		assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD, password.getInputType());

		// The register screen's eye toggles the same way, so two taps end on visible text.
		Activity register = Robolectric.buildActivity(Person_FastRegisterActivity.class, new Intent().putExtra("url", "fastregister"))
				.setup().get();
		register.findViewById(R.id.iv_eye).performClick();
		register.findViewById(R.id.iv_eye).performClick();
		assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD,
				((EditText) register.findViewById(R.id.et_password)).getInputType());
	}

	@Test
	public void registerWithTheSentCodeThenTheNewAccountLogsIn() {
		final Person_FastRegisterActivity register = codeSent(R.id.tv_rigister, NEW_PHONE);
		assertEquals("注册", ((TextView) register.findViewById(R.id.id_bt_personcenter)).getText().toString());
		// Tapping ll_checkbox_1 must leave checkbox_3 unchecked. The account saved below is then
		// checked for role_id 4, room_size 1 and the typed inviter.
		register.findViewById(R.id.ll_checkbox_1).performClick();
		assertFalse(((CheckBox) register.findViewById(R.id.checkbox_3)).isChecked());
		type(register, R.id.et_invitecode, "13800000001");
		// code(phone, "1") reads the code the server issued for registration; the reset tests read
		// theirs with "11".
		submit(register, server.state.code(NEW_PHONE, "1"), "abc123");
		await(register::isFinishing);
		JsonObject account = server.state.userByPhone(NEW_PHONE);
		assertEquals("4", State.s(account, "role_id"));
		assertEquals("1", State.s(account, "room_size"));
		assertEquals("13800000001", State.s(account, "inviter"));

		// Logging in with the new password and getting the stored uid proves the account works,
		// not only that it was saved.
		final Person_LoginActivity login = login(NEW_PHONE, "abc123");
		await(() -> shadowOf(login).peekNextStartedActivity() != null);
		assertEquals(State.s(account, "uid"), person().getString("uid", ""));
	}

	@Test
	public void registerRefusesNoCodeAWrongCodeAnUntickedAgreementAndATakenPhone() {
		Person_FastRegisterActivity register = codeSent(R.id.tv_rigister, NEW_PHONE);
		String code = server.state.code(NEW_PHONE, "1");
		// Picks a six-digit code that is sure to differ from the issued one, whatever that one is.
		submit(register, code.equals("000000") ? "000001" : "000000", "abc123");
		await(() -> "验证码错误".equals(toast()));
		((CheckBox) register.findViewById(R.id.checkbox_agreement)).setChecked(false);
		submit(register, code, "abc123");
		assertEquals("请阅读并同意注册协议", toast());
		AppTests.settle();
		assertNull(server.state.userByPhone(NEW_PHONE));

		Person_LoginActivity login = Robolectric.buildActivity(Person_LoginActivity.class).setup().get();
		login.findViewById(R.id.tv_rigister).performClick();
		Person_FastRegisterActivity taken = Robolectric
				.buildActivity(Person_FastRegisterActivity.class, shadowOf(login).getNextStartedActivity()).setup().get();
		// With no code requested yet, submitting is refused with the enter-code message even
		// though a code is typed.
		submit(taken, "123456", "abc123");
		assertEquals("请输入验证码", toast());
		type(taken, R.id.et_phone, "13800000001");
		// The buyer's phone already has an account, so the send is refused and the button stays
		// enabled.
		taken.findViewById(R.id.but_code).performClick();
		await(() -> "该手机号已注册".equals(toast()));
		assertTrue(taken.findViewById(R.id.but_code).isEnabled());
	}

	@Test
	public void theAgreementPageShowsArticleOne() {
		Intent intent = new Intent().putExtra("url", "fastregister");
		Person_FastRegisterActivity register = Robolectric.buildActivity(Person_FastRegisterActivity.class, intent).setup().get();
		register.findViewById(R.id.tv_registration).performClick();
		Activity page = Robolectric.buildActivity(RegistrationAgreementActvity.class, shadowOf(register).getNextStartedActivity())
				.setup().get();
		final TextView title = (TextView) page.findViewById(R.id.id_bt_personcenter);
		// The title comes from the server reply, hence the await. The category and content are
		// checked once it has arrived.
		await(() -> "用户注册协议".equals(title.getText().toString()));
		assertEquals("协议", ((TextView) page.findViewById(R.id.tv_category_name)).getText().toString());
		assertEquals("欢迎注册。使用本应用即表示同意本协议。",
				((TextView) page.findViewById(R.id.tv_content)).getText().toString().trim());
	}

	@Test
	public void resetWithTheCodeThenTheNewPasswordLogsInAndTheOldDoesNot() {
		final Person_FastRegisterActivity reset = codeSent(R.id.tv_forgetpassword, "13800000001");
		// The reset screen hides the shop-type row and labels its button as reset.
		assertEquals(View.GONE, reset.findViewById(R.id.ll_setshoptype).getVisibility());
		assertEquals("重置", ((TextView) reset.findViewById(R.id.but_ok)).getText().toString());
		submit(reset, server.state.code("13800000001", "11"), "654321");
		await(reset::isFinishing);

		// After the reset the old password fails with the server's message, and the new one logs
		// in as uid 1001.
		login("13800000001", "123456");
		await(() -> "手机号或密码错误".equals(toast()));
		final Person_LoginActivity login = login("13800000001", "654321");
		await(() -> shadowOf(login).peekNextStartedActivity() != null);
		assertEquals("1001", person().getString("uid", ""));
	}

	@Test
	public void aCodeRegisterOrResetTheNetworkDropsClosesTheDialogAndSaysSo() {
		// Each of the three calls is made to fail in turn through server.down. Every screen must
		// stop spinning, toast the no-network string and stay usable.
		String noNetWork = RuntimeEnvironment.getApplication().getString(R.string.noNetWork);
		Person_FastRegisterActivity first = Robolectric
				.buildActivity(Person_FastRegisterActivity.class, new Intent().putExtra("url", "fastregister")).setup().get();
		type(first, R.id.et_phone, NEW_PHONE);
		server.down.add("/code/send");
		first.findViewById(R.id.but_code).performClick();
		await(() -> !AppTests.spinning());
		assertEquals(noNetWork, toast());
		// After a failed send the code button is enabled again, so the user can ask for a new
		// code.
		assertTrue(first.findViewById(R.id.but_code).isEnabled());

		server.down.clear();
		Person_FastRegisterActivity register = codeSent(R.id.tv_rigister, NEW_PHONE);
		server.down.add("/user/register");
		submit(register, server.state.code(NEW_PHONE, "1"), "abc123");
		await(() -> !AppTests.spinning());
		assertEquals(noNetWork, toast());
		// A failed register or reset keeps the screen open so the user can submit again.
		assertFalse(register.isFinishing());

		Person_FastRegisterActivity reset = codeSent(R.id.tv_forgetpassword, "13800000001");
		server.down.add("/user/reset");
		submit(reset, server.state.code("13800000001", "11"), "654321");
		await(() -> !AppTests.spinning());
		assertEquals(noNetWork, toast());
		assertFalse(reset.isFinishing());
	}
}
