/*
 * Robolectric tests for a view that shows one picture in several panes, some of them mirrored,
 * drawn into an offscreen bitmap. mirror() builds each view with a layout type, the 40 by 40
 * four-colour quad picture and a size, then measures and lays it out; shot() renders it, and
 * pane() checks the centre of each quadrant against one of four expected colour orders. Other
 * tests drag a pane with built touch events, set a shape mask, and check how a background bitmap
 * is tiled or stretched. The colour constants, quad and layout are also used by the scroll view
 * test.
 */
package pririra.snapfaceeditor.mirror;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.lang.reflect.Field;

import pririra.snapfaceeditor.R;
import pririra.snapfaceeditor.fragment.CollageLayoutsTest;
import pririra.snapfaceeditor.mirror.MirrorView.LayoutType;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MirrorViewTest {
    /**
     * R is already taken in this file by the imported resource class.
     */
    static final int R_ = Color.RED, B = Color.BLUE, G = Color.GREEN, Y = Color.YELLOW;
    // Quadrant colours TL, TR, BL, BR of a pane as shown plainly and in each mirror.
    static final int[] PLAIN = {R_, B, G, Y}, HORI = {B, R_, Y, G}, VERT = {G, Y, R_, B}, TURN = {Y, G, B, R_};

    /** 40x40 picture: red, blue / green, yellow quadrants. */
    static Bitmap quad() {
        Bitmap b = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < 40; y++)
            for (int x = 0; x < 40; x++)
                b.setPixel(x, y, y < 20 ? (x < 20 ? R_ : B) : (x < 20 ? G : Y));
        return b;
    }

    static void layout(View v, int w, int h) {
        v.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
        // Measures and lays out with exact sizes and no parent, so the view can be drawn without
        // being attached to a window.
        v.layout(0, 0, w, h);
    }

    static Bitmap shot(View v) {
        Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(b));
        return b;
    }

    static MirrorView mirror(LayoutType type, int w, int h) {
        MirrorView view = new MirrorView(RuntimeEnvironment.getApplication());
        view.setLayoutType(type);
        view.setPictureImageBitmap(quad());
        // Given the same size that is used for layout just below.
        view.setMirrorStyle(w, h);
        layout(view, w, h);
        return view;
    }

    /** Checks the quadrant centres of the pane at (x, y) of size pw x ph. */
    static void pane(Bitmap shot, int x, int y, int pw, int ph, int[] want) {
        for (int i = 0; i < 4; i++) {
            // i % 2 picks the column and i / 2 the row; a 100 by 200 pane at (100, 0) is checked
            // at (125, 50), (175, 50), (125, 150) and (175, 150).
            int px = x + pw / 4 + (i % 2) * pw / 2, py = y + ph / 4 + (i / 2) * ph / 2;
            // Hex strings make a failure show readable colours, and the message names the pixel.
            assertEquals("pixel " + px + "," + py, Integer.toHexString(want[i]),
                    Integer.toHexString(shot.getPixel(px, py)));
        }
    }

    @Test
    public void leftRightShowsHorizontalMirrorOnTheRight() {
        Bitmap s = shot(mirror(LayoutType.LEFTRIGHT, 200, 200));
        // A 200 by 200 view splits into two 100 by 200 panes side by side.
        pane(s, 0, 0, 100, 200, PLAIN);
        pane(s, 100, 0, 100, 200, HORI);
    }

    @Test
    public void fourLeftRightMirrorsIntoEachQuarter() {
        Bitmap s = shot(mirror(LayoutType.FOURLEFTRIGHT, 200, 200));
        pane(s, 0, 0, 100, 100, PLAIN);
        pane(s, 100, 0, 100, 100, HORI);
        pane(s, 0, 100, 100, 100, VERT);
        pane(s, 100, 100, 100, 100, TURN);

        // FOURRIGHTLEFT mirrors the main pane itself horizontally; the other panes follow it.
        s = shot(mirror(LayoutType.FOURRIGHTLEFT, 200, 200));
        pane(s, 0, 0, 100, 100, HORI);
        pane(s, 100, 0, 100, 100, PLAIN);
        pane(s, 0, 100, 100, 100, TURN);
        pane(s, 100, 100, 100, 100, VERT);
    }

    @Test
    public void sixLeftRightFormsGridWithMirroredRightColumn() {
        // A 200 by 300 view gives three rows of two 100 by 100 panes.
        Bitmap s = shot(mirror(LayoutType.SIXLEFTRIGHT, 200, 300));
        for (int row = 0; row < 3; row++) {
            pane(s, 0, row * 100, 100, 100, PLAIN);
            pane(s, 100, row * 100, 100, 100, HORI);
        }

        // SIXRIGHTLEFT mirrors the main pane horizontally, so the left column is mirrored.
        MirrorView view = mirror(LayoutType.SIXRIGHTLEFT, 200, 300);
        s = shot(view);
        for (int row = 0; row < 3; row++) {
            pane(s, 0, row * 100, 100, 100, HORI);
            pane(s, 100, row * 100, 100, 100, PLAIN);
        }

        // Back to two panes, the fourth and fifth mirrors are hidden again.
        view.setLayoutType(LayoutType.LEFTRIGHT);
        // Re-applied after the type change, as mirror() does after setting a type.
        view.setMirrorStyle(200, 300);
        assertEquals(View.INVISIBLE, view.findViewById(R.id.imageView4).getVisibility());
        assertEquals(View.INVISIBLE, view.findViewById(R.id.imageView5).getVisibility());
    }

    /** A one-finger drag by (dx, dy) on a pane. */
    static void drag(View pane, float dx, float dy) {
        long t = SystemClock.uptimeMillis();
        // Coordinates are local to the pane; the finger starts at (50, 50) inside it.
        pane.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 50, 0));
        pane.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 50 + dx, 50 + dy, 0));
        pane.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, 50 + dx, 50 + dy, 0));
    }

    @Test
    public void dragOnMirrorPaneMovesPictureInAllPanes() {
        MirrorView view = mirror(LayoutType.LEFTRIGHT, 200, 200);
        // Before any drag, x 60 lies in the blue top-right quadrant of the left pane, whose
        // red-blue border is at x 50.
        assertEquals(B, shot(view).getPixel(60, 50));
        View pane = view.findViewById(R.id.img_try_use);
        drag(pane, -20, 0);
        Bitmap s = shot(view);
        // The finger went 20 px left on the mirror: the main picture goes 20 px right.
        assertEquals(R_, s.getPixel(60, 50));
        // The main border moves from 50 to 70 and the mirrored one from 150 to 130, so 60 and 140
        // are now red and 80 and 120 stay blue.
        assertEquals(R_, s.getPixel(140, 50));
        assertEquals(B, s.getPixel(80, 50));
        assertEquals(B, s.getPixel(120, 50));

        // A second finger comes and goes without a zoom; the finger left then drags 20 px right,
        // which brings the picture back.
        long t = SystemClock.uptimeMillis();
        int second = 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT;
        // Finger 0 goes down at x 40, where twoFingers with half 10 around 50 also puts it.
        pane.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 40, 50, 0));
        pane.dispatchTouchEvent(CollageLayoutsTest.twoFingers(t, MotionEvent.ACTION_POINTER_DOWN | second, 50, 50, 10));
        pane.dispatchTouchEvent(CollageLayoutsTest.twoFingers(t, MotionEvent.ACTION_POINTER_UP | second, 50, 50, 10));
        // Repeats the remaining finger's position, then the next move carries it 20 px right.
        pane.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_MOVE, 40, 50, 0));
        pane.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_MOVE, 60, 50, 0));
        pane.dispatchTouchEvent(MotionEvent.obtain(t, t + 80, MotionEvent.ACTION_UP, 60, 50, 0));
        s = shot(view);
        // Both borders are back at 50 and 150.
        assertEquals(B, s.getPixel(60, 50));
        assertEquals(B, s.getPixel(140, 50));

        // Where the mirror is the picture turned by 180 degrees, its picture follows the finger on
        // both axes.
        for (LayoutType type : new LayoutType[]{LayoutType.LEFTBOTTOM, LayoutType.TOPRIGHT}) {
            view = mirror(type, 200, 200);
            pane = view.findViewById(R.id.img_try_use);
            // The centre of the mirror pane in view coordinates.
            int x = pane.getLeft() + pane.getWidth() / 2, y = pane.getTop() + pane.getHeight() / 2;
            Bitmap before = shot(view);
            drag(pane, 10, 10);
            s = shot(view);
            // A point 5 px up and left of centre before the drag now shows 5 px down and right, so
            // it moved 10 px on both axes, like the finger.
            assertEquals(type.name(), before.getPixel(x - 5, y - 5), s.getPixel(x + 5, y + 5));
            assertEquals(type.name(), before.getPixel(x + 5, y + 5), s.getPixel(x + 15, y + 15));
        }
    }

    @Test
    public void shapeMaskCoversTheCentreOfAThreeLayout() {
        MirrorView view = mirror(LayoutType.THREE_HEART, 200, 200);
        view.setShapeMask();
        assertEquals(View.VISIBLE, view.findViewById(R.id.imgShapeMask).getVisibility());
        Bitmap s = shot(view);
        // The centre pixel shows the mask's colour instead of the picture.
        assertEquals(Color.rgb(220, 20, 60), s.getPixel(100, 100));
        // The mirrored picture still shows around the mask.
        assertEquals(R_, s.getPixel(5, 5));
        assertEquals(R_, s.getPixel(195, 5));
    }

    @Test
    public void createBgImageTilesOrStretches() throws Exception {
        MirrorView view = new MirrorView(RuntimeEnvironment.getApplication());
        Bitmap src = Bitmap.createBitmap(3, 2, Bitmap.Config.ARGB_8888);
        src.eraseColor(B);
        src.setPixel(0, 0, R_);

        // The 3 by 2 source repeats every 3 px across and 2 down, so (6, 6) and (3, 2) map to
        // source (0, 0), red, and (4, 2) to (1, 0), blue.
        Bitmap tiled = view.createBgImage(src, 7);
        assertEquals(7, tiled.getWidth());
        assertEquals(7, tiled.getHeight());
        assertEquals(R_, tiled.getPixel(6, 6));
        assertEquals(R_, tiled.getPixel(3, 2));
        assertEquals(B, tiled.getPixel(4, 2));

        // No setter exists for the stretch mode.
        Field tile = MirrorView.class.getDeclaredField("bgIsTile");
        tile.setAccessible(true);
        // The first call tiled, so a fresh view defaults to tiling; this flips the private flag.
        tile.setBoolean(view, false);
        Bitmap stretched = view.createBgImage(src, 6);
        assertEquals(6, stretched.getHeight());
        // Stretched to 6 high, y scales by 3; the checks fit a red corner spanning x 0 to 1 and y
        // 0 to 2, with (2, 0) and (0, 3) just outside it.
        assertEquals(R_, stretched.getPixel(1, 2));
        assertEquals(B, stretched.getPixel(2, 0));
        assertEquals(B, stretched.getPixel(0, 3));
    }
}
