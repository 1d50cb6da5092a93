/*
 * Shows vouchers as striped rows. Each row has a name, sum, date and time, an optional place, type
 * label and note, and a side icon, and takes theme colours when custom colours are on. The
 * constructor loads lookup data and settings through a DbHelper before any row is drawn. getView
 * reads the theme from that helper's settings. When clicking is allowed, a row opens the voucher
 * editor as a copy, in the adapter's mode.
 */
package app.voucher;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import app.data.StripedAdapter;
import app.util.ThemeUtils;

import solvira.assistant.view.VoucherEditView;

import tw.mat.cs.solvira.schedule.R;

public class VoucherListAdapter extends StripedAdapter<Voucher>
{
    private DbHelper dbHelper;
    private int mode = 0;
    private boolean clickable = true;

    public VoucherListAdapter(Context context, List<Voucher> list, int mode)
    {
        super(context, list);
        dbHelper = new DbHelper(context);
        this.mode = mode;
        loadData();
    }

    /**
     * Uses mode 0. clickable is set after the chained constructor has already run loadData.
     */
    public VoucherListAdapter(Context context, List<Voucher> list, boolean clickable)
    {
        this(context, list, 0);
        this.clickable = clickable;
    }

    /**
     * Refills each cache of the helper, including the settings that getView reads for colours. It
     * can be called again to pick up changes.
     */
    public void loadData()
    {
        dbHelper.loadItemTypes();
        dbHelper.loadSubTypes();
        dbHelper.loadPlaces();
        dbHelper.loadAccounts();
        dbHelper.loadIncomeTypes();
        dbHelper.loadExpenseTypes();
        dbHelper.loadBudgets();
        dbHelper.loadAssets();
        dbHelper.loadTransfers();
        dbHelper.loadSettings();
    }

    @Override
    public View getView(int position, View cell, ViewGroup body)
    {
        try
        {
            final Voucher voucher = (Voucher) getItem(position);

            if (cell == null)
            {
                cell = inflater.inflate(R.layout.mat_account_cell, null);
            }
            // When custom colours are on, the colours set later in this method replace the
            // background set here.
            styleRow(position, cell);

            TextView tvWho = (TextView) cell.findViewById(R.id.tvTitle);
            tvWho.setText(voucher.getString("itemname"));

            TextView tvAmount = (TextView) cell.findViewById(R.id.tvAmount);
            // Groups thousands, so 12345 shows as 12,345 in a locale that uses commas.
            tvAmount.setText(String.format("%1$,d", voucher.getInt("itemsum")));

            TextView tvTime = (TextView) cell.findViewById(R.id.tvDate);
            // Characters 5–9 of itemdate drop the leading year, so a year-month-day date shows as
            // month-day, followed by the time.
            String time = String.format("%1$s %2$s"
                    , voucher.getString("itemdate").substring(5, 10)
                    , voucher.getString("itemtime"));
            tvTime.setText(time);
            // Recycled rows must not keep another row's place or type.
            ((TextView) cell.findViewById(R.id.tvPlace)).setText("");
            ((TextView) cell.findViewById(R.id.tvType)).setText("");

            // A placeid of -1 means no place, so only ids of 0 and above fill the place text.
            if (voucher.getInt("placeid") > -1)
            {
                tvWho = (TextView) cell.findViewById(R.id.tvPlace);
                tvWho.setText(voucher.getPlace().getString("title"));
            }

            // Only a sub-type id above 0 gets a type label; 0 or -1 leaves the text blank, as
            // cleared above.
            if(voucher.getType() != null && voucher.getType().getSubType().getInt("_id")>0)
            {
                tvWho = (TextView) cell.findViewById(R.id.tvType);
                tvWho.setText(TypeDao.getDisplayTitle(voucher.getType()));
            }

            TextView psItem = (TextView) cell.findViewById(R.id.tvPs);
            // The note view is shown or collapsed on every call, because a recycled row may be in
            // the other state.
            if (voucher.getString("ps").length() > 0)
            {
                psItem.setText(voucher.getString("ps"));
                psItem.setVisibility(View.VISIBLE);
            }
            else
            {
                psItem.setVisibility(View.GONE);
            }

            LinearLayout cellSection = (LinearLayout) cell.findViewById(R.id.llTaskCell);

            // The flag is fixed for the whole adapter, so a non-clickable adapter never puts a
            // listener on any cell, recycled or not.
            if (clickable)
            {
                cellSection.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        // The listener captures this row's voucher, so a click opens the editor
                        // with this row's own entry and the adapter's mode.
                        VoucherEditView.startVoucherCopy((Activity) context, voucher, mode);
                    }
                });
            }

            ImageView ivIcon = (ImageView) cell.findViewById(R.id.ivIcon);

            // dc -1 shows no icon. Any other dc gets the money-in drawable.
            if(voucher.getInt("dc") == -1)
            {
                ivIcon.setBackground(null);
                ivIcon.setImageDrawable(null);
            }
            else
            {
                ThemeUtils.setDrawableResource(ivIcon, R.drawable.ic_money_in);
            }

            // With custom colours on, the row takes the colours of its side (expense when dc is
            // -1, income otherwise), or the select colours when selected, as the editor shows them.
            ThemeSettings theme = dbHelper.settings;
            if (theme.isUseCustom())
            {
                // selectedPosition is compared with this row's position, and selection takes
                // priority over the dc side. Each array holds the background, main text and sub
                // text colours, in that order.
                int[] colors = selectedPosition == position
                        ? new int[]{theme.getSelectBackground(), theme.getSelectMainText(), theme.getSelectSubText()}
                        : voucher.getInt("dc") == -1
                        ? new int[]{theme.getOutBackground(), theme.getOutMainText(), theme.getOutSubText()}
                        : new int[]{theme.getInBackground(), theme.getInMainText(), theme.getInSubText()};
                cell.setBackgroundColor(colors[0]);
                for (int id : new int[]{R.id.tvTitle, R.id.tvAmount})
                    ((TextView) cell.findViewById(id)).setTextColor(colors[1]);
                for (int id : new int[]{R.id.tvDate, R.id.tvType, R.id.tvPlace, R.id.tvPs})
                    ((TextView) cell.findViewById(id)).setTextColor(colors[2]);
            }
        }
        catch (Exception e)
        {
            // After a failure the row may be only partly filled, but the cell is still returned so
            // the list keeps drawing.
            e.printStackTrace();
        }
        return cell;
    }

    // end of getView
}
