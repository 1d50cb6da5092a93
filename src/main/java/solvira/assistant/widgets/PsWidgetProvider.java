/*
 * App widget that lists notes in a collection view fed by PsWidgetService. onUpdate binds each
 * widget's list to that service. sendDataChanged broadcasts a package action that onReceive turns
 * into a data-changed notice for every placed widget, and that notice makes the service's factory
 * reload its notes.
 */
package solvira.assistant.widgets;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import tw.mat.cs.solvira.schedule.R;

public class PsWidgetProvider extends AppWidgetProvider {
	public PsWidgetProvider(){}
	/**
	 * Call after notes change; the explicit component sends the broadcast to this provider alone.
	 */
	static public void sendDataChanged(Context ctx){   
		Intent intent = new Intent(ctx, PsWidgetProvider.class);   
		intent.setAction("solvira.assistant.widgets.PS_DATA_CHANGE");   
		ctx.sendBroadcast(intent);   
	}  	
	@Override
	public void onReceive(Context context, Intent intent) { 
		String action = intent.getAction();  
		if(action.equals("solvira.assistant.widgets.PS_DATA_CHANGE"))  
		{  
			AppWidgetManager manager = AppWidgetManager.getInstance(context);  
			ComponentName componentName = new ComponentName(context.getPackageName(), PsWidgetProvider.class.getName());  
			// Lists every placed instance of this provider, so one broadcast refreshes all of
			// them.
			int appWidgetIds[] = manager.getAppWidgetIds(componentName);  
			if(appWidgetIds != null && appWidgetIds.length > 0)  
			{  
				for(int appWidgetId : appWidgetIds) 
					manager.notifyAppWidgetViewDataChanged(appWidgetId, R.id.lvItemList);  
			}  
		}  
		// The superclass still runs, so the standard widget broadcasts reach onUpdate and the
		// other callbacks.
		super.onReceive(context, intent); 
	}  
	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		for (int appWidgetId: appWidgetIds){
            RemoteViews rViews = new RemoteViews(context.getPackageName(), R.layout.p_listview); 
            rViews.setInt(R.id.lvItemList, "setBackgroundResource", R.drawable.bg_btn_blue);
            Intent intent = new Intent(context, PsWidgetService.class);   
            // The rows of lvItemList come from the factory of PsWidgetService.
            rViews.setRemoteAdapter(R.id.lvItemList, intent);
            appWidgetManager.updateAppWidget(appWidgetId, rViews);            
		}
	}
}
