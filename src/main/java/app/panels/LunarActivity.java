/*
 * Shows lunar-calendar data for the whole day and for each two-hour period, fetched as JSON from a
 * web service. Each resume builds the query from the current year, month and day, and stores the
 * body in responseJson on a ProgressTask. On SUCCESS, the handler clears the list and showResults
 * renders it. showResults sets a title, then adds a header and label/value rows for the day and
 * for each entry of the Times array, skipping fields that are missing or null.
 */
package app.panels;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.core.AdLoader;
import app.core.BannerActivity;
import app.util.BooleanTask;
import app.util.HttpFetcher;
import app.util.ProgressTask;

import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tw.mat.cs.solvira.schedule.R;

public class LunarActivity extends BannerActivity {
	
	private LinearLayout container;
	
	private Activity activity;
	
	private String responseJson = "";
	
	LinearLayout.LayoutParams itemParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
	
	/**
	 * Each entry is "label,field": split at the comma, the part before is shown and the part after
	 * is the JSON key, e.g. "宜,nml_Y" reads nml_Y under label 宜.
	 */
	private static final String[] lunarFieldKeys = new String[]{
		"吉時,nml_Jshi", 
		"宜,nml_Y",
		"吉神,nml_Js",
		"沖,nml_Chong",
		"煞,nml_Sha",
		"忌,nml_J",
		"凶煞,nml_Xs",
		"歲次,nml_Sc",
		"月令,nml_Yl"
	};
	
	/**
	 * Same format, read from each object of the Times array.
	 */
	private static final String[] hourFieldKeys = new String[] {
		"宜,Yi",
		"吉神,Js",
		"煞,Sha",
		"沖,Chong",
		"忌,Ji",
		"凶煞,Xs"
	};
	
	/**
	 * Indexed by position in Times, so entry 0 gets the first label; there are 12.
	 */
	private static final String[] hourLabels = new String[] {
		"子時(23-1)",
		"丑時(1-3)",
		"寅時(3-5)",
		"卯時(5-7)",
		"辰時(7-9)",
		"巳時(9-11)",
		"午時(11-13)",
		"未時(13-15)",
		"申時(15-17)",
		"酉時(17-19)",
		"戌時(19-21)",
		"亥時(21-23)"
	};
	
	
	private void showResults(){
		JSONObject json;
		// A parse or lookup error ends rendering where it happens; rows already added stay.
		try {
			json = new JSONObject(responseJson);
			
			// The title is changed only when the lunar month is present; date and animal are
			// appended when present.
			if (!json.isNull("nml_Lunar_Month")) {
				String title = json.getString("nml_Lunar_Month") + "";
				if (!json.isNull("nml_Lunar_Date")) {
					title += " " + json.getString("nml_Lunar_Date");
				}
				
				if (!json.isNull("animal")) {
					title += " " + json.getString("animal");
				}
				
				setTitle(getString(R.string.lunar) + " " + title);
			}
			
			addHeader("全日(科技紫微網)");
			for (int i = 0; i < lunarFieldKeys.length; i++) {
				String[] keyValue = lunarFieldKeys[i].split(",");				
				addJsonField(json, keyValue[0], keyValue[1]);
			}
			
			if (!json.isNull("Times")){
				JSONArray times = json.getJSONArray("Times");
				for (int i = 0; i < times.length(); i++) {
					addHeader(hourLabels[i]);
					JSONObject hourData = times.getJSONObject(i);
					
					for (int j = 0; j < hourFieldKeys.length; j++) {
						String[] keyValue = hourFieldKeys[j].split(",");				
						addJsonField(hourData, keyValue[0], keyValue[1]);
					}
				}
			}
		} catch (Exception e) {
		}
	}
	
	private void addRow(String label, String value){
		BoxedTextView row = new BoxedTextView(activity);
		row.setTextSize(20);
		row.setLabelValue(label, value);				
		
		container.addView(row, itemParams);		
	}
	
