/*
 * Shows the timetable: a week pager on top and a grid of session rows below. Each row starts with
 * a caption cell, followed by one cell per shown weekday. buildGrid reads the sessions and stored
 * cells from the database and lays them out by column count. reloadGrid runs it on start, after
 * the cell or session editors return RESULT_OK, and after Clear All. The pager's height follows
 * the height each week fragment reports and is kept across state saves.
 */
package app.schedule.lesson;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.calendar.CalendarFragment;
import app.ui.DefaultActivity;
import app.util.DialogUtils;
import app.util.Prefs;
import app.schedule.AppSettings;
import app.schedule.DatabaseHelperBase;
import app.schedule.HelpTips;
import app.schedule.SchedulerDatabase;

import solvira.assistant.view.Help;
import solvira.assistant.view.LessonView;
import solvira.assistant.view.SchoolWorkTableEditView;
import solvira.assistant.view.SessionView;
import solvira.assistant.widgets.SwtWidgetProvider;

import tw.mat.cs.solvira.schedule.R;

public class WorkTableActivity extends DefaultActivity {
	private List<TimetableCell> items=new ArrayList<TimetableCell>();
	private Activity activity;
	private ViewPager pager;

	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Only items whose getSessionId() is 0 open the editor. Taps on other items are
			// ignored.
			if(items.get(position).getSessionId()==0) {
			  SchoolWorkTableEditView.start(WorkTableActivity.this, items.get(position));
			}
		}
		
	};
	
	/**
	 * Column count including the caption column: 8 for the whole week, 6 for Monday to Friday and
	 * 3 for the weekend. The value is replaced from settings in onCreate.
	 */
	private int columns=8;
	private int textSize=16;
	private int cellHeight=80;
	private int sessionMode=0;
	WeekPagerAdapter pagerAdapter=null;

	/**
	 * Lets buildGrid report the number of stored cells alongside the list it returns.
	 */
	public class ItemCounter{
		private int count=0;
		ItemCounter(){
			
		}
		public void setCount(int count){
			this.count=count;
		}
		public int getCount(){
			return count;
		}
	}
	private void reloadGrid(){
		ItemCounter itemCount=new ItemCounter();
		items=buildGrid(activity, sessionMode, columns, itemCount);
		TimetableAdapter adapter =new TimetableAdapter(this,items);
		adapter.setMetrics(textSize, cellHeight);
		GridView gridView = (GridView) findViewById(R.id.drag_grid);
		gridView.setNumColumns(columns);
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(itemClickListener);
		// No stored cells means an empty timetable, which triggers the first-time tip.
		if(itemCount.getCount()==0) {
			HelpTips tips=new HelpTips(this);
			tips.showFirstTimeTip();
		}
	}
  
	/**
	 * The last height reported by a week fragment. It is also saved and restored with the instance
	 * state.
	 */
	private int weekHeight =0;
	
	private void updatePagerHeight() {
		final ViewGroup.LayoutParams params = pager.getLayoutParams();
		params.height = weekHeight;
		pager.setLayoutParams(params);
		
	}
	private void setupPager(){
		pager = (ViewPager) findViewById(R.id.viewpager);
		pagerAdapter = new WeekPagerAdapter(getSupportFragmentManager());

		pager.setAdapter(pagerAdapter);
		// Opens at centerPage, which is half of the centerPage * 2 the adapter returns from getCount().
		pager.setCurrentItem(CalendarFragment.centerPage);
		
	}

	public static List<TimetableCell> buildGrid(Context activity, 
		int sessionMode, int columns, ItemCounter itemCount) {
		List<TimetableCell> items=new ArrayList<TimetableCell>();

		Map<String, String>sessions=new HashMap<String, String>();
		DatabaseHelperBase db=new SchedulerDatabase(activity);
		Cursor cursor=SessionDao.queryAll(db.openWritableDb());
		int count=cursor.getCount();
		SessionDao.readTimeCaptions(sessions, cursor);
		if(cursor!=null) cursor.close();
		
		//Print column caps at first.
		int weekIdOffset=0;
		// In the 3-column layout, day cells get weekids 6 and 7 instead of 1 and 2.
		if(columns==3)weekIdOffset=5;
		items.clear();
		// Lays out count rows of columns cells each, and i%columns==1 marks the first cell of a
		// row. With 8 columns, i=9 starts row 2 (9/8+1), and i=10 becomes weekid 1 in session 2.
		for(int i=1; i<=count*columns;i++) {
			if(i%columns==1) {
				String caption=String.valueOf(i/columns+1);
				// sessionMode 0 shows the number plus the times, 1 shows the number only, and any
				// other value shows only the times.
				if(sessionMode!=1 && sessions.containsKey(caption)) {
					caption=(sessionMode==0?caption+"\n"+sessions.get(caption):(sessions.get(caption)));
				}
				TimetableCell cell=new TimetableCell(caption,
						(i/columns+1));
				items.add(cell);
			}else{
			  TimetableCell cell=new TimetableCell((i-1)%columns+weekIdOffset,
					  (i-1)/columns+1);
			  items.add(cell);
			}
		}
		sessions.clear();
		
		List<TimetableCell> cells=new ArrayList<TimetableCell>();
		cursor=TimetableDb.queryAll(db.openWritableDb());
		TimetableDb.loadCells(cells, cursor);
		if(cursor!=null) {
			cursor.close();
		}
		db.closeHelper();
		if(itemCount!=null) {
			// itemCount gets all stored cells, including ones the current column mode hides.
			itemCount.setCount(cells.size());
		}
		for(int i=0;i<cells.size();i++){
			boolean valid=false;
			TimetableCell cell=cells.get(i);
		  int weekId=cell.getInt("weekid");
			// A columns value other than 8, 6 or 3 places no stored cells.
			switch(columns) {
			case 8: //每周7天
				valid=true;break;
			case 3: //周六周日
				// Weekend cells map back to columns 1 and 2. For example, weekid 7 in session 1
				// lands at index 2.
				valid=weekId>5;
				if(valid) weekId-=5;
				break;
			case 6: //周一至周五
				valid=weekId<6;break;
			}
		  if(valid) {
				  // The index is (sessionid-1)*columns+weekId. For example, 8 columns, weekid 3 and
				  // sessionid 2 give 3+16-8=11. sessionid must be within 1..count, or the index
				  // falls outside the list.
				  items.set(weekId+cell.getInt("sessionid")*columns-columns, cell);
		  }
		}
		
		return items;
	}
	
	private class WeekPagerAdapter extends androidx.fragment.app.FragmentStatePagerAdapter {
		public WeekPagerAdapter(androidx.fragment.app.FragmentManager fm) {
			super(fm);
		}

		@Override
		public int getCount() {
			return CalendarFragment.centerPage * 2;
		}

		@Override
		public Fragment getItem(int position){
			// The week page receives columns minus the caption column as its weekMode, so 8 gives
			// 7.
			CalendarFragment frag=WeekFragment.newInstance(position,true,columns-1);
			bindPagerFragment(frag);
			return frag;
		}
	}
	
	private void bindPagerFragment(CalendarFragment frag) {
		frag.setHeightListener(new CalendarFragment.HeightListener(){
			@Override
			public void onHeightChanged(int height) {
				// Each created page reports its height, and the latest report sets the pager's
				// height.
				weekHeight=height;
				updatePagerHeight();
			}
		});
	}

	public void confirmClearAll() {
		DialogInterface.OnClickListener okListener=new DialogInterface.OnClickListener() {
			@Override
			public void onClick(
					DialogInterface dialog,
					int which) {
				try{
				  DatabaseHelperBase db=new SchedulerDatabase(activity);
				  TimetableDb.clearAll(db.openWritableDb());
				  db.closeHelper();
				  // The grid is rebuilt only when clearing did not throw.
				  reloadGrid();
				}catch (Exception e) {
				}
			}
		};
		DialogUtils.showConfirm(activity, activity.getString(R.string.del_check), 
				okListener);
	}
	@Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
  	if(resultCode!=RESULT_OK) return;
		// Reloads only on RESULT_OK for the cell editor or session manager request codes.
		if(requestCode==CellEditActivity.REQUEST_EDIT || requestCode==SessionManageActivity.REQUEST_SESSION) {
			reloadGrid();
		}
  }
	
	@Override
  public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
			setupDrawerDefault(R.layout.mat_swt_manage);
			activity=this;
			showBackArrow();
      setTitle(getString(R.string.swt_title));
      Prefs prefs = AppSettings.prefs();
			// Settings are read before the pager and grid are built. Both use columns, and
			// reloadGrid also uses the text size and cell height.
			columns=AppSettings.getShowWeekMode(activity, prefs);
			textSize=AppSettings.getTextSize(this, prefs);
			cellHeight=AppSettings.getCellHeight(this, prefs);
			sessionMode=AppSettings.getShowSessionMode(activity, prefs);
			setupPager();
			
			reloadGrid();
  }
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		menu.add(0,1, 0, getString(R.string.session_title));
  	menu.add(0,2, 0, getString(R.string.lesson_title));
  	menu.add(0,3, 0, getString(R.string.swt_delall));
  	menu.add(0,4, 0, getString(R.string.help));
	  return true;
	}
	
	@Override
	protected void onDestroy() {
		// Sends SwtWidgetProvider a data-changed notice each time this screen is destroyed.
		SwtWidgetProvider.sendDataChanged(activity);
		super.onDestroy();
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	  switch (item.getItemId()) {
	    case 1:
	    	SessionView.start(this);
	    	return true;
	    case 2:
	    	LessonView.start(this);
	    	return true;
	    case 3: {
	    	confirmClearAll();
	    	return true;
	    }
	    case 4: {
	    	Help.start(this, R.string.help_swt);
	    	return true;
	    }
	    
	    default:
	      return super.onOptionsItemSelected(item);
	  }
	}
	
  @Override
  public void onRestoreInstanceState(Bundle savedInstanceState) {
  	super.onRestoreInstanceState(savedInstanceState);
  	//Determine the height of the week-fragment.
  	weekHeight=savedInstanceState.getInt("weekHeight");
  	updatePagerHeight();
  }
  
  @Override
  public void onSaveInstanceState(Bundle outState) {
  	outState.putInt("weekHeight", weekHeight);
		super.onSaveInstanceState(outState);
  	
  }
}
