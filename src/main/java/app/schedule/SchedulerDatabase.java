/*
 * Gives DatabaseHelperBase an AssistantDatabase helper at AppSettings' path and strips
 * assistant.db when reporting the database path.
 */
package app.schedule;

import android.content.Context;

public class SchedulerDatabase extends DatabaseHelperBase {

	public SchedulerDatabase(Context c) {
		super(c);
		createHelper();
	}

	@Override
	public String getPathPattern() {
		return AssistantDatabase.databaseFileName();
	}
	
	protected void createHelper() {
		if( helper==null ) {
			helper = new AssistantDatabase(context,
					AppSettings.getEmptyPath(context));
		}
	}

}
