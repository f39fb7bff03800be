package pririra.snapfaceeditor.activities.textHelper.model;

import android.graphics.drawable.Drawable;

/**
 * One swatch of the colour strip. The swatch shows either a drawable or a colour; the text colour
 * is what a tap on it applies.
 */
public class ColorModel {

    private final Drawable drawable;
    private final int color;
    private final int textColor;

    /**
     * A swatch that shows the drawable and applies textColor.
     */
    public ColorModel(Drawable drawable, int textColor) {
        this.drawable = drawable;
        this.color = textColor;
        this.textColor = textColor;
    }

    /**
     * A swatch filled with color that applies textColor.
     */
    public ColorModel(int color, int textColor) {
        this.drawable = null;
        this.color = color;
        this.textColor = textColor;
    }

    /**
     * The drawable the swatch shows, or null for a plain colour swatch.
     */
    public Drawable getDrawable() {
        return drawable;
    }

    public int getColor() {
        return color;
    }

    public int getTextColor() {
        return textColor;
    }
}
