/*
 * Renders account books as striped list rows showing the title, an optional ps line, the last day
 * and the income and pay totals. A book with a password shows a password label in place of the
 * date and blanks its totals.
 */
package app.accountbook;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import app.data.DataBean;
import app.data.StripedAdapter;
import tw.mat.cs.solvira.schedule.R;

public class AccountBookAdapter extends StripedAdapter<AccountBook> {
    public AccountBookAdapter(Context ctx, List<AccountBook> data) {
        super(ctx, data);
    }

    @Override
    public View getView(int position, View view, ViewGroup viewgroup) {
        try {
            DataBean data = (DataBean) getItem(position);
            if (view == null) {
                // A fresh row is inflated only when no recycled view is given, and every field
                // below is set on both paths so a recycled row carries no stale values.
                view = inflater.inflate(R.layout.mat_accountbook_cell, null);
            }
            styleRow(position, view);
            ((TextView) view.findViewById(R.id.tvTitle)).setText(data.getString("title"));
            TextView tvPs = (TextView) view.findViewById(R.id.tvPs);
            String ps = data.getString("ps");
            // An empty ps hides the line with GONE, so the row collapses instead of keeping a
            // blank gap.
            if (ps.length() > 0) {
                tvPs.setText(ps);
                tvPs.setVisibility(View.VISIBLE);
            } else {
                tvPs.setVisibility(View.GONE);
            }
            ((TextView) view.findViewById(R.id.tvDate)).setText(data.getString("lastday"));
            String passwd = data.getString("passwd");
            // A null or empty passwd means the book is unlocked, so its stored totals are shown as
            // text.
            if ((passwd == null) || (passwd.length() == 0)) {
                ((TextView) view.findViewById(R.id.tvIncome)).setText(data.getInt("income").toString());
                ((TextView) view.findViewById(R.id.tvPay)).setText(data.getInt("pay").toString());
            } else {
                ((TextView) view.findViewById(R.id.tvDate)).setText(context.getString(R.string.passwd));
                // A recycled row must not show another book's figures.
                ((TextView) view.findViewById(R.id.tvIncome)).setText("");
                ((TextView) view.findViewById(R.id.tvPay)).setText("");
            }
        } catch (Exception e) {
            // Any failure is only logged, and the partly filled view is still returned.
            e.printStackTrace();
        }
        return view;
    }
}
