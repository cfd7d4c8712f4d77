/*
 * Runs the fire simulation over a camera preview. Pressing the fire button starts a looping fire
 * sound that fades in. The same press starts a chain of alpha animations over three fire dots and
 * two smoke layers, and the camera torch comes on once the first phase ends. The scene
 * controller's callbacks drive the camera: onSceneShow resets the views and opens the camera,
 * onSceneAppear allows the chain to advance and starts the preview, and onSceneHide stops the
 * sound, animations and preview and releases the camera. The nextFase flag links each phase to the
 * next.
 */
package com.ixritec.magnifierforfiresimulator;

import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.RelativeLayout;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayDeque;

public class FragmentGameScene extends SceneControllerActivity.FragmentScene<SceneControllerActivity>
{
	public View mFire1;
	public View mFire2;
	public View mFire3;
	public View mSmoke1;
	public View mSmoke2;
	public View mButtonFire;
	public SurfaceView mSurfaceView;
	public SurfaceHolder mSurfaceHolder;
	
	/**
	 * At most one stream plays at a time.
	 */
	public SoundPool mSoundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
	int fireSoundId;
	/**
	 * Stream id returned by play, used by the fade-in and by stopFireSound.
	 */
	int fireSoundPlayId;
	
	public Camera camera;
	boolean isCameraAvailable;
	/**
	 * Guards startPreview so the surface callback and onSceneAppear cannot both start the preview.
	 */
	boolean isPreviewStarted;
	
	SurfaceHolder.Callback mSurfaceHolderCallback = new SurfaceHolder.Callback()
	{
		// startPreview does nothing if the camera is not open yet or the preview already runs.
		@Override public void surfaceCreated(SurfaceHolder holder)
		{
			startPreview();
		}
		
		
		@Override public void surfaceDestroyed(SurfaceHolder holder)
		{
		}
		
		
		@Override public void surfaceChanged(SurfaceHolder holder, int format,
				int width, int height)
		{
		}
	};
	
