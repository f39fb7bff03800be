/*
 * Runs the collage editing screen: a strip of 13 layouts swaps collage fragments into a container,
 * while text and image stickers are layered on save_layout, which is captured as a bitmap on save.
 * Text stickers are made through a full-screen dialog and recorded in textModels, whose index
 * equals each text's view id; the static id names the selected text, and the bottom bars, color
 * strip and font lists act on it. bottomDoneAction and bottomCloseAction, set by
 * animationBottomBar, decide what the shared done and close buttons do. Image stickers come back
 * from AddStickerActivity through onActivityResult and live in mStickers. borderTouchHandler is
 * the common deselect path, and saving starts ImageEditingActivity, whose OK result finishes this
 * screen too.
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
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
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

import com.flask.colorpicker.ColorPickerView;
import com.flask.colorpicker.OnColorSelectedListener;
import com.flask.colorpicker.builder.ColorPickerClickListener;
import com.flask.colorpicker.builder.ColorPickerDialogBuilder;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;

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
import pririra.snapfaceeditor.fragment.Collage_1;
import pririra.snapfaceeditor.fragment.Collage_10;
import pririra.snapfaceeditor.fragment.Collage_12;
import pririra.snapfaceeditor.fragment.Collage_13;
import pririra.snapfaceeditor.fragment.Collage_14;
import pririra.snapfaceeditor.fragment.Collage_2;
import pririra.snapfaceeditor.fragment.Collage_3;
import pririra.snapfaceeditor.fragment.Collage_4;
import pririra.snapfaceeditor.fragment.Collage_5;
import pririra.snapfaceeditor.fragment.Collage_6;
import pririra.snapfaceeditor.fragment.Collage_7;
import pririra.snapfaceeditor.fragment.Collage_8;
import pririra.snapfaceeditor.fragment.Collage_9;
import pririra.snapfaceeditor.sticker_text.Glob_Sticker;
import pririra.snapfaceeditor.sticker_text.StickerView;
import pririra.snapfaceeditor.view.HorizontalListView;

/**
 * onClick dispatches the screen's main buttons by view id: back, save, canvas flip, collage,
 * sticker and text.
 */
