/*
 * Shows adapter items in a horizontally scrolling row, creating only the views that overlap the
 * visible width and recycling those that scroll off either side. All touch input goes to a
 * GestureDetector: drags add to miNextX directly, while flings, taps, keys and selection jumps
 * drive a Scroller. Each requestLayout runs onLayout, which clamps the target between 0 and
 * miMaxX, drops off-screen children, fills gaps on both sides and shifts everything by the gap
 * between the last and target positions. miLeftViewIndex and miRightViewIndex bracket the attached
 * children in adapter positions, and miDisplayOffset holds the first child's left edge. After each
 * layout the right index is sent to an optional handler; setChildWidth, and for paged jumps
 * setDisplayNum and setOneScreenPixel, must be called before setSelection can move the row.
 */
package com.talletia.iptvclient.android.androidsdk.ui;

import android.app.Activity;
import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.Scroller;

import com.talletia.iptvclient.android.androidsdk.common.LogEx;

import java.lang.ref.WeakReference;
import java.util.LinkedList;
import java.util.Queue;

public class HorizontialListView extends AdapterView<ListAdapter> implements Handler.Callback {
	
	protected ListAdapter 				mAdapter = null;
	/**
	 * Scroll position, in pixels of content, that the last layout pass applied to the children.
	 */
	protected int 							miCurrentX = 0;
	/**
	 * Scroll position the next layout pass should reach; miCurrentX minus this gives the pixel
	 * shift applied to every child.
	 */
	protected int							miNextX = 0;
	/**
	 * Upper bound for miNextX; it stays at Integer.MAX_VALUE until the last adapter item has been
	 * laid out and fixes the real end of the content.
	 */
	private int 							miMaxX = Integer.MAX_VALUE;
	/**
	 * Left edge of the first attached child relative to this view, usually zero or negative;
	 * positionItems lays children out from here.
	 */
	private int 							miDisplayOffset = 0;
	protected Scroller 					mScroller = null;
	private GestureDetector 			mGesture = null;
	/**
	 * Number of items per screen; -1 means unknown, which makes setSelection use the plain offset
	 * jump instead of the paged calculation.
	 */
	private int miDisplayNum = -1;
	
	public final static String LOG_TAG = "HorizontialListView";
	private int mOneScreenPixel;

	AdapterView.OnItemSelectedListener 	mOnItemSelected = null;
	AdapterView.OnItemClickListener 		mOnItemClicked = null;

	/**
	 * Set by the data observer and consumed by the next onLayout; both sides use this view's
	 * monitor.
	 */
	boolean									mbDataChanged = false;
	
	private Handler							mHandler = null;
	/**
	 * Weak, so the view does not keep the hosting Activity alive through the handler.
	 */
	WeakReference<Handler.Callback>		mcbHandlerReference = null;
	private int								miChildWidth = 0; 
	
	/**
	 * Adapter position of the item just left of the first attached child, so child i shows
	 * position miLeftViewIndex + 1 + i; -1 when item 0 is attached.
	 */
	int miLeftViewIndex = -1;
    /**
     * Adapter position of the next item to attach on the right, one past the last attached child.
     */
    private int miRightViewIndex = 0;
    private int miCurSelectedPos = 0;
    
    private int miScreenWidth = 0;
    
    private Handler mhandlerRightIndex = null;
	
    /**
     * Views detached in removeNonVisibleItems, handed back to the adapter as convertView by the
     * display methods; it is unbounded but each view enters it at most once.
     */
    private Queue<View> mqueueRemovedView = new LinkedList<View>();

	
	/**
	 * Timestamp of the latest drag or fling, exposed through getLastClickTime.
	 */
	long	mlLastClickTime = 0;
	
	/**
	 * One Bundle reused for every right-index message sent from onLayout.
	 */
	private Bundle mdata = new Bundle();
        
    
	public long getLastClickTime() {
		return mlLastClickTime;
	}
	
	public int getScreenPixel(){
		return miScreenWidth;
	}
	
	
	private DataSetObserver mDataObserver = new DataSetObserver() {
		
		// Only raises the flag; the rebuild itself happens in onLayout so it runs on the layout
		// pass, and postInvalidate is usable from any thread.
		@Override
		public void onChanged() {
			synchronized(HorizontialListView.this) {
				mbDataChanged = true;
			}
			LogEx.d(LOG_TAG, "onChanged");
			postInvalidate();
			requestLayout();
	
		}
		
		// Unlike onChanged, this discards the scroll position and restarts from item 0.
		@Override
		public void onInvalidated() {
			LogEx.d(LOG_TAG, "onInvalidated");
			reset();
			postInvalidate();
			requestLayout();
	
		}
		
	};
	
