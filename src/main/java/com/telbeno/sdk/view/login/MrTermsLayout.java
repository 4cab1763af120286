/*
 * Terms screen in the login dialog. startUp loads the title and text from TERMS_URL into the
 * already-inflated layout, and the screen's only button goes back to the screen named by the flag.
 */
package com.telbeno.sdk.view.login;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.telbeno.sdk.callback.MrCallback;
import com.telbeno.sdk.config.MrConstants;
import com.telbeno.sdk.dialog.MrLoginDialog;
import com.telbeno.sdk.entity.MrError;
import com.telbeno.sdk.model.login.MrLoginModel;

import org.json.JSONObject;

/**
 * 用户协议：内容取自 TERMS_URL。flag 说明从哪个界面来，返回时回到那里。
 */
public class MrTermsLayout extends MrLoginBaseLayout {
    static final String FLAG_LOGIN = "login";
    static final String FLAG_REGISTER = "register";

    /**
     * Defaults to the login screen when setFlag was never called. Any value other than
     * FLAG_REGISTER also goes back to login.
     */
    private String mFlag = FLAG_LOGIN;

    public MrTermsLayout(MrLoginDialog dialog, Activity act) {
        super(dialog, act, "telbeno_terms");
    }

    public void setFlag(String flag) {
        mFlag = flag;
    }

    /**
     * 拉取协议内容
     */
    public void startUp() {
        // view needs the layout to be inflated, so startUp must run after init.
        final TextView content = view("tv_terms_content");
        // Each call replaces any earlier text with the loading text, so a repeat call loads the
        // terms again.
        content.setText("加载中…");
        MrLoginModel.request(mAct, MrConstants.TERMS_URL, new MrCallback<String>() {
            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject data = new JSONObject(response).getJSONObject(MrConstants._DATA);
                    ((TextView) view("tv_terms_title")).setText(data.optString(MrConstants._TITLE));
                    content.setText(data.optString("content"));
                } catch (Exception e) {
                    // Reached when the reply is not JSON or has no data object.
                    content.setText("协议加载失败");
                }
            }

            @Override
            public void onFail(MrError error) {
                content.setText("协议加载失败");
                toastError(error);
            }
        });
    }

    @Override
    protected void onViewCreated() {
        clickable("telbeno_back");
    }

    @Override
    public void onClick(View v) {
        // telbeno_back is the only view with this listener, so every click is a back press.
        if (FLAG_REGISTER.equals(mFlag)) {
            mLoginDialog.displayR2AccountRegister();
        } else {
            mLoginDialog.displayR2Login("");
        }
    }
}
