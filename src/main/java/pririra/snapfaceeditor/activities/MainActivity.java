package pririra.snapfaceeditor.activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import java.io.InputStream;

import pririra.snapfaceeditor.R;

/**
 * Start screen: one button asks the system for a picture, which the collage screen then shows.
 */
public class MainActivity extends AppCompatActivity {

    private static final int PICK_IMAGE = 1;
    /**
     * The picked photo. The collage fragments read it when they create their views.
     */
    public static Bitmap bitmap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        findViewById(R.id.btn_pick).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_PICK);
                intent.setType("image/*");
                startActivityForResult(intent, PICK_IMAGE);
            }
        });
    }

    /**
     * A cancelled pick, or one that decodes to nothing, leaves this screen as it is.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == PICK_IMAGE && resultCode == RESULT_OK && data != null && data.getData() != null) {
            try {
                InputStream in = getContentResolver().openInputStream(data.getData());
                Bitmap picked = BitmapFactory.decodeStream(in);
                in.close();
                if (picked != null) {
                    bitmap = picked;
                    startActivity(new Intent(this, CollageEditingActivity.class));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
