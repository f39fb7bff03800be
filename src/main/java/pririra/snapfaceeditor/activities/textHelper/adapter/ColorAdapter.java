package pririra.snapfaceeditor.activities.textHelper.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.util.ArrayList;

import pririra.snapfaceeditor.activities.textHelper.model.ColorModel;

/**
 * The colour strip: one square swatch per model, showing its drawable or its colour. The selected
 * swatch gets a black and white ring, which shows on every colour of the palette.
 */
public class ColorAdapter extends BaseAdapter {

    private final Context context;
    private final ArrayList<ColorModel> colorModels;
    private int selectedPosition = -1;

    public ColorAdapter(Context context, ArrayList<ColorModel> colorModels) {
        this.context = context;
        this.colorModels = colorModels;
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    @Override
    public int getCount() {
        return colorModels.size();
    }

    @Override
    public Object getItem(int position) {
        return colorModels.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Each item is a frame holding a fixed-size swatch, so it keeps its size whatever room the
     * list offers. The frame's padding shows as a border around the selected swatch.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        float density = context.getResources().getDisplayMetrics().density;
        FrameLayout frame;
        ImageView swatch;
        if (convertView instanceof FrameLayout) {
            frame = (FrameLayout) convertView;
            swatch = (ImageView) frame.getChildAt(0);
        } else {
            frame = new FrameLayout(context);
            frame.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            int pad = (int) (4 * density);
            frame.setPadding(pad, pad, pad, pad);
            swatch = new ImageView(context);
            swatch.setScaleType(ImageView.ScaleType.FIT_CENTER);
            int size = (int) (36 * density);
            frame.addView(swatch, new FrameLayout.LayoutParams(size, size, Gravity.CENTER));
        }
        ColorModel model = colorModels.get(position);
        if (model.getDrawable() != null) {
            swatch.setImageDrawable(model.getDrawable());
            swatch.setBackgroundColor(Color.TRANSPARENT);
        } else {
            swatch.setImageDrawable(null);
            swatch.setBackgroundColor(model.getColor());
        }
        if (position == selectedPosition) {
            GradientDrawable ring = new GradientDrawable();
            ring.setColor(Color.WHITE);
            ring.setStroke((int) (2 * density), Color.BLACK);
            frame.setBackground(ring);
        } else {
            frame.setBackgroundColor(Color.TRANSPARENT);
        }
        return frame;
    }
}
