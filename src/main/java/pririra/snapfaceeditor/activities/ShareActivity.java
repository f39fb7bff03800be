/*
 * Reads the bitmap and the file path that ImageEditingActivity keeps in static fields, so both
 * must be set before this screen starts. Sharing sends that saved file to an app the user picks.
 */
package pririra.snapfaceeditor.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;

import java.io.File;

import pririra.snapfaceeditor.R;

/**
 * Last screen: shows the saved image, shares its file, or goes home. Home answers RESULT_OK, which
 * ImageEditingActivity and then CollageEditingActivity pass on by finishing too.
 */
public class ShareActivity extends AppCompatActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share);

        ImageView iv_share_image = (ImageView) findViewById(R.id.iv_share_image);
        // A null finalBitmap leaves the preview empty.
        iv_share_image.setImageBitmap(ImageEditingActivity.finalBitmap);

        findViewById(R.id.btn_share).setOnClickListener(this);
        findViewById(R.id.btn_home).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_share:
                Intent share = new Intent(Intent.ACTION_SEND);
                // The type is always declared as JPEG, and the stream is a file URI built from the
                // saved path in urlForShareImage.
                share.setType("image/jpeg");
                share.putExtra(Intent.EXTRA_STREAM,
                        Uri.fromFile(new File(ImageEditingActivity.urlForShareImage)));
                // The chooser asks for a target app on every tap, and this screen stays open
                // beneath it.
                startActivity(Intent.createChooser(share, "Share image"));
                break;
            case R.id.btn_home:
                setResult(RESULT_OK);
                finish();
                break;
            default:
                break;
        }
    }
}
