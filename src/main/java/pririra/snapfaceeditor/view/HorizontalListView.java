/*
 * Lays an adapter's item views side by side and scrolls them sideways with scrollTo, turning a tap
 * on an item into an item click. Both setAdapter and the data-set observer rebuild the children
 * through fillChildren, which offers each position's previous child as convertView and then asks
 * for a new layout. onMeasure measures each child at its own width and takes the tallest height,
 * and onLayout places the children left to right from the left padding and then clamps the scroll
 * offset. Every touch goes first to a GestureDetector in dispatchTouchEvent; once that detector
 * sees a scroll, mDragging makes onInterceptTouchEvent take the rest of the gesture from the
 * children.
 */
package pririra.snapfaceeditor.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;

/**
 * Horizontally scrolling strip: lays the adapter's views in a row, scrolls with a drag and
 * reports a tap on an item to the OnItemClickListener.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

    /**
     * The adapter whose views fill the strip; while it is null the strip has no children.
     */
    private ListAdapter mAdapter;
    /**
     * Set on the first scroll of a gesture and cleared on each down; onInterceptTouchEvent returns
     * it.
     */
    private boolean mDragging = false;
    private final GestureDetector mGesture;

    /**
     * Any change or invalidation of the adapter's data rebuilds every child at once; the current
     * scroll offset is kept and is clamped again on the next layout.
     */
    private final DataSetObserver mObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            fillChildren();
        }

        @Override
        public void onInvalidated() {
            fillChildren();
        }
    };

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mGesture = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Each gesture starts as not dragging, so taps reach the children until a scroll
                // begins.
                mDragging = false;
                // Returning true on the down lets the detector go on to report the scrolls and the
                // tap of this gesture.
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                mDragging = true;
                // distanceX is the previous position minus the current one, so a finger moving
                // left raises the offset. Example: offset 100 and a 30 px move left give 130,
                // which clampScroll then cuts to the largest offset allowed.
                scrollTo(clampScroll(getScrollX() + (int) distanceX), 0);
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // Children sit at content positions, so the tap is moved by the scroll offset.
                int x = (int) e.getX() + getScrollX();
                // Child i is adapter position i, because fillChildren adds one child per item in
                // order; only x is tested, so the first child whose horizontal span holds the
                // point is clicked.
                for (int i = 0; i < getChildCount(); i++) {
                    View child = getChildAt(i);
                    if (x >= child.getLeft() && x < child.getRight()) {
                        // Children exist only while an adapter is set, so mAdapter is not null
                        // here.
                        performItemClick(child, i, mAdapter.getItemId(i));
                        return true;
                    }
                }
                // A tap to the right of the last item, possible when the content is narrower than
                // the strip, clicks nothing.
                return false;
            }
        });
        mGesture.setIsLongpressEnabled(false);
    }

    @Override
    public ListAdapter getAdapter() {
        return mAdapter;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // Unregistering stops the old adapter's data changes from rebuilding this strip.
        if (mAdapter != null)
            mAdapter.unregisterDataSetObserver(mObserver);
        mAdapter = adapter;
        if (mAdapter != null)
            mAdapter.registerDataSetObserver(mObserver);
        // A new adapter starts at offset 0, with its first item at the left edge.
        scrollTo(0, 0);
        fillChildren();
    }

    /** This strip keeps no selection. */
    @Override
    public View getSelectedView() {
        // No selection is kept, so there is never a selected view to return.
        return null;
    }

    /** This strip keeps no selection. */
    @Override
    public void setSelection(int position) {
    }

    /**
     * One child per adapter item; the view that held a position before is passed back as its
     * convertView.
     */
    private void fillChildren() {
        // The old children are saved before they are removed, so position i is offered old[i] as
        // convertView; positions past the old count get null.
        View[] old = new View[getChildCount()];
        for (int i = 0; i < old.length; i++)
            old[i] = getChildAt(i);
        // The in-layout add and remove calls do not each ask for a layout; the single
        // requestLayout at the end covers the whole rebuild.
        removeAllViewsInLayout();
        int count = mAdapter == null ? 0 : mAdapter.getCount();
        for (int i = 0; i < count; i++) {
            View child = mAdapter.getView(i, i < old.length ? old[i] : null, this);
            LayoutParams lp = child.getLayoutParams();
            // A child without layout params gets wrap-content width and match-parent height.
            if (lp == null)
                lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
            addViewInLayout(child, -1, lp, true);
        }
        requestLayout();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int maxHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            LayoutParams lp = child.getLayoutParams();
            // Only a fixed width is measured exactly; wrap_content and match_parent are measured
            // unbounded, so no child is stretched to the strip's width.
            int w = lp.width >= 0 ? MeasureSpec.makeMeasureSpec(lp.width, MeasureSpec.EXACTLY)
                    : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            // The height follows the strip's own height spec less the vertical padding, together
            // with the child's height param.
            int h = getChildMeasureSpec(heightMeasureSpec, getPaddingTop() + getPaddingBottom(), lp.height);
            child.measure(w, h);
            maxHeight = Math.max(maxHeight, child.getMeasuredHeight());
        }
        // The width is what the parent offers, whatever the content; the height is the tallest
        // child plus padding. Example: children 40 and 56 tall with 4 px padding top and bottom
        // ask for 64.
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(maxHeight + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Children sit at content positions; scrolling moves the drawn content rather than the
        // children, so a tap must add the offset back.
        int x = getPaddingLeft();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.layout(x, getPaddingTop(), x + child.getMeasuredWidth(), getPaddingTop() + child.getMeasuredHeight());
            x += child.getMeasuredWidth();
        }
        // The content may have shrunk, or the strip grown, since the last scroll, so the kept
        // offset is clamped again.
        scrollTo(clampScroll(getScrollX()), 0);
    }

    /** Keeps the offset between the first item at the left edge and the last at the right. */
    private int clampScroll(int x) {
        // The right edge of the last child is the content's width; with no children it is 0.
        int contentRight = getChildCount() == 0 ? 0 : getChildAt(getChildCount() - 1).getRight();
        // Example: last child ending at 900, right padding 10 and width 600 give a max of 310, so
        // 400 becomes 310 and -20 becomes 0; content that fits gives a max of 0 and no scrolling.
        int max = Math.max(0, contentRight + getPaddingRight() - getWidth());
        return Math.max(0, Math.min(x, max));
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The detector sees every event, even those a child consumes, so a drag that starts on an
        // item still scrolls; its result is ORed in so the strip keeps getting the gesture when no
        // child takes the down.
        boolean handled = mGesture.onTouchEvent(ev);
        return super.dispatchTouchEvent(ev) || handled;
    }

    /** Once a drag starts the children get a cancel and the strip keeps the gesture. */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // The detector has already run on this event in dispatchTouchEvent, so on the move that
        // starts a drag mDragging is already true when this is asked.
        return mDragging;
    }
}
