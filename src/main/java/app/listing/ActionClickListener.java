package app.listing;

import android.view.View;

/**
 * Click handler bound to a single ActionItem; each click runs its action, and any exception ends the click.
 */
public final class ActionClickListener implements View.OnClickListener {
    public final ActionItem target;
    
    public ActionClickListener(ActionItem target) {
        this.target = target;
    }

    @Override
    public void onClick(View view) {
        try {
            target.getAction().run();
        } catch (Exception inner) {
            return;
        }
    }
}
