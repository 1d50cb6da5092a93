/*
 * App widget showing a timetable grid fed by SwtWidgetService. onUpdate binds each widget's grid
 * to the service and sets a click template that broadcasts SWT_ITEM_CLICK. sendDataChanged
 * broadcasts SWT_DATA_CHANGE, which onReceive turns into a data-changed notice for every placed
 * widget, so the grid is rebuilt.
 */
package solvira.assistant.widgets;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import tw.mat.cs.solvira.schedule.R;

public class SwtWidgetProvider extends AppWidgetProvider {
	public SwtWidgetProvider(){}
	static public void sendDataChanged(Context ctx){   
		Intent intent = new Intent(ctx, SwtWidgetProvider.class);   
		intent.setAction("solvira.assistant.widgets.SWT_DATA_CHANGE");   
		ctx.sendBroadcast(intent);   
	}  	
	@Override
	public void onReceive(Context context, Intent intent) { 
		String action = intent.getAction();  

		// Cells fill the template with SWT_ITEM_EXTRA, the cell position, before this broadcast
		// arrives.
		if(action.equals("solvira.assistant.widgets.SWT_ITEM_CLICK")){
			// item clicks are not handled
		}
		else if(action.equals("solvira.assistant.widgets.SWT_DATA_CHANGE"))  
		{  
			AppWidgetManager manager = AppWidgetManager.getInstance(context);  
			ComponentName componentName = new ComponentName(context.getPackageName(), SwtWidgetProvider.class.getName());  
			// Lists every placed instance of this provider, so one broadcast refreshes all of
			// them.
			int appWidgetIds[] = manager.getAppWidgetIds(componentName);  
			if(appWidgetIds != null && appWidgetIds.length > 0)  
			{  
				for(int appWidgetId : appWidgetIds) 
					manager.notifyAppWidgetViewDataChanged(appWidgetId, R.id.drag_grid);  
			}  
		}  
		super.onReceive(context, intent); 
	}  
	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		for (int appWidgetId: appWidgetIds){
            RemoteViews rViews = new RemoteViews(context.getPackageName(), R.layout.widget_swt); 
            Intent intent = new Intent(context, SwtWidgetService.class);   
            rViews.setRemoteAdapter(R.id.drag_grid, intent); 
            // A second intent that carries only the action becomes the template, which each cell's
            // fill-in intent completes on click.
            intent = new Intent();  
            intent.setAction("solvira.assistant.widgets.SWT_ITEM_CLICK");  
            intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId); 
            // With request code 0 and FLAG_UPDATE_CURRENT, all widgets share one PendingIntent and
            // each pass replaces its extras, so EXTRA_APPWIDGET_ID holds the id written last in
            // the loop.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent,  
                    PendingIntent.FLAG_UPDATE_CURRENT);  
            rViews.setPendingIntentTemplate(R.id.drag_grid, pendingIntent);    
            appWidgetManager.updateAppWidget(appWidgetId, rViews); 
		}
		// Runs after every widget in the array has been bound.
		super.onUpdate(context, appWidgetManager, appWidgetIds);
	}
}
