/*
 * A list view for three row gestures: dragging a row by its right-edge strip to swap it with the
 * row it is dropped on, swiping a row right far enough to delete it, and swiping a front view left
 * to reveal a back view and open the row. onInterceptTouchEvent records the down, the row under it
 * and its views, and picks the drag mode. onTouchEvent then routes moves and the lift to the move
 * path (onDragMove, dropItem) or the swipe path (handleSwipe, finishSwipe). Edits go through the
 * adapter, which the casts require to implement ItemEditor and extend BaseAdapter. Listeners hear
 * each move and delete before and after, plus each open and close.
 */
package solvira.lib.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;

public class DragListView extends ListView {

	/**
	 * Adapter-side edits the list calls to apply a drop (swapItems) or a delete swipe (remove);
	 * both take adapter positions.
	 */
	public interface ItemEditor{
		public void swapItems(int fromIndex, int toIndex);
		public void remove(int index);
	}
	
	public interface OnMoveBeforeListener{
		public void onMoveBefore(AdapterView<?> parent, Adapter adapter, int fromIndex, int toIndex);
	}
	public interface OnMoveAfterListener{
		public void onMoveAfter(AdapterView<?> parent, Adapter adapter, int fromIndex, int toIndex);
	}
	
	public interface OnDeleteBeforeListener{
		public void onDeleteBefore(AdapterView<?> parent, Adapter adapter, int index);
	}
	public interface OnDeleteAfterListener{
		public void onDeleteAfter(AdapterView<?> parent, Object item, int index);
	}

	public interface OnItemOpenListener{
		public void onItemOpened(AdapterView<?> parent, Adapter adapter, int index);
	}
	
	public interface OnItemCloseListener{
		public void onItemClosed(AdapterView<?> parent, Object item, int index);
	}
	
	
	
	/**
	 * NONE between gestures, Move for a strip drag with a floating image, lrMove for a horizontal
	 * swipe on the row.
	 */
	private enum DragMode{
		NONE, Move, lrMove
	}
	
	private ImageView dragImage;
	private WindowManager windowManager;
    private WindowManager.LayoutParams dragLayoutParams;

    /**
     * Row under the finger during a move drag; downPosition stays the row where the gesture began
     * and is the index given to every listener.
     */
    private int dragPosition;
    private int downPosition;

    /**
     * Width in pixels of the strip at the row's right edge where a down starts a move drag; a down
     * elsewhere on a row starts a swipe.
     */
    private int dragWidthArea=56;
    private DragMode dragMode=DragMode.NONE;
    /**
     * Views of the row touched last, set on each down; frontView is the whole row when no front id
     * is set, and resetSwipe sets all three back to null.
     */
    private ViewGroup frontView=null, backView=null, itemView=null;
	/**
	 * Resting left of frontView, which the row slides back to.
	 */
	private int itemLeft=0;
	/**
	 * itemOpened marks a row left open by a long left swipe; pendingClose makes the next lift
	 * close it.
	 */
	private boolean itemOpened=false;
	private boolean pendingClose=false;
	private boolean backViewShown=false;
	private int downX=0;
	private int downY=0;
	
    /**
     * The finger's distance below the row top, and the gap between screen and view y; together
     * they turn a view y into the overlay's screen y.
     */
    private int touchOffsetY;
    private int rawOffsetY;
    /**
     * Scrolling starts above one third and below two thirds of the list height, set on each
     * move-drag down.
     */
    private int topBound; 
    private int bottomBound;    
    
    OnMoveBeforeListener moveBeforeListener=null;
    OnMoveAfterListener moveAfterListener=null;
    OnDeleteBeforeListener deleteBeforeListener=null;
    OnDeleteAfterListener deleteAfterListener=null;
    OnItemOpenListener itemOpenListener=null;
    OnItemCloseListener itemCloseListener=null;
    

    private boolean itemMoveEnabled=false, itemDelEnabled=false;
    /**
     * When true, a completed delete swipe calls ItemEditor.remove; when false only the listeners
     * hear of it.
     */
    private boolean deleteRemovesItem=true;
    
    /**
     * -1 means unset; a frontViewId above 0 enables the reveal swipe and requires both ids to
     * exist in every row.
     */
    private int frontViewId=-1, backViewId=-1;
    /**
     * Width of front view left showing when a row opens, and the x below which a down on an open
     * row closes it.
     */
    private int slideWidth = 50;
    
	public DragListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	

