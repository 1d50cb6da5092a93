/*
 * Shows the privacy policy and terms and records the user's consent. The approve button stores
 * consent through PrivacyConsent.accept and finishes with RESULT_OK, but only when the checkbox is
 * ticked. Cancel finishes with RESULT_CANCELED and stores nothing. Callers open the screen through
 * start, so the result comes back under REQUEST_CONSENT.
 */
package solvira.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;

import app.consent.PrivacyConsent;
import app.ui.BaseActivity;
import app.util.DialogUtils;

import tw.mat.cs.solvira.schedule.R;

/**
 * Privacy policy and terms. Approving with the box ticked stores the consent; cancel leaves it
 * unset. The caller reads the result in onActivityResult under request code 9000.
 */
public class PrivacyAndTermsView extends BaseActivity {
	public static final int REQUEST_CONSENT = 9000;

	public static void start(Activity a) {
		a.startActivityForResult(new Intent(a, PrivacyAndTermsView.class), REQUEST_CONSENT);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.privacy_and_terms);
		setTitle(getString(R.string.PrivacyAndTerms));
		final CheckBox cbApprove = findViewById(R.id.cbApprove);
		findViewById(R.id.btnApprove).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With the box unticked the screen stays open, shows a toast and sets no result,
				// so nothing reaches the caller until one of the buttons finishes it.
				if (!cbApprove.isChecked()) {
					DialogUtils.showShortToastResId(PrivacyAndTermsView.this, R.string.PrivacyAndTerms_alert);
					return;
				}
				// Consent is stored before the result is set and the screen finishes, so a caller
				// that handles RESULT_OK already finds the consent recorded.
				PrivacyConsent.accept(PrivacyAndTermsView.this);
				setResult(RESULT_OK);
				finish();
			}
		});
		findViewById(R.id.btnCancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setResult(RESULT_CANCELED);
				finish();
			}
		});
	}
}
