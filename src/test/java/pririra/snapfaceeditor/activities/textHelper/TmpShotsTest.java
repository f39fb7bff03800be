package pririra.snapfaceeditor.activities.textHelper;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import java.io.File;
import java.io.FileOutputStream;
import pririra.snapfaceeditor.R;
import pririra.snapfaceeditor.activities.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TmpShotsTest {
    static void idle() { shadowOf(Looper.getMainLooper()).idle(); }
    static void shot(View root, String name) throws Exception {
        Bitmap b = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(b));
        FileOutputStream out = new FileOutputStream(new File("/tmp/textshots/" + name + ".png"));
        b.compress(Bitmap.CompressFormat.PNG, 100, out); out.close();
    }
    @Test
    public void shots() throws Exception {
        new File("/tmp/textshots").mkdirs();
        Bitmap photo = Bitmap.createBitmap(240, 180, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.rgb(90, 160, 230));
        MainActivity.bitmap = photo; CollageEditingActivity.finalBitmap = photo;
        for (Class<? extends Activity> c : new Class[]{CollageEditingActivity.class, ImageEditingActivity.class}) {
            String p = c.getSimpleName();
            Activity a = Robolectric.buildActivity(c).setup().visible().get(); idle();
            a.findViewById(R.id.lltext).performClick(); idle();
            Dialog d = ShadowDialog.getLatestDialog();
            ((EditText) d.findViewById(R.id.edittext)).setText("Hello text");
            idle();
            shot(d.getWindow().getDecorView(), p + "1_dialog");
            d.findViewById(R.id.ll_donedialog).performClick(); idle();
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
            View sticker = ((android.view.ViewGroup) a.findViewById(R.id.save_layout)).getChildAt(1);
            System.out.println(p + " sticker " + sticker.getWidth() + "x" + sticker.getHeight() + " at " + sticker.getLeft() + "," + sticker.getTop());
            shot(a.getWindow().getDecorView(), p + "2_added");
            a.findViewById(R.id.iv_text_color).performClick(); idle();
            ((AdapterView<?>) a.findViewById(R.id.text_picker)).performItemClick(null, 4, 4); idle();
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
            shot(a.getWindow().getDecorView(), p + "3_color");
            ((AdapterView<?>) a.findViewById(R.id.text_picker)).performItemClick(null, 4, 4); idle();
            shot(ShadowDialog.getLatestDialog().getWindow().getDecorView(), p + "4_picker");
            ShadowDialog.getLatestDialog().dismiss(); idle();
            a.findViewById(R.id.iv_font).performClick(); idle();
            ((AdapterView<?>) a.findViewById(R.id.hlv_font)).performItemClick(null, 2, 2); idle();
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
            shot(a.getWindow().getDecorView(), p + "5_font");
        }
    }
}
