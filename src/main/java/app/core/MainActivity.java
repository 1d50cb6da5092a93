/*
 * Runs the main screen: onCreate builds the drawer, content, banner, interstitial and notification
 * channel and may open the consent screen, and onResume shows the interstitial, relabels the mode
 * button and rebuilds the item list. A stored mode in viewMode sets both swtButton's label and
 * what tapping it opens. While an old database in the main database path has not been moved, the
 * drawer offers to copy it into the helper's database directory. AdHolder.adManager is set in
 * onCreate before onResume uses it.
 */
package app.core;

import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.google.android.material.navigation.NavigationView;

import app.consent.PrivacyConsent;
import app.schedule.AdHolder;
import app.schedule.AppSettings;
import app.schedule.DatabaseHelperBase;
import app.schedule.HelpTips;
import app.schedule.InterstitialAds;
import app.schedule.SchedulerDatabase;
import app.schedule.view.NoteSectionBuilder;
import app.schedule.view.ScheduleSectionBuilder;
import app.schedule.view.TaskSectionBuilder;
import app.style.RepeatTaskUpdater;
import app.util.BooleanTask;
import app.util.DialogUtils;
import app.util.HttpFetcher;
import app.util.ProgressTask;
import app.util.ThemeUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import solvira.assistant.view.AccountBookView;
import solvira.assistant.view.HealthView;
import solvira.assistant.view.LunarView;
import solvira.assistant.view.NoteEditView;
import solvira.assistant.view.SchoolWorkTableView;
import solvira.assistant.view.SystemOptionsView;
import solvira.assistant.view.TaskView;
import solvira.assistant.view.UniformInvoiceView;
import solvira.assistant.view.WorkScheduleView;
import solvira.view.PrivacyAndTermsView;

import tw.mat.cs.solvira.schedule.R;

public class MainActivity extends DrawerActivity {
	
	private Activity activity;

	private Button swtButton;
	/**
	 * Mode from AppSettings: 0 lets the user pick a schedule view, 1 opens the school work table,
	 * 2 the work schedule.
	 */
	private int viewMode=0;
	/**
	 * Set in onCreate; onResume does nothing while it is false.
	 */
	private boolean ready =false;
	/**
	 * Cleared on the first refresh, so RepeatTaskUpdater runs once per activity instance rather
	 * than on every resume.
	 */
	private boolean firstRun=true;
	
	private LinearLayout itemList;
	
	/**
	 * Empties the list first so repeated calls from onResume don't stack sections, then gives
	 * ProgressTask the work and a Handler whose handleMessage adds the schedule, note and task
	 * sections in that order.
	 */
	private void refreshItems(){
		itemList.removeAllViews();
		new ProgressTask(activity, new BooleanTask() {
			@Override
			public Boolean run(String... params) {
				if(firstRun){
					firstRun=false;
					new RepeatTaskUpdater(activity);
				}
			  return true;	
			}
		}, new Handler(){
			@Override
			public void handleMessage(Message msg) {
				new ScheduleSectionBuilder(activity, itemList);
				new NoteSectionBuilder(activity, itemList);
				new TaskSectionBuilder(activity, itemList);
			}
		});
	}
	
	private MenuItem dbMoveItem=null;
	
