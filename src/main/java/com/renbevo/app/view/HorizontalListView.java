/*
 * Horizontal scrolling row that builds item views from a BaseAdapter into one inner LinearLayout
 * and adds them lazily. setAdapter measures the first item to decide how many views to build up
 * front, and refreshLayout adds that many. After that, each rightward scroll step or adapter
 * change notice appends one more view. Clicks report the position stored in each view's tag, and
 * an optional focus listener hears after scrolls and layouts which items overlap the visible area.
 */
package com.renbevo.app.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Adapter;
import android.widget.BaseAdapter;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.renbevo.app.R;

public class HorizontalListView extends HorizontalScrollView implements View.OnClickListener,View.OnLongClickListener{
    private BaseAdapter mAdapter;
    private LinearLayout mParent;
    /**
     * This field is static, so the count from the most recent setAdapter call is shared by every
     * instance. It caps how many item views are built up front.
     */
    private static int maxCacheCount = 1;
    private final Context mContext;
    AbstractDataSetObserver mDataSetObserver;
    private OnHorizontalListItemClickListener mOnItemClickListener;
    private OnItemFocusListener mItemFocusListener;

    /**
     * maxAddCount is the number of item views added so far, which is also the position of the next
     * one to add. mItemCount is the adapter count seen at the last refreshLayout.
     */
    int maxAddCount = 0;
    int mItemCount = 0;
    public HorizontalListView(Context context) {
        super(context);
        mContext = context;
    }

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }


    public Adapter getAdapter(){
        return mAdapter;
    }

    /**
     * The old observer is unregistered first, so a replaced adapter no longer triggers rebuilds.
     * measuredWidth is used only when the new adapter has items.
     */
    public void setAdapter(BaseAdapter adapter, int measuredWidth) {
        if(mAdapter != null && mDataSetObserver != null){
            mAdapter.unregisterDataSetObserver(mDataSetObserver);
            mDataSetObserver = null;
        }
        mAdapter = adapter;

        if (mAdapter != null && mAdapter.getCount() > 0 ) {
            mDataSetObserver = new AbstractDataSetObserver();
            mAdapter.registerDataSetObserver(mDataSetObserver);
            maxCacheCount = determineMaxItemCount(measuredWidth);
        }
        refreshLayout();
    }

    public void clear(){
        if(mParent != null){
            mParent.removeAllViewsInLayout();
        }
    }

    void refreshLayout(){

        if(mParent!=null){
            removeAllViewsInLayout();
        }

        if(mAdapter == null){
            return;
        }

        mItemCount = mAdapter.getCount();
        if( mItemCount > 0 ) {
            setVisibility(VISIBLE);
            mParent   = new LinearLayout(mContext);

            int maxItems = 0;
            View child;

            // The first batch is the smaller of the adapter count and maxCacheCount. For example,
            // with a cap of 6, 3 items add all 3, while 20 items add only 6.
            if(mItemCount > maxCacheCount){
                maxItems = maxCacheCount;
            }
            else {
                maxItems = mItemCount;
            }

            maxAddCount = maxItems ;

            int i = 0;
            while (i < maxItems) {
                child = obtainView(i);
                if(child != null){
                    addItemView(child,i);
                    i++;
                }
            }

            addView(mParent);
        }else{
            // An empty adapter hides the whole view until one with items is set.
            setVisibility(GONE);
        }
    }

    /**
     * Builds item 0 once and measures its natural width with unspecified specs. It then counts how
     * many such items, each plus 5 pixels, fit the width, and adds one for a partly shown item.
     * For a width of 1080 and items 200 wide this is 1080 / 205 = 5, plus 1, giving 6.
     */
    private int determineMaxItemCount(int measuredWidth) {
        View view = obtainView(0);
        view.measure(0, 0);
        return (measuredWidth/(view.getMeasuredWidth()+5))+1;
    }


    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // A scroll to the right adds only the next unadded item. It returns before the superclass
        // handler and the focus pass run for that step. Scrolling left, or scrolling once every
        // item is added, falls through.
        if (l > oldl && maxAddCount < mAdapter.getCount()) {
            // Add dynamic views if needs
            View child = obtainView(maxAddCount);
            if(null != child){
                addItemView(child, maxAddCount);
                maxAddCount++;
            }
            return;
        }
        super.onScrollChanged(l, t, oldl, oldt);

        if(mItemFocusListener != null) {
            recycleViewBitmap();
        }
    }

    /**
     * Compares each child's hit rectangle with the scrolled drawing rectangle. Every child is
     * reported with a visible flag, not only the visible ones.
     */
    private void recycleViewBitmap() {

        Rect currentVisibleRect = new Rect();
        getDrawingRect(currentVisibleRect);

        Rect childRect = new Rect();
        View childView = null;
        boolean visible;

        for(int index = 0; index < mParent.getChildCount(); index++){
            childView = mParent.getChildAt(index);
            childView.getHitRect(childRect);

            visible = isViewVisible(currentVisibleRect,childRect);

            mItemFocusListener.onItemFocusChanged(childView, index, visible);
        }
    }

    private boolean isViewVisible(Rect currentVisibleRect, Rect childRect) {
        return currentVisibleRect.intersects(childRect.left,childRect.top,childRect.right,childRect.bottom);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if(mItemFocusListener != null && mParent != null)
            recycleViewBitmap();
    }

    public void addItemView(View view, int pos) {
        setupItemView(view, pos);
        mParent.addView(view, pos);

    }

    private void setupItemView(View view, int pos){
        // The first item gets no left padding so the row starts flush, and every item gets right
        // padding, which leaves one gap between neighbours.
        int paddingLeft = pos==0?0:getResources().getDimensionPixelSize(R.dimen.horizontal_item_padding);
        int paddingRight = getResources().getDimensionPixelSize(R.dimen.horizontal_item_padding);
        view.requestFocusFromTouch();
        view.setPadding(paddingLeft,0,paddingRight,0);
        view.setOnClickListener(this);
        view.setLongClickable(true);
        view.setOnLongClickListener(this);
        view.setTag(pos);
    }

    private View obtainView(int pos) {
        // No convert view is passed, so the adapter is asked for a new view each time instead of
        // reusing one.
        return mAdapter.getView(pos, null, this);
    }

    // Used to add dynamic views
    private class AbstractDataSetObserver extends DataSetObserver {

        @Override
        public void onChanged() {
            super.onChanged();
            dataChanged();
        }

        @Override
        public void onInvalidated() {
            super.onInvalidated();
        }
    }

    private void dataChanged() {
        /**
         * CAUTION:
         * While getCount() greater then maxCacheCount, only newly added views will reflect to UI
         */
        if(mParent == null) {
            // The adapter was empty when set, so no row exists yet: build it now.
            refreshLayout();
            return;
        }
        // Adds at most one view per change notice, and only while fewer views than the cap exist.
        // Items beyond the cap appear later through scrolling.
        if(mAdapter.getCount() != mItemCount && maxAddCount < maxCacheCount && maxAddCount < mAdapter.getCount()) {
            View child = obtainView(maxAddCount);
            if(null != child){
                addItemView(child, maxAddCount);
                maxAddCount++;
            }
        }
    }


    /**
     * Hides the child instead of removing it, so later children keep their indexes and their
     * position tags.
     */
    public void removeView(int pos){
        if(mParent != null){
            View child = mParent.getChildAt(pos);
            if(child != null) {
                child.setVisibility(GONE);
            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if(mAdapter != null && mDataSetObserver == null) {
            mDataSetObserver = new AbstractDataSetObserver();
            mAdapter.registerDataSetObserver(mDataSetObserver);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if(mAdapter != null && mDataSetObserver != null){
            mAdapter.unregisterDataSetObserver(mDataSetObserver);
            mDataSetObserver = null;
        }

        mOnItemClickListener = null;
    }

    public interface OnHorizontalListItemClickListener {
        void onItemClick(View view,int pos);
        void onItemLongClick(View view, int pos);
    }

    public void setOnItemClickListener(OnHorizontalListItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    @Override
    public void onClick(View v) {
        if (mOnItemClickListener != null) {
            mOnItemClickListener.onItemClick(v, (Integer) v.getTag());
        }
    }

    @Override
    public boolean onLongClick(View v) {
        if(mOnItemClickListener != null) {
            mOnItemClickListener.onItemLongClick(v, (Integer) v.getTag());
        }
        return false;
    }

    public interface OnItemFocusListener {
        void onItemFocusChanged(View v, int position, boolean focus);
    }

    public void setOnItemFocusChangeListener (OnItemFocusListener listener){
        mItemFocusListener = listener;
    }

}
