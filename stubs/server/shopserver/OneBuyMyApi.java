/*
 * Part of the shop server stand-in: one-buy for the logged-in user, over OneBuyApi's rounds.
 * ApiOneBuy checkPay, saveOrder, payOrder, payReturn, oneBuyCharge; ApiOneBuyMy myJoinRecords,
 * myAwardRecords, myAwardOrderInfo, saveOrderAddrInfo, confirmAddress, verifyGoods, saveResale,
 * publishPosts, myMessages; the show-order image upload (/mall/myagent/upload.php, multipart).
 * Billing is not rebuilt: payOrder and oneBuyCharge hand out what the channel needs but pay
 * nothing, so an order stays unpaid (payReturn refuses it as not paid yet) until a test's own
 * call marks it paid (markPaid), which joins the round and hands out its codes. The
 * shop's side of a prize (shipping) is a test's own call too (ship).
 */
package shopserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

public class OneBuyMyApi {

    static final String SALT = "YOUR_SIGN_SALT";

    /** A one-buy order: shares of a round, unpaid until a test marks it paid. */
    public static class Order {
        public String id, authorid, paychannel;
        public Users.User user;
        public OneBuyApi.Round round;
        public int buynum;
        public long time;
        public boolean paid;
        /** Set when paid: 0 codes handed out, 1 the round was full, 3 too few codes left. */
        public int returnType = 1;
        public OneBuyApi.Join join;
    }

    /** A recharge order (never paid). */
    public static class Charge {
        public String id, authorid, paychannel;
        public double amount;
    }

    /** The prize of a won round: its delivery or resale. */
    public static class Award {
        public String id, orderid;
        public OneBuyApi.Round round;
        /** 0 waiting to ship, 1 shipped, 2 received. */
        public int state;
        public String linkman = "", linkphone = "", address = "", kdcompany = "", kdno = "", sendtime = "",
                finishtime = "";
        public boolean addressConfirmed, resale;
        public String saleprice, content, pics;
        /** When the show-order was posted. */
        public long posttime;
    }

    /** A message to one user (MessageEnitity). */
    public static class Message {
        public String title, content, listid = "", orderid = "";
        public int type;
        public long time;
    }

    private final ShopServer server;
    private final OneBuyApi oneBuy;
    private final Users users;
    private final Catalogue catalogue;
    public final Map<String, Order> orders = new LinkedHashMap<String, Order>();
    public final List<Charge> charges = new ArrayList<Charge>();
    /** Round id -> its prize. */
    public final Map<String, Award> awards = new LinkedHashMap<String, Award>();
    private final Map<String, List<Message>> messages = new HashMap<String, List<Message>>();
    /** The images uploaded for show-orders, oldest first. */
    public final List<byte[]> uploads = new ArrayList<byte[]>();

