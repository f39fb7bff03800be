/*
 * Wraps a plain TextView so that text stickers get StickerView2's border, drag and click handling.
 * Each setter here forwards to that inner view.
 */
package pririra.snapfaceeditor.activities.textHelper.stickerViewText;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

/**
 * The text sticker: a TextView in a StickerView2 frame. It fills the size its layout params
 * give it.
 */
public class StickerTextView extends StickerView2 {

    private final TextView textView;

    public StickerTextView(Context context, OnTouchSticker onTouchSticker) {
        this(context, onTouchSticker, new TextView(context));
    }

    /**
     * The private constructor lets one TextView go to the super constructor and also into the
     * field, since a field cannot be set before super() runs.
     */
    private StickerTextView(Context context, OnTouchSticker onTouchSticker, TextView textView) {
        super(context, onTouchSticker, textView);
        this.textView = textView;
        textView.setGravity(Gravity.CENTER);
        // Text is white until setTextColor is called.
        textView.setTextColor(Color.WHITE);
    }

    public void setText(CharSequence text) {
        textView.setText(text);
    }

    public void setGravity(int gravity) {
        textView.setGravity(gravity);
    }

    /**
     * Sets the text size in sp.
     */
    public void setTextSize1(int sp) {
        // The unit is sp, so the size follows the user's font scale: 20 gives 20 sp.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
    }

    public void setTextColor(int color) {
        textView.setTextColor(color);
    }

    public void setTypeface(Typeface typeface) {
        textView.setTypeface(typeface);
    }
}
