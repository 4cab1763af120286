/*
 * Hosts a full-screen UnityPlayer view on top of the YLActivity base and forwards lifecycle,
 * focus, configuration and input events to the player and to the CommonMrSdk singleton. onCreate
 * sets up the window, optionally starts crash reporting, creates the player, and then posts a
 * message that initialises HSSDKPlugin three seconds later. Each lifecycle override calls super
 * first, so the base class's work runs before the player and SDK are told. onDestroy drops that
 * pending message before quitting the player.
 */
package com.taltarex.unity;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.telbeno.common.CommonMrSdk;
import com.telbeno.sdk.entity.MrInitEntity;
import com.tencent.bugly.crashreport.CrashReport;
import com.unity3d.player.UnityPlayer;
import com.taltarex.unity.plugin.AndroidPlugin;
import com.taltarex.unity.plugin.HSSDKPlugin;

public class UnityPlayerActivity extends YLActivity {
	protected UnityPlayer mUnityPlayer;
	/**
	 * Only handles the delayed message posted in onCreate; it builds an init entity with debug
	 * turned off and passes it to HSSDKPlugin.Init.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			MrInitEntity entity = new MrInitEntity();
			entity.setDebug(false);
			entity.setGiftNotifyUrl("");
			HSSDKPlugin.Init(entity);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// requestWindowFeature must run before any content is set, so it comes ahead of
		// setContentView below.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		getWindow().setFormat(PixelFormat.RGBX_8888);
		setTheme(android.R.style.Theme_NoTitleBar_Fullscreen);

		// 设置状态栏
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// 保持屏幕常亮
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // On Android 9 (API 28) and later, lets content extend into the display cutout along the
        // short edges and hides the status and navigation bars.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.layoutInDisplayCutoutMode =
                    WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            getWindow().setAttributes(lp);
            View decor = getWindow().getDecorView();
            int ui = decor.getSystemUiVisibility();
            ui |= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    |View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN;
            decor.setSystemUiVisibility(ui);
        }

		// Bugly waits 2000 ms before reporting. It starts only when the BUGLY_APP_ID meta-data
		// begins with "meta_", and the prefix is stripped first: "meta_123" gives the id "123". A
		// missing value, or one without the prefix, leaves crash reporting off.
		CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(getApplicationContext());
		strategy.setAppReportDelay(2000);
		String app_id = AndroidPlugin.GetAppMetaData("BUGLY_APP_ID");
		if (app_id != null && app_id.startsWith("meta_")) {
			String id = app_id.substring("meta_".length());
			CrashReport.initCrashReport(getApplicationContext(), id, true, strategy);
		}

        // The player is created after super.onCreate, so the base class has already set the static
        // instance and the asset manager.
        mUnityPlayer = new UnityPlayer(this);
        setContentView(mUnityPlayer);
        
		mUnityPlayer.requestFocus();
        CommonMrSdk.getInstance().onCreate(this);
		// The init runs 3000 ms after creation; onDestroy removes the message if the activity dies
		// sooner.
		handler.sendEmptyMessageDelayed(0, 3000);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		CommonMrSdk.getInstance().handleIntent(intent, this);
	}

	@Override
	protected void onStart() {
		super.onStart();
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
        CommonMrSdk.getInstance().onRestart(this);
	}

	// Quit Unity
	@Override 
	protected void onDestroy ()
	{
        CommonMrSdk.getInstance().onDestroy(this);
		// Clears the delayed init message, so it cannot fire after the activity is destroyed.
		handler.removeCallbacksAndMessages(null);
		if (mUnityPlayer != null) mUnityPlayer.quit();
		super.onDestroy();
	}

	// Pause Unity
	@Override 
	protected void onPause()
	{
		super.onPause();
		if (mUnityPlayer != null)
			mUnityPlayer.pause();
        CommonMrSdk.getInstance().onPause(this);
	}

	// Resume Unity
	@Override 
	protected void onResume()
	{
		super.onResume();
		if (mUnityPlayer != null)
			mUnityPlayer.resume();
        CommonMrSdk.getInstance().onResume(this);
	}
	
	@Override 
	protected void onStop()
	{
		super.onStop();
        CommonMrSdk.getInstance().onStop(this);
	}

	@Override 
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
		if (mUnityPlayer != null)
			mUnityPlayer.configurationChanged(newConfig);
	}

	// Notify Unity of the focus change.
	@Override 
	public void onWindowFocusChanged(boolean hasFocus)
	{
		super.onWindowFocusChanged(hasFocus);
		if (mUnityPlayer != null)
			mUnityPlayer.windowFocusChanged(hasFocus);
	}

	// Force event injection by overriding dispatchKeyEvent().
	@Override
	public boolean dispatchKeyEvent(KeyEvent event)
	{
		// ACTION_MULTIPLE events would otherwise be routed to onKeyMultiple rather than to the key
		// down and up overrides here, so they are passed straight to Unity.
		if (event.getAction() == KeyEvent.ACTION_MULTIPLE && mUnityPlayer != null)
			return mUnityPlayer.injectEvent(event);
		else
			return super.dispatchKeyEvent(event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event)
	{
		// super reports the key code through the base class; its return value is ignored, and the
		// result comes from Unity.
		super.onKeyUp(keyCode, event);
		if (mUnityPlayer != null)
			return mUnityPlayer.injectEvent(event);
		else
			return false;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// When the SDK supplies an exit dialog, Back shows it, but the event is still passed to
		// Unity below.
		if (keyCode == KeyEvent.KEYCODE_BACK && CommonMrSdk.getInstance().hasExitGameDialog(this)) {
            CommonMrSdk.getInstance().showExitGameDialog(this);
        }
		if (mUnityPlayer != null)
			return mUnityPlayer.injectEvent(event);
		else
			return false;
	}

	/*API12*/
	@Override
	public boolean onGenericMotionEvent(MotionEvent event)
	{
		// Generic motion events, such as joystick or mouse input, go to Unity; without a player
		// they are reported as unhandled.
		if (mUnityPlayer != null)
			 return mUnityPlayer.injectEvent(event);
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		if (mUnityPlayer != null)
			return mUnityPlayer.injectEvent(event);
		else
			return false;
	}

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // super passes the result to AndroidPlugin.SetActivityResult, and then the SDK receives it
        // too.
        CommonMrSdk.getInstance().onActivityResult(requestCode, resultCode, data, this);
    }
}
