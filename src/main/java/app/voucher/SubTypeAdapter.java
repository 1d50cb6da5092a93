/*
 * Striped list adapter that shows the title of each subtype and, depending on two display flags, a
 * balance line or a budget line.
 */
package app.voucher;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import app.data.DataBean;
import app.data.StripedAdapter;
import tw.mat.cs.solvira.schedule.R;

public class SubTypeAdapter extends StripedAdapter<SubType> {
    public boolean showBalance = false;
    public boolean showBudget = false;

    public SubTypeAdapter(Context context, List<SubType> mDataSet) {
        super(context, mDataSet);
    }

    /**
     * Rows already on screen pick up the new flags only when they are bound again.
     */
    public void setDisplayOptions(boolean showBalance, boolean showBudget) {
        this.showBalance = showBalance;
        this.showBudget = showBudget;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        try {
            DataBean cellData = (DataBean) getItem(position);
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.mat_subtype_cell, null);
            }
            TextView tvTitle = (TextView) convertView.findViewById(R.id.tvTitle);
            tvTitle.setText(cellData.getString("title"));
            String budgetText = " ";
            Integer balance, budget;
            balance = cellData.getInt("balance");
            // The budget text takes priority over the plain balance, but only when the balance is
            // positive. Example: balance 300 and budget 120 pass 300 and 180 to the budget_subtype
            // format. A balance of 0 falls back to the plain balance, or to a single space if
            // showBalance is off.
            if (showBudget && balance > 0) {
                budget = cellData.getInt("budget");
                budgetText = String.format(context.getString(R.string.budget_subtype), balance, balance - budget);
            } else if (showBalance)
                budgetText = String.format("%1$d", balance);
            TextView tvBudget = (TextView) convertView.findViewById(R.id.tvBudget);
            tvBudget.setText(budgetText);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return convertView;
    }
}
