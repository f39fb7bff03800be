/*
 * Builds a mirrored photo collage: one interactive main view shows the picture in one pane, and up
 * to five ImageViews show copies of the bitmap it reports, each flipped or rotated to suit the
 * chosen LayoutType. A caller supplies the picture with setPictureImageBitmap(Bitmap) and then
 * calls setMirrorStyle with the view size. That call places the panes through layoutCompose, sets
 * the main view's mirror flags and reloads the picture. Whenever the main view reports a moved
 * bitmap through its move listener, setMirrorImageBitmap recycles the previous copy and redraws
 * each pane the layout uses, with that pane's matrix. Drags and pinches on a mirror pane become
 * translations and zooms on the main view, with the sign of each axis flipped where that pane is
 * mirrored. For the THREE_ layouts, setShapeMask loads a shape image from the assets into the mask
 * view.
 */
package pririra.snapfaceeditor.mirror;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;

import java.io.IOException;
import java.io.InputStream;

import pririra.snapfaceeditor.R;

import static pririra.snapfaceeditor.mirror.MirrorView.LayoutType.*;

/**
 * Holds the inflated children and the state shared by every pane's touch listener. touchMode,
 * lastTouchPoint and lastSpacing are fields of this view, so a gesture that starts on one pane and
 * a later one on another pane read the same values.
 */
public class MirrorView extends FrameLayout {

    /**
     * Told focused = true on each touch event on a mirror pane and on each click on the main view;
     * the shown code never passes false. May stay null.
     */
    public OnfocusChangedListener mFocusListener;

    public interface OnfocusChangedListener{
    	public void onFocusChange(boolean focused);
    }

    /**
     * Notified from onSizeChanged with the new and old sizes, once set through setSizeChanged.
     */
    public interface OnSizeChanged{
    	public void onSizeChanged(int w, int h, int oldw, int oldh);
    }

    public interface OnShapeFinishedListener{
    	public void onXorImage(Bitmap image);
    }

    public interface OnXorImageListener{
    	public void onXorImage(Bitmap image);
    }

    /**
     * The value picks the pane geometry in layoutCompose, the mirror matrices in
     * setMirrorImageBitmap, the drag signs in onTouch and, for THREE_ values, the mask asset in
     * setShapeMask. Plain THREE_ values are placed like LEFTRIGHT and their _R variants like
     * RIGHTLEFT.
     */
    static public enum LayoutType{
        LEFTRIGHT, RIGHTLEFT, TOPBOTTOM, BOTTOMTOP,
        LEFTBOTTOM, TOPRIGHT,
        FOURLEFTRIGHT, FOURRIGHTLEFT, FOURTOPBOTTOM, FOURBOTTOMTOP, FOURTOPTOP, FOURBOTTOMBOTTOM,
        SIXLEFTRIGHT, SIXRIGHTLEFT,
        THREE_HEART, THREE_HEART_R, THREE_CIRCLE, THREE_CIRCLE_R,
        THREE_DOUBLE_CIRCLE, THREE_DOUBLE_CIRCLE_R, THREE_TRIANGLE, THREE_TRIANGLE_R,
        THREE_SCREEN, THREE_SCREEN_R, THREE_SHIELD, THREE_SHIELD_R,
        THREE_APPLE, THREE_APPLE_R, THREE_PAGES, THREE_PAGES_R,
        THREE_COVER, THREE_COVER_R, THREE_WINDOW, THREE_WINDOW_R,
        THREE_SIYE, THREE_CLOCK, THREE_CLOCK_R, THREE_FLY, THREE_FLY_R,
        THREE_BOOK, THREE_BOOK_R, THREE_HEART2, THREE_HEART2_R,
        THREE_DOUBLE_HEART, THREE_DOUBLE_HEART_R,
        THREE_YEZI, THREE_YEZI_R
    };

    public LayoutType getLayoutType() { return layoutType; }

    /**
     * Only stores the value. Nothing is laid out again until setMirrorStyle runs, and the mask
     * changes only on setShapeMask.
     */
    public void setLayoutType(LayoutType layoutType) {
        this.layoutType = layoutType;
    }

    private OnSizeChanged sizeChanged;
    /**
     * Chooses tiling over stretching in createBgImage; it starts out true.
     */
    private boolean bgIsTile = true;
    /**
     * Static, so the last alpha set through setShapeAlpha is shared by every MirrorView instance.
     * Values run from 0 (transparent) to 255 (opaque), as ImageView.setAlpha(int) expects.
     */
    private static int viewAlpha = 255;
    /**
     * Renders v into a new ARGB_8888 bitmap of w by h. It calls v.layout first so the view draws
     * at that size from the origin, and v keeps those bounds until its parent lays it out again.
     * The log line reads v's layout params, so v needs to have them set.
     */
    public static Bitmap loadBitmapFromView(View v, int w, int h) {
        Log.v("lb", "LayoutParams width = " + v.getLayoutParams().width + " height = " + v.getLayoutParams().height);
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        v.layout(0, 0, w, h);
        v.draw(c);
        return b;
    }

    /**
     * Scaled shape mask now shown by shapeMaskView; setForwardImage recycles it before loading the
     * next one.
     */
    Bitmap shapeBitmap;
    /**
     * Size last passed to setMirrorStyle, which layoutCompose splits into panes.
     */
    int viewWidth;
    int viewHeight;
    //自定义形状
    ImageView shapeMaskView;
    /**
     * Mirror panes. The first is used by every layout; the second and third join for the FOUR and
     * SIX layouts, and the fourth and fifth only for the SIX ones.
     */
    ImageView firstMirrorView;
    ImageView secondMirrorView;
    ImageView thirdMirrorView;
    ImageView fourthMirrorView;
    ImageView fifthMirrorView;
    /**
     * Its move listener feeds setMirrorImageBitmap, which is how the panes get their content
     * within this class.
     */
    MaskScrollImageViewTouch mainTouchView;		//主体视图
    FrameLayout imageLayout;
    Bitmap pictureBitmap;
    /**
     * Used instead of pictureBitmap when non-null; setPictureImageBitmap(Bitmap) recycles it and
     * clears it.
     */
    private Bitmap filteredBitmap = null;
    /**
     * Set back to 0 on each setMirrorStyle call.
     */
    float pendingOffset = 0;
    float rotationAngle;		//旋转的角度
    int touchMode = 0;	//等于1表示拖动，等于2表示有手指抬起，3表示缩放
    /**
     * Starts at 1 so the first pinch division in onTouch cannot be by zero.
     */
    float lastSpacing = 1;	//记录两手指间的距离
    /**
     * Asset path of the mask last loaded by setForwardImage.
     */
    String forwardImagePath;
    /**
     * Stays -1 until changeCornerRadius stores a value.
     */
    private float radius = -1;

    /**
     * Midpoint between the first two pointers, refreshed after each event that carries at least
     * two.
     */
    PointF midPointF = new PointF();
    PointF lastTouchPoint = new PointF();
    LayoutType layoutType = LayoutType.LEFTRIGHT;

    /**
     * One instance per mirror pane. The inner class uses the outer fields, so all five listeners
     * drive one shared touch state machine.
     */
    private class ImageViewOnTouchListener implements OnTouchListener{

