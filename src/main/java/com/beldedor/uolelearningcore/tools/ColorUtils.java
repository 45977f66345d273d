/*
 * Color helpers: one replaces the alpha of a packed color, the other tints a drawable in place.
 */
package com.beldedor.uolelearningcore.tools;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;

public class ColorUtils {

    /**
     * a replaces any existing alpha and should be 0 to 255; for example a=128 with 0xFFFF0000
     * gives 0x80FF0000.
     */
    public static int setOpacity(int a, int hex) {
        int red = Color.red(hex);
        int green = Color.green(hex);
        int blue = Color.blue(hex);

        return Color.argb(a, red, green, blue);
    };

    /**
     * MULTIPLY tints the given drawable itself, and that same object is returned.
     */
    public static Drawable changeDrawableColor(Drawable drawable, int hex) {
        drawable.setColorFilter(new PorterDuffColorFilter(hex, PorterDuff.Mode.MULTIPLY));

        return drawable;
    }
}
