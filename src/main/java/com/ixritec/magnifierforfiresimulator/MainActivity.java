package com.ixritec.magnifierforfiresimulator;

import android.os.Bundle;

/**
 * The launcher: the start, game and end scenes above the banner ad.
 */
public class MainActivity extends SceneControllerActivity
{
	/**
	 * Indexes into the scene order given to setScenes below: start 0, game 1, end 2.
	 */
	static final int START_SCENE = 0;
	static final int END_SCENE = 2;
	
	AdmobLoader mAdmobLoader;
	
	@Override protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		setScenes(R.id.scenes, new FragmentStartScene(), new FragmentGameScene(),
			new FragmentEndScene());
		mAdmobLoader = new AdmobLoader(true).loadAd(this, R.id.adView, true);
	}
	
	/**
	 * Back on the start scene shows the end scene and then the interstitial; back on the end scene
	 * closes the app.
	 */
	@Override public void onBackPressed()
	{
		if	(mCurrentScene == START_SCENE)
		{
			showScene(END_SCENE);
			// The delay lets the end scene show before the interstitial covers it.
			mAdmobLoader.showInterstitialDelayed(1000);
		} else if	(mCurrentScene == END_SCENE)
		{
			finish();
		} else
		{
			// Only the game scene reaches here, and the base class steps back to the start scene.
			super.onBackPressed();
		}
	}
	
	@Override protected void onResume()
	{
		super.onResume();
		mAdmobLoader.onResume();
	}
	
	@Override protected void onPause()
	{
		super.onPause();
		mAdmobLoader.onPause();
	}
	
	@Override protected void onDestroy()
	{
		super.onDestroy();
		mAdmobLoader.onDestroy();
	}
}
