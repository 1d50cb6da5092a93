/*
 * Holds one bodyfat-table row as a key/value map inherited from DataBean, plus an optional
 * HealthRecord for the user. The record and its user can be saved into an Android Bundle and
 * restored from one.
 */
package app.health;

import android.os.Bundle;

import app.data.DataBean;
import app.schedule.DateUtil;

public class BodyFatItem extends DataBean {
	private HealthRecord user = null;

	public BodyFatItem() {
		super();
		keyPrefix = "BFB";
		// An _id of -1 makes BodyFatDao.saveItem insert this record instead of updating it.
		getValues().put( "_id", -1);
	}

	public BodyFatItem( int uid, int iType) {
		this();

		getValues().put( "uid", uid);
		getValues().put( "itemtype", iType); 

		// default values
		String dateLong = DateUtil.formatDateTime( DateUtil.now());
		// Keeps the first ten characters of the formatted time, the date part that itemdate ranges
		// compare against.
		getValues().put( "itemdate", dateLong.substring(0, 10));
		getValues().put( "height", 0.0f);
		getValues().put( "weight", 0.0f);
		getValues().put( "neck", 0.0f);
		getValues().put( "waist", 0.0f);
		getValues().put( "hips", 0.0f);
		getValues().put( "forearm", 0.0f);
		getValues().put( "wrist", 0.0f);
		getValues().put( "bmi", 0.0f);
		getValues().put( "fatbmi", 0.0f);
		getValues().put( "fatnavy", 0.0f);
		getValues().put( "fatymca", 0.0f);
		getValues().put( "fatavg", 0.0f);
		getValues().put( "fatjudge", 0);
		// -1 is outside every label array, so the adapter shows no body-type caption for a new
		// record.
		getValues().put( "bodyjudge", -1);
	}

	public static BodyFatItem fromBundle( Bundle bundle) {
		return BodyFatItem.fromBundleWithKey( bundle, "");
	}

	public static BodyFatItem fromBundleWithKey( Bundle bundle, String key) {
		BodyFatItem retVal = new BodyFatItem();
		// Returns null when the values cannot be restored. The user is read from the fixed key
		// ".user" whatever key is passed in.
		if (retVal.restoreFrom( bundle, key)) {
			retVal.setUser( HealthRecord.loadFromBundle( bundle, ".user"));
			return retVal;
		} else {
			return null;
		}
	}
	
	public void setUser( HealthRecord subject) {
		user = subject;
	}
	
	@Override
	public void saveTo( Bundle bundle, String key) {
		super.saveTo( bundle, key);
		if (user != null) {
			// The user is written under the fixed key ".user", the key that fromBundleWithKey
			// reads back.
			user.saveTo( bundle, ".user");
		}
	}

	public HealthRecord getUser() {
		return user;
	}
}
