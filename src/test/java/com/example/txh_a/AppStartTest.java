/*
 * Checks under Robolectric that the app runs with its custom application class, that the launcher
 * screen adds itself to that class's shared activity list, and that after two seconds of
 * main-looper time it starts the guide screen and finishes.
 */
package com.example.txh_a;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import android.content.Intent;

import com.cg.tianxia_Application.tianxia_cg_all_Application;

/** The application starts with the stand-ins in place and the launcher activity runs. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

	@Test
	public void applicationStartsAndSplashOpensTheGuideOnFirstLaunch() {
		assertTrue(RuntimeEnvironment.getApplication() instanceof tianxia_cg_all_Application);
		tianxia_cg_StartActivity splash = Robolectric.buildActivity(tianxia_cg_StartActivity.class).setup().get();
		assertTrue(tianxia_cg_all_Application.activities.contains(splash));

		// Advances the paused main looper's clock by two seconds so the splash screen's delayed
		// work runs.
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		Intent next = shadowOf(splash).getNextStartedActivity();
		assertEquals(GuidepageActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(splash.isFinishing());
	}
}
