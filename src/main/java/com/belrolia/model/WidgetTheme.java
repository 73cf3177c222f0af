/*
 * Holds a widget theme's resources: a name, a prototype drawable, two backgrounds, and the enabled
 * and disabled tint colours. They are read from a style picked by index from list_theme_widget.
 * Every field starts with a default and keeps it if the lookup fails. getDrawableIcon uses the two
 * colours to tint action icons.
 */
package com.belrolia.model;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;

import com.belrolia.librarywidget.R;

public class WidgetTheme {

    public String name_theme = "light";
    public int prototype = R.drawable.prototype_light_small;
    public int bg_main = R.drawable.bg_widget_dark;
    public int bg_action = R.drawable.bg_action_dark;
    public int color_enable = Color.BLACK;
    public int color_disable = Color.WHITE;
    public Context context;
    public int mKeyTheme;

    public WidgetTheme() {

    }

    public WidgetTheme(Context context, int key) {
        Resources.Theme theme = context.getTheme();
        this.mKeyTheme = key;
        // getThemeResId reads this.context, so it must be set before the call below.
        this.context = context;
        try {
            int theme_id = getThemeResId(key);
            this.context.setTheme(theme_id);
            theme.applyStyle(theme_id, true);
            // Indices 0 to 5 below follow the order of this attribute array.
            TypedArray a = theme.obtainStyledAttributes(new int[] {
                    R.attr.name_theme, R.attr.prototype, R.attr.bg_widget, R.attr.bg_action, R.attr.color_enable, R.attr.color_disable
            });
            // The attribute holds a string resource id, which is resolved to text, with
            // theme_light as the fallback.
            name_theme = context.getString(a.getResourceId(0, R.string.theme_light));
            prototype = a.getResourceId(1, R.drawable.prototype_light_small);
            bg_main = a.getResourceId(2, R.drawable.bg_widget_dark);
            bg_action = a.getResourceId(3, R.drawable.bg_action_dark);
            color_enable = a.getColor(4, Color.BLACK);
            color_disable = a.getColor(5, Color.WHITE);
            // If any step above throws, the fields not yet assigned keep their defaults.
            a.recycle();
        } catch (Throwable e) {
        }
    }

    /**
     * key is an index into list_theme_widget. An entry with no resource yields 0, and a read that
     * throws falls back to the dark widget style.
     */
    public int getThemeResId(int key) {
        try {
            TypedArray ta = context.getResources().obtainTypedArray(R.array.list_theme_widget);
            int re = ta.getResourceId(key, 0);
            ta.recycle();
            return re;
        } catch (Throwable e) {
        }
        return R.style.Theme_Widget_dark;
    }

    /**
     * The same drawable resource may share state across uses, so the icon is mutated first and
     * this filter does not affect other copies of it.
     */
    public Drawable getDrawableIcon(int idIcon, boolean enable) {
        Drawable drawable = context.getResources().getDrawable(idIcon).mutate();
        drawable.setColorFilter((enable ? color_enable : color_disable), PorterDuff.Mode.SRC_ATOP);
        return drawable;
    }

    /**
     * Picks the same colour that getDrawableIcon uses as its tint, but returns it as an int.
     */
    public int getColorFilter(boolean enable) {
        return enable ? color_enable : color_disable;
    }
}
