package core;

import com.brivano.canada.MainActivity;
import com.radios.radiolib.objet.UneRadio;

import app.radio.FavoriteToggler;

/**
 * Player state as the screens read it: 0 playing (stream ready), 1 buffering or starting,
 * 2 stopped, 3 error. Also likes/unlikes radios through the API.
 */
public class PlaybackState {
    MainActivity activity;
    int state = 2;
    boolean paused = false;
    UneRadio toggledByPlayer;

    public PlaybackState(MainActivity activity) {
        this.activity = activity;
    }

    public int getState() {
        return state;
    }

    public void reset() {
        state = 2;
        paused = false;
    }

    public void setError() {
        state = 3;
    }

    public void setReady() {
        state = 0;
    }

    public void setBuffering() {
        state = 1;
    }

    /**
     * The player holds a radio (or, with null, its buffer is still low): starting, unless the
     * stream is already playing.
     */
    public void setStatus(UneRadio radio) {
        // A ready stream (0) stays ready for a non-null radio; null always means buffering (1).
        if (radio == null || state != 0) state = 1;
    }

    public void togglePause() {
        paused = !paused;
    }

    /**
     * Likes or unlikes the radio, unless the player's favourite button has just done it (then
     * this is only the refresh that follows).
     */
    public void markFavorite(UneRadio radio) {
        // Skips the toggle when toggleLike just toggled this same radio, then clears the marker so
        // the next call toggles again.
        if (radio != toggledByPlayer) toggleFavorite(radio);
        toggledByPlayer = null;
    }

    public void toggleLike() {
        toggledByPlayer = activity.radioAdapter.getCurrentRadio();
        toggleFavorite(toggledByPlayer);
    }

    public void onMenuTabClick() {
        // Leaving through the menu tabs forgets a pending player toggle.
        toggledByPlayer = null;
    }

    void toggleFavorite(UneRadio radio) {
        // No radio, or the empty radio with id -1, is ignored.
        if (radio == null || radio.getId() == -1) return;
        radio.LIKED = !radio.LIKED;
        // Counts change locally before the API call, e.g. 10 likes become 11 on a like and 9 on an
        // unlike.
        radio.LIKES += radio.LIKED ? 1 : -1;
        new FavoriteToggler(activity).toggleFavorite(radio, radio.LIKED);
    }
}