		@Override
		public boolean onTouch(View v, MotionEvent event) {
            // Focus is reported first, on every event, even one that later fails.
            if (mFocusListener != null)
                mFocusListener.onFocusChange(true);
			try {
		     // Masking drops the pointer index bits, so ACTION_POINTER_UP and ACTION_POINTER_DOWN
		     // match whichever finger caused them.
		     switch(event.getAction() & MotionEvent.ACTION_MASK) {
		     case MotionEvent.ACTION_DOWN:
		    	 // Mode 1, with the down point as the origin the next move measures its delta
		    	 // from.
		    	 touchMode = 1;
		    	 lastTouchPoint.set(event.getX(), event.getY());
		    	 break;
		     case MotionEvent.ACTION_MOVE:
		    	 // Each branch passes the finger delta since the last event. It negates the x part
		    	 // where this pane's matrix flips left-right and the y part where it flips
		    	 // top-bottom, so the content under the finger follows it. Example for LEFTRIGHT,
		    	 // whose pane is flipped left-right: a drag from (100,50) to (110,60) gives
		    	 // PostTranslate(-10, 10).
		    	 if (touchMode == 1) {
		    		 	//进行移动
		    		 if(layoutType == LayoutType.LEFTRIGHT){
		    			 mainTouchView.PostTranslate(lastTouchPoint.x - event.getX(), event.getY() - lastTouchPoint.y);
		    		 } else if(layoutType == RIGHTLEFT){
		    			 mainTouchView.PostTranslate(lastTouchPoint.x - event.getX(), event.getY() - lastTouchPoint.y);
		    		 } else if (layoutType == TOPBOTTOM) {
		    			 // TOPBOTTOM and BOTTOMTOP panes are flipped top-bottom, so only y is
		    			 // negated.
		    			 mainTouchView.PostTranslate(event.getX() - lastTouchPoint.x, lastTouchPoint.y - event.getY());
		    		 } else if (layoutType == BOTTOMTOP){
		    			 mainTouchView.PostTranslate(event.getX() - lastTouchPoint.x, lastTouchPoint.y - event.getY());
		    		 }else if (layoutType == LEFTBOTTOM) {
		    			 // LEFTBOTTOM and TOPRIGHT panes are rotated 180 degrees, so both axes are
		    			 // negated.
		    			 mainTouchView.PostTranslate(lastTouchPoint.x - event.getX(), lastTouchPoint.y - event.getY());
		    		 } else if (layoutType == TOPRIGHT){
		    			 mainTouchView.PostTranslate(lastTouchPoint.x - event.getX(), lastTouchPoint.y - event.getY());
		    		 } else if (layoutType == FOURLEFTRIGHT){
		    			 if(v == firstMirrorView){
		    				 mainTouchView.PostTranslate(lastTouchPoint.x - event.getX(), event.getY() - lastTouchPoint.y);
		    			 } else if(v == secondMirrorView){
		    				 mainTouchView.PostTranslate(event.getX() - lastTouchPoint.x, lastTouchPoint.y - event.getY());
		    			 }  else if(v == thirdMirrorView){
		    				 mainTouchView.PostTranslate(lastTouchPoint.x - event.getX(), lastTouchPoint.y - event.getY());
		    			 }
		    		 } else if (layoutType == FOURRIGHTLEFT) {
		    			 if(v == firstMirrorView){
		    				 mainTouchView.PostTranslate(lastTouchPoint.x - event.getX(), event.getY() - lastTouchPoint.y);
		    			 } else if(v == secondMirrorView){
		    				 mainTouchView.PostTranslate(event.getX() - lastTouchPoint.x, lastTouchPoint.y - event.getY());
		    			 }  else if(v == thirdMirrorView){
		    				 mainTouchView.PostTranslate(lastTouchPoint.x - event.getX(), lastTouchPoint.y - event.getY());
		    			 }
		    		 } else if (layoutType == FOURTOPBOTTOM) {
		    			 if(v == firstMirrorView){
		    				 mainTouchView.PostTranslate(lastTouchPoint.x - event.getX(), event.getY() - lastTouchPoint.y);
		    			 } else if(v == secondMirrorView){
		    				 mainTouchView.PostTranslate(event.getX() - lastTouchPoint.x, lastTouchPoint.y - event.getY());
		    			 }  else if(v == thirdMirrorView){
		    				 mainTouchView.PostTranslate(lastTouchPoint.x - event.getX(), lastTouchPoint.y - event.getY());
		    			 }
		    		 } else if (layoutType == FOURBOTTOMTOP) {
		    			 if(v == firstMirrorView){
		    				 mainTouchView.PostTranslate(lastTouchPoint.x - event.getX(), event.getY() - lastTouchPoint.y);
		    			 } else if(v == secondMirrorView){
		    				 mainTouchView.PostTranslate(event.getX() - lastTouchPoint.x, lastTouchPoint.y - event.getY());
		    			 }  else if(v == thirdMirrorView){
		    				 mainTouchView.PostTranslate(lastTouchPoint.x - event.getX(), lastTouchPoint.y - event.getY());
		    			 }
		    		 } else if (layoutType == FOURTOPTOP) {
		    			 if (v == firstMirrorView) {
		    				 mainTouchView.PostTranslate(lastTouchPoint.x - event.getX(), event.getY() - lastTouchPoint.y);
		    			 } else if (v == secondMirrorView) {
		    				 mainTouchView.PostTranslate(lastTouchPoint.x - event.getX(), event.getY() - lastTouchPoint.y);
		    			 } else if (v == thirdMirrorView) {
		    				 mainTouchView.PostTranslate(event.getX() - lastTouchPoint.x, event.getY() - lastTouchPoint.y);
		    			 }
		    		 } else if (layoutType == FOURBOTTOMBOTTOM) {
		    			 if (v == firstMirrorView) {
		    				 mainTouchView.PostTranslate(lastTouchPoint.x - event.getX(), event.getY() - lastTouchPoint.y);
		    			 } else if (v == secondMirrorView) {
		    				 mainTouchView.PostTranslate(lastTouchPoint.x - event.getX(), event.getY() - lastTouchPoint.y);
		    			 } else if (v == thirdMirrorView) {
		    				 mainTouchView.PostTranslate(event.getX() - lastTouchPoint.x, event.getY() - lastTouchPoint.y);
		    			 }
		    		 } else if (layoutType == SIXLEFTRIGHT || layoutType == SIXRIGHTLEFT) {
		    			 if(v == firstMirrorView) {
		    				 mainTouchView.PostTranslate(lastTouchPoint.x - event.getX(),
		    						 event.getY() - lastTouchPoint.y);
		    			 } else if(v == secondMirrorView) {
		    				 mainTouchView.PostTranslate(event.getX() - lastTouchPoint.x,
		    						 event.getY() - lastTouchPoint.y);
		    			 } else if(v == thirdMirrorView) {
		    				 mainTouchView.PostTranslate(lastTouchPoint.x - event.getX(),
		    						 event.getY() - lastTouchPoint.y);
		    			 } else if (v == thirdMirrorView) {
		    				 mainTouchView.PostTranslate(lastTouchPoint.x - event.getX(),
		    						 event.getY() - lastTouchPoint.y);
		    			 } else if (v == fourthMirrorView) {
		    				 mainTouchView.PostTranslate(event.getX() - lastTouchPoint.x, event.getY() - lastTouchPoint.y);
		    			 } else if (v == fifthMirrorView) {
		    				 mainTouchView.PostTranslate(lastTouchPoint.x - event.getX(), event.getY() - lastTouchPoint.y);
		    			 }
		    		 }
		    		 // The new point becomes the origin, so the next move adds only its own delta
		    		 // and not the total since the finger went down.
		    		 lastTouchPoint.set(event.getX(), event.getY());
		    	 }
		    	 // Runs after the drag block, so this event moves nothing. It only rebases
		    	 // lastTouchPoint on the remaining finger, which keeps the next move from jumping.
		    	 if (touchMode == 2) {
		    		 // 第一个手指抬起, 第二个手指按住移动
		    		 touchMode = 1;
		    		 lastTouchPoint.set(event.getX(), event.getY());
		    	 }
		    	 // Each pinch step multiplies by the ratio to the previous spacing, so zooms
		    	 // compound: spacings of 100, 110 and 121 px give two steps of 1.1 each.
		    	 if (touchMode == 3) {
	    			 float newDist = spacing(event);
	    			 // Fingers moving from 100 to 110 px apart give a scale of 1.1.
	    			 float scale = newDist / lastSpacing;
	    			 if(event.getPointerCount() > 1){
	    				 mainTouchView.Zoom(scale);
	    			 }else{
	    				 touchMode = 1;
	    			 }
	    			 // Stored so that the next move's ratio is taken against this spacing.
	    			 lastSpacing = newDist;
		    	 }
		    	 break;
		     case MotionEvent.ACTION_CANCEL:
		     // Up and cancel change no state here; the next ACTION_DOWN resets the mode.
		     case MotionEvent.ACTION_UP:break;
		     case MotionEvent.ACTION_POINTER_UP:
		    	 touchMode = 2;
		    	 // Returns here, since the lines below would still see two pointers.
                 return true;
		     // A second finger going down leaves the switch with two pointers, so the lines after
		     // it record the spacing and enter pinch mode.
		     case MotionEvent.ACTION_POINTER_DOWN:break;
		    }
		     // These lines run after every event and read pointer index 1. When the event carries
		     // a single pointer, that read throws, the catch below swallows it, and the mode set
		     // in the switch stands. With two or more pointers every other event leaves touchMode
		     // at 3, so the next move is handled as a pinch.
		     lastSpacing = spacing(event);
		     rotationAngle = rotation(event);
		     touchMode = 3;
		     midPoint(midPointF, event);
			}
		     catch(Exception e)
		     {	System.out.println("error:" + e.getMessage()); }
			// Returning true consumes every event, so the pane keeps receiving the rest of the
			// gesture.
			return true;
		}

    }

