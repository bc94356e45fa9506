/*
 * Static helpers that turn text, resource IDs and theme attributes into colour ints, plus a close
 * that swallows IOException. In parseColor and getColorAttr, 0 means no colour was found.
 */
package pt.fenbevio.grid.util;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;

import java.io.Closeable;
import java.io.IOException;

import pt.fenbevio.studo.R;

/**
 * Colour helpers, and a quiet close for streams.
 */
public class ColorUtils {

    /**
     * Parses "#RRGGBB" or "#AARRGGBB" (a missing "#" is added); empty or invalid text gives 0.
     */
    public static int parseColor(String color) {
        if (TextUtils.isEmpty(color)) {
            return 0;
        }
        try {
            // Prepending '#' means colour names are not accepted. "ff0000" parses as red, but
            // "red" becomes "#red", which Color.parseColor rejects, so the result is 0.
            return Color.parseColor(color.startsWith("#") ? color : "#" + color);
        } catch (IllegalArgumentException e) {
            return 0;
        }
    }

    /**
     * Tints the view's background with a colour, or with a colour resource when given one.
     */
    public static void tint(View view, int color) {
        // App resource IDs carry 0x7f in the top byte, so a value like 0x7f060012 is looked up as
        // a colour resource. Any other non-zero value is used as the colour itself, and 0 tints
        // the background transparent.
        if (color != 0 && (color >>> 24) == 0x7f) {
            color = ContextCompat.getColor(view.getContext(), color);
        }
        ViewCompat.setBackgroundTintList(view, ColorStateList.valueOf(color));
    }

    /** The theme's colours in the order the app theme gives them, for attributes given by index. */
    private static final int[] THEME_COLORS = {R.attr.colorPrimary, R.attr.colorPrimaryDark, R.attr.colorAccent};

    /**
     * The colour a theme attribute points at, or 0 when the theme does not define it. A small
     * number stands for a theme colour by index: 0 colorPrimary, 1 colorPrimaryDark, 2 colorAccent.
     */
    public static int getColorAttr(Context context, int attr) {
        // Real attribute IDs are far above 2, so only 0, 1 and 2 are remapped.
        if (attr >= 0 && attr < THEME_COLORS.length) {
            attr = THEME_COLORS[attr];
        }
        TypedValue value = new TypedValue();
        // With resolveRefs true, an attribute that points at another attribute or resource is
        // followed to its final value.
        if (!context.getTheme().resolveAttribute(attr, value, true)) {
            return 0;
        }
        // When the value came from a resource, resourceId names it and ContextCompat reads the
        // colour; otherwise data holds the colour literal.
        return value.resourceId != 0 ? ContextCompat.getColor(context, value.resourceId) : value.data;
    }

    public static void closeQuietly(Closeable closeable) {
        // Null is ignored, so callers can pass a stream that was never opened.
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException e) {
            // Nothing left to do with a stream that will not close.
        }
    }
}
