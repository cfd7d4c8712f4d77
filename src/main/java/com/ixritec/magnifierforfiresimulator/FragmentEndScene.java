/*
 * Fragment scene that only inflates the end-scene layout and returns it, with no listeners or
 * views wired up.
 */
package com.ixritec.magnifierforfiresimulator;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class FragmentEndScene extends SceneControllerActivity.FragmentScene<SceneControllerActivity>
{
	public String share_text;
	
	@Override public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState)
	{
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		View v =
			inflater.inflate(R.layout.layout_end_scene, container,
				false);
		
		
		return v;
	}
	
	
}
