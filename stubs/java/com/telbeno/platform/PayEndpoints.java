/*
 * Part of the platform server stand-in (see PlatformServer): pay and channel sign-in. Keeps a
 * small product catalogue, the orders placed (unpaid until a test's own call, setPaid, sets one
 * paid), the web pay page, pay result reports, the order state polls, the ad-callback status and
 * the channel accounts (one uid per channel openid).
 */
package com.telbeno.platform;

import static com.telbeno.platform.PlatformServer.data;

import com.telbeno.sdk.config.MrConstants;

import java.security.MessageDigest;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public class PayEndpoints {
    /** The pay method /api3/pay/?ac=payStatus names: 0 channel pay, 1 YSDK dialog, 2 web pay. */
    public volatile int payStatus;

    private final Map<String, Object[]> products = new HashMap<String, Object[]>();
    private final Map<String, Order> orders = new LinkedHashMap<String, Order>();
    private final Map<String, String> channelUids = new HashMap<String, String>();
    private int sequence;

    private static class Order {
        String uid;
        int price;
        String productName;
        boolean paid;
        boolean resultReported;
        boolean adCallbackDone;
    }

    PayEndpoints(PlatformServer server) {
        products.put("p1", new Object[]{"60钻石", 6});
        products.put("p2", new Object[]{"300钻石", 30});
        server.on("/api3/pay/", null, "payStatus", p -> data("paystatus", payStatus));
        server.on("/api3/pay/", null, null, this::placeOrder);
        server.on("/payment/", null, "sdkOrder", this::placeOrder);
        server.on("/phalapi/", null, null, this::payPage);
        server.on("/payment/", null, "sdkResponse", this::orderState);
        server.on("/api/sdk/", "extend", "orderState", this::orderState);
        server.on("/api3/pay/", null, "payResult", p -> {
            order(null, p.get("cno")).resultReported = true;
            return data();
        });
        server.on("/api/sdk/", "extend", "isAdCallback", this::adCallback);
        server.on("/api3/user/", null, "thirdLogin", p -> channelLogin(p.get("logintype"), p.get("openid")));
        server.on("/api3/user/", null, "channelLogin", p -> channelLogin("channel", p.get("check_data")));
    }

    /** A test's own call: the order's buyer has paid it. */
    public synchronized void setPaid(String cno) {
        orders.get(cno).paid = true;
    }

    /** The last order placed, or null. */
    public synchronized String lastCno() {
        String last = null;
        for (String cno : orders.keySet()) {
            last = cno;
        }
        return last;
    }

    /** Whether a pay result was reported for the order. */
    public synchronized boolean resultReported(String cno) {
        return orders.get(cno).resultReported;
    }

    private synchronized Object placeOrder(Map<String, String> p) throws PlatformServer.Refusal {
        if (empty(p.get("uid"))) {
            throw new PlatformServer.Refusal(MrConstants.E_PLACE_ORDER_ERROR, "用户未登录");
        }
        Object[] product = products.get(p.get("productid"));
        if (product == null) {
            throw new PlatformServer.Refusal(MrConstants.E_QUERY_ITEM_ERROR, "商品不存在");
        }
        Order order = new Order();
        order.uid = p.get("uid");
        order.productName = (String) product[0];
        order.price = (Integer) product[1];
        String cno = "MR" + (1000000 + ++sequence);
        orders.put(cno, order);
        return data("cno", cno, "price", String.valueOf(order.price), "productName", order.productName);
    }

    /** The order's state (1: paid) and price. */
    private synchronized Object orderState(Map<String, String> p) throws PlatformServer.Refusal {
        Order order = order(p.get("uid"), p.get("cno"));
        return data("state", order.paid ? 1 : 0, "price", order.price);
    }

    /** The cashier page: a pay app link, and the return link the SDK waits for. */
    private synchronized Object payPage(Map<String, String> p) throws PlatformServer.Refusal {
        String cno = p.get("cno");
        Order order = order(p.get("uid"), cno);
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>收银台</title></head><body>"
                + "<p>订单 " + cno + "</p><p>" + order.productName + " ￥" + order.price + "</p>"
                + "<p>支付方式 " + p.get("paytype") + "</p>"
                + "<p><a href=\"alipays://platformapi/startapp?cno=" + cno + "\">支付宝支付</a></p>"
                + "<p><a href=\"?ac=return&cno=" + cno + "\">完成</a></p></body></html>";
    }

    /** Answers whether the ad callback ran for the order; for a paid order it runs now. */
    private synchronized Object adCallback(Map<String, String> p) throws PlatformServer.Refusal {
        Order order = order(p.get("userId"), p.get("orderId"));
        Object data = data("status", order.adCallbackDone ? 1 : 0);
        order.adCallbackDone = order.paid;
        return data;
    }

    private synchronized Object channelLogin(String loginType, String openId) throws PlatformServer.Refusal {
        if (empty(openId)) {
            throw new PlatformServer.Refusal(MrConstants.E_ACCOUNT_OR_PASSWORD_NULL, "账号为空");
        }
        boolean isNew = !channelUids.containsKey(openId);
        if (isNew) {
            channelUids.put(openId, String.valueOf(900000 + channelUids.size() + 1));
        }
        String uid = channelUids.get(openId);
        String token = UUID.randomUUID().toString().replace("-", "");
        String time = String.valueOf(System.currentTimeMillis() / 1000);
        return data("uid", uid, "token", token, "time", time, "vsign", md5(uid + token + time),
                "username", loginType + "_" + uid, "usertype", loginType, "isnew", isNew ? 1 : 0);
    }

    /** The order with this cno; when uid is given it must be the order's buyer. */
    private synchronized Order order(String uid, String cno) throws PlatformServer.Refusal {
        Order order = orders.get(cno);
        if (order == null || (uid != null && !uid.equals(order.uid))) {
            throw new PlatformServer.Refusal(MrConstants.E_PAY_ERROR, "订单不存在");
        }
        return order;
    }

    private static boolean empty(String s) {
        return s == null || s.isEmpty();
    }

    private static String md5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
