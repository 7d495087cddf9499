/*
 * Drives the radio player end to end under Robolectric. Each test starts the main activity, then
 * taps list rows or other views, or calls the adapter and state objects directly. Tests advance
 * the main looper by hand and check the playback state number, the views and the stream given to
 * the MediaPlayer. ShadowMediaPlayer's media-info provider sets how long each stream takes to
 * prepare, so a radio only becomes ready once the looper is idled past that delay. Service starts
 * are only recorded by the application shadow, so the helpers find the recorded intent and run it
 * through a freshly built intent service.
 */
package com.brivano.canada;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static android.media.AudioManager.STREAM_MUSIC;
import static org.robolectric.Shadows.shadowOf;

import android.app.SearchManager;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brivano.utils.MyPlayerService;
import com.radios.radiolib.objet.UneRadio;
import com.radios.radiolib.utils.MyIntentService;
import com.radios.radiolib.utils.RadioPlayer;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import app.ads.BaseRadioAdapter;
import app.ui.BottomMenu;
import core.PlaybackState;
import hf.ServiceActions;
import res.DrawableRes;
import res.ViewIds;

@RunWith(RobolectricTestRunner.class)
public class PlaybackTest {

    /**
     * Runs after every test, failed ones included, so the activities the test opened are closed
     * before the next test starts.
     */
    @After
    public void closeActivities() {
        AppDriver.closeActivities();
    }

    /**
     * Installed before every test; play() swaps in its own provider that also records each data
     * source opened.
     */
    @Before
    public void media() {
        // Streams get ready after 1 s; the moved radio's dead URL never does.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(600000, ds.equals(DataSource.toDataSource("https://api.streams.example/dead/7")) ? -1 : 1000));
    }

    @Test
    public void play() throws Exception {
        MainActivity a = AppDriver.start();
        // Each DataSource handed to a MediaPlayer is appended here, so the singleton check below
        // proves the tap opened exactly one stream: the selected radio's URL.
        List<DataSource> opened = new ArrayList<>();
        ShadowMediaPlayer.setMediaInfoProvider(ds -> {
            opened.add(ds);
            return new ShadowMediaPlayer.MediaInfo(600000, 1000);
        });
        // Clicks list row 1, runs queued tasks, and returns the name shown in that row, which must
        // equal the adapter's current radio.
        String name = tap(a, 1);
        UneRadio r = current(a);
        assertEquals(name, r.getNom());
        assertEquals(Collections.singletonList(DataSource.toDataSource(r.getStreamUrl())), opened);
        assertEquals(BottomMenu.Screen.PLAYER, a.bottomPanel.getCurrentScreen());
        assertTrue(a.playerView.isShowing());
        assertEquals(name, text(a.playerView.radioNameText));
        assertEquals(r.BITRATE + "kbps - " + r.getCATEGORIES(), text(a.playerView.bitrateText));
        assertEquals(r.getDisplayLikes(), text(a.playerView.likesText));
        // Only idle(0) has run, so the 1000 ms preparation delay has not passed: the state reads 1
        // and the logo blinker is running.
        assertEquals(1, state(a));
        assertTrue(a.playerView.logoBlinker.isRunning());
        plays(a, true);
        // 1100 ms passes the 1000 ms delay, so the stream is prepared: state 0, blinker stopped,
        // pause icon shown.
        idle(1100);
        assertEquals(0, state(a));
        assertFalse(a.playerView.logoBlinker.isRunning());
        assertEquals(DrawableRes.iconPause, res(a.playerView.playPauseIcon));
        ImageView pulse = a.findViewById(ViewIds.playerIcon);
        // The pulse icon's drawable resource is sampled here, and 500 ms of looper time later it
        // must be a different frame.
        int frame = res(pulse);
        idle(500);
        assertNotEquals(frame, res(pulse));

        // Tapping the row of the radio that is already playing stops it: state 2 and no
        // MediaPlayer left.
        tap(a, 1);
        assertEquals(2, state(a));
        plays(a, false);
        assertEquals(DrawableRes.iconPlay, res(a.playerView.playPauseIcon));
        View playPause = a.findViewById(ViewIds.F0);
        playPause.performClick();
        idle(1100);
        assertEquals(0, state(a));
        plays(a, true);
        playPause.performClick();
        plays(a, false);

        a.findViewById(ViewIds.o0).performClick();
        // startedService fails unless the click before it recorded a service start with this
        // action; the stream plays only after that intent is run here.
        runService(startedService(a, new ServiceActions(a).getStartAction()));
        plays(a, true);
        a.findViewById(ViewIds.j0).performClick();
        runService(startedService(a, new ServiceActions(a).getStopAction()));
        assertEquals(2, state(a));
        plays(a, false);

        playPause.performClick();
        // The assertions after this click need playback stopped, the bottom panel back on the
        // radio list, and the player view hidden.
        a.findViewById(ViewIds.z0).performClick();
        assertEquals(2, state(a));
        plays(a, false);
        assertEquals(BottomMenu.Screen.LIST_RADIO, a.bottomPanel.getCurrentScreen());
        assertFalse(a.playerView.isShowing());
    }

