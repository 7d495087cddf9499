/*
 * Shows the stored song history in a RecyclerView. refresh() reloads the whole list from
 * appSettings, rewrites the label, and redraws every row. Each row shows the song title and the
 * radio name in the platform two-line layout.
 */
package radio.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brivano.canada.MainActivity;
import com.radios.radiolib.objet.ChansonITunes;

import java.util.ArrayList;
import java.util.List;

/**
 * Song history rows (title, radio), newest first; the label shows its caption and the count.
 */
public class StatusAdapter extends RecyclerView.Adapter<StatusAdapter.Holder> {
    MainActivity activity;
    TextView statusLabel;
    String caption;
    List items = new ArrayList();

    public StatusAdapter(MainActivity activity, TextView statusLabel) {
        this.activity = activity;
        this.statusLabel = statusLabel;
        // The label's text at construction is kept as the base caption, so later counts are
        // appended to it instead of piling up.
        caption = statusLabel.getText().toString();
    }

    public void refresh() {
        // The list is replaced wholesale on each call. Until the first call it stays empty and
        // shows no rows.
        items = activity.appSettings.getStoredList();
        // For a caption "History" and 3 stored songs, the label becomes "History (3)".
        statusLabel.setText(caption + " (" + items.size() + ")");
        notifyDataSetChanged();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(activity).inflate(android.R.layout.simple_list_item_2, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        // The list is untyped, so each element is cast to ChansonITunes here.
        ChansonITunes song = (ChansonITunes) items.get(position);
        holder.title.setText(song.titreCourant);
        holder.radio.setText(song.radioCourante);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public class Holder extends RecyclerView.ViewHolder {
        TextView title;
        TextView radio;

        public Holder(View view) {
            super(view);
            // text1 and text2 are the two TextViews of android.R.layout.simple_list_item_2.
            title = view.findViewById(android.R.id.text1);
            radio = view.findViewById(android.R.id.text2);
            title.setTypeface(activity.typefaces.getRegular());
            radio.setTypeface(activity.typefaces.getRegular());
        }
    }
}
