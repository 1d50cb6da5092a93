/*
 * Callback interface that hands one changed DataBean to its implementer.
 */
package app.listener;

import app.data.DataBean;

public interface ItemListener {
	public void onItemChanged(DataBean item);
}
