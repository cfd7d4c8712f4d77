// Stand-in for the Google Mobile Ads listener: only the callback that the app overrides.
package com.google.android.gms.ads;

public abstract class AdListener
{
	/**
	 * The real listener also has load, failure and open callbacks.
	 */
	public void onAdClosed()
	{
	}
}
