/*
 * Renders each session in a striped list as one row showing its number and its start and end
 * times.
 */
package app.schedule.lesson;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import app.data.DataBean;
import app.data.StripedAdapter;

import tw.mat.cs.solvira.schedule.R;

public class SessionAdapter extends StripedAdapter<SessionItem> {
	public SessionAdapter(Context activity, List<SessionItem> items) {
		super(activity, items);
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		try{
  		DataBean record=(DataBean)getItem(position);
  		// A recycled row is reused. Only a missing convertView inflates a new row layout.
  		if (convertView == null) {
  			view = inflater.
  					inflate(R.layout.mat_session_cell, null);
  		} else {
  			view = convertView;
  		}
  		super.styleRow(position, view);
  		
  		TextView ind=(TextView) view.findViewById(R.id.tvSessionInx);
  		TextView stime=(TextView) view.findViewById(R.id.tvStartTime);
  		TextView etime=(TextView) view.findViewById(R.id.tvEndTime);
  		// session_caption is a format string filled with the numeric _id.
  		ind.setText(String.format(context.getString(R.string.session_caption), record.getInt("_id")));
  		stime.setText(record.getString("starttime"));
  		etime.setText(record.getString("endtime"));
		}catch (Exception e) {
			e.printStackTrace();
		}
		return view;
	}
	
}
