/*
 * Drives the footprint screens end to end under Robolectric: each test starts a local
 * FootprintServer with sample data, builds the real FootprintActivity or a bare host holding the
 * diary fragment, and waits for the first page to load. It then taps, long-presses, swipes and
 * scrolls rows, and checks three things: the text the list shows, the VIEW intent it starts, and
 * what the server holds afterwards. Rows are found by the texts they contain, but only among the
 * rows currently attached to the list. The server's state is read straight over HTTP, not through
 * the app. The server field is the one shared piece of state, and serve must run before the screen
 * is built so the screen loads the changed data.
 */
package com.jalnelix.android.wdb.footprint;

import static com.jalnelix.android.wdb.footprint.FootprintTestSupport.rows;
import static com.jalnelix.android.wdb.footprint.FootprintTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.daimajia.swipe.SwipeLayout;
import com.jalnelix.android.wdb.footprint.fragment.FootprintDiaryFragment;
import com.jalnelix.lib.pulltorefresh.recyclerview.swipelayout.BaseSwipeAdapter;
import com.qualator.wdimage.imagelib.view.WdImageView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;
import java.util.stream.Collectors;

import stubs.server.FootprintServer;
import unnamed.FootprintPagerAdapter;

/** The shops tab, the content tab and the diary list, against the replacement server. */
@RunWith(RobolectricTestRunner.class)
public class ShopContentDiaryTest {
    /** The end row a list shows once a pull-up finds no further page. */
    private static final String END = "被你看了个底朝天～ |";
    private FootprintServer server;

