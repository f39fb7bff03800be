/*
 * Lets the user place text stickers and image stickers over the bitmap handed over by
 * CollageEditingActivity, then flattens the result to a JPEG and opens ShareActivity. onCreate
 * starts loading an interstitial ad, bindView wires the canvas and the save button, and addText
 * builds the color list, the font lists, the text-entry dialog and the toolbar click handlers.
 * Shared fields carry the current selection: id is both the view id of the selected text in
 * save_layout and its index in textModels, while currentText and tempText mirror that entry for
 * the edit, font and color handlers. Boolean flags and the closeAction and doneAction keys decide
 * what the save button, the color strip and the done and close bar do, so each handler depends on
 * state left by earlier taps.
 */
package pririra.snapfaceeditor.activities;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.flask.colorpicker.ColorPickerView;
import com.flask.colorpicker.OnColorSelectedListener;
import com.flask.colorpicker.builder.ColorPickerClickListener;
import com.flask.colorpicker.builder.ColorPickerDialogBuilder;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import pririra.snapfaceeditor.Glob.Globals;
import pririra.snapfaceeditor.Interface.OnTouch;
import pririra.snapfaceeditor.R;
import pririra.snapfaceeditor.activities.textHelper.adapter.ColorAdapter;
import pririra.snapfaceeditor.activities.textHelper.adapter.FontAdapter1;
import pririra.snapfaceeditor.activities.textHelper.adapter.FontAdapter2;
import pririra.snapfaceeditor.activities.textHelper.model.ColorModel;
import pririra.snapfaceeditor.activities.textHelper.model.TextModel;
import pririra.snapfaceeditor.activities.textHelper.stickerViewText.StickerTextView;
import pririra.snapfaceeditor.activities.textHelper.stickerViewText.StickerView2;
import pririra.snapfaceeditor.adapter.HLCollageAdpter;
import pririra.snapfaceeditor.sticker_text.Glob_Sticker;
import pririra.snapfaceeditor.sticker_text.StickerView;
import pririra.snapfaceeditor.view.HorizontalListView;