    public OneBuyMyApi(ShopServer server) {
        this.server = server;
        oneBuy = server.part(OneBuyApi.class);
        users = server.part(Users.class);
        catalogue = server.part(Catalogue.class);
        WalletApi wallet = server.part(WalletApi.class);
        BankCardApi cards = server.part(BankCardApi.class);

        server.on("ApiOneBuy.checkPay", call -> {
            Users.User user = users.require(call);
            OneBuyApi.Round round = oneBuy.round(call.need("onebuylist_id"));
            JsonObject body = check(round, buynum(call));
            body.addProperty("wallet_set", wallet.payPassword(user.authorid) == null ? 0 : 1);
            body.addProperty("wallet_money", wallet.balance(user.authorid));
            body.addProperty("frwallet_money", 0);
            body.addProperty("fenrun", 0);
            return body;
        });
        server.on("ApiOneBuy.saveOrder", call -> {
            Users.User user = users.require(call);
            OneBuyApi.Round round = oneBuy.round(call.need("onebuylist_id"));
            int buynum = buynum(call);
            JsonObject body = check(round, buynum);
            if (body.get("check_type").getAsInt() == 1) {
                Order order = new Order();
                order.id = "OB" + (orders.size() + 1);
                order.authorid = user.authorid;
                order.user = user;
                order.round = round;
                order.buynum = buynum;
                order.time = System.currentTimeMillis();
                orders.put(order.id, order);
                body.addProperty("onebuyorder_id", order.id);
            }
            return body;
        });
        server.on("ApiOneBuy.payOrder", call -> {
            Users.User user = users.require(call);
            Order order = order(user, call.need("orderid"));
            if (!md5(order.id + user.authorid + SALT).equalsIgnoreCase(call.need("security"))) {
                throw new ShopServer.ApiError("签名错误");
            }
            if (order.paid) {
                throw new ShopServer.ApiError("订单已支付");
            }
            String channel = call.need("paychannel");
            if (channel.equals("wallet") && wallet.balance(user.authorid) < order.buynum) {
                throw new ShopServer.ApiError("钱包余额不足");
            }
            if (channel.equals("fenrun")) {
                throw new ShopServer.ApiError("可预支额度不足");
            }
            order.paychannel = channel;
            return payment(channel, order.id, order.buynum, "一元点购 " + order.round.goods.name);
        });
        server.on("ApiOneBuy.payReturn", call -> {
            Order order = order(users.require(call), call.need("onebuyorder_id"));
            if (!order.paid) {
                throw new ShopServer.ApiError("订单尚未支付");
            }
            OneBuyApi.Round round = order.round;
            JsonObject body = new JsonObject();
            body.addProperty("return_type", order.returnType);
            body.addProperty("name", round.goods.name);
            body.addProperty("index", String.valueOf(round.index));
            body.addProperty("buynum", String.valueOf(order.buynum));
            body.addProperty("paymoney", String.valueOf(order.buynum));
            body.addProperty("backnum", order.join == null ? String.valueOf(order.buynum) : "0");
            long time = order.join != null ? order.join.time : order.time;
            body.addProperty("createdate", OneBuyApi.format("yyyy-MM-dd HH:mm:ss", time));
            body.addProperty("createdatems", OneBuyApi.format("SSS", time));
            JsonArray codes = new JsonArray();
            if (order.join != null) {
                for (Long code : order.join.codes) {
                    codes.add(String.valueOf(code));
                }
            }
            body.add("onebuycode", codes);
            body.addProperty("next_onebuylist_id", round.goods.current.id);
            return body;
        });
        server.on("ApiOneBuy.oneBuyCharge", call -> {
            Users.User user = users.require(call);
            double amount;
            try {
                amount = Double.parseDouble(call.need("chargeamount"));
            } catch (NumberFormatException e) {
                throw new ShopServer.ApiError(2, "参数错误:chargeamount");
            }
            if (amount < 1 || amount > 100000) {
                throw new ShopServer.ApiError("充值金额须在1到100000元之间");
            }
            Charge charge = new Charge();
            charge.id = "CZ" + (charges.size() + 1);
            charge.authorid = user.authorid;
            charge.amount = amount;
            charge.paychannel = call.need("paychannel");
            JsonObject body = payment(charge.paychannel, charge.id, amount, "一元购钱包充值");
            charges.add(charge);
            return body;
        });

        // the rounds the user joined, the last joined first: 99 all, 0 not revealed yet, 1 revealed
        server.on("ApiOneBuyMy.myJoinRecords", call -> {
            String authorid = users.require(call).authorid;
            String openstate = call.need("openstate");
            List<OneBuyApi.Round> list = new ArrayList<OneBuyApi.Round>();
            for (int i = oneBuy.joins.size() - 1; i >= 0; i--) {
                OneBuyApi.Join j = oneBuy.joins.get(i);
                boolean revealed = j.round.revealed();
                if (j.authorid.equals(authorid) && !list.contains(j.round) && (openstate.equals("99")
                        || openstate.equals("0") && !revealed || openstate.equals("1") && revealed)) {
                    list.add(j.round);
                }
            }
            JsonArray array = new JsonArray();
            for (OneBuyApi.Round r : OneBuyApi.page(list, call)) {
                array.add(oneBuy.joinedItem(r, authorid));
            }
            JsonObject body = new JsonObject();
            body.add("joinrecords", array);
            return body;
        });
        // the user's prizes, the last revealed first
        server.on("ApiOneBuyMy.myAwardRecords", call -> {
            String authorid = users.require(call).authorid;
            JsonArray array = new JsonArray();
            for (Award award : OneBuyApi.page(awardsOf(authorid), call)) {
                JsonObject o = oneBuy.roundItem(award.round);
                o.addProperty("awardid", award.id);
                o.addProperty("shareImg", shareImg(award.round));
                o.addProperty("order_state", orderState(award));
                array.add(o);
            }
            JsonObject body = new JsonObject();
            body.add("awardrecords", array);
            return body;
        });
        server.on("ApiOneBuyMy.myAwardOrderInfo", call -> {
            Award award = award(users.require(call), call.need("listid"));
            OneBuyApi.Round r = award.round;
            JsonObject o = new JsonObject();
            o.addProperty("fd_onebuylist_id", r.id);
            o.addProperty("fd_onebuylist_opentime", OneBuyApi.format("yyyy-MM-dd HH:mm:ss", r.opentime));
            o.addProperty("opentime", r.opentime);
            o.addProperty("fd_onebuylist_mproid", r.goods.mproid);
            o.addProperty("fd_onebuylist_name", r.goods.name);
            o.addProperty("fd_onebuylist_index", r.index);
            o.addProperty("fd_onebuylist_totalnum", r.goods.totalnum);
            o.addProperty("fd_onebuylist_mybuynums", r.buynumOf(r.winner.authorid));
            o.addProperty("mpropic", catalogue.img(r.goods.pic));
            o.addProperty("shareImg", shareImg(r));
            o.addProperty("next_onebuylist_id", r.goods.current.id);
            o.addProperty("fd_msku_cost", r.goods.totalnum);
            o.addProperty("fd_onebuyaward_id", award.id);
            o.addProperty("fd_onebuyaward_orderid", award.orderid);
            o.addProperty("fd_onebuyaward_authorid", r.winner.authorid);
            o.addProperty("fd_onebuyaward_state", award.state);
            o.addProperty("fd_onebuyaward_linkman", award.linkman);
            o.addProperty("fd_onebuyaward_linkphone", award.linkphone);
            o.addProperty("fd_onebuyaward_address", award.address);
            o.addProperty("fd_onebuyaward_addressconfirm", award.addressConfirmed ? 1 : 0);
            o.addProperty("fd_onebuyaward_kdcompany", award.kdcompany);
            o.addProperty("fd_onebuyaward_kdno", award.kdno);
            o.addProperty("fd_onebuyaward_sendtime", award.sendtime);
            o.addProperty("fd_onebuyaward_finishtime", award.finishtime);
            o.addProperty("fd_onebuyaward_ispost", r.posted ? 1 : 0);
            o.addProperty("fd_sale_status", award.resale ? 2 : 0);
            JsonObject body = new JsonObject();
            body.add("awardInfo", o);
            return body;
        });
        server.on("ApiOneBuyMy.saveOrderAddrInfo", call -> {
            Award award = waiting(awardBy(users.require(call), "orderid", call.need("orderid")));
            if (award.addressConfirmed) {
                throw new ShopServer.ApiError("地址已确认, 不能修改");
            }
            award.linkman = call.need("linkman");
            award.linkphone = call.need("linkphone");
            award.address = call.need("address");
            return new JsonObject();
        });
        server.on("ApiOneBuyMy.confirmAddress", call -> {
            Award award = waiting(award(users.require(call), call.need("listid")));
            if (award.address.isEmpty()) {
                throw new ShopServer.ApiError("请先填写收货地址");
            }
            award.addressConfirmed = true;
            return new JsonObject();
        });
        server.on("ApiOneBuyMy.verifyGoods", call -> {
            Award award = awardBy(users.require(call), "orderid", call.need("orderid"));
            if (award.state != 1) {
                throw new ShopServer.ApiError(award.state == 0 ? "商品尚未发货" : "已确认收货");
            }
            award.state = 2;
            award.finishtime = OneBuyApi.format("yyyy-MM-dd HH:mm:ss", System.currentTimeMillis());
            return new JsonObject();
        });
        server.on("ApiOneBuyMy.saveResale", call -> {
            Users.User user = users.require(call);
            Award award = waiting(awardBy(user, "awardid", call.need("awardid")));
            if (award.addressConfirmed) {
                throw new ShopServer.ApiError("地址已确认, 不能转卖");
            }
            if (System.currentTimeMillis() - award.round.opentime >= 72 * 3600 * 1000L) {
                throw new ShopServer.ApiError("已超过72小时, 不能转卖");
            }
            double price;
            try {
                price = Double.parseDouble(call.need("mproprice"));
            } catch (NumberFormatException e) {
                throw new ShopServer.ApiError(2, "参数错误:mproprice");
            }
            if (price <= 0 || price > award.round.goods.totalnum) {
                throw new ShopServer.ApiError("售价不可高于" + award.round.goods.totalnum + "元");
            }
            award.resale = true;
            award.saleprice = call.need("mproprice");
            JsonObject body = new JsonObject();
            body.addProperty("saveResult", "true");
            body.addProperty("bankno", cards.cardsOf(user.authorid).isEmpty() ? "false" : "true");
            return body;
        });
        server.on("ApiOneBuyMy.publishPosts", call -> {
            Award award = awardBy(users.require(call), "awardid", call.need("awardid"));
            if (award.round.posted) {
                throw new ShopServer.ApiError("已晒单");
            }
            String pics = call.opt("pics");
            if (pics == null || pics.replace(",", "").trim().isEmpty()) {
                throw new ShopServer.ApiError("至少上传一张图片");
            }
            award.content = call.opt("content");
            award.pics = pics;
            award.posttime = System.currentTimeMillis();
            award.round.posted = true;
            return new JsonObject();
        });
        // the user's messages, the last first
        server.on("ApiOneBuyMy.myMessages", call -> {
            Users.User user = users.require(call);
            awardsOf(user.authorid);
            List<Message> list = new ArrayList<Message>(messagesOf(user.authorid));
            Collections.reverse(list);
            JsonArray array = new JsonArray();
            for (Message m : OneBuyApi.page(list, call)) {
                JsonObject o = new JsonObject();
                o.addProperty("msgtitle", m.title);
                o.addProperty("msgcontent", m.content);
                o.addProperty("createdate", OneBuyApi.format("yyyy-MM-dd HH:mm", m.time));
                o.addProperty("msgcontenttype", m.type);
                o.addProperty("onebuy_listid", m.listid);
                o.addProperty("order_id", m.orderid);
                array.add(o);
            }
            JsonObject body = new JsonObject();
            body.add("messageResult", array);
            return body;
        });
        // a show-order image (multipart/form-data, field "file"), signed with time
        server.route("/mall/myagent/upload.php", (query, in) -> {
            Map<String, String> q = ShopServer.params(query);
            JsonObject reply = new JsonObject();
            byte[] image = filePart(in);
            if (!"publishPosts".equals(q.get("type")) || q.get("sign") == null
                    || !q.get("sign").equalsIgnoreCase(md5(q.get("time") + SALT))) {
                reply.addProperty("state", 0);
                reply.addProperty("msg", "签名错误");
            } else if (image == null || !isImage(image)) {
                reply.addProperty("state", 0);
                reply.addProperty("msg", "请上传图片");
            } else {
                uploads.add(image);
                reply.addProperty("state", 1);
                reply.addProperty("url", server.baseUrl() + "/upload/post" + uploads.size() + ".jpg");
            }
            return reply.toString();
        });
    }

