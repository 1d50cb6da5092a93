/*
 * Shows one help text. start passes a string resource id under the key helpId, and onCreate looks
 * that string up and shows it in a TextView that scrolls.
 */
package solvira.assistant.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.widget.TextView;

import app.core.BannerActivity;

import tw.mat.cs.solvira.schedule.R;

public class Help extends BannerActivity {
	public static void start(Activity a, int helpID ) {
		Intent it = new Intent(a, Help.class);
		Bundle b = new Bundle();
		b.putInt("helpId", helpID);
		it.putExtras(b);
		a.startActivity(it);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.help);
		ViewHelper.init(this);

		Intent it = this.getIntent();
		Bundle b = it.getExtras();
		int helpID = b.getInt("helpId");

		// helpID must name a string resource; otherwise getString throws
		// Resources.NotFoundException.
		String help = this.getString(helpID);
		TextView tv = this.findViewById(R.id.tvHelp);

		tv.setMovementMethod(ScrollingMovementMethod.getInstance());
		tv.setText(help);

	}
}