	@Override public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState)
	{
		RelativeLayout v =
			(RelativeLayout) inflater.inflate(R.layout.layout_game_scene,
				container, false);
		
		// All five effect views start hidden, and each phase makes its own view visible when its
		// animation starts.
		mFire1 = v.findViewById(R.id.dotfire1);
		mFire1.setVisibility(View.INVISIBLE);
		mFire2 = v.findViewById(R.id.dotfire2);
		mFire2.setVisibility(View.INVISIBLE);
		mFire3 = v.findViewById(R.id.dotfire3);
		mFire3.setVisibility(View.INVISIBLE);
		mSmoke1 = v.findViewById(R.id.smokel1);
		mSmoke1.setVisibility(View.INVISIBLE);
		mSmoke2 = v.findViewById(R.id.smokel2);
		mSmoke2.setVisibility(View.INVISIBLE);
		
		v.findViewById(R.id.but_game_scene_back).setOnClickListener(
			new View.OnClickListener()
			{
				@Override public void onClick(View v)
				{
					mActivity.onBackPressed();
				}
			});
		
		mButtonFire = v.findViewById(R.id.but_fire);
		mButtonFire.setOnClickListener(new View.OnClickListener()
		{
			@Override public void onClick(View v)
			{
				// Disabling the button stops repeated taps from starting a second sound and
				// animation chain; onSceneShow enables it again.
				v.setEnabled(false);
				startFireAnimation();
			}
		});
		
		fireSoundId = mSoundPool.load(mActivity, R.raw.fire, 1);
		
		checkIfCameraAvailable();
		// Without a camera feature, the surface gets no callback and the camera is never opened,
		// so the preview and torch calls do nothing because camera stays null.
		if	(isCameraAvailable)
		{
			mSurfaceView = v.findViewById(R.id.surface);
			mSurfaceHolder = mSurfaceView.getHolder();
			// Older Android versions need the push-buffers type for a camera preview surface;
			// newer ones set it automatically.
			mSurfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
			mSurfaceHolder.addCallback(mSurfaceHolderCallback);
		}
		
		return v;
	}
	
	
	@Override public void onDestroy()
	{
		super.onDestroy();
		mSoundPool.release();
	}
	
	/**
	 * Raises the volume by 0.01 every 100 ms and stops rescheduling once loudness is no longer
	 * below 0.99, so starting from 0 the fade takes about 100 steps, roughly 10 seconds.
	 */
	private class SoundFadeInRunnable implements Runnable
	{
		public float loudness;
		
		@Override public void run()
		{
			loudness += 0.01;
			mSoundPool.setVolume(fireSoundPlayId, loudness, loudness);
			if	(loudness < 0.99f)
			{
				soundFadeInHandler.postDelayed(this, 100L);
			}
		}
	}
	
	private Handler soundFadeInHandler = new Handler();
	
	/**
	 * A single shared instance lets stopFireSound remove exactly this runnable from the handler.
	 */
	SoundFadeInRunnable soundFadeInTask = new SoundFadeInRunnable();
	
	private void soundFireFadeIn()
	{
		// The runnable is reused on each play, so it must restart from silence.
		soundFadeInTask.loudness = 0f;
		soundFadeInHandler.post(soundFadeInTask);
	}
	
	public void playFireSound()
	{
		// Starts at zero volume and loops without end (-1) until stopFireSound; the fade-in then
		// raises the volume.
		fireSoundPlayId = mSoundPool.play(fireSoundId, 0f, 0f, 1, -1, 0f);
		soundFireFadeIn();
	}
	
	public void stopFireSound()
	{
		// Removing the pending fade step first keeps it from changing the volume of a stopped
		// stream.
		soundFadeInHandler.removeCallbacks(soundFadeInTask);
		
		mSoundPool.stop(fireSoundPlayId);
	}
	
	/**
	 * Empty listener, so each phase overrides only onAnimationEnd.
	 */
	private class AnimListener implements Animation.AnimationListener
	{
		@Override public void onAnimationStart(Animation animation)
		{
			
		}
		
		
		@Override public void onAnimationRepeat(Animation animation)
		{
			
		}
		
		
		@Override public void onAnimationEnd(Animation animation)
		{
			
		}
		
	}
	
	public void checkIfCameraAvailable()
	{
		isCameraAvailable =
			mActivity.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA);
	}
	
	/**
	 * True only between onSceneAppear and onSceneHide. onSceneHide clears it before cancelling,
	 * because a cancelled animation still reports its end, and without the flag that would start
	 * the next phase.
	 */
	private boolean nextFase;
	/**
	 * Holds every animation started in the chain, including the endless loops, so
	 * clearAnimsAndHideFire can stop them all.
	 */
	private ArrayDeque<Animation> anims = new ArrayDeque<Animation>();
	
	public void clearAnimsAndHideFire()
	{
		while	(!anims.isEmpty())
		{
			Animation anim = anims.pop();
			// A repeat count of 0 keeps an endless loop from restarting after the cancel.
			anim.setRepeatCount(0);
			anim.cancel();
		}
		
		mFire1.clearAnimation();
		mFire1.setVisibility(View.INVISIBLE);
		mFire2.clearAnimation();
		mFire2.setVisibility(View.INVISIBLE);
		mFire3.clearAnimation();
		mFire3.setVisibility(View.INVISIBLE);
		mSmoke1.clearAnimation();
		mSmoke1.setVisibility(View.INVISIBLE);
		mSmoke2.clearAnimation();
		mSmoke2.setVisibility(View.INVISIBLE);
	}
	
	/**
	 * The fades run in sequence: fire1 for 5000 ms, then fire2 for 2500 ms, fire3 for 2000 ms and
	 * smoke1 for 130 ms, so the loops begin about 9630 ms after the press if the scene stays
	 * visible.
	 */
	public void startFireAnimation()
	{
		playFireSound();
		fase1();
	}
	
	public void fase1()
	{
		Animation anim = new AlphaAnimation(0f, 1f);
		anims.push(anim);
		anim.setDuration(5000);
		anim.setAnimationListener(new AnimListener()
		{
			@Override public void onAnimationEnd(Animation animation)
			{
				if	(nextFase)
				{
					// The torch comes on as phase 1 ends, about 5 seconds after the press.
					setFlashLightOn();
					fase2();
				}
			}
		});
		mFire1.startAnimation(anim);
		mFire1.setVisibility(View.VISIBLE);
	}
	
	public void fase2()
	{
		Animation anim = new AlphaAnimation(0f, 1f);
		anims.push(anim);
		anim.setDuration(2500);
		anim.setAnimationListener(new AnimListener()
		{
			@Override public void onAnimationEnd(Animation animation)
			{
				if	(nextFase)
				{
					fase3();
				}
			}
		});
		mFire2.startAnimation(anim);
		mFire2.setVisibility(View.VISIBLE);
	}
	
	public void fase3()
	{
		Animation anim = new AlphaAnimation(0f, 1f);
		anims.push(anim);
		anim.setDuration(2000);
		anim.setAnimationListener(new AnimListener()
		{
			@Override public void onAnimationEnd(Animation animation)
			{
				if	(nextFase)
				{
					// It takes 700 ms each way in reverse mode, so fire3 pulses between full and
					// half opacity in a 1.4-second cycle.
					Animation loopAnimation = new AlphaAnimation(1f, 0.5f);
					anims.push(loopAnimation);
					loopAnimation.setDuration(700);
					loopAnimation.setRepeatCount(AlphaAnimation.INFINITE);
					loopAnimation.setRepeatMode(AlphaAnimation.REVERSE);
					mFire3.startAnimation(loopAnimation);
					fase4();
				}
			}
		});
		mFire3.startAnimation(anim);
		mFire3.setVisibility(View.VISIBLE);
	}
	
	public void fase4()
	{
		Animation anim = new AlphaAnimation(0f, 1f);
		anims.push(anim);
		anim.setDuration(130);
		anim.setAnimationListener(new AnimListener()
		{
			@Override public void onAnimationEnd(Animation animation)
			{
				if	(nextFase)
				{
					// smoke2 runs 0.34 to 1 while smoke1 runs 1 to 0.34, both at 100 ms, so one
					// layer brightens as the other dims.
					Animation loopAnimation = new AlphaAnimation(0.34f, 1f);
					anims.push(loopAnimation);
					loopAnimation.setDuration(100);
					loopAnimation.setRepeatCount(AlphaAnimation.INFINITE);
					loopAnimation.setRepeatMode(AlphaAnimation.REVERSE);
					mSmoke2.startAnimation(loopAnimation);
					mSmoke2.setVisibility(View.VISIBLE);
					Animation anim = new AlphaAnimation(1f, 0.34f);
					anims.push(anim);
					anim.setDuration(100);
					anim.setRepeatCount(AlphaAnimation.INFINITE);
					anim.setRepeatMode(AlphaAnimation.REVERSE);
					mSmoke1.startAnimation(anim);
				}
			}
		});
		mSmoke1.startAnimation(anim);
		mSmoke1.setVisibility(View.VISIBLE);
	}
	
	public void startPreview()
	{
		if	(!isPreviewStarted && camera != null)
		{
			try
			{
				// An IOException here is only printed, and the preview is still started and marked
				// as running.
				camera.setPreviewDisplay(mSurfaceHolder);
				setDisplayOrientation(camera, 90);
			} catch (IOException e)
			{
				e.printStackTrace();
			}
			camera.startPreview();
			isPreviewStarted = true;
		}
	}
	
	public void setFlashLightOn()
	{
		if	(camera != null)
		{
			Camera.Parameters p = camera.getParameters();
			p.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
			camera.setParameters(p);
		}
	}
	
	public void setFlashLightOff()
	{
		if	(camera != null)
		{
			Camera.Parameters p = camera.getParameters();
			p.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
			camera.setParameters(p);
		}
	}
	
	/**
	 * Reflection finds setDisplayOrientation at run time. Any failure is printed and ignored,
	 * which leaves the preview unrotated.
	 */
	protected void setDisplayOrientation(Camera camera, int angle)
	{
		try
		{
			Method setDisplayOrientationMethod =
				camera.getClass().getMethod("setDisplayOrientation", int.class);
			if	(setDisplayOrientationMethod != null)
			{
				setDisplayOrientationMethod.invoke(camera, angle);
			}
			
		} catch (NoSuchMethodException e)
		{
			e.printStackTrace();
		} catch (InvocationTargetException e)
		{
			e.printStackTrace();
		} catch (IllegalAccessException e)
		{
			e.printStackTrace();
		}
	}
	
	public void stopPreview()
	{
		if	(camera != null)
		{
			// The torch is turned off while the camera is still held. Setting camera to null
			// afterwards makes later calls skip it until onSceneShow opens it again.
			setFlashLightOff();
			camera.stopPreview();
			isPreviewStarted = false;
			camera.release();
			camera = null;
		}
	}
	
	@Override public void onSceneAppear()
	{
		nextFase = true;
		startPreview();
	}
	
	
	@Override public void onSceneShow(boolean isResuming)
	{
		clearAnimsAndHideFire();
		mButtonFire.setEnabled(true);
		if	(isCameraAvailable)
		{
			// Camera.open() opens the first back-facing camera.
			camera = Camera.open();
		}
		
	}
	
	
	@Override public void onSceneHide(boolean isPausing)
	{
		// Cleared before the animations are cancelled, as explained at the nextFase field.
		nextFase = false;
		stopFireSound();
		clearAnimsAndHideFire();
		stopPreview();
	}
	
	
}
