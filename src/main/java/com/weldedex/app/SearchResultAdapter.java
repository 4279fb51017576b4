/*
 * Turns the parallel search-result lists into rows of name, category and book name, reusing row
 * views through a ViewHolder kept in each view's tag. The lists are stored as given, so the caller
 * and this adapter work on the same list objects.
 */
package com.weldedex.app;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.weldedex.R;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;

public class SearchResultAdapter extends BaseAdapter
{
	private ArrayList<String> name;
	private ArrayList<String> category;
    private ArrayList<String> bookname;
	int index = 0;
	
	private Context context;
	private LayoutInflater inflater = null;
	
	public SearchResultAdapter(Context c,ArrayList<String> name,ArrayList<String> category,ArrayList<String> bookname) 
	{
		this.context = c;
		this.name = name;
		this.category = category;
		this.bookname = bookname;
		inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		// Never reports fewer than one row: an empty name list gives 1, four names give 4.
		// SearchResultActivity builds this adapter only after reading a non-empty array.
		if(name.size()<=0)
			return 1;
		else	
			return name.size();		
	}

	@Override
	public Object getItem(int arg0) {	
		// The position itself serves as both the item and its id.
		return arg0;
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(final int pos, View convertView, final ViewGroup parent) 
	{
			ViewHolder holder;
		
			
			// A new row is inflated and its three views are looked up once. A recycled row gets
			// them back from its tag, so findViewById runs only when a row is inflated.
			if(convertView==null)
			{		
				convertView = inflater.inflate(R.layout.custom_search_item_layout, null);
				holder	=	new ViewHolder();
				holder.txtName	 = (TextView)	convertView.findViewById(R.id.txtName);
				holder.txtCategory  = (TextView)	convertView.findViewById(R.id.txtCategory);
				holder.txtBookName = (TextView) convertView.findViewById(R.id.txtBookName);
				
				convertView.setTag(holder);
			} 
			else
			{
				holder	= (ViewHolder)convertView.getTag();
			}
			
			
			String decodedcategory = "";
			String decodedbookname = "";
			
			try {
				// Category and book name are URL-decoded as UTF-8, so a+b shows as "a b" and %20
				// becomes a space.
				decodedcategory = URLDecoder.decode(category.get(pos),"UTF-8");
				decodedbookname = URLDecoder.decode(bookname.get(pos),"UTF-8");
				
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			
			// Only the name is parsed as HTML. Category and book name are set as decoded plain
			// text, so a category "Book" shows as "Read Book".
			holder.txtName.setText(Html.fromHtml(name.get(pos)));
			holder.txtCategory.setText("Read " + decodedcategory);				
			holder.txtBookName.setText(decodedbookname);
			
		return convertView;
	}
	
	public static class ViewHolder 
	{
		public TextView  txtName,txtCategory,txtBookName;
	}
}
