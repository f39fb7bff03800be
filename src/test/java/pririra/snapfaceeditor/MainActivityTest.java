/*
 * Checks photo picking on the main screen through the AppRun helpers. An OK answer with a
 * generated photo must start the collage screen, leave the decoded photo in MainActivity.bitmap
 * and show it on the first tile; a cancelled answer must start nothing and keep the main screen.
 */
package pririra.snapfaceeditor;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

import pririra.snapfaceeditor.activities.CollageEditingActivity;
import pririra.snapfaceeditor.activities.MainActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainActivityTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void pickedPhotoReachesTheCollageScreen() throws Exception {
        File photo = AppRun.makePhoto(folder.newFile("photo.png"));
        Activity main = AppRun.launch();
        Intent next = AppRun.pick(main, photo, Activity.RESULT_OK);

        assertEquals(CollageEditingActivity.class.getName(), next.getComponent().getClassName());
        // 240 is the width that makePhoto draws, so the static field holds the picked file
        // decoded.
        assertEquals(240, MainActivity.bitmap.getWidth());
        Activity collage = AppRun.start(next);
        ImageView tile = (ImageView) collage.findViewById(R.id.iv_Image1);
        assertNotNull(((BitmapDrawable) tile.getDrawable()).getBitmap());
    }

    @Test
    public void cancelledPickStaysOnTheMainScreen() throws Exception {
        // The static field outlives a test, so it is cleared first; the later null check then
        // shows that the cancel set nothing.
        MainActivity.bitmap = null;
        Activity main = AppRun.launch();

        // The file need not exist; it is only attached to the cancelled result.
        assertNull(AppRun.pick(main, new File("none.png"), Activity.RESULT_CANCELED));
        assertNull(MainActivity.bitmap);
        assertFalse(main.isFinishing());
    }
}
