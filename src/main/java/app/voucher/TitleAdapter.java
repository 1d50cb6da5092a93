/*
 * Striped list adapter that shows only the title of each ItemType and reuses row views.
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

public class TitleAdapter extends StripedAdapter<ItemType> {

    public TitleAdapter(Context context, List<ItemType> mDataSet) {
        super(context, mDataSet);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A failing row is logged and returned as far as it was bound, so one bad record does not
        // end the list.
        try {
            DataBean cellData = (DataBean) getItem(position);
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.mat_title_cell, null);
            }
            TextView tvTitle = (TextView) convertView.findViewById(R.id.tvTitle);
            tvTitle.setText(cellData.getString("title"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return convertView;
    }
}
