/*
 * Part of the shop server stand-in: the H5 pages the app opens in its web view (WebsiteHelper's
 * show-order pages, the one-buy tab's extend urls, a round's 图文详情), plain HTML built from the
 * server's state, at /index.php?m=Tfbmall&c=OneBuy&a=...:
 *   postlist   the show-orders posted about one-buy prizes (ApiOneBuyMy.publishPosts), the last
 *              first: one user's (userid), one product's (proid) or the signed caller's own
 *              (mypost=1, authorid with time and sign)
 *   introduce  the one-buy rules (the catalogue's onebuy rules)
 *   goodsdesc  a one-buy goods' description and pictures, from its product (goodsid)
 */
package shopserver;

import com.google.gson.JsonElement;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public class H5Pages {

    private final Catalogue catalogue;
    private final OneBuyApi oneBuy;
    private final OneBuyMyApi oneBuyMy;

    public H5Pages(ShopServer server) {
        catalogue = server.part(Catalogue.class);
        oneBuy = server.part(OneBuyApi.class);
        oneBuyMy = server.part(OneBuyMyApi.class);
        server.route("/index.php", (query, in) -> {
            Map<String, String> q = ShopServer.params(query);
            String page = q.get("a");
            if ("postlist".equals(page)) {
                return postlist(q);
            } else if ("introduce".equals(page)) {
                return introduce();
            } else if ("goodsdesc".equals(page)) {
                return goodsdesc(q.get("goodsid"));
            }
            throw new ShopServer.ApiError(2, "参数错误:a");
        });
    }

    /** The show-orders the page's parameters ask for, the last posted first. */
    private String postlist(Map<String, String> q) throws ShopServer.ApiError {
        String authorid = q.get("authorid");
        String sign = q.get("sign");
        if (authorid == null || sign == null
                || !sign.equalsIgnoreCase(OneBuyMyApi.md5(authorid + q.get("time") + OneBuyMyApi.SALT))) {
            throw new ShopServer.ApiError("签名错误");
        }
        String userid = "1".equals(q.get("mypost")) ? authorid : q.get("userid");
        String proid = q.get("proid");
        List<OneBuyMyApi.Award> posts = new ArrayList<OneBuyMyApi.Award>();
        for (OneBuyMyApi.Award award : oneBuyMy.awards.values()) {
            OneBuyApi.Round r = award.round;
            if (r.posted && (userid == null || userid.equals(r.winner.authorid))
                    && (proid == null || proid.equals(r.goods.mproid))) {
                posts.add(award);
            }
        }
        posts.sort(Comparator.comparingLong((OneBuyMyApi.Award award) -> award.posttime).reversed());
        StringBuilder body = new StringBuilder();
        for (OneBuyMyApi.Award award : posts) {
            OneBuyApi.Round r = award.round;
            // a phone number as a name is shown masked, as the app shows it
            String name = r.winner.username.matches("\\d{11}")
                    ? r.winner.username.substring(0, 3) + "****" + r.winner.username.substring(7) : r.winner.username;
            body.append("<div class=\"post\"><p>").append(escape(name)).append(' ')
                    .append(OneBuyApi.format("yyyy-MM-dd HH:mm", award.posttime)).append("</p><p>第").append(r.index)
                    .append("期 ").append(escape(r.goods.name)).append(" 幸运号码：").append(r.awardcode)
                    .append("</p><p>").append(escape(award.content)).append("</p>");
            for (String pic : award.pics.split(",")) {
                if (!pic.trim().isEmpty()) {
                    body.append(image(pic.trim()));
                }
            }
            body.append("</div>");
        }
        if (posts.isEmpty()) {
            body.append("<p>暂无晒单</p>");
        }
        return page("晒单", body);
    }

    /** The one-buy rules. */
    private String introduce() {
        StringBuilder body = new StringBuilder("<h3>玩法介绍</h3>");
        for (JsonElement rule : catalogue.section("onebuy").getAsJsonArray("rules")) {
            body.append("<p>").append(escape(rule.getAsString())).append("</p>");
        }
        return page("玩法介绍", body);
    }

    /** A one-buy goods' name, its product's description and pictures. */
    private String goodsdesc(String goodsid) throws ShopServer.ApiError {
        OneBuyApi.Goods goods = oneBuy.goods.get(goodsid);
        if (goods == null) {
            throw new ShopServer.ApiError("商品不存在");
        }
        String desc = ProductApi.product(catalogue, goods.mproid).get("mprodesc").getAsString();
        StringBuilder body = new StringBuilder("<h3>" + escape(goods.name) + "</h3><p>" + escape(desc) + "</p>");
        for (String pic : goods.pics) {
            body.append(image(catalogue.img(pic)));
        }
        return page(goods.name, body);
    }

    private static String image(String url) {
        return "<img src=\"" + escape(url) + "\" style=\"width:100%\">";
    }

    private static String page(String title, CharSequence body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width\"><title>" + escape(title) + "</title></head>"
                + "<body>" + body + "</body></html>";
    }

    private static String escape(String text) {
        return text == null ? "" : text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                .replace("\"", "&quot;");
    }
}
