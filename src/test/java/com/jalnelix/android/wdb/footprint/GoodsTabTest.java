/*
 * Runs the goods tab through FootprintActivity with the server from FootprintTestSupport. It
 * covers paging, the joining of split days, recommendations, card actions, the first-run guide,
 * the empty state, network failure and exposure reports. launch() fills controller, goods and
 * list, which every helper reads, so each test calls open() or launch() first; serve() must come
 * before it when the data is to change. grows() and drain() wait for background answers. frame()
 * lays the list out phone-sized so that scrolls reach its end, while rows() lays it out tall to
 * read every row.
 */
package com.jalnelix.android.wdb.footprint;

import static com.jalnelix.android.wdb.footprint.FootprintTestSupport.rows;
import static com.jalnelix.android.wdb.footprint.FootprintTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.fenvolin.qualator.buyer.util.FileUtil;
import com.jalnelix.android.lib.protocol.thor.ThorCallback;
import com.jalnelix.android.lib.protocol.thor.ThorException;
import com.jalnelix.android.lib.protocol.thor.ThorManager;
import com.jalnelix.android.lib.protocol.thor.ThorStatus;
import com.jalnelix.android.wdb.footprint.bean.FootprintGoodsV2Response;
import com.jalnelix.android.wdb.footprint.fragment.FootprintGoodsFragment;
import com.jalnelix.android.wdb.footprint.request.BatchReportExposureFooterRequest;
import com.jalnelix.android.wdb.footprint.view.FootprintPriceView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.time.Duration;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import stubs.server.FootprintServer;
import unnamed.FootprintApi;
import unnamed.FootprintPagerAdapter;

/**
 * The goods tab (list, recommendations, card actions, empty state, failure, exposure) through
 * FootprintActivity and the replacement server: the list is read as rows of shown text
 * (FootprintTestSupport.rows), pull-up is the user scrolling a phone-sized list to its end,
 * pull-down a drag on the refresh layout.
 */
@RunWith(RobolectricTestRunner.class)
public class GoodsTabTest {
    /**
     * A whole day-header row as rows() reads it, for example "3月05日 |".
     */
    private static final String DAY = "(\\d+年)?\\d+月\\d\\d日 \\|";
    /**
     * The end-of-footprints row.
     */
    private static final String END = "被你看了个底朝天～ |";
    private FootprintServer server;
    private ActivityController<FootprintActivity> controller;
    private FootprintGoodsFragment goods;
    private RecyclerView list;