    @Test
    public void nextPreviousAndNamedRequest() throws Exception {
        MainActivity a = AppDriver.start();
        // Snapshot of the visible list order; the notification and request steps below are checked
        // against these indexes.
        List<String> names = AppDriver.listedNames(a);
        tap(a, 1);
        // A player service started by hand exposes its foreground notification, whose action
        // intents are replayed straight into the intent service.
        MyPlayerService service = Robolectric.buildService(MyPlayerService.class).create().startCommand(0, 1).get();
        var n = shadowOf(service).getLastForegroundNotification();
        // Starting from row 1, action 1 moves to row 2. Action 0, run twice, moves back to row 0,
        // so both actions follow list order.
        runService(shadowOf(n.actions[1].actionIntent).getSavedIntent());
        assertEquals(names.get(2), current(a).getNom());
        runService(shadowOf(n.actions[0].actionIntent).getSavedIntent());
        runService(shadowOf(n.actions[0].actionIntent).getSavedIntent());
        assertEquals(names.get(0), current(a).getNom());
        idle(1100);
        assertEquals(0, state(a));
        assertEquals(names.get(0), text(a.playerView.radioNameText));

        // A start action carrying a SearchManager.QUERY extra picks the radio by its name, here
        // the fourth listed, and plays it.
        runService(new Intent(a, MyIntentService.class).setAction(new ServiceActions(a).getStartAction()).putExtra(SearchManager.QUERY, names.get(3)));
        assertEquals(names.get(3), current(a).getNom());
        plays(a, true);

        a.findViewById(ViewIds.T).performClick();
        // From row 3, the previous action lands on row 2.
        runService(startedService(a, new ServiceActions(a).getPreviousAction()));
        assertEquals(names.get(2), current(a).getNom());
    }

    @Test
    public void songTitlesAndHistory() {
        MainActivity a = AppDriver.start();
        tap(a, 2);
        UneRadio r = current(a);
        // Titles arrive over time, so waitFor spins until the history holds at least two before
        // the shown title is read.
        AppDriver.waitFor(() -> a.playerView.songHistory.count >= 2);
        String song = text(a.findViewById(ViewIds.N2));
        assertTrue(song, song.matches("Artist " + r.getId() + " - Song \\d+"));
        assertEquals(String.valueOf(a.playerView.songHistory.count), text(a.bottomPanel.histoLabel));
        a.findViewById(ViewIds.listTab).performClick();
        // On the list tab, the first child of this bar shows the radio name and the title joined
        // by " - ".
        assertEquals(r.getNom() + " - " + song, text(((ViewGroup) a.findViewById(ViewIds.ad_banner)).getChildAt(0)));
        a.findViewById(ViewIds.z0).performClick();
        int count = a.playerView.songHistory.count;

        // A new activity must show the same count, so the history outlives the first activity's
        // views.
        MainActivity second = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(String.valueOf(count), text(second.bottomPanel.histoLabel));
        second.findViewById(ViewIds.histoTab).performClick();
        // idle(100) lets the history RecyclerView lay out its rows. Row 0 must carry the title
        // read earlier in text1 and the radio name in text2.
        idle(100);
        RecyclerView histo = second.findViewById(ViewIds.statusList);
        assertEquals(count, histo.getAdapter().getItemCount());
        assertEquals(song, text(histo.getChildAt(0).findViewById(android.R.id.text1)));
        assertEquals(r.getNom(), text(histo.getChildAt(0).findViewById(android.R.id.text2)));
    }

