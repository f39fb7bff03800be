package pririra.snapfaceeditor.activities.textHelper.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * The font grid: one cell per font file, as in the strip, but showing its name (the file name
 * without extension) drawn in that font.
 */
public class FontAdapter2 extends FontAdapter1 {

    public FontAdapter2(Context context, String[] fontFiles, ArrayList<String> fontNames) {
        super(context, fontFiles, fontNames);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView cell = (TextView) super.getView(position, convertView, parent);
        cell.setSingleLine(true);
        cell.setEllipsize(TextUtils.TruncateAt.END);
        cell.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        String file = (String) getItem(position);
        int dot = file.lastIndexOf('.');
        cell.setText(dot > 0 ? file.substring(0, dot) : file);
        return cell;
    }
}
