package app.resource;

import tw.mat.cs.solvira.schedule.R;

/** The library's layouts, named by the app's R.layout. */
public final class LayoutRes {
  public static final int drawer_frame = R.layout.drawer_frame;
  public static final int file_row = R.layout.file_row;
  public static final int file_listshow = R.layout.file_listshow;
  public static final int color_picker = R.layout.color_picker;
  public static final int dt_picker = R.layout.dt_picker;
}
