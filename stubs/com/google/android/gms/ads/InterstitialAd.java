// Stand-in for the Google Mobile Ads interstitial: a load leaves it loaded at once, and show()
// counts the showing and closes it as a person would.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd
{
	public int shows;
	private boolean isLoaded;
	private AdListener mListener;
	
	public InterstitialAd(Context context)
	{
	}
	
	public void setAdUnitId(String adUnitId)
	{
	}
	
	public void setAdListener(AdListener listener)
	{
		mListener = listener;
	}
	
	public void loadAd(AdRequest request)
	{
		isLoaded = true;
	}
	
	public boolean isLoaded()
	{
		return isLoaded;
	}
	
	public void show()
	{
		isLoaded = false;
		shows++;
		// Closes at once, unlike the real ad, which waits for the user.
		mListener.onAdClosed();
	}
}
