/*
 * Holds and binds the row for a NoResultsItem. The layout needs no per-item data, so bind only
 * casts the holder and the item.
 */
package app.listing;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class NoResultsBinder {
    public static class NoResultsHolder extends RecyclerView.ViewHolder {
        public NoResultsHolder(View view) {
            super(view);
        }
    }

    public static void bind(RecyclerView.ViewHolder holder, Object item) {
        final NoResultsHolder sablon = (NoResultsHolder) holder;
        final NoResultsItem currentItem = (NoResultsItem) item;
    }
}
