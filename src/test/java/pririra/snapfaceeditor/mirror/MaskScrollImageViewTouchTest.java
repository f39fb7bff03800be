/*
 * Tests a zoomable, pannable image view by recording every bitmap it hands to its move listener
 * and every click code it reports. setUp lays the view out at 100 by 100 and shows the 40 by 40
 * quad picture, so the red-blue border starts at x 50. edge() finds that border in the last bitmap
 * handed over, and the tests shift, zoom or tap before reading it again.
 */
package pririra.snapfaceeditor.mirror;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.robolectric.Shadows.shadowOf;
import static pririra.snapfaceeditor.mirror.MirrorViewTest.B;
import static pririra.snapfaceeditor.mirror.MirrorViewTest.R_;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MaskScrollImageViewTouchTest {
    MaskScrollImageViewTouch view;
    final List<Bitmap> moves = new ArrayList<>();
    final List<Integer> clicks = new ArrayList<>();

    @Before
    public void setUp() {
        view = new MaskScrollImageViewTouch(RuntimeEnvironment.getApplication(), null);
        view.mMoveListener = new MaskScrollImageViewTouch.OnMoveListener() {
            @Override
            public void onMove(Bitmap bitmap) {
                moves.add(bitmap);
            }
        };
        view.mClickListener = new MaskScrollImageViewTouch.OnCustomeClickListener() {
            @Override
            public void CustomeClick(int what) {
                clicks.add(what);
            }
        };
        MirrorViewTest.layout(view, 100, 100);
        view.setImageBitmap(MirrorViewTest.quad());
    }

    /** Where red turns blue on row 25 of the last bitmap handed over (edges are filtered). */
    int edge() {
        Bitmap last = moves.get(moves.size() - 1);
        assertEquals(100, last.getWidth());
        int x = 100;
        while (Color.blue(last.getPixel(x - 1, 25)) > Color.red(last.getPixel(x - 1, 25))) x--;
        assertEquals(R_, last.getPixel(x - 3, 25));
        assertEquals(B, last.getPixel(x + 3, 25));
        return x;
    }

    @Test
    public void translateAndZoomHandOverTheMovedPicture() {
        assertEquals(50, edge());
        Bitmap first = moves.get(moves.size() - 1);
        // Shifts the picture 20 px right, moving the border from 50 to 70.
        view.PostTranslate(20, 0);
        assertNotSame(first, moves.get(moves.size() - 1));
        assertEquals(70, edge());
        // A zoom of 2 about the centre 50 gives 50 + (70 - 50) * 2 = 90.
        view.Zoom(2f);
        assertEquals(90, edge());
        // Zooming out stops at the fit.
        view.Zoom(0.1f);
        // Clamped back to the fitted scale, halving about the centre: 50 + (90 - 50) / 2 = 70.
        assertEquals(70, edge());
    }

    @Test
    public void tapClicksAtOnceOrDoubleTapZooms() {
        view.setDoubleTapToZoomEnabled(false);
        // With double tap off, a single tap reports its click at once, before the looper is idled.
        tap(0);
        assertEquals(1, clicks.size());

        view.setDoubleTapToZoomEnabled(true);
        view.PostTranslate(20, 0);
        tap(1000);
        // Coming 100 ms after the first, this tap makes a double tap: no second click is reported,
        // and the border lands at 90, the same as Zoom(2f) after the same shift.
        tap(1100);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, clicks.size());
        assertEquals(90, edge());
    }

    void tap(long at) {
        // at offsets the event times so taps can be spaced apart in time.
        long t = SystemClock.uptimeMillis() + at;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 50, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, 50, 50, 0));
    }
}
