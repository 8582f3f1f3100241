package com.example.txh_a;

import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ExpandableListView;

/**
 * The start example (README): the server replacement starts, Robolectric creates the application
 * and the launcher activity, and each activity the app starts is followed for a few steps, its
 * screen saved as a PNG under target/screens/. It plays the host's part and asserts nothing.
 * Run: mvn test -Dtest=StartExample
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class StartExample {

	/**
	 * Numbers the PNG files in the order they are saved, across all activities, so they list in
	 * the order the screens were reached. The first file is "1-tianxia_cg_StartActivity.png", and
	 * the guide adds two files.
	 */
	private int step;

	@Test
	public void start() throws Exception {
		AppTests.server();
		Activity activity = Robolectric.buildActivity(tianxia_cg_StartActivity.class).setup().get();
		// At most five screens are followed. The loop stops early when a screen starts no
		// activity, because act returns null.
		for (int i = 0; i < 5 && activity != null; i++) {
			AppTests.settle();
			save(activity);
			Intent next = act(activity);
			// The started intent must name a component, or getComponent() is null. The same intent
			// builds the next activity so that its extras, such as "from", reach it.
			activity = next == null ? null
					: Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
		}
	}

	/** Does what a person would on each screen; returns the activity it starts, if any. */
	private Intent act(Activity activity) {
		if (activity instanceof tianxia_cg_StartActivity) {
			// Advances the main looper by 2 seconds, so work the splash posts with a delay runs
			// before its started activity is read.
			ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		} else if (activity instanceof GuidepageActivity) {
			// Waits until the guide's anonymous account has a uid, the same condition the path
			// test waits for.
			AppTests.await(() -> AppTests.person().getString("uid", "").length() > 0);
			((ViewPager) activity.findViewById(R.id.guidePages)).setCurrentItem(2, false);
			// The page jump has no smooth scroll, so this second screenshot of the guide already
			// shows its third page.
			AppTests.settle();
			save(activity);
			activity.findViewById(R.id.b1).performClick();
		} else if (activity instanceof tianxia_cg_LocationActivity) {
			final ExpandableListView zones = (ExpandableListView) activity.findViewById(R.id.expand_content_list);
			// The adapter is set only once the zone list has arrived, and expandGroup(0) before
			// that has nothing to expand.
			AppTests.await(() -> zones.getExpandableListAdapter() != null);
			zones.expandGroup(0);
			AppTests.settle();
			save(activity);
			// the first county it shows
			((tianxia_cg_LocationActivity) activity).onChildClick(zones, null, 0, 0, 0);
			// The main screen is started only after the county is set, so this waits for the
			// intent before it is read.
			AppTests.await(() -> shadowOf(activity).peekNextStartedActivity() != null);
		}
		// This takes the intent off the shadow's queue. It is null when nothing was started, which
		// ends the loop in start().
		return shadowOf(activity).getNextStartedActivity();
	}

	private void save(Activity activity) {
		View root = activity.getWindow().getDecorView();
		// The decor view can still be 0 by 0, and createBitmap rejects a zero size, so the bitmap
		// is at least 1 by 1.
		Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File file = new File("target/screens", (++step) + "-" + activity.getClass().getSimpleName() + ".png");
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		} catch (Exception e) {
			// An I/O failure fails the run instead of leaving a screen unsaved.
			throw new IllegalStateException(e);
		}
		System.out.println(activity.getClass().getName() + " -> " + file);
	}
}