    @Before
    public void start() throws Exception {
        // A fresh server per test matters because most tests delete footprints; a later test would
        // otherwise miss rows it expects.
        server = FootprintTestSupport.startServer();
    }

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void shopsTabShowsRowsRoutesFollowsAndDeletes() throws Exception {
        // setup() takes the activity through create, start and resume, so the pager and its
        // fragments exist before tab looks them up.
        FootprintActivity activity = Robolectric.buildActivity(FootprintActivity.class).setup().get();
        RecyclerView list = tab(activity, 1);
        List<String> rows = rows(list);
        // The list's first row has no text: rows returns it as "", as the batch-delete test's full
        // expected list shows. So the comparison starts at index 1 and covers two day headers with
        // their shops.
        assertEquals(List.of(day(0), "小林的杂货铺 | 回头率35% | 1280人关注 | 5件上新 | 关注 |",
                "山野茶舍 | 回头率12% | 860人关注 | 进店 |", day(1), "织物手作 | 2.3万人关注 | 2件上新 | 关注 |"),
                rows.subList(1, 6));
        // Only membership is checked for this shop, because its position depends on how many days
        // lie between.
        assertTrue(rows.contains("木子家居 | 530人关注 | 关注 |"));
        View shop = row(list, "小林的杂货铺");
        assertEquals(3, ((ViewGroup) shop.findViewById(R.id.llayout_foot_print_shop_grade)).getChildCount());
        WdImageView logo = shop.findViewById(R.id.wimg_foot_print_shop_avatar);
        // The logo loads asynchronously, so the test polls until a bitmap replaces whatever the
        // view held before.
        waitUntil(() -> logo.getDrawable() instanceof BitmapDrawable);

        shop.findViewById(R.id.llayout_shop_content).performClick();
        // startedUri consumes the next started intent, so each route check reads exactly one
        // navigation.
        assertEquals("wdb://route/shopDetail?shop_id=s1001", startedUri());

        TextView follow = shop.findViewById(R.id.btn_foot_print_shop_care);
        follow.performClick();
        // The follow call goes to the server first; the button text turns to 进店 only after it
        // answers, so the check has to wait.
        waitUntil(() -> "进店".contentEquals(follow.getText()));
        assertEquals("关注成功～", ShadowToast.getTextOfLatestToast());
        // Confirms the follow reached the server, not only the button.
        assertTrue(held(1, "s1001").getBooleanValue("favour"));
        // A tap within 500 ms of the last is ignored; once through, 进店 enters the shop.
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        // The tap is repeated inside the poll: taps that land within the 500 ms window are
        // dropped, and the loop ends as soon as one starts an activity. peekNextStartedActivity
        // leaves the intent in place, so startedUri below can still read it.
        waitUntil(() -> {
            follow.performClick();
            return app.peekNextStartedActivity() != null;
        });
        assertEquals("wdb://route/shopDetail?shop_id=s1001", startedUri());

        // s1004 is its day's only shop: the day header goes with it.
        assertTrue(row(list, "旧时光书店").findViewById(R.id.llayout_shop_content).performLongClick());
        // The long press opens a dialog; its 删除 entry is found by text in the dialog's decor view.
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "删除").performClick();
        waitUntil(() -> "删除成功～".equals(ShadowToast.getTextOfLatestToast()));
        rows = rows(list);
        assertFalse(rows.contains(day(2)));
        assertNull(row(list, "旧时光书店"));
        assertNull(held(1, "s1004"));
        // Only s1004 leaves the server; s1003, the next shop, stays.
        assertNotNull(held(1, "s1003"));
    }

    @Test
    public void shopEditChecksFollowDaysAndSelectAllAndDeleteInOneBatch() throws Exception {
        FootprintActivity activity = Robolectric.buildActivity(FootprintActivity.class).setup().get();
        RecyclerView list = tab(activity, 1);
        View fragment = root(list);
        TextView count = fragment.findViewById(R.id.layout_checkout_text);
        CheckBox selectAll = fragment.findViewById(R.id.checkbox_foot_print_goods_select_all);
        View delete = fragment.findViewById(R.id.btn_foot_print_goods_delete);
        // tv_menu switches the shops tab into edit mode and shows the manage bar checked below.
        activity.findViewById(R.id.tv_menu).performClick();
        // This rows(list) call and the ones after each click are made only for their effect on the
        // list before the next check; their results are dropped.
        rows(list);
        assertEquals(View.VISIBLE, fragment.findViewById(R.id.layout_footprint_goods_manage).getVisibility());

        fragment.findViewById(R.id.layout_manage_select).performClick();
        rows(list);
        // The count shows how many shops are checked: the sample has 8 shops, so one tap on
        // select-all gives 8 and a second tap gives 0, which also disables delete.
        assertEquals("8", count.getText().toString());
        fragment.findViewById(R.id.layout_manage_select).performClick();
        rows(list);
        assertEquals("0", count.getText().toString());
        assertFalse(delete.isEnabled());

        // A day header checks its day's shops; the count follows.
        row(list, day(0)).findViewById(R.id.flayout_foot_print_delete).performClick();
        rows(list);
        assertTrue(checked(list, "小林的杂货铺") && checked(list, "山野茶舍"));
        assertFalse(checked(list, "织物手作"));
        assertEquals("2", count.getText().toString());
        assertTrue(delete.isEnabled());
        assertFalse(selectAll.isChecked());
        // Every day checked: select-all turns on; unchecking one shop turns it off and its day.
        for (String name : new String[]{"织物手作", "旧时光书店", "木子家居", "海边的咖啡豆", "阿花的花园", "一点甜烘焙"}) {
            // In edit mode a tap on a shop's content area toggles its check instead of opening the
            // shop.
            row(list, name).findViewById(R.id.llayout_shop_content).performClick();
            rows(list);
        }
        // With the other six checked, all 8 are checked, and select-all turns on by itself.
        assertEquals("8", count.getText().toString());
        assertTrue(selectAll.isChecked());
        row(list, "山野茶舍").findViewById(R.id.llayout_shop_content).performClick();
        rows(list);
        assertEquals("7", count.getText().toString());
        assertFalse(selectAll.isChecked());
        // Unchecking one shop of day 0 also clears that day header's box.
        assertFalse(((CheckBox) row(list, day(0)).findViewById(R.id.checkbox_foot_print_checked)).isChecked());

        // The confirm dialog's yes button sends the delete for all seven checked shops.
        delete.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_yes).performClick();
        waitUntil(() -> ShadowToast.shownToastCount() > 0);
        // Only s1002 remains under day 0. Its row carries no button text, unlike the same row in
        // the first test.
        assertEquals(List.of("", day(0), "山野茶舍 | 回头率12% | 860人关注 |"), rows(list));
        assertEquals(List.of("s1002"), ids(1, "shopId"));
        // One toast in total shows the seven shops went out in a single request, not one each.
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals("删除成功～", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void contentTabShowsCardsRoutesAndDeletes() throws Exception {
        FootprintActivity activity = Robolectric.buildActivity(FootprintActivity.class).setup().get();
        // Tab 2 is the content tab, shown as a staggered grid.
        RecyclerView list = tab(activity, 2);
        List<String> rows = rows(list);
        assertEquals(List.of(day(0), "今天的早餐，简单又好吃[\u2006微笑\u2006] | 晴天小厨 | 1520 |",
                "十分钟学会手冲咖啡 | 豆子先生 | 8430 |", day(1), "周末去海边拍的照片 | 阿远 | 312 |"), rows.subList(1, 6));
        assertEquals(2, ((StaggeredGridLayoutManager) list.getLayoutManager()).getSpanCount());
        View breakfast = row(list, "晴天小厨", "1520");
        View coffee = row(list, "豆子先生");
        // With 2 spans the first two cards sit side by side: the coffee card starts at or right of
        // the breakfast card's right edge, at the same top.
        assertTrue(coffee.getLeft() >= breakfast.getRight());
        assertEquals(breakfast.getTop(), coffee.getTop());
        // ratio is cover width over height: 0.75 is 3/4, 0.5625 is 9/16, 1.333 is 4/3. The 0.01
        // tolerance absorbs whole-pixel rounding.
        assertEquals(0.75, ratio(breakfast), 0.01);
        assertEquals(0.5625, ratio(coffee), 0.01);
        assertEquals(1.333, ratio(row(list, "阿远")), 0.01);
        Spanned title = (Spanned) ((TextView) breakfast.findViewById(R.id.tv_foot_print_content_title)).getText();
        ImageSpan[] emoticons = title.getSpans(0, title.length(), ImageSpan.class);
        assertEquals(1, emoticons.length);
        assertEquals("[\u2006微笑\u2006]", title.subSequence(title.getSpanStart(emoticons[0]), title.getSpanEnd(emoticons[0])).toString());
        // The play icon shows on the coffee card only.
        assertEquals(View.GONE, breakfast.findViewById(R.id.iv_video_player).getVisibility());
        assertEquals(View.VISIBLE, coffee.findViewById(R.id.iv_video_player).getVisibility());

        breakfast.performClick();
        // A card tap opens the feed detail with both the feed id and its author's id.
        assertEquals("weidianbuyer://wdb/feed_detail?feedId=f9001&authorId=u3001", startedUri());

        // f9003 is its day's only card: the day header goes with it.
        View beach = row(list, "阿远");
        assertTrue(beach.performLongClick());
        View action = beach.findViewById(R.id.ll_foot_print_action);
        // A long press shows the card's action layer; its delete hides the layer at once, before
        // the server answers.
        assertEquals(View.VISIBLE, action.getVisibility());
        beach.findViewById(R.id.tv_foot_print_action_delete).performClick();
        assertEquals(View.GONE, action.getVisibility());
        waitUntil(() -> "删除成功～".equals(ShadowToast.getTextOfLatestToast()));
        rows = rows(list);
        // With f9003 gone, day 1's header goes too, so day 2's header follows the two day-0 cards.
        assertEquals(List.of(day(0), "今天的早餐，简单又好吃[\u2006微笑\u2006] | 晴天小厨 | 1520 |",
                "十分钟学会手冲咖啡 | 豆子先生 | 8430 |", day(2)), rows.subList(1, 5));
        // Content cards are held under footerType 3 on the server; 7 remain after the delete.
        assertFalse(ids(3, "feedId").contains("f9003"));
        assertEquals(7, ids(3, "feedId").size());
    }

    @Test
    public void diaryListShowsDaysRowsRoutesAndPages() throws Exception {
        // The diary list is tested in diaries()'s bare host, not in the activity's pager.
        RecyclerView list = diaries();
        List<String> rows = rows(list);
        assertEquals(List.of(day(0), "新到的一批手工陶器 | 每一件都是老师傅手工拉坯烧制的。 | 小林的杂货铺 | 1203阅读 |", day(1)),
                rows.subList(0, 3));
        row(list, "新到的一批手工陶器").findViewById(R.id.llayout_diary_content).performClick();
        // A diary row opens the server's own /diary/<id> page rather than an app route.
        assertEquals(server.getBaseUrl() + "/diary/d7001", startedUri());

        // 25 diaries, three a day: page 1 (20) ends inside day 6, which page 2 continues.
        JSONArray diaries = new JSONArray();
        // daysAgo is i / 3 and hour is 20 - i % 3, so each day gets three diaries at hours 20, 19,
        // 18, newest first. For example i = 7 gives daysAgo 2 and hour 19. Page 1 ends at i = 19,
        // whose day 6 also holds i = 18 and i = 20.
        for (int i = 0; i < 25; i++) {
            diaries.add(new JSONObject().fluentPut("daysAgo", i / 3).fluentPut("hour", 20 - i % 3)
                    .fluentPut("diaryId", "d" + i).fluentPut("diaryTitle", "日记" + i));
        }
        // The server restarts before diaries() builds the fragment, so the first load already
        // reads the 25 diaries.
        serve(data -> data.put("diaries", diaries));

        RecyclerView pages = diaries();
        View top = root(pages).findViewById(R.id.iv_back_to_top);
        // A 1080×600 list shows only the top of page 1; after the idle, back-to-top stays hidden
        // while the list is at offset 0.
        pages.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        pages.layout(0, 0, 1080, 600);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertEquals(View.GONE, top.getVisibility());
        pageTwoFailsThenPagesToTheEnd(pages);
        // Back to top shows a few screens down; a tap brings the list to the top and hides it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertEquals(View.VISIBLE, top.getVisibility());
        top.performClick();
        // The tap scrolls the list back to the top over time; 5000 ms of idle lets that finish
        // before offset and visibility are checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5000));
        assertEquals(0, pages.computeVerticalScrollOffset());
        assertEquals(View.GONE, top.getVisibility());
        rows = rows(pages);
        List<String> expected = new ArrayList<>();
        // A header comes before i = 0, 3, …, 24, so 9 headers plus 25 diaries plus END makes 35
        // rows. i = 20 opens page 2 inside day 6 and gets no header of its own, so page 2 adds no
        // second day-6 header.
        for (int i = 0; i < 25; i++) {
            if (i % 3 == 0) {
                expected.add(day(i / 3));
            }
            expected.add("日记" + i + " |");
        }
        expected.add(END);
        assertEquals(expected, rows);
        // Pull-down reloads page 1 without the end row.
        FootprintTestSupport.pullDown(pages);
        rows = rows(pages);
        // The reload keeps page 1 only: diaries 0 to 19 plus the 7 headers for days 0 to 6 make
        // the first 27 expected rows, without END.
        assertEquals(expected.subList(0, 27), rows);
    }

    @Test
    public void diarySwipeDeleteAndSelectAllDelete() throws Exception {
        RecyclerView list = diaries();
        View tea = row(list, "今年的头采明前茶");
        SwipeLayout swipe = tea.findViewById(R.id.swipe);
        // open(false) opens the swipe at once, without animation, so its status can be read
        // straight away.
        swipe.open(false);
        assertEquals(SwipeLayout.Status.Open, swipe.getOpenStatus());
        tea.findViewById(R.id.btn_delete).performClick();
        assertEquals(SwipeLayout.Status.Close, swipe.getOpenStatus());
        // The row leaves the list before the server call completes; the server check below polls
        // for it.
        assertNull(row(list, "今年的头采明前茶"));
        waitUntil(() -> !ids(2, "diaryId").contains("d7002"));
        // The diary sample holds five entries; four remain after d7002 goes.
        assertEquals(4, ids(2, "diaryId").size());

        // The fragment's manage bar: 全选, then unchecking today (its diary below the screen's
        // edge): 删除 deletes the other days only.
        View fragment = root(list);
        CheckBox selectAll = fragment.findViewById(R.id.checkbox_foot_print_goods_select_all);
        View delete = fragment.findViewById(R.id.btn_foot_print_goods_delete);
        fragment.findViewById(R.id.layout_manage_select).performClick();
        // The list is shrunk to one header's height at the top, so only today's header is
        // attached. Today's diary lies beyond the edge and is never bound while the header is
        // unchecked.
        int height = row(list, day(0)).getHeight();
        list.scrollToPosition(0);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, height);
        View today = list.getChildAt(0);
        today.findViewById(R.id.flayout_foot_print_delete).performClick();
        // Unchecking a single day turns select-all off even though its row was never shown.
        assertFalse(selectAll.isChecked());
        delete.performClick();
        // A partial selection asks this question; select-all asks the 清空 question below, so the
        // message tells which delete is sent.
        assertEquals("确定删除所选择的浏览记录？",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_msg)).getText().toString());
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_yes).performClick();
        // Everything but today's diary, d7001, is deleted on the server.
        waitUntil(() -> ids(2, "diaryId").equals(List.of("d7001")));

        // 全选 again: 删除 clears the diaries on the server.
        fragment.findViewById(R.id.layout_manage_select).performClick();
        rows(list);
        assertTrue(selectAll.isChecked());
        fragment.findViewById(R.id.btn_foot_print_goods_delete).performClick();
        assertEquals("清空列表下所有的足迹？",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_msg)).getText().toString());
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_yes).performClick();
        // Once all are cleared the list keeps at most one row, the textless top row at most.
        assertTrue(list.getAdapter().getItemCount() <= 1);
        assertFalse(selectAll.isChecked());
        assertFalse(delete.isEnabled());
        // Delete stays off until the list holds diaries again, so only the pull-down below turns
        // it back on.
        waitUntil(() -> ids(2, "diaryId").isEmpty());
        // A reload brings delete back.
        FootprintTestSupport.pullDown(list);
        assertTrue(delete.isEnabled());
    }

    @Test
    public void shopPagingAsksAgainForAFailedPageAndPullDownDropsTheEndRow() throws Exception {
        JSONArray shops = new JSONArray();
        // daysAgo is i / 4 and hour is 20 - i % 4: four shops a day over ten days. For example i =
        // 33 gives day 8, hour 19.
        for (int i = 0; i < 40; i++) {
            shops.add(new JSONObject().fluentPut("daysAgo", i / 4).fluentPut("hour", 20 - i % 4)
                    .fluentPut("shopId", "s" + i).fluentPut("shopName", "店" + i));
        }
        serve(data -> data.put("shops", shops));
        RecyclerView list = tab(Robolectric.buildActivity(FootprintActivity.class).setup().get(), 1);
        // Page 1 holds 32 shops.
        pageTwoFailsThenPagesToTheEnd(list);
        List<String> rows = rows(list);
        // Only shop rows start with 店; headers start with a digit, so the filter counts shops
        // alone: all 40 after page 3.
        assertEquals(40, rows.stream().filter(row -> row.startsWith("店")).count());
        assertEquals(END, rows.get(rows.size() - 1));
        FootprintTestSupport.pullDown(list);
        rows = rows(list);
        // Pull-down keeps only page 1's 32 shops and drops the end row.
        assertEquals(32, rows.stream().filter(row -> row.startsWith("店")).count());
        assertFalse(rows.contains(END));
    }

    @Test
    public void reusedRowsShowNothingOfTheirLastItem() throws Exception {
        // s1002, f9002 and d7002 with their optional fields empty.
        serve(data -> {
            // Index 1 in each sample array is s1002, f9002 and d7002. Blanking or removing their
            // optional fields makes the rebinding below show whether old values linger.
            JSONObject shop = data.getJSONArray("shops").getJSONObject(1);
            shop.put("shopName", "");
            shop.remove("shopLogo");
            JSONObject feed = data.getJSONArray("contents").getJSONObject(1);
            feed.put("feedType", 3);
            feed.remove("authorInfo");
            JSONObject diary = data.getJSONArray("diaries").getJSONObject(1);
            diary.put("diarySummary", "");
            diary.put("shopName", "");
            diary.put("totalClickNum", "");
            diary.remove("shopLogo");
        });
        FootprintActivity activity = Robolectric.buildActivity(FootprintActivity.class).setup().get();
        RecyclerView shops = tab(activity, 1);
        View shop = row(shops, "小林的杂货铺");
        WdImageView logo = shop.findViewById(R.id.wimg_foot_print_shop_avatar);
        waitUntil(() -> logo.getDrawable() instanceof BitmapDrawable);
        // Binds s1002's item (the row with 进店) into s1001's view, as a scrolled list would. Name
        // and logo must both be reset, not left from s1001.
        reuse(shops, shop, row(shops, "进店"));
        assertEquals("", ((TextView) shop.findViewById(R.id.txt_foot_print_shop_name)).getText().toString());
        assertFalse(logo.getDrawable() instanceof BitmapDrawable);

        RecyclerView contents = tab(activity, 2);
        View card = row(contents, "晴天小厨");
        WdImageView cover = card.findViewById(R.id.wimg_foot_print_content);
        waitUntil(() -> cover.getDrawable() instanceof BitmapDrawable);
        // The coffee card's item, with no author, is bound into the breakfast card's view. The
        // cover loses its bitmap and the author name is hidden.
        reuse(contents, card, row(contents, "十分钟学会手冲咖啡"));
        assertFalse(cover.getDrawable() instanceof BitmapDrawable);
        assertEquals(View.GONE, card.findViewById(R.id.tv_foot_print_content_user_name).getVisibility());
        // A card without author opens with an empty authorId.
        card.performClick();
        // The missing author still yields the authorId key, with an empty value.
        assertEquals("weidianbuyer://wdb/feed_detail?feedId=f9002&authorId=", startedUri());

        RecyclerView diaries = diaries();
        View diary = row(diaries, "新到的一批手工陶器");
        WdImageView avatar = diary.findViewById(R.id.wimg_foot_print_diary_shop_avatar);
        waitUntil(() -> avatar.getDrawable() instanceof BitmapDrawable);
        reuse(diaries, diary, row(diaries, "今年的头采明前茶"));
        // The blanked summary, shop name and read count must show as empty, not as the first
        // diary's text.
        for (int id : new int[]{R.id.txt_foot_print_diary_content, R.id.txt_foot_print_diary_shop_title, R.id.txt_foot_print_diary_diary_read_count}) {
            assertEquals("", ((TextView) diary.findViewById(id)).getText().toString());
        }
        assertFalse(avatar.getDrawable() instanceof BitmapDrawable);
    }

    /** The list shows another row's item in a row's view, as when it recycles views on a scroll. */
    private static void reuse(RecyclerView list, View view, View other) {
        ((BaseSwipeAdapter<?>) list.getAdapter()).bindViewHolder(list.getChildViewHolder(view), list.getChildAdapterPosition(other));
    }

    /**
     * Page 2 fails first (server unreachable): a toast, and the next pull-up asks for page 2 again.
     * Pull-up: the user scrolls a phone-sized list to its end, for page 2 and then the empty page 3.
     */
    private void pageTwoFailsThenPagesToTheEnd(RecyclerView list) throws IOException {
        // Pointing footprint.server at a stopped server is what makes the page 2 request fail
        // here; it is set back before the next pull-up.
        System.setProperty("footprint.server", unreachable());
        scrollToEnd(list);
        waitUntil(() -> "网络连接失败，请稍后再试".equals(ShadowToast.getTextOfLatestToast()));
        System.setProperty("footprint.server", server.getBaseUrl());
        // Moving up 100 px first lets the next scrollToEnd move the list again and reach the end
        // afresh; a list already at its end would not scroll at all.
        list.scrollBy(0, -100);
        // Page 3 is empty, yet the item count still grows, because the END row is added. So the
        // same wait serves both pages.
        for (int page = 2; page <= 3; page++) {
            int before = list.getAdapter().getItemCount();
            scrollToEnd(list);
            waitUntil(() -> list.getAdapter().getItemCount() > before);
        }
    }

    /** A phone-sized list scrolled by the user to its end. */
    private static void scrollToEnd(RecyclerView list) {
        // Measures and lays out before each scroll so the list has its phone size; 1000000 px is
        // clamped to the list's real end.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 600);
        list.scrollBy(0, 1000000);
    }

    /** The address of a server that has stopped: calls to it fail. */
    private static String unreachable() throws IOException {
        // Started and stopped at once, so its base URL has nothing answering behind it.
        FootprintServer stopped = FootprintServer.start("stubs/data/footprints.json", 0);
        stopped.stop();
        return stopped.getBaseUrl();
    }

    /** Restarts the server with the sample data changed. */
    private void serve(Consumer<JSONObject> change) throws IOException {
        // FootprintTestSupport.restart is given the running server and returns the new one, which
        // replaces the field.
        server = FootprintTestSupport.restart(server, change);
    }

    /** Shows a tab of the activity and waits for its list to load. */
    private static RecyclerView tab(FootprintActivity activity, int tab) {
        ViewPager pager = activity.findViewById(R.id.viewpager_mine_footprint);
        pager.setCurrentItem(tab);
        // The pager adapter's fragment list is indexed like the tabs: 1 for shops, 2 for content.
        Fragment fragment = ((FootprintPagerAdapter) pager.getAdapter()).getFragments().get(tab);
        RecyclerView list = FootprintTestSupport.list(fragment);
        // A day-0 header in the rows means the first page has arrived and been bound.
        waitUntil(() -> list.getAdapter() != null && rows(list).contains(day(0)));
        // Rows change in place: no change animation keeps a row's old view on screen a while.
        list.setItemAnimator(null);
        return list;
    }

    /** The diary fragment in a plain host activity, its first page loaded. */
    private static RecyclerView diaries() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FootprintDiaryFragment fragment = new FootprintDiaryFragment();
        // commitNow creates the fragment's view synchronously, so FootprintTestSupport.list finds
        // the list on the next line.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        RecyclerView list = FootprintTestSupport.list(fragment);
        waitUntil(() -> list.getAdapter() != null && rows(list).contains(day(0)));
        // Rows change in place: no change animation keeps a row's old view on screen a while.
        list.setItemAnimator(null);
        return list;
    }

    /** The fragment's view holding the list. */
    private static View root(View list) {
        // Walks up from the list to the first ancestor whose subtree holds the manage bar, and
        // takes it as the fragment's root.
        while (list.findViewById(R.id.layout_footprint_goods_manage) == null) {
            list = (View) list.getParent();
        }
        return list;
    }

    /** The day header text for a day so many days ago. */
    private static String day(int daysAgo) {
        LocalDate today = LocalDate.now();
        LocalDate day = today.minusDays(daysAgo);
        // The year is prefixed only when the day falls in an earlier year than today. The month is
        // not padded and the day always has two digits, with " |" ending it as in rows' output.
        return (day.getYear() != today.getYear() ? day.getYear() + "年" : "")
                + day.getMonthValue() + "月" + String.format("%02d", day.getDayOfMonth()) + "日 |";
    }

    /** The list row showing all of the texts (a day header's text may end in " |"), or null. */
    private static View row(RecyclerView list, String... texts) {
        // Only children attached right now are searched, so a row outside the laid-out area yields
        // null; the rows call first lets the list lay out.
        rows(list);
        for (int i = 0; i < list.getChildCount(); i++) {
            View child = list.getChildAt(i);
            boolean all = true;
            for (String text : texts) {
                // " |" is stripped so day(n) strings, which end in it, match the header's TextView
                // text.
                all &= find(child, text.replace(" |", "")) != null;
            }
            if (all) {
                return child;
            }
        }
        return null;
    }

    private static TextView find(View view, String text) {
        // Matches a TextView's whole text exactly, searching depth first and returning the first
        // match.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static boolean checked(RecyclerView list, String shop) {
        return ((CheckBox) row(list, shop).findViewById(R.id.checkbox_foot_print_checked)).isChecked();
    }

    private static double ratio(View card) {
        View cover = card.findViewById(R.id.wimg_foot_print_content);
        // The cover's laid-out width over its height.
        return (double) cover.getWidth() / cover.getHeight();
    }

    private static String startedUri() {
        // Takes the started intent off the queue, so two checks in a row need two starts.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        return intent.getDataString();
    }

    /** The footprints of footerType the server now holds, newest first. */
    private List<JSONObject> held(int footerType) {
        try {
            // Queries the server directly; pageSize 100 covers every sample and paging test, so
            // one page returns all entries.
            HttpURLConnection call = (HttpURLConnection) new URL(server.getBaseUrl() + "/thor").openConnection();
            call.setDoOutput(true);
            call.getOutputStream().write(("{\"name\":\"queryFootPrintByType\",\"param\":{\"footerType\":"
                    + footerType + ",\"pageSize\":100}}").getBytes(StandardCharsets.UTF_8));
            JSONObject answer = JSON.parseObject(new String(call.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
            // The list sits under result.result in the answer.
            return answer.getJSONObject("result").getJSONArray("result").toJavaList(JSONObject.class);
        } catch (Exception e) {
            // Turns any I/O or parse failure into a test failure at the line that asked.
            throw new AssertionError(e);
        }
    }

    private JSONObject held(int footerType, String shopId) {
        // Null when the server holds no such shop, which is how deletions are asserted.
        return held(footerType).stream().filter(o -> shopId.equals(o.getString("shopId"))).findFirst().orElse(null);
    }

    private List<String> ids(int footerType, String key) {
        // Ids in the server's order, newest first, so a list equality also checks order.
        return held(footerType).stream().map(o -> o.getString(key)).collect(Collectors.toList());
    }
}
