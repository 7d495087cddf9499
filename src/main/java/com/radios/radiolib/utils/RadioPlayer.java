/*
 * Each play or stop increments a session counter. Posted callbacks and the title thread compare
 * their captured id against it, so work from an older stream goes quiet once a newer one starts.
 * The MediaPlayer prepares asynchronously while a background thread reads titles over a second
 * HTTP connection. Only a failure to open that connection is reported as an error.
 */
package com.radios.radiolib.utils;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;

import com.radios.radiolib.objet.UneRadio;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Plays one radio stream with Android's MediaPlayer and, on a second connection, reads the
 * stream's ICY metadata to report song titles. Every callback reaches the listener on the main
 * thread; a new play or a stop ends the previous session.
 */
public class RadioPlayer {

    public interface Listener {
        void onBuffering();

        void onReady(UneRadio radioEncours);

        void onPrevious();

        void onNext();

        void onIdle();

        void onStopped();

        void onCompleted();

        void onMetadata(String title);

        void onBufferingUpdate(int percent);

        void onPlayerError(String message, boolean fromError);

        void onSongNameChanged(String songName, boolean last);

        void onTimerTick(int secondsLeft);

        void onProgress(long currentPosition, long duration);

        void onRadioRequested(String radioName);

        void onTitle(String titre);
    }

    /**
     * Set from outside by BasePlayerHelper and may be null, so every call checks it first.
     */
    Listener listener;
    Context context;
    MediaPlayer mediaPlayer;
    /**
     * An empty radio with id -1, so callers can read it before any play.
     */
    UneRadio radio = new UneRadio();
    boolean playing = false;
    /**
     * Volatile because the title thread reads it while the main thread increments it.
     */
    volatile int session = 0;
    final Handler mainHandler = new Handler(Looper.getMainLooper());

    public RadioPlayer(Context context) {
        this.context = context;
    }

    public boolean isPlaying() {
        return playing;
    }

    /**
     * Reports buffering (fill 0) on the next main-loop turn, then ready once the stream is
     * prepared (fill 100).
     * Throws when the MediaPlayer refuses the stream URL.
     */
    public void play(UneRadio r) throws IOException {
        // stop increments the session and releases the old player first, so its callbacks and
        // title thread are cut off before the new id is taken.
        stop();
        radio = r;
        // This increments after stop's own: session 4 becomes 5 in stop and 6 here.
        final int id = ++session;
        MediaPlayer mp = new MediaPlayer();
        mp.setAudioAttributes(new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_MEDIA)
                .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC).build());
        mp.setWakeMode(context, PowerManager.PARTIAL_WAKE_LOCK);
        mp.setOnPreparedListener(p -> {
            p.start();
            if (listener != null) {
                listener.onReady(radio);
                listener.onBufferingUpdate(100);
            }
        });
        mp.setOnBufferingUpdateListener((p, percent) -> {
            if (listener != null) listener.onBufferingUpdate(percent);
        });
        // The player is released before onCompleted, so isPlaying is already false when the
        // listener runs.
        mp.setOnCompletionListener(p -> {
            release();
            if (listener != null) listener.onCompleted();
        });
        // Returning true marks the error as handled, so MediaPlayer does not also call the
        // completion listener.
        mp.setOnErrorListener((p, what, extra) -> {
            fail("MediaPlayer error " + what + "/" + extra);
            return true;
        });
        try {
            mp.setDataSource(r.getStreamUrl());
        } catch (IOException | RuntimeException e) {
            mp.release();
            throw e;
        }
        mediaPlayer = mp;
        playing = true;
        // Posted rather than called, so the listener hears of buffering on a later main-loop turn;
        // the id check drops it if another play or stop came first.
        mainHandler.post(() -> {
            if (id == session && listener != null) {
                listener.onBuffering();
                listener.onBufferingUpdate(0);
            }
        });
        mp.prepareAsync();
        // Uses the same id, so the title thread stops once this session ends.
        readTitles(r.getStreamUrl(), id);
    }

    /**
     * Ends the session; onStopped is sent only when something was playing.
     */
    public void stop() {
        // Incremented even when nothing plays, so any pending posts of the last session are
        // dropped.
        session++;
        // Read before release clears both, so onStopped goes out only when a session was live.
        boolean wasPlaying = playing || mediaPlayer != null;
        release();
        if (wasPlaying && listener != null) listener.onStopped();
    }

    void release() {
        playing = false;
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    void fail(String message) {
        // Only the first failure of a live session is reported; once released, playing is false
        // and later errors return here.
        if (!playing) return;
        // Moves the session on so the title thread and pending posts of the failed stream stop.
        session++;
        release();
        if (listener != null) listener.onPlayerError(message, true);
    }

    /**
     * Opens the stream with "Icy-MetaData: 1"; after every icy-metaint audio bytes comes a
     * length byte (x16) and a "StreamTitle='...';" block. Each new title is posted to the main
     * thread. A stream that cannot be opened is a player error.
     */
    void readTitles(final String url, final int id) {
        // A plain thread, because connecting and reading block.
        new Thread(() -> {
            HttpURLConnection c = null;
            boolean opened = false;
            try {
                c = (HttpURLConnection) new URL(url).openConnection();
                c.setRequestProperty("Icy-MetaData", "1");
                c.setConnectTimeout(15000);
                c.setReadTimeout(15000);
                // An HTTP error status counts as a failure to open and is reported through fail.
                if (c.getResponseCode() >= 400) throw new IOException("HTTP " + c.getResponseCode() + " " + url);
                opened = true;
                String metaint = c.getHeaderField("icy-metaint");
                // A server without icy-metaint sends no titles; the thread ends quietly, with no
                // error.
                if (metaint == null) return;
                DataInputStream in = new DataInputStream(new BufferedInputStream(c.getInputStream()));
                // metaint counts the audio bytes between metadata blocks, e.g. 16000; these bytes
                // are read and thrown away, since MediaPlayer plays from its own connection.
                byte[] audio = new byte[Integer.parseInt(metaint.trim())];
                String last = "";
                // The session is checked only between blocks, so a stopped stream leaves the
                // thread at its next block or when a read times out.
                while (id == session) {
                    in.readFully(audio);
                    // The length byte is multiplied by 16: a byte of 2 gives a 32-byte block, and
                    // 0 gives an empty block with no title, which is skipped.
                    byte[] meta = new byte[in.readUnsignedByte() * 16];
                    in.readFully(meta);
                    String text = new String(meta, "UTF-8");
                    int start = text.indexOf("StreamTitle='");
                    if (start < 0) continue;
                    // 13 is the length of StreamTitle=' ; without a closing "';" the rest of the
                    // block is taken as the title.
                    int end = text.indexOf("';", start + 13);
                    final String title = text.substring(start + 13, end < 0 ? text.length() : end).trim();
                    // A repeated title is not sent again.
                    if (!title.equals(last)) {
                        last = title;
                        mainHandler.post(() -> {
                            if (id == session && listener != null) {
                                listener.onMetadata(title);
                                listener.onSongNameChanged(title, false);
                            }
                        });
                    }
                }
            } catch (final Exception e) {
                // Errors after opening, such as the stream closing, end the thread silently; only
                // an open failure reaches fail, and only if its session is still current.
                if (!opened) {
                    mainHandler.post(() -> {
                        if (id == session) fail(e.toString());
                    });
                }
            } finally {
                if (c != null) c.disconnect();
            }
        }).start();
    }
}
