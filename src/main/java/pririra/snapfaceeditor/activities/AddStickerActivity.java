/*
 * Shows a fixed set of sticker drawables in a grid and passes the tapped one back through the
 * shared Glob_Sticker.SelectedSticker list, not through the result intent. The adapter and the
 * click handler both index the same STICKERS array, so grid position n always maps to the drawable
 * at index n. Because the screen finishes right after a tap, each visit adds at most one sticker.
 */
package pririra.snapfaceeditor.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import pririra.snapfaceeditor.R;
import pririra.snapfaceeditor.sticker_text.Glob_Sticker;

/**
 * Sticker picker. A tap on a sticker adds it to Glob_Sticker.SelectedSticker and returns
 * RESULT_OK; Back returns RESULT_CANCELED with nothing added.
 */
public class AddStickerActivity extends AppCompatActivity {

    /**
     * Grid order follows this array, so adding or reordering entries changes both what each cell
     * shows and what a tap on it adds.
     */
    private static final int[] STICKERS = {R.drawable.sticker_square, R.drawable.sticker_circle,
            R.drawable.sticker_triangle, R.drawable.sticker_diamond, R.drawable.sticker_star,
            R.drawable.sticker_hexagon};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_sticker);

        GridView gv_sticker = (GridView) findViewById(R.id.gv_sticker);
        gv_sticker.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return STICKERS.length;
            }

            @Override
            public Object getItem(int position) {
                return STICKERS[position];
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // A recycled cell already has its size and scale type, so only its image is reset
                // below.
                ImageView imageView = (ImageView) convertView;
                if (imageView == null) {
                    imageView = new ImageView(AddStickerActivity.this);
                    // Each cell is square, with both sides in pixels from the sticker_cell
                    // dimension.
                    int size = getResources().getDimensionPixelSize(R.dimen.sticker_cell);
                    imageView.setLayoutParams(new AbsListView.LayoutParams(size, size));
                    imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                }
                imageView.setImageResource(STICKERS[position]);
                return imageView;
            }
        });
        gv_sticker.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Each tap appends a new Sticker, so picking the same drawable on two visits gives
                // two separate entries.
                Glob_Sticker.SelectedSticker.add(new Glob_Sticker.Sticker(STICKERS[position]));
                setResult(RESULT_OK);
                finish();
            }
        });
    }
}
