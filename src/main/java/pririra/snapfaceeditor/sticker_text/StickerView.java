package pririra.snapfaceeditor.sticker_text;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

/**
 * Picture sticker. It fills its parent and draws its bitmap through a matrix, centred at start.
 * In edit mode it shows a border, a delete control at the picture's top-left corner and a
 * scale/rotate control at its bottom-right corner. Touches outside the picture (and its controls
 * while in edit mode) are not consumed, so they reach the views below.
 */
public class StickerView extends View {

    public interface OperationListener {
        void onDeleteClick();

        void onEdit(StickerView stickerView);

        void onTop(StickerView stickerView);
    }

    private static final int MODE_NONE = 0;
    private static final int MODE_DRAG = 1;
    private static final int MODE_SCALE_ROTATE = 2;

    private Bitmap mBitmap;
    private final Matrix mMatrix = new Matrix();
    /** False until the bitmap has been centred in a view that has a size. */
    private boolean mPlaced;
    private boolean isInEdit;
    private OperationListener mListener;

    private final Paint mBitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final Paint mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mControlPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mIconPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /** Radius of a control circle; a touch this close to a control's centre hits it. */
    private final float mRadius;

    private int mMode = MODE_NONE;
    private float mLastX, mLastY, mLastDistance, mLastAngle;
    /** The picture's corners on screen: top-left, top-right, bottom-right, bottom-left. */
    private final float[] mCorners = new float[8];
    private final float[] mCentre = new float[2];

    public StickerView(Context context) {
        super(context);
        float density = getResources().getDisplayMetrics().density;
        mRadius = 12 * density;
        mBorderPaint.setStyle(Paint.Style.STROKE);
        mBorderPaint.setStrokeWidth(2 * density);
        mBorderPaint.setColor(Color.WHITE);
        mIconPaint.setStyle(Paint.Style.STROKE);
        mIconPaint.setStrokeWidth(2 * density);
        mIconPaint.setColor(Color.WHITE);
    }

    public void setImageResource(int resId) {
        mBitmap = BitmapFactory.decodeResource(getResources(), resId);
        mPlaced = false;
        placeIfReady();
        invalidate();
    }

    public void setOperationListener(OperationListener listener) {
        mListener = listener;
    }

    /**
     * Shows or hides the border and the controls.
     */
    public void setInEdit(boolean isInEdit) {
        this.isInEdit = isInEdit;
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        placeIfReady();
    }

    private void placeIfReady() {
        if (mPlaced || mBitmap == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        mMatrix.setTranslate((getWidth() - mBitmap.getWidth()) / 2f,
                (getHeight() - mBitmap.getHeight()) / 2f);
        mPlaced = true;
    }

    private void updatePoints() {
        float w = mBitmap.getWidth();
        float h = mBitmap.getHeight();
        float[] src = {0, 0, w, 0, w, h, 0, h};
        mMatrix.mapPoints(mCorners, src);
        mCentre[0] = w / 2;
        mCentre[1] = h / 2;
        mMatrix.mapPoints(mCentre);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mBitmap == null) {
            return;
        }
        canvas.drawBitmap(mBitmap, mMatrix, mBitmapPaint);
        if (!isInEdit) {
            return;
        }
        updatePoints();
        for (int i = 0; i < 8; i += 2) {
            canvas.drawLine(mCorners[i], mCorners[i + 1], mCorners[(i + 2) % 8],
                    mCorners[(i + 3) % 8], mBorderPaint);
        }
        float d = mRadius / 2;
        // Delete: a red circle with a cross.
        float x = mCorners[0], y = mCorners[1];
        mControlPaint.setColor(0xFFD32F2F);
        canvas.drawCircle(x, y, mRadius, mControlPaint);
        canvas.drawLine(x - d, y - d, x + d, y + d, mIconPaint);
        canvas.drawLine(x - d, y + d, x + d, y - d, mIconPaint);
        // Scale and rotate: a blue circle with a ring and a diagonal.
        x = mCorners[4];
        y = mCorners[5];
        mControlPaint.setColor(0xFF1976D2);
        canvas.drawCircle(x, y, mRadius, mControlPaint);
        canvas.drawCircle(x, y, d, mIconPaint);
        canvas.drawLine(x - d, y - d, x + d, y + d, mIconPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mBitmap == null) {
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mMode = MODE_NONE;
                updatePoints();
                if (isInEdit && isNear(x, y, mCorners[0], mCorners[1])) {
                    if (mListener != null) {
                        mListener.onDeleteClick();
                    }
                    return true;
                }
                if (isInEdit && isNear(x, y, mCorners[4], mCorners[5])) {
                    mMode = MODE_SCALE_ROTATE;
                    mLastDistance = distanceToCentre(x, y);
                    mLastAngle = angleToCentre(x, y);
                    return true;
                }
                if (!isOnPicture(x, y)) {
                    return false;
                }
                if (!isInEdit && mListener != null) {
                    mListener.onEdit(this);
                    mListener.onTop(this);
                }
                mMode = MODE_DRAG;
                mLastX = x;
                mLastY = y;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (mMode == MODE_DRAG) {
                    mMatrix.postTranslate(x - mLastX, y - mLastY);
                    mLastX = x;
                    mLastY = y;
                    invalidate();
                } else if (mMode == MODE_SCALE_ROTATE) {
                    scaleAndRotate(x, y);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mMode = MODE_NONE;
                return true;
            default:
                return true;
        }
    }

    /**
     * Scales by the change of the finger's distance to the picture's centre and rotates by the
     * change of its angle, both about the centre. The picture is not shrunk below two control
     * radii wide.
     */
    private void scaleAndRotate(float x, float y) {
        updatePoints();
        float distance = distanceToCentre(x, y);
        float angle = angleToCentre(x, y);
        if (distance < 1 || mLastDistance < 1) {
            return;
        }
        float scale = distance / mLastDistance;
        float width = (float) Math.hypot(mCorners[2] - mCorners[0], mCorners[3] - mCorners[1]);
        if (scale >= 1 || width * scale >= 2 * mRadius) {
            mMatrix.postScale(scale, scale, mCentre[0], mCentre[1]);
        }
        mMatrix.postRotate(angle - mLastAngle, mCentre[0], mCentre[1]);
        mLastDistance = distance;
        mLastAngle = angle;
        invalidate();
    }

    private boolean isNear(float x, float y, float px, float py) {
        return Math.hypot(x - px, y - py) <= mRadius;
    }

    private float distanceToCentre(float x, float y) {
        return (float) Math.hypot(x - mCentre[0], y - mCentre[1]);
    }

    private float angleToCentre(float x, float y) {
        return (float) Math.toDegrees(Math.atan2(y - mCentre[1], x - mCentre[0]));
    }

    private boolean isOnPicture(float x, float y) {
        Matrix inverse = new Matrix();
        if (!mMatrix.invert(inverse)) {
            return false;
        }
        float[] point = {x, y};
        inverse.mapPoints(point);
        return point[0] >= 0 && point[1] >= 0 && point[0] <= mBitmap.getWidth()
                && point[1] <= mBitmap.getHeight();
    }
}
