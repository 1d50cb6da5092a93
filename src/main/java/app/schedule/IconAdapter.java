/*
 * Renders icon cells showing each item's title and, when a PNG named after its _id exists in the
 * icon folder, that image. The constructor creates the folder if missing; getView reuses a
 * recycled cell or inflates mat_icon_cell.
 */
package app.schedule;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.util.List;

import tw.mat.cs.solvira.schedule.R;

import app.data.DataBean;
import app.data.StripedAdapter;

public class IconAdapter extends StripedAdapter<IconItem> {
	
	//圖示檔名==id+".png"

	private String iconDir=null;
	
	public IconAdapter(Context context,List<IconItem> data,String iconDirPath) {
		super(context, data);
		try{
			File dir = new File(iconDirPath);
			if( !dir.exists() ) {
				dir.mkdirs();
			}
			
			iconDir=iconDirPath;
		}
		catch(Exception ex) {}
		
	}
	 
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v=convertView;
		try {

			DataBean iconData = (DataBean)getItem(position);
			
			if( convertView==null ){
				v=inflater.inflate(R.layout.mat_icon_cell, null);
				
			}
			else{
				v=convertView;
			}
			
			
			TextView tvTitle   = (TextView)v.findViewById(R.id.tvTitle);
			ImageView ivIcon = (ImageView)v.findViewById(R.id.ivIcon);
			
			//====set cell value ==========
			tvTitle.setText(iconData.getString("title"));
					
			// For example, _id 7 with folder '/x/icons' gives '/x/icons/7.png'.
			File f=new File(iconDir+"/"+iconData.getInt("_id")+".png");
			// Without a file, the image is cleared so a recycled view shows no other item's icon.
			if( f.exists() ) {
				// Clearing first resets the view's stored URI, so setImageURI reloads the file
				// even when the recycled view last showed the same path.
				ivIcon.setImageDrawable(null);
				ivIcon.setImageURI(Uri.fromFile(f));
			}
			else
				ivIcon.setImageDrawable(null);
			
			return v;
		 
		} catch(Exception ex) {
			ex.printStackTrace();
			return v;
		}
	}

}
