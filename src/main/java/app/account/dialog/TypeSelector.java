/*
 * Holds a two-level pick over two AdapterViews: mainList shows the ItemType rows of one type, and
 * subList shows the SubType rows of the chosen main type. bindViews must come first, because both
 * load methods set adapters on the fields it assigns. Selecting or tapping a main row records it,
 * highlights it and reloads the subtypes from the account database. When AppSettings.accountId is
 * -1, no database is opened and the lists keep their contents.
 */
package app.account.dialog;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import app.schedule.DatabaseHelperBase;
import app.voucher.AccountDatabase;
import app.voucher.ItemType;
import app.voucher.SubType;
import app.voucher.SubTypeAdapter;
import app.voucher.SubTypeDao;
import app.voucher.TitleAdapter;
import app.voucher.TypeDao;
import app.schedule.AppSettings;

import java.util.ArrayList;
import java.util.List;

import tw.mat.cs.solvira.schedule.R;

public class TypeSelector {
	private Context context;
	/**
	 * Set through setPickingMain and read in onMainItemSelected.
	 */
	private boolean pickingMain = false;
	public ItemType selectedMain = null;
	protected List<ItemType> mainItems = new ArrayList<ItemType>();
	/**
	 * Selection events and taps both go to onMainItemSelected, so either one loads the subtypes.
	 */
	protected AdapterView.OnItemSelectedListener mainSelectedListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, 
                View view, int position, long id) {
        	onMainItemSelected(parent, view, position, id);
        }

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
		}
    };
	
	public SubType selectedSub = null;
	protected List<SubType> subItems = new ArrayList<SubType>();
	public AdapterView mainList;
	public AdapterView subList;
	public TextView subListTitle;
	private AdapterView.OnItemClickListener mainClickListener;
	public TypeSelector(Context safeContext) {
		SelectionLevel level = SelectionLevel.None;
		// A tap on a main type loads its subtypes; bindViews attaches it.
		mainClickListener = new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				onMainItemSelected(parent, view, position, id);
			}
		};
		context = safeContext;
	}
	
	protected AccountDatabase openDatabase() {
		// With accountId -1 this returns null, and every caller returns early.
		if (AppSettings.accountId==-1) return null;
		return AppSettings.openAccountDb(context);
	}
	
	public static enum SelectionLevel {None, MainType, SubType};
	
	/**
	 * Needs bindViews first, since mainList is assigned there.
	 */
	public void loadMainItems(int type) {
		loadItems(type, mainItems);
		mainList.setAdapter(new TitleAdapter(context, mainItems));
	}
	
	/**
	 * The list is cleared only after a helper is obtained, so with no account the earlier items
	 * stay. The cursor is closed before the helper.
	 */
	public void loadItems(int type, List<ItemType> items) {
		DatabaseHelperBase dbh = openDatabase();
		if (dbh == null) return;
		Cursor c = null;
		c = TypeDao.queryByType(dbh.openWritableDb(), type);
		items.clear();
		TypeDao.loadItems(items, c);
		if (c != null) {
			c.close();
		}
		dbh.closeHelper();
	}

	public void bindViews(View dialogView) {
		mainList = (AdapterView) dialogView.findViewById(R.id.mainItemList);
		mainList.setOnItemSelectedListener(mainSelectedListener);
		mainList.setOnItemClickListener(mainClickListener);
		
		subList = (AdapterView) dialogView.findViewById(R.id.subItemList);
		subListTitle = (TextView) dialogView.findViewById(R.id.tvSubList);
	}
	
	/**
	 * Expects the parent's adapter to be a SubTypeAdapter, as set by loadSubItems.
	 */
	public void onSubItemSelected(AdapterView<?> parent, View view, int position,
            long id) {
		selectedSub = subItems.get(position);
		((SubTypeAdapter)parent.getAdapter()).setSelectedPosition(position);
		SelectionLevel level = SelectionLevel.SubType;
	}
	
	
	/**
	 * Queries subtypes by the parent's "_id". The adapter's first display flag is true for typeid
	 * 2 and its second for typeid 0.
	 */
	public void loadSubItems(ItemType curParent) {
		DatabaseHelperBase dbh = openDatabase();
		if (dbh == null) return;
		Cursor c = SubTypeDao.queryByPid(dbh.openWritableDb(), 
				curParent.getInt("_id"));
		subItems.clear();
		SubTypeDao.readSubTypes(subItems, c);
		if (c != null) {
			c.close();
		}
		dbh.closeHelper();
		SubTypeAdapter adapter = new SubTypeAdapter(context, subItems);
		adapter.setDisplayOptions(curParent.getInt("typeid")==2,
				curParent.getInt("typeid")==0);
		subList.setAdapter(adapter);
	}
	
	public void setPickingMain(boolean pickingMain) {
		this.pickingMain = pickingMain;
		if (!this.pickingMain) {
			SelectionLevel level = SelectionLevel.SubType;
		}
	}
	
	/**
	 * Expects the parent's adapter to be the TitleAdapter that loadMainItems sets.
	 */
	protected void onMainItemSelected(AdapterView<?> parent, View view,
			int position, long id) {
		selectedMain = mainItems.get(position);
		((TitleAdapter)parent.getAdapter()).setSelectedPosition(position);
		loadSubItems(selectedMain);
		if (pickingMain) {
			SelectionLevel level = SelectionLevel.MainType;
		}
	}
}
