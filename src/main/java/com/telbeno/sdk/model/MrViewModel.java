/*
 * Base for single network requests run as an AsyncTask. executeTask starts doInBackground, which
 * passes the RequestData to NetworkUtil.doRequest. onPostExecute then gives the result to the
 * subclass's handleResponse on the main thread. A main-thread timer started alongside ends
 * requests that run too long.
 */
package com.telbeno.sdk.model;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;

import com.telbeno.sdk.entity.request.RequestData;
import com.telbeno.sdk.present.MrBasePresent;
import com.telbeno.sdk.utils.NetworkUtil;

/**
 * 异步网络请求抽象类
 */

public abstract class MrViewModel extends AsyncTask<RequestData, Void, String> implements MrBaseModel {
    protected MrBasePresent mR2Present;
    protected RequestData mRequestData;
    public MrViewModel(MrBasePresent present, RequestData requestData){
        mR2Present = present;
        mRequestData = requestData;
    }

    /**
     * Returns at once. The response comes later on the main thread: "" when none has come within
     * 10 s, and the request is then cancelled.
     */
    @Override
    public void executeTask() {
        // AsyncTask allows execute only once per instance, so executeTask must not be called twice
        // and each request needs a new model.
        execute(mRequestData);
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                // A cancelled AsyncTask gets onCancelled instead of onPostExecute, so after a
                // timeout handleResponse is called only with "".
                if (getStatus() != Status.FINISHED) {
                    cancelTask();
                    handleResponse("");
                }
            }
        }, 10 * 1000);
    }

    @Override
    public boolean cancelTask(){
        return cancel(true);
    }

    @Override
    protected String doInBackground(RequestData... requestData) {
        // Only the first RequestData passed to execute is used.
        return NetworkUtil.doRequest(requestData[0]);
    }

    @Override
    protected void onPostExecute(String response) {
        super.onPostExecute(response);
        handleResponse(response);
    }

    protected abstract void handleResponse(String response);
}