    /**
     * Inflates view_mirror into this frame and wires the children. It runs from each constructor,
     * so the child references are in place before any public method is called.
     */
    private void initView(){
    	LayoutInflater mInflater = (LayoutInflater) getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    	mInflater.inflate(R.layout.view_mirror, this, true);

    	imageLayout = (FrameLayout) findViewById(R.id.imgvwlayout);
        shapeMaskView = (ImageView) findViewById(R.id.imgShapeMask);
    	firstMirrorView = (ImageView) findViewById(R.id.img_try_use);
    	// Each pane gets its own listener object; they share state through the outer fields.
    	firstMirrorView.setOnTouchListener(new ImageViewOnTouchListener());

    	secondMirrorView = (ImageView) findViewById(R.id.imageView2);
    	secondMirrorView.setOnTouchListener(new ImageViewOnTouchListener());
    	thirdMirrorView = (ImageView) findViewById(R.id.imageView3);
    	thirdMirrorView.setOnTouchListener(new ImageViewOnTouchListener());
        fourthMirrorView = (ImageView) findViewById(R.id.imageView4);
        fourthMirrorView.setOnTouchListener(new ImageViewOnTouchListener());
        fifthMirrorView = (ImageView) findViewById(R.id.imageView5);
        fifthMirrorView.setOnTouchListener(new ImageViewOnTouchListener());

    	mainTouchView = (MaskScrollImageViewTouch) findViewById(R.id.mainTouchView);
    	// A click on the main view reports focus just as a touch on a pane does.
    	mainTouchView.mClickListener = new MaskScrollImageViewTouch.OnCustomeClickListener() {
            @Override
            public void CustomeClick(int position) {
                if (mFocusListener != null)
                    mFocusListener.onFocusChange(true);
            }
        };
         // Each bitmap the main view reports is pushed to the panes. setMirrorImageBitmap keeps it
         // and recycles the one it held before.
         mainTouchView.mMoveListener = new MaskScrollImageViewTouch.OnMoveListener() {
                    @Override
                    public void onMove(Bitmap bitmap) {
                        setMirrorImageBitmap(bitmap);
                    }
         };
         mainTouchView.setDoubleTapToZoomEnabled(true);
    }

    /**
     * Decodes an asset into a bitmap. If the asset cannot be opened it prints the stack trace and
     * returns null. Otherwise it returns whatever decodeStream returns, which is null for data it
     * cannot decode.
     */
    public static Bitmap getImageFromAssetsFile(Resources res,
            String fileName)
        {
            Bitmap image = null;
            AssetManager am = res.getAssets();
            try
            {
                InputStream is = am.open(fileName);
                image = BitmapFactory.decodeStream(is);
                is.close();
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }

            return image;
        }

    // 将点绕中心点旋转指定角度
    private Point getPoint(PointF point, PointF center, double angle) {
        double radians = Math.toRadians(angle);
        float x = point.x;
        float y = point.y;
        float centerX = center.x;
        float centerY = center.y;
        int newX = (int) ((x - centerX) * (float) Math.cos(radians) - (y - centerY) * (float) Math.sin(radians) + centerX);
        int newY = (int) ((float) Math.cos(radians) * (y - centerY) + (x - centerX) * (float) Math.sin(radians) + centerY);
        return new Point(newX, newY);
    }

    /**
     * True for every THREE_ value without the _R suffix; these share LEFTRIGHT's pane layout and
     * mirror matrix.
     */
    private boolean isLeftRightWith3D() {
        return layoutType == LayoutType.THREE_HEART
                || layoutType == LayoutType.THREE_CIRCLE
                || layoutType == LayoutType.THREE_DOUBLE_CIRCLE
                || layoutType == LayoutType.THREE_TRIANGLE
                || layoutType == LayoutType.THREE_SCREEN
                || layoutType == LayoutType.THREE_SHIELD
                || layoutType == LayoutType.THREE_APPLE
                || layoutType == LayoutType.THREE_PAGES
                || layoutType == LayoutType.THREE_COVER
                || layoutType == LayoutType.THREE_WINDOW
                || layoutType == LayoutType.THREE_SIYE
                || layoutType == LayoutType.THREE_CLOCK
                || layoutType == LayoutType.THREE_FLY
                || layoutType == LayoutType.THREE_BOOK
                || layoutType == LayoutType.THREE_HEART2
                || layoutType == LayoutType.THREE_DOUBLE_HEART
                || layoutType == LayoutType.THREE_YEZI;
    }

