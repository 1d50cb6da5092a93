package solvira.assistant.view;

import android.app.Activity;
import android.content.Intent;

import app.util.UriImporter;

public class SearchLauncher {
	public static void startOpenDocument(Activity sender, String mimeType) {
		Intent intent = UriImporter.buildOpenIntent(mimeType);
		// The request codes 5010 and 5000 let onActivityResult tell which of the two calls started
		// the document screen.
		sender.startActivityForResult(intent, 5010);
	}

	public static void startCreateDocument(Activity sender, String mimeType, String fileName) {
		Intent intent = UriImporter.buildCreateIntent(mimeType, fileName);
		sender.startActivityForResult(intent, 5000);
	}

}
