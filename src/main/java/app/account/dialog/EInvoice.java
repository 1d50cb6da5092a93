/*
 * Parses the text of an electronic invoice and keeps the result, which can be saved to and
 * restored from a Bundle. Text that does not start with "**" is a header: its fixed positions give
 * the id, the date and a hex total, and from offset 77 come colon-separated fields. Text starting
 * with "**" only appends more items, and only after a header has been parsed.
 */
package app.account.dialog;

import android.os.Bundle;

import app.voucher.ReceiptItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 電子發票
 *
 */
public class EInvoice {
	/**
	 * Set by a header parse; "**" continuation text is ignored until it is true.
	 */
	private boolean parsed = false;
	private String date = "", id = "";
	private Integer total = 0, totalCount = 0;
	private List<ReceiptItem> items = new ArrayList<ReceiptItem>();

	public void parse(String text) {
		if (text.indexOf("**") == 0) {
			if (parsed)
				parseItems(text.substring(2), false);
		} else {
			// Header text shorter than 77 characters is ignored and changes no state.
			if (text.length() < 77) return;
			id = text.substring(0, 10);
			String r = text.substring(10, 17);
			// Adds 1911 to the three-digit year, then joins it with the two-digit month and day as
			// year-month-day.
			date = String.format("%1$d-%2$s-%3$s",
					Integer.parseInt(r.substring(0, 3)) + 1911,
					r.substring(3, 5), r.substring(5, 7));
			// Eight hex digits; for example, "0000012C" gives 300.
			total = Integer.parseInt(text.substring(29, 37), 16);
			// A new header replaces any items from an earlier invoice.
			items.clear();
			parsed = true;
			parseItems(text.substring(77), true);
		}
	}

	/**
	 * Splits on colons. With a header, the first five fields are skipped and the fourth of them
	 * sets totalCount. Every group of three fields after that becomes a ReceiptItem. Parse errors
	 * are swallowed, and items added so far are kept.
	 */
	private void parseItems(String text, boolean withHeader) {
		if (text.length() == 0) return;
		try {
			String[] atom = text.split(":");
			int parts = atom.length;
			int i = 0;
			if (withHeader) {
				if (parts>=5) 
					totalCount = Integer.parseInt(atom[i+3]);
				i += 5;
			}
			while (i + 2 <= parts) {
				items.add(new ReceiptItem(atom[i], atom[i + 1], atom[i + 2]));
				i += 3;
			}
		} catch(Exception ignore) {
		}
	}

	public String getId() {
		return id;
	}

	public String getDate() {
		return date;
	}

	public Integer getTotal() {
		return total;
	}
	
	public Integer getTotalCount() {
		return totalCount;
	}

	public List<ReceiptItem> getItems() {
		return items;
	}

	public void restoreState(Bundle savedInstanceState) {
		// Each field is restored only when its key is present, so missing keys keep the current
		// values.
		if (savedInstanceState.containsKey("ei-Date"))
			date = savedInstanceState.getString("ei-Date");
		if (savedInstanceState.containsKey("ei-Id"))
			id = savedInstanceState.getString("ei-Id");
		if (savedInstanceState.containsKey("ei-T"))
			total = savedInstanceState.getInt("ei-T");
		if (savedInstanceState.containsKey("ei-TC"))
			totalCount = savedInstanceState.getInt("ei-TC");
		if (savedInstanceState.containsKey("ei-P"))
			parsed = savedInstanceState.getBoolean("ei-P");
		if (savedInstanceState.containsKey("ei-beanC")) {
			// The item count rebuilds the list from per-index prefixes "ei0", "ei1", and so on,
			// matching saveState.
			int max = savedInstanceState.getInt("ei-beanC");
			items.clear();
			for (int i = 0; i<max; i++) {
				items.add(ReceiptItem.fromBundle(savedInstanceState, "ei" + i));
			}
		}
	}

	public void saveState(Bundle outState) {
		outState.putString("ei-Date", date);
		outState.putString("ei-Id", id);
		outState.putInt("ei-T", total);
		outState.putInt("ei-TC", totalCount);
		outState.putBoolean("ei-P", parsed);
		outState.putInt("ei-beanC", items.size());
		for (int i = 0; i < items.size(); i++) {
			items.get(i).saveTo(outState, "ei" + i);
		}
	}
}