    /**
     * True for every THREE_ value ending in _R; these share RIGHTLEFT's pane layout and mirror
     * matrix.
     */
    private boolean isRightLeftWith3D() {
        return layoutType == LayoutType.THREE_HEART_R
                || layoutType == LayoutType.THREE_CIRCLE_R
                || layoutType == LayoutType.THREE_DOUBLE_CIRCLE_R
                || layoutType == LayoutType.THREE_TRIANGLE_R
                || layoutType == LayoutType.THREE_SCREEN_R
                || layoutType == LayoutType.THREE_SHIELD_R
                || layoutType == LayoutType.THREE_APPLE_R
                || layoutType == LayoutType.THREE_PAGES_R
                || layoutType == LayoutType.THREE_COVER_R
                || layoutType == LayoutType.THREE_WINDOW_R
                || layoutType == LayoutType.THREE_CLOCK_R
                || layoutType == LayoutType.THREE_FLY_R
                || layoutType == LayoutType.THREE_BOOK_R
                || layoutType == LayoutType.THREE_HEART2_R
                || layoutType == LayoutType.THREE_DOUBLE_HEART_R
                || layoutType == LayoutType.THREE_YEZI_R;
    }

    /**
     * Params of the second and third panes, replaced on each four-pane or six-pane layout.
     */
    private FrameLayout.LayoutParams lp2, lp3;

    /**
     * Splits w by h into panes through margins inside the frame and resets the main view so its
     * image refits the new pane. Two-pane branches give the main view one half and the first
     * mirror the other. Four-pane layouts use a 2 by 2 grid and six-pane ones a 2 by 3 grid, in
     * both cases with the main view at the top left.
     */
    private void layoutCompose(int w, int h)
	{
		// Halves are rounded to the nearest pixel: w = 1081 gives 541, so the right pane starts at
		// x = 541 and is also 541 wide.
		int w_half = (int) (w/2f + 0.5f);
        int h_half = (int) (h/2f + 0.5f);
		// The second to fifth mirrors are hidden first; the first is never hidden here.
		secondMirrorView.setVisibility(View.INVISIBLE);
		thirdMirrorView.setVisibility(View.INVISIBLE);
		fourthMirrorView.setVisibility(View.INVISIBLE);
		fifthMirrorView.setVisibility(View.INVISIBLE);
		// Left-right layouts put the main pane on the left half and the first mirror on the right.
		if (layoutType == LayoutType.LEFTRIGHT || isLeftRightWith3D()) {
			FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(w_half, h);
			lp.setMargins(0, 0, 0, 0);
			mainTouchView.setLayoutParams(lp);
			// The matrix reset and fit-to-screen come after the new params, so the main image
			// refits the half-size pane.
			mainTouchView.resetDisplayMatrix();
			mainTouchView.setFitToScreen(true);

			//为镜像视图重新设置位置
			FrameLayout.LayoutParams lptry = new FrameLayout.LayoutParams(w_half, h);
			lptry.setMargins(w_half, 0, 0, 0);
			firstMirrorView.setLayoutParams(lptry);
		} else if (layoutType == LayoutType.RIGHTLEFT || isRightLeftWith3D()) {
			FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(w_half, h);
			lp.setMargins(w_half, 0, 0, 0);
			mainTouchView.setLayoutParams(lp);
			mainTouchView.resetDisplayMatrix();
			mainTouchView.setFitToScreen(true);

			//为镜像视图重新设置位置
			FrameLayout.LayoutParams lptry = new FrameLayout.LayoutParams(w_half, h);
			lptry.setMargins(0, 0, 0, 0);
			firstMirrorView.setLayoutParams(lptry);
		} else if (layoutType == LayoutType.TOPBOTTOM) {
			//为主触摸视图重新设置位置
			FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(w, h_half);
			lp.setMargins(0, 0, 0, 0);
			mainTouchView.setLayoutParams(lp);
			mainTouchView.resetDisplayMatrix();
			mainTouchView.setFitToScreen(true);

			//为镜像视图重新设置位置
			FrameLayout.LayoutParams lptry = new FrameLayout.LayoutParams(w, h_half);
			lptry.setMargins(0, h_half, 0, 0);
			firstMirrorView.setLayoutParams(lptry);
		} else if (layoutType == LayoutType.BOTTOMTOP) {
			FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(w, h_half);
			lp.setMargins(0, h_half, 0, 0);
			mainTouchView.setLayoutParams(lp);
			mainTouchView.resetDisplayMatrix();
			mainTouchView.setFitToScreen(true);

			//为镜像视图重新设置位置
			FrameLayout.LayoutParams lptry = new FrameLayout.LayoutParams(w, h_half);
			lptry.setMargins(0, 0, 0, 0);
			firstMirrorView.setLayoutParams(lptry);
		} else if (layoutType == LayoutType.LEFTBOTTOM) {
			//为主触摸视图重新设置位置
			FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(w_half, h);
			lp.setMargins(0, 0, 0, 0);
			mainTouchView.setLayoutParams(lp);
			mainTouchView.resetDisplayMatrix();
			mainTouchView.setFitToScreen(true);

			//为镜像视图重新设置位置
			FrameLayout.LayoutParams lptry = new FrameLayout.LayoutParams(w_half, h);
			lptry.setMargins(w_half, 0, 0, 0);
			firstMirrorView.setLayoutParams(lptry);
		} else if (layoutType == LayoutType.TOPRIGHT) {
			//为主触摸视图重新设置位置
			FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(w, h_half);
			lp.setMargins(0, 0, 0, 0);
			mainTouchView.setLayoutParams(lp);
			mainTouchView.resetDisplayMatrix();
			mainTouchView.setFitToScreen(true);

			//为镜像视图重新设置位置
			FrameLayout.LayoutParams lptry = new FrameLayout.LayoutParams(w, h_half);
			lptry.setMargins(0, h_half, 0, 0);
			firstMirrorView.setLayoutParams(lptry);
		} else if (layoutType == LayoutType.FOURLEFTRIGHT ||
				layoutType == LayoutType.FOURRIGHTLEFT ||
				layoutType == LayoutType.FOURTOPBOTTOM ||
				layoutType == LayoutType.FOURBOTTOMTOP ||
				layoutType == LayoutType.FOURTOPTOP ||
				layoutType == LayoutType.FOURBOTTOMBOTTOM) {
			secondMirrorView.setVisibility(View.VISIBLE);
			thirdMirrorView.setVisibility(View.VISIBLE);

			//为主触摸视图重新设置位置
			FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(w_half, h_half);
			lp.setMargins(0, 0, 0, 0);
			mainTouchView.setLayoutParams(lp);
			mainTouchView.resetDisplayMatrix();
			mainTouchView.setFitToScreen(true);

			//为镜像视图重新设置位置
			FrameLayout.LayoutParams lptry = new FrameLayout.LayoutParams(w_half, h_half);
			lptry.setMargins(w_half, 0, 0, 0);
			firstMirrorView.setLayoutParams(lptry);

			lp2 = new FrameLayout.LayoutParams(w_half, h_half);
			lp2.setMargins(0, h_half, 0, 0);
			secondMirrorView.setLayoutParams(lp2);

			lp3 = new FrameLayout.LayoutParams(w_half, h_half);
			lp3.setMargins(w_half, h_half, 0, 0);
			thirdMirrorView.setLayoutParams(lp3);
		} else if (layoutType == LayoutType.SIXLEFTRIGHT ||
				layoutType == LayoutType.SIXRIGHTLEFT) {
			secondMirrorView.setVisibility(View.VISIBLE);
			thirdMirrorView.setVisibility(View.VISIBLE);
			fourthMirrorView.setVisibility(View.VISIBLE);
			fifthMirrorView.setVisibility(View.VISIBLE);
			// Rows are a rounded third: h = 1000 gives 333, so the rows start at 0, 333 and 666.
			int h_third = (int) (h/3f + 0.5f);

			//为主触摸视图重新设置位置
			FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(w_half, h_third);
			lp.setMargins(0, 0, 0, 0);
			mainTouchView.setLayoutParams(lp);
			mainTouchView.resetDisplayMatrix();
			mainTouchView.setFitToScreen(true);

			//为镜像视图重新设置位置
			FrameLayout.LayoutParams lptry = new FrameLayout.LayoutParams(w_half, h_third);
			lptry.setMargins(w_half, 0, 0, 0);
			firstMirrorView.setLayoutParams(lptry);

			lp2 = new FrameLayout.LayoutParams(w_half, h_third);
			lp2.setMargins(0, h_third, 0, 0);
			secondMirrorView.setLayoutParams(lp2);

			lp3 = new FrameLayout.LayoutParams(w_half, h_third);
			lp3.setMargins(w_half, h_third, 0, 0);
			thirdMirrorView.setLayoutParams(lp3);

			FrameLayout.LayoutParams lp4 = new FrameLayout.LayoutParams(w_half, h_third);
			lp4.setMargins(0, h_third * 2, 0, 0);
			fourthMirrorView.setLayoutParams(lp4);

			FrameLayout.LayoutParams lp5 = new FrameLayout.LayoutParams(w_half, h_third);
			lp5.setMargins(w_half, h_third * 2, 0, 0);
			fifthMirrorView.setLayoutParams(lp5);
		}
	}

