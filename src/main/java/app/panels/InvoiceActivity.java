/*
 * Lists label and number pairs scraped from a fetched web page. Each resume downloads the page's
 * HTML into responseHtml on a ProgressTask. When the handler gets SUCCESS, it clears the list, and
 * parseInvoices takes a title and the pairs from the HTML, adding each pair as a row through
 * addRow. Rows are InvoiceBoxedTextView instances that underline their text, box the label and
 * colour the part after a dash red.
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

import androidx.appcompat.widget.AppCompatTextView;

import app.core.AdLoader;
import app.core.BannerActivity;
import app.util.BooleanTask;
import app.util.HttpFetcher;
import app.util.ProgressTask;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

import tw.mat.cs.solvira.schedule.R;

public class InvoiceActivity extends BannerActivity {
	
	private LinearLayout container;
	
	private Activity activity;
	
	/**
	 * Written by the background task and read by the handler; an empty string is treated as a
	 * failed fetch.
	 */
	private String responseHtml = "";
	
	LinearLayout.LayoutParams itemParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
	
	private void parseInvoices(){
		
		try {
			Document doc = Jsoup.parse(responseHtml, "UTF-8");
			
			// Only the first active carousel item is used; its text becomes the title.
			Elements items = doc.select("div.carousel-item.active");
			for (Element item: items) {		
				setTitle(item.text());
				break;
			}
			
			Elements tables = doc.select("table.etw-table-bgbox.etw-tbig");
			for (Element table: tables) {				
				// Only the first matching table is scanned; jsoup's select also matches the table
				// itself, so its own rows and those of nested tables are read.
				Elements subTables = table.select("table");
				Elements rows = subTables.select("tr");
				for (Element row: rows) {
					String label = row.select("td.text-center").text().trim();
					Elements values = row.select("td[headers=th02]").select("p.etw-tbiggest");
					for (Element value: values) {
						Elements spans = value.select("span");
						// Span texts are joined with dashes, e.g. spans "123" and "45" give
						// "123-45"; a paragraph with no spans adds no row.
						String number = "", separator = "";
						for (Element span: spans) {							
							number += separator + span.text();
							separator = "-";
						}
						
						if (number.length() > 0) addRow(label, number);
					}					
				}
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void addRow(String label, String value){
		InvoiceBoxedTextView row = new InvoiceBoxedTextView(activity);		
		row.setTextSize(20);
		row.setLabelValue(label, value);				
		
		container.addView(row, itemParams);		
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		activity = this;
		setContentView(R.layout.llform);
		
		setTitle("統一發票");
		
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
				responseHtml = HttpFetcher.fetch("https://invoice.etax.nat.gov.tw/");				
				return !responseHtml.equals("");
			}
		}, 
		new Handler(){

			@Override
			public void handleMessage(Message msg) {
				if (msg.what != ProgressTask.SUCCESS)
					return;
						
				// Rows of an earlier resume are dropped before the new ones are added, so the list is not doubled.
				container.removeAllViews();
				parseInvoices();				
			}
			
		});		
	}
	
	class InvoiceBoxedTextView extends AppCompatTextView{

		public InvoiceBoxedTextView(Context context) {
			super(context);
			// The view's own text paint is set to grey strokes; onDraw uses the same paint for
			// underlines and for measuring the label.
			getPaint().setStyle(Paint.Style.STROKE);
			getPaint().setColor(0xaa444444);
		}
		
		private Rect bounds = new Rect();
		
		private ShapeDrawable getDefaultBackground(){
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
			// Only the first two dash parts are shown: "123-45" prints 123 normally and 45 in red,
			// while "1-2-3" drops the 3.
			String[] parts = value.split("-");
			if (parts.length == 1)
				setText(Html.fromHtml("<font color=#ffffff>" + label + "</font>　" + value));
			else 
				setText(Html.fromHtml("<font color=#ffffff>" + label + "</font>　" + parts[0] + "<font color=#ff0000>" + parts[1] + "</font>"));
		}
		
		@Override
		protected void onDraw(Canvas canvas) {			
			// Underline every text line, then draw a rounded box behind the label.
			int lines = getLineCount();
			Rect r = bounds;
			
			for (int i = 0; i < lines; i++){
				int baseline = getLineBounds(i, r);
				// Each line gets an underline 5 pixels below its baseline.
				canvas.drawLine(r.left, baseline + 5, 
							r.right, baseline +5, getPaint());
			}
			
			ShapeDrawable bg = getDefaultBackground();
			int baseline = getLineBounds(0, r);
			Rect labelBounds = new Rect();
			getPaint().getTextBounds(label, 0, label.length(), labelBounds);			
			
			// The box runs from the first line's top plus 5 to its baseline plus 5, and its right
			// edge is the label's measured width plus 5 as an absolute coordinate.
			bg.setBounds(r.left, r.top + 5, labelBounds.width() + 5, baseline + 5);			
			bg.draw(canvas);
			
			// Drawn last, so the text lies on top of the box and the lines.
			super.onDraw(canvas);
		}
	}
}
