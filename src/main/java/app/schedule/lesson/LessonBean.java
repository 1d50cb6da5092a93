/*
 * Lesson record held as keyed values (id, full name, short name, notes, text color, background
 * color), either built directly from row data or rebuilt from a bundle.
 */
package app.schedule.lesson;

import android.os.Bundle;

import app.data.DataBean;

public class LessonBean extends DataBean{

	public LessonBean(){
		// Every other constructor runs this first, so the key prefix is set before any value is
		// stored.
		keyPrefix = "LB";
	}
	
	public LessonBean(int id,String fullName,String shortName,String notes,int fcolor,int bcolor){
		this();
		getValues().put("_id", id);
		getValues().put("fullname", fullName);
		getValues().put("sname", shortName);
		getValues().put("notes", notes);
		getValues().put("fcolor", fcolor);
		getValues().put("bcolor", bcolor);
	}
	
	public static LessonBean fromBundle(Bundle bundle){
		return fromBundleWithPrefix(bundle,"");
	}
	
	public static LessonBean fromBundleWithPrefix(Bundle bundle,String prefix){
		LessonBean lessonBean = new LessonBean();
		if( lessonBean.restoreFrom(bundle,prefix) )
			return lessonBean;
		// Null when restoreFrom reports that the bundle could not be read.
		return null;
	}
}