	/**
	 * Builds the drag image: a 2-pixel yellow border, with each inner pixel's red and green
	 * inverted and blue dropped. A white pixel (255,255,255) becomes black; pure blue (0,0,255)
	 * becomes yellow.
	 */
	private Bitmap createDragBitmap(Bitmap source){
        int height = source.getHeight();
        int width = source.getWidth();
        Bitmap result=Bitmap.createBitmap(width, height, source.getConfig());
        Canvas canvas = new Canvas(result); 
        Paint paint = new Paint(); 
        paint.setColor(Color.YELLOW);
        canvas.drawRect(new RectF(0, 0, width, height), paint); 
        for (int x=2; x<width-2; x++){
        	for (int y=2; y<height-2; y++){
        		int rgb = source.getPixel(x, y);
        		result.setPixel(x, y, Color.argb(0xff, 0xff-Color.red(rgb), 0xff-Color.green(rgb), 0x00));
        	}
        }
        return result;
	}
	
	/**
	 * Moves under 20 pixels are ignored, so small jitter does not slide the row, and leaving the
	 * row vertically cancels the swipe. Rightward moves slide the whole row when deletion is on;
	 * leftward moves slide only the front view and show the back view once.
	 */
	private void handleSwipe(int x, int y){
		if (frontView==null) return;
		
		int distance=x-downX; 
		if (Math.abs(distance)<20) return;
		if (y>itemView.getBottom() || y<itemView.getTop()){
			resetSwipe();
			return;
		}

		ViewGroup target=frontView;
		int offsetLeft=0;
		if (itemDelEnabled && distance>0){ 				// slide right to delete
			offsetLeft=0; target=itemView;
		}else if (frontViewId>0 && distance<0){ 		// slide left to show backView
			offsetLeft=itemLeft;
			if (!backViewShown && backView!=null){
				backView.setVisibility(View.VISIBLE);
				backViewShown=true;
			}
		}else{
			return;
		}
		slideView(target, distance, offsetLeft);
	}
		
	
	/**
	 * The overlay is as wide as the row at x 0, its top placed where the row's top is on screen,
	 * so the image starts exactly over the row.
	 */
	private void startDrag(Bitmap bitmap, int y) {
		dragLayoutParams=new WindowManager.LayoutParams();
		dragLayoutParams.gravity = Gravity.TOP | Gravity.LEFT;
		dragLayoutParams.x = 0;
		dragLayoutParams.y = y - touchOffsetY + rawOffsetY;
	    dragLayoutParams.width = itemView.getWidth();
	    dragLayoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
	    dragLayoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
	    dragLayoutParams.format = PixelFormat.TRANSPARENT;
	    dragLayoutParams.windowAnimations = 0;

	    ImageView v = new ImageView(getContext());
	    v.setImageBitmap(bitmap);    
	    windowManager = (WindowManager)getContext().getSystemService(Context.WINDOW_SERVICE);
	    windowManager.addView(v, dragLayoutParams);
	    dragImage = v;
	}
	/**
	 * Puts the view's left at left + distance whatever its current shift: with left now 30, base 0
	 * and distance -80, it shifts by -30 then -80 and ends at -80.
	 */
	private void slideView(ViewGroup view, int distance, int left){
		int offset=view.getLeft();
		offset=(offset-left)*-1;
		view.offsetLeftAndRight(offset);
		view.offsetLeftAndRight(distance);
	}
	private void resetSwipe(){
	    // Restore itemView and frontView to their initial positions.
	    if (itemView.getLeft()!=0){
	    	slideView(itemView, 0, 0);
	    }
	    if (frontView.getLeft()!=itemLeft){
	    	slideView(frontView, 0, itemLeft);
	    }
	    if (backView!=null) backView.setVisibility(View.INVISIBLE);
	    
	    // Clears the gesture state so the next down starts fresh.
	    itemOpened=false;
	    pendingClose=false;
	    backViewShown=false;
	    frontView=backView=itemView=null;
	}
	
