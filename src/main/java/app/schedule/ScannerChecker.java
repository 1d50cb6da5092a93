/*
 * Reports whether any activity handles the zxing SCAN intent action, and shows a long toast when
 * none does.
 */
package app.schedule;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.Toast;

public class ScannerChecker{
	
	public static boolean isScannerInstalled(Context context){
		Intent intent = new Intent("com.google.zxing.client.android.SCAN");
		// MATCH_DEFAULT_ONLY counts only activities with the default category, the ones an
		// implicit startActivity could launch.
		boolean installed= context.getPackageManager().queryIntentActivities(
				intent, PackageManager.MATCH_DEFAULT_ONLY).size() !=0;
		
		if(!installed){
			String msg="zxing 掃描器未安裝";
			Toast toast = Toast.makeText(context, msg, Toast.LENGTH_LONG);
			toast.show();
		}
		return installed;
	}
	
}
