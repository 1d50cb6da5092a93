/*
 * A session row held as a DataBean under the keys _id, starttime and endtime. fromBundle returns
 * null when restoreFrom reports that the bundle holds no usable item.
 */
package app.schedule.lesson;

import android.os.Bundle;

import app.data.DataBean;

public class SessionItem extends DataBean {
  public SessionItem() {
  	this.keyPrefix="SB";
  }
	
	public SessionItem(int id, String start, String end) {
		this();
		getValues().put("_id", id);
		getValues().put("starttime", start);
		getValues().put("endtime", end);
	}
	
  public static SessionItem fromBundle(Bundle bundle, String prefix) {
  	SessionItem item=new SessionItem();
  	if(item.restoreFrom(bundle, prefix)) {
  		return item;
  	}else{
  		return null;
  	}
  }
}
