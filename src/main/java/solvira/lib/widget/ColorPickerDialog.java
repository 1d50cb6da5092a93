/*
 * Shows a grid of colours from ColorGridAdapter in a dialog and reports the user's choice through
 * ColorPickedListener. Tapping a cell closes the dialog and passes that cell's Integer to the
 * listener. An optional clear button closes it and reports 0 instead. showClearButton is read only
 * in onCreate, so it must be set before the dialog is first shown.
 */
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
	final ColorPickedListener listener;
  boolean showClearButton;
  
  public ColorPickerDialog(Context context, ColorPickedListener listener)
  {
    super(context);
    this.listener = listener;
    setTitle("選取顏色");
    this.showClearButton = false;
  }
  
  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(LayoutRes.color_picker);
    GridView gridView = findViewById(ViewIds.gridViewColors);
    gridView.setAdapter(new ColorGridAdapter(getContext()));
    gridView.setOnItemClickListener(new AdapterView.OnItemClickListener()
    {
      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position, long id)
      {
        // The dialog is dismissed before the callback runs, so the listener sees a closed dialog
        // even if it throws.
        ColorPickerDialog.this.dismiss();
        if (ColorPickerDialog.this.listener != null) {
          // Each adapter item is cast to Integer, so the adapter must return a boxed colour int
          // for every position.
          ColorPickerDialog.this.listener.onColorPicked(((Integer)parent.getAdapter().getItem(position)).intValue());
        }
      }
    });
    if (this.showClearButton)
    {
      Button clearButton = findViewById(ViewIds.btnClear);
      clearButton.setVisibility(View.VISIBLE);
      clearButton.setOnClickListener(new View.OnClickListener()
      {
        @Override
        public void onClick(View v)
        {
          ColorPickerDialog.this.dismiss();
          if (ColorPickerDialog.this.listener != null) {
            // Clearing is reported as colour 0, which the listener cannot tell apart from a grid
            // colour whose int value is also 0.
            ColorPickerDialog.this.listener.onColorPicked(0);
          }
        }
      });
    }
  }
  
  public static interface ColorPickedListener
  {
    public void onColorPicked(int color);
  }
}