@SuppressWarnings("deprecation")
public class ImageEditingActivity extends AppCompatActivity implements
        View.OnClickListener {

    /**
     * Holds the capture made by Create_save_image after trimming. It is static, so the value stays
     * on the class after this instance finishes.
     */
    public static Bitmap finalBitmap = null;
    /**
     * Absolute path of the last JPEG. saveImage sets it before the write is attempted, so it holds
     * the new path even when the write then fails.
     */
    public static String urlForShareImage;
    /**
     * Request code for AddStickerActivity. ShareActivity uses 11, and onActivityResult tells the
     * two results apart by these codes.
     */
    private static final int FROM_STICKER = 12;
    StickerTextView stickerTextView;
    int textColor;
    ArrayList<String> fontNames;
    EditText editText;
    Dialog textDialog;
    /**
     * Selected text sticker. New texts get setId(nextTextId) and are appended to textModels in the
     * same order, so this value works both as a view id for save_layout.findViewById and as an
     * index for textModels.get.
     */
    public static int id;
    private HorizontalListView hlv_font, colorPicker;
    private ColorAdapter colorAdapter;
    private FontAdapter1 fontAdapter1;
    private FontAdapter2 fontAdapter2;
    private static ArrayList<Integer> collageArraylist;
    private HLCollageAdpter hadpter;
    /**
     * Text of the selected sticker. The edit button feeds it back into the dialog.
     */
    public static CharSequence currentText;
    private boolean flagForFlip = true;
    /**
     * True while a text is selected or was just committed. While it is true, iv_save clears the
     * selection instead of saving the image.
     */
    private static boolean flagForTextNew = false;
    private LinearLayout ll_bottom, ll_bottom2;
    int selectedIndex = 0;
    /**
     * Image stickers in stacking order. onTop moves a sticker to the end, so the last element is
     * the one brought to the front most recently.
     */
    private ArrayList<View> mStickers = new ArrayList<>();
    private Typeface type;
    private ImageView container;
    private FrameLayout save_layout;
    private SeekBar seek_text_size;
    private ImageView iv_save;
    /**
     * Image sticker currently in edit mode. It stays null until the first sticker is added through
     * onActivityResult.
     */
    private StickerView mCurrentView;
    /**
     * Asset file names for Typeface.createFromAsset. A tapped position in hlv_font or gv_font2
     * indexes this array directly, and the adapters receive it together with fontNames.
     */
    String[] fontFiles = {
            "BLANCH_CONDENSED.otf", "MavenProLight-200.otf", "Sullivan-Regular.otf",
            "vevey.ttf", "font22.ttf", "4.ttf", "font26.ttf", "font27.ttf",
            "font30.ttf", "font31.otf", "font36.TTF", "font2.ttf", "3.ttf",
            "font9.ttf", "font12.ttf", "font16.TTF", "font20.ttf"
    };
    /**
     * Next id for a new text. It starts at 0, so the first text gets view id 0 and textModels
     * index 0, and the counter then moves to 1.
     */
    int nextTextId = 0;
    /**
     * One TextModel per created text. The delete button removes only the view and never this
     * entry, so later entries keep their positions and still match their ids.
     */
    ArrayList<TextModel> textModels = new ArrayList<>();
    ArrayList<ColorModel> colorModels = new ArrayList<>();
    private boolean flagforText = false;
    private boolean flagForBG = false;
    private boolean flagForEdit = false;
    /**
     * Set after a swatch has been applied as text color. A second tap on the same swatch
     * (colorIndex) then opens the color wheel instead.
     */
    private boolean flagForColorPicker1 = false;
    /**
     * Same as flagForColorPicker1, but for a swatch applied as background color.
     */
    private boolean flagForColorPicker2 = false;
    /**
     * Direction of the next ll_drwr toggle. When true, a tap closes the font grid. When false, a
     * tap opens it.
     */
    private boolean flagForDrwr = true;
    private LinearLayout ll_drwr;
    /**
     * One vertical-flip toggle shared by all texts. The iv_flip_vert handler reads and flips it on
     * each tap.
     */
    private boolean flagForFlipText = true;
    private TextView tv_text;
    /**
     * True while ll_bottom and ll_bottom2 are hidden. With lastTouchedId it decides whether a
     * sticker touch shows and animates the bars.
     */
    private boolean textBarsHidden = true;
    /**
     * Position of the last swatch applied from the color strip. The next tap is compared with it
     * to detect a repeat tap on the same swatch.
     */
    int colorIndex = 0;
    /**
     * doneAction and closeAction are keys written by animationBottomBar. ll_done_Click and the
     * ll_close handler read them to choose their branch, and an empty key means no pending action.
     */
    String doneAction = "";
    String closeAction = "";
    String titleText = "";
    private LinearLayout ll_closedialog;
    private LinearLayout ll_donedialog;
    private ImageView iv_align;
    /**
     * Alignment of the edit text: 0 is left, 1 is center and 2 is right. Each tap on iv_align
     * moves center to right, right to left and left to center.
     */
    private int flagForAlign = 1;
    private LinearLayout ll_dialog1;
    private InterstitialAd interstitialAdFB;
    private GridView gv_font2;
    /**
     * Drawable resource of the sticker most recently added in onActivityResult.
     */
    private int stickerId;
    /**
     * Id of the text whose touch last showed the bottom bars. onTouchedSticker compares the
     * current id with it to detect a touch on a different text.
     */
    private int lastTouchedId;

    /**
     * Called by each StickerTextView when it is touched. It first clears every selection, then
     * puts iv_save into done mode and loads currentText and tempText from textModels using
     * whatever text id currently holds.
     */
    StickerView2.OnTouchSticker onTouchSticker = new StickerView2.OnTouchSticker() {
        @Override
        public void onTouchedSticker() {
            // Any exception is caught and ignored, such as textModels.get failing for an id with
            // no entry, and the screen is left in whatever state it had reached.
            try {
                touchListener.removeBorder();
                flagForTextNew = true;
                iv_save.setImageResource(R.mipmap.ic_done_text);
                currentText = textModels.get(id).getText();
                tempText = textModels.get(id).getStickerTextView();

                findViewById(R.id.ll_bottom_main).setVisibility(View.GONE);
                // The bottom bars are shown and animated only when no text was active
                // (textBarsHidden) or when a different text is touched. Touching the same text
                // again leaves the bars as they are.
                if (textBarsHidden || id != lastTouchedId) {
                    textBarsHidden = false;
                    lastTouchedId = id;
                    ll_bottom2.setVisibility(View.VISIBLE);
                    ll_bottom.setVisibility(View.VISIBLE);

                    ll_bottom.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.push_up_out));
                    ll_bottom2.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.push_up_out));
                }
                // Runs after the bars are handled and hides the control items of every text,
                // including the one just touched.
                removeBorderText();
            } catch (Exception e) {

            }
        }
    };
    private StickerTextView tempText;

    /**
     * Clears every selection: the image sticker in edit mode leaves edit, all text controls are
     * hidden, and the color strip, the font strip, the font grid, the drawer and the dialog panel
     * are closed.
     */
    OnTouch touchListener = new OnTouch() {
        @Override
        public void removeBorder() {

            if (mCurrentView != null) {
                mCurrentView.setInEdit(false);
            }
            removeBorderText();
            colorPicker.setVisibility(View.GONE);
            hlv_font.setVisibility(View.GONE);
            gv_font2.setVisibility(View.GONE);
            ll_dialog1.setVisibility(View.GONE);
            ll_drwr.setVisibility(View.GONE);
            // Hiding the bars also sets textBarsHidden back to true, so the next sticker touch
            // shows and animates them again.
            if (!textBarsHidden || id == lastTouchedId) {
                textBarsHidden = true;
                ll_bottom.setVisibility(View.GONE);
                colorPicker.setVisibility(View.GONE);
                ll_bottom2.setVisibility(View.GONE);
            }
        }
    };

    /**
     * Must run before addText in onCreate. It sets save_layout and iv_save, which addText's
     * handlers and ll_done_Click use later.
     */
    private void bindView() {
        save_layout = (FrameLayout) findViewById(R.id.save_layout);
        // Tapping an empty part of the canvas ends text editing the same way the done branch of
        // iv_save does. It restores the main bar, resets flagForTextNew and puts the save icon
        // back.
        save_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                touchListener.removeBorder();
                findViewById(R.id.ll_bottom_main).setVisibility(View.VISIBLE);
                removeBorderText();
                flagForTextNew = false;
                iv_save.setImageResource(R.mipmap.ic_save);
                colorPicker.setVisibility(View.GONE);
                hlv_font.setVisibility(View.GONE);
                gv_font2.setVisibility(View.GONE);
                ll_dialog1.setVisibility(View.GONE);
                ll_drwr.setVisibility(View.GONE);
                if (!textBarsHidden || id == lastTouchedId) {
                    textBarsHidden = true;
                    ll_bottom.setVisibility(View.GONE);
                    colorPicker.setVisibility(View.GONE);
                    ll_bottom2.setVisibility(View.GONE);
                }
            }
        });


        container = (ImageView) findViewById(R.id.container);
        // Shows the bitmap left in CollageEditingActivity's static finalBitmap field as the
        // background under the stickers.
        container.setImageBitmap(CollageEditingActivity.finalBitmap);

        iv_save = (ImageView) findViewById(R.id.iv_save);
        // Sends taps to this activity's onClick, where the R.id.iv_save case either saves or ends
        // text editing.
        iv_save.setOnClickListener(this);


    }

    /**
     * Keeps a single image sticker in edit mode by turning off the previous one before the new one
     * is marked.
     */
    private void setCurrentEdit(StickerView stickerView) {
        if (mCurrentView != null) {
            mCurrentView.setInEdit(false);
        }
        mCurrentView = stickerView;
        stickerView.setInEdit(true);
    }

    /**
     * Captures save_layout, trims the fully transparent edges and writes the JPEG. If the write
     * fails, a toast is shown and nothing else happens. Otherwise ShareActivity is started with
     * request code 11, and a RESULT_OK from it later finishes this activity.
     */
    private void Create_save_image() {
        finalBitmap = getMainFrameBitmap(save_layout);
        finalBitmap = trimTransparentBorder(finalBitmap);
        if (!saveImage(finalBitmap)) {
            Toast.makeText(this, "image not saved", Toast.LENGTH_SHORT).show();
            return;
        }

        Intent intShare = new Intent(this, ShareActivity.class);
        startActivityForResult(intShare, 11);

        // Called after ShareActivity is started. The ad is shown only if one has finished loading.
        showFBInterstitial();

    }

    /**
     * Draws the view and all its children into a new ARGB_8888 bitmap of the view's size. The view
     * must already be laid out, because Bitmap.createBitmap rejects a width or height of 0.
     */
    private Bitmap getMainFrameBitmap(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        view.draw(canvas);
        return bitmap;
    }

    /**
     * Finds the bounding box of every pixel whose alpha is above 0 by calling getPixel once per
     * pixel, then crops to that box. For example, in a 100 by 80 bitmap whose visible pixels span
     * x 10 to 89 and y 5 to 74, the result is an 80 by 70 crop that starts at (10, 5).
     */
    Bitmap trimTransparentBorder(Bitmap bitmap) {
        // The bounds start past opposite ends: the minimum at the size and the maximum at -1. The
        // first visible pixel therefore sets all four values.
        int minX = bitmap.getWidth();
        int maxX = -1;
        int minY = bitmap.getHeight();
        int maxY = -1;
        for (int y = 0; y < bitmap.getHeight(); y++) {
            for (int x = 0; x < bitmap.getWidth(); x++) {
                // In an ARGB color int, alpha is the top byte. Shifting right by 24 and masking
                // with 255 gives a value from 0 to 255.
                int alpha = (bitmap.getPixel(x, y) >> 24) & 255;
                if (alpha > 0) { // pixel is not 100%
                    // transparent
                    if (x < minX)
                        minX = x;
                    if (x > maxX)
                        maxX = x;
                    if (y < minY)
                        minY = y;
                    if (y > maxY)
                        maxY = y;
                }
            }
        }

        // If no pixel passes the alpha test, maxX stays at -1 and minX stays at the width, so the
        // test is true and null is returned.
        if ((maxX < minX) || (maxY < minY))
            return null; // Bitmap is entirely transparent

        // crop bitmap to non-transparent area and return:
        return Bitmap.createBitmap(bitmap, minX, minY, maxX - minX + 1, maxY
                - minY + 1);

    }

    /**
     * Called once from onCreate, after bindView. It resets the toolbar icons, fills the color and
     * font lists, builds the text dialog and attaches every handler that works on the selected
     * text.
     */
    private void addText() {

        findViewById(R.id.hello).setVisibility(View.VISIBLE);
        ((ImageView) findViewById(R.id.iv_add_text)).setImageResource(R.mipmap.ic_add_text2);
        ((ImageView) findViewById(R.id.iv_edit)).setImageResource(R.mipmap.ic_edit);
        ((ImageView) findViewById(R.id.iv_flip_vert)).setImageResource(R.mipmap.ic_flip_vert);
        ((ImageView) findViewById(R.id.iv_flip_hori)).setImageResource(R.mipmap.ic_flip_hori);
        ((ImageView) findViewById(R.id.iv_front)).setImageResource(R.mipmap.ic_flip_to_front);
        ((ImageView) findViewById(R.id.btndelete)).setImageResource(R.mipmap.ic_delete);
        ((ImageView) findViewById(R.id.iv_font)).setImageResource(R.mipmap.ic_font_new);
        ((ImageView) findViewById(R.id.iv_text_color)).setImageResource(R.mipmap.format_color_fill);

        // Position 0 is the drawable entry with the trans integer. Every later entry uses the same
        // color resource for both constructor arguments, and the list holds 17 entries in all.
        colorModels = new ArrayList<>();
        colorModels.add(new ColorModel(ContextCompat.getDrawable(getApplicationContext(), R.mipmap.ic_add_text2), getResources().getInteger(R.integer.trans)));
        colorModels.add(new ColorModel(getResources().getInteger(R.integer.c3), getResources().getInteger(R.integer.c3)));
        colorModels.add(new ColorModel(getResources().getInteger(R.integer.c1), getResources().getInteger(R.integer.c1)));
        colorModels.add(new ColorModel(getResources().getInteger(R.integer.c2), getResources().getInteger(R.integer.c2)));
        colorModels.add(new ColorModel(getResources().getInteger(R.integer.c4), getResources().getInteger(R.integer.c4)));
        colorModels.add(new ColorModel(getResources().getInteger(R.integer.c5), getResources().getInteger(R.integer.c5)));
        colorModels.add(new ColorModel(getResources().getInteger(R.integer.c6), getResources().getInteger(R.integer.c6)));
        colorModels.add(new ColorModel(getResources().getInteger(R.integer.c7), getResources().getInteger(R.integer.c7)));
        colorModels.add(new ColorModel(getResources().getInteger(R.integer.c8), getResources().getInteger(R.integer.c8)));
        colorModels.add(new ColorModel(getResources().getInteger(R.integer.c9), getResources().getInteger(R.integer.c9)));
        colorModels.add(new ColorModel(getResources().getInteger(R.integer.c10), getResources().getInteger(R.integer.c10)));
        colorModels.add(new ColorModel(getResources().getInteger(R.integer.c11), getResources().getInteger(R.integer.c11)));
        colorModels.add(new ColorModel(getResources().getInteger(R.integer.c12), getResources().getInteger(R.integer.c12)));
        colorModels.add(new ColorModel(getResources().getInteger(R.integer.c13), getResources().getInteger(R.integer.c13)));
        colorModels.add(new ColorModel(getResources().getInteger(R.integer.c14), getResources().getInteger(R.integer.c14)));
        colorModels.add(new ColorModel(getResources().getInteger(R.integer.c15), getResources().getInteger(R.integer.c15)));
        colorModels.add(new ColorModel(getResources().getInteger(R.integer.c16), getResources().getInteger(R.integer.c16)));


        // Display names handed to both font adapters together with fontFiles. Fonts are loaded
        // only through fontFiles, by position.
        fontNames = new ArrayList<>();
        fontNames.add("AbrahamLincoln");
        fontNames.add("Airship 27-Regular");
        fontNames.add("Arvil_Sans");
        fontNames.add("Bender-Inline");
        fontNames.add("BLANCH_CONDENSED");
        fontNames.add("cubano-regular-webfont");
        fontNames.add("Franchise-Bold");
        fontNames.add("GearedSlab");
        fontNames.add("governor");
        fontNames.add("Haymaker");
        fontNames.add("Liberator");
        fontNames.add("MavenProLight-200");
        fontNames.add("mensch");
        fontNames.add("Muncie");
        fontNames.add("Sullivan-Regular");
        fontNames.add("Tommaso");
        fontNames.add("ValenciaRegular");
        fontNames.add("vevey");


        // A full-screen dialog with no title and a transparent window background. Its views, such
        // as iv_align, edittext and the seek bar, are found through textDialog.findViewById, not
        // through the activity.
        textDialog = new Dialog(this);
        textDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        textDialog.setContentView(R.layout.dialog);
        textDialog.getWindow().setBackgroundDrawable(
                new ColorDrawable(Color.TRANSPARENT));

        iv_align = (ImageView) textDialog.findViewById(R.id.iv_align);
        // Cycles the edit text's gravity through center, right and left, starting from the center
        // setting that openTextDialog applies each time the dialog opens.
        iv_align.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (flagForAlign == 0) {
                    flagForAlign = 1;
                    iv_align.setImageResource(R.mipmap.ic_align_center);
                    editText.setGravity(Gravity.CENTER);
                } else if (flagForAlign == 1) {
                    flagForAlign = 2;
                    iv_align.setImageResource(R.mipmap.ic_align_right);
                    editText.setGravity(Gravity.RIGHT);
                } else {
                    flagForAlign = 0;
                    iv_align.setImageResource(R.mipmap.ic_align_left);
                    editText.setGravity(Gravity.LEFT);
                }
            }
        });

        ll_bottom = (LinearLayout) findViewById(R.id.ll_bottom);
        ll_bottom2 = (LinearLayout) findViewById(R.id.ll_bottom2);
        colorPicker = (HorizontalListView) findViewById(R.id.text_picker);
        hlv_font = (HorizontalListView) findViewById(R.id.hlv_font);
        gv_font2 = (GridView) findViewById(R.id.gv_font2);
        ll_drwr = (LinearLayout) findViewById(R.id.ll_drwr);
        tv_text = (TextView) findViewById(R.id.tv_text);
        ll_dialog1 = (LinearLayout) textDialog.findViewById(R.id.dialog1);
        seek_text_size = (SeekBar) textDialog.findViewById(R.id.seek_text_size);
        // The progress is set to 30 before the maximum is set to 100. SeekBar's default maximum is
        // also 100, so 30 is kept.
        seek_text_size.setProgress(30);
        seek_text_size.setMax(100);
        seek_text_size.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress from 0 to 15 is raised to 16, so the preview never drops below 16 sp.
                // For example, progress 10 shows 16 sp and progress 40 shows 40 sp.
                int textSize = 16;
                if (progress <= 15) {
                    progress = textSize;
                }
                editText.setTextSize(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }

        });


        //init color picker
        colorAdapter = new ColorAdapter(this, colorModels);
        colorPicker.setAdapter(colorAdapter);

        // Uses two taps. The first tap on a swatch applies its color to the text (flagforText) or
        // to the text background (flagForBG), records colorIndex and sets the matching picker
        // flag. A second tap on the same swatch opens a color wheel and clears that flag. For
        // example, tapping swatch 3 colors the text and sets colorIndex to 3, and tapping 3 again
        // opens the wheel.
        colorPicker.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long rowId) {
                colorAdapter.setSelectedPosition(position);
                colorAdapter.notifyDataSetChanged();
                if (((flagForColorPicker1 || flagForColorPicker2) && position == colorIndex)) {
                    if (flagforText && position == colorIndex) {
                        // The wheel starts at textColor, which is the last swatch color applied
                        // from the strip, not the color the text currently has.
                        ColorPickerDialogBuilder
                                .with(ImageEditingActivity.this)
                                .setTitle("Choose color")
                                .initialColor(textColor)
                                .wheelType(ColorPickerView.WHEEL_TYPE.FLOWER)
                                .density(12)
                                .setOnColorSelectedListener(new OnColorSelectedListener() {
                                    @Override
                                    public void onColorSelected(int selectedColor) {

                                    }
                                })
                                .setPositiveButton("ok", new ColorPickerClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int selectedColor, Integer[] allColors) {
                                        // The color changes only when ok is pressed, because
                                        // onColorSelected does nothing. textColor is not updated
                                        // here, so the next wheel starts from the last swatch
                                        // color again.
                                        tempText.setTextColor(selectedColor);
                                    }
                                })
                                .setNegativeButton("cancel", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {

                                    }
                                })
                                .build()
                                .show();

                        flagForColorPicker1 = false;
                    } else if (flagForBG && position == colorIndex) {
                        ColorPickerDialogBuilder
                                .with(ImageEditingActivity.this)
                                .setTitle("Choose color")
                                .initialColor(textColor)
                                .wheelType(ColorPickerView.WHEEL_TYPE.FLOWER)
                                .density(12)
                                .setOnColorSelectedListener(new OnColorSelectedListener() {
                                    @Override
                                    public void onColorSelected(int selectedColor) {

                                    }
                                })
                                .setPositiveButton("ok", new ColorPickerClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int selectedColor, Integer[] allColors) {
                                        // Colors the background of the view whose id is selected
                                        // at the moment ok is pressed, looked up in save_layout.
                                        save_layout.findViewById(id).setBackgroundColor(selectedColor);
                                    }
                                })
                                .setNegativeButton("cancel", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {

                                    }
                                })
                                .build()
                                .show();
                        flagForColorPicker2 = false;
                    }

                } else {
                    if (flagforText) {
                        // Swatches store their color as the text color. The same value serves for
                        // the text color here and for the background color in the next branch.
                        textColor = colorModels.get(position).getTextColor();
                        tempText.setTextColor(textColor);
                        flagForColorPicker1 = true;
                        colorIndex = position;
                    } else if (flagForBG) {
                        textColor = colorModels.get(position).getTextColor();
                        save_layout.findViewById(id).setBackgroundColor(textColor);
                        flagForColorPicker2 = true;
                        colorIndex = position;
                    }
                }

            }
        });


        fontAdapter1 = new FontAdapter1(this, fontFiles, fontNames);
        hlv_font.setAdapter(fontAdapter1);
        hlv_font.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                fontAdapter1.setSelectedPosition(position);
                fontAdapter1.notifyDataSetChanged();
                // Loads the typeface from assets on every tap and applies it to tempText, which is
                // the text chosen before the font strip was opened.
                type = Typeface.createFromAsset(getAssets(),
                        fontFiles[position]);
                tempText.setTypeface(type);
            }
        });


        fontAdapter2 = new FontAdapter2(this, fontFiles, fontNames);
        gv_font2.setAdapter(fontAdapter2);
        // Works like the font strip, and also closes the grid after a font is picked. flagForDrwr
        // is set so that the next drawer tap opens the grid again.
        gv_font2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                fontAdapter2.setSelectedPosition(position);
                fontAdapter2.notifyDataSetChanged();
                type = Typeface.createFromAsset(getAssets(),
                        fontFiles[position]);
                tempText.setTypeface(type);

                flagForDrwr = false;
                gv_font2.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.push_up_in));
                ll_drwr.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.push_up_in));
                // Waits 300 ms before setting the grid to GONE, so the closing push_up_in
                // animation can play first.
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        gv_font2.setVisibility(View.GONE);
                    }
                }, 300);
            }
        });

        // Toggles the font grid. Each tap shows the strip and the drawer, then either plays the
        // closing animation and hides the grid after 300 ms, or shows the grid with the opening
        // animation, alternating with flagForDrwr.
        ll_drwr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                colorPicker.setVisibility(View.GONE);
                hlv_font.setVisibility(View.GONE);
                gv_font2.setVisibility(View.GONE);
                ll_dialog1.setVisibility(View.GONE);
                ll_drwr.setVisibility(View.VISIBLE);
                hlv_font.setVisibility(View.VISIBLE);
                if (flagForDrwr) {
                    flagForDrwr = false;
                    gv_font2.setVisibility(View.VISIBLE);
                    gv_font2.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.push_up_in));
                    ll_drwr.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.push_up_in));
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            gv_font2.setVisibility(View.GONE);
                        }
                    }, 300);
                } else {
                    flagForDrwr = true;
                    gv_font2.setVisibility(View.VISIBLE);
                    gv_font2.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.push_up_out));
                    ll_drwr.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.push_up_out));
                }
            }
        });


        // Opens the font strip, the grid and the drawer, and puts the bar into font mode. It reads
        // textModels at id, so a text must already have been created.
        findViewById(R.id.iv_font).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                colorPicker.setVisibility(View.GONE);
                ll_dialog1.setVisibility(View.GONE);
                animationBottomBar("fontclose", "fontdone", "Font");

                fontAdapter1.notifyDataSetChanged();
                fontAdapter2.notifyDataSetChanged();
                currentText = textModels.get(id).getText();
                hlv_font.setVisibility(View.VISIBLE);
                gv_font2.setVisibility(View.VISIBLE);
                ll_drwr.setVisibility(View.VISIBLE);

                hlv_font.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.push_up_out));
                gv_font2.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.push_up_out));
                ll_drwr.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.push_up_out));

            }
        });

        // Removes the selected text's view from save_layout, leaves its textModels entry in place,
        // hides the text bars and restores the main bar and the save icon.
        findViewById(R.id.btndelete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                View view = save_layout.findViewById(id);
                colorPicker.setVisibility(View.GONE);
                hlv_font.setVisibility(View.GONE);
                gv_font2.setVisibility(View.GONE);
                ll_drwr.setVisibility(View.GONE);

                save_layout.removeView(view);
                removeBorderText();
                if (!textBarsHidden || id == lastTouchedId) {
                    textBarsHidden = true;
                    ll_bottom.setVisibility(View.GONE);
                    colorPicker.setVisibility(View.GONE);
                    ll_bottom2.setVisibility(View.GONE);
                }
                ll_dialog1.setVisibility(View.GONE);
                flagForTextNew = false;
                iv_save.setImageResource(R.mipmap.ic_save);
                findViewById(R.id.ll_bottom_main).setVisibility(View.VISIBLE);
            }
        });

        // Clears flagForEdit so that ll_done_Click adds a new sticker instead of rewriting the
        // selected one.
        findViewById(R.id.iv_add_text).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                colorPicker.setVisibility(View.GONE);
                hlv_font.setVisibility(View.GONE);
                gv_font2.setVisibility(View.GONE);
                ll_dialog1.setVisibility(View.GONE);
                ll_drwr.setVisibility(View.GONE);

                flagForEdit = false;
                openTextDialog("");
            }
        });

        // Sets flagforText and clears flagForBG, so the color strip handler applies taps to
        // tempText. tempText is also refreshed from the current id here.
        findViewById(R.id.iv_text_color).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                colorPicker.setVisibility(View.GONE);
                hlv_font.setVisibility(View.GONE);
                gv_font2.setVisibility(View.GONE);
                ll_dialog1.setVisibility(View.GONE);
                ll_drwr.setVisibility(View.GONE);

                colorAdapter.notifyDataSetChanged();
                animationBottomBar("Colorclose", "Colordone", "Color");
                flagforText = true;
                flagForBG = false;
                tempText = textModels.get(id).getStickerTextView();
                colorPicker.setVisibility(View.VISIBLE);
                colorPicker.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.push_up_out));


            }
        });

        // Sets flagForBG and clears flagforText, so strip taps color the background of the view
        // with the current id. tempText is not used in this mode.
        findViewById(R.id.iv_text_bg).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                colorPicker.setVisibility(View.GONE);
                hlv_font.setVisibility(View.GONE);
                gv_font2.setVisibility(View.GONE);
                ll_dialog1.setVisibility(View.GONE);
                ll_drwr.setVisibility(View.GONE);

                colorAdapter.notifyDataSetChanged();
                animationBottomBar("BgColorclose", "BgColordone", "Bg Color");
                flagForBG = true;
                flagforText = false;
                colorPicker.setVisibility(View.VISIBLE);
                colorPicker.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.push_up_out));


            }
        });

        // Raises the selected text within save_layout's child order. mStickers is not changed,
        // because it tracks only image stickers.
        findViewById(R.id.iv_front).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                View view = save_layout.findViewById(id);
                colorPicker.setVisibility(View.GONE);
                hlv_font.setVisibility(View.GONE);
                gv_font2.setVisibility(View.GONE);
                ll_dialog1.setVisibility(View.GONE);
                ll_drwr.setVisibility(View.GONE);
                view.bringToFront();
            }
        });

        findViewById(R.id.iv_flip_hori).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                View view = save_layout.findViewById(id);
                colorPicker.setVisibility(View.GONE);
                hlv_font.setVisibility(View.GONE);
                gv_font2.setVisibility(View.GONE);
                ll_dialog1.setVisibility(View.GONE);
                ll_drwr.setVisibility(View.GONE);

                // Negates the current horizontal scale, so every tap mirrors this particular view
                // again: 1 becomes -1, then -1 becomes 1.
                view.setScaleX(-view.getScaleX());
            }
        });


        findViewById(R.id.iv_flip_vert).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                View view = save_layout.findViewById(id);
                colorPicker.setVisibility(View.GONE);
                hlv_font.setVisibility(View.GONE);
                gv_font2.setVisibility(View.GONE);
                ll_dialog1.setVisibility(View.GONE);
                ll_drwr.setVisibility(View.GONE);

                // One field holds the flip state for the whole activity, so the toggle
                // alternates no matter which text is current.
                if (flagForFlipText) {
                    flagForFlipText = false;
                    // Writes an absolute scale, which replaces any earlier vertical scale. The
                    // horizontal flip, by contrast, negates the view's own current value.
                    view.setScaleY(-1);

                } else {
                    flagForFlipText = true;
                    view.setScaleY(1);
                }
            }
        });


        // Opens the dialog in edit mode with currentText, so done rewrites the existing sticker at
        // index id instead of adding one.
        findViewById(R.id.iv_edit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                colorPicker.setVisibility(View.GONE);
                hlv_font.setVisibility(View.GONE);
                gv_font2.setVisibility(View.GONE);
                ll_dialog1.setVisibility(View.GONE);
                ll_drwr.setVisibility(View.GONE);

                flagForEdit = true;
                openTextDialog(currentText);
            }
        });

        // Done button of the bottom bar. ll_done_Click chooses its branch from the doneAction key
        // left by the last animationBottomBar call.
        findViewById(R.id.ll_done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                colorPicker.setVisibility(View.GONE);
                hlv_font.setVisibility(View.GONE);
                gv_font2.setVisibility(View.GONE);
                ll_drwr.setVisibility(View.GONE);
                ll_done_Click();
            }
        });

        findViewById(R.id.ll_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                colorPicker.setVisibility(View.GONE);
                hlv_font.setVisibility(View.GONE);
                gv_font2.setVisibility(View.GONE);
                ll_drwr.setVisibility(View.GONE);

                // String.matches compares against a regular expression. These keys contain no
                // special characters, so the check acts as full equality.
                if (closeAction.matches("textDialogclose")) {
                    flagForEdit = false;
                    animationBottomBar("", "", "Text");
                    ll_dialog1.setVisibility(View.GONE);
                    ll_dialog1.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.push_up_in));
                } else if (closeAction.matches("fontclose")) {
                    animationBottomBar("", "", "Text");
                } else {
                    animationBottomBar("", "", "Text");
                }
            }
        });

    }

    /**
     * Stores the action keys and the title for the bottom bar. An empty close key makes the close
     * and done icons INVISIBLE, which keeps their space in the layout. Any other key makes them
     * visible.
     */
    private void animationBottomBar(String txtClose, String txtDone, String txtTitle) {
        closeAction = txtClose;
        doneAction = txtDone;
        titleText = txtTitle;
        tv_text.setText(titleText);
        tv_text.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.push_up_out));

        if (closeAction.matches("")) {
            findViewById(R.id.iv_close).setVisibility(View.INVISIBLE);
            findViewById(R.id.iv_done).setVisibility(View.INVISIBLE);
        } else {
            findViewById(R.id.iv_close).setVisibility(View.VISIBLE);
            findViewById(R.id.iv_done).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Reached from the bar's done button, the dialog's done button and the Enter key. Only the
     * textdialogdone key commits text. Every other key just resets the bar to the plain Text
     * title.
     */
    private void ll_done_Click() {
        if (doneAction.matches("textdialogdone")) {

            // With empty input, only the toast is shown. The dialog stays open and the action keys
            // keep their values.
            if (editText.getText().toString().equals("")) {
                Toast.makeText(this, "add text first", Toast.LENGTH_SHORT).show();
            } else {
                animationBottomBar("", "", "Text");

                flagForTextNew = true;
                iv_save.setImageResource(R.mipmap.ic_done_text);
                textDialog.dismiss();
                touchListener.removeBorder();
                ll_dialog1.setVisibility(View.GONE);
                ll_dialog1.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.push_up_in));
                String text = editText.getText().toString();

                // Edit mode reuses the selected sticker's view. It replaces the view's size, text,
                // gravity and size, and then replaces the model at index id, so the list length
                // stays the same.
                if (flagForEdit) {
                    flagForEdit = false;
                    stickerTextView = textModels.get(id).getStickerTextView();
                    // The sticker takes the edit text's current measured width and height, so its
                    // size follows the dialog field at the moment done is pressed.
                    stickerTextView.setLayoutParams(new FrameLayout.LayoutParams(editText.getWidth(), editText.getHeight(), Gravity.CENTER));
                    stickerTextView.setText(text);
                    stickerTextView.setGravity(editText.getGravity());
                    // Progress below 16 is raised to 16 on the seek bar itself, the same floor the
                    // live preview uses. For example, progress 10 is stored and applied as 16.
                    if (seek_text_size.getProgress() <= 15) {
                        seek_text_size.setProgress(16);
                    }
                    stickerTextView.setTextSize1(seek_text_size.getProgress());
                    // Committing always resets the text color to white, including a text that was
                    // colored before being edited.
                    stickerTextView.setTextColor(Color.WHITE);

                    ll_bottom.setVisibility(View.VISIBLE);
                    ll_bottom2.setVisibility(View.VISIBLE);
                    ll_bottom.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.push_up_out));
                    ll_bottom2.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.push_up_out));

                    textModels.set(id, new TextModel(id, stickerTextView, text));
                    currentText = textModels.get(id).getText();
                    tempText = textModels.get(id).getStickerTextView();
                } else {
                    removeBorderText();
                    stickerTextView = new StickerTextView(getApplicationContext(), onTouchSticker);
                    stickerTextView.setLayoutParams(new FrameLayout.LayoutParams(editText.getWidth(), editText.getHeight(), Gravity.CENTER));
                    stickerTextView.setText(text);
                    stickerTextView.setGravity(editText.getGravity());
                    if (seek_text_size.getProgress() <= 15) {
                        seek_text_size.setProgress(16);
                    }
                    stickerTextView.setTextSize1(seek_text_size.getProgress());
                    stickerTextView.setTextColor(Color.WHITE);
                    stickerTextView.setId(nextTextId);
                    id = nextTextId;
                    save_layout.addView(stickerTextView);
                    ll_bottom.setVisibility(View.VISIBLE);
                    ll_bottom2.setVisibility(View.VISIBLE);

                    ll_bottom.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.push_up_in));
                    ll_bottom2.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.push_up_in));
                    stickerTextView.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_out));
                    textModels.add(new TextModel(nextTextId, stickerTextView, text));
                    currentText = textModels.get(id).getText();
                    tempText = textModels.get(id).getStickerTextView();
                    nextTextId++;
                }

                // Tapping a committed text selects it: id comes from the tapped view, so the later
                // toolbar actions and textModels lookups act on that text.
                stickerTextView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ll_bottom.setVisibility(View.VISIBLE);
                        ll_bottom.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.push_up_out));
                        id = v.getId();
                        currentText = textModels.get(id).getText();
                        tempText = textModels.get(id).getStickerTextView();
                    }
                });
            }
        } else if (doneAction.matches("fontdone")) {
            animationBottomBar("", "", "Text");
        } else {
            animationBottomBar("", "", "Text");
        }
    }

    /**
     * Resets the dialog on every open: the slider goes to 30, the edit text to 30 sp and center
     * alignment, the given text is loaded and the cursor is placed at its end. It also sets the
     * textDialogclose and textdialogdone keys, so done commits the text.
     */
    private void openTextDialog(CharSequence current) {
        ll_dialog1.setVisibility(View.VISIBLE);
        ll_dialog1.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.push_up_out));

        seek_text_size.setProgress(30);

        ll_closedialog = (LinearLayout) textDialog.findViewById(R.id.ll_closedialog);
        // The listeners are attached again on every open, and each new one replaces the previous
        // one on the same view.
        ll_closedialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When editing, the main bar stays hidden, because the selected text's bars are
                // still in use.
                if (flagForEdit) {
                    findViewById(R.id.ll_bottom_main).setVisibility(View.GONE);
                } else {
                    findViewById(R.id.ll_bottom_main).setVisibility(View.VISIBLE);
                }
                textDialog.dismiss();


            }
        });

        ll_donedialog = (LinearLayout) textDialog.findViewById(R.id.ll_donedialog);
        ll_donedialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ll_done_Click();
            }
        });


        animationBottomBar("textDialogclose", "textdialogdone", "Text");

        editText = (EditText) textDialog.findViewById(R.id.edittext);
        editText.setTextSize(30);
        editText.requestFocus();
        editText.setGravity(Gravity.CENTER);
        flagForAlign = 1;
        iv_align.setImageResource(R.mipmap.ic_align_center);
        editText.setText(current);
        editText.setSelection(editText.getText().length());
        // A key-down Enter commits like done. A key-down Back only restores the main bar. Both
        // return true, marking the event handled, and every other key is passed on.
        editText.setOnKeyListener(new View.OnKeyListener() {
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if ((event.getAction() == KeyEvent.ACTION_DOWN)
                        && (keyCode == KeyEvent.KEYCODE_ENTER)) {
                    ll_done_Click();

                    return true;
                }
                if ((event.getAction() == KeyEvent.ACTION_DOWN)
                        && (keyCode == KeyEvent.KEYCODE_BACK)) {
                    findViewById(R.id.ll_bottom_main).setVisibility(View.VISIBLE);
                    return true;
                }
                return false;
            }
        });

        textDialog.show();

        // The size is applied after show(). It copies the current window attributes and then sets
        // width and height to MATCH_PARENT so the dialog fills the screen.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        Window window = textDialog.getWindow();
        lp.copyFrom(window.getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);

        tv_text.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.push_up_out));
        save_layout.invalidate();

    }

    /**
     * Hides the control items on every text still in save_layout. Deleted texts keep their model,
     * but findViewById returns null for them, and the instanceof test skips null.
     */
    private void removeBorderText() {
        for (int i = 0; i < textModels.size(); i++) {
            View view = save_layout.findViewById(textModels.get(i).getId());
            if (view instanceof StickerTextView) {
                ((StickerTextView) view).setControlItemsHidden(true);
            }
        }
    }

    /**
     * Writes the bitmap as a JPEG at quality 100 into a folder under the external storage root,
     * creating the folder first if needed. The file name is the current time in yyyyMMdd_HHmmss
     * format with a .jpeg ending.
     */
    private boolean saveImage(Bitmap finalBitmap) {

        File myDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + Globals.Edit_Folder_name);
        myDir.mkdirs();
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String fname = timeStamp + ".jpeg";


        File file = new File(myDir, fname);

        String imgurl = "file://" + Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + Globals.Edit_Folder_name + fname;
        urlForShareImage = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + Globals.Edit_Folder_name + fname;

        Log.d("cache uri=", imgurl);

        try {
            FileOutputStream out = new FileOutputStream(file);
            try {
                // JPEG has no alpha channel, so pixels that were transparent in the capture lose
                // their transparency in the file.
                finalBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                out.flush();
            } finally {
                out.close();
            }
            // The media scan is requested only after the write succeeds. Any failure in the write
            // or the scan is logged and answered with false.
            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                    Uri.parse(imgurl));
            sendBroadcast(intent);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }


    /**
     * Starts a new text from the lltext button. It hides the main bar, closes the pickers and
     * opens an empty dialog in add mode.
     */
    private void selectText() {

        findViewById(R.id.ll_bottom_main).setVisibility(View.GONE);
        colorPicker.setVisibility(View.GONE);
        hlv_font.setVisibility(View.GONE);
        gv_font2.setVisibility(View.GONE);
        ll_drwr.setVisibility(View.GONE);

        flagForEdit = false;
        openTextDialog("");
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK are ignored for both request codes.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {

                case FROM_STICKER:

                    // Creates one StickerView for each entry that AddStickerActivity left in
                    // Glob_Sticker.SelectedSticker, then adds it to the canvas and to mStickers.
                    for (int i = 0; i < Glob_Sticker.SelectedSticker.size(); i++) {

                        final StickerView stickerView = new StickerView(this);
                        stickerId = Glob_Sticker.SelectedSticker.get(i).getStickerId();
                        stickerView.setImageResource(stickerId);
                        stickerView
                                .setOperationListener(new StickerView.OperationListener() {
                                    @Override
                                    public void onDeleteClick() {
                                        // Deleting removes the sticker from both mStickers and
                                        // save_layout, so the stacking list never holds a view
                                        // that is off the canvas.
                                        mStickers.remove(stickerView);
                                        save_layout.removeView(stickerView);
                                    }

                                    @Override
                                    public void onEdit(StickerView stickerView) {
                                        // mCurrentView is not null here, because setCurrentEdit
                                        // sets it when each sticker is added, before any of its
                                        // listeners can fire.
                                        mCurrentView.setInEdit(false);
                                        mCurrentView = stickerView;
                                        mCurrentView.setInEdit(true);

                                    }

                                    @Override
                                    public void onTop(StickerView stickerView) {
                                        // Moves the sticker to the end of mStickers and to the
                                        // top of save_layout. A sticker that is already last is
                                        // left alone.
                                        int position = mStickers.indexOf(stickerView);
                                        if (position == mStickers.size() - 1) {
                                            return;
                                        }
                                        StickerView stickerTemp = (StickerView) mStickers
                                                .remove(position);
                                        // Adding at index size() appends the sticker, so it
                                        // becomes the last and topmost entry in mStickers,
                                        // matching bringToFront on the view.
                                        mStickers.add(mStickers.size(), stickerTemp);
                                        stickerTemp.bringToFront();

                                    }


                                });
                        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER);
                        stickerView.setLayoutParams(new FrameLayout.LayoutParams(200, 200, Gravity.CENTER));
                        // addView with the layoutParams argument applies the MATCH_PARENT params,
                        // which take the place of the 200 by 200 params set on the line before.
                        save_layout.addView(stickerView,
                                layoutParams);
                        mStickers.add(stickerView);
                        // Each new sticker becomes the one in edit mode. After the loop, the last
                        // selected sticker is the editable one, and the text controls are hidden.
                        setCurrentEdit(stickerView);
                        removeBorderText();
                    }
                    break;
                // ShareActivity returned RESULT_OK, so this activity passes RESULT_OK on to its
                // caller and finishes.
                case 11:
                    setResult(RESULT_OK);
                    finish();
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onClick(View v) {

        // Dispatches on the view id. Only iv_save is registered here by setOnClickListener.
        // iv_Back, llsticker and lltext are handled by the same cases when their taps reach this
        // method.
        switch (v.getId()) {


            case R.id.iv_Back:
                finish();
                break;

            case R.id.iv_save:
                // Outside text editing, the image is saved. During text editing, the same button
                // ends editing, clears every selection and brings the save icon back.
                if (!flagForTextNew) {
                    openAnimation();
                    Create_save_image();


                } else {
                    findViewById(R.id.ll_bottom_main).setVisibility(View.VISIBLE);
                    removeBorderText();
                    touchListener.removeBorder();
                    flagForTextNew = false;
                    iv_save.setImageResource(R.mipmap.ic_save);
                    colorPicker.setVisibility(View.GONE);
                    hlv_font.setVisibility(View.GONE);
                    gv_font2.setVisibility(View.GONE);
                    ll_dialog1.setVisibility(View.GONE);
                    ll_drwr.setVisibility(View.GONE);
                    if (!textBarsHidden || id == lastTouchedId) {
                        textBarsHidden = true;
                        ll_bottom.setVisibility(View.GONE);
                        colorPicker.setVisibility(View.GONE);
                        ll_bottom2.setVisibility(View.GONE);
                    }
                }
                break;

            case R.id.llsticker:
                openAnimation();
                // The shared selection list is cleared before the picker opens, so
                // onActivityResult adds only the stickers picked this time.
                Glob_Sticker.SelectedSticker.clear();
                Intent intent = new Intent(ImageEditingActivity.this,
                        AddStickerActivity.class);
                startActivityForResult(intent, FROM_STICKER);
                break;


            case R.id.lltext:
                selectText();
                break;

            default:
                break;
        }
    }


    /**
     * Clears every selection before a capture or before leaving the screen, so edit frames and
     * text controls are hidden when save_layout is drawn.
     */
    private void openAnimation() {
        touchListener.removeBorder();
    }

    /**
     * Builds the interstitial with the placement id from the string resources and starts loading
     * it. When a shown ad is dismissed, the next one is loaded so another save can show one.
     */
    private void loadFBInterstitialAd() {

        interstitialAdFB = new InterstitialAd(this, getResources()
                .getString(R.string.fb_interstitial));


        interstitialAdFB.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                interstitialAdFB.loadAd();
            }

            @Override
            public void onError(Ad ad, AdError adError) {
            }

            @Override
            public void onAdLoaded(Ad ad) {
            }

            @Override
            public void onAdClicked(Ad ad) {
            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }
        });

        interstitialAdFB.loadAd();
    }

    private void showFBInterstitial() {

        // If no ad has loaded yet or loading failed, nothing is shown and saving continues without
        // an ad.
        if (interstitialAdFB != null && interstitialAdFB.isAdLoaded()) {

            interstitialAdFB.show();

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_editing);
        // The ad starts loading before the views are built. bindView then runs before addText,
        // because addText's handlers rely on the fields that bindView sets.
        loadFBInterstitialAd();
        bindView();
        addText();
    }


}
