/*
 * Drives the save chain through the collage, image editing and share screens, which hand images on
 * through static fields: CollageEditingActivity.finalBitmap feeds the editing screen, and
 * ImageEditingActivity.finalBitmap and urlForShareImage feed the share screen. Each test seeds the
 * field that a screen reads, starts that screen with a null or a captured intent, and clicks its
 * buttons; save returns what was started for result, which the next step starts. The checks cover
 * the render's size and pixels, the JPEG written, the media-scan broadcast, request code 11, the
 * share intent, and the OK results that finish each screen in turn.
 */
package pririra.snapfaceeditor.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;

import pririra.snapfaceeditor.Glob.Globals;
import pririra.snapfaceeditor.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The save path: collage screen, image editing screen, JPEG file, share screen, home.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SaveFlowTest {

    /**
     * A single colour lets one pixel read show whose image a render holds.
     */
    private static Bitmap solid(int w, int h, int color) {
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        b.eraseColor(color);
        return b;
    }

    private static <T extends Activity> T start(Class<T> c, Intent intent) {
        T a = Robolectric.buildActivity(c, intent).setup().visible().get();
        // Idling the main looper lets layout and posted work finish before sizes are read.
        shadowOf(Looper.getMainLooper()).idle();
        return a;
    }

    /**
     * Taps the empty canvas (clearing a text selection that the static flag may carry over from
     * another test), then iv_save, and returns what it started for result.
     */
    private static IntentForResult save(Activity a) {
        a.findViewById(R.id.save_layout).performClick();
        a.findViewById(R.id.iv_save).performClick();
        // Lets any work posted by the save run before the started activity is read.
        shadowOf(Looper.getMainLooper()).idle();
        // Null when nothing was started for result, as after the failed save.
        return shadowOf(a).getNextStartedActivityForResult();
    }

    @Test
    public void collageSaveOpensImageEditingShowingTheCollage() {
        // The collage screen reads its photo from this static field, so no intent is needed.
        MainActivity.bitmap = solid(200, 150, Color.RED);
        CollageEditingActivity collage = start(CollageEditingActivity.class, null);
        // The frame's width is read before saving, since the render must be exactly that wide.
        int w = collage.findViewById(R.id.save_layout).getWidth();
        IntentForResult next = save(collage);

        Bitmap render = CollageEditingActivity.finalBitmap;
        assertEquals(w, render.getWidth());
        assertEquals(Color.RED, render.getPixel(w / 4, render.getHeight() / 2));
        assertEquals(11, next.requestCode);
        assertEquals(ImageEditingActivity.class.getName(), next.intent.getComponent().getClassName());
        ImageEditingActivity edit = start(ImageEditingActivity.class, next.intent);
        ImageView container = (ImageView) edit.findViewById(R.id.container);
        // assertSame shows the editing screen displays the very bitmap object left in the static
        // field.
        assertSame(render, ((BitmapDrawable) container.getDrawable()).getBitmap());
    }

    @Test
    public void imageSaveWritesTrimmedJpegAndOpensShare() throws Exception {
        // The editing screen reads its image from the collage screen's static field.
        CollageEditingActivity.finalBitmap = solid(200, 100, Color.BLUE);
        ImageEditingActivity edit = start(ImageEditingActivity.class, null);
        int w = edit.findViewById(R.id.save_layout).getWidth();
        int h = edit.findViewById(R.id.save_layout).getHeight();
        // While a file stands where the folder should be, nothing is written: the screen says so
        // and stays.
        File blocker = new File(Environment.getExternalStorageDirectory(), Globals.Edit_Folder_name);
        // A plain file at the folder's path keeps the folder from being made, so the first save
        // must fail with a toast and start nothing.
        blocker.getParentFile().mkdirs();
        assertTrue(blocker.createNewFile());
        assertNull(save(edit));
        assertEquals("image not saved", ShadowToast.getTextOfLatestToast());
        // With the file gone, the next save can make the folder.
        assertTrue(blocker.delete());

        IntentForResult next = save(edit);

        // The 2:1 image is fitted to the frame's width; the transparent bands above and below go.
        Bitmap saved = ImageEditingActivity.finalBitmap;
        // The frame must be taller than half its width, so a 2:1 image fitted to the width leaves
        // bands to trim. Example: a 400 by 600 frame fits the image at 400 by 200, and trimming
        // leaves 400 by 200 within one pixel of rounding.
        assertTrue(h > w / 2 + 2);
        assertEquals(w, saved.getWidth());
        assertTrue(Math.abs(saved.getHeight() - w / 2) <= 1);
        File file = new File(ImageEditingActivity.urlForShareImage);
        // The JPEG lies directly in the edit folder on external storage.
        assertEquals(new File(Environment.getExternalStorageDirectory(), Globals.Edit_Folder_name),
                file.getParentFile());
        BitmapFactory.Options o = new BitmapFactory.Options();
        // A bounds-only decode reads the type and size without loading pixels.
        o.inJustDecodeBounds = true;
        // decodeStream, as decodeFile needs java.io opened to reflection under NATIVE graphics.
        BitmapFactory.decodeStream(new FileInputStream(file), null, o);
        assertEquals("image/jpeg", o.outMimeType);
        assertEquals(saved.getWidth(), o.outWidth);
        assertEquals(saved.getHeight(), o.outHeight);
        // The first broadcast sent must be the media scan of the saved file.
        Intent scan = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        assertEquals(file.getPath(), scan.getData().getPath());
        assertEquals(11, next.requestCode);
        assertEquals(ShareActivity.class.getName(), next.intent.getComponent().getClassName());
    }

    @Test
    public void shareSendsTheSavedFile() {
        // The file need not exist; only its path goes into the share intent.
        File file = new File(Environment.getExternalStorageDirectory(), "a.jpeg");
        ImageEditingActivity.urlForShareImage = file.getPath();
        ImageEditingActivity.finalBitmap = solid(30, 20, Color.GREEN);
        ShareActivity share = start(ShareActivity.class, null);
        ImageView shown = (ImageView) share.findViewById(R.id.iv_share_image);
        assertSame(ImageEditingActivity.finalBitmap, ((BitmapDrawable) shown.getDrawable()).getBitmap());

        share.findViewById(R.id.btn_share).performClick();
        Intent chooser = shadowOf(share).getNextStartedActivity();
        // The chooser carries the real send intent in EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/jpeg", send.getType());
        assertEquals(Uri.fromFile(file), send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void homeFinishesBothEditingScreens() {
        MainActivity.bitmap = solid(200, 150, Color.RED);
        CollageEditingActivity collage = start(CollageEditingActivity.class, null);
        // Each screen is started from the intent its predecessor started, so the three run as a
        // chain.
        IntentForResult toEdit = save(collage);
        ImageEditingActivity edit = start(ImageEditingActivity.class, toEdit.intent);
        IntentForResult toShare = save(edit);
        ShareActivity share = start(ShareActivity.class, toShare.intent);

        share.findViewById(R.id.btn_home).performClick();
        assertTrue(share.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(share).getResultCode());
        // Results are not delivered on their own here; receiveResult hands the share screen's OK
        // to the editing screen, which must then finish with OK, and that result is handed to the
        // collage screen.
        shadowOf(edit).receiveResult(toShare.intent, Activity.RESULT_OK, null);
        assertTrue(edit.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
        shadowOf(collage).receiveResult(toEdit.intent, Activity.RESULT_OK, null);
        assertTrue(collage.isFinishing());
    }

    @Test
    public void trimCropsTheTransparentMarginAndGivesNullWhenAllTransparent() {
        // The editing screen needs a source bitmap to start; its trim method is then called
        // directly.
        CollageEditingActivity.finalBitmap = solid(10, 10, Color.RED);
        ImageEditingActivity edit = start(ImageEditingActivity.class, null);
        Bitmap b = Bitmap.createBitmap(50, 40, Bitmap.Config.ARGB_8888);
        // A new ARGB_8888 bitmap is fully transparent, so there is nothing to keep and the result
        // is null.
        assertNull(edit.trimTransparentBorder(b));

        // Half-transparent still counts as content: pixels at (10,5) and (29,24) bound a box
        // 29-10+1 = 20 wide and 24-5+1 = 20 tall, with the first at the crop's top-left and the
        // second at its bottom-right.
        b.setPixel(10, 5, 0x80FF0000);
        b.setPixel(29, 24, Color.GREEN);
        Bitmap t = edit.trimTransparentBorder(b);
        assertEquals(20, t.getWidth());
        assertEquals(20, t.getHeight());
        assertEquals(0x80FF0000, t.getPixel(0, 0));
        assertEquals(Color.GREEN, t.getPixel(19, 19));
    }
}
