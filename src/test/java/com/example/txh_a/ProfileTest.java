/*
 * Robolectric tests of the profile screen and the screens it leads to, run against a ShopServer.
 * setUp logs the buyer in and keeps the server's record of the buyer, so tests can check fields on
 * the server after each change. profile opens Person_MsgAcitivity and waits for its data to load.
 * next clicks a view and returns the intent it starts. codeScreen goes from a profile row to the
 * captcha screen, asks for a code, and types the code the server stored. The phone and password
 * tests pass that screen's intent to PersonVeryUpdataActivity, and the real-name test passes it to
 * PersonAuthenticationActivity.
 */
package com.example.txh_a;

import static com.example.txh_a.AppTests.await;
import static com.example.txh_a.AppTests.person;
import static com.example.txh_a.AppTests.started;
import static com.example.txh_a.AppTests.text;
import static com.example.txh_a.AppTests.toast;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonObject;

import shopserver.ShopServer;
import shopserver.State;

/** The profile (P2), nickname (P3), bound phone (P4), password (P5) and real-name check (P6). */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

	private ShopServer server;
	/**
	 * The server's JSON for the logged-in buyer; tests read its nickname, phone, sign, avatar and
	 * identity fields through State.s.
	 */
	private JsonObject buyer;

	@Before
	public void setUp() {
		server = AppTests.server();
		buyer = AppTests.login(server, AppTests.BUYER);
	}

	/** The profile screen as the me tab opens it, once loaded. */
	private Person_MsgAcitivity profile() {
		final Person_MsgAcitivity profile = Robolectric
				.buildActivity(Person_MsgAcitivity.class, new Intent().putExtra("nickname", "张记小卖部")).setup().get();
		// A masked phone number shows that the profile request has answered.
		await(() -> text(profile, R.id.pinlessPhone).contains("****"));
		return profile;
	}

	/**
	 * Sets the text directly, with no key events.
	 */
	private static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	/** What the activity starts after a click, once started. */
	private static Intent next(final Activity a, int click) {
		a.findViewById(click).performClick();
		// The activity may start only after an asynchronous request answers, so the test waits for
		// it.
		await(() -> shadowOf(a).peekNextStartedActivity() != null);
		return shadowOf(a).getNextStartedActivity();
	}

	/** The code screen opened from a profile row, with the code sent to the current phone entered. */
	private Fill_out_the_captchaActivity codeScreen(int row) {
		Intent intent = next(profile(), row);
		assertEquals(Fill_out_the_captchaActivity.class.getName(), started(intent));
		Fill_out_the_captchaActivity fill = Robolectric.buildActivity(Fill_out_the_captchaActivity.class, intent).setup().get();
		// 13800000001 is masked to keep the first three and the last four digits: 138****0001.
		assertEquals("138****0001", text(fill, R.id.phoneNum));
		fill.findViewById(R.id.yanzhenma).performClick();
		// The code is read back from the server's state for the current phone, keyed by the same
		// second argument used when looking it up.
		await(() -> server.state.code("13800000001", "11") != null);
		type(fill, R.id.code, server.state.code("13800000001", "11"));
		return fill;
	}

	@Test
	public void profileShowsNicknameAndMaskedPhoneAndAnUploadedAvatar() throws Exception {
		final Person_MsgAcitivity profile = profile();
		// The nickname from the extra is shown with a trailing space.
		assertEquals("张记小卖部 ", text(profile, R.id.nick));
		assertEquals("绑定手机号138****0001", text(profile, R.id.pinlessPhone));

		profile.findViewById(R.id.headLayout).performClick();
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		popup.getContentView().findViewById(R.id.pickPhotoBtn).performClick();
		Intent pick = shadowOf(profile).getNextStartedActivity();
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		// The picked image's content URI is answered first, which makes the screen start the crop.
		shadowOf(profile).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
		Intent crop = shadowOf(profile).getNextStartedActivity();
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		Bitmap cropped = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
		cropped.eraseColor(Color.BLUE);
		shadowOf(profile).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", cropped));

		// The upload is asynchronous; the server's images_head changes once the file has been
		// stored under a name starting with 1001-.
		await(() -> State.s(buyer, "images_head").contains("/upload/file?name=1001-"));
		String head = State.s(buyer, "images_head");
		byte[] sent = Files.readAllBytes(new File(profile.getExternalCacheDir(), "temphead.jpg").toPath());
		// The name is the text after "name=". For example, ".../upload/file?name=1001-x" gives
		// indexOf + 5 = the start of "1001-x", which is the key under which the server stores the
		// uploaded bytes.
		assertArrayEquals(sent, server.state.files.get(head.substring(head.indexOf("name=") + 5)));
		// the profile reloads: the new avatar is drawn and opens full size
		final ImageView image = (ImageView) profile.findViewById(R.id.headimage);
		await(() -> image.getDrawable() instanceof BitmapDrawable);
		// Tapping the drawn avatar opens ShowBigImage with the same URL the server stored.
		Intent big = next(profile, R.id.headimage);
		assertEquals(ShowBigImage.class.getName(), started(big));
		assertEquals(head, big.getStringExtra("uri"));

		// the camera path: the photo written to the given file is handed on to the crop
		profile.findViewById(R.id.headLayout).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.takePhotoBtn).performClick();
		Intent capture = shadowOf(profile).getNextStartedActivity();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
		Uri photo = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		assertEquals("file", photo.getScheme());
		// The test writes the earlier bytes into the file that the capture intent named, then
		// answers with null data; the crop must use that file's URI.
		Files.write(new File(photo.getPath()).toPath(), sent);
		shadowOf(profile).receiveResult(capture, Activity.RESULT_OK, null);
		crop = shadowOf(profile).getNextStartedActivity();
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		assertEquals(photo, crop.getData());
	}

	@Test
	public void aNewNicknameReachesTheServerAndAnEmptyOneIsRefused() {
		Intent intent = next(profile(), R.id.mnick);
		assertEquals("张记小卖部", intent.getStringExtra("nickname"));
		final Person_NicknameActivity nick = Robolectric.buildActivity(Person_NicknameActivity.class, intent).setup().get();
		type(nick, R.id.et_nickame, "");
		nick.findViewById(R.id.but_altername).performClick();
		// The toast is read straight after the click, with no wait, so the empty name is refused
		// before any request.
		assertEquals("请输入正确的昵称！", ShadowToast.getTextOfLatestToast());

		type(nick, R.id.et_nickame, "老张便利店");
		nick.findViewById(R.id.but_altername).performClick();
		await(() -> nick.isFinishing());
		assertEquals("老张便利店", State.s(buyer, "nickname"));
		// The screen finishes with result code 5 once the server has stored the name.
		assertEquals(5, shadowOf(nick).getResultCode());
	}

	@Test
	public void aRefusedNicknameShowsTheMessageAndDropsTheSpinner() {
		Person_NicknameActivity nick = Robolectric
				.buildActivity(Person_NicknameActivity.class, new Intent().putExtra("nickname", "张记小卖部")).setup().get();
		// Overwriting the stored sign after the screen opens makes the server refuse the change.
		person().edit().putString("sign", "stale").commit();
		nick.findViewById(R.id.but_altername).performClick();
		await(() -> "请先登录".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void thePhoneChangesAfterBothCodesAndAWrongCodeIsRefused() {
		Fill_out_the_captchaActivity fill = codeScreen(R.id.pinlesslayout);
		String code = text(fill, R.id.code);
		// Picks a six-digit code that differs from the real one: "111111" if the real code is
		// "000000", otherwise "000000".
		type(fill, R.id.code, code.equals("000000") ? "111111" : "000000");
		fill.findViewById(R.id.nextbtn).performClick();
		await(() -> "验证码错误".equals(toast()));
		// A wrong code starts no activity.
		assertNull(shadowOf(fill).getNextStartedActivity());

		type(fill, R.id.code, code);
		Intent intent = next(fill, R.id.nextbtn);
		assertEquals(PersonVeryUpdataActivity.class.getName(), started(intent));
		// typeItem 2 is what the phone path passes; the password path passes 3.
		assertEquals(2, intent.getIntExtra("typeItem", 0));
		final PersonVeryUpdataActivity very = Robolectric.buildActivity(PersonVeryUpdataActivity.class, intent).setup().get();
		type(very, R.id.getphone, "13700000009");
		very.findViewById(R.id.getverification).performClick();
		await(() -> server.state.code("13700000009", "13") != null);
		type(very, R.id.getverificationtext, server.state.code("13700000009", "13"));
		very.findViewById(R.id.updateVal).performClick();
		await(() -> very.isFinishing());
		assertEquals("13700000009", State.s(buyer, "phone"));
		// After the phone change, the app stores the same sign the server now holds for the buyer.
		assertEquals(State.s(buyer, "sign"), person().getString("sign", ""));
		// Passing the update screen's result back to the captcha screen makes that screen finish
		// as well.
		shadowOf(fill).receiveResult(intent, shadowOf(very).getResultCode(), null);
		assertTrue(fill.isFinishing());
	}

	@Test
	public void theNewPasswordWorksForLoginAndTwoDifferentEntriesAreRefused() {
		final Intent intent = next(codeScreen(R.id.mupdatepassword), R.id.nextbtn);
		assertEquals(3, intent.getIntExtra("typeItem", 0));
		final PersonVeryUpdataActivity very = Robolectric.buildActivity(PersonVeryUpdataActivity.class, intent).setup().get();
		type(very, R.id.newpasword, "654321");
		type(very, R.id.ensurenewpasword, "654320");
		very.findViewById(R.id.updateVal).performClick();
		// The mismatch is refused without a request, so the message is checked straight away.
		assertEquals(very.getString(R.string.passUnlike), toast());

		type(very, R.id.ensurenewpasword, "654321");
		very.findViewById(R.id.updateVal).performClick();
		await(() -> very.isFinishing());
		final Person_LoginActivity login = Robolectric.buildActivity(Person_LoginActivity.class).setup().get();
		type(login, R.id.et_putphone, "13800000001");
		type(login, R.id.et_password, "654321");
		// Logging in with the new password must succeed and store the server's sign.
		login.findViewById(R.id.but_OK).performClick();
		await(() -> login.isFinishing());
		assertEquals(State.s(buyer, "sign"), person().getString("sign", ""));
	}

	@Test
	public void theRealNameRowLeadsThroughTheCodeCheckToTheForm() {
		Intent intent = next(codeScreen(R.id.Real_name_authentication), R.id.nextbtn);
		assertEquals(PersonAuthenticationActivity.class.getName(), started(intent));
		PersonAuthenticationActivity form = Robolectric.buildActivity(PersonAuthenticationActivity.class, intent).setup().get();
		type(form, R.id.NAME, "张三");
		form.findViewById(R.id.updateVal).performClick();
		// A name without an ID number is refused with inputError before any request.
		assertEquals(form.getString(R.string.inputError), toast());

		type(form, R.id.idcard, "31011519900101123X");
		form.findViewById(R.id.updateVal).performClick();
		await(() -> "实名认证已提交".equals(toast()));
		assertEquals("张三", State.s(buyer, "identity_name"));
		// Both the name and the ID number reach the buyer's record on the server unchanged.
		assertEquals("31011519900101123X", State.s(buyer, "identity_number"));
	}
}
