/*
 * Binds a retry row: bindRetry casts the holder and item to their retry types and routes clicks on
 * the yeniden_yukle view through an ActionClickListener built from the ActionItem.
 */
package app.listing;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quavaria.ayi.R;

public class RetryBinder {

    public static void bindRetry(RecyclerView.ViewHolder holder, Object item) {

        // Both casts throw ClassCastException unless the adapter pairs a RetryViewHolder with an
        // ActionItem.
        RetryBinder.RetryViewHolder retryHolder = (RetryBinder.RetryViewHolder) holder;
        ActionItem actionItem = (ActionItem) item;

        retryHolder.retryButton.setOnClickListener(new ActionClickListener(actionItem));
    }

    public static class RetryViewHolder extends RecyclerView.ViewHolder {

        public TextView retryButton;

        public RetryViewHolder(View itemView) {
            super(itemView);
            retryButton = (TextView) itemView.findViewById(R.id.yeniden_yukle);
        }
    }
}
