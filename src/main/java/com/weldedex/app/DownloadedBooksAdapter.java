/*
 * Builds the rows of the downloaded-books list from the title and image lists that
 * DownloadedBooksActivity fills, and reads both by row position. Each row shows its title and
 * either a bundled drawable, for the fixed entry, or an image that ImageLoader fetches from an
 * address under Webservices.IMAGE_MAINURL.
 */
package com.weldedex.app;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.weldedex.R;
import com.weldedex.global.Webservices;
import com.weldedex.lazylistimageloading.ImageLoader;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

public class DownloadedBooksAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<String> bookname;
	private ArrayList<String> images, topics;
	int position = 0;
	private ImageLoader imgLoader;
	private LayoutInflater inflater = null;

	/**
	 * The caller's lists are kept by reference, not copied, so they must keep one entry per row in
	 * matching order.
	 */
	public DownloadedBooksAdapter(Context context,
			ArrayList<String> bookName, ArrayList<String> images,
			ArrayList<String> topics) {
		super();
		this.context = context;
		this.bookname = bookName;
		this.images = images;
		imgLoader = new ImageLoader(this.context);
		this.inflater = (LayoutInflater) this.context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

	}

	@Override
	public int getCount() {
		int displaySize = 0;
		if (bookname.size() > 0)
			displaySize = bookname.size();
		else
			displaySize = 1;

		return displaySize;
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		View vi = convertView;
		final ViewHolder holder;

		// A row is inflated only when no recycled view is given, and its child views are cached in
		// a ViewHolder tag so reused rows skip the lookups.
		if (convertView == null) {

			vi = inflater.inflate(R.layout.custom_downloadedbook_layout, null);

			holder = new ViewHolder();
			holder.text = (TextView) vi.findViewById(R.id.txtDownloaded);
			holder.txttopic = (TextView) vi
					.findViewById(R.id.txtDownloadedTopic);
			holder.image = (ImageView) vi.findViewById(R.id.imgDownloaded);
			vi.setTag(holder);
		} else {
			holder = (ViewHolder) vi.getTag();
		}
		
			holder.text.setText(bookname.get(position));
			if (bookname.get(position).equalsIgnoreCase("\u0a95\u0ac1\u0ab0\u0a86\u0aa8\u0ac7 \u0aae\u0a9c\u0ac0\u0aa6")) {
				holder.image.setImageResource(R.drawable.quran);
			} else {
				try {
					// URLEncoder writes a space as "+", and the replace turns it into "%20" for a
					// URL path: "my book.jpg" becomes "my+book.jpg", then "my%20book.jpg". A
					// literal plus is already "%2B", so it is untouched.
					String data = URLEncoder.encode(images.get(position),
							"UTF-8");
					String img = Webservices.IMAGE_MAINURL + data.replace("+", "%20");
					imgLoader.DisplayImage(img, holder.image);
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}

		return vi;
	}

	public static class ViewHolder {
		public TextView text;
		public TextView txttopic;
		public ImageView image;
	}
}
