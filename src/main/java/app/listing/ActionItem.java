/*
 * List item type that RetryBinder casts retry rows to and passes to ActionClickListener.
 */
package app.listing;

public class ActionItem {

    public Runnable getAction() {
        return null;
    }
}