	/**
	 * Posted after a layout pass while the Scroller is still running, so each frame of a fling or
	 * scrollTo animation triggers another layout.
	 */
	private Runnable 					mRunnableLayout = new Runnable() {
		@Override
		public void run() {
			HorizontialListView.this.requestLayout();
		}
	};
	
	private GestureDetector.OnGestureListener 	mOnGesture = new GestureDetector.SimpleOnGestureListener() {
		@Override
		public boolean onDown(MotionEvent e) {
			LogEx.d(LOG_TAG, "onDown");
			return HorizontialListView.this.onDown(e);
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float	velocityX, float velocityY) {
			LogEx.d(LOG_TAG, "fVelocityX=" + velocityX + ",fVelocityY=" + velocityY);
			return HorizontialListView.this.onFling(e1, e2, velocityX, velocityY);
		}
		
		// distanceX is positive when the finger moves left, so adding it to miNextX moves the
		// content the same way the finger goes.
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float 	distanceX, float distanceY) {
			mlLastClickTime = System.currentTimeMillis();
			LogEx.d(LOG_TAG, "onScroll: mlLastClickTime=" + mlLastClickTime);
			
			setNextX(miNextX + (int)distanceX);
			LogEx.d(LOG_TAG, "miNextX=" + miNextX);
			
			requestLayout();
			return true;
		}
		
