/*
 * Shows a web page in one shared fullscreen dialog built from the dialog_webview layout. LoadUrl
 * creates the dialog on first use and stores the url and the headers parsed from a JSON object
 * string. If the dialog is already showing it loads at once; otherwise it shows the dialog and the
 * show listener loads the stored url. Dismissing, through Close or the back button, replaces the
 * page with an empty document. Links with the weixin scheme are handed to the system as a view
 * intent instead of being loaded in the view.
 */
package com.taltarex.unity.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;

import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.taltarex.unity.R;
import com.taltarex.unity.YLActivity;
import com.taltarex.unity.util.Logger;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class WebViewDialog extends Dialog {
    /**
     * Single instance shared by all static calls, so the page view and its settings persist
     * between loads.
     */
    private static WebViewDialog dialog;

    private Context context;
    private View rootView;
    private WebView webView;
    private Button button;

    private String url;
    private HashMap<String, String> headers;

    /**
     * The views are built here rather than in onCreate, so LoadUrl can reach webView before the
     * dialog has ever been shown.
     */
    public WebViewDialog(Context context) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        this.context = context;
        InitWebView();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(rootView, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    public static void LoadUrl(String url, String headers) throws JSONException {
        if (dialog == null)
            dialog = new WebViewDialog(YLActivity.GetInstance());

        dialog.url = url;
        // Cleared first so headers from a previous call are never reused when this call passes
        // none.
        dialog.headers = null;
        if (headers != null && !headers.equals("")) {
            // Only a JSON object is accepted. For example, {"Token":"abc"} becomes a one-entry
            // map. Malformed text throws JSONException, and any other JSON value throws
            // ClassCastException from the cast.
            JSONObject jsonObject = (JSONObject) new JSONTokener(headers).nextValue();
            Iterator<String> keys = jsonObject.keys();
            dialog.headers = new HashMap<>();
            while (keys.hasNext()) {
                String key = keys.next();
                // getString coerces non-string values, so {"Id":5} stores "5".
                dialog.headers.put(key, jsonObject.getString(key));
            }
        }
        // A dialog already showing fires no show listener, so it loads the new url itself.
        if (dialog.isShowing())
            dialog.webView.loadUrl(url, dialog.headers);
        else
            dialog.show();
    }

    /**
     * Does nothing before the first LoadUrl.
     */
    public static void Close() {
        if (dialog == null)
            return;
        dialog.dismiss();
    }

    private void InitWebView() {
        rootView = LayoutInflater.from(context).inflate(R.layout.dialog_webview, null);
        webView = (WebView) rootView.findViewById(R.id.webview_content);
        button = (Button) rootView.findViewById(R.id.btn_back);

        // WebView: Enable HTML5 support
        WebSettings webSettings = webView.getSettings();

        // File access stays on, but the two JELLY_BEAN settings below stop pages loaded from file
        // URLs from reading other files or other origins.
        webSettings.setAllowFileAccess(true);

        // WebView: Enable HTML5-supported application cache
        webSettings.setAppCacheEnabled(true);

        // WebView: Enable HTML5-supported Local Storage API
        webSettings.setDomStorageEnabled(true);

        // WebView: Enable HTML5-supported Web SQL Database API
        webSettings.setDatabaseEnabled(true);

        // Javascript
        webSettings.setJavaScriptEnabled(true);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            webSettings.setAllowFileAccessFromFileURLs(false);
            webSettings.setAllowUniversalAccessFromFileURLs(false);
        }

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                try {
                    if (url.startsWith("weixin:")) {
                        Uri uri = Uri.parse(url);
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        YLActivity.GetInstance().startActivity(intent);
                        return true;
                    }
                } catch (Exception ex) {
                    // If starting the activity throws, for example because no app handles the
                    // scheme, the error is logged. The method then returns false, so the view
                    // tries the url normally.
                    Logger.Error("WebViewDialog error: " + ex.getLocalizedMessage());
                }
                return false;
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, WebResourceRequest webResourceRequest) {
                try {
                    Uri uri = webResourceRequest.getUrl();
                    if ("weixin".equals(uri.getScheme())) {
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        YLActivity.GetInstance().startActivity(intent);
                        return true;
                    }
                } catch (Exception ex) {
                    Logger.Error("WebViewDialog error: " + ex.getLocalizedMessage());
                }
                return false;
            }

            // Returning null in both overloads leaves every request to normal network loading.
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView webView, String url) {
                return null;
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView webView, WebResourceRequest webResourceRequest) {
                return null;
            }
        });

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WebViewDialog.this.dismiss();
            }
        });

        this.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Loading an empty document drops the old page, so it is not shown again when the
                // dialog reopens.
                webView.loadData("<html><body></body></html>", "text/html", null);
            }
        });

        this.setOnShowListener(new OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                // Reads the url and headers that LoadUrl set just before calling show.
                webView.loadUrl(url, headers);
            }
        });
    }
}
