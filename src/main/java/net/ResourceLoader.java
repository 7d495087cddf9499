/*
 * Opens HTTP connections with fixed timeouts, reads the body as UTF-8 text, and offers
 * background(), which the API wrappers use to run a blocking call on a new thread and return its
 * result or error on the main thread.
 */
package net;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.Callable;

/**
 * Plain HTTP GET of a resource, plus the background-thread helper the API tasks share.
 */
public class ResourceLoader {
    protected Context context;

    public interface Done<T> {
        void onDone(T value, String error);
    }

    public ResourceLoader(Context context) {
        this.context = context;
    }

    public String fetch(String url) throws Exception {
        return read(open(url));
    }

    protected static HttpURLConnection open(String url) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        // 15 seconds to connect and 20 seconds between reads before a SocketTimeoutException.
        c.setConnectTimeout(15000);
        c.setReadTimeout(20000);
        return c;
    }

    protected static String read(HttpURLConnection c) throws IOException {
        try {
            int code = c.getResponseCode();
            // Any status of 400 or more fails with its code and URL, for example "HTTP 404 "
            // followed by the URL, before the body is touched.
            if (code >= 400) throw new IOException("HTTP " + code + " " + c.getURL());
            InputStream in = c.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            // Copies in 8 KB chunks until read() returns -1 at the end of the stream.
            for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
            in.close();
            return out.toString("UTF-8");
        } finally {
            // Runs on success and on every exception, so the connection is always released.
            c.disconnect();
        }
    }

    /**
     * Runs job on a new thread and hands its result (or error message) to done on the main thread.
     */
    public static <T> void background(Callable<T> job, Done<T> done) {
        // Each call starts its own thread, so concurrent calls run in parallel with no queue or
        // limit.
        new Thread(() -> {
            T value = null;
            String error = null;
            try {
                value = job.call();
            } catch (Exception e) {
                e.printStackTrace();
                // An exception without a message, for example a bare NullPointerException, reports
                // its toString(), such as "java.lang.NullPointerException", so error is never null
                // after a failure.
                error = e.getMessage() == null ? e.toString() : e.getMessage();
            }
            final T v = value;
            final String err = error;
            // The handler is bound to the main looper, so it can be created on this worker thread.
            // done runs exactly once, with either a value or an error message.
            new Handler(Looper.getMainLooper()).post(() -> done.onDone(v, err));
        }).start();
    }
}