	/**
	 * Copies only when both assistant.db and its journal exist in the old path, after closing the
	 * new helper and stopping the assistant. On success it hides the menu item, stores the moved
	 * flag, rebuilds the list and alerts; a failure is only printed. The result is false on every
	 * path.
	 */
	private boolean migrateDatabase(){
		DatabaseHelperBase db=new SchedulerDatabase(this);
		String dbDir=db.getDatabasePath();
		db.closeHelper();
		// 檢查是否有舊資料庫 且 未移動
		String oldDbDir=AppSettings.getMainDbPath(activity);
		File fileDb=new File(oldDbDir+"/assistant.db");
		File fileJour=new File(oldDbDir+"/assistant.db-journal");
		if(fileDb.exists() && fileJour.exists()){
			AppSettings.stopAssistant(activity);
			// 複製資料庫到新目錄
			try {
				// The && copies the journal only after the database copy; copyFile returns true or
				// throws, so a failure reaches the catch and leaves the flag unset and the item
				// visible.
				if(copyFile(oldDbDir+"/assistant.db", dbDir+ "assistant.db") &&
						copyFile(oldDbDir+"/assistant.db-journal", dbDir+ "assistant.db-journal")){
					// 設定舊資料庫已完成移動
					if(dbMoveItem!=null)
						dbMoveItem.setVisible(false);
					AppSettings.setMoveOldDb(activity, true);
					refreshItems();
					DialogUtils.showAlert(activity, "資料庫移轉完成");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
            ThemeUtils.logDebug("file not found");
        }
		return false;
	}

	/**
	 * Copies in 1 KB chunks until read returns -1, creating or overwriting newPath; a missing
	 * source throws before the output is opened.
	 */
	private boolean copyFile(String oldPath, String newPath) throws IOException{
        InputStream is;
        is = new FileInputStream(new File(oldPath));
        byte[] buf = new byte[1024];//1K
        OutputStream os = null;
        try {
            os = new FileOutputStream(new File(newPath));
            int len;
            while((len = is.read(buf)) != -1){
                os.write(buf, 0, len);
            }
        } finally {
            is.close();
            if (os != null) os.close();
        }
        return true;
    }

	/**
	 * Index 0 opens the school work table and 1 the work schedule; the dialog is dismissed after
	 * either choice.
	 */
	private void showScheduleDialog(){
		CharSequence[] items=new CharSequence[]{getString(R.string.swt_title), getString(R.string.ws_title)};
		DialogUtils.showChoiceDialog(activity,
				activity.getString(R.string.select)+ getString(R.string.sw_2title),
				-1,
				items, 
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					switch(which){
					case 0:
						SchoolWorkTableView.start(activity);
						break;
					case 1:
						WorkScheduleView.start(activity);
						break;
					}
					dialog.dismiss();			
				}
		});
		
	}
	