public class CollageEditingActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Request code for AddStickerActivity; onActivityResult matches it to add the picked stickers,
     * while the editor request uses the literal 11.
     */
    private static final int FROM_STICKER = 12;
    /**
     * Holds the capture of save_layout made by Create_save_image just before ImageEditingActivity
     * starts; being static it outlives this instance, and each save replaces it.
     */
    public static Bitmap finalBitmap = null;
    /**
     * Id of the selected text. It is both the view id of its StickerTextView in save_layout and
     * its index in textModels, so save_layout.findViewById(id) and textModels.get(id) name the
     * same text.
     */
    public static int id;
    /**
     * Text of the selected sticker, used to prefill the dialog when iv_edit is tapped.
     */
    public static CharSequence currentText;
    /**
     * Thumbnail resources for the collage strip; a list position is what loadFragment maps to a
     * fragment.
     */
    private static ArrayList<Integer> collageArraylist;
    /**
     * True while a text is being added or is selected. iv_save reads it: when set, a tap clears
     * the selection instead of saving.
     */
    private static boolean flagForTextNew = false;
    private InterstitialAd mInterstitialAdMob;
    private ImageView iv_save;
    private FrameLayout save_layout;
    private HorizontalListView hlv_Collage;
    private HLCollageAdpter hadpter;
    /**
     * True means the next llflip tap mirrors the canvas with rotationY 180; false means it sets
     * 360.
     */
    private boolean flagForFlip = true;
    /**
     * Position picked in the collage strip; it is 0 at start, so onCreate loads Collage_1.
     */
    int selectedCollage = 0;
    private Typeface type;
    /**
     * Image stickers in stacking order with the top one last; onTop reorders this list and
     * onDeleteClick removes from it.
     */
    private ArrayList<View> mStickers = new ArrayList<>();
    /**
     * The image sticker in edit mode; setCurrentEdit and onEdit turn edit mode off on the old one
     * before turning it on for the new one.
     */
    private StickerView mCurrentView;
    private int stickerId;
    private LinearLayout ll_bottom, ll_bottom2, ll_closedialog;
    private LinearLayout ll_abc, ll_donedialog, ll_drwr;
    /**
     * The text dialog built once in addText; editText is its input, whose text, gravity and size
     * are copied onto the sticker on done.
     */
    Dialog textDialog;
    EditText editText;
    /**
     * Last swatch color applied, used as the start color of the full color dialog.
     */
    int selectedTextColor;
    /**
     * Asset file names of the text fonts, 17 entries; a tap at position i in either font list
     * loads fontFiles[i] with Typeface.createFromAsset.
     */
    String[] fontFiles = {"BLANCH_CONDENSED.otf", "MavenProLight-200.otf", "Sullivan-Regular.otf", "vevey.ttf",
            "font22.ttf", "4.ttf", "font26.ttf", "font27.ttf", "font30.ttf", "font31.otf", "font36.TTF", "font2.ttf", "3.ttf",
            "font9.ttf", "font12.ttf", "font16.TTF", "font20.ttf",};
    ArrayList<String> fontNames;
    private FontAdapter1 fontAdapter1;
    private FontAdapter2 fontAdapter2;
    /**
     * Next id for a new text; it starts at 0 and only grows, so ids follow textModels indexes 0,
     * 1, 2 and so on.
     */
    int nextTextId = 0;
    /**
     * One TextModel per text ever added, at the index equal to its id. Deleting a text removes its
     * view but keeps its entry, so later indexes stay aligned with their ids.
     */
    ArrayList<TextModel> textModels = new ArrayList<TextModel>();
    ArrayList<ColorModel> colorModels = new ArrayList<ColorModel>();
    private ColorAdapter colorAdapter;
    private HorizontalListView colorPicker, hlv_font;
    private GridView gv_font2;
    /**
     * flagforText and flagForBG choose what a swatch tap paints: the selected text's color or its
     * view background. The iv_text_color and iv_text_bg handlers set one and clear the other.
     */
    private boolean flagforText = false;
    private boolean flagForBG = false;
    private boolean flagForEdit = false;
    /**
     * Set after a swatch is applied in text mode (flagForColorPicker1) or background mode
     * (flagForColorPicker2); while one is set, a repeat tap on the same swatch opens the full
     * color dialog for the current mode.
     */
    private boolean flagForColorPicker1 = false;
    private boolean flagForColorPicker2 = false;
    /**
     * Direction of the next ll_drwr tap: true closes the font grid, false opens it.
     */
    private boolean flagForDrwr = true;
    private boolean flagForFlipText = true;
    /**
     * The StickerTextView that color and font taps change; it is re-read from textModels whenever
     * a text is selected, added or edited.
     */
    private StickerTextView tempText;
    StickerTextView newStickerText;
    private TextView tv_text;

    /**
     * Called when a text sticker is touched: clears other selections, loads the text at the static
     * id into currentText and tempText, hides the main bar and shows the text bars. Exceptions
     * inside are caught and dropped, so a failed lookup leaves the screen as far as it got.
     */
    StickerView2.OnTouchSticker touchStickerListener = new StickerView2.OnTouchSticker() {
        @Override
        public void onTouchedSticker() {
            try {
                // Deselects any image sticker and closes the color and font panels before this
                // text takes the selection.
                borderTouchHandler.removeBorder();
                CollageEditingActivity.flagForTextNew = true;
                currentText = textModels.get(id).getText();
                tempText = textModels.get(id).getStickerTextView();
                findViewById(R.id.ll_bottom_main).setVisibility(View.GONE);
                // The bars slide in only when they were hidden (textBarsHidden) or when a
                // different text than last time is touched. Repeated touches on the same text
                // don't replay the animation.
                if (textBarsHidden || id != lastTouchedId) {
                    textBarsHidden = false;
                    lastTouchedId = id;
                    ll_bottom2.setVisibility(View.VISIBLE);
                    ll_bottom.setVisibility(View.VISIBLE);
                    ll_bottom.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.push_up_out));
                    ll_bottom2.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.push_up_out));
                }
                // Hides the control items of every text sticker, this one included.
                removeBorderText();
            } catch (Exception e) {
            }
        }
    };

    /**
     * True while ll_bottom and ll_bottom2 are hidden; it starts true since no text is selected.
     */
    private boolean textBarsHidden = true;
    /**
     * Id of the text whose touch last showed the text bars.
     */
    private int lastTouchedId;
    /**
     * Swatch position applied last in the color strip, compared with the next tap to detect a
     * repeat on the same swatch.
     */
    int selectedColorPosition = 0;

    /**
     * Actions the shared ll_done and ll_close buttons perform next, plus the bar title; these are
     * set only through animationBottomBar, and an empty action means the bar is idle.
     */
    String bottomDoneAction = "";
    String bottomCloseAction = "";
    String bottomTitle = "";
    /**
     * Text alignment in the dialog: 0 left, 1 center, 2 right; openTextDialog resets it to 1.
     */
    private int flagForAlign = 1;
    private SeekBar seek_text_size;


    /**
     * Rebuilds the static thumbnail list with 13 entries, thum1 to thum13. Positions 0 to 12 here
     * are the positions loadFragment maps to fragments, so adding or reordering an entry needs the
     * matching branch there.
     */
    public static void CollageListIcon_1() {
        collageArraylist = new ArrayList<>();
        collageArraylist.add(R.mipmap.thum1);
        collageArraylist.add(R.mipmap.thum2);
        collageArraylist.add(R.mipmap.thum3);
        collageArraylist.add(R.mipmap.thum4);
        collageArraylist.add(R.mipmap.thum5);
        collageArraylist.add(R.mipmap.thum6);
        collageArraylist.add(R.mipmap.thum7);
        collageArraylist.add(R.mipmap.thum8);
        collageArraylist.add(R.mipmap.thum9);
        collageArraylist.add(R.mipmap.thum10);
        collageArraylist.add(R.mipmap.thum11);
        collageArraylist.add(R.mipmap.thum12);
        collageArraylist.add(R.mipmap.thum13);
    }

    /**
     * Renders save_layout into finalBitmap, opens ImageEditingActivity with request code 11, then
     * shows the interstitial if one has loaded. An OK result from that screen makes
     * onActivityResult finish this one as well.
     */
    private void Create_save_image() {
        finalBitmap = getMainFrameBitmap(save_layout);

        final Intent i = new Intent(CollageEditingActivity.this, ImageEditingActivity.class);
        startActivityForResult(i, 11);
        showAdmobInterstitial();
    }

    /**
     * Builds the text tools: 17 color swatches, the font strip and grid, the text dialog with its
     * size and alignment controls, and the click handlers of the text bars and of the shared done
     * and close buttons. It assigns colorPicker, hlv_font, gv_font2, ll_dialog1 and ll_drwr, which
     * borderTouchHandler uses, so it must run before any deselect.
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
        // Swatch 0 carries an icon drawable; swatches 1 to 16 pass the same resource integer as
        // both values. The position in this list is the position the color strip reports on a tap.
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
        // Display names for the fonts, passed with fontFiles to both font adapters.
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
        // One dialog instance is built here and reused for every add and edit; openTextDialog
        // refreshes its contents each time.
        textDialog = new Dialog(this);
        textDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        textDialog.setContentView(R.layout.dialog);
        // A transparent window background so only the dialog layout's own drawing shows.
        textDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        iv_align = (ImageView) textDialog.findViewById(R.id.iv_align);
        iv_align.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap moves one step in the cycle center, right, left, center, and sets the
                // icon and the EditText gravity to match. Example: from 1 (center) a tap stores 2
                // and applies Gravity.RIGHT.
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
        // Progress 30 matches the 30 sp that openTextDialog gives the EditText.
        seek_text_size.setProgress(30);
        seek_text_size.setMax(100);
        seek_text_size.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                // Progress 0 to 15 is shown as 16 sp and anything higher as its own value: 10
                // gives 16, 42 gives 42. ll_done_Click applies the same floor before copying the
                // progress to the sticker.
                int textSize;
                if (i <= 15) {
                    textSize = 16;
                } else {
                    textSize = i;
                }
                editText.setTextSize(textSize);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        colorAdapter = new ColorAdapter(CollageEditingActivity.this, colorModels);
        colorPicker.setAdapter(colorAdapter);
        colorPicker.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int i, long l) {
                // The highlight moves to the tapped swatch before the code decides whether to
                // apply it or open the dialog.
                colorAdapter.setSelectedPosition(i);
                colorAdapter.notifyDataSetChanged();
                // a second tap on the already applied color opens the full color picker
                if (!flagForColorPicker1 && !flagForColorPicker2 || i != selectedColorPosition) {
                    // Paints the swatch color onto tempText in text mode, or onto the background
                    // of the view with the selected id in background mode, then stores the swatch
                    // position and sets the mode's flag so the next tap on it opens the dialog.
                    if (flagforText) {
                        selectedTextColor = colorModels.get(i).getTextColor();
                        tempText.setTextColor(selectedTextColor);
                        flagForColorPicker1 = true;
                        selectedColorPosition = i;
                    } else if (flagForBG) {
                        selectedTextColor = colorModels.get(i).getTextColor();
                        save_layout.findViewById(id).setBackgroundColor(selectedTextColor);
                        flagForColorPicker2 = true;
                        selectedColorPosition = i;
                    }
                } else if (flagforText && i == selectedColorPosition) {
                    // The dialog starts from selectedTextColor, the swatch just applied, and on OK
                    // paints the chosen color straight onto tempText without changing
                    // selectedTextColor or the swatch highlight.
                    ColorPickerDialogBuilder
                            .with(CollageEditingActivity.this)
                            .setTitle("Choose color")
                            .initialColor(selectedTextColor)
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
                                    tempText.setTextColor(selectedColor);
                                }
                            })
                            .setNegativeButton("cancel", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            })
                            .build()
                            .show();
                    // Clearing the flag makes the next tap on this swatch apply the swatch color
                    // again instead of reopening the dialog. Example: taps on swatch 3 paint, open
                    // the dialog, then paint again.
                    flagForColorPicker1 = false;
                } else if (flagForBG && i == selectedColorPosition) {
                    // Same dialog for background mode; OK sets the background of the view whose id
                    // is the selected id.
                    ColorPickerDialogBuilder
                            .with(CollageEditingActivity.this)
                            .setTitle("Choose color")
                            .initialColor(selectedTextColor)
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
                                    save_layout.findViewById(id).setBackgroundColor(selectedColor);
                                }
                            })
                            .setNegativeButton("cancel", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            })
                            .build()
                            .show();
                    // Cleared for the same reason as flagForColorPicker1 in text mode.
                    flagForColorPicker2 = false;
                }
            }
        });
        fontAdapter1 = new FontAdapter1(this, fontFiles, fontNames);
        hlv_font.setAdapter(fontAdapter1);
        hlv_font.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int i, long id) {
                fontAdapter1.setSelectedPosition(i);
                fontAdapter1.notifyDataSetChanged();
                // The tapped position indexes fontFiles directly, so the adapter's order must
                // follow fontFiles; a new Typeface is created from assets on every tap.
                type = Typeface.createFromAsset(getAssets(), fontFiles[i]);
                tempText.setTypeface(type);
            }
        });
        // The grid shows the same fonts in more room; a pick there applies the font and closes the
        // grid.
        fontAdapter2 = new FontAdapter2(this, fontFiles, fontNames);
        gv_font2.setAdapter(fontAdapter2);
        gv_font2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int i, long id) {
                fontAdapter2.setSelectedPosition(i);
                fontAdapter2.notifyDataSetChanged();
                type = Typeface.createFromAsset(getAssets(), fontFiles[i]);
                tempText.setTypeface(type);
                flagForDrwr = false;
                gv_font2.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.push_up_in));
                ll_drwr.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.push_up_in));
                // The grid goes GONE 300 ms later so the push_up_in animation can play before it
                // leaves the layout; the ll_drwr toggle uses the same delay.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        gv_font2.setVisibility(View.GONE);
                    }
                }, 300);
            }
        });
        ll_drwr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides every panel, then shows the drawer handle and the font strip, so only the
                // grid's state depends on flagForDrwr.
                colorPicker.setVisibility(View.GONE);
                hlv_font.setVisibility(View.GONE);
                gv_font2.setVisibility(View.GONE);
                ll_dialog1.setVisibility(View.GONE);
                ll_drwr.setVisibility(View.VISIBLE);
                hlv_font.setVisibility(View.VISIBLE);
                // Closing path: the grid stays visible for 300 ms while push_up_in plays, then
                // goes GONE; the else path shows it with push_up_out. Each tap flips flagForDrwr.
                if (flagForDrwr) {
                    flagForDrwr = false;
                    gv_font2.setVisibility(View.VISIBLE);
                    gv_font2.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.push_up_in));
                    ll_drwr.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.push_up_in));
                    new Handler().postDelayed(new Runnable() {
                        @Override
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
        findViewById(R.id.iv_font).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Switches the bars to font mode: the shared done and close buttons now carry
                // fontdone and fontclose, and the strip, grid and handle slide in together.
                colorPicker.setVisibility(View.GONE);
                ll_dialog1.setVisibility(View.GONE);
                animationBottomBar("fontclose", "fontdone", "Font");
                fontAdapter1.notifyDataSetChanged();
                fontAdapter2.notifyDataSetChanged();
                // Refreshes currentText from the selected text before its font changes.
                currentText = textModels.get(id).getText();
                hlv_font.setVisibility(View.VISIBLE);
                gv_font2.setVisibility(View.VISIBLE);
                ll_drwr.setVisibility(View.VISIBLE);
                hlv_font.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.push_up_out));
                gv_font2.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.push_up_out));
                ll_drwr.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.push_up_out));
            }
        });
        findViewById(R.id.btndelete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the view leaves save_layout; its TextModel stays in textModels, so the ids
                // of later texts still match their indexes.
                View view = save_layout.findViewById(id);
                colorPicker.setVisibility(View.GONE);
                hlv_font.setVisibility(View.GONE);
                gv_font2.setVisibility(View.GONE);
                ll_drwr.setVisibility(View.GONE);
                save_layout.removeView(view);
                removeBorderText();
                // Hides the text bars and marks them hidden; the main bar comes back below since
                // nothing is selected any more.
                if (!textBarsHidden || id == lastTouchedId) {
                    textBarsHidden = true;
                    ll_bottom.setVisibility(View.GONE);
                    colorPicker.setVisibility(View.GONE);
                    ll_bottom2.setVisibility(View.GONE);
                }
                ll_dialog1.setVisibility(View.GONE);
                CollageEditingActivity.flagForTextNew = false;
                findViewById(R.id.ll_bottom_main).setVisibility(View.VISIBLE);
            }
        });
        findViewById(R.id.iv_add_text).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes every panel and opens an empty dialog; flagForEdit false makes
                // ll_done_Click add a new sticker rather than change the selected one.
                colorPicker.setVisibility(View.GONE);
                hlv_font.setVisibility(View.GONE);
                gv_font2.setVisibility(View.GONE);
                ll_dialog1.setVisibility(View.GONE);
                ll_drwr.setVisibility(View.GONE);
                flagForEdit = false;
                openTextDialog("");
            }
        });
        findViewById(R.id.iv_text_color).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                colorPicker.setVisibility(View.GONE);
                hlv_font.setVisibility(View.GONE);
                gv_font2.setVisibility(View.GONE);
                ll_dialog1.setVisibility(View.GONE);
                ll_drwr.setVisibility(View.GONE);
                // Enters text color mode; tempText is re-read for the selected id so swatch taps
                // paint that text.
                colorAdapter.notifyDataSetChanged();
                animationBottomBar("Colorclose", "Colordone", "Color");
                flagforText = true;
                flagForBG = false;
                tempText = textModels.get(id).getStickerTextView();
                colorPicker.setVisibility(View.VISIBLE);
                colorPicker.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.push_up_out));
            }
        });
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
                // Background mode changes the view found by the selected id at tap time, so
                // tempText is not refreshed here.
                flagForBG = true;
                flagforText = false;
                colorPicker.setVisibility(View.VISIBLE);
                colorPicker.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.push_up_out));
            }
        });
        findViewById(R.id.iv_front).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                View view = save_layout.findViewById(id);
                colorPicker.setVisibility(View.GONE);
                hlv_font.setVisibility(View.GONE);
                gv_font2.setVisibility(View.GONE);
                ll_dialog1.setVisibility(View.GONE);
                ll_drwr.setVisibility(View.GONE);
                // bringToFront moves the view to the end of save_layout's children, so it draws
                // above the other texts and stickers.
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
                // Negating scaleX toggles each view on its own: 1 becomes -1 and back.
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

                // One flag for all texts: each tap flips or restores the selected view through
                // scaleY -1 or 1.
                if (flagForFlipText) {
                    flagForFlipText = false;
                    view.setScaleY(-1);
                } else {
                    flagForFlipText = true;
                    view.setScaleY(1);
                }
            }
        });
        findViewById(R.id.iv_edit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                colorPicker.setVisibility(View.GONE);
                hlv_font.setVisibility(View.GONE);
                gv_font2.setVisibility(View.GONE);
                ll_dialog1.setVisibility(View.GONE);
                ll_drwr.setVisibility(View.GONE);
                // Edit mode: the dialog opens with currentText, and ll_done_Click writes the
                // result back into the selected sticker instead of adding one.
                flagForEdit = true;
                openTextDialog(currentText);
            }
        });
        findViewById(R.id.ll_done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                colorPicker.setVisibility(View.GONE);
                hlv_font.setVisibility(View.GONE);
                gv_font2.setVisibility(View.GONE);
                ll_drwr.setVisibility(View.GONE);
                // The shared done button acts on whatever bottomDoneAction holds; see
                // ll_done_Click.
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
                // matches treats its argument as a regular expression, but these literals hold
                // only letters, so each check is a full equality test. The dialog close also ends
                // edit mode and hides the dialog panel; every other action just returns the bar to
                // the idle Text title.
                if (bottomCloseAction.matches("textDialogclose")) {
                    flagForEdit = false;
                    animationBottomBar("", "", "Text");
                    ll_dialog1.setVisibility(View.GONE);
                    ll_dialog1.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.push_up_in));
                } else if (bottomCloseAction.matches("fontclose")) {
                    animationBottomBar("", "", "Text");
                } else {
                    animationBottomBar("", "", "Text");
                }
            }
        });
    }

    /**
     * Stores the pending done and close actions and the title, replays the title animation, and
     * shows iv_close and iv_done only when a close action is set. Passing empty strings returns
     * the bar to its idle state, which the done and close handlers do after each action.
     */
    private void animationBottomBar(String close, String done, String title) {
        bottomCloseAction = close;
        bottomDoneAction = done;
        bottomTitle = title;
        tv_text.setText(bottomTitle);
        tv_text.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.push_up_out));
        if (bottomCloseAction.matches("")) {
            findViewById(R.id.iv_close).setVisibility(View.INVISIBLE);
            findViewById(R.id.iv_done).setVisibility(View.INVISIBLE);
        } else {
            findViewById(R.id.iv_close).setVisibility(View.VISIBLE);
            findViewById(R.id.iv_done).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Finds the canvas and the collage strip, makes a tap on empty canvas clear every selection,
     * wires iv_save and fills the strip.
     */
    private void bindView() {
        ll_abc = (LinearLayout) findViewById(R.id.ll_abc);
        save_layout = (FrameLayout) findViewById(R.id.save_layout);
        save_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empty-canvas tap: the same deselect as borderTouchHandler, plus bringing back
                // the main bar and clearing flagForTextNew so the next save tap captures.
                borderTouchHandler.removeBorder();
                findViewById(R.id.ll_bottom_main).setVisibility(View.VISIBLE);
                removeBorderText();
                CollageEditingActivity.flagForTextNew = false;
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

        hlv_Collage = (HorizontalListView) findViewById(R.id.hlv_Collage);
        iv_save = (ImageView) findViewById(R.id.iv_save);
        iv_save.setOnClickListener(this);

        callCollage1();
    }

    /**
     * Fills the strip from CollageListIcon_1; a tap highlights the thumbnail and swaps in the
     * matching collage fragment.
     */
    private void callCollage1() {
        CollageListIcon_1();
        hadpter = new HLCollageAdpter(this, collageArraylist);
        hlv_Collage.setAdapter(hadpter);
        hlv_Collage.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                hadpter.background(position);
                hadpter.notifyDataSetChanged();
                selectedCollage = position;
                loadFragment();
            }
        });
    }

    /**
     * Draws the view into a new ARGB_8888 bitmap of the same size at 4 bytes a pixel, so a 1080 by
     * 1080 canvas takes 4,665,600 bytes. The view must have been laid out, since a zero width or
     * height makes createBitmap throw.
     */
    private Bitmap getMainFrameBitmap(View v) {
        Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        v.draw(c);
        return b;

    }

    /**
     * Commits or closes whatever the bottom bar is doing, chosen by bottomDoneAction. With an
     * empty text the toast is shown and the dialog stays open. With flagForEdit set, the selected
     * text's sticker is updated; otherwise a new sticker is added.
     */
    private void ll_done_Click() {
        // Only the text dialog's done action does work here; fontdone and any other action just
        // reset the bar to idle.
        if (bottomDoneAction.matches("textdialogdone")) {

            if (editText.getText().toString().equals("")) {
                Toast.makeText(CollageEditingActivity.this, "add text first", Toast.LENGTH_SHORT).show();
            } else {
                animationBottomBar("", "", "Text");
                CollageEditingActivity.flagForTextNew = true;
                textDialog.dismiss();
                borderTouchHandler.removeBorder();
                ll_dialog1.setVisibility(View.GONE);
                ll_dialog1.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.push_up_in));
                // The text is read after the emptiness check and goes both into the sticker and
                // into its TextModel.
                String stringText = editText.getText().toString();
                if (flagForEdit) {
                    flagForEdit = false;
                    // Edit path: reuses the selected sticker view, sizes it to the EditText's
                    // current size, and replaces its TextModel at the same index with the new
                    // text; the text color goes back to white.
                    newStickerText = textModels.get(id).getStickerTextView();
                    newStickerText.setLayoutParams(new FrameLayout.LayoutParams(editText.getWidth(), editText.getHeight(), Gravity.CENTER));
                    newStickerText.setText(stringText);
                    newStickerText.setGravity(editText.getGravity());
                    // Progress 15 or below is raised to 16 on the seek bar itself before it is
                    // copied, matching the floor the dialog showed: a progress of 8 becomes 16.
                    if (seek_text_size.getProgress() <= 15) {
                        seek_text_size.setProgress(16);
                    }
                    newStickerText.setTextSize1(seek_text_size.getProgress());
                    newStickerText.setTextColor(Color.WHITE);
                    ll_bottom.setVisibility(View.VISIBLE);
                    ll_bottom2.setVisibility(View.VISIBLE);
                    ll_bottom.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.push_up_out));
                    ll_bottom2.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.push_up_out));
                    textModels.set(id, new TextModel(id, newStickerText, stringText));
                    currentText = textModels.get(id).getText();
                    tempText = textModels.get(id).getStickerTextView();
                } else {
                    // New-text path: the sticker gets nextTextId as its view id and becomes the
                    // selection. Example: with texts 0 and 1 already added, this one gets id 2,
                    // lands at index 2 in textModels, and nextTextId becomes 3.
                    removeBorderText();
                    newStickerText = new StickerTextView(getApplicationContext(), touchStickerListener);
                    newStickerText.setLayoutParams(new FrameLayout.LayoutParams(editText.getWidth(), editText.getHeight(), Gravity.CENTER));
                    newStickerText.setText(stringText);
                    newStickerText.setGravity(editText.getGravity());
                    if (seek_text_size.getProgress() <= 15) {
                        seek_text_size.setProgress(16);
                    }
                    newStickerText.setTextSize1(seek_text_size.getProgress());
                    newStickerText.setTextColor(Color.WHITE);
                    newStickerText.setId(nextTextId);
                    id = nextTextId;
                    // Added after save_layout's existing children, so it draws on top of them.
                    save_layout.addView(newStickerText);
                    ll_bottom.setVisibility(View.VISIBLE);
                    ll_bottom2.setVisibility(View.VISIBLE);
                    ll_bottom.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.push_up_in));
                    ll_bottom2.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.push_up_in));
                    newStickerText.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_out));

                    textModels.add(new TextModel(nextTextId, newStickerText, stringText));
                    currentText = textModels.get(id).getText();
                    tempText = textModels.get(id).getStickerTextView();
                    nextTextId++;
                }
                // A tap on a sticker makes its view id the selection and reloads currentText and
                // tempText from the matching TextModel, relying on view id and index being equal.
                newStickerText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ll_bottom.setVisibility(View.VISIBLE);
                        ll_bottom.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.push_up_out));
                        id = v.getId();
                        currentText = textModels.get(v.getId()).getText();
                        tempText = textModels.get(id).getStickerTextView();
                    }
                });
            }
        } else if (bottomDoneAction.matches("fontdone")) {
            animationBottomBar("", "", "Text");
        } else {
            animationBottomBar("", "", "Text");
        }

    }

    /**
     * Requests a new interstitial; it runs at start and again after each ad is closed, so an ad
     * can be ready for the next save.
     */
    private void loadAdmobAd() {
        AdRequest adRequest = new AdRequest.Builder().build();
        mInterstitialAdMob.loadAd(adRequest);
    }

    /**
     * Replaces the contents of R.id.container with the fragment for selectedCollage, tagged by
     * class name. Strip order does not follow fragment numbers: positions 0 and 1 give Collage_1
     * and Collage_2, 2 and 3 give Collage_12 and Collage_13, 4 to 9 give Collage_5 to Collage_10,
     * 10 and 11 give Collage_3 and Collage_4, and 12 gives Collage_14. Any other position, or an
     * API level below Honeycomb, loads nothing.
     */
    private void loadFragment() {
        if (selectedCollage == 0) {
            // Asks the runtime to collect garbage before the new fragment builds its views; both
            // calls are only requests.
            System.gc();
            Runtime.getRuntime().gc();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                getFragmentManager().beginTransaction().replace(R.id.container, new Collage_1(), "Collage_1").commit();
            }
        } else if (selectedCollage == 1) {
            System.gc();
            Runtime.getRuntime().gc();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                getFragmentManager().beginTransaction().replace(R.id.container, new Collage_2(), "Collage_2").commit();
            }
        } else if (selectedCollage == 2) {
            System.gc();
            Runtime.getRuntime().gc();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                getFragmentManager().beginTransaction().replace(R.id.container, new Collage_12(), "Collage_12").commit();
            }
        } else if (selectedCollage == 3) {
            System.gc();
            Runtime.getRuntime().gc();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                getFragmentManager().beginTransaction().replace(R.id.container, new Collage_13(), "Collage_13").commit();
            }
        } else if (selectedCollage == 4) {
            System.gc();
            Runtime.getRuntime().gc();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                getFragmentManager().beginTransaction().replace(R.id.container, new Collage_5(), "Collage_5").commit();
            }
        } else if (selectedCollage == 5) {
            System.gc();
            Runtime.getRuntime().gc();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                getFragmentManager().beginTransaction().replace(R.id.container, new Collage_6(), "Collage_6").commit();
            }
        } else if (selectedCollage == 6) {
            System.gc();
            Runtime.getRuntime().gc();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                getFragmentManager().beginTransaction().replace(R.id.container, new Collage_7(), "Collage_7").commit();
            }
        } else if (selectedCollage == 7) {
            System.gc();
            Runtime.getRuntime().gc();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                getFragmentManager().beginTransaction().replace(R.id.container, new Collage_8(), "Collage_8").commit();
            }
        } else if (selectedCollage == 8) {
            System.gc();
            Runtime.getRuntime().gc();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                getFragmentManager().beginTransaction().replace(R.id.container, new Collage_9(), "Collage_9").commit();
            }
        } else if (selectedCollage == 9) {
            System.gc();
            Runtime.getRuntime().gc();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                getFragmentManager().beginTransaction().replace(R.id.container, new Collage_10(), "Collage_10").commit();
            }
        } else if (selectedCollage == 10) {
            System.gc();
            Runtime.getRuntime().gc();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                getFragmentManager().beginTransaction().replace(R.id.container, new Collage_3(), "Collage_3").commit();
            }
        } else if (selectedCollage == 11) {
            System.gc();
            Runtime.getRuntime().gc();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                getFragmentManager().beginTransaction().replace(R.id.container, new Collage_4(), "Collage_4").commit();
            }
        } else if (selectedCollage == 12) {
            System.gc();
            Runtime.getRuntime().gc();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                getFragmentManager().beginTransaction().replace(R.id.container, new Collage_14(), "Collage_14").commit();
            }
        }
    }

    /**
     * Clears all selections, then plays anim_bottom on ll_abc; llflip, llcollage and llsticker
     * call it before their own action.
     */
    private void openAnimation() {
        borderTouchHandler.removeBorder();
        ll_abc.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.anim_bottom));
    }

    /**
     * Shows the text dialog full screen and prepares it for one add or edit: size 30, centered,
     * the given text with the cursor at its end. It sets the bar to textDialogclose and
     * textdialogdone so the shared done and close buttons also act on the dialog. The close and
     * done listeners are set again on each call, replacing the earlier ones.
     */
    private void openTextDialog(CharSequence charSequence) {
        ll_dialog1.setVisibility(View.VISIBLE);
        ll_dialog1.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.push_up_out));
        seek_text_size.setProgress(30);
        ll_closedialog = (LinearLayout) textDialog.findViewById(R.id.ll_closedialog);
        ll_closedialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing without saving: in edit mode the selected text keeps its bars, so the
                // main bar stays hidden; otherwise the main bar returns.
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
            public void onClick(View view) {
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
        // An empty string for a new text, currentText for an edit; setSelection puts the cursor
        // after the last character.
        editText.setText(charSequence);
        editText.setSelection(editText.getText().length());
        editText.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                boolean flag = false;
                // Enter on key-down commits like the done button and Back shows the main bar; both
                // return true so the key is consumed, while other keys go on to the EditText.
                if ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_ENTER)) {
                    ll_done_Click();
                    flag = true;
                } else if ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_BACK)) {
                    findViewById(R.id.ll_bottom_main).setVisibility(View.VISIBLE);
                    flag = true;
                }
                return flag;
            }
        });
        // The size is set after show: the attributes are copied from the live window and widened
        // to MATCH_PARENT on both axes.
        textDialog.show();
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
     * Hides the control items of every text still in save_layout. Deleted texts keep their
     * TextModel, but findViewById returns null for them and null fails instanceof, so they are
     * skipped.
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
     * Entry from the lltext button: hides the main bar and panels and opens an empty dialog for a
     * new text.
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

    /**
     * Moves edit mode from the previous image sticker to the given one; the argument must not be
     * null.
     */
    private void setCurrentEdit(StickerView mCurrentView) {
        if (this.mCurrentView != null) {
            this.mCurrentView.setInEdit(false);
        }
        this.mCurrentView = mCurrentView;
        mCurrentView.setInEdit(true);
    }

    /**
     * Builds the interstitial with the ad unit from R.string.admob_inter; its listener reloads
     * after each close, and the caller must load it before it can show.
     */
    private InterstitialAd createAdmobInterstitial() {

        InterstitialAd interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.admob_inter));

        interstitialAd.setAdListener(new AdListener() {

            @Override
            public void onAdClosed() {
                loadAdmobAd();
            }

            @Override
            public void onAdLoaded() {
            }

            @Override
            public void onAdOpened() {
            }
        });

        return interstitialAd;
    }

    /**
     * Shows the ad only when one has finished loading; otherwise the save goes on without it.
     */
    private void showAdmobInterstitial() {
        if (mInterstitialAdMob != null && mInterstitialAdMob.isLoaded())
            mInterstitialAdMob.show();
    }

    /**
     * Request 11 with OK means the editor finished, so this screen returns OK and finishes too.
     * FROM_STICKER with OK adds one StickerView per entry in Glob_Sticker.SelectedSticker, each
     * joining mStickers and taking edit mode in turn, so the last one ends selected. Other results
     * are ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 11:
                    setResult(RESULT_OK);
                    finish();
                    break;
                case FROM_STICKER:
                    // SelectedSticker is cleared before AddStickerActivity starts, so this list
                    // holds only the picks from that visit.
                    for (int i = 0; i < Glob_Sticker.SelectedSticker.size(); i++) {
                        final StickerView stickerView = new StickerView(this);
                        stickerId = Glob_Sticker.SelectedSticker.get(i).getStickerId();
                        stickerView.setImageResource(stickerId);

                        stickerView.setOperationListener(new StickerView.OperationListener() {
                            @Override
                            public void onDeleteClick() {
                                mStickers.remove(stickerView);
                                save_layout.removeView(stickerView);
                            }

                            @Override
                            public void onEdit(StickerView stickerView) {
                                // mCurrentView is already set here, since setCurrentEdit ran when
                                // each sticker was added.
                                mCurrentView.setInEdit(false);
                                mCurrentView = stickerView;
                                mCurrentView.setInEdit(true);
                            }

                            @Override
                            public void onTop(StickerView stickerView) {
                                // Moves the sticker to the end of mStickers and to the top of
                                // save_layout; if it is already last, nothing changes.
                                int position = mStickers.indexOf(stickerView);
                                if (position == mStickers.size() - 1) {
                                    return;
                                }
                                // Example: with mStickers A, B, C and onTop(A), A is removed from
                                // index 0 and appended, giving B, C, A, and bringToFront draws it
                                // above every other child.
                                StickerView stickerTemp = (StickerView) mStickers.remove(position);
                                mStickers.add(mStickers.size(), stickerTemp);
                                stickerTemp.bringToFront();
                            }
                        });
                        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                                FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER);
                        stickerView.setLayoutParams(new FrameLayout.LayoutParams(200, 200, Gravity.CENTER));
                        save_layout.addView(stickerView, lp);
                        mStickers.add(stickerView);
                        // The new sticker takes edit mode and all text controls are hidden, so
                        // only it shows handles.
                        setCurrentEdit(stickerView);
                        removeBorderText();
                    }
                    break;
            }
        }
    }

    private LinearLayout ll_dialog1;
    private ImageView iv_align;

    @Override
    public void onClick(View v) {
        // Ids not listed here are ignored.
        switch (v.getId()) {
            case R.id.iv_Back:
                finish();
                break;
            case R.id.iv_save:
                // With no text active the tap saves. With a text active it only clears the
                // selection and flagForTextNew, so a second tap is needed: right after adding a
                // text, the first tap hides its controls and the second creates the bitmap.
                if (!flagForTextNew) {
                    Create_save_image();
                } else {
                    findViewById(R.id.ll_bottom_main).setVisibility(View.VISIBLE);
                    removeBorderText();
                    borderTouchHandler.removeBorder();
                    CollageEditingActivity.flagForTextNew = false;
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
            case R.id.llflip:
                openAnimation();
                // Mirrors the whole canvas: 180 shows it flipped and 360 is the same as no
                // rotation; each tap alternates.
                if (flagForFlip) {
                    save_layout.setRotationY(180);
                    flagForFlip = false;
                } else {
                    save_layout.setRotationY(360);
                    flagForFlip = true;
                }
                break;
            case R.id.llcollage:
                openAnimation();
                break;
            case R.id.llsticker:
                openAnimation();
                // Cleared before picking so onActivityResult adds only the new picks.
                Glob_Sticker.SelectedSticker.clear();
                startActivityForResult(new Intent(CollageEditingActivity.this, AddStickerActivity.class), FROM_STICKER);
                break;
            case R.id.lltext:
                selectText();
                break;
        }
    }

    /**
     * Common deselect: ends image sticker edit, hides every text's controls and all text panels,
     * and hides the text bars. Text sticker touches, the empty-canvas tap, done, save and
     * openAnimation call it.
     */
    OnTouch borderTouchHandler = new OnTouch() {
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
            // The bars are hidden when they are up, or when the selected id is the one that last
            // showed them; either way textBarsHidden is true afterwards.
            if (!textBarsHidden || id == lastTouchedId) {
                textBarsHidden = true;
                ll_bottom.setVisibility(View.GONE);
                colorPicker.setVisibility(View.GONE);
                ll_bottom2.setVisibility(View.GONE);
            }
        }
    };

    /**
     * Order matters: the ad starts loading first, bindView finds the canvas and strip,
     * loadFragment shows Collage_1 since selectedCollage is 0, and addText builds the text tools
     * that the deselect handler needs.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_collage_editing);
        mInterstitialAdMob = createAdmobInterstitial();
        loadAdmobAd();
        bindView();
        loadFragment();
        addText();
    }

}
