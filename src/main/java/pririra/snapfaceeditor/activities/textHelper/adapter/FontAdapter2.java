package pririra.snapfaceeditor.activities.textHelper.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * The font grid: one cell per font file, its name (the file name without extension) drawn in that
 * font from assets. Positions follow fontFiles, which the click handler indexes; fontNames is not
 * in the same order, so it gives no labels here.
 */
public class FontAdapter2 extends BaseAdapter {

    private final Context context;
    private final String[] fontFiles;
    private final Typeface[] typefaces;
    private int selectedPosition = -1;

    public FontAdapter2(Context context, String[] fontFiles, ArrayList<String> fontNames) {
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
     * The selected cell shows dark on white, the others white on the grid.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView cell = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        int pad = (int) (8 * context.getResources().getDisplayMetrics().density);
        cell.setPadding(pad, pad, pad, pad);
        cell.setGravity(Gravity.CENTER);
        cell.setSingleLine(true);
        cell.setEllipsize(TextUtils.TruncateAt.END);
        cell.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        String file = fontFiles[position];
        int dot = file.lastIndexOf('.');
        cell.setText(dot > 0 ? file.substring(0, dot) : file);
        if (typefaces[position] == null) {
            typefaces[position] = Typeface.createFromAsset(context.getAssets(), file);
        }
        cell.setTypeface(typefaces[position]);
        boolean selected = position == selectedPosition;
        cell.setTextColor(selected ? Color.BLACK : Color.WHITE);
        cell.setBackgroundColor(selected ? Color.WHITE : Color.TRANSPARENT);
        return cell;
    }
}
