/*
 * Privacy consent dialog shown centred, with a notice, links to the user agreement and privacy
 * policy, and agree and reject buttons, all routed to this class's onClick. Layout and view ids
 * are looked up by resource name, and each link text gets its title keyword highlighted. Agreeing
 * notifies the listener, stores userAgreementResult as true and dismisses. Rejecting calls
 * MrAppUtil.exitGameProcess. Each link opens a further dialog with a URL read from metadata.
 */
package com.telbeno.sdk.dialog;

import android.app.Activity;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.telbeno.sdk.callback.MrPrivacyListener;
import com.telbeno.sdk.handler.DialogManager;
import com.telbeno.sdk.utils.MetadataHelper;
import com.telbeno.sdk.utils.MrAppUtil;
import com.telbeno.sdk.utils.ResourceUtil;
import com.telbeno.sdk.utils.SharedPreferenceUtil;
import com.telbeno.sdk.utils.StringUtil;

public class MrPrivacyAgreementDialog extends MrBaseDialog implements View.OnClickListener {
    private Activity mAct;
    private int mLayoutId;
    private int mUserAgreementTVId;
    private int mPrivacyAgreementTVId;
    private int mPrivacyAgreementBtnId;
    private int mPrivacyRejecttBtnId;
    private int mPrivacyProtectionContentTvId;

    private TextView mUserAgreementTV;
    private TextView mPrivacyAgreementTV;
    private Button mPrivacyRejecttBtn;
    private Button mPrivacyAgreementBtn;
    private TextView mmPrivacyProtectionContentTv;

    private MrPrivacyListener mrPrivacyListener;

    public MrPrivacyAgreementDialog(Activity act, MrPrivacyListener l) {
        super(act, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        mAct = act;
        mrPrivacyListener = l;
        init();
    }

    private void init() {
        Window dialogWindow = getWindow();
        dialogWindow.getAttributes();
        dialogWindow.setGravity(Gravity.CENTER);

        // Zero marks an id not yet resolved, so each lookup by name happens at most once per
        // instance.
        if (mLayoutId == 0) {
            mLayoutId = ResourceUtil.getLayoutIdentifier(mAct, "telbeno_privacy_agreement");
        }
        setContentView(mLayoutId);

        if (mPrivacyProtectionContentTvId == 0) {
            mPrivacyProtectionContentTvId = ResourceUtil.getIdIdentifier(mAct, "tv_privacy_protection_content");
        }

        if (mUserAgreementTVId == 0) {
            mUserAgreementTVId = ResourceUtil.getIdIdentifier(mAct, "tv_user_agreement");
        }

        if (mPrivacyAgreementTVId == 0) {
            mPrivacyAgreementTVId = ResourceUtil.getIdIdentifier(mAct, "tv_privacy_agreement");
        }

        if (mPrivacyAgreementBtnId == 0) {
            mPrivacyAgreementBtnId = ResourceUtil.getIdIdentifier(mAct, "btn_agree");
        }

        if (mPrivacyRejecttBtnId == 0) {
            mPrivacyRejecttBtnId = ResourceUtil.getIdIdentifier(mAct, "btn_reject");
        }

        mUserAgreementTV = (TextView) findViewById(mUserAgreementTVId);

        mmPrivacyProtectionContentTv = (TextView) findViewById(mPrivacyProtectionContentTvId);

        mPrivacyAgreementTV = (TextView) findViewById(mPrivacyAgreementTVId);

        mPrivacyRejecttBtn = (Button) findViewById(mPrivacyRejecttBtnId);

        mPrivacyAgreementBtn = (Button) findViewById(mPrivacyAgreementBtnId);

        mPrivacyAgreementTV.setOnClickListener(this);
        mUserAgreementTV.setOnClickListener(this);
        mPrivacyRejecttBtn.setOnClickListener(this);
        mPrivacyAgreementBtn.setOnClickListener(this);

        // Html.fromHtml renders the two bracketed titles in bold black inside the notice; the
        // leading full-width spaces indent the paragraph.
        mmPrivacyProtectionContentTv.setText(Html.fromHtml("　　我们非常重视您的个人信息和隐私保护，为了更好的保障您的个人权利，在您使用前，请务必审慎阅读，充分理解我们的<strong><font color=#000000>《用户协议》</font></strong>和<strong><font color=#000000>《隐私政策》</font></strong>。同时，您特别注意前述协议中免除或者限制我们责任的条款、对您权力进行限制的条款、约定争议解决方式和司法管辖的条款。如您已详细阅读，请点击“同意”开始使用我们的服务。"));

        mUserAgreementTV.setText(StringUtil.highLightKeyWord(mUserAgreementTV.getText().toString(), "《用户协议》",
                "#0F70E9"));
        mPrivacyAgreementTV.setText(StringUtil.highLightKeyWord(mPrivacyAgreementTV.getText().toString(), "《隐私政策》",
                "#0F70E9"));
    }

    @Override
    public void onClick(View v) {
        String url = "";
        if (v == mUserAgreementTV) {
            // A missing or empty Protocol entry makes the link do nothing instead of opening a
            // viewer with no address.
            url = MetadataHelper.getMetadataByName(mAct, "Protocol");
            if (TextUtils.isEmpty(url)) {
                return;
            }
            showPrivacyAgreementDialog("用户协议", url);
        } else if (v == mPrivacyAgreementTV) {
            url = MetadataHelper.getMetadataByName(mAct, "Private_Protocol");
            if (TextUtils.isEmpty(url)) {
                return;
            }
            showPrivacyAgreementDialog("隐私政策", url);
        } else if (v == mPrivacyRejecttBtn) {
            // Rejecting stores no consent value and does not dismiss; it goes straight to
            // MrAppUtil.exitGameProcess.
            MrAppUtil.exitGameProcess(mAct);
        } else if (v == mPrivacyAgreementBtn) {
            // The listener is told before the flag is stored and the dialog dismissed, so a
            // listener that reads userAgreementResult at once still sees the earlier value.
            if (mrPrivacyListener != null) {
                mrPrivacyListener.agreeProtocol();
            }

            SharedPreferenceUtil.putBooleanValue(mAct, "userAgreementResult", true);
            dismiss();
        }
    }

    private void showPrivacyAgreementDialog(String privacyAgreementTitle, String privacyAgreementURL) {
        MrShowPrivacyAgreementDialog mPrivacyAgreementDialog =
                new MrShowPrivacyAgreementDialog(mAct, privacyAgreementTitle, privacyAgreementURL);

        // The agreement viewer is queued through DialogManager rather than shown directly, and
        // this dialog stays open underneath it.
        DialogManager.getInstance().addDialog(mPrivacyAgreementDialog);
        DialogManager.getInstance().showDialogs();
    }

    /**
     * Back is ignored, so the user has to choose agree or reject.
     */
    @Override
    public void onBackPressed() {
    }
}
