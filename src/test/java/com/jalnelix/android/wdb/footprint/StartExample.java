/*
 * Runs FootprintActivity and FootprintDiaryFragment under Robolectric with native graphics, on a
 * screen of 360 by 760 dp at xhdpi, and prints what their lists show. One server, started before
 * the first test and stopped after the last, serves both tests. footprintActivity pages through
 * the ViewPager one tab at a time and reads each page's RecyclerView once it holds more than two
 * items. diaryFragment does the same for the diary fragment alone, hosted in a bare
 * FragmentActivity. Each test ends with a screenshot of the window's decor view.
 */
package com.jalnelix.android.wdb.footprint;

import static com.jalnelix.android.wdb.footprint.FootprintTestSupport.rows;
import static com.jalnelix.android.wdb.footprint.FootprintTestSupport.screenshot;
import static com.jalnelix.android.wdb.footprint.FootprintTestSupport.waitUntil;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.jalnelix.android.wdb.footprint.fragment.FootprintDiaryFragment;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import stubs.server.FootprintServer;
import unnamed.FootprintPagerAdapter;

/**
 * The start: does the host's part. Starts the replacement server, signs the user in, launches
 * FootprintActivity, prints each tab's rows and saves a screenshot under target/.
 * Run: mvn -q test -Dtest=StartExample
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h760dp-xhdpi")
public class StartExample {
    private static FootprintServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = FootprintTestSupport.startServer();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Test
    public void footprintActivity() throws Exception {
        FootprintActivity activity = Robolectric.buildActivity(FootprintActivity.class).setup().get();
        ViewPager pager = activity.findViewById(R.id.viewpager_mine_footprint);
        TabLayout tabs = activity.findViewById(R.id.tab_mine_footprint);
        for (int tab = 0; tab < tabs.getTabCount(); tab++) {
            pager.setCurrentItem(tab);
            // Takes the fragment at the same index as the tab from the adapter's list, so tab
            // order must match fragment order. The cast fails if the pager holds any adapter other
            // than FootprintPagerAdapter.
            RecyclerView list = FootprintTestSupport.list(((FootprintPagerAdapter) pager.getAdapter()).getFragments().get(tab));
            // Waits until an adapter is attached and holds at least three items; the null check
            // comes first so getItemCount is never called on a missing adapter.
            waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 2);
            System.out.println("== " + tabs.getTabAt(tab).getText());
            for (String row : rows(list)) {
                System.out.println(row);
            }
        }
        // Goes back to the first page so that the screenshot shows tab 0 rather than the last tab
        // visited.
        pager.setCurrentItem(0);
        waitUntil(() -> true);
        screenshot(activity.getWindow().getDecorView(), "target/footprint.png");
        System.out.println("screenshot: target/footprint.png");
    }

    @Test
    public void diaryFragment() throws Exception {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // commitNow adds the fragment synchronously, so the fragment manager already lists it on
        // the next line.
        host.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, new FootprintDiaryFragment()).commitNow();
        // Index 0 relies on this fragment being the only one the host's fragment manager holds.
        FootprintDiaryFragment diaries = (FootprintDiaryFragment) host.getSupportFragmentManager().getFragments().get(0);
        RecyclerView list = FootprintTestSupport.list(diaries);
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 2);
        System.out.println("== diaries");
        for (String row : rows(list)) {
            System.out.println(row);
        }
        screenshot(host.getWindow().getDecorView(), "target/footprint-diaries.png");
    }
}