    @Test
    public void nowPlayingBar() {
        MainActivity a = AppDriver.start();
        View bar = a.findViewById(ViewIds.ad_banner);
        tap(a, 1);
        idle(1100);
        // The bar stays hidden while the player screen is showing; it appears only after switching
        // to the list tab.
        assertEquals(View.GONE, bar.getVisibility());
        a.findViewById(ViewIds.listTab).performClick();
        assertEquals(View.VISIBLE, bar.getVisibility());
        TextView title = (TextView) ((ViewGroup) bar).getChildAt(0);
        AppDriver.waitFor(() -> text(title).startsWith(current(a).getNom() + " - Artist"));
        // Removing the radio-name prefix leaves the " - Artist…" part, which is used below to
        // prove the old song is no longer shown.
        String song = text(title).substring(current(a).getNom().length());
        ((ViewGroup) bar).getChildAt(1).performClick();
        assertEquals(View.GONE, bar.getVisibility());
        // After switching to row 2, neither the bar nor the visible song text may still end with
        // the previous radio's song.
        tap(a, 2);
        assertFalse(text(title).endsWith(song));
        assertFalse(a.findViewById(ViewIds.N2).isShown() && song.endsWith(text(a.findViewById(ViewIds.N2))));
        a.findViewById(ViewIds.listTab).performClick();
        assertEquals(View.VISIBLE, bar.getVisibility());
        // Tapping the playing row again stops it, and the bar hides with it.
        tap(a, 2);
        assertEquals(View.GONE, bar.getVisibility());
    }

    @Test
    public void volume() {
        MainActivity a = AppDriver.start();
        AudioManager audio = a.getSystemService(AudioManager.class);
        int max = audio.getStreamMaxVolume(STREAM_MUSIC);
        SeekBar bar = a.playerView.seekBar;
        // Progress maps to volume as progress * max / 100 with integer division; if max were 15,
        // 50 gives 750 / 100 = 7.
        bar.setProgress(50);
        assertEquals(50 * max / 100, audio.getStreamVolume(STREAM_MUSIC));
        // Progress is held between 3 and 97: 99 becomes 97, which maps to the full volume, and 1
        // becomes 3, which maps to 0.
        bar.setProgress(99);
        assertEquals(97, bar.getProgress());
        assertEquals(max, audio.getStreamVolume(STREAM_MUSIC));
        bar.setProgress(1);
        assertEquals(3, bar.getProgress());
        assertEquals(0, audio.getStreamVolume(STREAM_MUSIC));
    }

