// Stand-in for the camera barcode capture screen (a device); see the class comment.
package solvira.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.google.android.gms.vision.barcode.Barcode;

/**
 * Stand-in for the camera barcode capture screen (a device). Instead of reading the two QR codes
 * of an e-invoice with the camera, it takes their texts, from the extras "code1" and "code2" or
 * typed into its two fields, and returns them as the Barcode and Barcode2 extras with result
 * code 0, as the capture screen does.
 */
public class BarcodeCaptureView extends Activity {
	public static final int REQUEST_CODE = 10000;

	public static void startCapture(Activity a) {
		a.startActivityForResult(new Intent(a, BarcodeCaptureView.class), REQUEST_CODE);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		final EditText code1 = new EditText(this);
		final EditText code2 = new EditText(this);
		code1.setText(getIntent().getStringExtra("code1"));
		code2.setText(getIntent().getStringExtra("code2"));
		Button ok = new Button(this);
		ok.setText("OK");
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent data = new Intent();
				data.putExtra("Barcode", new Barcode(code1.getText().toString()));
				data.putExtra("Barcode2", new Barcode(code2.getText().toString()));
				setResult(0, data);
				finish();
			}
		});
		root.addView(code1);
		root.addView(code2);
		root.addView(ok);
		setContentView(root);
	}
}
