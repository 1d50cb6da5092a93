/*
 * Static init hook that SystemOptionsView calls at the start of onCreate.
 */
package solvira.assistant.view;

import android.content.Context;

public class ViewHelper {
	static public void init(Context c) {
	}
}