	/**
	 * Return codes read by onTouchEvent: -1 no swipe, 0 swipe released short of its threshold, 1
	 * row deleted, 2 row opened, 3 lift on a row already open.
	 */
	private int finishSwipe(int x){
		if (frontView==null) return -1;
		int result=0;
		int distance=x-downX;
		if (distance>0 && itemDelEnabled){	// Slide view right.
			resetSwipe();
			// Right swipes over 200 pixels delete; shorter ones only spring back. The item is
			// fetched before remove so the after-listener still receives it.
			if (distance>200){		// Delete item
				if (deleteBeforeListener!=null){
					deleteBeforeListener.onDeleteBefore(this, getAdapter(), downPosition);
				}
				Object item = getAdapter().getItem(downPosition);
				if (deleteRemovesItem){
					((ItemEditor)getAdapter()).remove(downPosition);
				}
				if (deleteAfterListener!=null){
					deleteAfterListener.onDeleteAfter(this, item, downPosition);
				}
				result=1;
			}
			
		}else if (distance<0 && frontViewId>0){				// Slide left 
			// Left swipes over 150 pixels leave slideWidth pixels of the front view showing.
			if (distance<-150){
				slideView(frontView,slideWidth-frontView.getWidth(), itemLeft);
				if (itemOpenListener!=null){
					itemOpened=true;
					itemOpenListener.onItemOpened(this, getAdapter(), downPosition);
				}
				result=2;
			}else{
				resetSwipe();
			}
		}else{
			return itemOpened?3:-1;
		}
		((BaseAdapter)getAdapter()).notifyDataSetChanged();
		return result;
	}

	public void removeDragImage() {
	    if (dragImage != null) {
	    	windowManager.removeView(dragImage);
	    	dragImage=null;
	    }    
	}

	/**
	 * Keeps the dragged row at its current top plus a step that grows with depth into the edge
	 * zone. With height 900 the bounds are 300 and 600; y 250 shifts it down (300-250)/10+1 = 6
	 * pixels, bringing rows above into view.
	 */
	public void autoScroll(int y){
	    int scrollY=0;
	    if (y<topBound) {
	    	// Autoscroll toward up.
	    	scrollY=(topBound-y)/10+1;
	    }else if (y>bottomBound){
	    	// Autoscroll toward down.
	    	scrollY=-(y-bottomBound+1)/10;		
	    }
	    
		View scrollToItem = getChildAt(dragPosition-getFirstVisiblePosition());
		setSelectionFromTop(dragPosition, scrollToItem.getTop()+scrollY);
	}
	
	/**
	 * The image moves only while its top stays at or below the list top; over a divider,
	 * dragPosition and scrolling are left unchanged.
	 */
	public void onDragMove(int y){
	    int offsetY=touchOffsetY; //Touch offset versus original item top.
		
	    if (dragImage!=null && (y-offsetY)>=0){
		    dragLayoutParams.alpha=0.5f;
	        dragLayoutParams.y = y-offsetY+rawOffsetY;
	        windowManager.updateViewLayout(dragImage, dragLayoutParams);
	    }
	    int position = pointToPosition(0,y);
	    if (position==INVALID_POSITION) return;
	    dragPosition=position;
	
	    autoScroll(y);
	}
	
	/**
	 * Above the first visible row the target is position 0; below the last it is the final item.
	 * Then downPosition and the target go to swapItems, even when they are equal.
	 */
	public void dropItem(int y){
		int position = pointToPosition(0,y); //Get position at touch
		if (position!=INVALID_POSITION) dragPosition=position;
		if (y < getChildAt(0).getTop()) {
		    dragPosition=0;
		} else if (y > getChildAt(getChildCount()-1).getBottom()) {
			dragPosition = getAdapter().getCount()-1;
		}
		if (dragPosition<getAdapter().getCount()){
			if (moveBeforeListener!=null){
				moveBeforeListener.onMoveBefore(this, getAdapter(), downPosition, dragPosition);
			}
			((ItemEditor)getAdapter()).swapItems(downPosition, dragPosition);
			if (moveAfterListener!=null){
				moveAfterListener.onMoveAfter(this, getAdapter(), downPosition, dragPosition);
			}
			((BaseAdapter)getAdapter()).notifyDataSetChanged();
		}
	}
	

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		// With no gesture enabled the list behaves as a plain ListView.
		if (!itemMoveEnabled && !itemDelEnabled && frontViewId<=0) return super.onInterceptTouchEvent(event);
		
