/*
 * Part of the shop server stand-in: ApiOneBuy, the one-buy rounds of the goods seeded in the
 * catalogue's onebuy section. Each goods has one open round at a time, priced in shares
 * (totalnum). A join buys shares and is handed as many lucky codes, drawn at random from the
 * round's codes 10000001 up. The join that fills a round closes it: the lucky code is the sum of
 * the last 100 join times of the whole site (each read as HHmmssSSS) modulo the shares, plus
 * 10000001, as the compute-detail screen shows it; its holder wins, the round is revealed
 * revealDelayMs later, and the goods' next round opens at once. OneBuyMyApi (joining, paying,
 * my joins, prizes) works on this state through server.part(OneBuyApi.class).
 */
package shopserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class OneBuyApi {

    public static final int PAGE_SIZE = 10;
    public static final long FIRST_CODE = 10000001L;

    /** Time from the join that fills a round to its reveal. */
    public long revealDelayMs = 3 * 60 * 1000L;

    public static class Goods {
        public String goodsid, mproid, type, name, pic;
        public List<String> pics = new ArrayList<String>();
        public int totalnum;
        /** The open round. */
        public Round current;
    }

    public static class Join {
        public Round round;
        public String authorid, username, thumurl;
        public int buynum;
        public long time;
        public List<Long> codes = new ArrayList<Long>();
    }

    public static class Round {
        public String id;
        public Goods goods;
        public int index;
        public List<Join> joins = new ArrayList<Join>();
        List<Long> freeCodes = new ArrayList<Long>();
        Random random;
        /** Set when the round fills: the joins summed, their sum, the lucky code, its join. */
        public List<Join> calcJoins;
        public long calcnumber, awardcode, opentime;
        public Join winner;
        /** Whether the winner has posted about the prize (set by the part that takes posts). */
        public boolean posted;

        public int buynum() {
            return goods.totalnum - freeCodes.size();
        }

        public boolean closed() {
            return winner != null;
        }

        /** Closed and past its reveal time. */
        public boolean revealed() {
            return closed() && opentime <= System.currentTimeMillis();
        }

        /** Shares not bought yet (the free codes left). */
        public int left() {
            return freeCodes.size();
        }

        /** Shares the user bought in this round. */
        public int buynumOf(String authorid) {
            int n = 0;
            for (Join j : joins) {
                if (j.authorid.equals(authorid)) {
                    n += j.buynum;
                }
            }
            return n;
        }
    }

    private final Catalogue catalogue;
    private final ShopServer server;
    public final Map<String, Goods> goods = new LinkedHashMap<String, Goods>();
    public final Map<String, Round> rounds = new LinkedHashMap<String, Round>();
    /** Every join of the site, oldest first. */
    public final List<Join> joins = new ArrayList<Join>();

    public OneBuyApi(ShopServer server) {
        this.server = server;
        catalogue = server.part(Catalogue.class);
        JsonObject data = catalogue.section("onebuy");
        for (JsonElement e : data.getAsJsonArray("goods")) {
            JsonObject o = e.getAsJsonObject();
            Goods g = new Goods();
            g.goodsid = o.get("goodsid").getAsString();
            g.mproid = o.get("mproid").getAsString();
            g.type = o.get("type").getAsString();
            g.totalnum = o.get("totalnum").getAsInt();
            JsonObject product = catalogue.find("products", "mproid", g.mproid);
            g.name = product.get("mproname").getAsString();
            g.pic = product.get("mpropic").getAsString();
            for (JsonElement p : product.getAsJsonArray("msgpropiclist")) {
                g.pics.add(p.getAsString());
            }
            goods.put(g.goodsid, g);
            open(g, 1);
        }
        // the seeded history: joins of the seeded players, revealed already
        long delay = revealDelayMs;
        revealDelayMs = 0;
        for (JsonElement e : data.getAsJsonArray("joins")) {
            JsonArray j = e.getAsJsonArray();
            JsonObject player = null;
            for (JsonElement p : data.getAsJsonArray("players")) {
                if (p.getAsJsonObject().get("authorid").getAsString().equals(j.get(1).getAsString())) {
                    player = p.getAsJsonObject();
                }
            }
            try {
                join(goods.get(j.get(0).getAsString()).current, player.get("authorid").getAsString(),
                        player.get("username").getAsString(), catalogue.img(player.get("user_thumurl").getAsString()),
                        j.get(2).getAsInt());
            } catch (ShopServer.ApiError err) {
                throw new IllegalStateException(err);
            }
        }
        revealDelayMs = delay;

        server.on("ApiOneBuy.index", call -> {
            JsonArray ads = new JsonArray();
            for (JsonElement e : data.getAsJsonArray("ads")) {
                JsonObject ad = e.getAsJsonObject().deepCopy();
                ad.addProperty("adpicurl", catalogue.img(ad.get("adpicurl").getAsString()));
                String link = ad.get("adlinkurl").getAsString();
                ad.addProperty("adlinkurl", link.isEmpty() ? "" : server.baseUrl() + "/" + link);
                ads.add(ad);
            }
            // the pages of the extend urls are the server's own (H5Pages)
            JsonObject extendurl = new JsonObject();
            for (Map.Entry<String, JsonElement> url : data.getAsJsonObject("extendurl").entrySet()) {
                extendurl.addProperty(url.getKey(), server.baseUrl() + "/" + url.getValue().getAsString());
            }
            JsonObject body = new JsonObject();
            body.add("msgadlist", ads);
            body.add("extendurl", extendurl);
            return body;
        });
        server.on("ApiOneBuy.getOneBuyType", call -> {
            JsonObject body = new JsonObject();
            body.add("typeInfo", data.get("types"));
            return body;
        });
        // the open rounds, of one type or all, sorted
        server.on("ApiOneBuy.goodsList", call -> {
            String type = call.opt("record_type");
            String sort = call.opt("record_sort");
            List<Round> list = new ArrayList<Round>();
            for (Goods g : goods.values()) {
                if (type == null || type.isEmpty() || type.equals(g.type)) {
                    list.add(g.current);
                }
            }
            Comparator<Round> order;
            if (sort == null || sort.isEmpty() || sort.equals("open_desc")) {
                order = Comparator.comparingDouble(r -> -(double) r.buynum() / r.goods.totalnum);
            } else if (sort.equals("people_desc")) {
                order = Comparator.comparingInt(r -> -r.joins.size());
            } else if (sort.equals("create_desc")) {
                order = Comparator.comparingInt(r -> -Integer.parseInt(r.id));
            } else if (sort.equals("price_desc")) {
                order = Comparator.comparingInt(r -> -r.goods.totalnum);
            } else if (sort.equals("price_asc")) {
                order = Comparator.comparingInt(r -> r.goods.totalnum);
            } else {
                throw new ShopServer.ApiError(2, "参数错误:" + sort);
            }
            Collections.sort(list, order);
            return data(page(list, call), r -> roundItem(r));
        });
        // the closed rounds, the last filled first
        server.on("ApiOneBuy.openGoodsList", call -> {
            List<Round> list = new ArrayList<Round>();
            for (int i = joins.size() - 1; i >= 0; i--) {
                Round r = joins.get(i).round;
                if (r.closed() && r.joins.get(r.joins.size() - 1) == joins.get(i)) {
                    list.add(r);
                }
            }
            return data(page(list, call), r -> roundItem(r));
        });
        // a round by its id, or the open round of a goods by its product id
        server.on("ApiOneBuy.detailGoods", call -> {
            String id = call.opt("onebuylist_id");
            Round r;
            if (id != null && !id.isEmpty()) {
                r = round(id);
            } else {
                r = openRound(call.need("produreid"));
                if (r == null) {
                    throw new ShopServer.ApiError("该商品没有一元购");
                }
            }
            return detail(r, call.authorid);
        });
        // how the lucky code of a closed round was worked out
        server.on("ApiOneBuy.calculateOfOrder", call -> {
            Round r = round(call.need("onebuylist_id"));
            if (!r.closed()) {
                throw new ShopServer.ApiError("本期尚未满员");
            }
            JsonObject body = data(page(r.calcJoins, call, 100), j -> {
                JsonObject o = new JsonObject();
                o.addProperty("createdate", format("yyyy-MM-dd", j.time));
                o.addProperty("createtime", format("HH:mm:ss.SSS", j.time));
                o.addProperty("caldata", format("HHmmssSSS", j.time));
                o.addProperty("buyauthorid", j.authorid);
                o.addProperty("username", j.username);
                return o;
            });
            body.addProperty("calcnumber", String.valueOf(r.calcnumber));
            body.addProperty("totalnum", String.valueOf(r.goods.totalnum));
            body.addProperty("awardcode", String.valueOf(r.awardcode));
            body.addProperty("lastcreatetime", format("yyyy-MM-dd HH:mm:ss.SSS", r.joins.get(r.joins.size() - 1).time));
            return body;
        });
        // the joins of a round, the last first
        server.on("ApiOneBuy.orderOfGoods", call -> {
            List<Join> list = new ArrayList<Join>(round(call.need("onebuylist_id")).joins);
            Collections.reverse(list);
            return data(page(list, call), j -> {
                JsonObject o = new JsonObject();
                o.addProperty("buynum", j.buynum);
                o.addProperty("createdate", format("yyyy-MM-dd HH:mm:ss", j.time));
                o.addProperty("createdatems", j.time);
                o.addProperty("buyauthorid", j.authorid);
                o.addProperty("username", j.username);
                o.addProperty("user_thumurl", j.thumurl);
                o.addProperty("datetime_datems", format("yyyy-MM-dd HH:mm:ss.SSS", j.time));
                return o;
            });
        });
        // one user's joins of a round with their lucky codes
        server.on("ApiOneBuy.codeOfGoods", call -> {
            Round r = round(call.need("onebuylist_id"));
            String authorid = call.need("buyauthorid");
            List<Join> list = new ArrayList<Join>();
            for (Join j : r.joins) {
                if (j.authorid.equals(authorid)) {
                    list.add(j);
                }
            }
            JsonObject body = data(page(list, call), j -> {
                JsonObject o = new JsonObject();
                o.addProperty("buynum", j.buynum);
                o.addProperty("createdate", format("yyyy-MM-dd HH:mm:ss", j.time));
                o.addProperty("createdatems", format("SSS", j.time));
                JsonArray codes = new JsonArray();
                for (Long c : j.codes) {
                    codes.add(String.valueOf(c));
                }
                o.add("code", codes);
                return o;
            });
            body.addProperty("name", r.goods.name);
            body.addProperty("index", r.index);
            body.addProperty("allbuynum", r.buynumOf(authorid));
            return body;
        });
        // the closed rounds of a goods (by its product id), the last first
        server.on("ApiOneBuy.indexOfGoods", call -> {
            String mproid = call.need("mproid");
            List<Round> list = new ArrayList<Round>();
            for (Round r : rounds.values()) {
                if (r.closed() && r.goods.mproid.equals(mproid)) {
                    list.add(0, r);
                }
            }
            return data(page(list, call), r -> {
                JsonObject o = new JsonObject();
                o.addProperty("onebuylist_id", r.id);
                o.addProperty("index", r.index);
                addAward(o, r);
                o.addProperty("user_thumurl", r.winner.thumurl);
                return o;
            });
        });
        // the rounds a user joined, the last joined first
        server.on("ApiOneBuy.userAllRecord", call -> {
            String authorid = call.need("buyauthorid");
            List<Round> list = new ArrayList<Round>();
            for (int i = joins.size() - 1; i >= 0; i--) {
                Join j = joins.get(i);
                if (j.authorid.equals(authorid) && !list.contains(j.round)) {
                    list.add(j.round);
                }
            }
            return data(page(list, call), r -> joinedItem(r, authorid));
        });
        // the rounds a user won, the last revealed first
        server.on("ApiOneBuy.userAllGoods", call -> {
            String authorid = call.need("buyauthorid");
            List<Round> list = new ArrayList<Round>();
            for (Round r : revealed()) {
                if (r.winner.authorid.equals(authorid)) {
                    list.add(0, r);
                }
            }
            return data(page(list, call), r -> roundItem(r));
        });
    }

    /** The revealed rounds in the order they were revealed (rounds revealed at one time: in the order they filled). */
    public List<Round> revealed() {
        List<Round> list = new ArrayList<Round>();
        for (Join j : joins) {
            if (j.round.revealed() && j.round.joins.get(j.round.joins.size() - 1) == j) {
                list.add(j.round);
            }
        }
        list.sort(Comparator.comparingLong(r -> r.opentime));
        return list;
    }

    /** A round by its id, or a refusal. */
    public Round round(String id) throws ShopServer.ApiError {
        Round r = rounds.get(id);
        if (r == null) {
            throw new ShopServer.ApiError("该期不存在");
        }
        return r;
    }

    /** The open round of the goods of a product, or null. */
    public Round openRound(String mproid) {
        Round r = null;
        for (Goods g : goods.values()) {
            if (g.mproid.equals(mproid) && g.current != null) {
                r = g.current;
            }
        }
        return r;
    }

    /** The user buys shares of an open round; the join that fills it closes it and opens the next. */
    public synchronized Join join(Round round, String authorid, String username, String thumurl, int buynum)
            throws ShopServer.ApiError {
        if (round.closed()) {
            throw new ShopServer.ApiError("本期已满员, 请参与下一期");
        }
        if (buynum < 1 || buynum > round.freeCodes.size()) {
            throw new ShopServer.ApiError("本期剩余" + round.freeCodes.size() + "人次");
        }
        Join j = new Join();
        j.round = round;
        j.authorid = authorid;
        j.username = username;
        j.thumurl = thumurl;
        j.buynum = buynum;
        j.time = System.currentTimeMillis();
        for (int i = 0; i < buynum; i++) {
            j.codes.add(round.freeCodes.remove(round.random.nextInt(round.freeCodes.size())));
        }
        Collections.sort(j.codes);
        round.joins.add(j);
        joins.add(j);
        if (round.freeCodes.isEmpty()) {
            round.calcJoins = new ArrayList<Join>(joins.subList(Math.max(0, joins.size() - 100), joins.size()));
            for (Join c : round.calcJoins) {
                round.calcnumber += Long.parseLong(format("HHmmssSSS", c.time));
            }
            round.awardcode = round.calcnumber % round.goods.totalnum + FIRST_CODE;
            for (Join c : round.joins) {
                if (c.codes.contains(round.awardcode)) {
                    round.winner = c;
                }
            }
            round.opentime = j.time + revealDelayMs;
            open(round.goods, round.index + 1);
        }
        return j;
    }

    private void open(Goods g, int index) {
        Round r = new Round();
        r.id = String.valueOf(rounds.size() + 1);
        r.goods = g;
        r.index = index;
        r.random = new Random(rounds.size() + 1);
        for (int i = 0; i < g.totalnum; i++) {
            r.freeCodes.add(FIRST_CODE + i);
        }
        rounds.put(r.id, r);
        g.current = r;
    }

    /** Seconds until a closed round is revealed (0 once it is). */
    public static int secondsToOpen(Round r) {
        long left = r.opentime - System.currentTimeMillis();
        return left > 0 ? (int) ((left + 999) / 1000) : 0;
    }

    /** A round as the goods lists show it (PurchaseProductEnitity). */
    public JsonObject roundItem(Round r) {
        JsonObject o = new JsonObject();
        o.addProperty("onebuylist_id", r.id);
        o.addProperty("onebuylist_mproid", r.goods.mproid);
        o.addProperty("name", r.goods.name);
        o.addProperty("pic", catalogue.img(r.goods.pic));
        o.addProperty("index", r.index);
        o.addProperty("totalnum", r.goods.totalnum);
        o.addProperty("buynum", r.buynum());
        if (r.closed()) {
            long left = r.opentime - System.currentTimeMillis();
            o.addProperty("statems", left > 0 ? left : 0);
            addAward(o, r);
            o.addProperty("ispost", r.posted ? 1 : 0);
        }
        return o;
    }

    /** A round as one user's join list shows it (PurchaseAccountJoinEnitity): state 0 open, 1 revealing, 2 won, 3 not won. */
    public JsonObject joinedItem(Round r, String authorid) {
        JsonObject o = new JsonObject();
        o.addProperty("onebuylist_id", r.id);
        o.addProperty("name", r.goods.name);
        o.addProperty("pic", catalogue.img(r.goods.pic));
        o.addProperty("index", r.index);
        o.addProperty("totalnum", r.goods.totalnum);
        o.addProperty("buynum", r.buynum());
        int state = 0;
        if (r.closed()) {
            addAward(o, r);
            o.addProperty("awardallbuynum", String.valueOf(r.buynumOf(r.winner.authorid)));
            state = secondsToOpen(r) > 0 ? 1 : r.winner.authorid.equals(authorid) ? 2 : 3;
        }
        // the caller's shares (set after addAward, which gives the winner's)
        o.addProperty("allbuynum", r.buynumOf(authorid));
        o.addProperty("state", state);
        return o;
    }

    /** A round as the detail screen shows it (PurchaseProductDetailEnitity); mybuynum is the caller's. */
    public JsonObject detail(Round r, String authorid) {
        JsonObject o = new JsonObject();
        o.addProperty("onebuylist_id", r.id);
        o.addProperty("state", r.closed() ? 1 : 0);
        o.addProperty("name", r.goods.name);
        o.addProperty("pic", catalogue.img(r.goods.pic));
        o.addProperty("index", r.index);
        o.addProperty("mproid", r.goods.mproid);
        o.addProperty("totalnum", r.goods.totalnum);
        o.addProperty("buynum", r.buynum());
        JsonArray pics = new JsonArray();
        for (String p : r.goods.pics) {
            JsonObject pic = new JsonObject();
            pic.addProperty("mpropicurl", catalogue.img(p));
            pics.add(pic);
        }
        o.add("msgpropiclist", pics);
        o.addProperty("share_url", server.baseUrl() + "/onebuy/" + r.id);
        o.addProperty("share_title", r.goods.name);
        o.addProperty("share_desc", "第" + r.index + "期 一元点购 " + r.goods.name);
        o.addProperty("share_pic", catalogue.img(r.goods.pic));
        o.addProperty("mybuynum", String.valueOf(r.buynumOf(authorid)));
        o.addProperty("next_onebuylist_id", Integer.parseInt(r.goods.current.id));
        o.addProperty("goodsdesc_url", server.baseUrl() + "/index.php?m=Tfbmall&c=OneBuy&a=goodsdesc&goodsid="
                + r.goods.goodsid);
        if (r.closed()) {
            addAward(o, r);
            o.addProperty("user_thumurl", r.winner.thumurl);
        }
        return o;
    }

    /** The winner's part of a closed round: code, winner, his shares, reveal time and seconds to it. */
    private void addAward(JsonObject o, Round r) {
        o.addProperty("awardcode", String.valueOf(r.awardcode));
        o.addProperty("awardauthorid", r.winner.authorid);
        o.addProperty("username", r.winner.username);
        o.addProperty("allbuynum", r.buynumOf(r.winner.authorid));
        o.addProperty("opentime", format("yyyy-MM-dd HH:mm:ss", r.opentime));
        o.addProperty("statetime", secondsToOpen(r));
    }

    interface Item<T> {
        JsonObject of(T t);
    }

    private static <T> JsonObject data(List<T> page, Item<T> item) {
        JsonArray array = new JsonArray();
        for (T t : page) {
            array.add(item.of(t));
        }
        JsonObject body = new JsonObject();
        body.add("data", array);
        return body;
    }

    static <T> List<T> page(List<T> all, ShopServer.Call call) throws ShopServer.ApiError {
        return page(all, call, PAGE_SIZE);
    }

    /** The record_page-th page (from 1) of size entries. */
    private static <T> List<T> page(List<T> all, ShopServer.Call call, int size) throws ShopServer.ApiError {
        String value = call.opt("record_page");
        int page;
        try {
            page = value == null ? 1 : Integer.parseInt(value);
        } catch (NumberFormatException e) {
            page = 0;
        }
        if (page < 1) {
            throw new ShopServer.ApiError(2, "参数错误:" + value);
        }
        int from = Math.min(all.size(), (page - 1) * size);
        return all.subList(from, Math.min(all.size(), from + size));
    }

    static String format(String pattern, long time) {
        return new SimpleDateFormat(pattern).format(new Date(time));
    }
}
