package pririra.snapfaceeditor.sticker_text;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.GridView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import pririra.snapfaceeditor.R;
import pririra.snapfaceeditor.activities.AddStickerActivity;
import pririra.snapfaceeditor.activities.CollageEditingActivity;
import pririra.snapfaceeditor.activities.ImageEditingActivity;
import pririra.snapfaceeditor.activities.MainActivity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StickerTest {
    /** The first sticker in the picker, a full orange square. */
    private static final int ORANGE = 0xFFFF9800;
    /** The delete control, drawn only in edit mode. */
    private static final int DELETE = 0xFFD32F2F;

    private Activity screen;
    private FrameLayout canvas;

    private void open(Class<? extends Activity> type) {
        Bitmap photo = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.GRAY);
        MainActivity.bitmap = photo;
        CollageEditingActivity.finalBitmap = photo;
        screen = Robolectric.buildActivity(type).setup().visible().get();
        idle();
        canvas = (FrameLayout) screen.findViewById(R.id.save_layout);
    }

    /** Taps llsticker and ends the picker with Back or a tap on its first sticker. */
    private int pick(boolean back) {
        screen.findViewById(R.id.llsticker).performClick();
        ShadowActivity.IntentForResult request = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(12, request.requestCode);
        Activity picker = Robolectric.buildActivity(AddStickerActivity.class, request.intent).setup().visible().get();
        idle();
        if (back) {
            picker.onBackPressed();
        } else {
            GridView grid = (GridView) picker.findViewById(R.id.gv_sticker);
            grid.performItemClick(grid.getChildAt(0), 0, 0);
        }
        assertTrue(picker.isFinishing());
        int result = shadowOf(picker).getResultCode();
        shadowOf(screen).receiveResult(request.intent, result, null);
        idle();
        return result;
    }

    /** Bounds {left, top, right, bottom} of the canvas pixels of one colour, or null. */
    private int[] find(int color) {
        int w = canvas.getWidth(), h = canvas.getHeight();
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        canvas.draw(new Canvas(b));
        int[] px = new int[w * h];
        b.getPixels(px, 0, w, 0, 0, w, h);
        int[] r = null;
        for (int i = 0; i < px.length; i++) {
            int x = i % w, y = i / w;
            if (px[i] != color) {
                continue;
            }
            if (r == null) {
                r = new int[]{x, y, x, y};
            }
            r[0] = Math.min(r[0], x);
            r[1] = Math.min(r[1], y);
            r[2] = Math.max(r[2], x);
            r[3] = Math.max(r[3], y);
        }
        return r;
    }

    /** Presses the canvas at (x, y), moves by (dx, dy) and lifts. */
    private void touch(float x, float y, float dx, float dy) {
        canvas.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        canvas.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, x + dx, y + dy, 0));
        canvas.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void pickedStickerArrivesInEditModeAndCanvasTapEndsIt() {
        open(CollageEditingActivity.class);
        int before = canvas.getChildCount();
        assertEquals(Activity.RESULT_OK, pick(false));
        assertEquals(before + 1, canvas.getChildCount());
        assertTrue(canvas.getChildAt(before) instanceof StickerView);
        int[] box = find(ORANGE);
        assertNotNull(box);
        assertNotNull(find(DELETE));

        // A tap beside the picture (off the collage tile that pans the photo) reaches the canvas,
        // which ends edit mode: the whole 96 px picture stays, with no border or controls on it.
        touch(canvas.getWidth() - 3, canvas.getHeight() - 3, 0, 0);
        assertNull(find(DELETE));
        int[] alone = find(ORANGE);
        assertEquals(box[0] + box[2], alone[0] + alone[2]);
        assertEquals(96, alone[2] - alone[0] + 1);

        // A tap on the picture puts it back in edit mode.
        touch((box[0] + box[2]) / 2f, (box[1] + box[3]) / 2f, 0, 0);
        assertNotNull(find(DELETE));
    }

    @Test
    public void dragScaleAndDelete() {
        open(ImageEditingActivity.class);
        int before = canvas.getChildCount();
        pick(false);
        int[] a = find(ORANGE);
        touch((a[0] + a[2]) / 2f, (a[1] + a[3]) / 2f, 30, 20);
        int[] b = find(ORANGE);
        assertArrayEquals(new int[]{a[0] + 30, a[1] + 20, a[2] + 30, a[3] + 20}, b);

        // Pulling the bottom-right control 24 px further out along the diagonal (from about 48 to
        // 72 px each way off the centre) scales the 96 px picture by 1.5, about its centre.
        touch(b[2] + 1, b[3] + 1, 24, 24);
        int[] c = find(ORANGE);
        assertEquals(144, c[2] - c[0] + 1, 3);
        assertEquals((b[0] + b[2]) / 2f, (c[0] + c[2]) / 2f, 2);

        touch(c[0], c[1], 0, 0);
        assertNull(find(ORANGE));
        assertEquals(before, canvas.getChildCount());
    }

    @Test
    public void backFromPickerAddsNothing() {
        open(ImageEditingActivity.class);
        int before = canvas.getChildCount();
        assertEquals(Activity.RESULT_CANCELED, pick(true));
        assertTrue(Glob_Sticker.SelectedSticker.isEmpty());
        assertEquals(before, canvas.getChildCount());
    }
}