	/**
	 * While the old database is not marked as moved, keeps the dbMove item in dbMoveItem and shows
	 * it only when both the database and its journal exist in the old path.
	 */
	private void setupDrawer(){
		mDrawer.inflateHeader(R.layout.drawer_navigation_header_soho);
		mDrawer.inflateMenu(R.menu.agenda_drawerlayout_menu_list);
		if(!AppSettings.isMoveOldDb(activity)){
			dbMoveItem=mDrawer.getNavigationView().getMenu().findItem(R.id.dbMove);
			String dbDir=AppSettings.getMainDbPath(activity);
			File fileDb=new File(dbDir+"/assistant.db");
			boolean exist=fileDb.exists();
			if(exist){
				File fileJour=new File(dbDir+"/assistant.db-journal");
				exist=fileJour.exists();
			} else {
                ThemeUtils.logDebug("file not found");
            }
			if(exist){
				dbMoveItem.setVisible(true);
			}
		}
		// Every selection closes the drawer and returns true; invoice and lunar open only when
		// HttpFetcher reports a network.
		mDrawer.getNavigationView().setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
			
			@Override
			public boolean onNavigationItemSelected(MenuItem item) {
				int itemId = item.getItemId();
				if (itemId == R.id.invoive) {
					if(HttpFetcher.isNetworkAvailable(activity, true))
						UniformInvoiceView.start(activity);
				}
				else if (itemId == R.id.lunar) {
					if(HttpFetcher.isNetworkAvailable(activity, true))
						LunarView.start(activity);
				}
				else if (itemId == R.id.health) {
					HealthView.start(activity);
				}
				else if (itemId == R.id.systemOptions) {
					SystemOptionsView.start(activity);
				}
				else if (itemId == R.id.help) {
					Uri webpage = Uri.parse(activity.getString(R.string.blog));
					Intent webIntent=new Intent(Intent.ACTION_VIEW, webpage);
					activity.startActivity(webIntent);
				}
				else if(itemId==R.id.dbMove){
					migrateDatabase();
				}
				mDrawer.close();
				return true;
			}
		});
	}
	
	/**
	 * Labels modes 0 to 2; any other value keeps the current text, yet viewMode still takes it, so
	 * a click falls to the chooser dialog.
	 */
	private void updateSwtButtonText(){
        viewMode = AppSettings.getSwBtnMode(this, AppSettings.prefs());
		switch(viewMode){
		case 0:
			swtButton.setText(getString(R.string.sw_2title));
			break;
		case 1:
			swtButton.setText(getString(R.string.swt_title));
			break;
		case 2:
			swtButton.setText(getString(R.string.ws_title));
			break;
		default: return;
		}
	}
	
	@Override
	protected void initViews(){
		super.initViews();
		swtButton=(Button)this.findViewById(R.id.btnSWT);
		swtButton.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				switch(viewMode){
				case 0:
				default:
					showScheduleDialog();
					break;
				case 1:
					SchoolWorkTableView.start(activity);
					break;
				case 2:
					WorkScheduleView.start(activity);
					break;
				}
			}
		});
		Button btn=(Button)this.findViewById(R.id.btnNote);
		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NoteEditView.start(activity, null);			
			}
		});
		btn=(Button)this.findViewById(R.id.btnTask);
		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				TaskView.start(activity);				
			}
		});
		btn=(Button)this.findViewById(R.id.btnAccount);
		btn.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				AccountBookView.start(activity);
			}
		});
	}
	
	/**
	 * The writable database is open only while initViews runs; the banner, keyed by
	 * ExtendedKeyParts, then loads into contentLayout.
	 */
	protected void setupContent() {
		attachContent((ViewGroup) this.findViewById(R.id.adFrame));
		
		DatabaseHelperBase dbHelper=new SchedulerDatabase(this);
		dbHelper.openWritableDb();
		initViews();
		dbHelper.closeHelper();
		itemList=(LinearLayout)this.findViewById(R.id.llItemList);
		new AdBannerLoader(this, adView, contentLayout, new ExtendedKeyParts());
	}
	
	/**
	 * If consent is still not accepted when the consent screen returns, the activity finishes.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
			case PrivacyAndTermsView.REQUEST_CONSENT:
				if(!PrivacyConsent.isAccepted(activity)){
					finish();
				}
				break;
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		activity=this;
		super.onCreate(savedInstanceState);

		setupDrawerDefault(R.layout.mainform);
		toggleDrawer();
		// onCreate carries on after starting the consent screen; its outcome is checked in
		// onActivityResult.
		if(!PrivacyConsent.isAccepted(activity)){
			PrivacyAndTermsView.start(this);
		}
		ready = true;
		viewMode = AppSettings.getSwBtnMode(this, AppSettings.prefs());
		setTitle(getString(R.string.AppName));
		setupContent();
		AppSettings.restartAssistant(this);
		new HelpTips(this).showTipOnce(this, "20220607");
		AdHolder.adManager = new InterstitialAds(this, new KeyParts().buildKey());
		// Notification channels exist from API 26 on; older versions skip this.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			String id = activity.getString(R.string.schedule_notification_channel_id);
			String title = activity.getString(R.string.schedule_notification_channel_name);
			NotificationManager channelManager = getSystemService(NotificationManager.class);
			channelManager.createNotificationChannel(new NotificationChannel(id,
					title, NotificationManager.IMPORTANCE_DEFAULT));
		}
		setupDrawer();
		AdHolder.adManager.onAdDismissed(25);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return mDrawer.onOptionsItemSelected(item) || super.onOptionsItemSelected(item);
	}

	/**
	 * Once ready, shows the interstitial and refreshes label and list; the migration alert appears
	 * once, while dbMoveItem is visible and the alert flag is not stored.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		if (!ready) return;
		AdHolder.adManager.showAd();
		updateSwtButtonText();
		refreshItems();
		if(dbMoveItem!=null && dbMoveItem.isVisible() && !AppSettings.isAlertMoveOldDb(activity)){
			DialogUtils.showAlert(activity, "為因應 Android 官方規範, [新資料庫]已重新建立在私有目錄內, 若要移轉舊資料到新資料庫,請執行[舊資料庫移轉]");
			AppSettings.setAlertMoveOldDb(activity, true);
		}
	}
}
