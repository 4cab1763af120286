/*
 * Base activity that tracks the current instance and reports lifecycle, key, permission and
 * termination events to AndroidPluginCallback. When the activity is opened by a VIEW intent, it
 * turns the intent's URI into a JSON launch-info string. While the activity is resumed, it keeps
 * the screen on. onResume takes a bright wake lock and schedules a switch to a dim lock five
 * minutes later on a Timer thread. A system brightness change above half restarts that countdown,
 * and onPause releases the locks, the timer, the observer and the receivers.
 */
package com.taltarex.unity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.taltarex.unity.plugin.AndroidPlugin;
import com.taltarex.unity.plugin.AndroidPluginCallback;
import com.taltarex.unity.receiver.ReceiverManager;
import com.taltarex.unity.util.Logger;
import com.taltarex.unity.util.ScreenAdapter;
import com.taltarex.unity.view.ViewManager;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class YLActivity extends Activity {
	/**
	 * Set in onCreate and cleared in onDestroy only if it still refers to that activity, so
	 * destroying an older activity cannot wipe a newer one's reference.
	 */
	protected static YLActivity instance;
	public static YLActivity GetInstance() {
		return instance;
	}

	/**
	 * Millisecond timestamp recorded in onStop; 0 means no background period is pending.
	 */
	private long enterBgTime;
	/**
	 * Keeps the last non-null launch info, so a later intent with no VIEW data leaves the earlier
	 * value in place.
	 */
	private String launchInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The instance is assigned before anything else, so static helpers such as GetIdentifier
		// work while a subclass is still in onCreate.
		instance = this;
		viewManager = new ViewManager(this);
		AndroidPlugin.SetAssetManager(getAssets());

		String lInfo = GetLaunchInfo(getIntent());
		if (lInfo != null) {
			launchInfo = lInfo;
		}

        ScreenAdapter.Process();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);

		String lInfo = GetLaunchInfo(intent);
		if (lInfo != null) {
			launchInfo = lInfo;
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// The elapsed time is reported in whole seconds: stopping at 10,000 ms and restarting at
		// 75,500 ms gives 65, because integer division truncates. The timestamp is then reset to
		// 0.
		if (enterBgTime == 0) {
			AndroidPluginCallback.OnEnterForeground(0);
		} else {
			AndroidPluginCallback.OnEnterForeground((int)((System.currentTimeMillis()-enterBgTime)/1000));
			enterBgTime = 0;
		}
	}

	@Override 
	protected void onDestroy ()
	{
		// Termination is reported before the framework tears the activity down.
		AndroidPluginCallback.OnTerminate();
		super.onDestroy();

		if (instance == this) {
			instance = null;
		}
	}

	@Override 
	protected void onPause()
	{
		super.onPause();
		// Pausing releases both wake locks, cancels the dim timer, stops watching brightness and
		// unregisters receivers; onResume sets all of them up again.
		ReleaseWakeLock();
        ReceiverManager.UnregisterReceivers(this);
	}

	@Override 
	protected void onResume()
	{
		super.onResume();
		RequestFullBrightness();
        ReceiverManager.RegisterReceivers(this);
	}
	
	@Override 
	protected void onStop()
	{
		// Background is reported first, then the timestamp is recorded for onRestart to measure.
		AndroidPluginCallback.OnEnterBackground();
		enterBgTime = System.currentTimeMillis();

		super.onStop();
	}

	@Override 
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
	}

	@Override 
	public void onWindowFocusChanged(boolean hasFocus)
	{
		super.onWindowFocusChanged(hasFocus);
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event)
	{
		return super.dispatchKeyEvent(event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event)
	{
		// Reports the key code and returns false without calling super, so the framework's default
		// key-up handling is not run here.
		AndroidPluginCallback.OnKeyUp(keyCode);
		return false;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		return false;
	}

	/*API12*/
	@Override
	public boolean onGenericMotionEvent(MotionEvent event)
	{
		 return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		return false;
	}

	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        AndroidPlugin.SetActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// When the arrays differ in length, nothing is reported.
		if (permissions.length != grantResults.length) {
			return;
		}

		// Maps each permission name to whether it was granted, for example
		// {"android.permission.CAMERA":true}; empty arrays give "{}".
		try {
			JSONObject json = new JSONObject();
			for (int i = 0; i < permissions.length; i++) {
				json.put(permissions[i], grantResults[i] == PackageManager.PERMISSION_GRANTED);
			}
			AndroidPluginCallback.OnRequestPermission(json.toString());
		} catch (JSONException e) {
			Logger.Error("onRequestPermissionsResult " + e.getMessage());
		}
    }

    private PowerManager mPowerMgr;
    private PowerManager.WakeLock mFullWakeLock;
	private PowerManager.WakeLock mDimWakeLock;
	@SuppressLint("InvalidWakeLockTag")
	private synchronized void RequestDimBrightness() {
		if (mPowerMgr == null) {
			mPowerMgr = (PowerManager)getSystemService(POWER_SERVICE);
		}
		try {
			if (mFullWakeLock != null) {
				if (mFullWakeLock.isHeld()) {
					mFullWakeLock.release();
				}
				mFullWakeLock = null;
			}
			// The lock is created only when none exists, so repeated calls do not stack
			// acquisitions.
			if (mDimWakeLock == null) {
				mDimWakeLock = mPowerMgr.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK|PowerManager.ON_AFTER_RELEASE, "UnityPlayerActivity");
				mDimWakeLock.acquire(300000);
			}
		}
		catch(Exception e){
		}
	}

	/**
	 * Takes the bright lock and schedules a dim request 5 minutes later, cancelling the one still
	 * pending. That task runs on the Timer thread.
	 */
	@SuppressLint("InvalidWakeLockTag")
	private synchronized void RequestFullBrightness() {
		if (mPowerMgr == null) {
			mPowerMgr = (PowerManager)getSystemService(POWER_SERVICE);
		}
		try {
			if (mDimWakeLock != null) {
				if (mDimWakeLock.isHeld()) {
					mDimWakeLock.release();
				}
				mDimWakeLock = null;
			}
			// As in the dim case, the bright lock is created and acquired only when none exists;
			// each lock times out after 300000 ms.
			if (mFullWakeLock == null) {
				mFullWakeLock = mPowerMgr.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK|PowerManager.ON_AFTER_RELEASE, "UnityPlayerActivity");
				mFullWakeLock.acquire(300000);
			}
		}
		catch(Exception e){
		}

		if (mWakeTimer == null) {
			mWakeTimer = new Timer();
		}
		// Cancelling the previous task and purging the timer leaves just one pending dim switch,
		// counted from this call.
		if (mDimTask != null) {
			mDimTask.cancel();
		}
		mWakeTimer.purge();
		mDimTask = new TimerTask() {
			@Override
			public void run() {
				RequestDimBrightness();
			}
		};
		mWakeTimer.schedule(mDimTask, 300000);

		if (mBrightnessObserver == null) {
			// The observer is registered once. When the system brightness setting changes and
			// reads above 0x80 (the scale is 0 to 255), it renews the bright lock and the
			// countdown. A missing setting defaults to 0xFF, so it counts as bright.
			mBrightnessObserver = new ContentObserver(new Handler()) {
				@Override
				public void onChange(boolean selfChange) {
					int brightness = android.provider.Settings.System.getInt(getContentResolver(), android.provider.Settings.System.SCREEN_BRIGHTNESS, 0xFF);  
					if(brightness > 0x80) {
						RequestFullBrightness();
					}
				}
			};
			getContentResolver().registerContentObserver(android.provider.Settings.System.getUriFor(android.provider.Settings.System.SCREEN_BRIGHTNESS), true, mBrightnessObserver); 
		}
	}

	private Timer mWakeTimer;
	private TimerTask mDimTask;
	private ContentObserver mBrightnessObserver;
	/**
	 * Separate try blocks mean a failure while releasing the locks still lets the timer and the
	 * observer be torn down.
	 */
	private synchronized void ReleaseWakeLock() {
		try {
			if (mDimWakeLock != null) {
				if (mDimWakeLock.isHeld()) {
					mDimWakeLock.release();
				}
				mDimWakeLock = null;
			}

			if (mFullWakeLock != null) {
				if (mFullWakeLock.isHeld()) {
					mFullWakeLock.release();
				}
				mFullWakeLock = null;
			}
		}
		catch (Exception e) {}
		try {
			if (mWakeTimer != null) {
				// Cancelling ends the timer thread and drops any pending dim task; the next
				// RequestFullBrightness creates a new Timer.
				mWakeTimer.cancel();
				mWakeTimer = null;
			}

			if (mBrightnessObserver != null) {
				getContentResolver().unregisterContentObserver(mBrightnessObserver);
				mBrightnessObserver = null;
			}
		}
		catch (Exception e) {}
	}

	private ViewManager viewManager;
	public ViewManager GetViewManager() {
		return viewManager;
	}

	/**
	 * Returns null until a VIEW intent with a data URI has been seen.
	 */
	public String GetLaunchInfo() {
		return launchInfo;
	}
	private String GetLaunchInfo(Intent intent) {
		if (intent != null && Intent.ACTION_VIEW.equals(intent.getAction())) {
			Uri uri = intent.getData();
			if (uri == null) {
				return null;
			}

			try {
				JSONObject jsInfo = new JSONObject();
				if (uri.getScheme() != null) {
					jsInfo.put("scheme", uri.getScheme());
				}
				if (uri.getHost() != null) {
					jsInfo.put("host", uri.getHost());
				}
				if (uri.getPath() != null) {
					jsInfo.put("path", uri.getPath());
				}

				if (uri.getQuery() != null) {
					jsInfo.put("query", uri.getQuery());
					JSONObject jsArgs = new JSONObject();
					for (String key : uri.getQueryParameterNames()) {
						jsArgs.put(key, uri.getQueryParameter(key));
					}
					jsInfo.put("args", jsArgs);
				}
				return jsInfo.toString();
			} catch (Exception e) {
				Logger.Error("GetLaunchInfo Fail: " + e.getMessage());
				e.printStackTrace();
			}
		}
		return null;
	}

	/**
	 * Returns 0 when there is no live activity or an argument is null; otherwise it looks the name
	 * up in this app's package, where 0 also means the resource was not found.
	 */
	public static int GetIdentifier(String name, String defType) {
		if (instance == null || name == null || defType == null) {
			return 0;
		}

		return instance.getResources().getIdentifier(name, defType, instance.getPackageName());
	}
}