    @Before
    public void startServer() throws IOException {
        server = FootprintTestSupport.startServer();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void goodsListShowsDaysCardsAndPagesAfterExpandMore() {
        open();
        List<String> rows = rows(list);
        // Row 0 comes before the first day header; today's cards follow their header.
        assertEquals(day(0), rows.get(1));
        assertTrue(rows.get(2).startsWith("¥23.6 |"));
        assertEquals("满99减10 | ¥37.3 |", rows.get(3));
        assertEquals(day(1), rows.get(4));
        assertEquals("失效 | ¥78.4 |", rows.get(7));
        // The first page ends with the expand card after 50 cards.
        assertTrue(rows.get(rows.size() - 1).startsWith("展开更多足迹 |"));
        assertEquals(50, prices().size());
        pullDown();
        // A pull-down reloads the same first page, so the rows are unchanged.
        assertEquals(rows, rows(list));
        // Tapping expand loads the second page, and drain() waits for any call still open: 57
        // cards in all.
        grows(1, this::expandMore);
        drain();
        rows = rows(list);
        assertEquals(57, prices().size());
        // Every header is distinct, so no day got a second header where two pages met.
        assertEquals(count(rows, DAY), new HashSet<>(matching(rows, DAY)).size());
        assertFalse(rows.get(rows.size() - 1).startsWith("展开更多足迹"));
    }

    @Test
    public void recommendationsFollowWhenFootprintsRunOutUntilTheirLastPage() {
        open();
        grows(1, this::expandMore);
        // After expand, each scroll to the end loads the next batch, footprints and then
        // recommendations; grows waits for at least the given number of new rows.
        grows(8, this::scrollToEnd);
        grows(2, this::scrollToEnd);
        // This last scroll finds nothing more, so no end row or title may repeat.
        scrollToEnd();
        drain();
        List<String> rows = rows(list);
        int title = rows.indexOf("猜你喜欢 |");
        // The end row sits right above the recommendations title.
        assertEquals(END, rows.get(title - 1));
        assertEquals(1, count(rows, "猜你喜欢 \\|"));
        assertEquals(1, count(rows, END.replace("|", "\\|")));
        // 10 recommendable goods, less the 2 the user has viewed: one page of 6, a last one of 2.
        assertEquals(8, rows.size() - title - 1);
        assertEquals("手工编织草帽 | ¥19.00 |", rows.get(title + 1));
        assertEquals(57, prices().size());
    }

    @Test
    public void footprintPagesJoinTheirSplitDaysUnderOneHeader() throws IOException {
        // 35 days of 3 goods: pages of 50 end inside days 16 and 33.
        JSONArray data = new JSONArray();
        // i / 3 gives days 0 to 34, three goods each, at hours 21, 17 and 13. Pages of 50 split
        // after i = 49 (day 16) and i = 99 (day 33).
        for (int i = 0; i < 105; i++) {
            data.add(new JSONObject().fluentPut("daysAgo", i / 3).fluentPut("hour", 21 - i % 3 * 4)
                    .fluentPut("itemId", String.valueOf(7000000 + i)).fluentPut("currentPrice", 100 + i).fluentPut("status", 1).fluentPut("imageUrl", "${server}/img/g.png"));
        }
        serve(data);
        open();
        // Page 2 comes from expand, page 3 from a scroll to the end.
        grows(1, this::expandMore);
        grows(1, this::scrollToEnd);
        List<String> rows = rows(list);
        assertEquals(35, count(rows, DAY));
        assertEquals(35, new HashSet<>(matching(rows, DAY)).size());
        // The assertions read currentPrice in hundredths, so 148 (i = 48) shows as ¥1.48, the
        // first card of day 16, just under its header.
        assertEquals(day(16), rows.get(rows.indexOf("¥1.48 |") - 1));
        // ¥1.49 ends page 1 and ¥1.5 opens page 2 with no header between them: day 16 sits under
        // one header. ¥1.99 and ¥2 join day 33 the same way.
        assertEquals("¥1.5 |", rows.get(rows.indexOf("¥1.49 |") + 1));
        assertEquals("¥2 |", rows.get(rows.indexOf("¥1.99 |") + 1));
    }

    @Test
    public void goodsCardActions() {
        open();
        Application app = RuntimeEnvironment.getApplication();
        // The image tap opens goods detail with the item id as product_id.
        card("¥23.6").findViewById(R.id.wimg_foot_print_goods_img).performClick();
        Intent detail = shadowOf(app).getNextStartedActivity();
        assertEquals("goodsDetail", detail.getData().getLastPathSegment());
        assertEquals("6100101", detail.getData().getQueryParameter("product_id"));

        // The invalid card only shows a toast and starts nothing.
        card("¥78.4").findViewById(R.id.wimg_foot_print_goods_img).performClick();
        assertEquals("商品被删除啦，看看其它宝贝吧", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedActivity());

        View card = card("¥51");
        // A long click shows the action bar. Tapping similar opens the similar-goods route and
        // hides the bar again.
        assertTrue(card.findViewById(R.id.fl_good_root).performLongClick());
        assertEquals(View.VISIBLE, card.findViewById(R.id.ll_foot_print_action).getVisibility());
        card.findViewById(R.id.tv_foot_print_action_same).performClick();
        Intent similar = shadowOf(app).getNextStartedActivity();
        assertEquals("wdb://route/similarPage?itemId=6100103", similar.getData().toString());
        assertEquals(View.GONE, card.findViewById(R.id.ll_foot_print_action).getVisibility());

        // 6100106 is the only card of two days ago: its header goes with it.
        delete("¥92.1");
        waitUntil(() -> "删除成功～".equals(ShadowToast.getTextOfLatestToast()));
        List<String> rows = rows(list);
        assertFalse(rows.contains(day(2)));
        // Day 1's last card is now followed straight by day 3's header.
        assertEquals(day(3), rows.get(rows.indexOf("失效 | ¥78.4 |") + 1));
        // 6100101 shares today with 6100102: the header stays.
        ShadowToast.reset();
        delete("¥23.6");
        waitUntil(() -> "删除成功～".equals(ShadowToast.getTextOfLatestToast()));
        rows = rows(list);
        assertEquals(day(0), rows.get(1));
        assertTrue(rows.get(2).startsWith("满99减10 | ¥37.3 |"));
        // Two deletes leave 50 − 2 = 48 cards.
        assertEquals(48, prices().size());

        // The reload comes from the server: a full page of 50 without either deleted card.
        pullDown();
        List<String> prices = prices();
        assertEquals(50, prices.size());
        assertFalse(prices.contains("¥23.6"));
        assertFalse(prices.contains("¥92.1"));
    }

    @Test
    public void firstRunGuideShowsOnceAndHidesAfterSixSecondsOrATap() {
        open();
        View guide = card("¥23.6").findViewById(R.id.img_foot_print_goods_guide);
        // Only the first card shows the guide.
        assertEquals(View.VISIBLE, guide.getVisibility());
        assertEquals(View.GONE, card("¥37.3").findViewById(R.id.img_foot_print_goods_guide).getVisibility());
        // Still shown after 5 s and gone at 6 s.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(View.VISIBLE, guide.getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.GONE, guide.getVisibility());
        // Once shown, the guide stays hidden after a reload.
        pullDown();
        assertEquals(View.GONE, card("¥23.6").findViewById(R.id.img_foot_print_goods_guide).getVisibility());

        Application app = RuntimeEnvironment.getApplication();
        // Setting the flag true lets the guide show again on the next reload; a tap hides it and
        // stores false.
        FileUtil.saveBoolean(app, "wdb_footprint_pop_tips", true);
        pullDown();
        guide = card("¥23.6").findViewById(R.id.img_foot_print_goods_guide);
        assertEquals(View.VISIBLE, guide.getVisibility());
        guide.performClick();
        assertEquals(View.GONE, guide.getVisibility());
        assertFalse(FileUtil.loadBoolean(app, "wdb_footprint_pop_tips", true));
    }

    @Test
    public void noFootprintsShowTheEmptyViewWithRecommendations() throws IOException {
        serve(new JSONArray());
        launch();
        // More than two items means the recommendations have arrived after the header and the
        // empty view.
        waitUntil(() -> list.getAdapter().getItemCount() > 2);
        List<String> rows = rows(list);
        assertEquals("暂无浏览足迹 | 去逛逛 |", rows.get(1));
        assertEquals(0, prices().size());
        assertEquals("手工编织草帽 | ¥19.00 |", rows.get(3));
        // The rows are the header, the empty view, the title and one page of 6 recommendations: 3
        // + 6 = 9.
        assertEquals(9, rows.size());

        // The empty view's button opens the follow route.
        row("暂无浏览足迹").findViewById(R.id.btn_foot_print_go).performClick();
        Intent follow = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("weidianbuyer://wdb/follow?groupId=1", follow.getData().toString());
    }

    @Test
    public void clearedListPagesRecommendationsNotFootprints() {
        open();
        grows(1, this::expandMore);
        controller.get().findViewById(R.id.delete_menu).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_yes).performClick();
        // More than three items means recommendations follow the title.
        waitUntil(() -> list.getAdapter().getItemCount() > 3);
        List<String> rows = rows(list);
        assertEquals("暂无浏览足迹 | 去逛逛 |", rows.get(1));
        assertEquals("猜你喜欢 |", rows.get(2));
        // Pull-up now pages recommendations (needReload), not footprints: no footprint end row.
        grows(2, this::scrollToEnd);
        rows = rows(list);
        assertFalse(rows.contains(END));
        // Two pages of recommendations, 6 and 2, after three rows: 3 + 8 = 11, the last at row 10.
        assertEquals(11, rows.size());
        assertEquals("旅行分装瓶 | ¥96.59 |", rows.get(10));
    }

