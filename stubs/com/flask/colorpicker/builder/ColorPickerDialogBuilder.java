// A small stand-in for a colour picker library that no registry here serves.
package com.flask.colorpicker.builder;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.flask.colorpicker.ColorPickerView;
import com.flask.colorpicker.OnColorSelectedListener;

/**
 * Builds a dialog with a colour wheel, a row of swatches and a preview of the picked colour. The
 * positive button hands the picked colour to its listener.
 */
public class ColorPickerDialogBuilder {

    private final Context context;
    private String title;
    private int initialColor = Color.WHITE;
    private ColorPickerView.WHEEL_TYPE wheelType = ColorPickerView.WHEEL_TYPE.FLOWER;
    private int density = 10;
    private OnColorSelectedListener onColorSelectedListener;
    private String positiveText, negativeText;
    private ColorPickerClickListener positiveListener;
    private DialogInterface.OnClickListener negativeListener;

    private ColorPickerDialogBuilder(Context context) {
        this.context = context;
    }

    public static ColorPickerDialogBuilder with(Context context) {
        return new ColorPickerDialogBuilder(context);
    }

    public ColorPickerDialogBuilder setTitle(String title) {
        this.title = title;
        return this;
    }

    public ColorPickerDialogBuilder initialColor(int initialColor) {
        this.initialColor = initialColor;
        return this;
    }

    public ColorPickerDialogBuilder wheelType(ColorPickerView.WHEEL_TYPE wheelType) {
        this.wheelType = wheelType;
        return this;
    }

    /**
     * The number of swatches, at least 1.
     */
    public ColorPickerDialogBuilder density(int density) {
        // In this stub, density sets how many swatches the row below the wheel gets, at least one.
        // In the library, density sets how closely the dots of the colour wheel are packed.
        this.density = Math.max(1, density);
        return this;
    }

    public ColorPickerDialogBuilder setOnColorSelectedListener(OnColorSelectedListener listener) {
        this.onColorSelectedListener = listener;
        return this;
    }

    public ColorPickerDialogBuilder setPositiveButton(String text, ColorPickerClickListener listener) {
        this.positiveText = text;
        this.positiveListener = listener;
        return this;
    }

    public ColorPickerDialogBuilder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
        this.negativeText = text;
        this.negativeListener = listener;
        return this;
    }

    /**
     * Swatch i turns the initial colour's hue by i / density of a full turn; swatch 0 is the
     * initial colour itself. Saturation and brightness are kept, but at least one half, so that a
     * white, grey or black start still gives colours.
     */
    static int[] swatchColors(int initialColor, int density) {
        float[] hsv = new float[3];
        Color.colorToHSV(initialColor, hsv);
        int[] colors = new int[density];
        colors[0] = initialColor | 0xFF000000;
        float start = hsv[0];
        hsv[1] = Math.max(0.5f, hsv[1]);
        hsv[2] = Math.max(0.5f, hsv[2]);
        for (int i = 1; i < density; i++) {
            hsv[0] = (start + 360f * i / density) % 360f;
            colors[i] = Color.HSVToColor(hsv);
        }
        return colors;
    }

    public AlertDialog build() {
        float dp = context.getResources().getDisplayMetrics().density;
        // This stub passes the wheel type on, but the view's constructor ignores it and draws the
        // same rings of dots for any type. In the library, the wheel type chooses how the wheel is
        // drawn.
        final ColorPickerView picker = new ColorPickerView(context, wheelType);
        picker.setSelectedColor(initialColor | 0xFF000000);
        final View preview = new View(context);
        preview.setBackgroundColor(picker.getSelectedColor());
        picker.setOnColorSelectedListener(new OnColorSelectedListener() {
            @Override
            public void onColorSelected(int selectedColor) {
                preview.setBackgroundColor(selectedColor);
                if (onColorSelectedListener != null) {
                    onColorSelectedListener.onColorSelected(selectedColor);
                }
            }
        });

        LinearLayout swatches = new LinearLayout(context);
        int margin = (int) (2 * dp);
        for (final int color : swatchColors(initialColor, density)) {
            View swatch = new View(context);
            swatch.setBackgroundColor(color);
            swatch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    picker.setSelectedColor(color);
                    preview.setBackgroundColor(color);
                    if (onColorSelectedListener != null) {
                        onColorSelectedListener.onColorSelected(color);
                    }
                }
            });
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, (int) (32 * dp), 1);
            lp.setMargins(margin, margin, margin, margin);
            swatches.addView(swatch, lp);
        }

        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        int pad = (int) (12 * dp);
        content.setPadding(pad, pad, pad, 0);
        LinearLayout.LayoutParams wheelParams = new LinearLayout.LayoutParams((int) (220 * dp), (int) (220 * dp));
        wheelParams.gravity = Gravity.CENTER_HORIZONTAL;
        content.addView(picker, wheelParams);
        content.addView(swatches, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        content.addView(preview, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) (24 * dp)));

        AlertDialog.Builder builder = new AlertDialog.Builder(context).setTitle(title).setView(content);
        if (positiveText != null) {
            builder.setPositiveButton(positiveText, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (positiveListener != null) {
                        int color = picker.getSelectedColor();
                        positiveListener.onClick(dialog, color, new Integer[]{color});
                    }
                }
            });
        }
        if (negativeText != null) {
            builder.setNegativeButton(negativeText, negativeListener);
        }
        return builder.create();
    }
}
