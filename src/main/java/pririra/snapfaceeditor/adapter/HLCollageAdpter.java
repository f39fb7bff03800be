/*
 * Supplies one square thumbnail per drawable id and gives the position last passed to background()
 * a white backing. background() only records the position; the strip shows the change the next
 * time it asks for its item views.
 */
package pririra.snapfaceeditor.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.ArrayList;

/**
 * Thumbnails of the collage layouts for the strip; the chosen one gets a coloured frame.
 */
public class HLCollageAdpter extends BaseAdapter {

    private final Context context;
    /**
     * Drawable resource ids. The index into this list is the position that background() and
     * getView compare.
     */
    private final ArrayList<Integer> thumbs;
    /** Layout 0 is shown when the screen opens. */
    private int selected = 0;

    public HLCollageAdpter(Context context, ArrayList<Integer> thumbs) {
        this.context = context;
        this.thumbs = thumbs;
    }

    /** Marks the thumbnail at this position as the chosen one. */
    public void background(int position) {
        selected = position;
    }

    @Override
    public int getCount() {
        return thumbs.size();
    }

    @Override
    public Object getItem(int position) {
        return thumbs.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView imageView = (ImageView) convertView;
        if (imageView == null) {
            // Cells are 56 dp square. At density 2 that gives 112 px, with 112 / 14 = 8 px of
            // padding.
            int size = (int) (56 * context.getResources().getDisplayMetrics().density);
            int pad = size / 14;
            imageView = new ImageView(context);
            imageView.setLayoutParams(new ViewGroup.LayoutParams(size, size));
            imageView.setPadding(pad, pad, pad, pad);
            // FIT_XY stretches each thumbnail to fill the cell inside its padding.
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        }
        imageView.setImageResource(thumbs.get(position));
        // The padding lets the white background show as a frame, and only the chosen cell has one.
        imageView.setBackgroundColor(position == selected ? Color.WHITE : Color.TRANSPARENT);
        return imageView;
    }
}
