/*
 * Lets the user drag a grid cell onto another cell and reports the move to a listener; the grid
 * does not reorder anything itself. Setting a listener turns dragging on. After that, onTouchEvent
 * drives each gesture. A down over a cell makes startDrag copy the cell into a bitmap shown in its
 * own overlay window. Each move repositions that window and scrolls near the visible edges. A lift
 * removes the window, and dropCell passes the start and target positions to the listener.
 */
package solvira.lib.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;

public class DragGridView extends BaseGridView{
	/*
	 * Grid 的元素拖曳處理
	 */
	
	public interface OnDragCellListener{
		public void onDragCell(AdapterView<?> parent, Adapter adapter, int fromIndex, int toIndex);
	}
	
	private ImageView dragView;
	private WindowManager windowManager;
	private WindowManager.LayoutParams dragLayoutParams;
	/**
	 * Adapter position under the down touch, or INVALID_POSITION when the down missed every cell;
	 * in that case move, up and cancel are ignored.
	 */
	private int dragStartPosition;
	private int dragTargetPosition;
	private boolean dragEnabled=false;
	OnDragCellListener dragCellListener=null;
	
	int touchX=0;
	int touchY=0;
	/**
	 * Screen coordinates of the latest touch; the overlay window is placed in screen space, unlike
	 * touchX/touchY, which are relative to this view.
	 */
	int rawTouchX=0;
	int rawTouchY=0;
	/**
	 * Where inside the cell the finger landed, so the overlay keeps that point under the finger
	 * instead of moving its corner there.
	 */
	int dragOffsetX=0;
	int dragOffsetY=0;
	/**
	 * How many positions from the first or last visible one count as the edge zone that triggers
	 * scrolling.
	 */
	private int edgeRowCount=1;
	
	public DragGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Keeps the grabbed point under the finger: raw touch (300, 800) with offset (40, 25) puts the
	 * window's top-left at (260, 775). In startDrag this runs before the window exists, so only
	 * the params are set.
	 */
	private void updateDragViewPosition(){
		dragLayoutParams.x = rawTouchX - dragOffsetX;
		dragLayoutParams.y = rawTouchY - dragOffsetY;
		if (dragView!=null){
			windowManager.updateViewLayout(dragView, dragLayoutParams);
		}
	}
	
	/**
	 * With first visible 10, last 21 and edgeRowCount 1, a touch over position 11 or lower scrolls
	 * toward 9, and over 20 or higher toward 22. Between cells, only the overlay moves.
	 */
	private void autoScroll(int x, int y){
		updateDragViewPosition();
		int position = pointToPosition(x,y);
		if (position==INVALID_POSITION) return;
		
		int first = getFirstVisiblePosition();
		int last = getLastVisiblePosition();
		int spared = edgeRowCount;
		if (position <= first+spared){
			smoothScrollToPosition(first-spared);
		}else if (position >= last-spared){
			smoothScrollToPosition(last+spared);
		}
		
	}
	
	/**
	 * Floats an image of the touched cell in its own window; a touch outside every cell starts
	 * nothing.
	 */
	private void startDrag(int x, int y){
		dragStartPosition = pointToPosition(x,y);
		if (dragStartPosition==INVALID_POSITION) return;
		// Children are indexed from the first visible position, so position 14 with first visible
		// 12 is child 2.
		View cell = getChildAt(dragStartPosition-getFirstVisiblePosition());
		dragOffsetX = x-cell.getLeft();
		dragOffsetY = y-cell.getTop();
		cell.setDrawingCacheEnabled(true);
		// The copy keeps the image after destroyDrawingCache releases the cache.
		Bitmap bitmap = Bitmap.createBitmap(cell.getDrawingCache());
		cell.destroyDrawingCache();
		dragLayoutParams = new WindowManager.LayoutParams();
		dragLayoutParams.gravity = Gravity.TOP | Gravity.LEFT;
		dragLayoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
		dragLayoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
		// The overlay takes neither focus nor touches, so the rest of the gesture keeps arriving
		// at this view.
		dragLayoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
		dragLayoutParams.format = PixelFormat.TRANSLUCENT;
		updateDragViewPosition();
		ImageView v = new ImageView(getContext());
		v.setImageBitmap(bitmap);
		windowManager = (WindowManager)getContext().getSystemService(Context.WINDOW_SERVICE);
		windowManager.addView(v, dragLayoutParams);
		dragView = v;
	}
	
	/**
	 * Does nothing to the window when no overlay is shown; the offsets are reset either way.
	 */
	private void removeDragView(){
		dragOffsetY=dragOffsetX=0;
		if (dragView!=null){
			windowManager.removeView(dragView);
			dragView=null;
		}
	}
	
	private void dropCell(int x, int y){
		// The overlay goes first, so a drop with no listener or between cells still ends the drag.
		removeDragView();
		if (dragCellListener==null) return;
		dragTargetPosition = pointToPosition(x,y);
		if (dragTargetPosition==INVALID_POSITION) return;
		// Dropping on the starting cell is not a move and sends no notification.
		if (dragTargetPosition!=dragStartPosition){
			dragCellListener.onDragCell(this, getAdapter(), dragStartPosition, dragTargetPosition);
		}
	}
	
    private int getNumColumnsCompat() {
        int numColumns;
        int childCount = getChildCount();
        int numColumnsCompat = 0;
        if (childCount > 0) {
            View firstChild = getChildAt(0);
            int childWidth = firstChild.getMeasuredWidth();
            if (childWidth > 0) {
                numColumnsCompat = getWidth() / childWidth;
            }
        }
        numColumns = numColumnsCompat>0?numColumnsCompat:GridView.AUTO_FIT;

        return numColumns;
    }

    public final OnDragCellListener getOnDragCellEvent(){
    	return dragCellListener;
    }
    
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!dragEnabled) return super.onTouchEvent(event);

		touchX = (int) event.getX();
		touchY = (int) event.getY();
		rawTouchX = (int) event.getRawX();
		rawTouchY = (int) event.getRawY();
		// startDrag runs on every down; if the down missed all cells, no overlay is added and the
		// switch below is skipped.
		if (event.getAction()==MotionEvent.ACTION_DOWN) startDrag(touchX, touchY);
		
		if (dragView!=null && dragStartPosition!=INVALID_POSITION){
			switch (event.getAction()) {
			case MotionEvent.ACTION_MOVE:
				autoScroll(touchX, touchY);
				break;
			case MotionEvent.ACTION_UP:
				dropCell(touchX, touchY);
				break;
			case MotionEvent.ACTION_CANCEL:
				removeDragView();
				break;
			}
		}

		// While a drag image is shown, GridView never sees the event. Only the down that starts
		// the drag is reported as handled, so that the moves and the lift come here.
		return dragView!=null?event.getAction()==MotionEvent.ACTION_DOWN:super.onTouchEvent(event);
	}


	
	public void setOnDragCellEvent(OnDragCellListener listener){
		this.dragCellListener=listener;
		// With a listener set, a touch on a cell drags it.
		dragEnabled=listener!=null;
	}
}
