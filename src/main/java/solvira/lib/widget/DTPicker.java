package solvira.lib.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.DatePicker;
import android.widget.RelativeLayout;
import android.widget.TimePicker;

import app.resource.LayoutRes;
import app.resource.ViewIds;

import java.util.Calendar;

/**
 * Compound picker holding one date and one time in a Calendar that both child pickers write into.
 */
public class DTPicker
  extends RelativeLayout
  implements DatePicker.OnDateChangedListener,
  TimePicker.OnTimeChangedListener
{
  private Calendar calendar;
  private DatePicker dp;
  private Calendar sc = null;
  private TimePicker tp;
  
  public DTPicker(Context paramContext)
  {
    this(paramContext, null);
  }
  
  public DTPicker(Context paramContext, AttributeSet paramAttributeSet)
  {
    this(paramContext, paramAttributeSet, 0);
  }
  
  public DTPicker(Context paramContext, AttributeSet paramAttributeSet, int paramInt)
  {
    super(paramContext, paramAttributeSet, paramInt);
    RelativeLayout localLayout = (RelativeLayout)((LayoutInflater)paramContext.getSystemService("layout_inflater")).inflate(LayoutRes.dt_picker, this, true);
    this.calendar = Calendar.getInstance();
    this.dp = ((DatePicker)localLayout.findViewById(ViewIds.DatePicker));
    // Calendar fields 1, 2 and 5 are year, zero-based month and day of month, the same month base
    // DatePicker uses, so values pass through unchanged.
    this.dp.init(this.calendar.get(1), this.calendar.get(2), this.calendar.get(5), this);
    this.tp = ((TimePicker)localLayout.findViewById(ViewIds.TimePicker));
    this.tp.setIs24HourView(true);
    this.tp.setOnTimeChangedListener(this);
  }
  
  private void setDT(Calendar paramCalendar)
  {
    // Fields 11 and 12 are hour of day and minute. Seconds and milliseconds are never set here, so
    // they keep whatever the Calendar already held.
    this.calendar.set(paramCalendar.get(1), paramCalendar.get(2), paramCalendar.get(5), paramCalendar.get(11), paramCalendar.get(12));
    setDate(paramCalendar.get(1), paramCalendar.get(2), paramCalendar.get(5));
    setTime(paramCalendar.get(11), paramCalendar.get(12));
  }
  
  public void setTime(int paramInt1, int paramInt2)
  {
    this.tp.setCurrentHour(paramInt1);
    this.tp.setCurrentMinute(paramInt2);
  }
  
  public void setDate(int paramInt1, int paramInt2, int paramInt3)
  {
    this.dp.updateDate(paramInt1, paramInt2, paramInt3);
  }
  
  /**
   * This returns the live instance. Changing it does not move the pickers.
   */
  public Calendar getCalendar()
  {
    return this.calendar;
  }
  
  public long getDateTimeMillis()
  {
    return this.calendar.getTimeInMillis();
  }
  
  @Override
  public void onDateChanged(DatePicker paramDatePicker, int paramInt1, int paramInt2, int paramInt3)
  {
    // Only the date changes; the hour and minute already stored are kept.
    this.calendar.set(paramInt1, paramInt2, paramInt3, this.calendar.get(11), this.calendar.get(12));
  }
  
  @Override
  public void onTimeChanged(TimePicker paramTimePicker, int paramInt1, int paramInt2)
  {
    // Only the time changes; the stored date is kept.
    this.calendar.set(this.calendar.get(1), this.calendar.get(2), this.calendar.get(5), paramInt1, paramInt2);
  }
  
  public void setCalendar(Calendar paramCalendar)
  {
    // Fields are copied into a new Calendar, so later changes to the caller's Calendar do not
    // reach this widget.
    this.sc = Calendar.getInstance();
    this.sc.set(paramCalendar.get(1), paramCalendar.get(2), paramCalendar.get(5), paramCalendar.get(11), paramCalendar.get(12));
    setDT(this.sc);
  }
  
  public void setIs24HourView(boolean paramBoolean)
  {
    this.tp.setIs24HourView(paramBoolean);
  }
}
