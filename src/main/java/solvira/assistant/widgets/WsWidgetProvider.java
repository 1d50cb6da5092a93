/*
 * App widget showing the coming week's work schedule, fed by WsWidgetService. onUpdate binds each
 * widget's grid to the service and sets a click template that broadcasts WS_ITEM_CLICK.
 * sendDataChanged broadcasts WS_DATA_CHANGE, which onReceive turns into a data-changed notice for
 * every placed widget, so the days are reloaded.
 */
package solvira.assistant.widgets;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.RemoteViews;

import tw.mat.cs.solvira.schedule.R;

public class WsWidgetProvider extends AppWidgetProvider {
	public WsWidgetProvider(){
	}
	static public void sendDataChanged(Context ctx){   
		Intent intent = new Intent(ctx, WsWidgetProvider.class);   
		intent.setAction("solvira.assistant.widgets.WS_DATA_CHANGE");   
		ctx.sendBroadcast(intent);   
	}

	@Override
	public void onReceive(Context context, Intent intent) { 
		String action = intent.getAction();  

		// The cells of this widget fill in their position under the SWT_ITEM_EXTRA key before this
		// broadcast arrives.
		if(action.equals("solvira.assistant.widgets.WS_ITEM_CLICK")){
			// item clicks are not handled
		}
		else if(action.equals("solvira.assistant.widgets.WS_DATA_CHANGE"))  
		{  
			AppWidgetManager manager = AppWidgetManager.getInstance(context);  
			ComponentName componentName = new ComponentName(context.getPackageName(), WsWidgetProvider.class.getName());  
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
		Log.d("dd","onUpdate");
		for(int appWidgetId: appWidgetIds){
            RemoteViews rViews = new RemoteViews(context.getPackageName(), R.layout.widget_ws); 
            Intent intent = new Intent(context, WsWidgetService.class);
            rViews.setRemoteAdapter(R.id.drag_grid, intent);
            // A second intent that carries only the action becomes the template that the fill-in
            // intent of each cell completes.
            intent = new Intent();  
            intent.setAction("solvira.assistant.widgets.WS_ITEM_CLICK");  
            intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId); 
            // Request code 0 with FLAG_UPDATE_CURRENT makes all widgets share one PendingIntent,
            // so its EXTRA_APPWIDGET_ID is the id written last in the loop.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent,  
                    PendingIntent.FLAG_UPDATE_CURRENT); 
            rViews.setPendingIntentTemplate(R.id.drag_grid, pendingIntent);
            appWidgetManager.updateAppWidget(appWidgetId, rViews);            
		}
        // The superclass runs only after every widget in the array has been bound.
        super.onUpdate(context, appWidgetManager, appWidgetIds);
	}
}
