package solvira.lib.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;

import app.resource.LayoutRes;
import app.resource.ViewIds;

public class ColorPickerDialog
  extends Dialog
{
	/**
	 * May be null; both click paths check it before calling.
	 */
	final ColorPickedListener listener;
  boolean showClearButton;
  
  public ColorPickerDialog(Context paramContext, ColorPickedListener paramMyOnColorPickedListener)
  {
    super(paramContext);
    this.listener = paramMyOnColorPickedListener;
    setTitle("選取顏色");
    this.showClearButton = false;
  }
  
  @Override
  protected void onCreate(Bundle paramBundle)
  {
    super.onCreate(paramBundle);
    setContentView(LayoutRes.color_picker);
    GridView localGridView = (GridView)findViewById(ViewIds.gridViewColors);
    localGridView.setAdapter(new ColorGridAdapter(getContext()));
    localGridView.setOnItemClickListener(new AdapterView.OnItemClickListener()
    {
      @Override
      public void onItemClick(AdapterView<?> paramAdapterView, View paramView, int paramInt, long paramLong)
      {
        // The dialog closes before the listener runs.
        ColorPickerDialog.this.dismiss();
        if (ColorPickerDialog.this.listener != null) {
          // Every adapter item must be an Integer, or this cast fails.
          ColorPickerDialog.this.listener.onColorPicked(((Integer)paramAdapterView.getAdapter().getItem(paramInt)).intValue());
        }
      }
    });
    // This flag is read only here, so it must be set before the dialog is first shown.
    if (this.showClearButton)
    {
      Button localButton = (Button)findViewById(ViewIds.btnClear);
      localButton.setVisibility(0);
      localButton.setOnClickListener(new View.OnClickListener()
      {
        @Override
        public void onClick(View paramAnonymousView)
        {
          ColorPickerDialog.this.dismiss();
          if (ColorPickerDialog.this.listener != null) {
            // Clearing reports the color value 0.
            ColorPickerDialog.this.listener.onColorPicked(0);
          }
        }
      });
    }
  }
  
  public static abstract interface ColorPickedListener
  {
    public abstract void onColorPicked(int paramInt);
  }
}
