package com.example.txh_a;

import static com.example.txh_a.AppTests.await;
import static com.example.txh_a.AppTests.person;
import static com.example.txh_a.AppTests.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import android.content.Intent;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.cg.tianxia_Application.tianxia_cg_all_Application;
import com.cg.tianxia_Fragment.tianxia_cg_Fragment_main;
import com.cg.tianxia_Utils.updateDialog;

import shopserver.ShopServer;

/** Splash, guide, location picker, main screen and the version check (S1-S5). */
@RunWith(RobolectricTestRunner.class)
public class StartPathTest {

	/**
	 * The server from AppTests.server(); tests change its state.seed and down set, and these
	 * changes hold only for that test.
	 */
	private ShopServer server;

	@Before
	public void setUp() {
		// Runs before each test, so every test starts from a server that the earlier tests have
		// not touched.
		server = AppTests.server();
	}

	/**
	 * Builds a fresh splash each call, so one test can check it twice after changing preferences.
	 */
	private String splashGoesTo() {
		tianxia_cg_StartActivity splash = Robolectric.buildActivity(tianxia_cg_StartActivity.class).setup().get();
		// Advances the main looper by two seconds so that a start the splash posts within that
		// time has run.
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		return started(shadowOf(splash).getNextStartedActivity());
	}

	@Test
	public void splashGoesToMainWhenACountyIsKnownAndToThePickerWhenNot() {
		// With the account that AppTests.anonymous sets up, the splash must open the main screen.
		AppTests.anonymous(server);
		assertEquals(tianxia_cg_MainActivity.class.getName(), splashGoesTo());

		// commit() writes at once, so the next splash already reads an empty countyname, which the
		// assert below expects to count as no county.
		person().edit().putString("countyname", "").commit();
		assertEquals(tianxia_cg_LocationActivity.class.getName(), splashGoesTo());
	}

	@Test
	public void guideFetchesAnAnonymousAccountAndGoesOnToThePicker() {
		GuidepageActivity guide = Robolectric.buildActivity(GuidepageActivity.class).setup().get();
		// The guide fetches the account in the background; its uid is expected to begin with "N".
		await(() -> person().getString("uid", "").startsWith("N"));
		// The uid and sign stored on the device must match an account the server knows.
		assertEquals(server.state.user(person().getString("uid", ""), person().getString("sign", "")).get("uid").getAsString(),
				person().getString("uid", ""));
		assertTrue(person().getBoolean("guiindex", false));

		((ViewPager) guide.findViewById(R.id.guidePages)).setCurrentItem(2);
		// Runs the work posted by the page change before b1 on the last page is clicked.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		guide.findViewById(R.id.b1).performClick();
		Intent next = shadowOf(guide).getNextStartedActivity();
		assertEquals(tianxia_cg_LocationActivity.class.getName(), started(next));
		assertEquals("main", next.getStringExtra("from"));
		assertTrue(guide.isFinishing());
	}

