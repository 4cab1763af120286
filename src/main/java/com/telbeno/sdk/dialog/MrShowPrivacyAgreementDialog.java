/*
 * Full-screen translucent dialog whose layout and views are found by resource name through
 * ResourceUtil; it puts the title in a TextView and loads the given url in a WebView.
 */
package com.telbeno.sdk.dialog;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.telbeno.sdk.utils.ResourceUtil;

/**
 * 协议内容: shows an agreement page (user agreement or privacy policy) under its title.
 */
public class MrShowPrivacyAgreementDialog extends MrBaseDialog {

    public MrShowPrivacyAgreementDialog(Activity act, String title, String url) {
        super(act, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        // The layout and the ids below are looked up by name, so these names must exist as
        // resources or findViewById returns null.
        setContentView(ResourceUtil.getLayoutIdentifier(act, "telbeno_show_privacy_agreement"));
        ((TextView) findViewById(ResourceUtil.getIdIdentifier(act, "tv_agreement_title"))).setText(title);
        WebView webView = (WebView) findViewById(ResourceUtil.getIdIdentifier(act, "wv_agreement_content"));
        // A plain WebViewClient keeps followed links inside this WebView instead of handing them
        // to a browser.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(url);
        findViewById(ResourceUtil.getIdIdentifier(act, "btn_agreement_close"))
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismiss();
                    }
                });
    }
}
