/*
 * Drives FootprintActivity under Robolectric against a FootprintServer that is started before each
 * test and stopped after it, checking the tabs, the batch delete in edit mode, clear-all, the
 * calendar date filter and the back-to-top button. start() or open() stores the launched activity
 * in the activity field, which fragment(int) and assertManageBars read, so one of them must run
 * first. Expected headers, ISO dates and month titles are computed from today by day(), label(),
 * iso() and month(). They follow the days-ago offsets of the sample data. Server answers arrive
 * off the main thread, so the tests poll with waitUntil or advance the main looper with idleFor.
 */
package com.jalnelix.android.wdb.footprint;

import static com.jalnelix.android.wdb.footprint.FootprintTestSupport.list;
import static com.jalnelix.android.wdb.footprint.FootprintTestSupport.rows;
import static com.jalnelix.android.wdb.footprint.FootprintTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.jalnelix.android.wdb.business.common.transformers.view.TransformerADView;
import com.jalnelix.android.wdb.footprint.bean.BaseFootprintBean;
import com.jalnelix.android.wdb.footprint.bean.FootPrintTimeBean;
import com.jalnelix.android.wdb.footprint.fragment.BaseFootprintFragment;
import com.jalnelix.android.wdb.footprint.fragment.FootprintShopFragment;
import com.jalnelix.android.wdb.footprint.view.NoFootprintView;
import com.jalnelix.android.wdb.footprint.view.datepicker.CalendarCellView;
import com.jalnelix.lib.pulltorefresh.recyclerview.swipelayout.BaseSwipeAdapter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import stubs.server.FootprintServer;
import unnamed.FootprintPagerAdapter;
import unnamed.MonthCellDescriptor;