		final int action = event.getAction();
		if (action==MotionEvent.ACTION_DOWN){
			downX = (int)event.getX();
			downY = (int)event.getY();
			// A down on an open row: left of slideWidth it is taken, so the lift closes the row;
			// further right it goes to the row normally. A down outside that row closes it at
			// once.
			if (itemOpened && frontView!=null){
				if (!(downY>itemView.getBottom() || downY<itemView.getTop())){
					// In item
					if ((downY>=itemView.getBottom() && downY<=itemView.getTop()) || downX>=slideWidth){
						return super.onInterceptTouchEvent(event);
					}
					pendingClose=true;
					return true;
				}else{
					pendingClose=true;
					resetSwipe();
				}
			}
			
			
			
			// Both start at the down row; dragPosition then follows the finger.
			dragPosition = downPosition = pointToPosition(downX, downY);
			if (downPosition == INVALID_POSITION) {
			    return super.onInterceptTouchEvent(event);
			}		
			
			itemView = (ViewGroup) getChildAt(downPosition -getFirstVisiblePosition());
			itemLeft=itemView.getLeft();
			
			if (frontViewId>0){
				frontView = itemView.findViewById(frontViewId);
				backView = itemView.findViewById(backViewId);
				backViewShown=false;
				backView.setVisibility(View.INVISIBLE);
			}else{
				frontView=itemView;
			}
			// Taken from frontView, so with swipe ids set it is the front view's own resting left.
			itemLeft=frontView.getLeft();
			
			// Record touched item top
			touchOffsetY = downY - itemView.getTop();
			// Difference between screen and view y of the same point, added later to place the
			// overlay in screen coordinates.
			rawOffsetY = (int)(event.getRawY()-downY);
			
		
			// Only a down inside the right-edge strip starts a move drag; every other down on a
			// row prepares a swipe.
			if (itemMoveEnabled && downX>(itemView.getRight() - dragWidthArea)){
			    dragMode=DragMode.Move;
		        topBound = getHeight() / 3;
		        bottomBound = getHeight() * 2 / 3;
					
		        itemView.setDrawingCacheEnabled(true);
		        // Copy the drawing cache before it is destroyed
		        Bitmap bitmap = Bitmap.createBitmap(itemView.getDrawingCache());
		        itemView.destroyDrawingCache();  
		        startDrag(createDragBitmap(bitmap), downY);
			
			}else{
				dragMode=DragMode.lrMove;
			}
		}
	    // Apart from the close case above, the down is handled as ListView would.
	    return super.onInterceptTouchEvent(event);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int swipeResult=-1;
		boolean consumed=false;
		// The move drag consumes every event, so the list neither scrolls nor clicks during it.
		if (dragMode==DragMode.Move && itemMoveEnabled && dragImage!=null && dragPosition!=INVALID_POSITION){
			switch (event.getAction()) {
				case MotionEvent.ACTION_MOVE:
					onDragMove((int)event.getY());
					break;
				case MotionEvent.ACTION_UP:
					int y=(int)event.getY();
					removeDragImage();
					dropItem(y);
					dragMode=DragMode.NONE;
				break;
				case MotionEvent.ACTION_CANCEL:
					// A drag taken away by the system or a parent ends without a drop.
					removeDragImage();
					dragMode=DragMode.NONE;
				break;
			}
			return true;
		}else if (dragMode==DragMode.lrMove && (itemDelEnabled || frontViewId>0)){
			switch (event.getAction()) {
				case MotionEvent.ACTION_MOVE:
					handleSwipe((int)event.getX(), (int)event.getY());
					break;
				case MotionEvent.ACTION_UP:
					swipeResult=finishSwipe((int)event.getX());
					dragMode=DragMode.NONE;
					break;
			}
		}
		// A lift after a down on an open row closes it and notifies the close listener.
		if (pendingClose && event.getAction()==MotionEvent.ACTION_UP){
			resetSwipe();
			if (itemCloseListener!=null){
				itemCloseListener.onItemClosed(this, getAdapter(), downPosition);
			}
			consumed=true;
		}else if (swipeResult!=-1 || itemOpened){
			consumed=true;
		}
		return consumed?true:super.onTouchEvent(event);
	}
	
	public void setDragWidthArea(int width){
		dragWidthArea=width;
	}
	
	public void setItemDel(boolean enable){
		itemDelEnabled=enable;
	}
	
	/**
	 * Ids of the front and back views inside each row; a frontId above 0 turns on the swipe-left
	 * reveal of the back view.
	 */
	public void setSwipeViewIds(int frontId, int backId){
		frontViewId=frontId;
		backViewId=backId;
	}
	
	public void setItemMove(boolean enable){
		itemMoveEnabled=enable;
	}
	
	public void setOnDeleteAfterEvent(OnDeleteAfterListener listener){
		deleteAfterListener=listener;
	}
	
	public void setOnDeleteBeforeEvent(OnDeleteBeforeListener listener){
		deleteBeforeListener=listener;
	}
	
	public void setOnItemCloseEvent(OnItemCloseListener listener){
		this.itemCloseListener=listener;
	}
	
	public void setOnItemOpenEvent(OnItemOpenListener listener){
		itemOpenListener=listener;
	}
	
	public void setOnMoveAfterEvent(OnMoveAfterListener listener){
		this.moveAfterListener=listener;
	}
	
	public void setOnMoveBeforeEvent(OnMoveBeforeListener listener){
		this.moveBeforeListener=listener;
	}
	
}
