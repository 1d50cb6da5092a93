/*
 * Screen that lists icons stored as rows of the icons table, each with an image file named after
 * its id, and lets the user pick, rename, replace, delete or add one. A tap sets selected and
 * opens an action menu; choosing select returns the icon to the caller in the result bundle.
 * Adding and replacing both go through the document picker. pendingName holds the new title while
 * the picker is open, and onActivityResult passes the result to importImage, which inserts a row
 * only when pendingName is set and then scales and saves the image for selected.
 */
package app.schedule;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import app.core.BannerActivity;
import app.util.DialogUtils;
import app.util.UriImporter;
import solvira.assistant.view.SearchLauncher;

import tw.mat.cs.solvira.schedule.R;

public class IconActivity extends BannerActivity implements AdapterView.OnItemClickListener
{
	private GridView itemGrid;
	
	private Activity activity;
	private IconAdapter adapter;
	
	private List<IconItem> items = new ArrayList<IconItem>();
	/**
	 * Icon the menu actions work on; set in onItemClick or by a new insert, and used when a picked
	 * image is saved.
	 */
	private IconItem selected = null;
	private String iconDir;	
	/**
	 * Title for an icon still to be created: non-null means the next imported image adds a new
	 * row, and null means it replaces the selected icon's image.
	 */
	private String pendingName = null;
	
	private void addIcon()
	{
		// The name is stored before the picker opens because the picked image arrives later in
		// onActivityResult.
		DialogUtils.showInputBox(this,getString(R.string.icon)+getString(R.string.item_name),"",new DialogUtils.InputListener()
		{
			public void onInput(String value)
			{
				try
				{
					pendingName = value;
					
					SearchLauncher.startOpenDocument(activity,"image/*");
				}catch(Exception e){ }
			}
		});
	}
	private void deleteSelected()
	{
		try
		{
			// Removes the row first, then the image file named by its id, then reloads the grid.
			DatabaseHelperBase dbHelper = new SchedulerDatabase(activity);
			
			IconDao.deleteIcon(dbHelper.openWritableDb(),selected);
			dbHelper.closeHelper();
			
			File file = new File(iconPath(selected.getInt("_id")));
			
			if(file.exists()) file.delete();
			
			selected = null;
			
			// items is cleared because readIcons appends to the list; loadItems then rebuilds it
			// and a new adapter from the database.
			items.clear();
			
			loadItems();
		}catch(Exception e){ }
	}
	private void pickImage()
	{
		// Clearing pendingName makes importImage keep the row and overwrite the selected icon's
		// image.
		pendingName = null;
		
		SearchLauncher.startOpenDocument(this,"image/png");
	}
	private void editTitle()
	{
		DialogUtils.showInputBox(this,getString(R.string.edit)+getString(R.string.item_name),selected.getString("title"),new DialogUtils.InputListener()
		{
			public void onInput(String value)
			{
				try
				{
					// Changes the selected item in place, so the adapter showing it only needs
					// notifying once the row is updated by _id.
					selected.put("title",value);
					
					DatabaseHelperBase dbHelper = new SchedulerDatabase(activity);
					
					IconDao.updateIcon(dbHelper.openWritableDb(),selected);
					dbHelper.closeHelper();

					adapter.notifyDataSetChanged();
				}catch(Exception e){ }
			}
		});
	}
	private void returnSelected()
	{
		try
		{
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			
			selected.saveTo(bundle);
			intent.putExtras(bundle);
			setResult(RESULT_OK,intent);
			
			finish();
		}catch(Exception e){ }
	}
	private int dpToPx(float dp)
	{
		// Converts with the system display metrics, e.g. 24 dp at density 2 gives 48 px.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, Resources.getSystem().getDisplayMetrics());
	}
	private int calculateInSampleSize(BitmapFactory.Options options,int reqWidth, int reqHeight)
	{
		// Raw height and width of image
		final int height = options.outHeight;
		final int width = options.outWidth;
		// Raises the divisor by 1 while both sides still exceed the request: 1200x900 against
		// 300x300 stops at 3 (400x300), since 300 is not above 300.
		int inSampleSize = 1;

		while((height/inSampleSize)>reqHeight && (width/inSampleSize)>reqWidth) inSampleSize++;

		return inSampleSize;
	}
	private void importImage(Uri uri)
	{
		if(uri==null) return;
		
		String ext = UriImporter.getExtension(activity,uri);
			
		// Only a png extension is accepted, in any letter case, whichever MIME filter the picker
		// used.
		if(ext==null || !ext.toLowerCase().equals("png"))
		{
			DialogUtils.showShortToastResId(activity,R.string.icon_file_type_err);
			return;
		}

		String path = AppSettings.getIconDir(activity);

		// The picked image is first copied to a fixed temporary file, which each import
		// overwrites.
		File file = new File(path,"tempIcon.png");
		
		if(UriImporter.copyUriToFile(activity,uri,file))
		{
			if(pendingName!=null)
			{
				IconItem item = new IconItem(-1,pendingName);
				DatabaseHelperBase dbHelper = new SchedulerDatabase(activity);
				
				long id = IconDao.insertIcon(dbHelper.openWritableDb(),item);
				
				dbHelper.closeHelper();
				
				// The returned row id becomes the item's _id, which names its image file.
				item.put("_id",(int)id);
				
				items.add(item);
				
				selected = item;
				pendingName = null;
			}
			
			resizeAndSave(path+"/tempIcon.png");
		}
	}
	private void resizeAndSave(String fileName)
	{
        File file = new File(fileName);
		
        if(!file.exists()) return;

		BitmapFactory.Options options = new BitmapFactory.Options();
					
		// The first decode reads only the size; the second decodes with the sample size to limit
		// memory.
		options.inJustDecodeBounds = true;

		BitmapFactory.decodeFile(file.getAbsolutePath(),options);

		options.inSampleSize = calculateInSampleSize(options,300,300);
		options.inJustDecodeBounds = false;
			
		Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath(),options);
		// A file that does not decode as an image is refused like a wrong file type.
		if(bitmap==null) {
			DialogUtils.showShortToastResId(activity,R.string.icon_file_type_err);
			return;
		}
		
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		// Both sides are scaled independently to a square of 24 dp, so the aspect ratio is not
		// kept: 400x300 at 48 px uses factors 0.12 and 0.16.
		int px = dpToPx(24);

