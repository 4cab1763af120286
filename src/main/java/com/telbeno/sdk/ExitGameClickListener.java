/*
 * Closes the network-error alert and then ends the game process, using the Activity held by the
 * owning LoginCheckCallback's runnable.
 */
package com.telbeno.sdk;

import android.content.DialogInterface;

import com.telbeno.sdk.utils.MrAppUtil;

/**
 * 退出游戏
 */
class ExitGameClickListener implements DialogInterface.OnClickListener {
    final LoginCheckCallback loginCheckCallback;

    ExitGameClickListener(LoginCheckCallback callback) {
        loginCheckCallback = callback;
    }

    @Override
    public void onClick(DialogInterface d, final int which) {
        d.dismiss();
        MrAppUtil.exitGameProcess(loginCheckCallback.runnable.act);
    }
}
