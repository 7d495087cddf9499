/*
 * Wraps an inflated view holding a vertical list backed by a StatusAdapter, which is also given
 * the panel's label view. The constructor wires the recycler and its LinearLayoutManager.
 * setPanelVisible shows the panel and refreshes the adapter, or hides it.
 */
package app.player;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brivano.canada.MainActivity;

import res.ViewIds;
import radio.ui.StatusAdapter;

public class TextListPanel {

    public interface PanelListener {

    }

    StatusAdapter adapter;
    PanelListener listener;
    View root;
    RecyclerView recycler;
    MainActivity activity;

    public TextListPanel(View root, final MainActivity activity) {
        this.root = root;
        recycler = (RecyclerView) root.findViewById(ViewIds.statusList);
        // An empty listener makes the root clickable, so taps on the panel are consumed instead of
        // passing to views behind it.
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        adapter = new StatusAdapter(activity, (TextView) root.findViewById(ViewIds.statusLabel));

        recycler.setAdapter(adapter);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity);
        recycler.setLayoutManager(linearLayoutManager);

        this.activity = activity;


    }

    public void setPanelVisible(boolean visible) {
        if (visible) {

            // The root is made visible before the adapter refreshes.
            root.setVisibility(View.VISIBLE);
            adapter.refresh();
        } else {
            root.setVisibility(View.GONE);
        }

    }

    public void setListener(PanelListener listener) {
        this.listener = listener;
    }
}
