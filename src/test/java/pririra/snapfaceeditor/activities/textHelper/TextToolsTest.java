/*
 * Checks the text tools of both editing screens by clicking their buttons, dialog and strips the
 * way a user would. Each check takes a started screen, so one body runs for CollageEditingActivity
 * and for ImageEditingActivity; open seeds both static source bitmaps with one blue photo so
 * either screen can start. New texts are StickerTextView children appended to save_layout, whose
 * child 0 is the TextView read by the checks and whose child 1 shows only while that sticker is
 * selected. The checks read text, size, gravity, colours, typeface widths, translation, scale and
 * child order, and count border and text pixels in rendered bitmaps.
 */
package pririra.snapfaceeditor.activities.textHelper;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.flask.colorpicker.ColorPickerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import pririra.snapfaceeditor.R;
import pririra.snapfaceeditor.activities.CollageEditingActivity;
import pririra.snapfaceeditor.activities.ImageEditingActivity;
import pririra.snapfaceeditor.activities.MainActivity;
import pririra.snapfaceeditor.activities.textHelper.stickerViewText.StickerTextView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Texts on both editing screens, driven through their buttons, dialog and strips.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TextToolsTest {

    /**
     * The border colour that is counted in renders to see whether a sticker's border is drawn.
     */
    private static final int BORDER = Color.rgb(255, 64, 129);

    private static void idle() {
        // Runs pending main-looper work, so posted dialog, layout and animation steps finish
        // before any check.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Starts a screen over a plain blue photo. */
    private static Activity open(Class<? extends Activity> screen) {
        Bitmap photo = Bitmap.createBitmap(120, 90, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.BLUE);
        // Both fields are set because the collage screen reads MainActivity.bitmap and the image
        // screen reads CollageEditingActivity.finalBitmap.
        MainActivity.bitmap = photo;
        CollageEditingActivity.finalBitmap = photo;
        Activity a = Robolectric.buildActivity(screen).setup().visible().get();
        idle();
        return a;
    }

    private static Dialog openDialog(Activity a, int button) {
        a.findViewById(button).performClick();
        idle();
        // The dialog that the click opened is the one shown most recently.
        return ShadowDialog.getLatestDialog();
    }

    /** Opens the text dialog with the button, types the text and taps the dialog's done. */
    private static StickerTextView add(Activity a, int button, String text) {
        Dialog d = openDialog(a, button);
        ((EditText) d.findViewById(R.id.edittext)).setText(text);
        idle();
        d.findViewById(R.id.ll_donedialog).performClick();
        idle();
        ViewGroup layout = (ViewGroup) a.findViewById(R.id.save_layout);
        // The new sticker is expected as the last child of save_layout, drawn over the others.
        return (StickerTextView) layout.getChildAt(layout.getChildCount() - 1);
    }

    private static TextView text(StickerTextView s) {
        return (TextView) s.getChildAt(0);
    }

    private static void touch(View v, int action, float x, float y) {
        // Down time, event time and meta state are 0; x and y are in the view's own coordinates.
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    private static void tap(View v) {
        // (5,5) lies just inside the sticker's top-left corner.
        touch(v, MotionEvent.ACTION_DOWN, 5, 5);
        touch(v, MotionEvent.ACTION_UP, 5, 5);
        idle();
    }

    private static int saveIcon(Activity a) {
        // Robolectric's shadow reports which resource the drawable came from, so the icon can be
        // compared with a resource id.
        return shadowOf(((ImageView) a.findViewById(R.id.iv_save)).getDrawable()).getCreatedFromResId();
    }

    /** Counts the pixels within 12 per channel of the colour. */
    private static int count(Bitmap b, int color) {
        int n = 0;
        for (int y = 0; y < b.getHeight(); y++) {
            for (int x = 0; x < b.getWidth(); x++) {
                int p = b.getPixel(x, y);
                // Alpha is ignored and each channel may differ by up to 11. Example: (250,70,125)
                // matches the border colour (255,64,129).
                if (Math.abs(Color.red(p) - Color.red(color)) < 12 && Math.abs(Color.green(p) - Color.green(color)) < 12
                        && Math.abs(Color.blue(p) - Color.blue(color)) < 12) {
                    n++;
                }
            }
        }
        return n;
    }

    private static Bitmap render(View v) {
        // Draws only the view itself at its current size, without its parent.
        Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(b));
        return b;
    }

    /**
     * An empty text is refused; a typed one, sized 10 (so 16) and aligned right, is added by Enter
     * with a real size and its border showing.
     */
    private static StickerTextView checkAdd(Activity a) {
        Dialog d = openDialog(a, R.id.lltext);
        // Done with the text still empty must be refused with a toast while the dialog stays open.
        d.findViewById(R.id.ll_donedialog).performClick();
        idle();
        assertEquals("add text first", ShadowToast.getTextOfLatestToast());
        assertTrue(d.isShowing());
        ViewGroup layout = (ViewGroup) a.findViewById(R.id.save_layout);
        // Counted after the refusal, so the later +1 shows that only the Enter adds a sticker.
        int children = layout.getChildCount();

        EditText edit = (EditText) d.findViewById(R.id.edittext);
        edit.setText("Hi");
        ((SeekBar) d.findViewById(R.id.seek_text_size)).setProgress(10);
        d.findViewById(R.id.iv_align).performClick();
        idle();
        // Enter in the text field adds the text as done does, and closes the dialog.
        edit.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        idle();
        assertFalse(d.isShowing());
        assertEquals(children + 1, layout.getChildCount());
        StickerTextView s = (StickerTextView) layout.getChildAt(children);
        assertEquals("Hi", text(s).getText().toString());
        // Size 10 is expected to give 16 sp, turned into pixels with scaledDensity.
        assertEquals(16 * a.getResources().getDisplayMetrics().scaledDensity, text(s).getTextSize(), 0.01);
        // The mask keeps only horizontal gravity; one tap on the align button is expected to give
        // right alignment.
        assertEquals(Gravity.RIGHT, text(s).getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK);
        assertEquals(Color.WHITE, text(s).getCurrentTextColor());
        Rect shown = new Rect();
        assertTrue(s.isShown() && s.getGlobalVisibleRect(shown) && s.getWidth() > 0);
        // A visible rect as tall as the sticker shows it is not clipped at top or bottom.
        assertEquals(s.getHeight(), shown.height());
        // A selected sticker draws its border in its own render.
        assertTrue(count(render(s), BORDER) > 0);
        assertEquals(View.VISIBLE, a.findViewById(R.id.ll_bottom).getVisibility());
        return s;
    }

    @Test
    public void addsTextOnCollage() {
        checkAdd(open(CollageEditingActivity.class));
    }

    /** Here the save button turns to done, and the saved image shows the text without border. */
    @Test
    public void addsTextOnImageAndSavesItWithoutBorder() {
        Activity a = open(ImageEditingActivity.class);
        checkAdd(a);
        // While a text is selected the image screen shows the done icon; the first tap turns it
        // back to save, and the second tap saves.
        assertEquals(R.mipmap.ic_done_text, saveIcon(a));
        a.findViewById(R.id.iv_save).performClick();
        assertEquals(R.mipmap.ic_save, saveIcon(a));
        a.findViewById(R.id.iv_save).performClick();
        Bitmap saved = ImageEditingActivity.finalBitmap;
        // The saved image holds white text pixels but no border pixels.
        assertEquals(0, count(saved, BORDER));
        assertTrue(count(saved, Color.WHITE) > 0);
    }

    /** Deselected, then tapped to select, dragged, and edited through the dialog. */
    private static void checkEdit(Activity a) {
        StickerTextView s = add(a, R.id.lltext, "Hi");
        // Tapping the empty canvas deselects every sticker and hides the text bar.
        a.findViewById(R.id.save_layout).performClick();
        idle();
        assertEquals(View.INVISIBLE, s.getChildAt(1).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.ll_bottom).getVisibility());
        // A tap on the sticker selects it again and brings the text bar back.
        tap(s);
        assertEquals(View.VISIBLE, s.getChildAt(1).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.ll_bottom).getVisibility());
        // The drag from (10,10) to (50,30) must move the sticker by (40,20), read back as
        // translation.
        touch(s, MotionEvent.ACTION_DOWN, 10, 10);
        touch(s, MotionEvent.ACTION_MOVE, 50, 30);
        touch(s, MotionEvent.ACTION_UP, 50, 30);
        assertEquals(40f, s.getTranslationX(), 0.01);
        assertEquals(20f, s.getTranslationY(), 0.01);

        // Edit acts on the text tapped, not on the one added last.
        StickerTextView other = add(a, R.id.iv_add_text, "Two");
        tap(s);
        // The edit button opens the dialog filled with the tapped sticker's text.
        Dialog d = openDialog(a, R.id.iv_edit);
        EditText edit = (EditText) d.findViewById(R.id.edittext);
        assertEquals("Hi", edit.getText().toString());
        edit.setText("Bye");
        d.findViewById(R.id.ll_donedialog).performClick();
        idle();
        assertEquals("Bye", text(s).getText().toString());
        assertEquals("Two", text(other).getText().toString());
        // Editing changes text in place: s keeps index 1 and the layout still holds three
        // children.
        assertSame(s, ((ViewGroup) a.findViewById(R.id.save_layout)).getChildAt(1));
        assertEquals(3, ((ViewGroup) a.findViewById(R.id.save_layout)).getChildCount());
    }

    @Test
    public void editsTextOnCollage() {
        checkEdit(open(CollageEditingActivity.class));
    }

    @Test
    public void editsTextOnImage() {
        checkEdit(open(ImageEditingActivity.class));
    }

    /**
     * A swatch colours the text, a second tap opens the picker whose OK colours it with the
     * wheel's or a swatch's pick, and Bg Color colours the background.
     */
    private static void checkColor(Activity a, boolean wheel) {
        StickerTextView s = add(a, R.id.lltext, "Hi");
        a.findViewById(R.id.iv_text_color).performClick();
        idle();
        AdapterView<?> strip = (AdapterView<?>) a.findViewById(R.id.text_picker);
        assertEquals(View.VISIBLE, strip.getVisibility());
        // The first tap on strip position 1 colours the text with that swatch.
        strip.performItemClick(null, 1, 1);
        assertEquals(0xFFF44336, text(s).getCurrentTextColor());

        // Tapping the same position again opens the colour picker dialog.
        strip.performItemClick(null, 1, 1);
        idle();
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        ViewGroup content = (ViewGroup) picker.findViewById(android.R.id.custom);
        // Walks down first children until reaching the group whose first child is the
        // ColorPickerView; its second child is the row of swatches.
        while (!(content.getChildAt(0) instanceof ColorPickerView)) {
            content = (ViewGroup) content.getChildAt(0);
        }
        View wheelView = content.getChildAt(0);
        ViewGroup swatches = (ViewGroup) content.getChildAt(1);
        assertEquals(12, swatches.getChildCount());
        // The picker's first swatch is the same colour as strip position 1.
        assertEquals(0xFFF44336, ((ColorDrawable) swatches.getChildAt(0).getBackground()).getColor());
        int expected;
        if (wheel) {
            touch(wheelView, MotionEvent.ACTION_DOWN, 0, wheelView.getHeight() / 2f);
            touch(wheelView, MotionEvent.ACTION_UP, 0, wheelView.getHeight() / 2f);
            // A touch at the wheel's left edge, halfway down, is expected to pick Color.CYAN.
            expected = Color.CYAN;
        } else {
            swatches.getChildAt(6).performClick();
            expected = ((ColorDrawable) swatches.getChildAt(6).getBackground()).getColor();
            float[] hsv = new float[3];
            Color.colorToHSV(expected, hsv);
            // The seventh swatch must have a hue of 184 within one degree.
            assertEquals(184f, hsv[0], 1);
        }
        // OK applies the picked colour to the text.
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(expected, text(s).getCurrentTextColor());

        // Bg Color switches the same strip to background mode, so position 3 now sets the
        // sticker's background to black.
        a.findViewById(R.id.iv_text_bg).performClick();
        idle();
        assertEquals("Bg Color", ((TextView) a.findViewById(R.id.tv_text)).getText().toString());
        strip.performItemClick(null, 3, 3);
        assertEquals(Color.BLACK, ((ColorDrawable) s.getBackground()).getColor());
    }

    @Test
    public void coloursTextOnCollageWithTheWheel() {
        checkColor(open(CollageEditingActivity.class), true);
    }

    @Test
    public void coloursTextOnImageWithASwatch() {
        checkColor(open(ImageEditingActivity.class), false);
    }

    /** The strip and the grid each set another font; every font file loads. */
    @Test
    public void choosesFontsFromStripAndGrid() {
        Activity a = open(CollageEditingActivity.class);
        StickerTextView s = add(a, R.id.lltext, "Hello");
        a.findViewById(R.id.iv_font).performClick();
        idle();
        AdapterView<?> strip = (AdapterView<?>) a.findViewById(R.id.hlv_font);
        AdapterView<?> grid = (AdapterView<?>) a.findViewById(R.id.gv_font2);
        assertTrue(strip.isShown() && grid.isShown());
        // Both lists offer the same 17 fonts.
        assertEquals(17, strip.getAdapter().getCount());
        assertEquals(17, grid.getAdapter().getCount());
        // The width of "Hello" in the default typeface is the baseline; another font changes that
        // width.
        float plain = text(s).getPaint().measureText("Hello");

        strip.performItemClick(null, 3, 3);
        float mono = text(s).getPaint().measureText("Hello");
        grid.performItemClick(null, 0, 0);
        float condensed = text(s).getPaint().measureText("Hello");
        // A change of more than half a pixel shows the typeface was replaced.
        assertNotEquals(plain, mono, 0.5);
        assertNotEquals(mono, condensed, 0.5);
        // Moves the looper clock 300 ms ahead so the grid's delayed hide runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals(View.GONE, grid.getVisibility());
        // Picking each remaining grid font loads every font file; one that fails to load throws.
        for (int i = 1; i < 17; i++) {
            grid.performItemClick(null, i, i);
        }
    }

    /** Front, the two flips and delete act on the text last tapped. */
    private static void checkFrontFlipDelete(Activity a) {
        StickerTextView first = add(a, R.id.lltext, "One");
        StickerTextView second = add(a, R.id.iv_add_text, "Two");
        ViewGroup layout = (ViewGroup) a.findViewById(R.id.save_layout);
        // The sticker added last is on top.
        assertSame(second, layout.getChildAt(layout.getChildCount() - 1));
        tap(first);
        // Front moves the tapped sticker to the top of save_layout.
        a.findViewById(R.id.iv_front).performClick();
        assertSame(first, layout.getChildAt(layout.getChildCount() - 1));
        a.findViewById(R.id.iv_flip_hori).performClick();
        // Each flip toggles the sign of one scale; the other sticker's scale and the rotation stay
        // unchanged.
        assertEquals(-1f, first.getScaleX(), 0);
        a.findViewById(R.id.iv_flip_hori).performClick();
        assertEquals(1f, first.getScaleX(), 0);
        a.findViewById(R.id.iv_flip_vert).performClick();
        assertEquals(-1f, first.getScaleY(), 0);
        a.findViewById(R.id.iv_flip_vert).performClick();
        assertEquals(1f, first.getScaleY(), 0);
        assertEquals(0f, first.getRotation(), 0);
        assertEquals(1f, second.getScaleX(), 0);

        // Delete removes only the tapped sticker and returns from the text bar to the main bar.
        a.findViewById(R.id.btndelete).performClick();
        idle();
        assertNull(first.getParent());
        assertSame(layout, second.getParent());
        assertEquals(View.GONE, a.findViewById(R.id.ll_bottom).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.ll_bottom_main).getVisibility());
    }

    @Test
    public void frontFlipDeleteOnCollage() {
        checkFrontFlipDelete(open(CollageEditingActivity.class));
    }

    @Test
    public void frontFlipDeleteOnImage() {
        Activity a = open(ImageEditingActivity.class);
        checkFrontFlipDelete(a);
        // With the selected text deleted, the image screen shows the save icon again.
        assertEquals(R.mipmap.ic_save, saveIcon(a));
    }
}
