package app.voucher;

import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import app.schedule.AppSettings;
import app.schedule.DateUtil;
import tw.mat.cs.solvira.schedule.R;

/**
 * One page of the voucher home: the vouchers of a day, week or month that pass the filter, and
 * the totals bar (income, expense, balance).
 */
public class VoucherListFragment extends CalendarFragment {
    private View rootView;
    private ListView listView;
    private TextView totalText;
    private List<Voucher> items = new ArrayList<Voucher>();
    /** The host's filter object, shared by every page. */
    public Voucher filter;
    /** The book's account mode, handed to the editor when a row is tapped. */
    public int accountMode;
    public ThemeSettings theme;

    public static VoucherListFragment newInstance(Calendar day, int position, int viewMode, int adjPosition) {
        VoucherListFragment fragment = new VoucherListFragment();
        fragment.setArguments(CalendarFragment.createArguments(day, position, viewMode, adjPosition));
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        rootView = inflater.inflate(R.layout.mat_voucher_page, container, false);
        listView = (ListView) rootView.findViewById(R.id.lvItemList);
        totalText = (TextView) rootView.findViewById(R.id.tvTotal);
        refresh();
        return rootView;
    }

    private String rangeClause() {
        if (viewMode == 6)
            return VoucherDao.dayRangeClause(currentDate);
        else if (viewMode == 7)
            return VoucherDao.dateRangeClause(DateUtil.formatDay(displayedCalendar), DateUtil.formatDay(weekEnd));
        return VoucherDao.monthRangeClause(currentDate);
    }

    @Override
    public void refresh() {
        super.refresh();
        if (rootView == null) return;
        items.clear();
        int income = 0, expense = 0;
        AccountDatabase dh = AppSettings.openAccountDb(context);
        if (dh != null) {
            SQLiteDatabase db = dh.openWritableDb();
            String wc = rangeClause();
            android.database.Cursor c = VoucherDao.queryVouchers(db, wc, filter);
            VoucherDao.readVouchers(items, c);
            if (c != null) c.close();
            income = VoucherDao.sumAmount(db, wc, 1, filter);
            expense = VoucherDao.sumAmount(db, wc, -1, filter);
            dh.closeHelper();
        }
        listView.setAdapter(new VoucherListAdapter(context, items, accountMode));
        totalText.setText(String.format(context.getString(R.string.sumlist), income, expense, income - expense));
        applyTheme();
    }

    /** Colours this page draws itself: its background and the totals bar. */
    public void applyTheme() {
        if (rootView == null || theme == null || !theme.isUseCustom()) return;
        rootView.setBackgroundColor(theme.getBackground());
        totalText.setBackgroundColor(theme.getTotalBackground());
        totalText.setTextColor(theme.getTotalText());
    }
}