/**
 * The start, edit mode, clear-all, the date filter and back-to-top through FootprintActivity, and
 * the date rules they rest on.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h760dp-xhdpi")
public class FootprintActivityTest {
    /**
     * Matches a whole day-header row: an optional year with 年, the month, a two-digit day with 日,
     * then the row's separator text. For example, "3月05日 |" matches, and firstDay keeps "3月05日".
     */
    private static final String DAY_HEADER = "(\\d+年)?\\d+月\\d\\d日.*";
    private FootprintServer server;
    /**
     * Set by open(), and so by start(); the helpers that take no activity argument read it.
     */
    private FootprintActivity activity;

    @Before
    public void startServer() throws Exception {
        server = FootprintTestSupport.startServer();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void startShowsThreeTabsSignedInAndNoLayoutSignedOut() {
        // The app reads the signed-in user from the footprint.user property, so clearing it
        // launches signed out. startServer set that property, so user holds the value the finally
        // block puts back.
        String user = System.clearProperty("footprint.user");
        try {
            FootprintActivity signedOut = Robolectric.buildActivity(FootprintActivity.class).setup().get();
            // Signed out, the activity never inflates the tab layout, so the lookup finds nothing.
            assertNull(signedOut.findViewById(R.id.tab_mine_footprint));
        } finally {
            System.setProperty("footprint.user", user);
        }
        // start() also stores the new activity in the field; this local only names the same
        // instance.
        FootprintActivity activity = start();
        TabLayout tabs = activity.findViewById(R.id.tab_mine_footprint);
        assertEquals(3, tabs.getTabCount());
        String[] names = {"商品", "店铺", "内容"};
        for (int i = 0; i < 3; i++) {
            TextView title = tabs.getTabAt(i).getCustomView().findViewById(R.id.tab_item_title);
            assertEquals(names[i], title.getText().toString());
        }
        // The goods list's first day header is today's once the first page has loaded.
        assertEquals(label(0), firstDay(list(fragment(0))));
        activity.findViewById(R.id.img_back).performClick();
        assertTrue(activity.isFinishing());

        // Recreated, as on a rotation, the pager finds its three pages again rather than adding more.
        ActivityController<FootprintActivity> rotated = Robolectric.buildActivity(FootprintActivity.class).setup();
        // recreate() keeps the fragment manager's state, so a count of exactly three shows the
        // restored pages were reused rather than added again.
        rotated.recreate();
        assertEquals(3, rotated.get().getSupportFragmentManager().getFragments().size());
    }

    @Test
    public void editModeSelectsAndDeletesInOneBatch() {
        start();
        TextView menu = activity.findViewById(R.id.tv_menu);
        // The goods tab's ad slot heads the list outside edit mode only.
        assertTrue(shows(list(fragment(0)), TransformerADView.class));
        // The first tap enters edit mode on every tab at once and hides the ad slot. The second
        // tap leaves it, and the third enters again for the rest of the test.
        menu.performClick();
        assertManageBars(View.VISIBLE);
        assertFalse(shows(list(fragment(0)), TransformerADView.class));
        menu.performClick();
        assertEquals("编辑", menu.getText().toString());
        assertManageBars(View.GONE);
        assertTrue(shows(list(fragment(0)), TransformerADView.class));
        menu.performClick();
        assertEquals("完成", menu.getText().toString());

        View goods = fragment(0).getView();
        RecyclerView list = list(fragment(0));
        TextView count = goods.findViewById(R.id.layout_checkout_text);
        View delete = goods.findViewById(R.id.btn_foot_print_goods_delete);
        // Lets the views posted after entering edit mode settle before select-all is tapped.
        idleFor(100);
        // Select-all marks every loaded card: the first page holds 50, so the count reads 50. A
        // second tap clears it to 0 and disables delete.
        goods.findViewById(R.id.layout_manage_select).performClick();
        idleFor(100);
        assertEquals("50", count.getText().toString());
        goods.findViewById(R.id.layout_manage_select).performClick();
        idleFor(100);
        assertEquals("0", count.getText().toString());
        assertFalse(delete.isEnabled());

        // Data rows: today's header, 2 goods, yesterday's header (3 goods), ...
        View yesterday = row(list, 3);
        assertEquals(label(1), ((TextView) yesterday.findViewById(R.id.txt_foot_print_time)).getText().toString());
        // Tapping a day header's check area selects that whole day: rows 4 to 6 become checked,
        // and the count goes from 0 to 3.
        yesterday.findViewById(R.id.flayout_foot_print_delete).performClick();
        idleFor(100);
        for (int i = 4; i <= 6; i++) {
            assertTrue(((CheckBox) row(list, i).findViewById(R.id.checkbox_foot_print_checked)).isChecked());
        }
        assertEquals("3", count.getText().toString());
        // Row 1 is today's first card, and checking it adds one: 3 + 1 = 4.
        row(list, 1).findViewById(R.id.rl_foot_print_delete).performClick();
        assertEquals("4", count.getText().toString());
        assertTrue(delete.isEnabled());

        // Delete asks for confirmation; only the dialog's yes button sends the batch delete, and
        // the 500 ms idle lets its answer and the list update run.
        delete.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_yes).performClick();
        idleFor(500);
        List<String> shown = rows(list);
        // rows() joins texts with " | " and trims the result, so a header row alone reads "label
        // |".
        assertFalse(shown.contains(label(1) + " |"));
        assertFalse(String.join("", shown).contains("¥23.6"));
        waitUntil(() -> ShadowToast.shownToastCount() > 0);
        assertEquals("删除成功～", ShadowToast.getTextOfLatestToast());

        // A freshly started activity loads from the server, so the missing rows show that the
        // deletion reached the server; ¥37.3, today's other card, remains.
        String reopened = String.join("\n", rows(list(fragment(start(), 0))));
        assertFalse(reopened.contains(label(1)));
        assertFalse(reopened.contains("¥23.6"));
        assertTrue(reopened.contains("¥37.3"));
        // Still one toast in total: reopening the list shows none.
        assertEquals(1, ShadowToast.shownToastCount());
    }

    @Test
    public void clearAllEmptiesTheVisibleTabOnTheServer() {
        start();
        // Clear-all acts on the visible tab, here goods, after the confirmation below.
        activity.findViewById(R.id.delete_menu).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("确定要清空足迹吗？", ((TextView) dialog.findViewById(R.id.dialog_title)).getText().toString());
        dialog.findViewById(R.id.dialog_yes).performClick();
        RecyclerView list = list(fragment(0));
        // The goods list falls back to the recommendations title once it is empty.
        waitUntil(() -> rows(list).contains("猜你喜欢 |"));
        assertTrue(hasEmptyView(list));

        // open() rather than start(): start() waits for today's header, which the cleared goods
        // tab no longer shows.
        FootprintActivity reopened = open();
        RecyclerView goods = list(fragment(reopened, 0));
        waitUntil(() -> hasEmptyView(goods));
        assertNull(firstDay(goods));
        RecyclerView shops = list(fragment(reopened, 1));
        // The shop tab still starts with today, so the clear removed only the goods tab's data.
        waitUntil(() -> label(0).equals(firstDay(shops)));
    }

    /** Native graphics, so that the title bar's text is measured as drawn. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void dateFilterShowsTheListUpToThePickedDay() {
        start();
        RecyclerView list = list(fragment(0));
        // The calendar icon opens the date picker in a PopupWindow, which the shadow application
        // records.
        activity.findViewById(R.id.iv_calendar_icon).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        View content = popup.getContentView();
        TextView title = content.findViewById(R.id.wdb_footprint_title);
        assertEquals(month(0), title.getText().toString());
        // The left arrow turns back one month and the right arrow forward one, both changing the
        // popup's title.
        content.findViewById(R.id.wdb_footprint_left).performClick();
        assertEquals(month(29), title.getText().toString());
        content.findViewById(R.id.wdb_footprint_right).performClick();
        assertEquals(month(0), title.getText().toString());

        // Picking a day filters the list to end at that day, so its header comes first.
        pick(content, 2);
        waitUntil(() -> label(2).equals(firstDay(list)));
        // Four days ago has no footprints: a toast appears, and the list and the selected date
        // stay at the earlier pick.
        pick(content, 4);
        waitUntil(() -> "这一天没有浏览足迹哦～".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(label(2), firstDay(list));
        assertEquals(iso(2), activity.datePickerHelper.getSelectedDateText());
        // Picking today clears the selected date to "" and brings back the full list.
        pick(content, 0);
        assertEquals("", activity.datePickerHelper.getSelectedDateText());
        waitUntil(() -> label(0).equals(firstDay(list)));

        // Picks a date again so that the chip tests below have one to show.
        pick(content, 2);
        waitUntil(() -> label(2).equals(firstDay(list)));

        // Closing the popup brings back the calendar button.
        activity.findViewById(R.id.btn_calendar_up).performClick();
        assertFalse(popup.isShowing());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btn_calendar).getVisibility());
        ViewPager pager = activity.findViewById(R.id.viewpager_mine_footprint);
        // The chip follows the visible tab. The shop tab has no date, so it shows the plain icon;
        // back on goods, the chip shows iso(2).
        pager.setCurrentItem(1);
        assertChip(false);
        pager.setCurrentItem(0);
        assertChip(true);
        assertEquals(iso(2), ((TextView) activity.findViewById(R.id.tv_calendar_select)).getText().toString());
        idleFor(100);
        // The bar's title is the second child of the back button's parent. Its right edge must not
        // pass the menu's left edge while the chip is shown.
        View barTitle = ((ViewGroup) activity.findViewById(R.id.img_back).getParent()).getChildAt(1);
        assertTrue(barTitle.getRight() <= activity.findViewById(R.id.layout_menu).getLeft());
        // The chip's delete icon clears the date. The list returns to today, the fragment's
        // current date becomes "", and the icon replaces the chip.
        activity.findViewById(R.id.iv_calendar_select_delete).performClick();
        waitUntil(() -> label(0).equals(firstDay(list)));
        assertEquals("", fragment(0).getCurrentDate());
        assertChip(false);
    }

    /** The calendar button shows the tab's date chip or, without a date, the plain icon. */
    private void assertChip(boolean shown) {
        // The chip and the icon are exclusive: exactly one of the two is visible.
        assertEquals(shown ? View.VISIBLE : View.GONE, activity.findViewById(R.id.ll_calendar_select).getVisibility());
        assertEquals(shown ? View.GONE : View.VISIBLE, activity.findViewById(R.id.iv_calendar_icon).getVisibility());
    }

    @Test
    public void backToTopFadesInPast2000PxAndScrollsToTop() {
        start();
        RecyclerView list = list(fragment(0));
        View top = fragment(0).getView().findViewById(R.id.iv_back_to_top);
        // The rows that follow the first page come from the server in the background.
        waitUntil(() -> list.computeVerticalScrollRange() - list.computeVerticalScrollExtent() > 2500);
        idleFor(100);
        // 1500 px stays under the 2000 px threshold, so the button stays gone. Each 600 ms idle
        // lets the scroll listener and the fade run.
        list.scrollBy(0, 1500);
        idleFor(600);
        assertEquals(View.GONE, top.getVisibility());
        // The total is now 2500 px, past 2000, so the button fades in fully to alpha 1.
        list.scrollBy(0, 1000);
        idleFor(600);
        assertEquals(View.VISIBLE, top.getVisibility());
        assertEquals(1f, top.getAlpha(), 0.01f);
        // The tap scrolls back to the top; 5000 ms covers the smooth scroll.
        top.performClick();
        idleFor(5000);
        assertEquals(0, list.computeVerticalScrollOffset());
    }

    /** The shop and content tabs' own date queries: the picked day comes first, an empty day keeps the list. */
    @Test
    public void eachTabsDateQueryEndsAfterThePickedDay() {
        start();
        // Tabs 1 and 2 are shops and content. Each has its first page loaded before it is queried.
        for (int tab = 1; tab < 3; tab++) {
            BaseFootprintFragment fragment = fragment(tab);
            RecyclerView list = list(fragment);
            waitUntil(() -> label(0).equals(firstDay(list)));
            List<Boolean> empty = new ArrayList<>();
            // The callback gets whether the picked day was empty. Yesterday has data, so it gets
            // false and the list starts at yesterday.
            fragment.requestDate(iso(1), empty::add);
            waitUntil(() -> !empty.isEmpty());
            assertEquals(Collections.singletonList(false), empty);
            assertEquals(label(1), firstDay(list));
            empty.clear();
            // Four days ago is empty, so the callback gets true and the list keeps yesterday
            // first.
            fragment.requestDate(iso(4), empty::add);
            waitUntil(() -> !empty.isEmpty());
            assertEquals(Collections.singletonList(true), empty);
            assertEquals(label(1), firstDay(list));
        }
    }

    @Test
    public void isDateMatchedComparesTheFirstItemsDay() {
        // A local subclass lets the test call isDateMatched directly, without any view.
        class Probe extends FootprintShopFragment {
            boolean matched(List<BaseFootprintBean> list, String date) {
                return isDateMatched(list, date);
            }
        }
        Probe probe = new Probe();
        FootPrintTimeBean header = new FootPrintTimeBean();
        // The header uses dots while the queried dates below use dashes, so a match shows the
        // comparison bridges the two forms.
        header.setDate("2024.03.05");
        List<BaseFootprintBean> list = Collections.singletonList(header);
        // A null or empty list never matches. A non-empty list matches an empty date, and
        // otherwise only the first item's exact day.
        assertFalse(probe.matched(null, "2024-03-05"));
        assertFalse(probe.matched(new ArrayList<>(), ""));
        assertTrue(probe.matched(list, ""));
        assertTrue(probe.matched(list, "2024-03-05"));
        assertFalse(probe.matched(list, "2024-03-04"));
    }

    /**
     * Waits until the goods tab's first page has arrived, which shows as today's header.
     */
    private FootprintActivity start() {
        open();
        RecyclerView goods = list(fragment(activity, 0));
        waitUntil(() -> label(0).equals(firstDay(goods)));
        return activity;
    }

    private FootprintActivity open() {
        // setup() runs the activity through create, start and resume; nothing waits for the server
        // here.
        activity = Robolectric.buildActivity(FootprintActivity.class).setup().get();
        return activity;
    }

    private BaseFootprintFragment fragment(int tab) {
        return fragment(activity, tab);
    }

    /**
     * The pager adapter keeps the fragments in tab order: goods, shops, content.
     */
    private static BaseFootprintFragment fragment(FootprintActivity activity, int tab) {
        ViewPager pager = activity.findViewById(R.id.viewpager_mine_footprint);
        return ((FootprintPagerAdapter) pager.getAdapter()).getFragments().get(tab);
    }

    private void assertManageBars(int visibility) {
        for (int tab = 0; tab < 3; tab++) {
            assertEquals(visibility, fragment(tab).getView().findViewById(R.id.layout_footprint_goods_manage).getVisibility());
        }
    }

    /** The row of data index i (the header row of the adapter comes first). */
    private static View row(RecyclerView list, int i) {
        // Adding the header count turns a data index into an adapter position; with one header,
        // data index 3 is position 4.
        int headers = ((BaseSwipeAdapter<?>) list.getAdapter()).getHeaderLayoutCount();
        return list.findViewHolderForAdapterPosition(headers + i).itemView;
    }

    /**
     * rows() lays the list out, and the first row matching DAY_HEADER gives the text before its
     * first space; the result is null when no header is shown, as in an emptied list.
     */
    private static String firstDay(RecyclerView list) {
        for (String row : rows(list)) {
            if (row.matches(DAY_HEADER)) {
                return row.substring(0, row.indexOf(' '));
            }
        }
        return null;
    }

    /** Whether a view of the type is among the list's rows. */
    private static boolean shows(View view, Class<?> type) {
        // Lays out every row first, so that the search below sees them all as children.
        if (view instanceof RecyclerView) {
            rows((RecyclerView) view);
        }
        if (type.isInstance(view)) {
            return true;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (shows(((ViewGroup) view).getChildAt(i), type)) {
                return true;
            }
        }
        return false;
    }

    /**
     * rows() lays the list out so the empty view, if present, is one of its children.
     */
    private static boolean hasEmptyView(RecyclerView list) {
        rows(list);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (list.getChildAt(i) instanceof NoFootprintView) {
                return true;
            }
        }
        return false;
    }

    /**
     * Midnight of the local day daysAgo before today: the same instant a calendar cell's date
     * holds, so equals() in cell() matches. Calendar.add crosses months and years, so two days
     * before the 1st of March falls in February.
     */
    private static Date day(int daysAgo) {
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DATE, -daysAgo);
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        return day.getTime();
    }

    /** A day header as the list shows it: 12月05日, with the year when it is not this year's. */
    private static String label(int daysAgo) {
        Calendar day = Calendar.getInstance();
        day.setTime(day(daysAgo));
        // The year is prefixed only when the day falls in an earlier year than today, such as
        // yesterday on the 1st of January. The month is not padded but the day is, as in 3月05日.
        String year = day.get(Calendar.YEAR) != Calendar.getInstance().get(Calendar.YEAR) ? day.get(Calendar.YEAR) + "年" : "";
        return year + (day.get(Calendar.MONTH) + 1) + "月" + String.format("%02d", day.get(Calendar.DAY_OF_MONTH)) + "日";
    }

    /**
     * The yyyy-MM-dd form that requestDate takes and the date picker and chip show.
     */
    private static String iso(int daysAgo) {
        return new SimpleDateFormat("yyyy-MM-dd").format(day(daysAgo));
    }

    /**
     * The popup title's form, yyyy年MM月.
     */
    private static String month(int daysAgo) {
        return new SimpleDateFormat("yyyy年MM月", Locale.getDefault()).format(day(daysAgo));
    }

    /** Taps a day in the date popup, turning to its month first. */
    private static void pick(View popup, int daysAgo) {
        String shown = ((TextView) popup.findViewById(R.id.wdb_footprint_title)).getText().toString();
        // The padded yyyy年MM月 strings sort by date, so a smaller target means an earlier month and
        // a tap on left. Only one turn is made, so the day must lie in the shown month or one next
        // to it.
        if (!shown.equals(month(daysAgo))) {
            popup.findViewById(month(daysAgo).compareTo(shown) < 0 ? R.id.wdb_footprint_left : R.id.wdb_footprint_right).performClick();
        }
        cell(popup, day(daysAgo)).performClick();
    }

    private static View cell(View view, Date date) {
        // Each cell carries its MonthCellDescriptor as its tag. Cells outside the shown month are
        // skipped, so a date spilling into the grid from a neighbouring month is never tapped.
        if (view instanceof CalendarCellView) {
            MonthCellDescriptor cell = (MonthCellDescriptor) view.getTag();
            return cell.isCurrentMonth() && cell.getDate().equals(date) ? view : null;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = cell(((ViewGroup) view).getChildAt(i), date);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void idleFor(long millis) {
        // Advances the main looper's clock, running the delayed posts and animation frames due
        // within the time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}
