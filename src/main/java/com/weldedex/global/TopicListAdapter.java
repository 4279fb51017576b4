/*
 * Feeds a list view with rows built from two parallel string lists, where chapters entry i adds
 * data for topics entry i. getView picks the row content and styling by comparing the context's
 * simple class name with known activity names. The context must therefore be the hosting activity
 * itself. A name that matches no branch returns the inflated row untouched. The number of rows
 * comes from topics alone. chapters must be at least as long whenever the chosen branch reads it,
 * which happens in TopicListingActivity, AudioListingActivity and CategoryListing.
 */
package com.weldedex.global;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weldedex.R;

import java.util.ArrayList;

public class TopicListAdapter extends BaseAdapter {

	private Context context;

	/**
	 * Sets the row count; null means an empty list.
	 */
	private ArrayList<String> topics= null;
	/**
	 * Its meaning depends on the host. It is a chapter count in TopicListingActivity, a
	 * "true"/other flag in AudioListingActivity, and a second text line in CategoryListing. The
	 * other branches never read it.
	 */
	private ArrayList<String> chapters= null;

	private LayoutInflater inflater;

	public TopicListAdapter(Context context, ArrayList<String> topics,ArrayList<String> chapters) {

		this.topics = topics;
		this.chapters=chapters;
		this.context=context;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// With null topics the count is 0, so getItem and getView are never asked for a position.
		int size=0;
		if(this.topics!=null)
		{
			size=topics.size();
		}
		return size;
	}

	@Override
	public String getItem(int position) {
		return topics.get(position);
	}

	@Override
	public long getItemId(int arg0) {
		// Every row reports id 0, so callers must tell rows apart by position.
		return 0;
	}

	/**
	 * Each getView call fills these fields again with findViewById, so the holder mostly carries
	 * the tag link to the recycled row.
	 */
	private class MyViewHolder {

		TextView txtTopicname;
		TextView txtChapCount;
		ImageView imgPlay;
		ImageView imgPlayButton;
		ImageView imgMusic;

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		final MyViewHolder holder;

		// A recycled row keeps the visibility, padding, images and colors set for an earlier
		// position. For that reason each branch sets every view property it relies on.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.custom_topicslist_item_layout, null);
			holder = new MyViewHolder();
			convertView.setTag(holder);
		} else {
			holder = (MyViewHolder) convertView.getTag();
		}
		
