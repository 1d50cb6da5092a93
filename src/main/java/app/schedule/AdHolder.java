/*
 * Holds one shared InterstitialAds instance in a static field.
 */
package app.schedule;

public class AdHolder {

	public static InterstitialAds adManager;
}
