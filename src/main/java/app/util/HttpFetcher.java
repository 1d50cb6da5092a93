package app.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import tw.mat.cs.solvira.schedule.R;

public class HttpFetcher {
	/** Fixed hosts the app reads from. */
	static final String[] HOSTS = {"https://invoice.etax.nat.gov.tw", "https://ecal.click108.com.tw"};
	/**
	 * Setting: a base such as "http://127.0.0.1:8080" that takes the place of the fixed hosts
	 * (e.g. a stand-in server on this machine). Unset (null), the system property
	 * "solvira.http.base" is used; unset too, the real host is called.
	 */
	public static String hostOverride = null;

	static String resolve(String url) {
		String base = hostOverride != null ? hostOverride : System.getProperty("solvira.http.base");
		if (base == null || base.length() == 0) return url;
		for (String host : HOSTS)
			if (url.startsWith(host)) return base + url.substring(host.length());
		return url;
	}

	/** GETs the url and returns the body as UTF-8 text, or "" on any failure. */
	public static String fetch(String url) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(resolve(url)).openConnection();
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(15000);
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) return "";
			InputStream is = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			int n;
			while ((n = is.read(buf)) > 0) out.write(buf, 0, n);
			is.close();
			return out.toString("UTF-8");
		} catch (Exception e) {
			LogUtils.log("fetch: " + e);
			return "";
		} finally {
			if (conn != null) conn.disconnect();
		}
	}

	/** True when a network is connected; otherwise, with notify, says so in a toast. */
	public static boolean isNetworkAvailable(Context context, boolean notify) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		boolean ok = info != null && info.isConnected();
		if (!ok && notify) Toast.makeText(context, R.string.noInternet, Toast.LENGTH_SHORT).show();
		return ok;
	}
}