	private void addJsonField(JSONObject json, String label, String field){
		// isNull is true for both a missing key and a JSON null, so either adds no row.
		if (json.isNull(field)) return;
		try {
			addRow(label, json.getString(field));
		} catch (JSONException e) {
		}		
	}
	
	private void addHeader(String header){
		TextView tv = new TextView(activity);
		tv.setBackgroundResource(R.drawable.bg_blue);
		tv.setTextSize(24);
		tv.setText(Html.fromHtml("<font color=#ffff00>" + header + "</font>"));
		container.addView(tv, itemParams);		
	}
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		activity = this;
		setContentView(R.layout.llform);
		
		setTitle(getString(R.string.lunar));
		
		
		
		container = (LinearLayout) findViewById(R.id.llItemList);
		attachContent((ViewGroup) findViewById(R.id.adFrame));
		new AdLoader().load(this, adView, contentLayout);	
		
	}
	
	@Override
	protected void onResume() {
		
		super.onResume();
		
		new ProgressTask(activity, new BooleanTask() {
			
			@Override
			public Boolean run(String... params) {
				Calendar cal = Calendar.getInstance();
				String url = String.format("https://ecal.click108.com.tw/get_Nmlinfo.php?year=%1$d&month=%2$d&date=%3$d", 
						cal.get(Calendar.YEAR), 
						cal.get(Calendar.MONTH) + 1, 
						cal.get(Calendar.DATE));
				responseJson = HttpFetcher.fetch(url);
				// An empty body counts as failure.
				return !responseJson.equals("");
			}
		}, 
		new Handler(){

			@Override
			public void handleMessage(Message msg) {
				if (msg.what != ProgressTask.SUCCESS)
					return;
						
				// Rows of an earlier resume are dropped before the new ones are added, so the list is not doubled.
				container.removeAllViews();
				showResults();
			}
			
		});		
	}
	
	class BoxedTextView extends TextView{

		public BoxedTextView(Context context) {
			super(context);
			// Text paint set to grey strokes; onDraw reuses it for underlines and to measure the
			// label.
			getPaint().setStyle(Paint.Style.STROKE);
			getPaint().setColor(0xaa444444);
		}
		
		private Rect bounds = new Rect();
		
		private ShapeDrawable createRoundedBackground(){
			float topLeft = 6; 		float topRight = 6;			
			float bottomRight = 6;	float bottomLeft = 6;
			RoundRectShape shape = new RoundRectShape(
				new float[]{
					topLeft, 		topLeft, 
					topRight, 		topRight,
					bottomRight, 	bottomRight,
					bottomLeft, 	bottomLeft
				}, 
				null, null);
			
			ShapeDrawable rect = new ShapeDrawable(shape);
			rect.getPaint().setColor(0xddaa66cc);
			return rect;
		}
		
		private String label;
		
		public void setLabelValue(String label, String value){
			this.label = label;
			// Label in white, a full-width space, then the value unchanged.
			setText(Html.fromHtml("<font color=#ffffff>" + label + "</font>　" + value));
		}
		
		@Override
		protected void onDraw(Canvas canvas) {
			// Underline every text line, then draw a rounded box behind the label.
			int lines = getLineCount();
			Rect r = bounds;
			
			// Each line is underlined 5 pixels below its baseline.
			for (int i = 0; i < lines; i++){
				int baseline = getLineBounds(i, r);
				canvas.drawLine(r.left, baseline + 5, 
							r.right, baseline +5, getPaint());
			}
			
			ShapeDrawable bg = createRoundedBackground();
			int baseline = getLineBounds(0, r);
			Rect labelBounds = new Rect();
			getPaint().getTextBounds(label, 0, label.length(), labelBounds);			
			
			// The box spans the first line's top plus 5 to its baseline plus 5; its right edge is
			// the label width plus 5, not offset by r.left.
			bg.setBounds(r.left, r.top + 5, labelBounds.width() + 5, baseline + 5);			
			bg.draw(canvas);
			
			// Called last so the text is painted over the box.
			super.onDraw(canvas);
		}
	}
}
