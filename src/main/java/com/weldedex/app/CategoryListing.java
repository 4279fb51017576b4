/*
 * Shows book categories with a per-category book count, taken from the local SQLite book table.
 * When that table is empty, and whenever the stored expiry time has passed on resume, it downloads
 * all books from the web service instead. The download clears the table, parses the JSON inside an
 * XML string wrapper, saves each book and rebuilds the list. uniqueCats and bookCounts are
 * parallel lists that the adapter and the click listener read by position. Tapping a row opens one
 * of two listing screens and passes the category name as "cat".
 */
package com.weldedex.app;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.weldedex.R;
import com.weldedex.global.Book;
import com.weldedex.global.BookSqlLiteHelper;
import com.weldedex.global.ConnectionDetector;
import com.weldedex.global.CustomProgressDialog;
import com.weldedex.global.Global;
import com.weldedex.global.JsonParser;
import com.weldedex.global.TopicListAdapter;
import com.weldedex.global.Webservices;
import com.weldedex.lazylistimageloading.Utils;
import com.imperoit.permissionlib.PermissionUtil;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import storage.SharedPreferenceUtil;

public class CategoryListing extends Activity {

    private ImageView imgRefresh;
    private TextView txtTitle, txtCatCount, txtCatText;
    private BookSqlLiteHelper helper;
    private ConnectionDetector cd;
    /**
     * category has one entry per book in book order, duplicates kept; index i of bookCounts is the
     * label for the category at index i of uniqueCats.
     */
    private ArrayList<String> category, uniqueCats, bookCounts;
    private TopicListAdapter adapter;
    private ListView catlist;
    private Typeface tpf;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.category_layout);

        PermissionUtil permissionUtil = new PermissionUtil(this);
        // Without storage permission the screen closes at once, no fields are set and no listeners
        // are attached.
        if (!permissionUtil.hasPermissions(Utils.getStoragePermission()))
            finish();
        else {
            catlist = (ListView) findViewById(R.id.lvCategoryListing);
            imgRefresh = (ImageView) findViewById(R.id.imgCatRefresh);

            txtTitle = (TextView) findViewById(R.id.txtCategoryListTitle);
            txtCatCount = (TextView) findViewById(R.id.txtCatCount);
            txtCatText = (TextView) findViewById(R.id.txtCatText);

            tpf = Typeface.createFromAsset(getAssets(), "fonts/gabriola.ttf");
            txtTitle.setTypeface(tpf);
            txtCatText.setTypeface(tpf);


            helper = new BookSqlLiteHelper(this);
            cd = new ConnectionDetector(this);

            uniqueCats = new ArrayList<String>();
            bookCounts = new ArrayList<String>();

            // The local table is the first source; the network is used only when the table holds
            // no books.
            if (helper.getAllBooks().size() > 0) {
                category = new ArrayList<>();
                List<Book> books = helper.getAllBooks();
                for (int i = 0; i < books.size(); i++) {
                    category.add(books.get(i).getCategory());
                }
                // Example: category ["A","B","A"] gives uniqueCats ["A","B"] and bookCounts
                // ["Books(2)","Books(1)"].
                uniqueCats = getUnique(category);
                bookCounts = getBookCounts(category);
                if (uniqueCats != null && bookCounts != null) {
                    txtCatCount.setText(uniqueCats.size() + "");
                    adapter = new TopicListAdapter(CategoryListing.this, uniqueCats, bookCounts);
                    catlist.setAdapter(adapter);
                }
            } else {
                if (cd.isConnectingToInternet()) {
                    new GetBooksAsyncTask().execute();
                } else {
                    Global.showDialog(CategoryListing.this, "No internet connection available.", "Alert");
                }
            }

            // Listeners are attached on every branch, so the refresh button still works after the
            // offline alert.
            catlist.setOnItemClickListener(new ItemClickListener());
            imgRefresh.setOnClickListener(new RefreshClickListener());
        }

    }


    /**
     * Keeps the first occurrence of each value in input order, using a linear contains check, so
     * cost grows with the square of the size; returns null, not an empty list, for null or empty
     * input.
     */
    ArrayList<String> getUnique(ArrayList<String> arrCats) {
        ArrayList<String> unique = new ArrayList<String>();
        if (arrCats == null) {
            return null;
        } else if (arrCats.size() > 0) {
            for (int i = 0; i < arrCats.size(); i++) {
                if (!unique.contains(arrCats.get(i))) {
                    unique.add(arrCats.get(i));
                }
            }
        } else {
            return null;
        }
        return unique;
    }

    /**
     * Labels come out in the same order as getUnique, with each count taken by
     * Collections.frequency, so label i matches category i; empty input gives null.
     */
    ArrayList<String> getBookCounts(ArrayList<String> arrCats) {
        ArrayList<String> counts = new ArrayList<String>();
        ArrayList<String> unique = getUnique(arrCats);
        if (arrCats.size() > 0) {
            for (int i = 0; i < unique.size(); i++) {
                counts.add("Books(" + Collections.frequency(arrCats, unique.get(i)) + ")");
            }
        } else {
            return null;
        }
        return counts;
    }


    /**
     * Collects the names of files in Downloads/WeldeDex/Books whose names contain ".pdf" anywhere,
     * not only as an ending; a missing folder gives an empty list.
     */
    public ArrayList<String> getList() {
        ArrayList<String> fileList = new ArrayList<String>();
        File f = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "/WeldeDex/Books/");
        File file[] = f.listFiles();
        if (f.exists()) {
            for (File fil : file) {
                if (fil.getName().contains(".pdf"))
                    fileList.add(fil.getName());
            }
        }
        return fileList;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // These references are released here, which is why onPostExecute checks isDestroyed before
        // using them.
        tpf = null;
        imgRefresh = null;
        txtTitle = null;
        txtCatCount = null;
        txtCatText = null;
        catlist = null;
        helper = null;
        category = null;
        uniqueCats = null;
        bookCounts = null;
        cd = null;
        adapter = null;
        System.gc();
        finish();
    }

    @Override
    protected void onPause() {
        super.onPause();
        System.gc();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This matters when onCreate finished early for lack of permission, because cd was never
        // set in that case.
        if (isFinishing())
            return;

        // categories are refreshed from the server every 30 days
        if (!SharedPreferenceUtil.contains(Global.IsFirst)) {
            SharedPreferenceUtil.putValue(Global.IsFirst, false);
            SharedPreferenceUtil.putValue(Global.CategoryUpdateTime, System.currentTimeMillis() + 2592000000L);
        }
        // Covers installs where the IsFirst marker exists but no update time has been stored.
        if (!SharedPreferenceUtil.contains(Global.CategoryUpdateTime)) {
            SharedPreferenceUtil.putValue(Global.CategoryUpdateTime, System.currentTimeMillis() + 2592000000L);
        }
        if (SharedPreferenceUtil.contains(Global.CategoryUpdateTime)) {
            // The stored value is an expiry time rather than the time of the last update; while
            // now is at or before it, nothing happens.
            if (System.currentTimeMillis() <= SharedPreferenceUtil.getLong(Global.CategoryUpdateTime, 0L))
                return;
            else {
                if (cd.isConnectingToInternet()) {
                    new GetBooksAsyncTask().execute();
                } else {
                    Global.showDialog(CategoryListing.this, "No internet connection available.", "Alert");
                }
            }
        }
    }
    /**
     * The String result is always null; the response travels through the jsonStr field to
     * onPostExecute instead.
     */
    public class GetBooksAsyncTask extends AsyncTask<String, String, String> {
        String jsonStr;
        JSONObject json;
        /**
         * The dialog cannot be cancelled by touch or back, so the screen stays blocked until
         * onPostExecute dismisses it.
         */
        private CustomProgressDialog Dialog = new CustomProgressDialog(CategoryListing.this);

        @Override
        protected void onPreExecute() {
            Dialog.setMessage(Html.fromHtml("Please Wait Loading Categories.."));
            Dialog.setCanceledOnTouchOutside(false);
            Dialog.setCancelable(false);
            Dialog.show();

            // The table is emptied before the download starts; if the download or parsing then
            // fails, the table stays empty and the next onCreate fetches again.
            helper.deleteAll();
        }
        @Override
        protected String doInBackground(String... params) {
            JsonParser jp = new JsonParser();
            jsonStr = jp.getJSONFromUrl(Webservices.MAINURL + Webservices.GETALLBOOKS);
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            // A screen destroyed meanwhile has let go of its views and helper, so the result is
            // dropped. The table stays empty, and the next onCreate fetches again.
            if (isDestroyed())
                return;
            Dialog.dismiss();
            // strip the XML envelope around the JSON payload
            jsonStr = jsonStr.replace("<?xml version=\"1.0\" encoding=\"utf-8\"?>", "");
            jsonStr = jsonStr.replace("<string xmlns=\"Weldedex\">", "");
            jsonStr = jsonStr.replace("</string>", "");
            try {
                JSONArray arr = new JSONArray(jsonStr);
                // The category list is rebuilt in response order before uniqueCats and bookCounts
                // are derived from it.
                category = new ArrayList<String>();
                for (int i = 0; i < arr.length(); i++) {
                    category.add(arr.getJSONObject(i).getString("CategoryName"));
                    Book book = new Book();
                    book.setId(arr.getJSONObject(i).getString("BookID"));
                    try {
                        // URLEncoder uses form encoding, so "+" is turned into "%20" for spaces;
                        // if encoding fails, the image is left unset but the book is still saved.
                        book.setImage(URLEncoder.encode(arr.getJSONObject(i).getString("Thumbnail"), "UTF-8").replace("+", "%20"));
                    } catch (UnsupportedEncodingException e1) {
                        e1.printStackTrace();
                    }
                    // A missing field in this group skips addBook for this book only; its category
                    // name was already added above, so it still counts in the list.
                    try {
                        book.setName(arr.getJSONObject(i).getString("BookName"));
                        book.setTopicCount(arr.getJSONObject(i).getString("TOPICCOUNT"));
                        // storelink replaces spaces with underscores while pdflink keeps the raw
                        // value, e.g. "My Book.pdf" becomes "My_Book.pdf" and "My Book.pdf".
                        book.setStorelink(arr.getJSONObject(i).getString("PDF").replace(" ", "_"));
                        book.setPdflink(arr.getJSONObject(i).getString("PDF"));
                        book.setCategory(arr.getJSONObject(i).getString("CategoryName"));
                        book.setIsIframe(arr.getJSONObject(i).getString("IsIframe"));
                        // Every book from a fresh download starts with status "false".
                        book.setStatus("false");
                        helper.addBook(book);
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }
                }

                uniqueCats = getUnique(category);
                bookCounts = getBookCounts(category);

                // The next automatic refresh is pushed 30 days ahead only after the response
                // parsed as an array.
                SharedPreferenceUtil.putValue(Global.CategoryUpdateTime, System.currentTimeMillis() + 2592000000L);


                // An empty array makes both helpers return null, so the count and the list keep
                // their previous contents.
                if (uniqueCats != null && bookCounts != null) {
                    txtCatCount.setText(uniqueCats.size() + "");
                    adapter = new TopicListAdapter(CategoryListing.this, uniqueCats, bookCounts);
                    catlist.setAdapter(adapter);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }

    class ItemClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // One fixed category name, compared case-insensitively, opens QuranListingActivity;
            // every other category opens BookListingActivity, and both receive the name under
            // "cat".
            if (uniqueCats.get(position).equalsIgnoreCase("\u0a95\u0ac1\u0ab0\u0a86\u0aa8\u0ac7 \u0aae\u0a9c\u0ac0\u0aa6")) {
                Intent i = new Intent(CategoryListing.this, QuranListingActivity.class);
                i.putExtra("cat", uniqueCats.get(position));
                startActivity(i);
            } else {
                Intent i = new Intent(CategoryListing.this, BookListingActivity.class);
                i.putExtra("cat", uniqueCats.get(position));
                startActivity(i);
            }
        }
    }

    class RefreshClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // A manual refresh runs the same task regardless of the expiry time, so it also clears
            // the table first.
            if (cd.isConnectingToInternet()) {
                new GetBooksAsyncTask().execute();
            } else {
                Global.showDialog(CategoryListing.this, "No internet connection available.", "Alert");
            }
        }


    }

}
