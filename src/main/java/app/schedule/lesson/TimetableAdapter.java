/*
 * Renders timetable grid cells in one of three styles chosen by the cell: header cells that carry
 * a session id, empty slots, and slots holding a lesson drawn in that lesson's colors. Text size
 * and row height come from setMetrics and apply to views bound afterwards.
 */
package app.schedule.lesson;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import app.data.StripedAdapter;
import app.util.DimenUtils;
import app.util.ThemeUtils;
import tw.mat.cs.solvira.schedule.R;

public class TimetableAdapter extends StripedAdapter<TimetableCell>{

	
	public TimetableAdapter(Context ctx,List<TimetableCell>list){
		super(ctx,list);
	}

	private int textSize = 14;
	private int cellHeight = 60;

	public void setMetrics(int textSize,int cellHeight){
		this.textSize = textSize;
		this.cellHeight = cellHeight;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Height is given in dp and converted on each call. A setMetrics change reaches recycled
		// cells through setHeight below, while the layout params are set only when a cell is
		// inflated.
		int iCellHeight = DimenUtils.dpToPx(context,cellHeight);
		int sessionId = 0;
		try{
			TimetableCell cellData = (TimetableCell)getItem(position);
			if( convertView==null ){
				convertView = inflater.inflate(R.layout.mat_swt_grid_cell,null);
				LinearLayout ll = (LinearLayout)convertView.findViewById(R.id.llCell);
				ll.setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					iCellHeight
				));
	 		}
			TextView textView = (TextView)convertView.findViewById(R.id.textView);

			textView.setHeight(iCellHeight);
			sessionId = cellData.getSessionId();
			// Example: session 6 gets the dark primary color and session 3 the primary one. Cells
			// from the weekday-and-session or full constructors report 0 here and fall through to
			// the other branches.
			if( sessionId>0 ){
				textView.setTextSize(12);
				textView.setBackgroundColor( ThemeUtils.getThemeColor( context,android.R.attr.colorPrimary) );
				textView.setTextColor( ThemeUtils.getThemeColor( context,android.R.attr.textColorPrimary ) );
				if( sessionId<=8 && sessionId>4 ){
					textView.setBackgroundColor( ThemeUtils.getThemeColor( context,android.R.attr.colorPrimaryDark ) );
				}
			}
			else if( cellData.getLesson()==null ){
				// Weekdays above 5 get a fixed color; other days get the theme window background.
				textView.setBackgroundColor(
						cellData.getInt("weekid")>5?-337191:ThemeUtils.getThemeColor( context,android.R.attr.windowBackground )
					);
			}
			else{
				textView.setTextSize(textSize);
				textView.setTextColor( cellData.getLesson().getInt("fcolor") );
				textView.setBackgroundColor( cellData.getLesson().getInt("bcolor") );
			}
			textView.setText( cellData.getCaption() );
		}catch(Exception e){
			e.printStackTrace();
		}
		return convertView;
	}


}
