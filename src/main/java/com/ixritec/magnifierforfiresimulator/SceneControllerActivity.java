/*
 * Keeps the scene fragments in one container with an index of the visible one. showScene hides the
 * current fragment, shows the target and calls the scenes' hooks around that transaction, and the
 * activity's resume and pause pass on to the current scene. setScenes must run before onResume,
 * because onResume and onPause index mScenes.
 */
package com.ixritec.magnifierforfiresimulator;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentTransaction;

/**
 * Shows one scene at a time, in the order the scenes were given: showNextScene moves on, back moves
 * to the previous scene. Each scene hears when it is shown, has appeared and is hidden.
 */
public class SceneControllerActivity extends Activity
{
	public static class FragmentScene<T extends SceneControllerActivity> extends Fragment
	{
		protected T mActivity;
		
		@SuppressWarnings("unchecked")
		@Override public void onAttach(Activity activity)
		{
			super.onAttach(activity);
			// The cast is erased to SceneControllerActivity, so an activity of another subclass
			// than T fails only where mActivity is used as T.
			mActivity = (T) activity;
		}
		
		public void onSceneShow(boolean isResuming)
		{
		}
		
		public void onSceneAppear()
		{
		}
		
		public void onSceneHide(boolean isPausing)
		{
		}
	}
	
	protected FragmentScene<?>[] mScenes;
	protected int mCurrentScene;
	
	protected void setScenes(int containerId, FragmentScene<?>... scenes)
	{
		mScenes = scenes;
		FragmentTransaction ft = getFragmentManager().beginTransaction();
		for	(FragmentScene<?> scene : scenes)
		{
			ft.add(containerId, scene);
			// Only the first scene stays visible, which matches mCurrentScene starting at 0.
			if	(scene != scenes[0])
			{
				ft.hide(scene);
			}
		}
		ft.commit();
	}
	
	public void showScene(int index)
	{
		// The old scene hears it is hidden before the index moves, so both hooks reach the right
		// fragments.
		mScenes[mCurrentScene].onSceneHide(false);
		getFragmentManager().beginTransaction().hide(mScenes[mCurrentScene])
			.show(mScenes[index]).commit();
		mCurrentScene = index;
		mScenes[index].onSceneShow(false);
		// Runs the show transaction at once, so that onSceneAppear is called after the fragment is
		// really visible, not before the queued commit.
		getFragmentManager().executePendingTransactions();
		mScenes[index].onSceneAppear();
	}
	
	public void showNextScene()
	{
		showScene(mCurrentScene + 1);
	}
	
	@Override public void onBackPressed()
	{
		if	(mCurrentScene > 0)
		{
			showScene(mCurrentScene - 1);
		} else
		{
			super.onBackPressed();
		}
	}
	
	@Override protected void onResume()
	{
		super.onResume();
		mScenes[mCurrentScene].onSceneShow(true);
		mScenes[mCurrentScene].onSceneAppear();
	}
	
	@Override protected void onPause()
	{
		// Tells the scene before the activity's own pause runs.
		mScenes[mCurrentScene].onSceneHide(true);
		super.onPause();
	}
}