		// The row layout depends on which activity hosts the list
		if(context.getClass().getSimpleName().equalsIgnoreCase("ChapterListingActivity"))
		{
			// Chapter numbers start at 1: position 0 shows "Chapter 1", and the topic text moves
			// to the second line.
			holder.txtTopicname = detail(convertView, R.id.txtTopicName,"Chapter "+(position+1));
			holder.txtChapCount = detail(convertView, R.id.txtChapCount,topics.get(position));
			holder.imgPlay = (ImageView) convertView.findViewById(R.id.imgAudioPlay);
			holder.imgPlay.setVisibility(View.GONE);
			holder.imgMusic = (ImageView) convertView.findViewById(R.id.imgMusic);
			holder.imgMusic.setVisibility(View.GONE);
			holder.txtChapCount.setTextColor(Color.parseColor("#000000"));
			holder.txtTopicname.setTextColor(Color.parseColor("#084B8A"));
		}
		else if(context.getClass().getSimpleName().equalsIgnoreCase("TopicListingActivity"))
		{
			holder.txtTopicname = detail(convertView, R.id.txtTopicName,topics.get(position));
			// For example, a chapters entry of "12" shows "12 Chapters".
			holder.txtChapCount = detail(convertView, R.id.txtChapCount,chapters.get(position)+" Chapters");
			holder.imgPlay = (ImageView) convertView.findViewById(R.id.imgAudioPlay);
			holder.imgPlay.setVisibility(View.GONE);
			holder.imgMusic = (ImageView) convertView.findViewById(R.id.imgMusic);
			holder.imgMusic.setVisibility(View.GONE);
			holder.txtTopicname.setTextColor(Color.parseColor("#000000"));
			holder.txtChapCount.setTextColor(Color.parseColor("#084B8A"));
		}
		else if (context.getClass().getSimpleName().equalsIgnoreCase("AudioListingActivity"))
		{
			holder.txtTopicname = detail(convertView, R.id.txtTopicName,topics.get(position));
			holder.txtChapCount = detail(convertView, R.id.txtChapCount,"");
			holder.txtChapCount.setVisibility(View.GONE);
			// setPadding takes pixels, not dp.
			holder.txtTopicname.setPadding(5, 7, 0, 7);
			
			holder.imgPlay = (ImageView) convertView.findViewById(R.id.imgAudioPlay);
			holder.imgPlayButton = (ImageView) convertView.findViewById(R.id.imgPlay);
			
			holder.imgPlay.setVisibility(View.VISIBLE);
			holder.imgPlayButton.setVisibility(View.VISIBLE);
			
			holder.imgMusic = (ImageView) convertView.findViewById(R.id.imgMusic);
			holder.imgMusic.setVisibility(View.VISIBLE);
			holder.imgMusic.setImageDrawable(context.getResources().getDrawable(R.drawable.music));
			
			// "true" in any case shows the play image on imgPlayButton and hides imgPlay. Any
			// other value shows the download image on imgPlay and hides imgPlayButton.
			if(chapters.get(position).equalsIgnoreCase("true")){
				
				holder.imgPlay.setVisibility(View.GONE);
				holder.imgPlayButton.setVisibility(View.VISIBLE);
				
				holder.imgPlayButton.setImageDrawable(context.getResources().getDrawable(R.drawable.play));
				
			}else{
				
				holder.imgPlay.setVisibility(View.VISIBLE);
				holder.imgPlayButton.setVisibility(View.GONE);
				
				holder.imgPlay.setImageDrawable(context.getResources().getDrawable(R.drawable.download));
			}
			
			holder.txtChapCount.setVisibility(View.GONE);
			
		}
		else if(context.getClass().getSimpleName().equalsIgnoreCase("NewsListingActivity"))
		{
			holder.txtTopicname = detail(convertView, R.id.txtTopicName,topics.get(position));
			holder.txtChapCount = detail(convertView, R.id.txtChapCount,"");
			holder.imgPlay = (ImageView) convertView.findViewById(R.id.imgAudioPlay);
			holder.imgPlay.setVisibility(View.GONE);
			holder.imgMusic = (ImageView) convertView.findViewById(R.id.imgMusic);
			holder.imgMusic.setVisibility(View.GONE);
			holder.txtChapCount.setVisibility(View.GONE);
		}
		else if(context.getClass().getSimpleName().equalsIgnoreCase("ParaListingActivity"))
		{
			holder.txtTopicname = detail(convertView, R.id.txtTopicName,topics.get(position));
			holder.txtChapCount = detail(convertView, R.id.txtChapCount,"");
			// These rows get taller vertical padding than the audio rows, also in pixels.
			holder.txtTopicname.setPadding(1, 20, 1, 20);
			holder.imgPlay = (ImageView) convertView.findViewById(R.id.imgAudioPlay);
			holder.imgPlay.setVisibility(View.VISIBLE);
			holder.imgPlay.setImageDrawable(context.getResources().getDrawable(R.drawable.arrow));
			holder.imgMusic = (ImageView) convertView.findViewById(R.id.imgMusic);
			holder.imgMusic.setVisibility(View.GONE);
			holder.txtChapCount.setVisibility(View.GONE);
			// Gives imgPlay wrap_content LinearLayout params. The ActionBar constants carry the
			// same WRAP_CONTENT value as ViewGroup.LayoutParams.
			holder.imgPlay.setLayoutParams(new LinearLayout.LayoutParams(
					android.app.ActionBar.LayoutParams.WRAP_CONTENT,
					android.app.ActionBar.LayoutParams.WRAP_CONTENT));
			
		}
		else if(context.getClass().getSimpleName().equalsIgnoreCase("CategoryListing"))
		{
			holder.txtTopicname = detail(convertView, R.id.txtTopicName,topics.get(position));
			holder.txtChapCount = detail(convertView, R.id.txtChapCount,chapters.get(position));
			holder.imgPlay = (ImageView) convertView.findViewById(R.id.imgAudioPlay);
			holder.imgPlay.setVisibility(View.VISIBLE);
			holder.imgMusic = (ImageView) convertView.findViewById(R.id.imgMusic);
			holder.imgMusic.setVisibility(View.GONE);
			holder.imgPlay.setImageDrawable(context.getResources().getDrawable(R.drawable.arrow));
			holder.txtChapCount.setVisibility(View.VISIBLE);
			
			holder.txtTopicname.setTextColor(Color.parseColor("#000000"));
			holder.txtChapCount.setTextColor(Color.parseColor("#084B8A"));
			// The size is in sp, since the single-argument setTextSize uses scaled pixels.
			holder.txtChapCount.setTextSize(18);
			holder.imgPlay.setLayoutParams(new LinearLayout.LayoutParams(
					android.app.ActionBar.LayoutParams.WRAP_CONTENT,
					android.app.ActionBar.LayoutParams.WRAP_CONTENT));
		}
		
		return convertView;
	}

	/**
	 * Finds the TextView by id inside the row, sets its text and returns it so the caller can
	 * store it in the holder.
	 */
	private TextView detail(View v, int detail_id, String value) {
		TextView textView = (TextView) v.findViewById(detail_id);

		textView.setText(value);
		return textView;
	}
}
