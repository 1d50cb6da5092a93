/*
 * Binds lesson beans to list rows: each row shows the lesson's short name in the lesson's own text
 * and background colors, with its notes beneath.
 */
package app.schedule.lesson;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import app.data.StripedAdapter;
import tw.mat.cs.solvira.schedule.R;

public class LessonAdapter extends StripedAdapter<LessonBean> {

	public LessonAdapter(Context ctx,List<LessonBean> list){
		super(ctx,list);
	}
	
	public View getView(int position, View convertView, ViewGroup parent){
		try{
			LessonBean lessonBean = (LessonBean) getItem(position);
		
			// A recycled row is reused as it is; only a missing one is inflated from the lesson
			// cell layout.
			if(convertView == null)
				convertView = inflater.inflate(R.layout.mat_lesson_cell,null);
			
			// Called with the current position for new and recycled rows alike, before the fields
			// are filled.
			styleRow(position,convertView);
			TextView tvTitle = (TextView)convertView.findViewById(R.id.tvTitle);
			tvTitle.setText(lessonBean.getString("sname"));
			tvTitle.setTextColor( lessonBean.getInt("fcolor") );
			tvTitle.setBackgroundColor(lessonBean.getInt("bcolor"));
			((TextView)convertView.findViewById(R.id.tvSubText)).setText(lessonBean.getString("notes"));
		}catch(Exception e){
			// Any failure is printed and the row is still returned, possibly with some fields left
			// from its previous use.
			e.printStackTrace();
		}
		return convertView;
	}
	
}
