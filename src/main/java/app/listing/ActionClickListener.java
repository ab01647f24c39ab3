package app.listing;

import android.view.View;

/**
 * Click handler bound to a single ActionItem; each click calls getAction on it and returns.
 */
public final class ActionClickListener implements View.OnClickListener {
    public final ActionItem target;
    
    public ActionClickListener(ActionItem target) {
        this.target = target;
    }

    @Override
    public void onClick(View view) {
        try {
            target.getAction();
            // always thrown and swallowed by the catch below
            throw null;
        } catch (Exception inner) {
            return;
        }
    }
}
