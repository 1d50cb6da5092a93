/*
 * Value keys set on items by the schedule builder: hideKey blanks a repeated title, and acKey
 * carries an agenda flag.
 */
package app.schedule.view;

public class ItemKeys {

    public static String hideKey = "hide";

    public static String acKey = "ac";
}