    @Test
    public void playerErrorOffersUpdatedRadio() throws Exception {
        MainActivity a = AppDriver.start();
        RecyclerView list = a.findViewById(ViewIds.radio_list);
        // The list loads more rows as it is scrolled, so each check scrolls to the last item until
        // the moved radio appears.
        AppDriver.waitFor(() -> {
            list.scrollToPosition(list.getAdapter().getItemCount() - 1);
            return AppDriver.listedNames(a).contains("Lakeside Classics");
        });
        // Liked before playing, so the replacement offered below must carry the liked flag over.
        a.apiClient.addFavorite(String.valueOf(a.radioAdapter.findRadio("Lakeside Classics").getId()));
        tap(a, AppDriver.listedNames(a).indexOf("Lakeside Classics"));
        // This URL matches the @Before provider's dead source, whose preparation never completes.
        assertTrue(current(a).getStreamUrl().contains("/dead/"));
        ViewGroup offers = a.findViewById(ViewIds.S0);
        AppDriver.waitFor(() -> offers.getChildCount() > 0);
        // Once offers appear the state reads 3 and the icon is back to play.
        assertEquals(3, state(a));
        assertEquals(DrawableRes.iconPlay, res(a.playerView.playPauseIcon));
        assertEquals(View.VISIBLE, a.findViewById(ViewIds.w0).getVisibility());
        assertTrue(text(offers.getChildAt(0)).startsWith("Lakeside Classics"));
        // Choosing the first offer switches to its working stream: ready after 1100 ms, the offers
        // are cleared and the like is kept.
        offers.getChildAt(0).performClick();
        idle(1100);
        assertEquals(0, state(a));
        assertTrue(current(a).getStreamUrl().contains("/stream/"));
        plays(a, true);
        assertEquals(0, offers.getChildCount());
        assertTrue(current(a).LIKED);
        assertEquals(DrawableRes.heartLiked, res(a.playerView.likeIcon));
    }

    @Test
    public void nextPreviousSkipAdsAndWrap() throws Exception {
        var ad = AppDriver.start().radioAdapter;
        // Reflection injects a single ad row; setPortrait rebuilds the items, which places it at
        // index 4.
        field(BaseRadioAdapter.class, "nativeAds").set(ad, new ArrayList<>(Collections.singletonList(new BaseRadioAdapter.AdRow(BaseRadioAdapter.TYPE_AD))));
        ad.setPortrait(true);
        List<?> items = (List<?>) field(BaseRadioAdapter.class, "items").get(ad);
        assertTrue(((BaseRadioAdapter.AdRow) items.get(4)).isAd());
        ad.setCurrentRadio((UneRadio) items.get(3));
        // Next from index 3 skips the ad at 4 and returns index 5; previous from 5 skips back to
        // 3.
        assertEquals(items.get(5), ad.getNextRadio());
        ad.setCurrentRadio((UneRadio) items.get(5));
        assertEquals(items.get(3), ad.getPreviousRadio());
        int last = items.size() - 1;
        while (items.get(last) instanceof BaseRadioAdapter.AdRow) last--;
        // The last radio is the final item that is not an ad. Next from it wraps to index 0, and
        // previous from 0 wraps back to it.
        ad.setCurrentRadio((UneRadio) items.get(last));
        assertEquals(items.get(0), ad.getNextRadio());
        ad.setCurrentRadio((UneRadio) items.get(0));
        assertEquals(items.get(last), ad.getPreviousRadio());

        // ad rows at the head and the tail are never handed out as radios
        List<Object> rows = (List<Object>) items;
        Object adRow = new BaseRadioAdapter.AdRow(BaseRadioAdapter.TYPE_AD);
        UneRadio r1 = (UneRadio) rows.get(0), r2 = (UneRadio) rows.get(1), r3 = (UneRadio) rows.get(2), other = (UneRadio) rows.get(3);
        // The adapter's own list is rewritten in place, so the adapter sees ad rows at the head
        // and the tail.
        rows.clear();
        rows.addAll(List.of(adRow, r1, r2, r3, adRow));
        ad.setCurrentRadio(r1);
        assertEquals(r3, ad.getPreviousRadio());
        rows.clear();
        rows.addAll(List.of(adRow, adRow, r1, r2, r3));
        ad.setCurrentRadio(r3);
        assertEquals(r1, ad.getNextRadio());
        ad.setCurrentRadio(other);
        // For a current radio that is not in the list, previous returns a radio whose id is -1.
        assertEquals(-1, ad.getPreviousRadio().getId());
    }

