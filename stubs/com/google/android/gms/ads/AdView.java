// Stand-in for the Google Mobile Ads banner: a plain view that keeps what the app asked of it.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View
{
	public AdRequest request;
	public boolean isPaused;
	public boolean isDestroyed;
	
	public AdView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}
	
	public void loadAd(AdRequest request)
	{
		// Only stores the request; the real banner fetches an ad.
		this.request = request;
	}
	
	public void pause()
	{
		isPaused = true;
	}
	
	public void resume()
	{
		isPaused = false;
	}
	
	public void destroy()
	{
		isDestroyed = true;
	}
}
