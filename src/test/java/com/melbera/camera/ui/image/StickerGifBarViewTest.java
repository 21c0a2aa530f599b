/*
 * Tests StickerGifBarView against a local GifSearchServer that is started before and stopped after
 * each test. The GIF client is pointed at that server's base URL, so the bar's tag, trending,
 * search and download requests are answered locally. Because the requests run on their own
 * threads, each check polls while idling the main looper. The first test covers tags, trending
 * GIFs, search and picking a GIF. The second covers a search that matches nothing.
 */
package com.melbera.camera.ui.image;

import android.app.Activity;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;

import com.melbera.camera.R;
import com.melbera.camera.widget.ViewPagerHorizontalListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.concurrent.atomic.AtomicReference;

import defaultpackage.CameraSettings;
import defaultpackage.GifSearchClient;
import server.gifsearch.GifSearchServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StickerGifBarViewTest {
    private GifSearchServer server;

    @Before
    public void startServer() throws Exception {
        // Passing 0 and then reading getBaseUrl after start lets each run use whatever port the
        // server ends up on.
        server = new GifSearchServer(0);
        server.start();
        // This must happen before any bar refresh, or the bar's requests would not go to the local
        // server.
        GifSearchClient.setBaseUrl(server.getBaseUrl());
    }

    @After
    public void stopServer() {
        // Stopping after every test means each test starts with a fresh server.
        server.stop();
    }

    /** Runs the main looper until the condition holds, while the requests run on their threads. */
    private static void await(java.util.function.BooleanSupplier condition) throws InterruptedException {
        // At most 250 rounds of 20 ms, about five seconds; each round idles the main looper so
        // results posted back to it reach the views.
        for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // A condition still false after the last round fails the test here instead of hanging.
        assertTrue(condition.getAsBoolean());
    }

    @Test
    public void barShowsTheServersTagsAndGifsSearchesAndKeepsPickedGifs() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The bar is inflated without a parent and then attached as the activity's whole content.
        StickerGifBarView bar = (StickerGifBarView) LayoutInflater.from(activity).inflate(R.layout.sticker_gif_bar, null);
        activity.setContentView(bar);
        AtomicReference<String> picked = new AtomicReference<>();
        // The listener receives a string that the checks below treat as a local file path.
        bar.setOnGifItemClickListener(picked::set);
        RecyclerView gifs = bar.findViewById(R.id.sticker_gif_list);
        ViewPagerHorizontalListView tags = bar.findViewById(R.id.sticker_gif_button_list);

        bar.refresh();
        // Recent and Hot come first, then the server's four tags; Hot lists the five trending GIFs.
        await(() -> tags.getAdapter() != null && gifs.getAdapter() != null && gifs.getAdapter().getItemCount() == 5);
        ListAdapter tagList = tags.getAdapter();
        assertEquals(6, tagList.getCount());

        EditText search = bar.findViewById(R.id.et_search);
        search.setText("cat");
        // Only a key-down Enter is dispatched, and that is enough to start the search.
        search.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        // The server answers "cat" with two GIFs, replacing the five trending ones.
        await(() -> gifs.getAdapter().getItemCount() == 2);

        // Picking a GIF downloads it into the cache and adds it to the recent list.
        gifs.measure(0, 0);
        gifs.layout(0, 0, 800, 200);
        gifs.getChildAt(0).performClick();
        await(() -> picked.get() != null);
        // A non-empty file shows the download completed before the path was handed to the
        // listener.
        assertTrue(new File(picked.get()).length() > 0);
        // The recent list is checked by file name, not by full path.
        assertTrue(CameraSettings.getGifRecently().contains(new File(picked.get()).getName()));
    }

    /** A search no GIF matches ends the loading state and shows an empty list. */
    @Test
    public void searchWithNoResultsShowsAnEmptyList() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        StickerGifBarView bar = (StickerGifBarView) LayoutInflater.from(activity).inflate(R.layout.sticker_gif_bar, null);
        activity.setContentView(bar);
        RecyclerView gifs = bar.findViewById(R.id.sticker_gif_list);
        View loading = bar.findViewById(R.id.loading_layout);
        bar.refresh();
        // The first load must finish, with the loading view hidden, before the search starts.
        await(() -> gifs.getAdapter() != null && loading.getVisibility() == View.GONE);

        EditText search = bar.findViewById(R.id.et_search);
        search.setText("zebra");
        search.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        // The loading view is hidden again once the empty search completes.
        await(() -> loading.getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, gifs.getVisibility());
        // An empty result keeps the list visible with zero items instead of hiding it.
        assertEquals(0, gifs.getAdapter().getItemCount());
    }
}
