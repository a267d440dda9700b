/*
 * Drives the market tab of the main screen under Robolectric and checks its quote lists and the
 * coin detail screen that a row opens. page() starts the main activity once per test, switches to
 * the second bottom tab and keeps the MarketFragment's view in market. On every call it then taps
 * a market's tab and returns the RecyclerView of the page the ViewPager now shows. row() renders
 * one quote row as a single string, so a test compares name, price, change and colour at once.
 * open() taps a row and follows the intent it starts. prices() reaches into the test server's seed
 * data, so a test can change what the next load returns.
 */
package com.blockchain.bbs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.blockchain.bbs.activity.CoinDetailActivity;
import com.blockchain.bbs.activity.MainActivity;
import com.blockchain.bbs.adapter.NormalTabAdapter;
import com.blockchain.bbs.fragment.MarketFragment;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;

import org.junit.Test;

import java.math.BigDecimal;
import java.util.List;

/** The market tab, its quote lists and a coin's detail. */
public class MarketTest extends AppTestBase {

    /**
     * The MarketFragment's root view, set on the first call to page() and reused by later calls in
     * the same test; null until then.
     */
    private View market;

    /** The list of the market tab's page with this title, after the user taps its tab. */
    private RecyclerView page(String title) throws Exception {
        // Only the first call starts MainActivity, so a test that calls page() twice stays in one
        // activity and only switches market tabs.
        if (market == null) {
            MainActivity main = start(MainActivity.class);
            settle();
            // Child 1 of the bottom tab layout is the tab this test treats as the market; the
            // fragment must be attached after this tap for the loop below to find it.
            click(main.mCommonTabLayout.getChildAt(1));
            settle();
            // If no MarketFragment is among the attached fragments, market stays null and the
            // findViewById below throws a NullPointerException.
            for (android.support.v4.app.Fragment f : main.getSupportFragmentManager().getFragments()) {
                if (f instanceof MarketFragment) {
                    market = f.getView();
                }
            }
        }
        // The title is searched only inside the market's own tab layout, so the same text
        // elsewhere on the screen is not tapped.
        click(findText(market.findViewById(R.id.tabLayout), title));
        settle();
        ViewPager pager = market.findViewById(R.id.viewPager);
        // After the tap and settle(), the adapter's fragment for the current item is the page of
        // the tapped title, and its recyclerView is the list returned.
        return ((NormalTabAdapter) pager.getAdapter()).getItem(pager.getCurrentItem()).getView().findViewById(R.id.recyclerView);
    }

    /** Row i as shown: name, price, change and whether the change is marked as a rise. */
    private static String row(RecyclerView list, int i) {
        // findViewHolderForAdapterPosition returns null for a row that is not laid out, so row i
        // must be on screen or this line throws.
        View item = list.findViewHolderForAdapterPosition(i).itemView;
        TextView change = item.findViewById(R.id.tvQuoteChange);
        // getCurrent() yields the drawable for the view's present state, which must be a
        // GradientDrawable; its default colour is mapped below to "green", "red" or "?".
        int colour = ((GradientDrawable) change.getBackground().getCurrent()).getColor().getDefaultColor();
        // texts() ends each text with a newline, so row 0 becomes "甲交易所 1.69 11.18% " before the
        // enabled flag adds "rise" or "fall" and the colour word follows.
        return texts(item).replace('\n', ' ') + (change.isEnabled() ? "rise" : "fall")
                + (colour == 0xFF3BA55C ? " green" : colour == 0xFFE5483F ? " red" : " ?");
    }

