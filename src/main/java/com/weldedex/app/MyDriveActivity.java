/*
 * Screen with two labels that open the downloaded books and downloaded media lists, set up only
 * when the permissions from Utils.getStoragePermission are already held.
 */
package com.weldedex.app;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.TextView;

import com.weldedex.R;
import com.weldedex.lazylistimageloading.Utils;
import com.imperoit.permissionlib.PermissionUtil;

public class MyDriveActivity extends Activity implements OnClickListener{
	
	private TextView txtBooks,txtAudio,txtTitle;
	private Typeface tpf;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		setContentView(R.layout.mydrive_layout);
		
		PermissionUtil permissionUtil = new PermissionUtil(this);
		// Without those permissions the activity finishes and returns before any view is looked up
		// or given a listener, so nothing below runs.
		if (!permissionUtil.hasPermissions(Utils.getStoragePermission())) {
			finish();
			return;
		}

		txtBooks = (TextView)findViewById(R.id.txtDwBook);
		txtAudio = (TextView)findViewById(R.id.txtDWMedia);
		txtTitle = (TextView)findViewById(R.id.txtDrivetitle);

		tpf = Typeface.createFromAsset(getAssets(), "fonts/gabriola.ttf");
		
		txtTitle.setTypeface(tpf);
		txtBooks.setTypeface(tpf);
		txtAudio.setTypeface(tpf);

		txtBooks.setOnClickListener(this);
		txtAudio.setOnClickListener(this);
		
		
	}

	@Override
	public void onClick(View v) {
		
		// Each label is matched by id, and only these two views have this listener.
		if(v.getId() == R.id.txtDwBook){
			Intent i = new Intent(MyDriveActivity.this, DownloadedBooksActivity.class);
			startActivity(i);
			
		}
		
		if(v.getId() == R.id.txtDWMedia){
			Intent i = new Intent(MyDriveActivity.this, DownloadedMediaActivity.class);
			startActivity(i);
		}

	}

}
