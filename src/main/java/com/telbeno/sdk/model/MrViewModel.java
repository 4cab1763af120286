package com.telbeno.sdk.model;

import android.os.AsyncTask;

import com.telbeno.sdk.entity.request.RequestData;
import com.telbeno.sdk.present.MrBasePresent;
import com.telbeno.sdk.utils.NetworkUtil;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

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

    @Override
    public void executeTask() {
        try {
            execute(mRequestData).get(10 * 1000, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            e.printStackTrace();
            cancelTask();
            handleResponse("");
        } catch (ExecutionException e) {
            e.printStackTrace();
            cancelTask();
            handleResponse("");
        } catch (TimeoutException e) {
            e.printStackTrace();
            cancelTask();
            handleResponse("");
        }
    }

    @Override
    public boolean cancelTask(){
        return cancel(true);
    }

    @Override
    protected String doInBackground(RequestData... requestData) {
        return NetworkUtil.doRequest(requestData[0]);
    }

    @Override
    protected void onPostExecute(String response) {
        super.onPostExecute(response);
        handleResponse(response);
    }

    protected abstract void handleResponse(String response);
}
