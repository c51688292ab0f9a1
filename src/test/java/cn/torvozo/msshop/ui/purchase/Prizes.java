package cn.torvozo.msshop.ui.purchase;

import shopserver.OneBuyApi;
import shopserver.ShopServer;
import shopserver.Users;

/** Test setup on the server: the user wins a round (buys all of it, revealed at once). */
final class Prizes {

    private Prizes() {
    }

    /** The user buys every share of goods 6's open round (50 shares) and so wins it; the round. */
    static OneBuyApi.Round win(ShopServer server, Users.User user) throws ShopServer.ApiError {
        OneBuyApi oneBuy = server.part(OneBuyApi.class);
        oneBuy.revealDelayMs = 0;
        OneBuyApi.Round round = oneBuy.goods.get("6").current;
        oneBuy.join(round, user.authorid, user.mobile, user.logo, round.goods.totalnum - round.buynum());
        return round;
    }
}
