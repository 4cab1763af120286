/*
 * Owns one reusable UnityEditTextDialog for an Activity and keeps the soft keyboard height. Show,
 * hide and set-text requests may come from any thread, and each posts its dialog work to the UI
 * thread. There the dialog is created on the first show, then restyled and refilled on later
 * shows. The dialog's layout listener supplies the keyboard height, which is forwarded to Unity
 * when it changes. The height is also saved in SharedPreferences, so GetKeyboardHeight can return
 * the last value after a restart.
 */
package com.taltarex.unity.view;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.taltarex.unity.plugin.AndroidPluginCallback;

public class ViewManager {
    private Activity context;
    private UnityEditTextDialog editDialog;
    private int keyboardHeight = 0;

    public ViewManager(final Activity con) {
        context = con;
    }

    public void ShowEditDialog(final String text, final UnityEditTextStyle editTextStyle) {
        // This check runs on the calling thread and only skips requests while the dialog is
        // visibly showing.
        if (editDialog != null && editDialog.isShowing())
            return;

        context.runOnUiThread(new Runnable() {
            public void run() {
                // On the first show, onCreate applies the style and text given to the constructor.
                // Later shows reuse the dialog, whose views already exist, so the setters are
                // called directly.
                if (editDialog == null) {
                    editDialog = new UnityEditTextDialog(context, text, editTextStyle);
                } else {
                    editDialog.SetEditStyle(editTextStyle);
                    editDialog.SetText(text);
                }
                editDialog.show();
            }
        });
    }

    public void HideEditDialog() {
        // Checked on the UI thread, after any show posted before this call.
        context.runOnUiThread(new Runnable() {
            public void run() {
                // A dialog never created or already hidden makes this a no-op.
                if (editDialog == null || !editDialog.isShowing())
                    return;
                editDialog.dismiss();
            }
        });
    }

    public void SetEditText(final String text) {
        if (editDialog == null)
            return;

        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Rechecked on the UI thread because the first check ran on the caller's thread.
                if (editDialog != null)
                    editDialog.SetText(text);
            }
        });
    }

    public void SetKeyboardHeight(int height) {
        // Zero or negative values come from a hidden keyboard. Ignoring them keeps the last open
        // keyboard's height.
        if (height <= 0) return;
        if (keyboardHeight != height) {
            keyboardHeight = height;
            AndroidPluginCallback.OnGetKeyboardHeight(keyboardHeight);
            SharedPreferences sharedPreferences = context.getSharedPreferences("Taltarex", Context.MODE_PRIVATE);
            if (sharedPreferences != null) {
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putInt("KeyboardHeight", height);
                editor.apply();
            }
        }
    }

    public int GetKeyboardHeight() {
        // A height of 0 means none is known yet. The saved value is loaded, or 0 again if nothing
        // was saved.
        if (keyboardHeight == 0) {
            SharedPreferences sharedPreferences = context.getSharedPreferences("Taltarex", Context.MODE_PRIVATE);
            if (sharedPreferences != null)
                keyboardHeight = sharedPreferences.getInt("KeyboardHeight", 0);
        }
        return keyboardHeight;
    }
}
