// Stands in for the app's backend service: market tags, quotes computed from the seed's recent
// prices, and coin details.
package backend;

import static backend.BackendServer.obj;

import backend.BackendServer.ApiError;
import backend.BackendServer.Req;
import backend.Store.SeedCoin;
import backend.Store.SeedExchange;
import backend.Store.SeedTag;
import backend.Store.SeedTicker;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class MarketApi {

    private final Store s;

    MarketApi(Store store) {
        this.s = store;
    }

    /** market/tag/query: [{uri, tagType, tag}]. */
    Object tags(Req r) {
        List<Object> out = new ArrayList<>();
        for (SeedTag t : s.seed.tags) {
            out.add(obj("tag", t.tag, "tagType", t.tagType, "uri", t.uri));
        }
        return out;
    }

    /** market/quotes/exchange?coin=X: one row per exchange quoting X (an EXCHANGE tag). */
    Object byExchange(Req r) {
        String coin = r.need("coin", "参数错误");
        List<Object> out = new ArrayList<>();
        for (SeedTicker t : s.seed.tickers) {
            if (t.coin.equals(coin) && "CNY".equals(t.quote)) {
                out.add(row(t));
            }
        }
        return out;
    }

    /** market/quotes/pair?quote=Q: one row per coin traded against Q (its first exchange). */
    Object byPair(Req r) {
        String quote = r.need("quote", "参数错误");
        List<Object> out = new ArrayList<>();
        Set<String> seen = new HashSet<>();
        for (SeedTicker t : s.seed.tickers) {
            if (t.quote.equals(quote) && seen.add(t.coin)) {
                out.add(row(t));
            }
        }
        return out;
    }

    private Map<String, Object> row(SeedTicker t) {
        List<BigDecimal> p = t.prices;
        // a pair with no recent prices yet answers empty values
        String last = p.isEmpty() ? "" : p.get(p.size() - 1).toPlainString();
        String degree = p.isEmpty() ? "" : p.get(p.size() - 1).subtract(p.get(0)).multiply(BigDecimal.valueOf(100))
                .divide(p.get(0), 2, RoundingMode.HALF_UP).toPlainString();
        StringBuilder kLine = new StringBuilder();
        for (BigDecimal v : p) {
            if (kLine.length() > 0) {
                kLine.append(',');
            }
            kLine.append(v.toPlainString());
        }
        SeedExchange ex = exchange(t.exchange);
        SeedCoin coin = coin(t.coin);
        return obj("coinName", t.coin + "-" + t.quote,
                "coinImg", coin == null ? "" : s.url(coin.img),
                "price", last,
                "changepercent", degree.isEmpty() ? "" : degree + "%",
                "exchange_name", ex == null ? t.exchange : ex.name,
                "logo", ex == null ? "" : s.url(ex.logo),
                "last", last,
                "degree", degree,
                "kLine", kLine.toString());
    }

    private SeedExchange exchange(String id) {
        for (SeedExchange e : s.seed.exchanges) {
            if (e.id.equals(id)) {
                return e;
            }
        }
        return null;
    }

    private SeedCoin coin(String code) {
        for (SeedCoin c : s.seed.coins) {
            if (c.code.equalsIgnoreCase(code)) {
                return c;
            }
        }
        return null;
    }

    /** market/coinDetail: currencyCode → {coinIntroduction, baseInfoList} (HTML). */
    Object coinDetail(Req r) {
        String code = r.need("currencyCode", "参数错误");
        SeedCoin c = coin(code);
        if (c == null) {
            throw new ApiError(404, "暂无该币种资料");
        }
        return obj("currencyCode", c.code, "coinName", c.name,
                "coinIntroduction", c.introduction, "baseInfoList", c.baseInfo);
    }
}
