/*
 * One slot of the timetable grid, held as keyed values (id, mode, week, session, lesson id, notes)
 * plus an attached lesson, session, caption and header session id. Grid slots use the id-based
 * constructors, and header cells use the caption constructor, the only constructor that sets
 * sessionId. saveTo and fromBundleWithPrefix write and read the attachments under the same fixed
 * key suffixes, so the two must change together.
 */
package app.schedule.lesson;

import android.graphics.Color;
import android.os.Bundle;

import app.data.DataBean;

public class TimetableCell extends DataBean {
	
	public static int DEFAULT_MODE = 0;
	private LessonBean lesson = null;
	private SessionItem session = null;
	String caption = "";
	int sessionId = 0;
	
	public TimetableCell(){
		keyPrefix = "SWT";
	}
	
	public TimetableCell(int weekId,int sessionId){
		this();
		// Example: TimetableCell(2,3) is an unsaved slot with id -1, lesson -1 and empty notes;
		// its sessionId field stays 0.
		putValues(-1, DEFAULT_MODE, weekId, sessionId,-1,"");
	}

	public TimetableCell(int id,int mode,int weekId,int sessionId,int lessonId,String notes){
		this();
		putValues(id,mode,weekId,sessionId,lessonId,notes);
	}
	
	public TimetableCell(String caption,int sessionId){
		this();
		this.caption = caption;
		this.sessionId = sessionId;
	}

	private void putValues(int id,int mode,int weekId,int sessionId,int lessonId,String notes){
		getValues().put("_id",id);
		getValues().put("mode",mode);
		getValues().put("weekid",weekId);
		getValues().put("sessionid",sessionId);
		getValues().put("lessonid",lessonId);
		getValues().put("cellps",notes);
	}
	
	public static TimetableCell fromBundle(Bundle bundle){
		return fromBundleWithPrefix(bundle,"");
	}
	
	public static TimetableCell fromBundleWithPrefix(Bundle bundle,String prefix){
		TimetableCell cellData = new TimetableCell();
		if( cellData.restoreFrom(bundle, prefix)){
			// Nested beans are read under the prefix plus fixed suffixes that must match the ones
			// written in saveTo.
			cellData.setLesson( LessonBean.fromBundleWithPrefix(bundle, prefix+".lessonBean") );
			cellData.setSession( SessionItem.fromBundle(bundle, prefix+".sessionBean") );
			// These are read after setLesson, so the saved caption replaces the short name that
			// setLesson just set.
			cellData.sessionId = bundle.getInt(prefix+"sessionId");
			cellData.caption = bundle.getString(prefix+"caption");
			return cellData;
		}
		return null;
	}
	
	
	public void setLesson(LessonBean lesson){
		this.lesson = lesson;
		if(this.lesson==null) return;
		// The lesson id is taken from the attached lesson, replacing any earlier value, and the
		// caption becomes the lesson's short name.
		this.getValues().put("lessonid", Integer.valueOf(this.lesson.getString("_id")));
		caption = this.lesson.getString("sname");
	}

	public void setSession(SessionItem session){
		this.session = session;
	}
	
	@Override
	public void saveTo(Bundle bundle,String prefix){
		super.saveTo(bundle,prefix);
		if(lesson!=null) lesson.saveTo(bundle,prefix+".lessonBean");
		if(session!=null) session.saveTo(bundle,prefix+".sessionBean");
		bundle.putInt(prefix+"sessionId",sessionId);
		bundle.putString(prefix+"caption",caption);
	}
	
	public String getCaption(){
		return caption;
	}

	public LessonBean getLesson(){
		return lesson;
	}

	public SessionItem getSession(){
		return session;
	}

	public int getSessionId(){
		return sessionId;
	}
	
	public int getBackgroundColor(){
		// Black when no lesson is attached.
		return lesson!=null?lesson.getInt("bcolor"):Color.BLACK;
	}
	
}