    @Test
    public void playbackStates() {
        MainActivity a = AppDriver.start();
        PlaybackState s = new PlaybackState(a);
        // The numbers traced here: 2 when new or after reset, 1 after setStatus (null included), 0
        // after setReady plus togglePause, 3 after setError.
        assertEquals(2, s.getState());
        s.setStatus(new UneRadio());
        assertEquals(1, s.getState());
        s.setReady();
        s.setStatus(new UneRadio());
        s.togglePause();
        assertEquals(0, s.getState());
        s.setError();
        assertEquals(3, s.getState());
        s.setStatus(null);
        assertEquals(1, s.getState());
        s.reset();
        assertEquals(2, s.getState());
    }

    @Test
    public void historyCounter() {
        MainActivity a = AppDriver.start();
        int base = a.playerView.songHistory.count;
        // Of these four calls, only one may add to the count: the repeated "A" does not count
        // twice.
        a.playerView.updateSong("R", "A", false);
        a.playerView.updateSong("R", "A", false);
        a.playerView.updateSong("R", "B", true);
        a.playerView.updateSong("R", "", false);
        assertEquals(base + 1, a.playerView.songHistory.count);
        // Fills the count up to exactly 99; this needs the starting count plus one to be at most
        // 99.
        for (int i = base + 1; i < 99; i++) {
            a.playerView.updateSong("R", "S" + i, false);
        }
        assertEquals("99", text(a.bottomPanel.histoLabel));
        a.playerView.updateSong("R", "last", false);
        // Past 99 the label stops counting and shows "99+".
        assertEquals("99+", text(a.bottomPanel.histoLabel));
    }

    static String tap(MainActivity a, int row) {
        // getChildAt reads laid-out children, so row is a position among the views on screen.
        View v = ((RecyclerView) a.findViewById(ViewIds.radio_list)).getChildAt(row);
        v.performClick();
        idle(0);
        return text(v.findViewById(ViewIds.radioName));
    }

    static void idle(long ms) {
        // Moves the paused main looper's clock forward, running every task due within ms; 0 runs
        // only what is already queued.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    static int state(MainActivity a) {
        return a.playbackState.getState();
    }

    static UneRadio current(MainActivity a) {
        return a.radioAdapter.getCurrentRadio();
    }

    static String text(View v) {
        return ((TextView) v).getText().toString();
    }

    static int res(ImageView v) {
        return shadowOf(v.getDrawable()).getCreatedFromResId();
    }

    /** The stream the MediaPlayer was given, or null without one. */
    static DataSource playing(MainActivity a) throws Exception {
        // Reads the private mediaPlayer field of the player through reflection.
        MediaPlayer mp = (MediaPlayer) field(RadioPlayer.class, "mediaPlayer").get(a.playerManager.player);
        return mp == null ? null : shadowOf(mp).getDataSource();
    }

    static void plays(MainActivity a, boolean on) throws Exception {
        // Expects the current radio's URL as the data source when on, or no MediaPlayer at all
        // when off.
        assertEquals(on ? DataSource.toDataSource(current(a).getStreamUrl()) : null, playing(a));
    }

    static Field field(Class<?> c, String name) throws Exception {
        // setAccessible is needed because the fields read this way are private.
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }

    static Intent startedService(MainActivity a, String action) {
        Intent i;
        // Takes recorded service starts off the queue until one matches, so starts recorded before
        // the match are dropped.
        while ((i = shadowOf(a.getApplication()).getNextStartedService()) != null) {
            if (action.equals(i.getAction())) {
                return i;
            }
        }
        throw new AssertionError("not started: " + action);
    }

    static void runService(Intent intent) {
        // A new service instance handles each intent; idle(0) then runs the main-looper work it
        // posted.
        Robolectric.buildService(MyIntentService.class, intent).create().startCommand(0, 1);
        idle(0);
    }
}