    /** The uploaded show-order image an address's path names (/upload/postN.jpg), or null. */
    public byte[] upload(String path) {
        try {
            return uploads.get(Integer.parseInt(path.replaceAll("\\D", "")) - 1);
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** A test's own call: the order is paid; it joins its round and gets its codes if enough are left. */
    public synchronized void markPaid(String orderid) throws ShopServer.ApiError {
        Order order = orders.get(orderid);
        order.paid = true;
        if (order.round.closed()) {
            order.returnType = 1;
        } else if (order.buynum > order.round.left()) {
            order.returnType = 3;
        } else {
            order.join = oneBuy.join(order.round, order.authorid, order.user.mobile, order.user.logo, order.buynum);
            order.returnType = 0;
        }
    }

    /** A test's own call: the shop sends the prize of a round (its owner gets a message). */
    public synchronized void ship(String listid, String kdcompany, String kdno) {
        awardsOf(oneBuy.rounds.get(listid).winner.authorid);
        Award award = awards.get(listid);
        award.state = 1;
        award.kdcompany = kdcompany;
        award.kdno = kdno;
        award.sendtime = OneBuyApi.format("yyyy-MM-dd HH:mm:ss", System.currentTimeMillis());
        message(award.round.winner.authorid, 3, "发货通知",
                "您获得的第" + award.round.index + "期 " + award.round.goods.name + " 已发货", listid, "");
    }

    /** Adds a message for a user (other parts may post theirs: 10 upgrade, 20 order, 30 merchant). */
    public synchronized void message(String authorid, int type, String title, String content, String listid,
            String orderid) {
        Message m = new Message();
        m.type = type;
        m.title = title;
        m.content = content;
        m.listid = listid;
        m.orderid = orderid;
        m.time = System.currentTimeMillis();
        messagesOf(authorid).add(m);
    }

    private List<Message> messagesOf(String authorid) {
        List<Message> list = messages.get(authorid);
        if (list == null) {
            list = new ArrayList<Message>();
            messages.put(authorid, list);
        }
        return list;
    }

    private static int buynum(ShopServer.Call call) throws ShopServer.ApiError {
        try {
            int buynum = Integer.parseInt(call.need("buynum"));
            if (buynum >= 1) {
                return buynum;
            }
        } catch (NumberFormatException e) {
            // refused below
        }
        throw new ShopServer.ApiError(2, "参数错误:buynum");
    }

    /** check_type 1 go on, 3 the round is full (the goods' open round instead), 4 fewer shares left. */
    private static JsonObject check(OneBuyApi.Round round, int buynum) {
        JsonObject body = new JsonObject();
        int type = 1;
        if (round.closed()) {
            type = 3;
            body.addProperty("new_onebuylist_id", round.goods.current.id);
        } else if (buynum > round.left()) {
            type = 4;
        }
        body.addProperty("check_type", type);
        return body;
    }

    /** What a pay channel needs to pay an amount (nothing is paid). */
    private static JsonObject payment(String channel, String payno, double amount, String title)
            throws ShopServer.ApiError {
        JsonObject body = new JsonObject();
        if (channel.equals("wxpay")) {
            body.addProperty("appid", "YOUR_WEIXIN_APP_ID");
            body.addProperty("partnerid", "1000000000");
            body.addProperty("prepayid", "wx" + payno);
            body.addProperty("package", "Sign=WXPay");
            body.addProperty("noncestr", md5(payno).substring(0, 16));
            body.addProperty("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
            body.addProperty("sign", md5(payno + SALT));
        } else if (channel.equals("alipay")) {
            body.addProperty("title", title);
            body.addProperty("memo", title);
            body.addProperty("paymoney", amount);
            body.addProperty("payno", payno);
            body.addProperty("callbackurl", "http://pay.market.example/alipay/notify");
        } else if (!channel.equals("wallet")) {
            throw new ShopServer.ApiError(2, "参数错误:paychannel");
        }
        return body;
    }

    private Order order(Users.User user, String id) throws ShopServer.ApiError {
        Order order = orders.get(id);
        if (order == null || !order.authorid.equals(user.authorid)) {
            throw new ShopServer.ApiError("订单不存在");
        }
        return order;
    }

    /** The user's prizes (revealed rounds he won), the last first; a new one brings its win message. */
    private List<Award> awardsOf(String authorid) {
        List<Award> list = new ArrayList<Award>();
        for (OneBuyApi.Round r : oneBuy.revealed()) {
            if (r.winner.authorid.equals(authorid)) {
                Award award = awards.get(r.id);
                if (award == null) {
                    award = new Award();
                    award.round = r;
                    award.id = "A" + r.id;
                    award.orderid = "AO" + r.id;
                    awards.put(r.id, award);
                    message(authorid, 1, "中奖通知", "恭喜您获得第" + r.index + "期 " + r.goods.name, r.id, "");
                }
                list.add(0, award);
            }
        }
        return list;
    }

    private Award award(Users.User user, String listid) throws ShopServer.ApiError {
        return awardBy(user, "listid", listid);
    }

    /** One of the user's prizes by its round id (listid), award id or order id. */
    private Award awardBy(Users.User user, String field, String id) throws ShopServer.ApiError {
        for (Award award : awardsOf(user.authorid)) {
            String value = field.equals("listid") ? award.round.id : field.equals("awardid") ? award.id : award.orderid;
            if (value.equals(id)) {
                return award;
            }
        }
        throw new ShopServer.ApiError("奖品不存在");
    }

    /** The prize, still waiting to be shipped and not being resold. */
    private static Award waiting(Award award) throws ShopServer.ApiError {
        if (award.resale) {
            throw new ShopServer.ApiError("商品已转卖");
        }
        if (award.state != 0) {
            throw new ShopServer.ApiError("商品已发货");
        }
        return award;
    }

    private static String orderState(Award award) {
        if (award.resale) {
            return "转卖中";
        }
        return award.state == 0 ? "待发货" : award.state == 1 ? "已发货" : "已收货";
    }

    private String shareImg(OneBuyApi.Round r) {
        return catalogue.img("share_onebuy_" + r.id);
    }

    /** The bytes of the first file part of a multipart/form-data body, or null. */
    private static byte[] filePart(byte[] in) {
        String text = new String(in, StandardCharsets.ISO_8859_1);
        int start = text.indexOf("\r\n\r\n");
        if (!text.startsWith("--") || start < 0) {
            return null;
        }
        String boundary = "\r\n" + text.substring(0, text.indexOf("\r\n"));
        int end = text.indexOf(boundary, start);
        return end < 0 ? null : text.substring(start + 4, end).getBytes(StandardCharsets.ISO_8859_1);
    }

    private static boolean isImage(byte[] data) {
        try {
            return ImageIO.read(new ByteArrayInputStream(data)) != null;
        } catch (IOException e) {
            return false;
        }
    }

    static String md5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
