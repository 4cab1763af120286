/*
 * Part of the platform server stand-in (see PlatformServer): the sign-in endpoints (login by
 * password, SMS code, token or as a guest; register; SMS codes; find password; terms; bind phone;
 * switch by phone; real name; notices; login activation) and the accounts behind them,
 * kept in memory. Each SMS code "sent" is printed, so a person running the example can type it;
 * tests read it from codes.
 */
package com.telbeno.platform;

import static com.telbeno.platform.PlatformServer.data;
import static com.telbeno.platform.PlatformServer.require;

import com.telbeno.sdk.config.MrConstants;

import org.json.JSONArray;
import org.json.JSONObject;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class AccountEndpoints {
    /** An account the platform knows. A guest has no username until it binds a phone. */
    public static class Account {
        public final String uid;
        public volatile String username;
        public volatile String password;
        public volatile String phone = "";
        public volatile String token = "";
        /** Real name and id card number, "" until verified. */
        public volatile String fullname = "";
        public volatile String idcard = "";
        final String guestDevice;

        Account(String uid, String username, String password, String guestDevice) {
            this.uid = uid;
            this.username = username;
            this.password = password;
            this.guestDevice = guestDevice;
        }
    }

    /** Accounts by uid. */
    public final Map<String, Account> accounts = new ConcurrentHashMap<String, Account>();
    /** SMS codes sent and not yet used, by phone. */
    public final Map<String, String> codes = new ConcurrentHashMap<String, String>();
    /** Notices handed out after login, each {"title":..,"content":..}. */
    public final List<JSONObject> notices = Collections.synchronizedList(new ArrayList<JSONObject>());
    /** Device ids whose first login was activated, in order. */
    public final List<String> loginActivations = Collections.synchronizedList(new ArrayList<String>());
    /** The terms the protocol endpoint serves. */
    public volatile String terms = "欢迎使用本平台。注册或登录即表示您同意遵守本协议及平台的各项规则。";

    private final SecureRandom random = new SecureRandom();
    private int nextUid = 100001;

    AccountEndpoints(PlatformServer server) {
        server.on("/api/sdk/", "user", "login", params -> {
            String type = String.valueOf(params.get("type"));
            Account account;
            if (type.equals("account")) {
                require(params, "username", "password");
                account = byUsername(params.get("username"));
                if (account == null) {
                    throw new PlatformServer.Refusal(MrConstants.E_ACCOUNT_NO_EXIST, "账号不存在");
                }
                if (!account.password.equals(params.get("password"))) {
                    throw new PlatformServer.Refusal(MrConstants.E_PASSWORD_ERROR, "密码错误");
                }
            } else if (type.equals("phone")) {
                account = byPhone(checkCode(params));
            } else if (type.equals("token")) {
                account = byToken(params.get("token"));
            } else if (type.equals("guest")) {
                require(params, "deviceid");
                account = guest(params.get("deviceid"));
                if (account == null) {
                    account = add(new Account(newUid(), "", "", params.get("deviceid")));
                    return login(account, true);
                }
            } else {
                throw new PlatformServer.Refusal(109, "未知的登录方式");
            }
            return login(account, false);
        });
        server.on("/api/sdk/", "user", "register", params -> {
            String password = params.get("password");
            Account account;
            if (params.containsKey("phone")) {
                String phone = checkPhone(params.get("phone"));
                if (byPhone(phone, false) != null) {
                    throw new PlatformServer.Refusal(MrConstants.E_PHONE_EXIST, "手机号码已存在");
                }
                checkPassword(password);
                checkCode(params);
                account = new Account(newUid(), phone, password, null);
                account.phone = phone;
            } else {
                require(params, "username", "password");
                String username = params.get("username");
                if (!username.matches("[A-Za-z0-9_]{4,20}")) {
                    throw new PlatformServer.Refusal(MrConstants.E_ACCOUNT_FORMAT, "账号格式错误（4-20位字母、数字或下划线）");
                }
                if (byUsername(username) != null) {
                    throw new PlatformServer.Refusal(MrConstants.E_ACCOUNT_EXIST, "账号已存在");
                }
                account = new Account(newUid(), username, checkPassword(password), null);
            }
            return login(add(account), true);
        });
        server.on("/api/sdk/", "user", "send", params -> {
            sendCode(checkPhone(params.get("phone")));
            return data();
        });
        server.on("/api/sdk/", "user", "findpsw", params -> {
            String password = checkPassword(params.get("password"));
            Account account = byPhone(checkCode(params));
            account.password = password;
            return data("username", account.username);
        });
        server.on("/api/sdk/", "user", "protocol", params -> data("title", "用户协议", "content", terms));
        server.on("/api/sdk/", "extend", "bindPhoneCode", params -> {
            String phone = checkPhone(params.get("phone"));
            if (byPhone(phone, false) != null) {
                throw new PlatformServer.Refusal(MrConstants.E_CURRENT_PHONE_ALREADY_BOUND, "当前手机已绑定");
            }
            sendCode(phone);
            return data();
        });
        server.on("/api/sdk/", "user", "bind", params -> {
            Account account = byToken(params.get("token"));
            if (!account.phone.isEmpty()) {
                throw new PlatformServer.Refusal(MrConstants.E_CURRENT_ACCOUNT_ALREADY_BOUND, "当前账户已绑定");
            }
            String phone = checkPhone(params.get("phone"));
            if (byPhone(phone, false) != null) {
                throw new PlatformServer.Refusal(MrConstants.E_CURRENT_PHONE_ALREADY_BOUND, "当前手机已绑定");
            }
            // A guest names its account by the phone and sets a password as it binds.
            String password = account.username.isEmpty() ? checkPassword(params.get("password")) : null;
            checkCode(params);
            account.phone = phone;
            if (password != null) {
                account.username = phone;
                account.password = password;
            }
            return data("uid", account.uid, "username", account.username, "phone", phone);
        });
        server.on("/api/sdk/", "extend", "getBindPhone", params -> login(byPhone(checkCode(params)), false));
        server.on("/api/sdk/", "extend", "realname_state", params -> {
            require(params, "uid");
            Account account = accounts.get(params.get("uid"));
            if (account == null) {
                throw new PlatformServer.Refusal(MrConstants.E_ACCOUNT_NO_EXIST, "账号不存在");
            }
            return data("state", account.fullname.isEmpty() ? 0 : 1);
        });
        server.on("/api/sdk/", "extend", "realname", params -> {
            Account account = byToken(params.get("token"));
            require(params, "fullname", "idcardnum");
            if (!params.get("idcardnum").matches("\\d{17}[\\dXx]")) {
                throw new PlatformServer.Refusal(101, "身份证号格式错误");
            }
            account.fullname = params.get("fullname");
            account.idcard = params.get("idcardnum");
            return data();
        });
        server.on("/api/sdk/", "extend", "notice", params -> {
            require(params, "uid");
            synchronized (notices) {
                return data("list", new JSONArray(notices));
            }
        });
        server.on("/api/sdk/", "user", "activateLogin", params -> {
            require(params, "deviceid");
            loginActivations.add(params.get("deviceid"));
            return data();
        });
    }

    /** Adds an account with a username, as registering does (phone "" for none). */
    public Account add(String username, String password, String phone) {
        Account account = new Account(newUid(), username, password, null);
        account.phone = phone;
        return add(account);
    }

    /** The account with this username, or null. */
    public Account byUsername(String username) {
        for (Account account : accounts.values()) {
            if (!account.username.isEmpty() && account.username.equals(username)) {
                return account;
            }
        }
        return null;
    }

    private Account add(Account account) {
        accounts.put(account.uid, account);
        return account;
    }

    private synchronized String newUid() {
        return String.valueOf(nextUid++);
    }

    private Account guest(String device) {
        for (Account account : accounts.values()) {
            if (device.equals(account.guestDevice)) {
                return account;
            }
        }
        return null;
    }

    private Account byPhone(String phone) throws PlatformServer.Refusal {
        return byPhone(phone, true);
    }

    private Account byPhone(String phone, boolean required) throws PlatformServer.Refusal {
        for (Account account : accounts.values()) {
            if (account.phone.equals(phone)) {
                return account;
            }
        }
        if (required) {
            throw new PlatformServer.Refusal(MrConstants.E_PHONE_NO_EXIST, "手机号不存在");
        }
        return null;
    }

    private Account byToken(String token) throws PlatformServer.Refusal {
        for (Account account : accounts.values()) {
            if (!account.token.isEmpty() && account.token.equals(token)) {
                return account;
            }
        }
        throw new PlatformServer.Refusal(MrConstants.E_TOKEN_ERROR, "无效的token");
    }

    /** Signs the account in with a new token: the login data the SDK parses. */
    private static JSONObject login(Account account, boolean isNew) {
        account.token = UUID.randomUUID().toString().replace("-", "");
        String time = String.valueOf(System.currentTimeMillis() / 1000);
        String vsign;
        try {
            vsign = String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5")
                    .digest((account.uid + account.token + time).getBytes("UTF-8"))));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        String usertype = account.guestDevice != null && account.username.isEmpty() ? "guest" : "account";
        return data("uid", account.uid, "token", account.token, "time", time, "vsign", vsign,
                "username", account.username, "usertype", usertype, "isnew", isNew ? 1 : 0,
                "phone", account.phone);
    }

    private void sendCode(String phone) {
        String code = String.format("%06d", random.nextInt(1000000));
        codes.put(phone, code);
        System.out.println("[platform] SMS code for " + phone + ": " + code);
    }

    /** Uses up the SMS code sent to the request's phone; answers the phone. */
    private String checkCode(Map<String, String> params) throws PlatformServer.Refusal {
        require(params, "phone", "code");
        String phone = params.get("phone");
        if (!params.get("code").equals(codes.get(phone))) {
            throw new PlatformServer.Refusal(MrConstants.E_CODE_ERROR, "验证码错误");
        }
        codes.remove(phone);
        return phone;
    }

    private static String checkPhone(String phone) throws PlatformServer.Refusal {
        if (phone == null || !phone.matches("1\\d{10}")) {
            throw new PlatformServer.Refusal(MrConstants.E_PHONE_FORMAT, "手机号格式不正确");
        }
        return phone;
    }

    private static String checkPassword(String password) throws PlatformServer.Refusal {
        if (password == null || password.length() < 6 || password.length() > 20) {
            throw new PlatformServer.Refusal(MrConstants.E_PASSWORD_FORMAT, "密码格式错误（6-20位）");
        }
        return password;
    }
}
