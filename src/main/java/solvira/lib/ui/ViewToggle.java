/*
 * Shows or hides a view with a 500 ms scale animation, keeping a ViewToggle in the view's tag so
 * later toggles reuse it. toggleVisibility flips between VISIBLE and GONE and returns the new
 * state.
 */
package solvira.lib.ui;

import android.view.View;

public class ViewToggle {
	private View view;
	
	public ViewToggle(View view){ this.view=view;}
	
	public View getView(){return view;}
	
	/**
	 * 以動畫設定 View 的顯示狀態。
	 * @param visibility View.GONE 時縮小後隱藏，其他值則放大顯示
	 */
	public void setVisibilityAnimated(int visibility){
		if (View.GONE==visibility){
			// Shrinks both axes to zero; the animation then sets GONE.
			view.startAnimation(new HideScaleAnimation(1, 0, 1, 0, 500, view, true));
		}else{
			// Grows height from zero at full width; visibility is set at once so the growth is
			// visible.
			view.startAnimation(new HideScaleAnimation(1, 1, 0, 1, 500, view, false));
			view.setVisibility(visibility);
		}
	}
	
	/**
	 * 切換View 的顯示 or 隱藏。
	 * @param view
	 */
	public static int toggleVisibility(View view){
		Object tag=view.getTag();
		if (tag==null){
			tag=new ViewToggle(view);
			view.setTag(tag);
		}
		
		try{
			if (tag instanceof ViewToggle){
				ViewToggle toggle=(ViewToggle)tag;
				if (toggle.getView().getVisibility()==View.VISIBLE){
					toggle.setVisibilityAnimated(View.GONE);
					return View.GONE;
				}else{
					toggle.setVisibilityAnimated(View.VISIBLE);
					return View.VISIBLE;
				}
			}
			
			
			// A view whose tag already holds another object is toggled without animation; -1 below
			// means an exception was caught.
			if (view.getVisibility()==View.VISIBLE){
				view.setVisibility(View.GONE);
				return View.GONE;
			}else{
				view.setVisibility(View.VISIBLE);
				return View.VISIBLE;
			}
		}catch(Exception e){
			return -1;
		}
	}
}