    @Test
    public void unreachableServerShowsRetryOnTheFirstPageAndAToastLater() throws IOException {
        // A stopped server leaves a base URL with nothing listening, so every call to it fails.
        FootprintServer stopped = FootprintServer.start("stubs/data/footprints.json", 0);
        stopped.stop();
        System.setProperty("footprint.server", stopped.getBaseUrl());
        launch();
        // The retry button is found by its text inside the loading layout.
        View retry = find(goods.getView().findViewById(R.id.loading_layout), "重新加载");
        waitUntil(retry::isShown);

        // The working server is back before the retry, so the first page loads and the retry view
        // hides.
        System.setProperty("footprint.server", server.getBaseUrl());
        retry.performClick();
        waitUntil(() -> list.getAdapter().getItemCount() > 1);
        assertFalse(retry.isShown());

        // A failure on a later page shows only a toast; the 50 loaded cards stay and no retry view
        // appears.
        System.setProperty("footprint.server", stopped.getBaseUrl());
        expandMore();
        waitUntil(() -> "网络连接失败，请稍后再试".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(50, prices().size());
        assertFalse(retry.isShown());

        // The server is back: still at the very end (prices() laid the list out anew), the user
        // pulls the list up for the next page.
        System.setProperty("footprint.server", server.getBaseUrl());
        // Already at the end, the list cannot scroll further down.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertFalse(list.canScrollVertically(1));
        long t = SystemClock.uptimeMillis();
        // Drags up from y 500 to 100 in 50 px steps, the pull-up that asks for the next page.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 500, 500, 0));
        for (int y = 450; y >= 100; y -= 50) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + 600 - y, MotionEvent.ACTION_MOVE, 500, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 600, MotionEvent.ACTION_UP, 500, 100, 0));
        waitUntil(() -> prices().size() == 57);
    }

    @Test
    public void destroyedViewReportsTheSeenGoodsOnce() {
        open();
        // rows() lays out every card of the first page, and the pull-down lays it out again.
        rows(list);
        pullDown();
        rows(list);
        // Destroying the view sends the exposure report.
        controller.pause().stop().destroy();
        waitUntil(() -> !server.getReportedIds().isEmpty());
        List<String> reported = server.getReportedIds();
        // Only cards that were laid out are reported, so 6100157 is absent, and no id repeats
        // despite the second layout.
        assertTrue(reported.contains("6100101"));
        assertTrue(reported.contains("6100102"));
        assertFalse(reported.contains("6100157"));
        assertEquals(new HashSet<>(reported).size(), reported.size());
    }

    /** Launches the activity and waits for the goods tab's first page. */
    private void open() {
        launch();
        // More than one item means the first page has come in after the header row.
        waitUntil(() -> list.getAdapter().getItemCount() > 1);
    }

    @Test
    public void promotionsLeaveNoStaleDiscountAndSerialize() throws Exception {
        // A price view that showed a discount, reused for an item without one, shows none.
        FootprintPriceView price = new FootprintPriceView(RuntimeEnvironment.getApplication());
        // The third argument is the discount; a null there clears the old discount.
        price.setPrices("￥10", "", "￥8");
        price.setPrices("￥12", "", null);
        assertEquals("", ((TextView) price.findViewById(R.id.txt_foot_print_goods_discount)).getText().toString());
        // A goods answer with a promotion can be put in a Bundle, which serializes it.
        FootprintGoodsV2Response response = JSON.parseObject(
                "{\"result\":[{\"itemId\":\"1\",\"promotionList\":[{\"desc\":\"打7.7折\"}]}]}", FootprintGoodsV2Response.class);
        // writeObject throws when any object it reaches is not Serializable, including the parsed
        // promotion.
        new ObjectOutputStream(new ByteArrayOutputStream()).writeObject(response);
    }

    private void launch() {
        controller = Robolectric.buildActivity(FootprintActivity.class).setup();
        ViewPager pager = controller.get().findViewById(R.id.viewpager_mine_footprint);
        // Tab 0 of the pager adapter is the goods fragment.
        goods = (FootprintGoodsFragment) ((FootprintPagerAdapter) pager.getAdapter()).getFragments().get(0);
        list = FootprintTestSupport.list(goods);
    }

    /** Restarts the server with the sample data's goods replaced. */
    private void serve(JSONArray goodsData) throws IOException {
        // The field takes the new server, so stopServer stops the one now running.
        server = FootprintTestSupport.restart(server, data -> data.put("goods", goodsData));
    }

    /** The header text FootprintTimeViewHolder shows for a day. */
    private static String day(int daysAgo) {
        LocalDate day = LocalDate.now().minusDays(daysAgo);
        // The same rule as the list's headers: a year only for earlier years, an unpadded month, a
        // padded day.
        return (day.getYear() != LocalDate.now().getYear() ? day.getYear() + "年" : "")
                + day.getMonthValue() + "月" + String.format("%02d", day.getDayOfMonth()) + "日 |";
    }

    /** The price of each goods card in the list, top to bottom. */
    private List<String> prices() {
        // Lays the whole list out so that every card is a child; only cards have a price view.
        rows(list);
        List<String> prices = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView price = list.getChildAt(i).findViewById(R.id.tv_foot_print_goods_price);
            if (price != null) {
                prices.add(price.getText().toString());
            }
        }
        return prices;
    }

    private View card(String price) {
        // Returns the first card whose price text equals the argument exactly, and fails if there
        // is none.
        rows(list);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView text = list.getChildAt(i).findViewById(R.id.tv_foot_print_goods_price);
            if (text != null && text.getText().toString().equals(price)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no card " + price);
    }

    private View row(String start) {
        // rows() builds its list in child order, so a row's index is also its child index.
        List<String> rows = rows(list);
        for (int i = 0; i < rows.size(); i++) {
            if (rows.get(i).startsWith(start)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + start + " in " + rows);
    }

    private static View find(View view, String text) {
        // Searches depth-first for an exact text match and returns null when none is found.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static int count(List<String> rows, String regex) {
        return matching(rows, regex).size();
    }

    private static List<String> matching(List<String> rows, String regex) {
        List<String> found = new ArrayList<>();
        for (String row : rows) {
            // String.matches needs the whole row to match the pattern.
            if (row.matches(regex)) {
                found.add(row);
            }
        }
        return found;
    }

    private void delete(String price) {
        View card = card(price);
        // The long click shows the action bar, and its delete action removes the card.
        card.findViewById(R.id.fl_good_root).performLongClick();
        card.findViewById(R.id.tv_foot_print_action_delete).performClick();
    }

    /** Does what the user does, then waits until the list has at least more rows than before. */
    private void grows(int more, Runnable action) {
        // With no new rows, waitUntil fails after its ten-second limit.
        int before = list.getAdapter().getItemCount();
        action.run();
        waitUntil(() -> list.getAdapter().getItemCount() >= before + more);
    }

    /** Scrolls to the end, where the expand card is, and taps it; the next frame lays the list out. */
    private void expandMore() {
        scrollToEnd();
        View last = list.getChildAt(list.getChildCount() - 1);
        // The last child must be the expand card, with its label as the first child.
        assertEquals("展开更多足迹", ((TextView) ((ViewGroup) last).getChildAt(0)).getText().toString());
        last.performClick();
        frame();
    }

    /** A phone-sized list scrolled by the user to its end. */
    private void scrollToEnd() {
        // A 600 px tall layout is needed first, since after rows() the list is too tall to scroll;
        // the huge scrollBy then stops at the end and triggers loading more.
        frame();
        list.scrollBy(0, 1000000);
    }

    private void frame() {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 600);
    }

    private void pullDown() {
        FootprintTestSupport.pullDown(list);
    }

    /** Answers come back in call order: once this call is answered, every earlier one is in. */
    private void drain() {
        boolean[] answered = {false};
        // An empty exposure request; either outcome marks the call answered.
        ThorManager.getInstance().getService(FootprintApi.class).batchReportExposure(new BatchReportExposureFooterRequest(), new ThorCallback<Boolean>() {
            @Override
            public void onSuccess(ThorStatus status, Boolean result) {
                answered[0] = true;
            }

            @Override
            public void onFailure(ThorException e) {
                answered[0] = true;
            }
        });
        waitUntil(() -> answered[0]);
    }
}
