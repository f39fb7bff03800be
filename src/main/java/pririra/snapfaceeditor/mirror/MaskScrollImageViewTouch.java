package pririra.snapfaceeditor.mirror;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * ImageView that shows a bitmap through a display matrix: the bitmap is fitted to the view
 * (centre crop), optionally mirrored, then moved and zoomed by the user. Every change of what it
 * shows is handed to mMoveListener as a new bitmap of the view's size.
 */
public class MaskScrollImageViewTouch extends ImageView {

    public interface OnCustomeClickListener {
        void CustomeClick(int what);
    }

    public interface OnMoveListener {
        /** bitmap is new on every call; the receiver owns it. */
        void onMove(Bitmap bitmap);
    }

    public OnCustomeClickListener mClickListener;
    public OnMoveListener mMoveListener;

    private static final float DEFAULT_MAX_ZOOM = 3f;
    private static final float DOUBLE_TAP_ZOOM = 2f;

    private Bitmap bitmap;
    /** Zoom and pan in view coordinates, applied after the fit and the mirror. */
    private final Matrix userMatrix = new Matrix();
    private final Matrix displayMatrix = new Matrix();
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private float maxZoom = DEFAULT_MAX_ZOOM;
    private boolean fitToScreen = true;
    private boolean horizontalMirror;
    private boolean verticalMirror;
    private boolean doubleTapToZoom = true;
    private final GestureDetector gestureDetector;
    private final GestureDetector.SimpleOnGestureListener gestureListener;

    public MaskScrollImageViewTouch(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
        gestureListener = new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // With double tap on, a tap is reported only once it cannot become a double tap.
                if (!doubleTapToZoom) {
                    click();
                }
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                click();
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // Zoomed in goes back to the fit, otherwise zooms in about the centre.
                if (getScale() > 1f) {
                    resetDisplayMatrix();
                } else {
                    Zoom(DOUBLE_TAP_ZOOM);
                }
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                PostTranslate(-distanceX, -distanceY);
                return true;
            }
        };
        gestureDetector = new GestureDetector(context, gestureListener);
    }

    private void click() {
        if (mClickListener != null) {
            mClickListener.CustomeClick(getId());
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return gestureDetector.onTouchEvent(event) || super.onTouchEvent(event);
    }

    /** Shows bitmap fitted to the view, with no zoom or pan, zooming up to the default maximum. */
    @Override
    public void setImageBitmap(Bitmap bitmap) {
        setImageBitmap(bitmap, true, null, DEFAULT_MAX_ZOOM);
    }

    /**
     * reset drops the current zoom and pan (replaced by matrix when not null); maxZoom limits
     * the zoom over the fit.
     */
    public void setImageBitmap(Bitmap bitmap, boolean reset, Matrix matrix, float maxZoom) {
        this.bitmap = bitmap;
        this.maxZoom = maxZoom;
        if (reset) {
            userMatrix.reset();
            if (matrix != null) {
                userMatrix.set(matrix);
            }
        }
        super.setImageBitmap(bitmap);
        update();
    }

    /** Moves the picture by (dx, dy) view pixels. */
    public void PostTranslate(float dx, float dy) {
        userMatrix.postTranslate(dx, dy);
        update();
    }

    /** Scales the picture by scale about the view centre, keeping the zoom within 1..maxZoom. */
    public void Zoom(float scale) {
        if (!(scale > 0f) || Float.isInfinite(scale)) {
            return;
        }
        float current = getScale();
        float target = Math.max(1f, Math.min(maxZoom, current * scale));
        float factor = target / current;
        userMatrix.postScale(factor, factor, getWidth() / 2f, getHeight() / 2f);
        update();
    }

    /** Off, every tap is reported at once; on, a double tap zooms. */
    public void setDoubleTapToZoomEnabled(boolean enabled) {
        doubleTapToZoom = enabled;
        gestureDetector.setOnDoubleTapListener(enabled ? gestureListener : null);
    }

    /** Drops zoom and pan, back to the fit. */
    public void resetDisplayMatrix() {
        userMatrix.reset();
        update();
    }

    /** true fits the picture to the view (centre crop); false shows it at its own size. */
    public void setFitToScreen(boolean fit) {
        fitToScreen = fit;
        update();
    }

    /** Drops zoom, pan and mirroring. */
    public void ResetImageView() {
        horizontalMirror = false;
        verticalMirror = false;
        resetDisplayMatrix();
    }

    public void setIsHorizontalMirror(boolean mirror) {
        horizontalMirror = mirror;
        update();
    }

    public void setIsVerticalMirror(boolean mirror) {
        verticalMirror = mirror;
        update();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        update();
    }

    private float getScale() {
        float[] values = new float[9];
        userMatrix.getValues(values);
        return values[Matrix.MSCALE_X];
    }

    /** Rebuilds the display matrix and hands what is shown to mMoveListener. */
    private void update() {
        int w = getWidth();
        int h = getHeight();
        displayMatrix.reset();
        if (bitmap != null && fitToScreen && w > 0 && h > 0) {
            float scale = Math.max((float) w / bitmap.getWidth(), (float) h / bitmap.getHeight());
            displayMatrix.postScale(scale, scale);
            displayMatrix.postTranslate((w - bitmap.getWidth() * scale) / 2f,
                    (h - bitmap.getHeight() * scale) / 2f);
        }
        displayMatrix.postScale(horizontalMirror ? -1 : 1, verticalMirror ? -1 : 1, w / 2f, h / 2f);
        displayMatrix.postConcat(userMatrix);
        setImageMatrix(displayMatrix);

        if (mMoveListener != null && bitmap != null && !bitmap.isRecycled() && w > 0 && h > 0) {
            Bitmap shown = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            new Canvas(shown).drawBitmap(bitmap, displayMatrix, paint);
            mMoveListener.onMove(shown);
        }
    }
}