    /** Taps row i and opens the coin detail it asks for. */
    private CoinDetailActivity open(RecyclerView list, int i) throws Exception {
        // The tap goes to the rlytItem view inside the row, not to the row's own item view.
        click(list.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.rlytItem));
        // nextStarted() yields the intent the tap started; its target is checked before follow()
        // launches it.
        Intent intent = nextStarted();
        assertEquals(CoinDetailActivity.class.getName(), intent.getComponent().getClassName());
        CoinDetailActivity detail = (CoinDetailActivity) follow(intent);
        settle();
        return detail;
    }

    private static String title(CoinDetailActivity detail) {
        return ((TextView) detail.findViewById(R.id.tvBarTitle)).getText().toString();
    }

    private static List<Entry> chart(CoinDetailActivity detail) {
        // Takes the entries of the chart's first data set; a chart with no data throws here
        // instead of returning an empty list.
        return ((LineChart) detail.findViewById(R.id.lineChat)).getData().getDataSets().get(0).getValues();
    }

    private static String html(CoinDetailActivity detail, int id) {
        // The shadow records the last loadDataWithBaseURL call on that WebView; its data field is
        // the HTML string that was loaded.
        return shadowOf((WebView) detail.findViewById(id)).getLastLoadDataWithBaseURL().data;
    }

    /** The recent prices of the operator's ticker i (seed.json). */
    @SuppressWarnings("unchecked")
    private List<BigDecimal> prices(int i) throws Exception {
        // The fields are read by reflection along server.store.seed.tickers; the list returned is
        // the one the server serves from, so add() and clear() change later responses.
        Object ticker = ((List<?>) HomeTest.field(server, "store", "seed", "tickers")).get(i);
        return (List<BigDecimal>) HomeTest.field(ticker, "prices");
    }

    @Test
    public void marketTabShowsOneTabPerMarket() throws Exception {
        RecyclerView list = page("BCT");
        // The market view's texts start with the heading, then the three market tab titles, then
        // the market page's own heading.
        assertTrue(texts(market).startsWith("行情\nBCT\nORB\nBCT市场\n"));
        assertEquals(3, ((ViewPager) market.findViewById(R.id.viewPager)).getAdapter().getCount());
        assertEquals(3, list.getAdapter().getItemCount());
    }

    @Test
    public void quotesShowPriceChangeAndColourAndRefresh() throws Exception {
        RecyclerView list = page("BCT");
        assertEquals("甲交易所 1.69 11.18% rise green", row(list, 0));
        assertEquals("丙交易所 1.48 -7.50% fall red", row(list, 2));

        // the operator's newest price shows after a pull to refresh
        prices(0).add(new BigDecimal("1.40"));
        // Price 1.40 is appended to ticker 0's live list before the pull. Both shown changes agree
        // with one base price of 1.52: 1.69/1.52 − 1 ≈ 11.18% and 1.40/1.52 − 1 ≈ −7.89%. The
        // list's parent is the view that is pulled.
        HomeTest.pull((View) list.getParent(), true);
        settle();
        assertEquals("甲交易所 1.40 -7.89% fall red", row(list, 0));

        // This second call reuses the cached market view and only taps the "BCT市场" tab.
        list = page("BCT市场");
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals("ORB-BCT 7.3 -9.88% fall red", row(list, 0));
        assertEquals("PIX-BCT 0.53 26.19% rise green", row(list, 1));
    }

    @Test
    public void coinDetailTitleChartAndInfoForBothKindsOfMarket() throws Exception {
        // an exchange-type market: the market's tag is the coin
        CoinDetailActivity detail = open(page("BCT"), 1);
        assertEquals("BCT", title(detail));
        // Row 1 of the BCT page opens a chart of twelve points, and the last point is expected at
        // 1.70.
        assertEquals(12, chart(detail).size());
        assertEquals(1.70f, chart(detail).get(11).getY(), 0.001f);
        assertTrue(html(detail, R.id.webViewIntroduction).contains("社区币（BCT）"));
        assertTrue(html(detail, R.id.webViewInfo).contains("<td>10亿</td>"));

        // a coin-type market: the pair's first part is the coin
        detail = open(page("BCT市场"), 0);
        // For a pair row such as "ORB-BCT", the detail title is the part before the dash.
        assertEquals("ORB", title(detail));
        assertEquals(7.3f, chart(detail).get(11).getY(), 0.001f);
        assertTrue(html(detail, R.id.webViewIntroduction).contains("星轨币（ORB）"));
    }

    @Test
    public void aCoinWithoutRecentPricesHasAnEmptyChart() throws Exception {
        // Ticker 6 is emptied before the page loads. Row 1 then shows only its name, and the unset
        // change still renders as "rise green".
        prices(6).clear();
        RecyclerView list = page("BCT市场");
        assertEquals("PIX-BCT rise green", row(list, 1));
        CoinDetailActivity detail = open(list, 1);
        assertEquals("PIX", title(detail));
        assertTrue(chart(detail).isEmpty());
        assertTrue(html(detail, R.id.webViewIntroduction).contains("像素币（PIX）"));
        // With no prices the detail screen stays open and shows an empty chart while the
        // introduction still loads.
        assertFalse(detail.isFinishing());
    }
}
