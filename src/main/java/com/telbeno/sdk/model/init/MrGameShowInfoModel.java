/*
 * Fetches one URL on an AsyncTask background thread and logs the reply on the main thread.
 * execute() needs at least one URL, and only the first one is used.
 */
package com.telbeno.sdk.model.init;

import android.os.AsyncTask;

import com.telbeno.sdk.utils.MrLogger;
import com.telbeno.sdk.utils.NetworkUtil;

/**
 * 游戏信息: fetches the game's info page (full URL); the answer is only logged.
 */
public class MrGameShowInfoModel extends AsyncTask<String, Void, String> {

    @Override
    protected String doInBackground(String... urls) {
        return NetworkUtil.doGet(urls[0]);
    }

    @Override
    protected void onPostExecute(String response) {
        MrLogger.d("MrGameShowInfoModel game info:" + response);
    }
}
