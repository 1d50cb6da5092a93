/*
 * Helpers for form controls. createSpinner looks up a Spinner and fills it with Integer options
 * through fillSpinner. The two listener installers turn touches on an EditText's compound
 * drawables into DrawableClickListener callbacks.
 */
package app.schedule;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;

import app.util.DimenUtils;

public class TextInputHelper {

	public static Spinner createSpinner(Activity activity, int id, Integer[] options) {
		Spinner spinner = (Spinner)activity
				.findViewById(id);
		fillSpinner(activity, spinner, options);
		return spinner;
	}

	/**
	 * Returns the same spinner it was given, now backed by an adapter over the values array, so
	 * getSelectedItem yields one of those Integers.
	 */
	public static Spinner fillSpinner(Activity activity,
			Spinner spinner, Integer[] values) {
		ArrayAdapter<Integer> adapter = new ArrayAdapter<Integer>(activity,
				android.R.layout.simple_spinner_item,
				values);

		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner.setAdapter(adapter);
		return spinner;
	}

	public static interface DrawableClickListener {
		public void onDrawableClick(EditText editText, MotionEvent event, int drawableIndex);
	}

	/**
	 * Replaces any touch listener already on the view. A release counts as a click when its raw X
	 * is at or past getRight() minus the right drawable's width and a 12dp margin. Example: with
	 * getRight() 1000, a 48 px drawable and a 36 px margin, releases from 916 onward qualify. The
	 * view needs a right drawable, because its bounds are read. Such touches are consumed even
	 * when the listener is null; all others return false and get normal handling.
	 */
	public static void setRightDrawableClickListener(final EditText editText, final DrawableClickListener listener) {
		editText.setOnTouchListener(new View.OnTouchListener() {
		    @Override
		    public boolean onTouch(View v, MotionEvent event) {
		        final int DRAWABLE_RIGHT = 2;
	            if (event.getAction() == MotionEvent.ACTION_UP) {
	                if (event.getRawX() >= (editText.getRight() - editText.getCompoundDrawables()[DRAWABLE_RIGHT].getBounds().width() - DimenUtils.dpToPx(editText.getContext(), 12))) {
	                	if (listener != null)
	                		listener.onDrawableClick(editText, event, DRAWABLE_RIGHT);
		                return true;
	                }
	            }
	            return false;
		    }
		});
	}

	/**
	 * Checks the right zone first, then a left zone that ends at getLeft() plus the left
	 * drawable's width and the 12dp margin, reporting index 2 or 0. Both drawables must be set,
	 * since both are read when the right check misses.
	 */
	public static void setDrawableClickListener(final EditText editText, final DrawableClickListener listener) {
		editText.setOnTouchListener(new View.OnTouchListener() {
		    @Override
		    public boolean onTouch(View v, MotionEvent event) {
	            if (event.getAction() == MotionEvent.ACTION_UP) {
	            	final int DRAWABLE_RIGHT = 2;
	            	if (event.getRawX() >= (editText.getRight() - editText.getCompoundDrawables()[DRAWABLE_RIGHT].getBounds().width() - DimenUtils.dpToPx(editText.getContext(), 12))) {
	            		if (listener != null)
	            			listener.onDrawableClick(editText, event, DRAWABLE_RIGHT);
		                return true;
	            	}
	            	final int DRAWABLE_LEFT = 0;
	                if (event.getRawX() <= (editText.getLeft() + editText.getCompoundDrawables()[DRAWABLE_LEFT].getBounds().width() + DimenUtils.dpToPx(editText.getContext(), 12))) {
	                	if (listener != null)
	                		listener.onDrawableClick(editText, event, DRAWABLE_LEFT);
		                return true;
		            }
	            }
	            return false;
		    }
		});
	}
}
