/*
 * A compound view holding a date picker and a 24-hour time picker, with one Calendar kept in step
 * with both. When the user edits either picker, its listener rewrites only its own fields in the
 * Calendar and keeps the rest. setCalendar copies a caller's date down to the minute, writes it
 * into the Calendar, then pushes it to both pickers. The pickers may fire their listeners while
 * being updated, and those listeners write the same values back. getCalendar and getDateTimeMillis
 * read that shared Calendar directly.
 */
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

public class DTPicker
  extends RelativeLayout
  implements DatePicker.OnDateChangedListener,
  TimePicker.OnTimeChangedListener
{
  private Calendar calendar;
  private DatePicker datePicker;
  private Calendar copiedCalendar = null;
  private TimePicker timePicker;
  
  public DTPicker(Context context)
  {
    this(context, null);
  }
  
  public DTPicker(Context context, AttributeSet attrs)
  {
    this(context, attrs, 0);
  }
  
  public DTPicker(Context context, AttributeSet attrs, int defStyleAttr)
  {
    super(context, attrs, defStyleAttr);
    // With attachToRoot true, inflate returns this view itself, so the picker lookups search the
    // inflated children.
    RelativeLayout layout = (RelativeLayout)((LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(LayoutRes.dt_picker, this, true);
    // The Calendar starts at the current moment, and its seconds and milliseconds are never
    // changed afterwards.
    this.calendar = Calendar.getInstance();
    this.datePicker = layout.findViewById(ViewIds.DatePicker);
    // Calendar's month is zero-based, the same month base DatePicker uses, so values pass
    // through unchanged.
    this.datePicker.init(this.calendar.get(Calendar.YEAR), this.calendar.get(Calendar.MONTH), this.calendar.get(Calendar.DAY_OF_MONTH), this);
    this.timePicker = layout.findViewById(ViewIds.TimePicker);
    this.timePicker.setIs24HourView(true);
    this.timePicker.setOnTimeChangedListener(this);
  }
  
  /**
   * Sets the Calendar first and then the pickers, so the Calendar already holds the target values
   * when picker callbacks fire.
   */
  private void setDT(Calendar dateTime)
  {
    // Seconds and milliseconds are never set here, so they keep whatever the Calendar already
    // held.
    this.calendar.set(dateTime.get(Calendar.YEAR), dateTime.get(Calendar.MONTH), dateTime.get(Calendar.DAY_OF_MONTH), dateTime.get(Calendar.HOUR_OF_DAY), dateTime.get(Calendar.MINUTE));
    setDate(dateTime.get(Calendar.YEAR), dateTime.get(Calendar.MONTH), dateTime.get(Calendar.DAY_OF_MONTH));
    setTime(dateTime.get(Calendar.HOUR_OF_DAY), dateTime.get(Calendar.MINUTE));
  }
  
  public void setTime(int hourOfDay, int minute)
  {
    this.timePicker.setCurrentHour(hourOfDay);
    this.timePicker.setCurrentMinute(minute);
  }
  
  public void setDate(int year, int month, int dayOfMonth)
  {
    this.datePicker.updateDate(year, month, dayOfMonth);
  }
  
  /**
   * Returns the live instance, not a copy. Changing it alters the widget's value without moving
   * the pickers.
   */
  public Calendar getCalendar()
  {
    return this.calendar;
  }
  
  /**
   * The result carries the seconds and milliseconds from construction. For example, a view built
   * at 09:15:42 and set to 10:30 reports 10:30:42.
   */
  public long getDateTimeMillis()
  {
    return this.calendar.getTimeInMillis();
  }
  
  @Override
  public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth)
  {
    // Hour and minute are read back from the Calendar, so a date change keeps the time already
    // chosen.
    this.calendar.set(year, monthOfYear, dayOfMonth, this.calendar.get(Calendar.HOUR_OF_DAY), this.calendar.get(Calendar.MINUTE));
  }
  
  @Override
  public void onTimeChanged(TimePicker view, int hourOfDay, int minute)
  {
    // Year, month and day are read back from the Calendar, so a time change keeps the chosen date.
    this.calendar.set(this.calendar.get(Calendar.YEAR), this.calendar.get(Calendar.MONTH), this.calendar.get(Calendar.DAY_OF_MONTH), hourOfDay, minute);
  }
  
  public void setCalendar(Calendar dateTime)
  {
    // A fresh Calendar is used so the caller's object is never written to or kept. Only its date,
    // hour and minute are copied, so its seconds are dropped.
    this.copiedCalendar = Calendar.getInstance();
    this.copiedCalendar.set(dateTime.get(Calendar.YEAR), dateTime.get(Calendar.MONTH), dateTime.get(Calendar.DAY_OF_MONTH), dateTime.get(Calendar.HOUR_OF_DAY), dateTime.get(Calendar.MINUTE));
    setDT(this.copiedCalendar);
  }
  
  public void setIs24HourView(boolean is24HourView)
  {
    this.timePicker.setIs24HourView(is24HourView);
  }
}
