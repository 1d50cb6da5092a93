/*
 * Icon record holding _id and title in a DataBean with key prefix "IB"; fromBundleKey returns null
 * when restoring from the Bundle fails.
 */
package app.schedule;

import android.os.Bundle;

import app.data.DataBean;

public class IconItem extends DataBean
{
	public IconItem()
	{
		keyPrefix = "IB";
	}
	public IconItem(int id, String title)
	{
		this();
		
		getValues().put("_id", id);
		getValues().put("title", title);
	}
	public static IconItem fromBundle(Bundle bundle){ return fromBundleKey(bundle,""); }
	public static IconItem fromBundleKey(Bundle bundle,String key)
	{
		IconItem item = new IconItem();
		
		return item.restoreFrom(bundle,key) ? item : null;
	}
}