	@Test
	public void pickingACountyStoresItAndOpensTheMainScreen() {
		Intent intent = new Intent().putExtra("from", "main");
		final tianxia_cg_LocationActivity picker = Robolectric
				.buildActivity(tianxia_cg_LocationActivity.class, intent).setup().get();
		final ExpandableListView zones = (ExpandableListView) picker.findViewById(R.id.expand_content_list);
		// Waits for both the zone list and the account, because the picker also fetches the
		// anonymous account; the last test makes that fetch fail through /user/cryptonym.
		await(() -> zones.getExpandableListAdapter() != null && person().getString("uid", "").startsWith("N"));
		// 浦东新区 > 川沙镇
		picker.onChildClick(zones, null, 0, 1, 0);
		// Group 0, child 1 must store county_id "2", zone_id "1" and city_id "1", as the asserts
		// below check.
		await(() -> "2".equals(person().getString("county_id", "")));
		assertEquals("1", person().getString("zone_id", ""));
		assertEquals("1", person().getString("city_id", ""));
		assertEquals("川沙镇", person().getString("countyname", ""));
		Intent main = shadowOf(picker).getNextStartedActivity();
		assertEquals(tianxia_cg_MainActivity.class.getName(), started(main));
		// opened from the home tab, it replaces that main screen instead of stacking another
		assertTrue((main.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
		assertTrue(picker.isFinishing());
	}

	@Test
	public void tabsSwitchAndMeAsksAnAnonymousUserToLogIn() {
		AppTests.anonymous(server);
		tianxia_cg_MainActivity main = Robolectric.buildActivity(tianxia_cg_MainActivity.class).setup().get();
		TextView home = (TextView) main.findViewById(R.id.main_text_0);
		TextView cart = (TextView) main.findViewById(R.id.main_text_1);
		TextView shelf = (TextView) main.findViewById(R.id.main_text_3);
		// The colour of the selected tab; home is selected when the screen opens.
		int red = Color.parseColor("#e65252");
		assertEquals(red, home.getCurrentTextColor());

		main.findViewById(R.id.main_layout1).performClick();
		assertEquals(red, cart.getCurrentTextColor());
		main.findViewById(R.id.main_layout3).performClick();
		assertEquals(red, shelf.getCurrentTextColor());
		// For an anonymous user the Me tab starts the login screen, so no tab colour is asserted.
		main.findViewById(R.id.main_layout2).performClick();
		assertEquals(Person_LoginActivity.class.getName(), started(shadowOf(main).getNextStartedActivity()));

		// Result code 1 for request 5 must select the cart tab, and result code 5 must select home
		// again.
		main.onActivityResult(5, 1, null);
		assertEquals(red, cart.getCurrentTextColor());
		main.onActivityResult(5, 5, null);
		assertEquals(red, home.getCurrentTextColor());
	}

	/**
	 * Built inside the lambdas below, so a failure while the activity is set up happens inside
	 * failsWithNoNetwork.
	 */
	private static tianxia_cg_LocationActivity picker() {
		return Robolectric.buildActivity(tianxia_cg_LocationActivity.class, new Intent().putExtra("from", "main")).setup().get();
	}

	@Test
	public void networkErrorsInThePickerCloseItsDialogAndSaySo() {
		// the anonymous account, the city list, then setting the county fail in turn
		server.down.add("/user/cryptonym");
		AppTests.failsWithNoNetwork(() -> picker());
		// Clears the failing path so that only the next step's path fails.
		server.down.clear();
		// The first failure left no account, so one is set up here and only /address/list fails
		// next.
		AppTests.anonymous(server);
		server.down.add("/address/list");
		AppTests.failsWithNoNetwork(() -> picker());
		server.down.clear();
		final tianxia_cg_LocationActivity picker = picker();
		final ExpandableListView zones = (ExpandableListView) picker.findViewById(R.id.expand_content_list);
		await(() -> zones.getExpandableListAdapter() != null);
		server.down.add("/address/set");
		AppTests.failsWithNoNetwork(() -> picker.onChildClick(zones, null, 0, 1, 0));
		// A failed county update must leave the picker open.
		assertFalse(picker.isFinishing());
	}

	@Test
	public void resultSevenRebuildsTheHomeTab() {
		AppTests.anonymous(server);
		tianxia_cg_MainActivity main = Robolectric.buildActivity(tianxia_cg_MainActivity.class).setup().get();
		// The home fragment is read from the static field before result 7, so the old and new
		// instances can be compared.
		tianxia_cg_Fragment_main home = tianxia_cg_all_Application.fragment1;
		main.onActivityResult(5, 7, null);
		// Runs the fragment transaction that the result posts.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertFalse(home.isAdded());
		assertTrue(tianxia_cg_all_Application.fragment1 != home && tianxia_cg_all_Application.fragment1.isAdded());
	}

	@Test
	public void aNewerVersionOpensTheUpdatePromptAndTheSameDoesNot() {
		AppTests.anonymous(server);
		tianxia_cg_MainActivity same = Robolectric.buildActivity(tianxia_cg_MainActivity.class).setup().get();
		AppTests.settle();
		assertNull(shadowOf(same).getNextStartedActivity());

		// The seed's version entry gets versionCode "2", which this test expects to be newer than
		// the app's own version.
		server.state.seed.getAsJsonObject("version").addProperty("versionCode", "2");
		final tianxia_cg_MainActivity newer = Robolectric.buildActivity(tianxia_cg_MainActivity.class).setup().get();
		// peek leaves the intent in place, so getNextStartedActivity can still take it on the next
		// line.
		await(() -> shadowOf(newer).peekNextStartedActivity() != null);
		assertEquals(updateDialog.class.getName(), started(shadowOf(newer).getNextStartedActivity()));
	}
}
