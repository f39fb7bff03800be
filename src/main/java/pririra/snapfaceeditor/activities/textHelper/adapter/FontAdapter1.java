package pririra.snapfaceeditor.activities.textHelper.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * The font strip: one sample word per font file, drawn in that font from assets. Positions follow
 * fontFiles, which the click handler indexes; fontNames is not in the same order, so it gives no
 * labels here.
 */
public class FontAdapter1 extends BaseAdapter {

    private final Context context;
    private final String[] fontFiles;
    private final Typeface[] typefaces;
    private int selectedPosition = -1;

    public FontAdapter1(Context context, String[] fontFiles, ArrayList<String> fontNames) {
        this.context = context;
        this.fontFiles = fontFiles;
        this.typefaces = new Typeface[fontFiles.length];
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    @Override
    public int getCount() {
        return fontFiles.length;
    }

    @Override
    public Object getItem(int position) {
        return fontFiles[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * The selected font shows dark on white, the others white on the bar.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView item = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        int pad = (int) (10 * context.getResources().getDisplayMetrics().density);
        item.setPadding(pad, pad / 2, pad, pad / 2);
        item.setGravity(Gravity.CENTER);
        item.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
        item.setText("Abc");
        if (typefaces[position] == null) {
            typefaces[position] = Typeface.createFromAsset(context.getAssets(), fontFiles[position]);
        }
        item.setTypeface(typefaces[position]);
        boolean selected = position == selectedPosition;
        item.setTextColor(selected ? Color.BLACK : Color.WHITE);
        item.setBackgroundColor(selected ? Color.WHITE : Color.TRANSPARENT);
        return item;
    }
}
