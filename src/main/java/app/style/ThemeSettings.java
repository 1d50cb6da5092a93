/*
 * Reads the theme background color from the app preferences; 0xFF0C0D2D is returned when
 * "task.theme.bk" holds no value.
 */
package app.style;

import android.content.Context;

import app.schedule.AppSettings;
import app.util.Prefs;

public class ThemeSettings {
    private Context context;
    private Prefs settings;

    public ThemeSettings(Context context){
        this.context = context;
        settings = AppSettings.prefs();
    }

    public int getThemeColor(){
        int themeColor = settings.getInt(context, "task.theme.bk", 0xFF0C0D2D);
        return themeColor;
    }
}
