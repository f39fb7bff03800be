package pririra.snapfaceeditor.activities;

import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.widget.ImageView;

/**
 * Colour effects for collage tiles.
 */
public class Effects {

    /**
     * Sepia: the picture turns grey, then warm brown. The filter stays on the view, so every
     * bitmap set on it later is shown the same way.
     */
    public static void applyEffect12(ImageView imageView) {
        ColorMatrix matrix = new ColorMatrix();
        matrix.setSaturation(0);
        ColorMatrix sepia = new ColorMatrix();
        sepia.setScale(1f, 0.85f, 0.65f, 1f);
        matrix.postConcat(sepia);
        imageView.setColorFilter(new ColorMatrixColorFilter(matrix));
    }
}
