package listing;

import com.radios.radiolib.objet.ChansonITunes;

import java.util.ArrayList;
import java.util.List;

/**
 * Song history, newest first; subclasses say where it is loaded from and saved to.
 */
public abstract class BaseListLoader {
    protected List items = new ArrayList();
    public int count = 0;

    protected abstract List getItems();

    protected abstract void refresh();

    protected void load() {
        items = getItems();
        count = items.size();
    }

    public void addSong(ChansonITunes song) {
        // Songs without a current title are ignored and cause no refresh.
        if (song.titreCourant.isEmpty()) return;
        // Index 0 keeps newest first. count follows size after every change.
        items.add(0, song);
        count = items.size();
        refresh();
    }
}
