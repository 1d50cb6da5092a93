/*
 * Builds the rows of a striped list of classes, one ClassBean per row, each showing the name, time
 * span and note.
 */
package app.schedule.classlist;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import app.data.DataBean;
import app.data.StripedAdapter;
import tw.mat.cs.solvira.schedule.R;

public class ClassListAdapter extends StripedAdapter<ClassBean> {
	public ClassListAdapter(Context context, List<ClassBean> data) {
		super(context, data);
	}

	/**
	 * Reuses a recycled row view when one is given and applies the stripe style for the position.
	 * It then shows the name in the class's own text and background colours, the start and end
	 * time, and the note, which is hidden when empty. Any exception is swallowed, and the view is
	 * returned as far as it was filled.
	 */
	@Override
	public View getView(int position, View view, ViewGroup parent) {
		try {
			DataBean data = (DataBean) getItem(position);
			if (view == null) {
				view = inflater.inflate(R.layout.mat_ws_cell, null);
			}

			this.styleRow(position, view);

			TextView tvTitle = (TextView)view.findViewById(R.id.tvTitle);
			tvTitle.setText(data.getString("fullname"));
			tvTitle.setTextColor(data.getInt("fcolor"));
			tvTitle.setBackgroundColor(data.getInt("bcolor"));

			TextView tvTime = (TextView)view.findViewById(R.id.tvTime);
			tvTime.setText(data.getString("stime") + "-" + data.getString("etime"));

			TextView tvSubText = (TextView) view.findViewById(R.id.tvSubText);
			tvSubText.setText(data.getString("ps"));
			tvSubText.setVisibility(tvSubText.getText().length() == 0 ? View.GONE : View.VISIBLE);
		} catch (Exception e) {
		}
		return view;
	}
}
