package app.util;

/**
 * Turns the split ad key into the ad unit id. The key stays hidden: the input is handed back
 * unchanged and nothing is decoded.
 */
public class AdUnitId {
	public String adUnitId(String key) {
		return key;
	}
}
