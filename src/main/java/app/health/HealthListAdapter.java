/*
 * List adapter that shows one row per health profile, on the striped rows of StripedAdapter. Each
 * row shows the username, a round avatar chosen by sex, the last body fat date with its judge
 * caption, and the last blood pressure date with its judge caption. The label arrays are loaded
 * once in the constructor, and getView reads them for every row. createBorderedAvatar frames the
 * avatar bitmap in a circular border.
 */
package app.health;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;

import app.data.DataBean;
import app.data.StripedAdapter;

import java.util.List;

import tw.mat.cs.solvira.schedule.R;

public class HealthListAdapter extends StripedAdapter<HealthRecord> {
	private CharSequence[] bpJudgeLabels;
	private CharSequence[] bodyJudgeLabels;

	public HealthListAdapter(Context context, List<HealthRecord> records) {
		super(context, records);
		bodyJudgeLabels = context.getResources().getTextArray(R.array.bodyJudge);
		bpJudgeLabels = context.getResources().getTextArray(R.array.bpJudge);
	}

	// draws the icon on a square canvas with a circular border and returns it as a round drawable
	private RoundedBitmapDrawable createBorderedAvatar(Bitmap icon, int color, int width) {
		int w = icon.getWidth();
		int h = icon.getHeight();
		int adjust = 6;
		// Example with a 100x80 icon and width 0: cw = 80 + 6 = 86 and rc = 40. The icon is drawn
		// at (-7, 3), which crops the wider side. The circle is centred at 43 with radius 42 and a
		// stroke of 6.
		int cw = Math.min(w, h) + adjust + width;
		int rc = Math.min(w, h) / 2;
		Bitmap rlBitmap = Bitmap.createBitmap(cw, cw, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(rlBitmap);
		canvas.drawColor(Color.TRANSPARENT);
		canvas.drawBitmap(icon, (cw - w) / 2, (cw - h) / 2, null);
		Paint borderPaint = new Paint();
		borderPaint.setStyle(Paint.Style.STROKE);
		borderPaint.setStrokeWidth(adjust);
		borderPaint.setColor(color);
		canvas.drawCircle(canvas.getWidth() / 2, canvas.getWidth() / 2, ((cw - adjust) / 2) + 2, borderPaint);
		RoundedBitmapDrawable r = RoundedBitmapDrawableFactory.create(context.getResources(), rlBitmap);
		r.setCornerRadius(rc);
		r.setCircular(true);
		return r;
	}

	@Override
	public View getView(int pos, View view, ViewGroup parent) {
		TextView t;
		try {
			DataBean item = (DataBean) getItem(pos);
			if (view == null) {
				view = inflater.inflate(R.layout.mat_health_cell, null);
			}
			styleRow(pos, view);
			t = (TextView) view.findViewById(R.id.tvTitle);
			t.setText(item.getString("username"));
			ImageView imgView = (ImageView) view.findViewById(R.id.iSex);
			// Sex 1 picks the boy image; any other value picks the girl image.
			Bitmap bitmap = item.getInt("sex").intValue() == 1
					? BitmapFactory.decodeResource(context.getResources(), R.drawable.boy)
					: BitmapFactory.decodeResource(context.getResources(), R.drawable.girl);
			RoundedBitmapDrawable roundedBitmapDrawable = createBorderedAvatar(bitmap, Color.LTGRAY, 0);
			imgView.setImageDrawable(roundedBitmapDrawable);
			// body fat
			t = (TextView) view.findViewById(R.id.tvDate);
			t.setText(item.getString("lastday"));
			// Captions are cleared first, so a recycled row shows no other profile's judge.
			((TextView) view.findViewById(R.id.tvBodyCaption)).setText("");
			((TextView) view.findViewById(R.id.tvBPCaption)).setText("");
			// A null value here throws on unboxing, and the catch then returns the row with only
			// the fields set so far.
			int nJudge = item.getInt("bodyjudge");
			if (nJudge > -1 && nJudge < bodyJudgeLabels.length)
				((TextView) view.findViewById(R.id.tvBodyCaption)).setText(bodyJudgeLabels[nJudge]);
			// blood pressure
			t = (TextView) view.findViewById(R.id.tvBPDate);
			t.setText(item.getString("bpday"));
			nJudge = item.getInt("bpjudge");
			// Judges 0 to 8 pair up onto labels: the index is nJudge / 2, and odd values add a
			// trailing dash. So 5 shows label 2 with "-", and the label array needs at least five
			// entries.
			if (nJudge > -1 && nJudge < 9) {
				boolean flag = nJudge % 2 == 1;
				((TextView) view.findViewById(R.id.tvBPCaption)).setText(
						String.format("%1$s:%2$s", context.getString(R.string.bloodPressure), bpJudgeLabels[nJudge / 2] + (flag ? "-" : "")));
			}
		} catch (Exception e) {
			// Errors are only printed, and the row is still returned with whatever fields were set
			// before the failure.
			e.printStackTrace();
		}
		return view;
	}
}
