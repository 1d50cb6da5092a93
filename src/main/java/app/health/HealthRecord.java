/*
 * Map-backed record of one family member that uses DataBean storage. The bundle helpers rebuild it
 * from saved state through restoreFrom, and keepMax raises a stored float value.
 */
package app.health;

import android.os.Bundle;

import app.data.DataBean;

public class HealthRecord extends DataBean{

	/**
	 * Sets only the key prefix and _id -1; loadFromBundle relies on this and lets restoreFrom fill
	 * in the other values.
	 */
	public HealthRecord (){
		super.keyPrefix = "Health";
		this.getValues().put("_id", -1);				
	}

	/**
	 * Fills every column with a default: empty strings, 0 for sex, unit and the measurements, and
	 * -1 for both judge values.
	 */
	public HealthRecord (int id){
		this();
		this.getValues().put("_id", id);				//int
		this.getValues().put("username", "");			//String
		this.getValues().put("birthday", "");			//String
		this.getValues().put("sex", 0);					//int
		this.getValues().put("unit", 0);				//int
		this.getValues().put("height", 0.0f);			//float
		this.getValues().put("weight", 0.0f);			//float
		this.getValues().put("neck", 0.0f);				//float
		this.getValues().put("waist", 0.0f);			//float
		this.getValues().put("hips", 0.0f);				//float
		this.getValues().put("forearm", 0.0f);			//float
		this.getValues().put("wrist", 0.0f);			//float
		this.getValues().put("wrist", 0.0f);			//float
		this.getValues().put("lastday", "");			//String
		this.getValues().put("bodyjudge", -1);			//int
		this.getValues().put("bpday", "");				//String
		this.getValues().put("bpjudge", -1);			//int
	}
	
	public static HealthRecord fromBundle(Bundle b){
		return	loadFromBundle (b, "");
	}
	
	/**
	 * Returns null when restoreFrom reports failure, so callers must handle a missing record.
	 */
	public static HealthRecord loadFromBundle(Bundle b, String prefix){
		
		HealthRecord c = new HealthRecord();
		if ( c.restoreFrom(b, prefix)){
			return c;
		}
		return null;
	}
	
	/**
	 * Replaces the stored value only when the new one is larger. For example, with 60.5 stored,
	 * keepMax(key, 62) stores 62, while keepMax(key, 58) leaves 60.5.
	 */
	public void keepMax(String key, float value){
		float data = getFloat(key);
		if ( data < value ){
			getValues().put(key, value);
		}
	}
}
