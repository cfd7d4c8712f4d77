/*
 * Start screen with two buttons. Start asks the activity to move to the next scene. The other
 * button opens a store search for the publisher's apps, falling back to a web page when no app
 * handles the market scheme. Each button disables itself on tap so repeated taps are ignored, and
 * onSceneAppear enables both again when the scene comes back.
 */
package com.ixritec.magnifierforfiresimulator;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class FragmentStartScene extends SceneControllerActivity.FragmentScene<SceneControllerActivity>
{
	
	public View mButStart;
	public View mButMore;
	
	@Override public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState)
	{
		View v =
			inflater.inflate(R.layout.layout_start_scene, container,
				false);
		
		mButStart = v.findViewById(R.id.but_start);
		mButMore = v.findViewById(R.id.but_othere);
		
		mButStart.setOnClickListener(new View.OnClickListener()
		{
			@Override public void onClick(View v)
			{
				mButStart.setEnabled(false);
				mActivity.showNextScene();
			}
		});
		
		mButMore.setOnClickListener(new View.OnClickListener()
		{
			@Override public void onClick(View v)
			{
				mButMore.setEnabled(false);
				
				try
				{
					// Only a store app handles the market scheme; if none is installed,
					// ActivityNotFoundException leads to the web search instead.
					startActivity(new Intent(Intent.ACTION_VIEW,
						Uri.parse("market://search?q=pub ExamplePublisher")));
				} catch (ActivityNotFoundException anfe)
				{
					startActivity(new Intent(Intent.ACTION_VIEW,
						Uri.parse("http://play.google.com/store/search?q=pub ExamplePublisher")));
				}
			}
		});
		return v;
	}
	
	
	@Override public void onSceneAppear()
	{
		mButStart.setEnabled(true);
		mButMore.setEnabled(true);
	}
	
}
