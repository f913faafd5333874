/*
 * Test helpers shared by the footprint tests. startServer and restart start the FootprintServer
 * and point the app at it through the footprint.user and footprint.server properties. waitUntil
 * pumps the main looper until a condition holds. rows() lays a tab's list out tall enough that
 * every item is a child view, which the other readers call first and rely on. Tests run on the
 * Robolectric main thread, so background answers only land while waitUntil idles the looper.
 */
package com.jalnelix.android.wdb.footprint;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.jalnelix.lib.pulltorefresh.recyclerview.WdRecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import stubs.server.FootprintServer;

/** Shared by the start example and the tests: the replacement server, waiting, reading the screen. */
public final class FootprintTestSupport {
    private FootprintTestSupport() {
    }

    /** Starts the replacement server (footprint.data, footprint.server.port) and signs the user in. */
    public static FootprintServer startServer() throws IOException {
        FootprintServer server = FootprintServer.startFromSettings();
        // Keeps a user already set, otherwise signs in buyer1, so the activity starts signed in.
        System.setProperty("footprint.user", System.getProperty("footprint.user", "buyer1"));
        return server;
    }

    /** Stops the server and starts one with the sample data changed; footprint.server points at it. */
    public static FootprintServer restart(FootprintServer server, Consumer<JSONObject> change) throws IOException {
        // Reads the sample data from the project-relative path; change edits the parsed object in
        // place before it is written out.
        JSONObject data = JSON.parseObject(new String(Files.readAllBytes(Paths.get("stubs/data/footprints.json")), StandardCharsets.UTF_8));
        change.accept(data);
        Path file = Files.createTempFile("footprints", ".json");
        Files.write(file, data.toJSONString().getBytes(StandardCharsets.UTF_8));
        server.stop();
        // Port 0 lets the server take a free port, so its base URL changes with each restart. That
        // is why footprint.server is set again below.
        FootprintServer started = FootprintServer.start(file.toString(), 0);
        System.setProperty("footprint.server", started.getBaseUrl());
        Files.delete(file);
        return started;
    }

    /** Runs the main looper until the condition holds: server answers arrive on other threads. */
    public static void waitUntil(BooleanSupplier condition) {
        // A ten-second deadline, checked only after the condition, so a condition that already
        // holds returns after one idle.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // Runs every task now queued on the main looper, including callbacks that background
            // threads posted, before checking again.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            try {
                // Sleeps briefly so that background threads can deliver their answers between
                // checks.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** The list inside a tab fragment's pull-to-refresh view. */
    public static RecyclerView list(Fragment fragment) {
        WdRecyclerView view = fragment.getView().findViewById(R.id.rv_content);
        // The WdRecyclerView wraps the RecyclerView that holds the rows.
        return view.getContentView();
    }

    /** Drags a list down past the refresh threshold and waits for the reload. */
    public static void pullDown(RecyclerView list) {
        // The list sits directly inside the SwipeRefreshLayout, which receives the drag.
        SwipeRefreshLayout refresh = (SwipeRefreshLayout) list.getParent();
        // Pull-down refreshes only from the top, so the list is scrolled there and laid out first.
        list.scrollToPosition(0);
        rows(list);
        long t = SystemClock.uptimeMillis();
        // Moves from 100 to 1200 px at the same x with rising event times, far past the refresh
        // distance.
        int[] ys = {100, 150, 400, 800, 1200};
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 500, ys[0], 0));
        for (int y : ys) {
            refresh.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 500, y, 0));
        }
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t + 2000, MotionEvent.ACTION_UP, 500, 1200, 0));
        // Fails at once when no refresh began, rather than passing the wait below at once.
        if (!refresh.isRefreshing()) {
            throw new AssertionError("no refresh started");
        }
        waitUntil(() -> !refresh.isRefreshing());
    }

    /** Lays the list out tall enough to hold every row, then gives each row's shown texts. */
    public static List<String> rows(RecyclerView list) {
        // A fixed 1080 by 100000 px layout gives every item a child view while the content fits,
        // with the children in adapter order from the top.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 100000);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            StringBuilder text = new StringBuilder();
            texts(list.getChildAt(i), text);
            // Each text ends in " | ", and trim leaves the last separator as " |", giving rows
            // like "满99减10 | ¥37.3 |".
            rows.add(text.toString().trim());
        }
        return rows;
    }

    private static void texts(View view, StringBuilder out) {
        // Hidden views and all their children are skipped, so only what a user would see is read.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(((TextView) view).getText()).append(" | ");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    public static void screenshot(View root, String file) throws IOException {
        // The view must already be laid out, since a bitmap needs a width and height above zero;
        // the PNG is written at quality 100.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
