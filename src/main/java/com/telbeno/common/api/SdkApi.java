/*
 * Defines the contract a game integration uses to reach an SDK. Account calls (init, login,
 * binding, switching, logout) and payment report their outcome through an MrCallback typed to the
 * result, while sendRoleData takes no callback. The lifecycle, activity result and intent methods
 * let the host activity forward its own events. MrGameSdk implements it by handing most calls to
 * MrSDK.
 */
package com.telbeno.common.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.telbeno.sdk.callback.MrCallback;
import com.telbeno.sdk.entity.MrInitEntity;
import com.telbeno.sdk.entity.MrPayEntity;
import com.telbeno.sdk.entity.MrRoleEntity;
import com.telbeno.sdk.entity.response.ResponseBindData;
import com.telbeno.sdk.entity.response.ResponseLoginData;

public interface SdkApi {

    /**
     * The callback is typed Void, so completion carries no result value back to the caller.
     */
    void init(Activity activity, MrInitEntity entity, MrCallback<Void> callback);

    void loginWithUI(Activity activity, MrCallback<ResponseLoginData> callback);

    void loginByGuest(Activity activity, MrCallback<ResponseLoginData> callback);

    void bindPhone(Activity activity, MrCallback<ResponseBindData> callback);

    void switchUidByPhone(Activity activity, MrCallback<ResponseLoginData> callback);

    void logOut(Context context, MrCallback<Void> callback);

    void pay(Activity activity, MrPayEntity entity, MrCallback<Void> callback);

    void sendRoleData(Activity activity, MrRoleEntity entity);

    void registerLogout(Context context, MrCallback<Void> callback);

    void onCreate(Activity activity);

    void onResume(Activity activity);

    void onPause(Activity activity);

    void onDestroy(Activity activity);

    void onStop(Activity activity);

    void onRestart(Activity activity);

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void handleIntent(Intent intent);

    void showExitGameDialog(Activity activity);

    /**
     * MrGameSdk returns false here even though it implements showExitGameDialog.
     */
    boolean hasExitGameDiaolg();
}
