package app.ads;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Holder of the list's non-radio rows (ads and the end-of-list marker).
 */
public class BaseViewHolder2 extends RecyclerView.ViewHolder {
    /**
     * Adds nothing to RecyclerView.ViewHolder. The end-of-list row uses it as is.
     */
    public BaseViewHolder2(View itemView) {
        super(itemView);
    }
}
