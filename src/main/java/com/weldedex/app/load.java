/*
 * Shows a web search page with JavaScript and a native bridge, and turns searches into
 * SearchResultActivity launches with the text in the search extra. A search can come from that
 * page or from the native search box. The WebViewClient decides for each link: mailto links go to
 * another app, links outside the search results page are replaced by a contact page, and the
 * results page loads in place. The page reaches native code through the Android object, whose
 * showToast method hides the keyboard and opens the results screen.
 */
package com.weldedex.app;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatButton;

import com.weldedex.R;
import com.weldedex.global.CustomProgressDialog;
import com.weldedex.global.Global;
import com.weldedex.global.JsonParser;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class load extends Activity
{
    WebView  web;
    EditText etSearchbar;
    AppCompatButton tvButton;
    private Typeface tpf;
    String SEARCH_STRING = "SearchPortal";
    private TextView txtTitle;
    
    @SuppressLint("SetJavaScriptEnabled")
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.load);

        // The font is loaded from assets once and applied to the heading.
        tpf = Typeface.createFromAsset(this.getAssets(), "fonts/gabriola.ttf");

        web = findViewById(R.id.webview);
        tvButton = findViewById(R.id.tvButton);
        etSearchbar = findViewById(R.id.etSearchbar);
        txtTitle = findViewById(R.id.txtSearchWebTitle);
        txtTitle.setTypeface(tpf);
        
        // JavaScript must be on for the page to call the bridge. The bridge's public methods
        // marked @JavascriptInterface are visible to the page as Android, e.g.
        // Android.showToast(text).
        web.getSettings().setJavaScriptEnabled(true);
        web.setWebChromeClient(new WebChromeClient());
        // Registered before the first loadUrl, so the bridge is already injected when the first
        // page runs.
        web.addJavascriptInterface(new WebAppInterface(this), "Android");

        web.setWebViewClient(new WebViewClient() {


            CustomProgressDialog prDialog;

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            // Returning true stops the WebView from loading the link itself. Returning false lets
            // it load in place.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
            		
            	// If no app can handle the mailto Uri, the link does nothing.
            	if(url.startsWith("mailto:"))
            	{
                // The mailto link is handed to whichever app handles ACTION_VIEW for that Uri.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
                return true;		
            	}
            	else if(!url.startsWith("https://search-portal.example/search.html"))
            	{
            		// Any other link is not followed. The fixed contact page is loaded in this
            		// WebView instead, and true tells the view not to load the original link.
            		view.loadUrl("https://web-studio.example/contactus.html");
                    return true;            		
            	}
            	
            	// The search results page loads in this WebView.
            	return false;
            }


            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

            }
        });

        //for first load
        web.loadUrl("https://www.search-portal.example/NewSearch.html");

        // The typed text is read at tap time and sent as is, so an empty field sends an empty
        // search string.
        tvButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v){

                Intent i = new Intent(load.this,SearchResultActivity.class);
                i.putExtra("search",  etSearchbar.getText().toString());
                startActivity(i);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        tpf = null;
        System.gc();
        finish();
    }

    @Override
    protected void onPause() {
        super.onPause();
        System.gc();
    }
    
    public class GetResultsAsyncTask extends AsyncTask<String, String, String> {

        private CustomProgressDialog Dialog = new CustomProgressDialog(load.this);
        JSONObject json;
        String jsonStr;

        @Override
        protected void onPreExecute() {

            Dialog.setMessage(Html.fromHtml("Please Wait Loading Results.."));
            Dialog.setCanceledOnTouchOutside(false);
            Dialog.setCancelable(false);
            Dialog.show();
        }
        @Override
        protected String doInBackground(String... Str)
        {
            JsonParser jParser = new JsonParser();
              jsonStr = jParser.getJSONFromUrl("https://www.google.com/inputtools/request?text="+ SEARCH_STRING+"&ime=transliteration_en_gu");
            return null;
        }
        @Override
        protected void onPostExecute(String file_url)
        {
            Dialog.dismiss();
            JSONArray data = null;
            try {
                data = new JSONArray(jsonStr);

                if(data.length()>0)
                {
                    Toast.makeText(getApplicationContext(), "Heck ya", Toast.LENGTH_SHORT).show();
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }


    public class WebAppInterface {
        Context mContext;

        /** Instantiate the interface and set the context */
        WebAppInterface(Context c) {
            mContext = c;
        }

        /**
         * Called by page script with the search text. Despite its name it shows no toast: it only
         * hides the keyboard over the WebView and opens the results screen.
         */
        @JavascriptInterface
        public void showToast(String s) {

            Global.hideKeyboard(load.this,web);

            Intent i = new Intent(load.this,SearchResultActivity.class);
            i.putExtra("search",  s);
            startActivity(i);
        }
    }


}
