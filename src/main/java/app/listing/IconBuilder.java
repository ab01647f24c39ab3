/*
 * Fluent builder, used as from(context).setIcon(...).setColor(...).prepare().build(). The setters
 * only record resource ids and prepare does all the loading, so build returns null if prepare was
 * never called or the icon resource could not be loaded.
 */
package app.listing;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

/**
 * Builds a drawable resource tinted with a colour resource (the like / dislike icons).
 * prepare() loads and tints the icon; build() hands it out.
 */
public class IconBuilder {

    private final Context context;
    private int colorRes;
    private int iconRes;
    private Drawable icon;

    private IconBuilder(Context context) {
        this.context = context;
    }

    public static IconBuilder from(Context context) {
        return new IconBuilder(context);
    }

    public IconBuilder setColor(int colorRes) {
        this.colorRes = colorRes;
        return this;
    }

    public IconBuilder setIcon(int iconRes) {
        this.iconRes = iconRes;
        return this;
    }

    /**
     * Loads the icon and tints a mutated copy, so the shared resource keeps its own colour.
     */
    public IconBuilder prepare() {
        Drawable drawable = AppCompatResources.getDrawable(context, iconRes);
        if (drawable == null) {
            // Clears any icon from an earlier prepare, so build returns null instead of a drawable
            // for a different resource.
            icon = null;
            return this;
        }
        icon = DrawableCompat.wrap(drawable.mutate());
        DrawableCompat.setTint(icon, ContextCompat.getColor(context, colorRes));
        return this;
    }

    /**
     * Returns the same drawable instance on every call until prepare runs again.
     */
    public Drawable build() {
        return icon;
    }
}
