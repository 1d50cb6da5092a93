/*
 * Holds one wage-report row in the DataBean value map. Money values are rounded to whole units,
 * while the separate hour values stay as floats.
 */
package app.schedule.classlist;

import app.data.DataBean;

public class WageSummary extends DataBean {

	public WageSummary() {
		keyPrefix = "WWB";
	}
	
	public WageSummary(String classTitle, float wage, float overtimeWage,  
			float workHour, float overtimeHour) { 
		this();
		getValues().put("classtitle", classTitle);	
		getValues().put("wage", Math.round(wage));
		getValues().put("overtimewage", Math.round(overtimeWage));
		getValues().put("workhour", workHour);
		getValues().put("overtimehour", overtimeHour);
		// Totals are rounded from the unrounded inputs. So 100.4 + 100.4 gives 201 even though the
		// two stored parts are 100 and 100, and totalhour for 7.5 + 1.25 is 9.
		getValues().put("totalwage", Math.round(wage+overtimeWage));
		getValues().put("totalhour", Math.round(workHour+overtimeHour));		
	}

}