		// Hit-tests each child's bounds because dispatchTouchEvent never passes touches to the
		// children.
		public boolean onSingleTapConfirmed(MotionEvent e) {
			LogEx.d(LOG_TAG, "onSingleTapConfirmed");
			int iChildCount = getChildCount(); 
			Rect viewRect = new Rect();
			for (int i = 0; i < iChildCount; i++) {
				View child = getChildAt(i);
				if(child == null){
					LogEx.w(LOG_TAG, "child is null!");
					continue;
				}
				viewRect.set(child.getLeft(), child.getTop(), child.getRight(), child.getBottom());
				
				if(viewRect.contains((int)e.getX(), (int)e.getY())) {
					LogEx.d(LOG_TAG, "onSingleTapConfirmed, viewRect.left = " + viewRect.left + ", viewRect.right = " + viewRect.right + ", e.getX = " + e.getX());  
					LogEx.d(LOG_TAG, "onSingleTapConfirmed, item index=" + i);
					if(mOnItemClicked != null) {
						// Adapter position follows from the left index, e.g. miLeftViewIndex 4 and
						// child 2 give position 7.
						mOnItemClicked.onItemClick(HorizontialListView.this, child, miLeftViewIndex + 1 + i, mAdapter.getItemId(miLeftViewIndex + 1 + i));
					}
					if(mOnItemSelected != null) {
						mOnItemSelected.onItemSelected(HorizontialListView.this, child, miLeftViewIndex + 1 + i, mAdapter.getItemId(miLeftViewIndex + 1 + i));
					}
					
					// Scroll distance that brings a partly hidden tapped item fully into view,
					// e.g. width 1280 and child right edge 1400 give 120; when the left edge is
					// also negative the left case wins.
					int scroller = 0;
					if(viewRect.right > getWidth()){
						scroller = viewRect.right - getWidth();
					}
					if(viewRect.left < 0){
						scroller = viewRect.left;
					}
						
					LogEx.d(LOG_TAG, "onSingleTapConfirmed, scroller = " + scroller);
					scrollTo(scroller);
					
					break;
				}
			}
			
			
			return true;
		}
	};
	
	/**
	 * The context must be an Activity, since it is cast to read the screen width; the superclass
	 * gets the application context instead.
	 */
	public HorizontialListView(Context context, AttributeSet attr) {
		super(context.getApplicationContext(), attr);
		
		DisplayMetrics dm = new DisplayMetrics();
		((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm); 
		miScreenWidth = dm.widthPixels;
		LogEx.d(LOG_TAG, "HorizontialListView.miScreenWidth = " + miScreenWidth);
		// Runs at most once; it only keeps a weak reference when the context also implements
		// Handler.Callback.
		while (true) {
			if(!(context instanceof Handler.Callback)) {
				break;
			}
			
			mcbHandlerReference = new WeakReference<Handler.Callback>((Handler.Callback) context);
			break;
		}
		
		// Forwards every message to the context's callback while it is still reachable.
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				Handler.Callback cbHandle = mcbHandlerReference == null ? null : mcbHandlerReference.get();
				if(cbHandle != null) {
					cbHandle.handleMessage(msg);
				}
				super.handleMessage(msg);
			}
		};
		
		initView();
		
    }
	
	
	/**
	 * Replaces the Scroller and GestureDetector, so any animation in progress is dropped along
	 * with the position and index state.
	 */
	private synchronized void initView() {
		LogEx.d(LOG_TAG, "initView");
		miLeftViewIndex = -1;
        miRightViewIndex = 0;
        miDisplayOffset = 0;
        miCurrentX = 0;
        miNextX = 0;
        miMaxX = Integer.MAX_VALUE;
		mScroller = new Scroller(getContext());
		mGesture = new GestureDetector(getContext(), mOnGesture);
		
	}
	
	@Override
	public void		setOnItemSelectedListener(AdapterView.OnItemSelectedListener listener) {
		mOnItemSelected = listener;
	}
	
	@Override
	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		mOnItemClicked = listener;
	}
	
	
	@Override
	public boolean handleMessage(Message msg) {
		return false;
	}

	@Override
	public ListAdapter getAdapter() {
		return mAdapter;
	}

	@Override
	public View getSelectedView() {
		// Asks the adapter for a fresh view of the selected position with no convertView, so it is
		// not one of the attached children.
		return mAdapter != null ? mAdapter.getView(miCurSelectedPos, null, this) : null;
	}

	@Override
	public void setAdapter(ListAdapter listAdapter) {
		LogEx.d(LOG_TAG, "setAdapter");
		if(mAdapter != null)
		{
			mAdapter.unregisterDataSetObserver(mDataObserver);
		}
		mAdapter = listAdapter;
		mAdapter.registerDataSetObserver(mDataObserver);
		reset();
	}
	
	/**
	 * Synchronized on the same monitor as onLayout, so a reset cannot interleave with a layout
	 * pass.
	 */
	final synchronized void reset() {
		LogEx.d(LOG_TAG, "reset");
		initView();
		removeAllViewsInLayout();
		requestLayout();
	}

	@Override
	public void setSelection(int iPosition) {
		LogEx.d(LOG_TAG, "setSelection, iPosition=" + iPosition);
		ListAdapter listadapter;		
		listadapter = getAdapter();
		
		if(listadapter == null){
			LogEx.w(LOG_TAG, "listAdapter is null!");
			return;
		}
		LogEx.d(LOG_TAG, "miChildWidth=" + miChildWidth);
		if ( miChildWidth == 0 ) {
		    LogEx.d(LOG_TAG, "miChildWidth is 0!");
		    return;
		}
		int iTotalCount = listadapter.getCount();
		LogEx.d(LOG_TAG, "iTotalCount =  " + iTotalCount);
		
		if(iTotalCount <= 0 || iPosition < 0 || iPosition >= iTotalCount){
			return;
		}
		miCurSelectedPos = iPosition;
		
		int i = calMemberforJump(miCurSelectedPos);
				
		// Without a display count this scrolls so item i, two before the selection, starts at the
		// left edge: position 7, width 200 and miCurrentX 600 give i 5 and a distance of 400. With
		// a display count calMemberforJump has already moved the row, and the zero-distance scroll
		// only triggers the layout.
		scrollTo(miDisplayNum < 0 ? i * getChildWidth() - miCurrentX : 0);
		
	}
	
	/**
	 * A position of -1 appends and 0 prepends; adding with preventRequestLayout true keeps the
	 * insert from scheduling another layout during this one.
	 */
	private void addAndMeasureChild(View child, int iViewPos) { 	
		LogEx.d(LOG_TAG, "iViewPos=" + iViewPos);
		ViewGroup.LayoutParams params = child.getLayoutParams(); 
		if(params == null) { 
			params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, 
					ViewGroup.LayoutParams.FILL_PARENT); 
		} 
		
		boolean bAddChild = addViewInLayout(child, iViewPos, params, true);
		if(!bAddChild) {
			LogEx.w(LOG_TAG, "addViewInLayout child failed");
		}
		
		
		// Measured no larger than this view, so an item can be narrower than the screen but never
		// wider.
		child.measure(View.MeasureSpec.makeMeasureSpec(getWidth(), View.MeasureSpec.AT_MOST),
				View.MeasureSpec.makeMeasureSpec(getHeight(),  View.MeasureSpec.AT_MOST));
		
	}

	@Override
	protected synchronized void onLayout(boolean bChanged, int iLeft, int iTop,	int iRight, int iBottom) {
		// The single-pass loop lets break leave early when there is no adapter.
		do {
			LogEx.d(LOG_TAG, "bChanged=" + bChanged + ",iLeft=" + iLeft + ",iTop=" + iTop + ",iRight=" + iRight + ",iBottom=" + iBottom);
			super.onLayout(bChanged, iLeft, iTop, iRight, iBottom);
			
			if (mAdapter == null) {
				LogEx.w(LOG_TAG, "mAdapter is null!");
				break;
			}
			
			
			LogEx.d(LOG_TAG, "mbDataChanged=" + mbDataChanged);
			// Rebuilds from item 0 but keeps the scroll position: after initView miCurrentX is 0
			// and miNextX is the old offset, so the fill below walks from the start and drops the
			// items that lie left of that offset.
			if(mbDataChanged) {
				LogEx.d(LOG_TAG, "miCurrentX=" + miCurrentX + ",miNextX=" + miNextX);
				int iOffset = miCurrentX;
				initView();
				removeAllViewsInLayout();
				setNextX(iOffset);
				mbDataChanged = false;
			}
			
			// While a fling or scrollTo runs, its current value becomes the target of this pass.
			if (mScroller.computeScrollOffset()) {
				
	            int iCurrX = mScroller.getCurrX();
	            LogEx.d(LOG_TAG, "mScroller.getCurrX() = " + iCurrX + ", miNextX = " + miNextX);
				// limit the step of one layout pass to 1.1 screen widths
				if(iCurrX - miNextX >= miScreenWidth * 1.1){
					iCurrX = miNextX + (int) (miScreenWidth * 1.1);
					setNextX(iCurrX);
				}
				else if(iCurrX - miNextX <= - miScreenWidth * 1.1){
					iCurrX = miNextX - (int) (miScreenWidth * 1.1);
					setNextX(iCurrX);
				}
				else{
		            setNextX(mScroller.getCurrX());
				}
				
				LogEx.d(LOG_TAG, "miNextX = " + miNextX + ", miRightViewIndex = " + miRightViewIndex);
			}
			
			LogEx.d(LOG_TAG, "miNextX=" + miNextX + ",miMaxX=" + miMaxX + ", miCurrentX = " + miCurrentX);
			// miMaxX is an estimate until the last item is attached. If items remain unseen it is
			// extended by their total width, e.g. maxX 520, 20 items, right index 10 and width 200
			// give 2320; if the last item is attached and overhangs the right edge it grows by the
			// overhang. The target is then clamped and the animation stopped.
			if (miNextX >= miMaxX) {
				LogEx.d(LOG_TAG, "Max, miRightViewIndex = " + miRightViewIndex
						            + ", getCount = " + mAdapter.getCount()
						            + ",getChildWidth() = "+ getChildWidth());
				if(miRightViewIndex < mAdapter.getCount() - 1) {
					if ( getChildWidth() == 0 ){
					    LogEx.w(LOG_TAG, "getChildWidth() is 0");
					}					
					setMaxX(miMaxX + (mAdapter.getCount() - 1 - miRightViewIndex) * getChildWidth());
				} else if(miRightViewIndex == mAdapter.getCount() - 1) {
					View child = getChildAt(getChildCount() - 1);
					if(child != null && child.getRight() > getWidth()){
						setMaxX(child.getRight() + miMaxX - getWidth());
					}
					
				}
				
				setNextX(miMaxX);
				mScroller.forceFinished(true);
			}
			
			if (miNextX < 0) {
				setNextX(0);
				mScroller.forceFinished(true);
			}
			
			View child = getChildAt(0);
			// When both positions are zero but children exist, the real position is rebuilt from
			// the children: with left index 2, width 200 and first child left at -50 it is 650.
			// Setting miCurrentX to the same value makes this pass shift nothing.
			if(child != null && miNextX == 0 && miCurrentX == 0) {
				if(miLeftViewIndex == -1 && child.getLeft() < 0) {
					setNextX(- child.getLeft());
				} else if(miLeftViewIndex >= 0){
					setNextX((miLeftViewIndex + 1) * getChildWidth() - child.getLeft());
				}
				setCurrentX(miNextX);

			}
			LogEx.d(LOG_TAG, "miCurrentX=" + miCurrentX + ",miNextX=" + miNextX);
			
			// Negative when scrolling toward later items; each step below works on child positions
			// as if already shifted by this amount.
			int iDX = miCurrentX - miNextX;
			LogEx.d(LOG_TAG, "before change iDX = " + iDX);
			// Removing first fills the recycle queue that fillList then reuses, and positionItems
			// applies the shift last to the final set of children.
			removeNonVisibleItems(iDX);
			fillList(iDX);
			positionItems(iDX);
			
			setCurrentX(miNextX);
			
			if(!mScroller.isFinished()) {
				post(mRunnableLayout);
			}
			// The message is built from the right-index handler and delivered to it; the key is
			// rightIndex and the value is one past the last attached position.
			if(mhandlerRightIndex != null)
			{
				LogEx.d(LOG_TAG, "iRightViewIndex=" + miRightViewIndex);
				mdata.putInt("rightIndex", miRightViewIndex);
				Message message = mhandlerRightIndex.obtainMessage(0);
				message.setData(mdata);
				if(mHandler != null) {
					message.sendToTarget();
				}
			}
			
		} while (false);
	}

	/**
	 * Fills the right side starting at the last child's right edge, then the left side ending at
	 * the first child's left edge; with no children both start at 0.
	 */
	private void fillList(final int iDX) {
		int iEdge = 0;
		LogEx.d(LOG_TAG, "iDX = " + iDX);
		int iChildCount = getChildCount();
		LogEx.d(LOG_TAG, "iChildCount=" + iChildCount);
		View child = getChildAt(iChildCount - 1);
		if(child != null) {
			iEdge = child.getRight();
		}
		LogEx.d(LOG_TAG, "displayRightView, iEdge=" + iEdge);
		displayRightView(iEdge, iDX);
		
		child = getChildAt(0);

		if(child != null) {
			iEdge = child.getLeft();
		} else {
			iEdge = 0;
		}
		LogEx.d(LOG_TAG, "displayLeftView, iEdge=" + iEdge);
		displayLeftView(iEdge, iDX);
	}
	
	private void displayRightView(int iRightEdge, int iDX) {
		LogEx.d(LOG_TAG, "iRightEdge=" + iRightEdge + ",iDX=" + iDX);
		int iCount = mAdapter.getCount();
		int iRightIndex = iCount - 1;
		LogEx.d(LOG_TAG, "iCount=" + iCount + ",getWidth()=" + getWidth() + ",miRightViewIndex=" + miRightViewIndex); 
		// Adds items while the shifted right edge is still inside the view; poll returns null when
		// the queue is empty, which lets the adapter create a view.
		while (iRightEdge + iDX < getWidth() && miRightViewIndex < iCount) {
			LogEx.d(LOG_TAG, "displayRightView, getView from mqueueRemovedView ,miRightViewIndex = " + miRightViewIndex);
			View child = mAdapter.getView(miRightViewIndex, mqueueRemovedView.poll(), this);
			if(child == null){
				LogEx.w(LOG_TAG, "child is null!");
				break;
			}
			addAndMeasureChild(child, -1);
			
			child.layout(iRightEdge, getPaddingTop(), iRightEdge + child.getMeasuredWidth(), getPaddingTop() + child.getMeasuredHeight());
			iRightEdge += child.getMeasuredWidth();
			// Attaching the last item fixes miMaxX as the content position at which its right edge
			// meets the view's right edge: miCurrentX 300, right edge 1500 and width 1280 give
			// 520.
			if(miRightViewIndex == iRightIndex) {
				setMaxX(miCurrentX + iRightEdge - getWidth());
				LogEx.d(LOG_TAG, "miMaxX = " + miMaxX);
			}
			LogEx.d(LOG_TAG, "miRightViewIndex:" + miRightViewIndex +", miCurrentX:" + miCurrentX +",rightEdge:" + iRightEdge + ",getWidth():" + getWidth());
			
			miRightViewIndex ++;
			// Drops children pushed off the left while filling, which keeps the child count near
			// one screen when the shift is large.
			removeNonVisibleItems(iDX);
		}
	}
	
	private void displayLeftView(int iLeftEdge, int iDX) {
		LogEx.d(LOG_TAG, "iLeftEdge = " + iLeftEdge + ",iDX = " + iDX + ", miLeftViewIndex = " + miLeftViewIndex);
		// Adds earlier items until the shifted left edge reaches 0 or item 0 is attached; each one
		// moves the display offset left by its width.
		while (iLeftEdge + iDX > 0 && miLeftViewIndex >= 0) {
			LogEx.d(LOG_TAG, "displayLeftView, getView from mqueueRemovedView ,miLeftViewIndex = " + miLeftViewIndex);
			View child = mAdapter.getView(miLeftViewIndex, mqueueRemovedView.poll(), this);
			addAndMeasureChild(child, 0);
			child.layout(iLeftEdge - child.getMeasuredWidth(), getPaddingTop(), iLeftEdge, getPaddingTop() + child.getMeasuredHeight());
			iLeftEdge -= child.getMeasuredWidth();
			miLeftViewIndex --;
			
			setDisplayOffset(miDisplayOffset - child.getMeasuredWidth());
			LogEx.d(LOG_TAG, "displayLeftView, miDisplayOffset = " + miDisplayOffset);

			removeNonVisibleItems(iDX);
			LogEx.d(LOG_TAG, "iLeftEdge=" + iLeftEdge);
		}
	}
	
	
	/**
	 * Detaches all children and empties the recycle queue under the queue's own lock.
	 */
	public void destroy(){
		LogEx.d(LOG_TAG, "destroy() now");
		removeAllViewsInLayout();
		synchronized (mqueueRemovedView)
		{
		    mqueueRemovedView.clear();
	      }
	}
	
	private void removeNonVisibleItems(final int iDX) {
		LogEx.d(LOG_TAG, "iDX = " + iDX + ",miLeftViewIndex = " + miLeftViewIndex);
		View child = getChildAt(0);
		// A child is off the left once its shifted right edge is at or below 0: right edge 50 with
		// iDX -60 gives -10. Its width is added to the display offset so the remaining children
		// keep their positions.
		while(child != null && child.getRight() + iDX <= 0) {
			
			LogEx.d(LOG_TAG, "child.getRight()=" + child.getRight());
			
			setDisplayOffset(miDisplayOffset + child.getMeasuredWidth());
			LogEx.d(LOG_TAG, "miDisplayOffset = " + miDisplayOffset);
			
			
			// The contains check keeps a view from being queued twice and handed out for two
			// items.
			if(!mqueueRemovedView.contains(child)){
				mqueueRemovedView.offer(child);
				LogEx.d(LOG_TAG, "mqueueRemovedView save the view and removeViewInLayout");
			}
			removeViewInLayout(child);
			miLeftViewIndex ++;
			child = getChildAt(0);
		}
		LogEx.d(LOG_TAG, "miLeftViewIndex=" +  miLeftViewIndex);

		LogEx.d(LOG_TAG, "getChildCount()=" + getChildCount());
		child = getChildAt(getChildCount() - 1);
		// Children whose shifted left edge reaches the view's width are detached, and
		// miRightViewIndex steps back so the item is fetched again when it scrolls back in.
		while(child != null && child.getLeft() + iDX >= getWidth()) {
			LogEx.d(LOG_TAG, "child.getLeft() = " + child.getLeft());
			
			if(!mqueueRemovedView.contains(child)){
				mqueueRemovedView.offer(child);
				LogEx.d(LOG_TAG, "mqueueRemovedView save the view and removeViewInLayout");
			}
			removeViewInLayout(child);
			miRightViewIndex --;
			LogEx.d(LOG_TAG, "getChildCount()=" + getChildCount());
			child = getChildAt(getChildCount() - 1);
		}
		LogEx.d(LOG_TAG, "mqueueRemovedView size = " + mqueueRemovedView.size());
		
		LogEx.d(LOG_TAG, "miRightViewIndex=" +  miRightViewIndex);
	}
	
	private void positionItems(final int iDX) {
		LogEx.d(LOG_TAG, "iDX=" + iDX);
		int iChildCount = getChildCount();
		LogEx.d(LOG_TAG, "iChildCount=" + iChildCount);
		if(iChildCount > 0) {
			// Applies the shift once to the offset, then lays out every child edge to edge from
			// there, which also corrects the positions used by the fill methods.
			setDisplayOffset(miDisplayOffset + iDX);
			LogEx.d(LOG_TAG, "positionItems, miDisplayOffset = " + miDisplayOffset);
			int iLeft = miDisplayOffset;
			for(int i = 0; i < iChildCount; i ++) {
				View child = getChildAt(i);
				if(child == null){
					LogEx.w(LOG_TAG, "child is null!");
					break;
				}
				int iChildWidth = child.getMeasuredWidth();
				
				LogEx.d(LOG_TAG, "left=" + iLeft + ", childwidth=" + iChildWidth);
				child.layout(iLeft, getPaddingTop(), iLeft + iChildWidth,  getPaddingTop() + child.getMeasuredHeight());
				iLeft += iChildWidth;
			}
		}
	}
	
	/**
	 * iX is a distance, not a position: the animation starts at miCurrentX and ends iX pixels
	 * further, with the Scroller's default duration.
	 */
	public synchronized void scrollTo(int iX) {
		LogEx.d(LOG_TAG, "miNextX=" + miNextX + ",iX=" + iX);
		mScroller.startScroll(miCurrentX, 0, iX, 0);
		requestLayout();
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent e) {
		// Children never receive touches directly; the detector's result is returned as this
		// view's answer.
		boolean bHandled = mGesture.onTouchEvent(e);
		LogEx.d(LOG_TAG, "bHandled=" + bHandled);
		return bHandled;
	}
	
	protected boolean onFling(MotionEvent e1, MotionEvent e2, float	velocityX, float velocityY) {
		LogEx.d(LOG_TAG, "iVelocityX=" + velocityX + ",iVelocityY=" + velocityY);
		LogEx.w(LOG_TAG, "mlLastClickTime = " + mlLastClickTime + ", System.currentTimeMillis() - mlLastClickTime = " + (System.currentTimeMillis() - mlLastClickTime));
		
		mlLastClickTime = System.currentTimeMillis();
		
		// Negated because a leftward finger gives negative velocity and should increase the
		// position; it is capped at 0.75 of the screen width, e.g. 960 for 1280 pixels, or 1000
		// when the width is unknown.
		int vX = (int)-velocityX;
		LogEx.d(LOG_TAG, "before onFling , vX : " + vX + ", velocityY : " + velocityY + ",miMaxX :" + miMaxX);
		int maxVelocity = 1000;
		if (getScreenPixel() > 0) {
			maxVelocity = (int)(0.75 * getScreenPixel());
		}
		if(vX > maxVelocity) {
			vX = maxVelocity;
		}
		if(vX < -(maxVelocity)) {
			vX = -(maxVelocity);
		}
		LogEx.d(LOG_TAG, "miNextX=" + miNextX + ",miMaxX=" + miMaxX+ ", vX = " + vX);
		synchronized(HorizontialListView.this) {
			// The fling is bounded between 0 and the current miMaxX, which may still be an
			// estimate.
			mScroller.fling(miNextX, 0, vX, 0, 0, miMaxX, 0, 0);
		}		
		requestLayout();
		
		return true;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {		
		switch(keyCode){
			case KeyEvent.KEYCODE_DPAD_LEFT:
				// Left moves the position forward by one child width and right moves it back; the
				// key is then passed on to the superclass.
				scrollTo(getChildWidth());
				break;
				
			case KeyEvent.KEYCODE_DPAD_RIGHT:
				scrollTo(-getChildWidth());
				break;
			default:
				break;
		}
		return super.onKeyDown(keyCode, event);
	}

	protected boolean onDown(MotionEvent e) {
		LogEx.d(LOG_TAG, "onDown");
		// Stops any fling so touching the row halts it, and returning true lets the detector go on
		// to report scroll and fling events.
		mScroller.forceFinished(true);
		return true;
	}
	
    public int getLeftViewIndex() {
    	LogEx.d(LOG_TAG, "getLeftViewIndex=" + miLeftViewIndex);
        return miLeftViewIndex;
    }
    
    public int getRightViewIndex() {
     	LogEx.d(LOG_TAG, "miRightViewIndex = " + miRightViewIndex);
        return miRightViewIndex;
    }
    
  
    public void setLeftViewIndex(int leftIndex) {
    	LogEx.d(LOG_TAG, "setLeftViewIndex = " + leftIndex);
    	miLeftViewIndex = leftIndex;
    }
    
    public void setRightViewIndex(int rightIndex) {
    	LogEx.d(LOG_TAG, "setRightViewIndex = " + rightIndex);
    	miRightViewIndex = rightIndex;
    }
    
    /**
     * Sends the index through the forwarding handler, so it reaches the context's callback under
     * the key rightIndex.
     */
    private synchronized void sendMessageByHandler(int iRightViewIndex)
    {
        LogEx.d(LOG_TAG,"iRightViewIndex="+iRightViewIndex);
        Message msg = new Message();
    	 Bundle data = new Bundle();
 		data.putInt("rightIndex", iRightViewIndex);
 		msg.setData(data);
 		msg.what = 0;
 		if(mHandler != null) {
 			mHandler.sendMessage(msg);
 		}
    }
       
    public int getChildWidth(){
    	LogEx.d(LOG_TAG, "miChildWidth=" + miChildWidth);
    	return miChildWidth;
    }
    
    /**
     * Must be set for setSelection to act; the max extension in onLayout and the key steps use it
     * too.
     */
    public void setChildWidth(int childWidth){
    	LogEx.d(LOG_TAG, "iChildWidth=" + childWidth);
    	miChildWidth = childWidth;
    }

    private void setDisplayOffset(int iDisplayOffset){
    	miDisplayOffset = iDisplayOffset;
    }
    
    private void setMaxX(int iMaxX){
    	miMaxX = iMaxX;
    }
    
    private void setCurrentX(int iCurrentX){
    	miCurrentX = iCurrentX;
    }
    
    final void setNextX(int iNextX){
    	miNextX = iNextX;
    }
    
    
    
	// Sets the scroll position and view indexes so the selected item is shown;
	// returns an item offset only when the display count is unknown.
	private int calMemberforJump(int iSelectedPosition) {
		int i = 0;
		int iTotal;
        int iStart = 0;
        int iCurrentX = 0;
        int iLeftViewIndex = 0;
        // Without a display count only the target item, two before the selection, is returned for
        // the caller to scroll to.
        if(miDisplayNum < 0){
        	LogEx.w(LOG_TAG, "miDisplayNum < 0");
            i = iSelectedPosition - 2;
        }
        else{
        	if(mOneScreenPixel <= 0){
        		LogEx.w(LOG_TAG, "mOneScreenPixel <= 0");
           	}
        	iTotal = this.getAdapter().getCount();
    	    
    	    LogEx.d(LOG_TAG, "iSelectedPosition = " + iSelectedPosition + ", iTotal = " + iTotal + " ,miDisplayNum = " + miDisplayNum);
    		
    		// The first shown item is two before the selection, held back so a full screen still
    		// fits before the end: total 20, count 6 and selection 10 give 8, while selection 17
    		// gives 14.
    		if(iSelectedPosition <= 2){
    			iStart = 0;
    		}
    		else if(iSelectedPosition > 2 && iSelectedPosition < iTotal - 2){
    			if (iTotal - (iSelectedPosition - 2) >= miDisplayNum) {
    				iStart = iSelectedPosition - 2;
    			} else {
    				iStart = iTotal - miDisplayNum;
    			}
    		}
    		else if( iSelectedPosition >= iTotal - 2 && iTotal >= miDisplayNum ){
    			iStart = iTotal - miDisplayNum;				      	 				       
    		}
    		else{
    			iStart = 0;
    		}
    		
    		// Works the scroll position in pages of mOneScreenPixel plus whole child widths. With
    		// total 20, count 6, width 200 and page 1200: selection 4 gives 400, selection 10
    		// gives 1400 and selection 11 gives 1600.
    		if (iTotal <= miDisplayNum) {
    		    iCurrentX = 0;
    		} else if (iSelectedPosition <= miDisplayNum - 1) {
    			if (iSelectedPosition <= 2) {
    				iCurrentX = 0;
    			} else if (iTotal - (iSelectedPosition - 2) >= miDisplayNum ) {
    				iCurrentX = (iSelectedPosition - 2) % miDisplayNum * getChildWidth();
    			} else {
    				iCurrentX = (iTotal - miDisplayNum) * getChildWidth();
    			}
    		} else if (iSelectedPosition <= iTotal -  miDisplayNum) {
    			if ((iSelectedPosition + 1) % miDisplayNum == 0) {
    				iCurrentX = (iSelectedPosition + 1 - miDisplayNum) / miDisplayNum * mOneScreenPixel + (iSelectedPosition + 1 + 2) % miDisplayNum * getChildWidth();
    			}
    			else {
    				iCurrentX = (iSelectedPosition + 1 - miDisplayNum) / miDisplayNum * mOneScreenPixel + ((iSelectedPosition + 1) % miDisplayNum  + 2) * getChildWidth();
    			}		        		
    		} else if (iSelectedPosition <= iTotal -1) {
    			iCurrentX = (iTotal - miDisplayNum) * getChildWidth();
    		}
    		
    		LogEx.d(LOG_TAG, "iSelectedPosition = " + iSelectedPosition + ", iStart = " + iStart + " ,iCurrentX = " + iCurrentX + ", miNextX = " + miNextX);
    		// Equal current and next positions mean the next layout applies no shift.
    		setCurrentX(iCurrentX);
    		setNextX(iCurrentX);
    		setRightViewIndex(iStart);
    		iLeftViewIndex = iStart - 1;
    		setLeftViewIndex(iLeftViewIndex);
    		// Clearing the children and the offset makes the next layout fill the row from iStart
    		// at the left edge.
    		removeAllViewsInLayout();
    		setDisplayOffset(0);
        }
    	return i;	
	}
	
	/**
	 * Pixel size of one page in the paged jump of calMemberforJump.
	 */
	public void setOneScreenPixel(int iOneScreenePixel){
		mOneScreenPixel = iOneScreenePixel;
	}
    
    public int getDisplayNum(){
    	return miDisplayNum;
    }
    
    public void setDisplayNum(int iDisplayNum){
		miDisplayNum = iDisplayNum;
    }
	
    public Handler getRightIndexHandler(){
    	return mhandlerRightIndex;
    }
	
	/**
	 * Receives a message after every layout pass, carrying one past the last attached position
	 * under rightIndex.
	 */
	public void setRightIndexHandler(Handler handler){
		mhandlerRightIndex = handler;
	}
	
}
