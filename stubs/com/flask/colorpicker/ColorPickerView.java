// A small stand-in for a colour picker library that no registry here serves.
package com.flask.colorpicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

/**
 * A colour wheel drawn as rings of dots: the angle gives the hue, the distance from the centre the
 * saturation. A touch picks the colour under the finger and rings it.
 */
public class ColorPickerView extends View {

    /**
     * How the wheel is drawn; FLOWER is rings of dots.
     */
    public enum WHEEL_TYPE {
        FLOWER
    }

    private static final int RINGS = 7;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float[] hsv = new float[3];
    private int selectedColor;
    private OnColorSelectedListener listener;

    public ColorPickerView(Context context, WHEEL_TYPE wheelType) {
        super(context);
    }

    public int getSelectedColor() {
        return selectedColor;
    }

    /**
     * Takes the colour without telling the listener, e.g. the initial one.
     */
    public void setSelectedColor(int color) {
        selectedColor = color;
        invalidate();
    }

    public void setOnColorSelectedListener(OnColorSelectedListener listener) {
        this.listener = listener;
    }

    private float radius() {
        return Math.min(getWidth(), getHeight()) / 2f - dotRadius();
    }

    private float dotRadius() {
        return Math.min(getWidth(), getHeight()) / (4f * RINGS + 2);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f, cy = getHeight() / 2f, r = radius(), dot = dotRadius();
        paint.setStyle(Paint.Style.FILL);
        for (int ring = 0; ring <= RINGS; ring++) {
            float ringRadius = r * ring / RINGS;
            int count = Math.max(1, (int) (2 * Math.PI * ringRadius / (2.2f * dot)));
            for (int i = 0; i < count; i++) {
                double angle = 2 * Math.PI * i / count;
                hsv[0] = (float) Math.toDegrees(angle);
                hsv[1] = (float) ring / RINGS;
                hsv[2] = 1f;
                paint.setColor(Color.HSVToColor(hsv));
                canvas.drawCircle(cx + ringRadius * (float) Math.cos(angle), cy + ringRadius * (float) Math.sin(angle), dot, paint);
            }
        }
        Color.colorToHSV(selectedColor, hsv);
        double angle = Math.toRadians(hsv[0]);
        float x = cx + r * hsv[1] * (float) Math.cos(angle), y = cy + r * hsv[1] * (float) Math.sin(angle);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(dot / 2);
        paint.setColor(Color.BLACK);
        canvas.drawCircle(x, y, dot * 1.5f, paint);
        paint.setColor(Color.WHITE);
        canvas.drawCircle(x, y, dot, paint);
    }

    /**
     * Hue from the angle around the centre, saturation from the distance (1 at the rim and
     * beyond), full brightness.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE || action == MotionEvent.ACTION_UP) {
            float dx = event.getX() - getWidth() / 2f, dy = event.getY() - getHeight() / 2f;
            float hue = (float) Math.toDegrees(Math.atan2(dy, dx));
            hsv[0] = hue < 0 ? hue + 360 : hue;
            hsv[1] = Math.min(1f, (float) Math.hypot(dx, dy) / radius());
            hsv[2] = 1f;
            setSelectedColor(Color.HSVToColor(hsv));
            if (action == MotionEvent.ACTION_UP && listener != null) {
                listener.onColorSelected(selectedColor);
            }
        }
        return true;
    }
}
