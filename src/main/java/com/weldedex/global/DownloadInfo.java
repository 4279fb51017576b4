/*
 * Holds one book row's download progress, state, label text and icon resource, together with the
 * row views bound to them at the moment. An adapter can rebind a recycled view from these values,
 * and a download can update whichever views are attached. A new instance starts at progress 0,
 * NOT_STARTED, the label "Download" and the download icon.
 */
package com.weldedex.global;

import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.weldedex.R;

/**
 * The download state of one book row, with the views that currently show it. A recycled row
 * detaches its views, so the state outlives them.
 */
public class DownloadInfo {

	public enum DownloadState {
		NOT_STARTED, QUEUED, DOWNLOADING, COMPLETE
	}

	private final int mFileSize;
	/**
	 * Volatile, so a value written on one thread is seen on others. It is boxed, so getProgress
	 * returns null only if null is set.
	 */
	private volatile Integer mProgress = 0;
	private volatile DownloadState mDownloadState = DownloadState.NOT_STARTED;
	/**
	 * Replaced each time the row is rebound, and null until a view is set.
	 */
	private volatile ProgressBar mProgressBar;
	private volatile TextView mTextView;
	private volatile ImageView mImageView, mShareImageView;
	private String mProgressText = "Download";
	private int mProgressImage = R.drawable.download;

	public DownloadInfo(String filename, int size) {
		mFileSize = size;
	}

	public void setDownloadState(DownloadState state) {
		mDownloadState = state;
	}

	public Integer getProgress() {
		return mProgress;
	}

	public void setProgress(Integer progress) {
		mProgress = progress;
	}

	public int getFileSize() {
		return mFileSize;
	}

	public ProgressBar getProgressBar() {
		return mProgressBar;
	}

	public void setProgressBar(ProgressBar progressBar) {
		mProgressBar = progressBar;
	}

	public TextView getTextView() {
		return mTextView;
	}

	public void setTextView(TextView textView) {
		mTextView = textView;
	}

	public ImageView getImageView() {
		return mImageView;
	}

	public void setImageView(ImageView imageView) {
		mImageView = imageView;
	}

	public ImageView getShareImageView() {
		return mShareImageView;
	}

	public void setShareImageView(ImageView shareImageView) {
		mShareImageView = shareImageView;
	}

	public String getmProgressText() {
		return mProgressText;
	}

	public void setmProgressText(String progressText) {
		mProgressText = progressText;
	}

	public int getmProgressImage() {
		return mProgressImage;
	}

	public void setmProgressImage(int progressImage) {
		mProgressImage = progressImage;
	}
}