    /**
     * Matrices of panes two to five in the six-pane layouts, rebuilt on each setMirrorImageBitmap
     * call.
     */
    private Matrix matrix1,matrix2,matrix3,matrix4;

    /**
     * Averages the first two pointers; an event with one pointer throws at getX(1).
     */
    private void midPoint(PointF point, MotionEvent event)
	{	float x = event.getX(0) + event.getX(1);
		float y = event.getY(0) + event.getY(1);
		point.set(x/2, y/2);
	}

	/**
	 * Angle in degrees of the line from pointer 1 to pointer 0, from -180 to 180 as atan2 gives
	 * it. Example: pointer 0 at (10,10) and pointer 1 at (0,0) give 45.
	 */
	private float rotation(MotionEvent event) {
		double delta_x = (event.getX(0) - event.getX(1));
		double delta_y = (event.getY(0) - event.getY(1));
		double radians = Math.atan2(delta_y, delta_x);
		return (float) Math.toDegrees(radians);
	}

	/**
	 * Distance between the first two pointers: offsets of 3 and 4 px give 5.
	 */
	private float spacing(MotionEvent event) {
	   float x = event.getX(0) - event.getX(1);
	   float y = event.getY(0) - event.getY(1);
	   return (float) Math.sqrt(x * x + y * y);
	}

    /**
     * Scales uniformly by the larger of minZoom/width and minZoom/height, so the shorter side
     * becomes minZoom and the aspect ratio is kept. Example: 200 by 400 with minZoom 100 gives
     * ratios 0.5 and 0.25, takes 0.5 and yields 100 by 200. A null source gives null; the source
     * is not recycled here.
     */
    public static Bitmap sampeMinZoomFromBitmap(Bitmap source, int minZoom) {
        if (source == null) {
            return null;
        }
        int w = source.getWidth();
        int h = source.getHeight();
        float scaleWidth = ((float) minZoom) / w;
        float scaleHeight = ((float) minZoom) / h;
        if (scaleWidth < scaleHeight) {
            scaleWidth = scaleHeight;
        } else {
            scaleHeight = scaleWidth;
        }
        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);
        // Filtering is on for smoother scaling. createBitmap may hand back the source itself,
        // which is why callers compare the result with what they passed in.
        source = Bitmap.createBitmap(source, 0, 0, w, h, matrix, true);
        return source;
    }

    /**
     * Stretches to exactly newWidth by newHeight, scaling each axis on its own: 100 by 50 to 200
     * by 200 scales x by 2 and y by 4.
     */
    public static Bitmap zoomImg(Bitmap bitmap, int newWidth, int newHeight) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        float scaleWidth = ((float) newWidth) / width;
        float scaleHeight = ((float) newHeight) / height;
        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);
        return Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
    }

    /**
     * Loads the mask asset at filename and makes a mutable ARGB_8888 copy of it. The copy is
     * scaled so its shorter side matches this view's current width, then shown. This view
     * therefore needs a width before this runs.
     */
    private void setForwardImage(String filename){
        forwardImagePath = filename;
        // The view lets go of the old mask before it is recycled, so it never draws a recycled
        // bitmap.
        shapeMaskView.setImageBitmap(null);
        if (shapeBitmap != null && !shapeBitmap.isRecycled()) {
            shapeBitmap.recycle();
            shapeBitmap = null;
        }
        Bitmap shape = getImageFromAssetsFile(getResources(), filename);
        // The decoded asset is recycled once copied, leaving only the copy.
        final Bitmap result = shape.copy(Bitmap.Config.ARGB_8888, true);
		if (result != shape) {
            shape.recycle();
            shape = null;
        }
        shapeBitmap = sampeMinZoomFromBitmap(result, this.getWidth());
		// The intermediate copy is recycled unless scaling handed back the same object, which is
		// now shapeBitmap.
		if (result != shapeBitmap && result != null && !result.isRecycled()) {
            result.recycle();
        }
		shapeMaskView.setImageBitmap(shapeBitmap);
        shapeMaskView.setVisibility(View.VISIBLE);
    }

    /**
     * 通过修改逻辑来修改图片显示方式
     */
    private void setPictureImageBitmap(LayoutType layout, boolean resetFlag) {

        Bitmap bitmap = pictureBitmap;
        if(filteredBitmap != null){
        	bitmap = filteredBitmap;
        }
    	if(bitmap != null && !bitmap.isRecycled()){
    		mainTouchView.setIsHorizontalMirror(false);
    		mainTouchView.setIsVerticalMirror(false);

        	if (layout == FOURRIGHTLEFT) {
        		mainTouchView.setIsHorizontalMirror(true);
        	}else if(layoutType == FOURBOTTOMBOTTOM){
        		mainTouchView.setIsHorizontalMirror(true);
        	} else if(layout == FOURTOPBOTTOM) {
        		mainTouchView.setIsVerticalMirror(true);
        	} else if(layout == FOURBOTTOMTOP) {
        		mainTouchView.setIsHorizontalMirror(true);
        		mainTouchView.setIsVerticalMirror(true);
        	}else if(layout == FOURLEFTRIGHT){

        	} else if(layout == FOURTOPTOP) {

        	} else if(layout == SIXLEFTRIGHT){

        	} else if (layout == SIXRIGHTLEFT) {
        		mainTouchView.setIsHorizontalMirror(true);
        	}

        	mainTouchView.setImageBitmap(bitmap,true, null, 2.5f);
    	}

    }

