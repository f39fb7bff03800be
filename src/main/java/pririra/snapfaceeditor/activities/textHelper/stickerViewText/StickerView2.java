package pririra.snapfaceeditor.activities.textHelper.stickerViewText;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Base sticker frame: a main view with a dashed border over it as its control item. A touch tells
 * the OnTouchSticker listener and then shows the border, a drag moves the sticker, and a touch
 * that does not move counts as a click.
 */
public class StickerView2 extends FrameLayout {

    /**
     * Told on every touch down on a sticker, before the sticker shows its own border.
     */
    public interface OnTouchSticker {
        void onTouchedSticker();
    }

    private final OnTouchSticker onTouchSticker;
    private final View border;
    private final int touchSlop;
    private float downX, downY, lastX, lastY;
    private boolean dragging;

    protected StickerView2(Context context, OnTouchSticker onTouchSticker, View mainView) {
        super(context);
        this.onTouchSticker = onTouchSticker;
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        float density = context.getResources().getDisplayMetrics().density;
        addView(mainView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        GradientDrawable dashes = new GradientDrawable();
        dashes.setColor(Color.TRANSPARENT);
        dashes.setStroke((int) (2 * density), Color.rgb(255, 64, 129), 6 * density, 4 * density);
        border = new View(context);
        border.setBackground(dashes);
        addView(border, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * Hidden control items are not drawn, so a render of the canvas leaves them out.
     */
    public void setControlItemsHidden(boolean hidden) {
        border.setVisibility(hidden ? View.INVISIBLE : View.VISIBLE);
    }

    /**
     * Moves by the finger's travel in screen coordinates, so a flipped or rotated sticker still
     * follows the finger.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = event.getRawX();
                downY = lastY = event.getRawY();
                dragging = false;
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                if (onTouchSticker != null) {
                    onTouchSticker.onTouchedSticker();
                }
                setControlItemsHidden(false);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && Math.hypot(event.getRawX() - downX, event.getRawY() - downY) > touchSlop) {
                    dragging = true;
                }
                if (dragging) {
                    setTranslationX(getTranslationX() + event.getRawX() - lastX);
                    setTranslationY(getTranslationY() + event.getRawY() - lastY);
                    lastX = event.getRawX();
                    lastY = event.getRawY();
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (!dragging) {
                    performClick();
                }
                return true;
            default:
                return true;
        }
    }
}
