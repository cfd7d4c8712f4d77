/*
 * Shows Google Mobile Ads, but only when constructed with ads enabled and Google Play services are
 * available when loadAd runs. loadAd creates an interstitial that reloads itself each time it is
 * closed. It can poll until that interstitial is ready and then show it once. It also loads a
 * banner found in the activity's layout. The lifecycle methods pass on to the banner, and
 * onDestroy also cancels any pending show retries. If loadAd is skipped or its checks fail, the ad
 * fields stay null and every other method does nothing.
 */
package com.ixritec.magnifierforfiresimulator;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;

public class AdmobLoader
{
	private InterstitialAd mInterstitial;
	private AdView mAdView;
	private Handler mAdShow;
	/**
	 * When false, loadAd skips all setup and the ad fields stay null.
	 */
	public boolean isAdEnabled;
	
	public AdmobLoader(boolean enable)
	{
		isAdEnabled = enable;
	}
	
	/**
	 * The context is cast to Activity to find the banner, so it must be an Activity whose layout
	 * holds an AdView with ad_view_id. Returns this so the call can be chained onto the
	 * constructor.
	 */
	public AdmobLoader loadAd(Context context, int ad_view_id, boolean showAtStart)
	{
		if	(isAdEnabled)
		{
			int code =
				GooglePlayServicesUtil.isGooglePlayServicesAvailable(context);
			// Any result other than SUCCESS leaves all ad fields null.
			if	(code == ConnectionResult.SUCCESS)
			{
				// Create the interstitial.
				mInterstitial = new InterstitialAd(context);
				mInterstitial.setAdUnitId(
					context.getString(R.string.ad_banner_id_interstitial));
				
				// Create ad request.
				final AdRequest adRequest = new AdRequest.Builder().build();
				
				// Begin loading your interstitial.
				mInterstitial.setAdListener(new AdListener()
				{
					// Reloading with the same request after each close keeps a fresh ad ready for
					// the next showInterstitial call.
					@Override public void onAdClosed()
					{
						// Load the next interstitial.
						mInterstitial.loadAd(adRequest);
					}
				});
				
				mInterstitial.loadAd(adRequest);
				if	(showAtStart)
				{
					// The handler is kept in a field so onDestroy can cancel the polling runnable.
					mAdShow = new Handler();
					Runnable runAd = new Runnable()
					{
						@Override public void run()
						{
							// Show interstitial ad, if loaded
							if	(mInterstitial.isLoaded())
							{
								mInterstitial.show();
							} else
							{
								// Retries every 2 seconds until the interstitial loads or the
								// loader is destroyed.
								mAdShow.postDelayed(this, 2000);
							}
						}
					};
					// The first check runs 5 seconds after loading begins.
					mAdShow.postDelayed(runAd, 5000);
				}
				
				// Lookup your AdView.
				mAdView = ((Activity) context).findViewById(ad_view_id);
				
				// Start loading the ad with an empty ad request.
				mAdView.loadAd(new AdRequest.Builder().build());
			}
		}
		return this;
	}
	
	protected void onDestroy()
	{
		if	(mAdShow != null)
		{
			// A null token removes every callback and message of this handler, which ends the
			// retry loop.
			mAdShow.removeCallbacksAndMessages(null);
		}
		if	(mAdView != null)
		{
			mAdView.destroy();
		}
	}
	
	public void onResume()
	{
		if	(mAdView != null)
		{
			mAdView.resume();
		}
	}
	
	public void onPause()
	{
		if	(mAdView != null)
		{
			mAdView.pause();
		}
	}
	
	/**
	 * The delay is in milliseconds, and the check happens only once, so nothing is shown if the ad
	 * has not loaded by then.
	 */
	public void showInterstitialDelayed(int delay)
	{
		Handler handler = new Handler();
		handler.postDelayed(new Runnable()
		{
			@Override public void run()
			{
				showInterstitial();
			}
		}, delay);
	}
	
	/**
	 * Does nothing if loadAd never created the interstitial or it has not finished loading.
	 */
	public void showInterstitial()
	{
		// Show interstitial ad, if loaded.
		if	(mInterstitial != null && mInterstitial.isLoaded())
		{
			mInterstitial.show();
		}
	}
	
}
