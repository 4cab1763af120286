/*
 * Customer-service dialog that renders an inline HTML page in a WebView. The page's script
 * configures a chat widget with the player's id, name, game name, server, role and the given
 * payment total, then opens it. Values come from SharedPreferenceUtil, the app's string resources
 * and the cached login role. They are escaped before being formatted into the page's JavaScript
 * string literals. All setup happens in the constructor; the close icon only dismisses.
 */
package com.telbeno.sdk.dialog;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.telbeno.sdk.entity.MrRoleEntity;
import com.telbeno.sdk.handler.DataCacheHandler;
import com.telbeno.sdk.utils.ResourceUtil;
import com.telbeno.sdk.utils.SharedPreferenceUtil;

import java.util.Formatter;

public class MrCustomerServiceDialog extends MrBaseDialog{

    private Activity mAct;

    public MrCustomerServiceDialog(@NonNull Activity act, int themeId, String money) {
        super(act, themeId);
        mAct = act;
        setContentView(ResourceUtil.getLayoutIdentifier(mAct, "telbeno_customer_service_view"));

        ImageView closeIv = findViewById(ResourceUtil.getIdIdentifier(mAct, "telbeno_close"));
        closeIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        WebView customUsWebView = findViewById(ResourceUtil.getIdIdentifier(mAct, "telbeno_contact_us_webview"));
        WebSettings mWebSettings = customUsWebView.getSettings();
        // JavaScript and DOM storage let the page's script load and run the widget; a plain
        // WebViewClient keeps navigation inside this WebView instead of handing links to a
        // browser.
        mWebSettings.setJavaScriptEnabled(true);
        mWebSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        mWebSettings.setDomStorageEnabled(true);
        customUsWebView.setWebViewClient(new WebViewClient());

        Formatter formatter = new Formatter();

        String uid = SharedPreferenceUtil.getUserId(mAct);
        String username = SharedPreferenceUtil.getUsername(mAct);
        // An empty stored name is replaced by a guest label, so the widget never gets an empty
        // name.
        if (username.equals("")) {
            username = "游客";
        } else {
            username = SharedPreferenceUtil.getUsername(mAct);
        }
        // Email and mobile are always sent as empty strings.
        String email = "";
        String tel = "";

        String gamename = ResourceUtil.findStringByName(mAct, "app_name");
        String serverid = "";
        String rolename = "";
        final MrRoleEntity mrRoleEntity = DataCacheHandler.getLoginRoleInfo();
        // When no role is cached, server id and role name stay empty strings.
        if (mrRoleEntity != null) {
            serverid = mrRoleEntity.getServerId();
            rolename = mrRoleEntity.getRoleName();
        }
        String totalpay = money;


        // The eight %s slots are filled in order: uid, name, email, mobile, then the four data
        // values gamename, serverid, rolename and totalpay.
        formatter.format("<!DOCTYPE html>\n" +
                "<html>\n" +
                "    <head>\n" +
                "        <meta charset=\"utf-8\">\n" +
                "        <title>Web访客接入</title>\n" +
                "    </head>\n" +
                "    <body>\n" +
                "        <script src=\"/script/YOUR_QIYU_APP_KEY.js\"\n" +
                "            charset=\"utf-8\"></script>\n" +
                "        <script type=\"text/javascript\">\n" +
                "            ysf.on({\n" +
                "                'onload': function(){\n" +
                "                    ysf.config({\n" +
                "                       uid:\"%s\",\n" +
                "                       name:\"%s\",\n" +
                "                       email:\"%s\",\n" +
                "                       mobile:\"%s\",\n" +
                "                       data:JSON.stringify([{\"index\":0, \"key\":\"gamename\", \"label\":\"游戏名\", \"value\":\"%s\"},\n" +
                "                           {\"index\":1, \"key\":\"serverid\", \"label\":\"服务器ID\", \"value\":\"%s\"},\n" +
                "                           {\"index\":2, \"key\":\"rolename\", \"label\":\"角色名\", \"value\":\"%s\"},\n" +
                "                           {\"index\":3, \"key\":\"totalpay\", \"label\":\"充值总额\", \"value\":\"%s\"}]),\n" +
                "                       success: function(){\n" +
                "                           ysf.open();\n" +
                "                       },\n" +
                "                       error: function(){\n" +
                "                       }\n" +
                "                   });\n" +
                "                }\n" +
                "            })\n" +
                "        </script>\n" +
                "    </body>\n" +
                "</html>\n",
                escapeForScript(uid), escapeForScript(username), email, tel, escapeForScript(gamename),
                escapeForScript(serverid), escapeForScript(rolename), escapeForScript(totalpay));
        // The base URL gives the inline page an origin, so the relative script path in the page
        // resolves against that host.
        customUsWebView.loadDataWithBaseURL("https://qiyukf.com", formatter.toString(), "text/html", "utf-8",
                null);
    }

    // 转义后再放入页面脚本的字符串字面量中
    private static String escapeForScript(String value) {
        // A null value stays null, which Formatter then writes as the text null.
        if (value == null) {
            return null;
        }
        return value.replace("\\", "\\\\").replace("\"", "\\\"").replace("'", "\\'")
                .replace("<", "\\u003c").replace(">", "\\u003e")
                .replace("\n", "\\n").replace("\r", "\\r");
    }
}
