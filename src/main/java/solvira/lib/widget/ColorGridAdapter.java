package solvira.lib.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

/** A fixed palette for ColorPickerDialog; each item is its colour as an Integer, shown as a swatch. */
public class ColorGridAdapter extends BaseAdapter {
	static final int[] COLORS = {
		0xffffffff, 0xffc0c0c0, 0xff808080, 0xff404040, 0xff000000,
		0xffffcdd2, 0xffef5350, 0xffd32f2f, 0xffb71c1c, 0xff880e4f,
		0xffffe0b2, 0xffffa726, 0xfff57c00, 0xffe65100, 0xff795548,
		0xfffff9c4, 0xffffee58, 0xfffbc02d, 0xffcddc39, 0xff827717,
		0xffc8e6c9, 0xff66bb6a, 0xff388e3c, 0xff1b5e20, 0xff009688,
		0xffbbdefb, 0xff42a5f5, 0xff1976d2, 0xff0d47a1, 0xff00bcd4,
		0xffe1bee7, 0xffab47bc, 0xff7b1fa2, 0xff4a148c, 0xff3f51b5,
	};
	private final Context context;

	public ColorGridAdapter(Context context) {
		this.context = context;
	}

	@Override
	public int getCount() {
		return COLORS.length;
	}

	@Override
	public Object getItem(int position) {
		return COLORS[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView != null ? convertView : new View(context);
		int size = (int) (40 * context.getResources().getDisplayMetrics().density);
		view.setLayoutParams(new AbsListView.LayoutParams(size, size));
		view.setBackgroundColor(COLORS[position]);
		return view;
	}
}
