package app.report.chart;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Menu;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.webkit.WebView;

import app.core.AdLoader;
import app.core.BannerActivity;
import app.util.BooleanTask;
import app.util.ProgressTask;

import tw.mat.cs.solvira.schedule.R;

/**
 * Activity to show chart.
 */
public abstract class BaseChartActivity extends BannerActivity {
	protected Activity activity; // activity
	protected WebView webView; // web view
	/**
	 * Created in onCreate. Subclasses add label rows after super.onCreate and data rows in
	 * queryData.
	 */
	protected ComboChart chart = null;
	private int labelLength = -1; // length of the label rows in the chart script

	/**
	 * Loads and shows the data.
	 */
	public void loadData(){
		// queryData runs through ProgressTask; the handler draws only on message code 9999.
		new ProgressTask(activity, new BooleanTask() {
			@Override
			public Boolean run(String... parameters) {
			return queryData(parameters);
		}
		}, new Handler() {
			@Override
			public void handleMessage(Message message) {
				if (message.what == ProgressTask.SUCCESS) {
					chart.draw();
				}
			}
		});
	}

	/**
	 * When querying the data. Configure the data to draw.
	 * @param parameters extra parameters
	 * @return true to indicate success
	 */
	public abstract boolean queryData(String... parameters);
	/**
	 * Called when creating activity. Restores the state, show related controls and load the chart.
	 * 
	 * @param savedInstanceState saved state
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.report);
		activity = this;

		webView = (WebView) findViewById(R.id.wvReport);
		// The empty title is left out of the options by ComboChart.
		chart = new ComboChart( "", "400px", "100%");
		chart.init(webView, this);

		ViewGroup viewGroup = (ViewGroup) findViewById(R.id.adFrame);
		attachContent(viewGroup);
		new AdLoader().load(this, adView, contentLayout);
	}

	/**
	 * Called when creating the option menu.
	 * 
	 * @param menu
	 *            menu to add the options
	 * @return always true
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		// These item ids 1 to 4 must match the cases in onOptionsItemSelected.
		menu.add(Menu.NONE, 1, Menu.NONE, this.getString(R.string.widthP));
		menu.add(Menu.NONE, 2, Menu.NONE, this.getString(R.string.widthM));
		menu.add(Menu.NONE, 3, Menu.NONE, this.getString(R.string.heightP));
		menu.add(Menu.NONE, 4, Menu.NONE, this.getString(R.string.heightM));

		return true;
	}

	/**
	 * Called when the user choose an option.
	 * @param item the option clicked
	 * @return true when the option is handled here.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case 1:
				// Steps of 100 px from widthPx. From the default 400, the first tap gives "500px".
				chart.adjustWidth(100);
				break;
			case 2:
				chart.adjustWidth(-100);
				break;
			case 3:
				// Height starts from the 600 px default even though the constructor string is
				// "100%", so the first tap gives "700px".
				chart.adjustHeight(100);
				break;
			case 4:
				chart.adjustHeight(-100);
				break;
			default:
				return super.onOptionsItemSelected(item);
		}
		// Redraws from the rows already in script, without querying again.
		chart.draw();
		return true;
	}
	
	/**
	 * Called when resuming activity. Loads the data and shows the chart.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, after onCreate has built the chart and its label row. Data rows of
		// an earlier resume are dropped, so only the label rows stay before queryData.
		if (labelLength < 0) labelLength = chart.script.length(); else chart.script.setLength(labelLength);
		loadData();
	}
} // BaseChartActivity class
