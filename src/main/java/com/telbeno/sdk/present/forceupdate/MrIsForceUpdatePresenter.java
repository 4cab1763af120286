/*
 * doIsneedUpdate() sends the request through an anonymous MrViewModel whose handleResponse() calls
 * handleUpdateResponse(). When an update is needed, createUpdateDialog() builds a non-cancelable
 * dialog. UpdateDownloadListener then rewrites that dialog's message and button as UpdateAPKTask
 * reports progress, and installApk() hands the finished file to the system installer.
 */
package com.telbeno.sdk.present.forceupdate;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.Button;

import com.telbeno.sdk.callback.DownloadListener;
import com.telbeno.sdk.callback.MrCallback;
import com.telbeno.sdk.config.MrConstants;
import com.telbeno.sdk.entity.MrError;
import com.telbeno.sdk.entity.request.RequestData;
import com.telbeno.sdk.entity.response.ResponseData;
import com.telbeno.sdk.handler.DialogManager;
import com.telbeno.sdk.model.MrViewModel;
import com.telbeno.sdk.model.forceupdate.UpdateAPKTask;
import com.telbeno.sdk.present.MrBasePresent;
import com.telbeno.sdk.utils.MrLogger;

import org.json.JSONObject;

import java.io.File;

/**
 * 强制更新检查. onSuccess(true): an update is needed and its dialog is queued in DialogManager
 * (the caller shows it, init stays blocked); onSuccess(false): none needed; onFail: the check
 * failed. The dialog's button downloads the APK (UpdateAPKTask), shows the progress, then opens the
 * installer.
 */
public class MrIsForceUpdatePresenter implements MrBasePresent {
    private final Activity mAct;
    private final MrCallback<Boolean> mCallback;

    public MrIsForceUpdatePresenter(Activity act, MrCallback<Boolean> callback) {
        mAct = act;
        mCallback = callback;
    }

    public void doIsneedUpdate() {
        // The anonymous model routes the reply straight back into this presenter, so no separate
        // model class is needed.
        new MrViewModel(this, new UpdateRequestData(mAct)) {
            @Override
            protected void handleResponse(String response) {
                handleUpdateResponse(response);
            }
        }.executeTask();
    }

    private void handleUpdateResponse(String response) {
        UpdateResponse data = new UpdateResponse(response);
        // On failure no dialog is queued and the caller gets the platform's code and message.
        if (!data.isSuccess()) {
            mCallback.onFail(new MrError(data.getCode(), data.getMsg()));
            return;
        }
        if (!data.isUpdate) {
            mCallback.onSuccess(false);
            return;
        }
        // Queued before onSuccess(true), so the caller's code finds the dialog in DialogManager
        // when it runs.
        DialogManager.getInstance().addDialog(createUpdateDialog(data.url, data.content));
        mCallback.onSuccess(true);
    }

    private AlertDialog createUpdateDialog(final String url, String content) {
        // An empty content falls back to a default message. The positive button gets a null
        // listener here because its real listener is set in onShow.
        final AlertDialog dialog = new AlertDialog.Builder(mAct)
                .setTitle("版本更新")
                .setMessage(content.isEmpty() ? "发现新版本，请更新后进入游戏。" : content)
                .setPositiveButton("立即更新", null)
                .create();
        // Not cancelable, so the back key and outside touches cannot close a forced update.
        dialog.setCancelable(false);
        // The button starts the download and the dialog stays to show its progress.
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface d) {
                // getButton returns null until the dialog is shown, so the listener is set here.
                // Replacing the Button's own OnClickListener bypasses AlertDialog's
                // dismiss-on-click, which keeps the dialog open to show progress.
                final Button button = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Disabled so that a second tap cannot start a second download while one
                        // is running.
                        button.setEnabled(false);
                        File dir = new File(mAct.getCacheDir(), "telbeno_update");
                        // The result of mkdirs is ignored; it is also false when the folder
                        // already exists.
                        dir.mkdirs();
                        new UpdateAPKTask(new UpdateDownloadListener(dialog, button), dir).execute(url);
                    }
                });
            }
        });
        return dialog;
    }

    private void installApk(String path) {
        File file = new File(path);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(mAct, mAct.getPackageName() + ".telbeno.fileprovider", file);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(file);
        }
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mAct.startActivity(intent);
    }

    private class UpdateDownloadListener implements DownloadListener {
        private final AlertDialog dialog;
        private final Button button;

        UpdateDownloadListener(AlertDialog dialog, Button button) {
            this.dialog = dialog;
            this.button = button;
        }

        @Override
        public void before() {
            // These callbacks change views, so UpdateAPKTask must call them on the main thread.
            dialog.setMessage("正在下载新版本…");
        }

        @Override
        public void progress(int pct) {
            dialog.setMessage("正在下载新版本… " + pct + "%");
        }

        @Override
        public void pause(int pct) {
            MrLogger.d("MrIsForceUpdatePresenter download paused at " + pct + "%");
        }

        @Override
        public void finish(final String filePath) {
            dialog.setMessage("下载完成，请安装新版本。");
            button.setText("安装");
            button.setEnabled(true);
            // A click now installs instead of downloading again, so a user who left the installer
            // can open it again without a new download.
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    installApk(filePath);
                }
            });
            installApk(filePath);
        }

        @Override
        public void fail() {
            dialog.setMessage("下载失败，请重试。");
            // Only re-enables the button; the download listener set in onShow is still attached,
            // so the next tap starts a new download.
            button.setEnabled(true);
        }
    }

    private static class UpdateRequestData extends RequestData {
        UpdateRequestData(Activity act) {
            super(act);
        }

        @Override
        public String getRequestUrl() {
            return MrConstants.UPDATE_APK_URL;
        }
    }

    /** data: isUpdate (1/0 or true/false), url (the APK), content (what's new). */
    private static class UpdateResponse extends ResponseData {
        /**
         * No initializers, so the values that parseData sets during super(raw) are not reset
         * afterwards.
         */
        boolean isUpdate;
        String url;
        String content;

        UpdateResponse(String raw) {
            super(raw);
        }

        @Override
        protected void parseData(JSONObject dataJson) {
            String flag = dataJson.optString("isUpdate", "0");
            // optString turns numbers and booleans into text, so 1, "1", true and "TRUE" all mean
            // an update; 0, "2" or a missing key mean none.
            isUpdate = "1".equals(flag) || "true".equalsIgnoreCase(flag);
            url = dataJson.optString("url", "");
            content = dataJson.optString("content", "");
        }
    }
}
