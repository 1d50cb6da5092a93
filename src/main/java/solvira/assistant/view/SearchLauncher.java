package solvira.assistant.view;

import android.app.Activity;
import android.content.Intent;

import app.util.UriImporter;

public class SearchLauncher {
	public static void startSearch(Activity sender, String data) {
		Intent intent = UriImporter.buildIntent(data);
		// The request codes 5010 and 5000 let onActivityResult tell which of the two calls started
		// the search.
		sender.startActivityForResult(intent, 5010);
	}

	public static void startSearchWithExtra(Activity sender, String data, String extra) {
		Intent intent = UriImporter.buildIntent(data, extra);
		sender.startActivityForResult(intent, 5000);
	}

}
