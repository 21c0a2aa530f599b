/*
 * Builds request URIs from the stored base address and runs each request on one background thread,
 * so requests go one at a time in the order made. The body is read as UTF-8 text and parsed by
 * Gson into the response class for that endpoint. The result is tagged with the caller's type and
 * posted to the main thread. Any failure, whether from the network, a status other than 200 or
 * parsing, goes to onError instead.
 */
package defaultpackage;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Talks to the GIF search server: its tags, trending GIFs and searches. Requests run on a
 * background thread; answers and errors reach the callback on the main thread, labelled with the
 * request type the caller gave. The server's address is a setting ({@link #setBaseUrl}).
 */
public class GifSearchClient {

    public interface GifSearchCallback {
        void onResponse(BaseResponse response);

        void onError(Throwable throwable);
    }

    private static final String KEY_BASE_URL = "gif_search_base_url";
    private static final int DEFAULT_LIMIT = 32;
    private static GifSearchClient instance;

    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Gson gson = new Gson();

    /**
     * Creation is lazy and under the class lock, so first calls made at the same time share one
     * client and one executor.
     */
    public static synchronized GifSearchClient getInstance() {
        if (instance == null) {
            instance = new GifSearchClient();
        }
        return instance;
    }

    /** The server's address, such as http://127.0.0.1:8765/ for the stand-in started on this machine. */
    public static String getBaseUrl() {
        // The address is read for every request, so a new one applies from the next call.
        return PreferenceHelper.getInstance().getString(KEY_BASE_URL, "");
    }

    public static void setBaseUrl(String baseUrl) {
        PreferenceHelper.getInstance().putString(KEY_BASE_URL, baseUrl);
    }

    /** Asks for the tag list; the answer comes back labelled with the given type. */
    public void registerCallback(String type, GifSearchCallback callback) {
        // Builds <base>/tags and parses the answer as a TagResponse.
        request(Uri.parse(getBaseUrl()).buildUpon().appendPath("tags").build(), TagResponse.class, type, callback);
    }

    public void search(String keyword, String type, GifSearchCallback callback) {
        search(keyword, type, DEFAULT_LIMIT, callback);
    }

    /** Searches for the keyword, or lists trending GIFs when it is empty. */
    public void search(String keyword, String type, int limit, GifSearchCallback callback) {
        Uri.Builder uri = Uri.parse(getBaseUrl()).buildUpon();
        if (keyword == null || keyword.isEmpty()) {
            uri.appendPath("trending");
        } else {
            // For keyword "cat" and limit 32 this builds <base>/search?q=cat&limit=32, with the
            // keyword URL-encoded. A null keyword gives <base>/trending?limit=32.
            uri.appendPath("search").appendQueryParameter("q", keyword);
        }
        uri.appendQueryParameter("limit", String.valueOf(limit));
        request(uri.build(), GifSearchResponse.class, type, callback);
    }

    private void request(final Uri uri, final Class<? extends BaseResponse> answer, final String type,
                         final GifSearchCallback callback) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    final BaseResponse response = gson.fromJson(get(uri.toString()), answer);
                    if (response != null) {
                        // A null response is still passed to onResponse, without a type.
                        response.setType(type);
                    }
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // The callback is called unconditionally on the main thread, so it
                            // must not be null.
                            callback.onResponse(response);
                        }
                    });
                } catch (final Exception e) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onError(e);
                        }
                    });
                }
            }
        });
    }

    private static String get(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            // Connecting and reading each get ten seconds. A timeout is an IOException and reaches
            // onError.
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + connection.getResponseCode() + " for " + url);
            }
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                for (int n; (n = in.read(buffer)) != -1; ) {
                    out.write(buffer, 0, n);
                }
                return out.toString("UTF-8");
            }
        } finally {
            // Disconnect runs even when the status check or the read throws.
            connection.disconnect();
        }
    }
}
