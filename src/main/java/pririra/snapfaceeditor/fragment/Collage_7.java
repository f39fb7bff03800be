/*
 * Arranges six image views around a MaskScrollImageViewTouch that starts with MainActivity's
 * shared bitmap. Finger gestures on iv_Image5 pan and zoom that touch view, and whatever bitmap it
 * reports on move is placed into every image view. onCreateView inflates the layout and calls
 * bindView before setImages and applyTouch, because both use the views that bindView looks up. The
 * state machine in touchMode, lastPoint and lastSpacing links successive touch events.
 */
package pririra.snapfaceeditor.fragment;

import android.app.Fragment;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import pririra.snapfaceeditor.R;
import pririra.snapfaceeditor.activities.MainActivity;
import pririra.snapfaceeditor.mirror.MaskScrollImageViewTouch;

public class Collage_7 extends Fragment {
    private ImageView iv_Image1, iv_Image2, iv_Image3, iv_Image4, iv_Image5, iv_Image6;

    int touchMode = 0; // 0-idle 1-drag 2-pointer lifted 3-pinch
    PointF lastPoint = new PointF();
    /**
     * Each entry into pinch mode first stores a measured spacing here, so this 5 never reaches the
     * division.
     */
    float lastSpacing = 5f;
    PointF centerPoint = new PointF();
    float rotationAngle;
    Bitmap sourceBitmap, mirrorBitmap;
    View rootView;
    MaskScrollImageViewTouch touchView;

    private class ImageViewOnTouchListener implements View.OnTouchListener
    {
        /**
         * Every event is consumed, even one that throws, so the listener keeps receiving the
         * gesture after ACTION_DOWN.
         */
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (mFocusListener != null)
                mFocusListener.onFocusChange(true);
            try{
                // Masking off the pointer index makes ACTION_POINTER_UP match a lift of any
                // finger.
                switch (event.getAction() & MotionEvent.ACTION_MASK){

                    case MotionEvent.ACTION_DOWN:
                        touchMode=1;
                        lastPoint.set(event.getX(), event.getY());
                        break;

                    case MotionEvent.ACTION_POINTER_UP:
                        touchMode=2;
                        // Returns here, since the pinch lines below would still see two pointers.
                        return true;
                    case MotionEvent.ACTION_MOVE:

                        if(touchMode==1){
                            // Pans only when the touch comes from iv_Image5, the view that
                            // applyTouch gives this listener; a move from (40,60) to (55,60) posts
                            // (15,0).
                            if(v==iv_Image5)
                                touchView.PostTranslate(event.getX() - lastPoint.x, event.getY() - lastPoint.y);
                            lastPoint.set(event.getX(), event.getY());
                        }
                        // Follows the drag test, so the move that ends mode 2 only resets
                        // lastPoint; the next drag then starts from the remaining finger instead
                        // of jumping from an old point.
                        if(touchMode==2){
                            touchMode=1;
                            lastPoint.set(event.getX(), event.getY());
                        }

                        if(touchMode==3){
                            float newSpacing=spacing(event);
                            // The ratio of finger distances: 100 to 200 pixels apart gives 2.
                            float scale=newSpacing/lastSpacing;
                            if (event.getPointerCount() > 1)
                                touchView.Zoom(scale);
                            else
                                touchMode = 1;
                            lastSpacing=newSpacing;
                        }
                        break;
                    default:
                        break;
                }
                // needs a second pointer; with a single one this throws and is caught below
                lastSpacing = spacing(event);
                // Other events with two pointers end in pinch mode with spacing, angle and centre
                // taken afresh, so each move zooms only by the change since the previous event.
                rotationAngle = rotation(event);
                touchMode=3;
                midPoint(centerPoint, event);
            }
            catch (Exception ex){
                // Only the message is printed, and the mode set before the failure remains.
                System.out.println("error:" + ex.getMessage());
            }
            return true;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.collage_7, container, false);
        bindView();

        sourceBitmap = MainActivity.bitmap;
        setImages();
        applyTouch();

        return rootView;
    }

    public interface OnfocusChangedListener {
        public void onFocusChange(boolean isTouchable);
    }

    /**
     * Stays null unless assigned; each touch on iv_Image5 and each click on the touch view passes
     * true to it.
     */
    public OnfocusChangedListener mFocusListener;

    private void bindView()
    {
        iv_Image1 = (ImageView) rootView.findViewById(R.id.iv_Image1);
        iv_Image2 = (ImageView) rootView.findViewById(R.id.iv_Image2);
        iv_Image3 = (ImageView) rootView.findViewById(R.id.iv_Image3);
        iv_Image4 = (ImageView) rootView.findViewById(R.id.iv_Image4);
        iv_Image5 = (ImageView) rootView.findViewById(R.id.iv_Image5);
        iv_Image6 = (ImageView) rootView.findViewById(R.id.iv_Image6);

        touchView = (MaskScrollImageViewTouch) rootView.findViewById(R.id.mainTouchView);
        touchView.setImageBitmap(MainActivity.bitmap);
        touchView.mClickListener = new MaskScrollImageViewTouch.OnCustomeClickListener() {
            @Override
            public void CustomeClick(int what) {
                if (mFocusListener != null)
                    mFocusListener.onFocusChange(true);
            }
        };
        touchView.mMoveListener = new MaskScrollImageViewTouch.OnMoveListener() {
            @Override
            public void onMove(Bitmap bitmap) {
                setMirrorImageBitmap(bitmap);
            }
        };
        touchView.setDoubleTapToZoomEnabled(false);
    }

    private void applyTouch() {
        // The gesture listener goes on iv_Image5, while setImages puts the source bitmap on
        // iv_Image1.
        iv_Image5.setOnTouchListener(new ImageViewOnTouchListener());
    }

    private void setImages() {
        iv_Image1.setImageBitmap(sourceBitmap);
    }

    /**
     * Example: pointers at (0,0) and (3,4) give 5.
     */
    private float spacing(MotionEvent event) {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }

    /**
     * Pointers at (0,0) and (4,6) give a centre of (2,3).
     */
    private void midPoint(PointF point, MotionEvent event) {
        float x = event.getX(0) + event.getX(1);
        float y = event.getY(0) + event.getY(1);
        point.set(x / 2, y / 2);
    }

    /**
     * Degrees from -180 to 180 along the line from pointer 1 to pointer 0; (0,0) and (10,10) give
     * -135.
     */
    private float rotation(MotionEvent event) {
        double delta_x = (event.getX(0) - event.getX(1));
        double delta_y = (event.getY(0) - event.getY(1));
        double radians = Math.atan2(delta_y, delta_x);
        return (float) Math.toDegrees(radians);
    }

    /**
     * Recycles the old bitmap only when a different one arrives and the old one is not already
     * recycled, then shows the new one in all six views. Null clears the field without touching
     * the views.
     */
    public void setMirrorImageBitmap(Bitmap _mirrorBitmap)
    {
        if (mirrorBitmap != _mirrorBitmap && mirrorBitmap != null && !mirrorBitmap.isRecycled())
            mirrorBitmap.recycle();
        mirrorBitmap = null;
        if (_mirrorBitmap != null) {
            mirrorBitmap = _mirrorBitmap;
            iv_Image1.setImageBitmap(mirrorBitmap);
            iv_Image2.setImageBitmap(mirrorBitmap);
            iv_Image3.setImageBitmap(mirrorBitmap);
            iv_Image4.setImageBitmap(mirrorBitmap);
            iv_Image5.setImageBitmap(mirrorBitmap);
            iv_Image6.setImageBitmap(mirrorBitmap);
        }
    }
}