//  此方法实现图片主视图的样式变化
    private void setPictureWithMirrStyleChange(Bitmap bitmap) {
    	mainTouchView.setImageBitmap(bitmap,true, null, 2.5f);
    }

    /**
     * Last bitmap shown in the panes; this view recycles it when a different one arrives.
     */
    Bitmap mirrorBitmap;
    /**
     * Shows bitmap in each pane the layout uses, each through its own matrix under
     * ScaleType.MATRIX, so every pane draws it at its pixel size, transformed about its centre.
     * The previous bitmap is recycled only when a different one arrives. Passing null clears all
     * five panes and leaves nothing stored.
     */
    public void setMirrorImageBitmap(Bitmap bitmap){
        if(mirrorBitmap != bitmap){
        	if(mirrorBitmap != null && !mirrorBitmap.isRecycled()){
        		// All panes drop the old bitmap before it is recycled, so none of them draws a
        		// recycled one.
        		firstMirrorView.setImageBitmap(null);
    	        secondMirrorView.setImageBitmap(null);
                thirdMirrorView.setImageBitmap(null);
                fourthMirrorView.setImageBitmap(null);
                fifthMirrorView.setImageBitmap(null);
        		mirrorBitmap.recycle();
        	}
        }
        mirrorBitmap = null;
        if(bitmap != null){
        	mirrorBitmap = bitmap;
        }else{
        	firstMirrorView.setImageBitmap(null);
    	    secondMirrorView.setImageBitmap(null);
            thirdMirrorView.setImageBitmap(null);
            fourthMirrorView.setImageBitmap(null);
            fifthMirrorView.setImageBitmap(null);
        	return;
        }

        // The matrices work in the bitmap's own coordinates and pivot on its centre (w/2, h/2).
        Matrix matrix = new Matrix();
        int w =  bitmap.getWidth();
        int h =  bitmap.getHeight();

        if (layoutType == LayoutType.LEFTRIGHT || isLeftRightWith3D()) {//左对称
            // Horizontal mirror about the vertical centre line, as for RIGHTLEFT.
            matrix.postScale(-1, 1, w/2f, h/2f);
            firstMirrorView.setScaleType(ScaleType.MATRIX);
            firstMirrorView.setImageMatrix(matrix);
            firstMirrorView.setImageBitmap(bitmap);
        }else if(layoutType == RIGHTLEFT || isRightLeftWith3D()){//右对称
            // Flipping top-bottom and then rotating 180 degrees about the same centre equals a
            // left-right flip. Example with w = 100 and h = 50: (0,0) goes to (0,50) and then to
            // (100,0), so x is mirrored and y stays.
            matrix.postScale(1,-1,w/2f,h/2f);
            matrix.postRotate(180, w/2f, h/2f);
            firstMirrorView.setScaleType(ScaleType.MATRIX);
            firstMirrorView.setImageMatrix(matrix);
            firstMirrorView.setImageBitmap(bitmap);
        } else if (layoutType == TOPBOTTOM) {//上对称
            matrix.postScale(1, -1, w/2f, h/2f);
            firstMirrorView.setScaleType(ScaleType.MATRIX);
            firstMirrorView.setImageMatrix(matrix);
            firstMirrorView.setImageBitmap(bitmap);
        } else if (layoutType == BOTTOMTOP) {
            matrix.postScale(1, -1, w / 2f, h / 2f);
            firstMirrorView.setScaleType(ScaleType.MATRIX);
            firstMirrorView.setImageMatrix(matrix);
            firstMirrorView.setImageBitmap(bitmap);
        } else if (layoutType == LEFTBOTTOM) {
            // A 180-degree rotation flips both axes.
            matrix.postRotate(180, w / 2f, h / 2f);
            firstMirrorView.setScaleType(ScaleType.MATRIX);
            firstMirrorView.setImageMatrix(matrix);
            firstMirrorView.setImageBitmap(bitmap);
        } else if (layoutType == TOPRIGHT) {
            matrix.postRotate(180, w / 2f, h / 2f);
            firstMirrorView.setScaleType(ScaleType.MATRIX);
            firstMirrorView.setImageMatrix(matrix);
            firstMirrorView.setImageBitmap(bitmap);
        } else if (layoutType == FOURLEFTRIGHT) {
        	// The first pane is flipped left-right, the second top-bottom and the third rotated
        	// 180 degrees. FOURLEFTRIGHT, FOURRIGHTLEFT, FOURTOPBOTTOM and FOURBOTTOMTOP all use
        	// this same set and differ only in the main view's flags.
        	matrix.postScale(1,-1,w/2f,h/2f);
        	matrix.postRotate(180,w/2f, h/2f);
        	firstMirrorView.setScaleType(ScaleType.MATRIX);
        	firstMirrorView.setImageMatrix(matrix);
        	firstMirrorView.setImageBitmap(bitmap);

        	matrix = new Matrix();
        	matrix.postScale(1,-1,w/2f,h/2f);
        	secondMirrorView.setScaleType(ScaleType.MATRIX);
        	secondMirrorView.setImageMatrix(matrix);
        	secondMirrorView.setImageBitmap(bitmap);

        	matrix = new Matrix();
        	matrix.postRotate(180, w / 2f, h / 2f);
        	thirdMirrorView.setScaleType(ScaleType.MATRIX);
        	thirdMirrorView.setImageMatrix(matrix);
        	thirdMirrorView.setImageBitmap(bitmap);
        } else if (layoutType == FOURRIGHTLEFT) {
        	matrix.postScale(1,-1,w/2f,h/2f);
        	matrix.postRotate(180,w/2f, h/2f);
        	firstMirrorView.setScaleType(ScaleType.MATRIX);
        	firstMirrorView.setImageMatrix(matrix);
        	firstMirrorView.setImageBitmap(bitmap);

        	matrix = new Matrix();
        	matrix.postScale(1,-1,w/2f,h/2f);
        	secondMirrorView.setScaleType(ScaleType.MATRIX);
        	secondMirrorView.setImageMatrix(matrix);
        	secondMirrorView.setImageBitmap(bitmap);

        	matrix = new Matrix();
        	matrix.postRotate(180, w / 2f, h / 2f);
        	thirdMirrorView.setScaleType(ScaleType.MATRIX);
        	thirdMirrorView.setImageMatrix(matrix);
        	thirdMirrorView.setImageBitmap(bitmap);
        } else if (layoutType == FOURTOPBOTTOM) {
        	matrix.postScale(1,-1,w/2f,h/2f);
        	matrix.postRotate(180,w/2f, h/2f);
        	firstMirrorView.setScaleType(ScaleType.MATRIX);
        	firstMirrorView.setImageMatrix(matrix);
        	firstMirrorView.setImageBitmap(bitmap);

        	matrix = new Matrix();
        	matrix.postScale(1,-1,w/2f,h/2f);
        	secondMirrorView.setScaleType(ScaleType.MATRIX);
        	secondMirrorView.setImageMatrix(matrix);
        	secondMirrorView.setImageBitmap(bitmap);

        	matrix = new Matrix();
        	matrix.postRotate(180, w/2f, h/2f);
        	thirdMirrorView.setScaleType(ScaleType.MATRIX);
        	thirdMirrorView.setImageMatrix(matrix);
        	thirdMirrorView.setImageBitmap(bitmap);
        } else if (layoutType == FOURBOTTOMTOP) {
        	matrix.postScale(1,-1,w/2f,h/2f);
        	matrix.postRotate(180,w/2f, h/2f);
        	firstMirrorView.setScaleType(ScaleType.MATRIX);
        	firstMirrorView.setImageMatrix(matrix);
        	firstMirrorView.setImageBitmap(bitmap);

        	matrix = new Matrix();
        	matrix.postScale(1,-1,w/2f,h/2f);
        	secondMirrorView.setScaleType(ScaleType.MATRIX);
        	secondMirrorView.setImageMatrix(matrix);
        	secondMirrorView.setImageBitmap(bitmap);

        	matrix = new Matrix();
        	matrix.postRotate(180, w / 2f, h / 2f);
        	thirdMirrorView.setScaleType(ScaleType.MATRIX);
        	thirdMirrorView.setImageMatrix(matrix);
        	thirdMirrorView.setImageBitmap(bitmap);
        } else if (layoutType == FOURTOPTOP) {
        	matrix.postScale(1,-1,w/2f,h/2f);
        	matrix.postRotate(180,w/2f, h/2f);
        	firstMirrorView.setScaleType(ScaleType.MATRIX);
        	firstMirrorView.setImageMatrix(matrix);
        	firstMirrorView.setImageBitmap(bitmap);

        	// The second pane reuses the first pane's left-right matrix object; a new identity
        	// matrix then shows the third pane unflipped.
        	secondMirrorView.setScaleType(ScaleType.MATRIX);
        	secondMirrorView.setImageMatrix(matrix);
        	secondMirrorView.setImageBitmap(bitmap);

        	matrix = new Matrix();
        	thirdMirrorView.setScaleType(ScaleType.MATRIX);
        	thirdMirrorView.setImageMatrix(matrix);
        	thirdMirrorView.setImageBitmap(bitmap);
        } else if (layoutType == FOURBOTTOMBOTTOM) {
        	matrix.postScale(1,-1,w/2f,h/2f);
        	matrix.postRotate(180,w/2f, h/2f);
        	firstMirrorView.setScaleType(ScaleType.MATRIX);
        	firstMirrorView.setImageMatrix(matrix);
        	firstMirrorView.setImageBitmap(bitmap);

        	secondMirrorView.setScaleType(ScaleType.MATRIX);
        	secondMirrorView.setImageMatrix(matrix);
        	secondMirrorView.setImageBitmap(bitmap);

        	matrix = new Matrix();
        	thirdMirrorView.setScaleType(ScaleType.MATRIX);
        	thirdMirrorView.setImageMatrix(matrix);
        	thirdMirrorView.setImageBitmap(bitmap);
        }else if (layoutType == SIXLEFTRIGHT || layoutType == SIXRIGHTLEFT) {
        	// The panes alternate: the first, third and fifth are flipped left-right, while the
        	// second and fourth show the bitmap unchanged through identity matrices.
        	matrix.postScale(1,-1,w/2f,h/2f);
        	matrix.postRotate(180,w/2f, h/2f);
        	firstMirrorView.setScaleType(ScaleType.MATRIX);
        	firstMirrorView.setImageMatrix(matrix);
        	firstMirrorView.setImageBitmap(bitmap);

        	matrix1 = new Matrix();
        	secondMirrorView.setScaleType(ScaleType.MATRIX);
        	secondMirrorView.setImageMatrix(matrix1);
        	secondMirrorView.setImageBitmap(bitmap);

        	matrix2 = new Matrix();
        	matrix2.postScale(1,-1,w/2f,h/2f);
        	matrix2.postRotate(180,w/2f, h/2f);
        	thirdMirrorView.setScaleType(ScaleType.MATRIX);
        	thirdMirrorView.setImageMatrix(matrix2);
        	thirdMirrorView.setImageBitmap(bitmap);

        	matrix3 = new Matrix();
        	fourthMirrorView.setScaleType(ScaleType.MATRIX);
        	fourthMirrorView.setImageMatrix(matrix3);
        	fourthMirrorView.setImageBitmap(bitmap);

        	matrix4 = new Matrix();
        	matrix4.postScale(1,-1,w/2f,h/2f);
        	matrix4.postRotate(180,w/2f, h/2f);
        	fifthMirrorView.setScaleType(ScaleType.MATRIX);
        	fifthMirrorView.setImageMatrix(matrix4);
        	fifthMirrorView.setImageBitmap(bitmap);
        }

    }

    /**
     * Loads the mask asset for the current THREE_ layout; each _R type uses the same image as its
     * plain type. Any other layout type leaves the current mask as it is. It goes through
     * setForwardImage, so the view must already have a width.
     */
    public void setShapeMask(){
        if(layoutType == LayoutType.THREE_HEART
                || layoutType == LayoutType.THREE_HEART_R){
            setForwardImage("shape/img_3d_heart.png");
        } else if (layoutType == LayoutType.THREE_APPLE) {
            setForwardImage("shape/img_3d_apple.png");
        } else if (layoutType == LayoutType.THREE_APPLE_R) {
            setForwardImage("shape/img_3d_apple.png");
        } else if (layoutType == LayoutType.THREE_PAGES) {
            setForwardImage("shape/img_3d_pages.png");
        } else if (layoutType == LayoutType.THREE_PAGES_R) {
            setForwardImage("shape/img_3d_pages.png");
        } else if (layoutType == LayoutType.THREE_COVER) {
            setForwardImage("shape/img_3d_cover.png");
        } else if (layoutType == LayoutType.THREE_COVER_R) {
            setForwardImage("shape/img_3d_cover.png");
        } else if (layoutType == LayoutType.THREE_WINDOW) {
            setForwardImage("shape/img_3d_window.png");
        } else if (layoutType == LayoutType.THREE_WINDOW_R) {
            setForwardImage("shape/img_3d_window.png");
        } else if (layoutType == LayoutType.THREE_SIYE) {
            setForwardImage("shape/img_3d_siye.png");
        } else if (layoutType == LayoutType.THREE_CLOCK) {
            setForwardImage("shape/img_3d_clock.png");
        } else if (layoutType == LayoutType.THREE_CLOCK_R) {
            setForwardImage("shape/img_3d_clock.png");
        } else if (layoutType == LayoutType.THREE_FLY) {
            setForwardImage("shape/img_3d_fly.png");
        } else if (layoutType == LayoutType.THREE_FLY_R) {
            setForwardImage("shape/img_3d_fly.png");
        } else if (layoutType == LayoutType.THREE_BOOK) {
            setForwardImage("shape/img_3d_book.png");
        } else if (layoutType == LayoutType.THREE_BOOK_R) {
            setForwardImage("shape/img_3d_book.png");
        } else if (layoutType == LayoutType.THREE_HEART2) {
            setForwardImage("shape/img_3d_heart2.png");
        } else if (layoutType == LayoutType.THREE_HEART2_R) {
            setForwardImage("shape/img_3d_heart2.png");
        } else if (layoutType == LayoutType.THREE_DOUBLE_HEART
                || layoutType == LayoutType.THREE_DOUBLE_HEART_R) {
            setForwardImage("shape/img_3d_double_heart.png");
        } else if (layoutType == LayoutType.THREE_YEZI
                || layoutType == LayoutType.THREE_YEZI_R) {
            setForwardImage("shape/img_3d_yezi.png");
        }else if (layoutType == LayoutType.THREE_CIRCLE
        		|| layoutType == LayoutType.THREE_CIRCLE_R) {
        	setForwardImage("shape/img_3d_circle.png");
        }else if (layoutType == LayoutType.THREE_DOUBLE_CIRCLE
        		|| layoutType == LayoutType.THREE_DOUBLE_CIRCLE_R) {
        	setForwardImage("shape/img_3d_double_circle.png");
        }else if (layoutType == LayoutType.THREE_TRIANGLE
        		|| layoutType == LayoutType.THREE_TRIANGLE_R) {
        	setForwardImage("shape/img_3d_triangle.png");
        }else if (layoutType == LayoutType.THREE_SCREEN
        		|| layoutType == LayoutType.THREE_SCREEN_R) {
        	setForwardImage("shape/img_3d_screen.png");
        }else if (layoutType == LayoutType.THREE_SHIELD
        		|| layoutType == LayoutType.THREE_SHIELD_R) {
        	setForwardImage("shape/img_3d_shield.png");
        }
    }

    /**
     * Returns a square of results by results pixels, tiled from bitmap when bgIsTile is true and
     * otherwise stretched without filtering.
     */
    public Bitmap createBgImage(Bitmap bitmap, int results) {
        Bitmap resultBitmap = null;
        if(bgIsTile) {
            resultBitmap = createTileFgImage(bitmap, results);
        } else {
            resultBitmap = Bitmap.createScaledBitmap(bitmap, results, results, false);
        }
        return resultBitmap;
    }

    /**
     * Returns the value last given to changeCornerRadius, or -1 before any call.
     */
    public float getRadius () {
       return radius;
    }

    /**
     * Only stores the radius, converting the int to a float.
     */
    public void changeCornerRadius(int radius) {
        this.radius = radius;
    }

	/**
	 * Each constructor keeps the context and then builds the children through initView.
	 */
	public MirrorView(Context context) {
		super(context);
		this.context = context;
		initView();
	}

	public MirrorView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initView();
	}

	public MirrorView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		initView();
	}

	/**
	 * Holds the Context passed to the constructor.
	 */
	Context context;

	/**
	 * Makes bitmap the picture and clears any filtered version, and this view recycles the old
	 * picture and the filtered bitmap here. A different live picture is replaced in the main view
	 * before it is recycled, so the main view does not hold it once recycled. Passing the current
	 * picture again recycles nothing but the filtered bitmap.
	 */
	public void setPictureImageBitmap(Bitmap bitmap){
        if(bitmap != pictureBitmap)
        {
            if(pictureBitmap != null && !pictureBitmap.isRecycled()){
                mainTouchView.setImageBitmap(bitmap);

        		pictureBitmap.recycle();
        		pictureBitmap = null;
        	}
        }
        if(filteredBitmap != null){
        	// Skipped when the filtered bitmap is the picture itself or is already recycled, so no
        	// bitmap is recycled twice.
        	if(filteredBitmap != pictureBitmap && !filteredBitmap.isRecycled()){
        		filteredBitmap.recycle();
        	}
        }
        filteredBitmap = null;
        pictureBitmap = bitmap;
        mainTouchView.setImageBitmap(bitmap,true, null, 2.5f);
	}

	/**
	 * Tiles bitmap from the top left across an ARGB_8888 canvas of results by results pixels. The
	 * counts round up so the last column and row reach the edge, where the canvas clips them:
	 * results = 250 with a tile 100 px wide gives (250 + 99) / 100 = 3 columns, at x = 0, 100 and
	 * 200.
	 */
	private Bitmap createTileFgImage(Bitmap bitmap, int results) {
		int imageBgWidth = bitmap.getWidth();
        int imageBgHeight = bitmap.getHeight();
    	int xWantCount = (results + imageBgWidth - 1)/imageBgWidth;
    	int yWantCount = (results + imageBgHeight - 1)/imageBgHeight;

        Bitmap postBitmap = Bitmap.createBitmap(results, results,
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(postBitmap);
        // The outer loop draws row 0 of each column and the inner loop draws rows 1 onward, so
        // each cell is drawn once.
        for (int i = 0; i < xWantCount; i++) {
            canvas.drawBitmap(bitmap, i * imageBgWidth, 0, null);
            for (int j = 1; j < yWantCount; j++) {
                canvas.drawBitmap(bitmap, i * imageBgWidth, j * imageBgHeight, null);
            }
        }
		return postBitmap;
	}

	public OnSizeChanged getSizeChanged() {
		return sizeChanged;
	}

	/**
	 * Only forwards the change to the listener, if one is set.
	 */
	@Override
	protected void onSizeChanged(int w,int h,int oldw,int oldh)
	{
		if (sizeChanged != null) {
			sizeChanged.onSizeChanged(w, h, oldw, oldh);
		}
	}

    /**
     * 修改图片视图的显示样式
     * @param width
     * @param height
     */

	public void setMirrorStyle(int width,int height)
	{
		// Rebuilds the layout for width by height. The main view is reset and the panes are
		// placed. Then the main view's matrix is reset and refit after its params change, and the
		// picture is reloaded with the flags for the current layout.
		pendingOffset = 0;
		mainTouchView.ResetImageView();
		viewHeight = height;
		viewWidth = width;
		layoutCompose(viewWidth, viewHeight);

		// New layout params take effect only after a layout pass.
		requestLayout();

        mainTouchView.resetDisplayMatrix();
        mainTouchView.setFitToScreen(true);

        mainTouchView.setVisibility(View.VISIBLE);
        // The mask is hidden on every restyle; setForwardImage, reached through setShapeMask, is
        // what shows it again.
        shapeMaskView.setVisibility(View.INVISIBLE);
		invalidate();

		// setPictureImageBitmap(LayoutType, boolean) prefers the filtered bitmap and sets the main
		// view's mirror flags for the layout. Nothing is shown if no picture was set.
        setPictureImageBitmap(layoutType, true);
	}

	/**
	 * Replaces any earlier listener; null stops the callbacks.
	 */
	public void setSizeChanged(OnSizeChanged sizeChanged) {
		this.sizeChanged = sizeChanged;
	}

    /**
     * Applies alpha, from 0 to 255, to the mask view at once and also keeps it in viewAlpha.
     */
    public void setShapeAlpha(int alpha) {
        viewAlpha = alpha;
        shapeMaskView.setAlpha(viewAlpha);
    }
}
