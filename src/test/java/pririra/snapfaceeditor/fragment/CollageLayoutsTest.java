/*
 * Robolectric tests that drive the collage editing screen through its real views. setUp puts a
 * gradient photo into the static MainActivity.bitmap before building the activity, so every layout
 * fragment shows that photo. Tests pick layouts with item clicks or taps on the thumbnail strip,
 * then find the current fragment in the container, collect its tiles by id and read back the
 * bitmap each tile shows. Touch input is built as MotionEvents, and send dispatches each one and
 * then drains the main looper, so posted work has run before the next event or assertion.
 * twoFingers is public and is also used by the mirror view tests.
 */
package pririra.snapfaceeditor.fragment;

import android.app.Fragment;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;

import pririra.snapfaceeditor.R;
import pririra.snapfaceeditor.activities.CollageEditingActivity;
import pririra.snapfaceeditor.activities.MainActivity;
import pririra.snapfaceeditor.view.HorizontalListView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The collage screen's layouts: the thumbnail strip picks them, and a drag on the driving tile
 * moves the photo in every tile.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CollageLayoutsTest {

    /** Fragment and tile count for each thumbnail position, as loadFragment maps them. */
    private static final Class<?>[] FRAGMENTS = {Collage_1.class, Collage_2.class, Collage_12.class,
            Collage_13.class, Collage_5.class, Collage_6.class, Collage_7.class, Collage_8.class,
            Collage_9.class, Collage_10.class, Collage_3.class, Collage_4.class, Collage_14.class};
    /**
     * Indexed like FRAGMENTS; for example, position 5 (Collage_6) expects all ten TILE_IDS to be
     * present.
     */
    private static final int[] TILES = {2, 2, 3, 3, 6, 10, 6, 4, 4, 5, 3, 6, 9};
    /**
     * tiles() looks these up in this order and skips absent ones, so a tile's array index is its
     * rank among the ids present, not its number.
     */
    private static final int[] TILE_IDS = {R.id.iv_Image1, R.id.iv_Image2, R.id.iv_Image3, R.id.iv_Image4,
            R.id.iv_Image5, R.id.iv_Image6, R.id.iv_Image7, R.id.iv_Image8, R.id.iv_Image9, R.id.iv_Image10};

    private CollageEditingActivity activity;
    private HorizontalListView strip;

    @Before
    public void setUp() {
        // Red grows to the right and green downwards, so every point of the photo has its own colour.
        int[] pixels = new int[256 * 256];
        // Pixel i sits at x = i % 256, y = i / 256, so pixel (x, y) gets red x and green y; (10,
        // 20) is rgb(10, 20, 128).
        for (int i = 0; i < pixels.length; i++)
            pixels[i] = Color.rgb(i % 256, i / 256, 128);
        // Set before the activity is built, so the photo is in place from its first layout on.
        MainActivity.bitmap = Bitmap.createBitmap(pixels, 256, 256, Bitmap.Config.ARGB_8888);
        activity = Robolectric.buildActivity(CollageEditingActivity.class).setup().visible().get();
        // Drains work posted while the activity started, so the first layout is in place before
        // the strip and fragment are looked up.
        idle();
        strip = (HorizontalListView) activity.findViewById(R.id.hlv_Collage);
    }

    @Test
    public void eachThumbnailShowsItsLayoutWithThePhotoInEveryTile() {
        // Before any click the screen shows the first layout, and the strip has all 13 thumbnails
        // laid out as children.
        assertEquals(Collage_1.class, fragment().getClass());
        assertEquals(13, strip.getChildCount());
        for (int pos = 0; pos < 13; pos++) {
            strip.performItemClick(strip.getChildAt(pos), pos, pos);
            // Lets the fragment swap finish before the new fragment is read.
            idle();
            assertEquals(FRAGMENTS[pos], fragment().getClass());
            // The picked thumbnail's background must be a plain white ColorDrawable; the cast
            // fails on any other drawable.
            assertEquals(Color.WHITE, ((ColorDrawable) strip.getChildAt(pos).getBackground()).getColor());
            ImageView[] tiles = tiles();
            assertEquals(TILES[pos], tiles.length);
            ImageView drive = driveTile(pos, tiles);
            View touchView = fragment().getView().findViewById(R.id.mainTouchView);
            // The touch surface of each layout matches its driving tile's size exactly.
            assertEquals(drive.getWidth(), touchView.getWidth());
            assertEquals(drive.getHeight(), touchView.getHeight());
            // The centre of the fitted photo is its own centre, (128, 128).
            Bitmap shown = bitmapOf(drive);
            // The shown bitmap is as wide as the tile, so the bitmap's middle pixel is the tile's
            // middle.
            assertEquals(drive.getWidth(), shown.getWidth());
            // assertColor checks only red and green, which here are the x and y of the photo point
            // under the tile centre.
            assertColor(Color.rgb(128, 128, 128), shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2));
            for (ImageView tile : tiles) {
                // assertSame demands one shared Bitmap instance across all tiles, not just equal
                // pixels.
                assertSame(shown, bitmapOf(tile));
                assertTrue(tile.getWidth() > 0 && tile.getHeight() > 0);
            }
        }
        // Collage_6 shows its fifth tile through a colour effect.
        strip.performItemClick(strip.getChildAt(5), 5, 5);
        idle();
        // Index 4 is the fifth id present, iv_Image5, since Collage_6 has all ten tiles.
        assertNotNull(tiles()[4].getColorFilter());
    }

    @Test
    public void stripScrollsWithADragAndATapPicksTheItemUnderIt() {
        // Thumbnails are taken to be equally wide, so an x in the strip's content divided by item
        // gives a position.
        int item = strip.getChildAt(0).getWidth();
        touch(strip, 300, 20, 100, 20);
        // Dragging 200 px leftwards scrolls the strip by 200 and does not pick a layout.
        assertEquals(200, strip.getScrollX());
        assertEquals(Collage_1.class, fragment().getClass());
        touch(strip, 30, 20, 30, 20);
        // A tap at x 30 hits content x 200 + 30 after the scroll; with 100-pixel items that would
        // be position 2.
        assertEquals(FRAGMENTS[(200 + 30) / item], fragment().getClass());

        touch(strip, 310, 20, 10, 20);
        // The scroll is clamped at its maximum, where the right edge of the 13th thumbnail meets
        // the strip's right edge.
        assertEquals(13 * item - strip.getWidth(), strip.getScrollX());
        touch(strip, 315, 20, 315, 20);
        // With the strip scrolled to its end, a tap at x 315 falls on the last thumbnail, position
        // 12.
        assertEquals(Collage_14.class, fragment().getClass());
    }

    @Test
    public void aDragOnTheDrivingTileMovesThePhotoInEveryTile() {
        for (int pos = 0; pos < 13; pos++) {
            strip.performItemClick(strip.getChildAt(pos), pos, pos);
            idle();
            ImageView[] tiles = tiles();
            ImageView drive = driveTile(pos, tiles);
            Bitmap before = bitmapOf(drive);
            int cx = before.getWidth() / 2, cy = before.getHeight() / 2;
            int centre = before.getPixel(cx, cy);

            // The finger moves 10 px right and 10 px down.
            touch(drive, cx, cy, cx + 10, cy + 10);
            Bitmap after = bitmapOf(drive);
            // A move hands out a new bitmap rather than redrawing into the old one.
            assertNotSame(before, after);
            // The photo point that was under the centre is now 10 px right and down, so the photo
            // followed the finger.
            assertColor(centre, after.getPixel(cx + 10, cy + 10));
            // The pixel at cx now shows a point further left in the photo, so its red is lower;
            // the margin of 3 matches assertColor's tolerance.
            assertTrue(Color.red(after.getPixel(cx, cy)) < Color.red(centre) - 3);
            for (ImageView tile : tiles)
                assertSame(after, bitmapOf(tile));
        }
        // In every layout, fingers spreading from 10 to 20 pixels apart zoom the driving tile by
        // 2 about its centre; lifting one finger and moving the other then drags the photo again.
        for (int pos = 0; pos < 13; pos++) {
            strip.performItemClick(strip.getChildAt(pos), pos, pos);
            idle();
            ImageView drive = driveTile(pos, tiles());
            Bitmap before = bitmapOf(drive);
            // off is a quarter of the width; gap is the red rise across off pixels before zooming,
            // which equals how many photo columns off covers.
            int cx = before.getWidth() / 2, cy = before.getHeight() / 2, off = before.getWidth() / 4;
            int start = before.getPixel(cx, cy);
            int gap = Color.red(before.getPixel(cx + off, cy)) - Color.red(start);
            pinch(drive, cx, cy);
            Bitmap zoomed = bitmapOf(drive);
            int centre = zoomed.getPixel(cx, cy);
            assertColor(start, centre);
            // At zoom 2 the same off pixels span half as many photo columns, so the red rise
            // halves; a gap of 40 expects 20, within 3.
            assertEquals(gap / 2f, Color.red(zoomed.getPixel(cx + off, cy)) - Color.red(centre), 3);

            long t = SystemClock.uptimeMillis();
            // Lifts pointer index 1; finger 0 stays at cx - 10, where twoFingers put it with half
            // 10.
            send(drive, twoFingers(t, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), cx, cy, 10));
            // This first move repeats the remaining finger's position, so nothing moves; the next
            // move shifts it 10 px right.
            send(drive, MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_MOVE, cx - 10, cy, 0));
            send(drive, MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_MOVE, cx, cy, 0));
            send(drive, MotionEvent.obtain(t, t + 80, MotionEvent.ACTION_UP, cx, cy, 0));
            Bitmap after = bitmapOf(drive);
            // After the 10 px drag, the zoomed centre colour sits 10 px right of the centre.
            assertColor(centre, after.getPixel(cx + 10, cy));
            // Tile 0 still shares the driving tile's bitmap; at position 6 it is a different tile
            // from the one dragged.
            assertSame(after, bitmapOf(tiles()[0]));
        }
    }

    @Test
    public void flipMirrorsTheCanvasAndASecondTapRestoresIt() {
        View saveLayout = activity.findViewById(R.id.save_layout);
        activity.findViewById(R.id.llflip).performClick();
        // A rotation of 180 degrees about the y axis shows the canvas mirrored.
        assertEquals(180f, saveLayout.getRotationY(), 0f);
        activity.findViewById(R.id.llflip).performClick();
        // Taken modulo 360, so the second tap may either return to 0 or go on to 360.
        assertEquals(0f, saveLayout.getRotationY() % 360, 0f);
    }

    @Test
    public void theCollageKeepsItsSizeWhileTheTextToolsHideTheMainBar() {
        View saveLayout = activity.findViewById(R.id.save_layout);
        // Measured before the text tools open, while the main bar is still shown.
        int height = saveLayout.getHeight();
        activity.findViewById(R.id.lltext).performClick();
        idle();
        assertEquals(View.GONE, activity.findViewById(R.id.ll_bottom_main).getVisibility());
        assertTrue(height > 0);
        // Hiding the bar neither grows nor shrinks the collage.
        assertEquals(height, saveLayout.getHeight());
    }

    private Fragment fragment() {
        return activity.getFragmentManager().findFragmentById(R.id.container);
    }

    private ImageView[] tiles() {
        ArrayList<ImageView> tiles = new ArrayList<>();
        for (int id : TILE_IDS) {
            // Looked up in the current fragment's view on each call, so it sees the layout picked
            // last.
            ImageView tile = (ImageView) fragment().getView().findViewById(id);
            if (tile != null)
                tiles.add(tile);
        }
        return tiles.toArray(new ImageView[0]);
    }

    /** Collage_7 (position 6) is driven from iv_Image5, every other layout from iv_Image1. */
    private static ImageView driveTile(int pos, ImageView[] tiles) {
        return pos == 6 ? tiles[4] : tiles[0];
    }

    private static Bitmap bitmapOf(ImageView tile) {
        // Throws ClassCastException if a tile shows anything other than a BitmapDrawable.
        return ((BitmapDrawable) tile.getDrawable()).getBitmap();
    }

    private static void assertColor(int expected, int actual) {
        // Compares only red and green, which encode the photo's x and y, within 3 either way; blue
        // and alpha are ignored, and the message is the actual colour in hex.
        assertTrue(Integer.toHexString(actual), Math.abs(Color.red(expected) - Color.red(actual)) <= 3
                && Math.abs(Color.green(expected) - Color.green(actual)) <= 3);
    }

    /** A press at (x0, y0) and a release at (x1, y1), with a move between unless they are equal. */
    private static void touch(View v, float x0, float y0, float x1, float y1) {
        long t = SystemClock.uptimeMillis();
        send(v, MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
        // Without a move, a down and an up at the same point make a tap.
        if (x0 != x1 || y0 != y1)
            send(v, MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, x1, y1, 0));
        send(v, MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, x1, y1, 0));
    }

    /** Two fingers around (cx, cy), 10 pixels apart, then 20 apart. */
    private static void pinch(View v, float cx, float cy) {
        long t = SystemClock.uptimeMillis();
        // Finger 0 goes down at cx - 5; the pointer-down event adds finger 1 at cx + 5, 10 px
        // apart.
        send(v, MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, cx - 5, cy, 0));
        send(v, twoFingers(t, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), cx, cy, 5));
        // The move spreads them to cx - 10 and cx + 10, 20 px apart, a scale of 2 about cx.
        send(v, twoFingers(t, MotionEvent.ACTION_MOVE, cx, cy, 10));
    }

    /** Two fingers at (cx - half, cy) and (cx + half, cy). */
    public static MotionEvent twoFingers(long t, int action, float cx, float cy, float half) {
        MotionEvent.PointerProperties[] props = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        MotionEvent.PointerCoords[] coords = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
        for (int i = 0; i < 2; i++) {
            // Pointer ids 0 and 1 match indices 0 and 1, and finger 0 is always the left one.
            props[i].id = i;
            coords[i].x = cx + (i == 0 ? -half : half);
            coords[i].y = cy;
        }
        // Event time is t + 20, with two pointers, no meta or button state, precision 1, and
        // device id, edge flags, source and flags all 0.
        return MotionEvent.obtain(t, t + 20, action, 2, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    private static void send(View v, MotionEvent event) {
        v.dispatchTouchEvent(event);
        // Recycled after dispatch, since obtain takes events from a shared pool.
        event.recycle();
        idle();
    }

    private static void idle() {
        // Runs every task queued on the Robolectric main looper up to the current time.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
