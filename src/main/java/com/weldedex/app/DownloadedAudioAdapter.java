package com.weldedex.app;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.weldedex.R;
import com.weldedex.lazylistimageloading.ImageLoader;

import java.util.ArrayList;

/**
 * This is used for bind the Downloaded Audio.
 *
 */
public class DownloadedAudioAdapter extends BaseAdapter{

	private LayoutInflater inflater=null;
	private Context context;
	private ArrayList<String> name;
	int index = 0;
	private ImageLoader imgLoader;

	/**
	 * Parameterized constructor
	 * @param context
	 * @param names
	 */
	public DownloadedAudioAdapter(Context context,ArrayList<String> names){
		this.context=context;
		name = names;
		imgLoader = new ImageLoader(context);
		inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * Override the getCount method
	 */
	public int getCount() {
		// Never returns less than 1. An empty list gives a count of 1, which getView fills with an
		// empty row.
		return name.size()>0?name.size():1;
	}

	/**
	 * Override the getItem method
	 */
	public Object getItem(int position) {
		// Returns the position itself, not the name at that position.
		return position;
	}

	/**
	 * Override the getItemId method
	 */
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Override the getView method
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Rows are recycled. The holder stored in the tag avoids repeating findViewById for a
		// reused view.
		if(convertView==null){
			convertView = inflater.inflate(R.layout.custom_downloadedaudio_layout, null);
			holder=new ViewHolder();
			holder.text=(TextView)convertView.findViewById(R.id.txtDownloadedAudio);

			convertView.setTag(holder);
		}
		else
			holder=(ViewHolder)convertView.getTag();
		// an empty list still shows a single blank row
		holder.text.setText(position < name.size() ? name.get(position) : "");
		return convertView;
	}
	
	/**
	 * This is static class to find the id's of the view.
	 *
	 */
	public static class ViewHolder{
		
		public TextView text;
		
	}

}
