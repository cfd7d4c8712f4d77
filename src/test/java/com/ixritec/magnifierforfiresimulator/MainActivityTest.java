/*
 * Drives MainActivity under Robolectric. launch sets whether the device has a camera and whether
 * the Play services package is installed, builds the activity through its lifecycle, and keeps the
 * start and game scenes. Each test then clicks buttons, presses back or moves the controller
 * through pause, resume and destroy. It idles the main looper so that delayed posts and view
 * animations run, and it reads the ad state from the interstitial's counters and the banner's
 * fields.
 */
package com.ixritec.magnifierforfiresimulator;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.hardware.Camera;
import android.net.Uri;
import android.os.SystemClock;
import android.view.View;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest
{
	static final String TORCH = Camera.Parameters.FLASH_MODE_TORCH;
	static final String WEB_STORE = "http://play.google.com/store/search?q=pub ExamplePublisher";
	
	ActivityController<MainActivity> controller;
	MainActivity activity;
	FragmentStartScene start;
	FragmentGameScene game;
	
	void launch(boolean hasCamera, boolean hasPlayServices)
	{
		Application app = RuntimeEnvironment.getApplication();
		// With false, the tests expect the game scene to keep game.camera null while fire still
		// plays.
		shadowOf(app.getPackageManager()).setSystemFeature("android.hardware.camera", hasCamera);
		if	(hasPlayServices)
		{
			PackageInfo gms = new PackageInfo();
			// The availability check returns SUCCESS only when this package can be found; without
			// it, the tests expect no ads.
			gms.packageName = "com.google.android.gms";
			shadowOf(app.getPackageManager()).installPackage(gms);
		}
		// setup takes the activity through create, start and resume, so the scenes are attached
		// and the first one is showing.
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		activity = controller.get();
		// Indices follow the order MainActivity passes to setScenes: start, game, end.
		start = (FragmentStartScene) activity.mScenes[0];
		game = (FragmentGameScene) activity.mScenes[1];
	}
	
	static void idle(long millis)
	{
		ShadowLooper.idleMainLooper(millis, TimeUnit.MILLISECONDS);
	}
	
	static void idle()
	{
		ShadowLooper.idleMainLooper();
	}
	
	InterstitialAd interstitial()
	{
		// Read by field name, so renaming the field in AdmobLoader breaks this; it is null when no
		// interstitial was made.
		return ReflectionHelpers.getField(activity.mAdmobLoader, "mInterstitial");
	}
	
	AdView banner()
	{
		return activity.findViewById(R.id.adView);
	}
	
	void startFire()
	{
		start.mButStart.performClick();
		game.mButtonFire.performClick();
	}
	
	@Test public void launchOpensStartSceneAndLoadsAds()
	{
		launch(true, true);
		assertEquals(0, activity.mCurrentScene);
		assertTrue(start.isVisible() && !game.isVisible());
		assertTrue(start.mButStart.isEnabled() && start.mButMore.isEnabled());
		assertNotNull(banner().request);
		assertTrue(interstitial().isLoaded());
	}
	
	@Test public void startShowsGameAndBackEnablesButtonsAgain()
	{
		launch(true, true);
		start.mButStart.performClick();
		assertFalse(start.mButStart.isEnabled());
		assertTrue(game.isVisible() && !start.isVisible());
		activity.onBackPressed();
		assertTrue(start.isVisible());
		assertTrue(start.mButStart.isEnabled() && start.mButMore.isEnabled());
	}
	
	@Test public void moreOpensStoreAndFallsBackToWeb()
	{
		launch(true, true);
		start.mButMore.performClick();
		assertFalse(start.mButMore.isEnabled());
		assertEquals("market", shadowOf(activity).getNextStartedActivity().getData().getScheme());
		ResolveInfo browser = new ResolveInfo();
		browser.activityInfo = new ActivityInfo();
		browser.activityInfo.packageName = "browser";
		browser.activityInfo.name = "Browser";
		shadowOf(activity.getPackageManager()).addResolveInfoForIntent(
			new Intent(Intent.ACTION_VIEW, Uri.parse(WEB_STORE)), browser);
		// With checkActivities on, startActivity throws when nothing resolves the intent, so the
		// market link fails and the second click must start the web search that the browser entry
		// now resolves.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		start.mButMore.performClick();
		assertEquals(WEB_STORE, shadowOf(activity).getNextStartedActivity().getDataString());
	}
	
	@Test public void cameraPreviewRunsWhileGameShows()
	{
		launch(true, true);
		assertNull(game.camera);
		start.mButStart.performClick();
		Camera camera = game.camera;
		assertTrue(shadowOf(camera).isPreviewing());
		assertEquals(90, shadowOf(camera).getDisplayOrientation());
		assertSame(game.mSurfaceHolder, shadowOf(camera).getPreviewDisplay());
		assertTrue(game.isPreviewStarted);
		// Pausing releases the camera and drops it; after resume game.camera is read again,
		// because it is a new object.
		controller.pause();
		assertTrue(shadowOf(camera).isReleased());
		assertNull(game.camera);
		controller.resume();
		assertTrue(shadowOf(game.camera).isPreviewing());
	}
	
	@Test public void fireRunsSoundAndStagesWithoutCamera()
	{
		launch(false, true);
		startFire();
		assertNull(game.camera);
		assertTrue(shadowOf(game.mSoundPool).wasResourcePlayed(R.raw.fire));
		idle();
		assertEquals(View.VISIBLE, game.mSmoke2.getVisibility());
	}
	
	/** View animations run whole frame by frame in one idle, the clock moving with them. */
	@Test public void fireStagesInOrder()
	{
		launch(true, true);
		startFire();
		assertFalse(game.mButtonFire.isEnabled());
		ShadowSoundPool.Playback sound =
			shadowOf(game.mSoundPool).getResourcePlaybacks(R.raw.fire).get(0);
		// A loop of -1 keeps the fire sound looping, and it starts at zero volume.
		assertEquals(-1, sound.loop);
		assertEquals(0f, sound.leftVolume, 0f);
		assertEquals(View.VISIBLE, game.mFire1.getVisibility());
		assertEquals(View.INVISIBLE, game.mFire2.getVisibility());
		// Before the looper idles, only the first fire is shown and the torch is still off.
		assertNotEquals(TORCH, game.camera.getParameters().getFlashMode());
		long started = SystemClock.uptimeMillis();
		idle();
		// Idling runs the staged animations one after another, so the clock must move at least
		// 5000 + 2500 + 2000 = 9500 ms.
		assertTrue(SystemClock.uptimeMillis() - started >= 5000 + 2500 + 2000);
		assertEquals(TORCH, game.camera.getParameters().getFlashMode());
		assertEquals(View.VISIBLE, game.mFire2.getVisibility());
		assertEquals(View.VISIBLE, game.mFire3.getVisibility());
		assertEquals(View.VISIBLE, game.mSmoke2.getVisibility());
	}
	
	@Test public void backFromGameStopsEverything()
	{
		launch(true, true);
		startFire();
		activity.findViewById(R.id.but_game_scene_back).performClick();
		assertTrue(start.isVisible());
		idle();
		assertEquals(View.INVISIBLE, game.mFire1.getVisibility());
		assertEquals(View.INVISIBLE, game.mFire2.getVisibility());
		startFire();
		idle();
		// Kept in a local, because back drops game.camera while the test still checks the flash
		// and release on this object.
		Camera camera = game.camera;
		assertEquals(TORCH, camera.getParameters().getFlashMode());
		activity.onBackPressed();
		assertEquals(Camera.Parameters.FLASH_MODE_OFF, camera.getParameters().getFlashMode());
		assertTrue(shadowOf(camera).isReleased());
		assertEquals(View.INVISIBLE, game.mFire3.getVisibility());
		start.mButStart.performClick();
		assertTrue(game.mButtonFire.isEnabled());
		assertEquals(View.INVISIBLE, game.mFire1.getVisibility());
	}
	
	@Test public void pauseResumeAndDestroyReachScenesAndBanner()
	{
		launch(true, true);
		controller.pause();
		assertTrue(banner().isPaused);
		controller.resume();
		assertFalse(banner().isPaused);
		controller.pause().stop().destroy();
		assertTrue(banner().isDestroyed);
	}
	
	@Test public void backOnStartShowsEndSceneThenInterstitialAndBackCloses()
	{
		launch(true, true);
		activity.onBackPressed();
		assertTrue(activity.mScenes[2].isVisible() && !start.isVisible());
		// The interstitial waits 1000 ms after the end scene shows, so nothing is counted until
		// idle(1000) runs that post.
		assertEquals(0, interstitial().shows);
		idle(1000);
		assertEquals(1, interstitial().shows);
		activity.onBackPressed();
		assertTrue(activity.isFinishing());
	}
	
	@Test public void interstitialShowsAtStartAndLoadsAgain()
	{
		launch(true, true);
		// The first interstitial is due between 4900 and 5100 ms after launch; after it closes,
		// the test expects another one loaded.
		idle(4900);
		assertEquals(0, interstitial().shows);
		idle(200);
		assertEquals(1, interstitial().shows);
		assertTrue(interstitial().isLoaded());
	}
	
	@Test public void noAdsWithoutPlayServicesOrWhenDisabled()
	{
		launch(true, false);
		assertNull(interstitial());
		assertNull(banner().request);
		controller.pause();
		// Without Play services, the pause never reaches the banner, and showInterstitial must
		// return without a loaded interstitial.
		assertFalse(banner().isPaused);
		activity.mAdmobLoader.showInterstitial();
		// A loader built with false makes no interstitial and loads no banner.
		AdmobLoader disabled = new AdmobLoader(false).loadAd(activity, R.id.adView, true);
		assertNull(ReflectionHelpers.getField(disabled, "mInterstitial"));
		assertNull(banner().request);
	}
}