		// CREATE A MATRIX FOR THE MANIPULATION
		Matrix matrix = new Matrix();
		
		// RESIZE THE BIT MAP
		matrix.postScale((float)px/width,(float)px/height);

		// "RECREATE" THE NEW BITMAP
		Bitmap resizedImage = Bitmap.createBitmap(bitmap,0,0,width,height,matrix,true);
		
		try
		{
        	// The image is written to the selected icon's id file, replacing any earlier image;
        	// PNG is lossless, so quality 100 has no effect.
        	file = new File(iconPath(selected.getInt("_id")));
            	
			FileOutputStream output = new FileOutputStream(file);

        	resizedImage.compress(Bitmap.CompressFormat.PNG,100,output);
			output.close();
            	
			adapter.notifyDataSetChanged();
        }catch(Exception e){ }
	}	
	private String iconPath(int id)
	{
		return AppSettings.iconFile(activity, id);
	}

	/**
	 * Appends the rows to items and attaches a fresh adapter, so items must be empty beforehand,
	 * as it is in onCreate and after deleteSelected clears it.
	 */
	public void loadItems()
	{
		itemGrid = findViewById(R.id.gvItemList);
		
		DatabaseHelperBase dbHelper = new SchedulerDatabase(this);
		Cursor cursor = IconDao.queryIcons(dbHelper.openWritableDb());
		
		IconDao.readIcons(items,cursor);
		
		if(cursor!=null) cursor.close();
		
		dbHelper.closeHelper();
		
		adapter = new IconAdapter(this,items,iconDir);
				
		itemGrid.setAdapter(adapter);
		itemGrid.setOnItemClickListener(this);
	}
	@Override
	protected void onActivityResult(int requestCode,int resultCode,Intent data)
	{
		super.onActivityResult(requestCode,resultCode,data);
		
		if(resultCode!=Activity.RESULT_OK) return;
		
		// Only results with request code 5010 are handled, as a picked image.
		if(requestCode==5010)
			importImage(data.getData());
	}
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
        
        activity = this;
		
		setContentView(R.layout.p_gridview);
        
        getActionBar();
        
        setTitle(getString(R.string.icon));
		
		// Must be set before loadItems, which passes it to the adapter.
		iconDir = AppSettings.getIconDir(this);
		
		loadItems();
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		getMenuInflater().inflate(R.menu.add_menu,menu);
		
		return super.onCreateOptionsMenu(menu);
	}
	@Override
	public void onItemClick(AdapterView<?> parent,View view,int pos,long id)
	{
		selected = items.get(pos);
		
		((IconAdapter)parent.getAdapter()).setSelectedPosition(pos);
		
		// The fourth entry is an empty string, so delete sits at index 4; choosing the blank entry
		// only closes the dialog.
		CharSequence[] choices =
		{
			activity.getString(R.string.select),
			activity.getString(R.string.edit)+activity.getString(R.string.item_name),
			activity.getString(R.string.change)+activity.getString(R.string.icon),"",
			activity.getString(R.string.del)
		};

		DialogUtils.showChoiceDialog(activity,"",-1,choices,new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface di,int seq)
			{
				switch(seq)
				{
					case 0 :
						
						returnSelected();
						
						break;
					
					case 1 :
					
						editTitle();
						
						break;
						
					case 2 :
					
						pickImage();
						
						break;
						
					case 4 :
					
						deleteSelected();
						
						break;
				}
				
				di.dismiss();
			}
		});
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		int id = item.getItemId();
		
		// The add action starts addIcon, which asks for a name before picking the image.
		if(id==R.id.action_add)
		{
			addIcon();
			
			return true;
		}
		
		return super.onOptionsItemSelected(item);
	}
}
