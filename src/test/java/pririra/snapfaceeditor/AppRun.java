package pririra.snapfaceeditor;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * The README's run command: starts the app from the manifest's launcher activity under
 * Robolectric, hands the photo named by -Dphoto (a generated one when none is named) to the
 * picker's result, and writes a PNG of each screen it reaches under target/run/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppRun {

    /** Starts the activity that the manifest names as the launcher. */
    public static Activity launch() throws Exception {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0).get(0);
        return start(main.setClassName(info.activityInfo.packageName, info.activityInfo.name));
    }

    /** Starts the activity an intent names and lets it lay out. */
    public static Activity start(Intent intent) throws Exception {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(type, intent).setup().visible().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** Taps the main screen's button and answers the picker with the photo, or cancels. */
    public static Intent pick(Activity main, File photo, int resultCode) {
        main.findViewById(R.id.btn_pick).performClick();
        Intent picker = shadowOf(main).getNextStartedActivity();
        shadowOf(main).receiveResult(picker, resultCode, new Intent().setData(Uri.fromFile(photo)));
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(main).getNextStartedActivity();
    }

    /** A small photo: sky, ground and a sun, so that mirroring and moving show. */
    public static File makePhoto(File file) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(240, 180, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.rgb(90, 160, 230));
        Paint paint = new Paint();
        paint.setColor(Color.rgb(60, 150, 60));
        canvas.drawRect(0, 120, 240, 180, paint);
        paint.setColor(Color.YELLOW);
        canvas.drawCircle(60, 50, 30, paint);
        return write(bitmap, file);
    }

    static File write(Bitmap bitmap, File file) throws Exception {
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        return file;
    }

    static void screenshot(Activity activity, File file) throws Exception {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        write(bitmap, file);
        System.out.println("screen: " + file.getAbsolutePath());
    }

    @Test
    public void run() throws Exception {
        File dir = new File("target/run").getAbsoluteFile();
        String named = System.getProperty("photo", "");
        File photo = named.isEmpty() ? makePhoto(new File(dir, "photo.png")) : new File(named).getAbsoluteFile();
        Activity main = launch();
        screenshot(main, new File(dir, "main.png"));
        Activity collage = start(pick(main, photo, Activity.RESULT_OK));
        screenshot(collage, new File(dir, "collage.png"));
    }
}
