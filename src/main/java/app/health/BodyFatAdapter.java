/*
 * Binds stored records to list rows, one cell per record, and reads each record in one of two
 * ways. Records with itemtype 0 show BMI, body fat and a body-type caption. Any other itemtype is
 * shown as blood pressure: the bmi field holds systolic, fatavg holds diastolic and fatjudge holds
 * heart rate. Judgement indexes select captions from string arrays that are loaded once per
 * adapter, and colours come from BodyFatCalculator.
 */
package app.health;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.data.StripedAdapter;

import java.text.DecimalFormat;
import java.util.List;

import tw.mat.cs.solvira.schedule.R;

public class BodyFatAdapter extends  StripedAdapter<BodyFatItem> {
	/**
	 * Java runs these initializers after the superclass constructor returns, so they see whatever
	 * context that constructor has set.
	 */
	private BodyFatCalculator calculator = new BodyFatCalculator();  
	private CharSequence[] fatJudgeLabels = context.getResources().getTextArray( R.array.fatJudge);
	private CharSequence[] bmiJudgeLabels = context.getResources().getTextArray( R.array.bmiJudge);
	private CharSequence[] bodyJudgeLabels = context.getResources().getTextArray( R.array.bodyJudge);
	private CharSequence[] bpJudgeLabels = context.getResources().getTextArray( R.array.bpJudge);
	

	public BodyFatAdapter(Context context, List<BodyFatItem> list) {
		super(context, list);
	}


	private String formatOneDecimal( float value) {
		// At least two integer digits and one decimal, so 5.0 prints as "05.0" and 22.46 as
		// "22.5".
		DecimalFormat fmt = new DecimalFormat("#00.0");
		return fmt.format( value);
	}

	private void setBlueBackground( TextView tv) {
		tv.setBackgroundResource( R.drawable.bg_blue);
	}

	private String formatInteger( float value) {
		// Rounds to a whole number with no decimals, so 118.6 prints as "119".
		DecimalFormat fmt = new DecimalFormat("#");
		return fmt.format( value);
	}

	private void setPurpleBackground( TextView tv) {
		tv.setBackgroundResource( R.drawable.bg_purple);
	}


	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		BodyFatItem bean;

		View v;
		// If the item cannot be fetched or the cell cannot be inflated, the caller gets back the
		// view it passed in, which may be null.
		try {
			bean = (BodyFatItem) getItem( position);
			if (convertView == null) {
				// inflate a new cell when there is no view to reuse
				v = inflater.inflate( R.layout.mat_bodyfat_cell, null);
			} else {
				v = convertView; 
			}
		} catch (Exception ex) {
			return convertView;
		}

		// Any failure while filling the cell stops the filling there, but the partly filled view
		// is still returned.
		try {
			styleRow( position, v);  

			// fill in the cell's values
			TextView tvBMI = (TextView) v.findViewById(R.id.tvBMI);
			TextView tvBMICap = (TextView) v.findViewById(R.id.tvBMICaption);
			TextView tvFat = (TextView) v.findViewById(R.id.tvFat);
			TextView tvFatCap = (TextView) v.findViewById(R.id.tvFatCaption);
			// cleared first, since a recycled row may hold another record's caption
			((TextView) v.findViewById(R.id.tvBodyCaption)).setText("");

			// Body fat records read their BMI caption index from the calculator, but read the fat
			// and body-type indexes as stored in the record. Each index is used only when it falls
			// inside its label array.
			if (bean.getInt("itemtype") == 0) {
				int idx = calculator.bmiJudgeIndex( bean.getFloat( "bmi"));
				tvBMI.setText( formatOneDecimal( bean.getFloat( "bmi")));
				if (idx > -1 && idx < bmiJudgeLabels.length) {
					tvBMICap.setText( String.format( "%1$s:%2$s", 
							context.getString( R.string.bmi), 
							bmiJudgeLabels[idx]));
				}
				setPurpleBackground( tvBMICap);

				tvFat.setText( formatOneDecimal( bean.getFloat( "fatavg")));
				idx = bean.getInt( "fatjudge");
				if (idx > -1 && idx < fatJudgeLabels.length) {
					tvFat.setTextColor( BodyFatCalculator.getJudgeColor( idx));
					tvFatCap.setText( String.format( "%1$s:%2$s", 
							context.getString( R.string.bodyfat), 
							fatJudgeLabels[idx]));
				}
				setPurpleBackground( tvFatCap);

				idx = bean.getInt( "bodyjudge");
				if (idx > -1 && idx < bodyJudgeLabels.length) {
					TextView tvBody = (TextView) v.findViewById(R.id.tvBodyCaption);
					tvBody.setText( bodyJudgeLabels[ idx]);
				}
			} else {
				// BP
				tvBMI.setText( formatInteger( bean.getFloat( "bmi")));
				// Values in the bmi and fatavg fields are treated as systolic and diastolic
				// pressure, and both are shown as whole numbers.
				int idx = calculator.bpJudgeIndex( bean.getFloat( "bmi"));
				tvBMI.setTextColor( calculator.getBmiColor( idx));
				setBlueBackground( tvBMICap);
				tvBMICap.setText( String.format( "%1$s:%2$s", 
						context.getString( R.string.sbp), 
						bpJudgeLabels[ idx]));

				tvFat.setText( formatInteger( bean.getFloat( "fatavg")));
				idx = calculator.dbpJudgeIndex( bean.getFloat( "fatavg"));
				tvFat.setTextColor( calculator.getBmiColor( idx));
				tvFatCap.setText( R.string.dbp);
				setBlueBackground( tvFatCap);
				
				tvFatCap.setText( String.format( "%1$s:%2$s", 
						context.getString( R.string.dbp), 
						bpJudgeLabels[ idx]));

				idx = bean.getInt( "fatjudge"); // heartbeat
				// A heart rate of zero or below is treated as not recorded, and its caption stays
				// cleared.
				if (idx > 0) {
					TextView tvBody = (TextView) v.findViewById(R.id.tvBodyCaption);
					tvBody.setText( String.format( "%1$s:%2$d", 
							context.getString( R.string.heartBeat), 
							idx));
				}
			}

			// The date is written last, so it is set only when every step above has succeeded.
			TextView tvDate = (TextView) v.findViewById(R.id.tvDate);
			tvDate.setText( bean.getString( "itemdate"));
		} catch (Exception ex) {
		}
		return v;
	}
}
