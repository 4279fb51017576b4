/*
 * Fills the rows of a list of books from a set of parallel lists plus one DownloadInfo per row,
 * all indexed by the same position. Each row shows a name, a topic count and a cover loaded
 * through ImageLoader, plus a download control. That control's state comes from whether the PDF is
 * already in Downloads/WeldeDex/Books, from the row's status flag, and from WeldeDexApp's record
 * of the book being downloaded. While a row's book is downloading, a task on the shared Timer
 * reads WeldeDexApp.getProgress() every second and redraws that row on the UI thread until it
 * reaches 100. Clicks act on the label's current text: "Open" opens the file, "Download" starts
 * DownloadFile, and the read label may launch TopicListingActivity.
 */
package com.weldedex.global;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.weldedex.R;
import com.weldedex.app.WeldeDexApp;
import com.weldedex.app.TopicListingActivity;
import com.weldedex.lazylistimageloading.ImageLoader;
import com.weldedex.lazylistimageloading.Utils;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Objects;
import java.util.Timer;
import java.util.TimerTask;

public class BookListAdapter extends BaseAdapter {

    /**
     * These lists are parallel: each index is one book, so every list must be at least as long as
     * books and in the same order.
     */
    ArrayList<DownloadInfo> downloadInfo = new ArrayList<>();
    ArrayList<String> books = new ArrayList<>();
    ArrayList<String> bookids = new ArrayList<>();
    ArrayList<String> isiframe = new ArrayList<>();
    ArrayList<String> topicscount;
    ArrayList<String> bookpdfs = new ArrayList<>();
    ArrayList<String> images = new ArrayList<>();
    Context context;
    ArrayList<String> status = new ArrayList<>();
    /**
     * The constructor's context cast to Activity, so the constructor throws ClassCastException for
     * any other kind of Context.
     */
    Activity act;
    LayoutInflater inflater;
    /**
     * One Timer is shared by every row's progress polling. A row's task cancels itself, not the
     * timer, since a cancelled java.util.Timer accepts no new tasks.
     */
    private final Timer timer;
    private ImageLoader imgLoader;
    /**
     * The path most recently found by a click handler, shared by all rows and overwritten on each
     * "Open" click.
     */
    private String FilePath="";
    private ArrayList<String> internalPdfList = new ArrayList<>();
    /**
     * Consulted before each download and before opening the topic list.
     */
    private ConnectionDetector cd;

    /**
     * Keeps references to the caller's lists rather than copies, so later changes by the caller
     * show up the next time rows are drawn.
     */
    public BookListAdapter(Context context,
                           ArrayList<String> books,
                           ArrayList<String> images,
                           ArrayList<String> bookids,
                           ArrayList<String> bookpdfs,
                           ArrayList<DownloadInfo> downloadInfo,
                           ArrayList<String> status,
                           ArrayList<String> topicscount,
                           ArrayList<String> isiframe) {
        this.books = books;
        this.images = images;
        this.bookids = bookids;
        this.context = context;
        this.bookpdfs = bookpdfs;
        this.status = status;
        this.isiframe=isiframe;
        this.topicscount = topicscount;
        act = (Activity) context;
        this.downloadInfo = downloadInfo;
        timer = new Timer();
        imgLoader = new ImageLoader(context);
        inflater = LayoutInflater.from(this.context);
        FilePath = "";
        internalPdfList = new ArrayList<>();

        cd = new ConnectionDetector(
                context);
    }

    @Override
    public int getCount() {

        // The row count comes from books alone, and a null books list gives an empty list.
        return books != null ? books.size() : 0;
    }

    @Override
    public DownloadInfo getItem(int pos) {

        // Items come from downloadInfo, not books, so it must be at least as long as books.
        return downloadInfo.get(pos);
    }

    @Override
    public long getItemId(int position) {

        return 0;
    }

    /**
     * Binds one row in three steps. It restores the row's saved progress, then picks a state
     * (open, polling progress, or download) from the local file and the download globals, and
     * finally attaches click listeners that capture this position and info.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final DownloadInfo info = getItem(position);
        final MyViewHolder mViewHolder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.custom_booklist_item_layout,
                    null);
            mViewHolder = new MyViewHolder();
            convertView.setTag(mViewHolder);
            // A freshly inflated row gets its views tied to info only further down, after the view
            // lookups.
            mViewHolder.info = info;
        } else {
            // A recycled row still holds the DownloadInfo of the row it showed before. That info's
            // bar and label are detached first, so a running poll or download for the old row no
            // longer draws into this reused view.
            mViewHolder = (MyViewHolder) convertView.getTag();

            // need to clear out old references
            mViewHolder.info.setProgressBar(null);
            mViewHolder.info.setTextView(null);
            // keep a reference to the current fileinfo
            mViewHolder.info = info;

            // No need to modify the view from here,
            // because we can just proceed to the convert View to update it
            mViewHolder.info.setProgressBar(mViewHolder.probar);
            mViewHolder.info.setTextView(mViewHolder.txtDownload);
            mViewHolder.info.setImageView(mViewHolder.imgDownload);
            mViewHolder.info.setShareImageView(mViewHolder.imgShare);
        }
        // Views are looked up again on every call, recycled or not, so the holder's fields always
        // refer to this convertView.
        mViewHolder.txtBookname = (TextView) convertView
                .findViewById(R.id.txtBookName);
        mViewHolder.txtTopics = (TextView) convertView
                .findViewById(R.id.txtTopics);
        mViewHolder.relDW = (RelativeLayout) convertView
                .findViewById(R.id.relative_container);
        mViewHolder.txtRead = (TextView) convertView
                .findViewById(R.id.txtReadBook);
        mViewHolder.imgBook = (ImageView) convertView
                .findViewById(R.id.imgBook);
        mViewHolder.txtDownload = (TextView) convertView
                .findViewById(R.id.txtDownloadBook);
        mViewHolder.imgDownload = (ImageView) convertView
                .findViewById(R.id.imgDownload);
        mViewHolder.imgShare = (ImageView) convertView
                .findViewById(R.id.imgShare);
        mViewHolder.probar = (ProgressBar) convertView
                .findViewById(R.id.progressBookDownload);

        // Restores progress, file size as maximum, label text and icon saved in info, so a row
        // scrolled back into view shows where its download stood.
        mViewHolder.probar.setProgress(info.getProgress());
        mViewHolder.probar.setMax(info.getFileSize());
        mViewHolder.txtDownload.setText(info.getmProgressText());
        mViewHolder.imgDownload.setImageDrawable(context.getResources().getDrawable(info.getmProgressImage()));
        info.setProgressBar(mViewHolder.probar);
        info.setTextView(mViewHolder.txtDownload);
        info.setImageView(mViewHolder.imgDownload);
        info.setShareImageView(mViewHolder.imgShare);

        // Iframe books download instead of opening the topic list, so the read label's wording
        // follows that flag.
        if (isiframe.get(position).equalsIgnoreCase("true"))
            mViewHolder.txtRead.setText("Tap To Download");
        else
            mViewHolder.txtRead.setText("Tap To Read");

        // Integer.parseInt throws NumberFormatException if the topic count is not a whole number.
        // INVISIBLE keeps the label's space in the layout, unlike GONE.
        if(Integer.parseInt(topicscount.get(position))>0)
            mViewHolder.txtRead.setVisibility(View.VISIBLE);
        else
            mViewHolder.txtRead.setVisibility(View.INVISIBLE);
        // Progress bar and share icon start hidden, and only the branches below show them again.
        mViewHolder.probar.setVisibility(View.INVISIBLE);
        mViewHolder.imgShare.setVisibility(View.GONE);
        // The local name swaps spaces for underscores, e.g. "My Book.pdf" is stored as
        // Downloads/WeldeDex/Books/My_Book.pdf.
        String bookname = bookpdfs.get(position).replace(" ","_");
        String file_path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + "/WeldeDex/Books/" + bookname;
        File file = new File(file_path);
        // The label text is set to "Open" but shrunk to size 0. The text stays because the click
        // handlers read it to choose the action, while the icon shows the state. Saving the text
        // and icon to info keeps them after recycling.
        if (file.exists()) {
            TextView txtProgress = info.getTextView();
            txtProgress.setText("Open");
            txtProgress.setTextSize(0);
            if (info.getProgressBar() != null)
                info.getProgressBar().setVisibility(View.GONE);
            if (info.getImageView() != null) {
                info.getImageView().setImageDrawable(context.getResources().getDrawable(R.drawable.read_online));
            }
            if (info.getShareImageView() != null) {
                info.getShareImageView().setVisibility(View.VISIBLE);
                info.getShareImageView().setImageDrawable(context.getResources().getDrawable(R.drawable.baseline_share_24));
            }
            info.setmProgressText("Open");
            info.setmProgressImage(R.drawable.read_online);
        } else {
            // The status flag is "true". If this book is the one WeldeDexApp is downloading and
            // its file name is in the current-downloading text, progress polling starts. If
            // another book is the current one, the row is shown as "Open" instead.
            if (status.get(position).equalsIgnoreCase("true")) {
                if (WeldeDexApp.getCurrentDownloadingBook().equalsIgnoreCase(books.get(position))) {
                    if (WeldeDexApp.getCurrentDownloading().contains(bookpdfs.get(position).replace(" ", "_"))) {

                        mViewHolder.probar.setVisibility(View.VISIBLE);
                        // Starts at once and repeats every 1000 ms. Each pass through getView that
                        // reaches here schedules a new task for this info.
                        timer.scheduleAtFixedRate(new TimerTask() {

                            @Override
                            public void run() {
                                ((Activity) context).runOnUiThread(new Runnable() {
                                    public void run() {

                                        // Recycling may have set these to null, and then that tick
                                        // does nothing.
                                        if (info.getProgressBar() != null && info.getTextView() != null) {
                                            info.getProgressBar().setProgress(WeldeDexApp.getProgress());
                                            info.getTextView().setText(WeldeDexApp.getProgress() + "%");
                                            Log.e("===UU2", position + "====" + WeldeDexApp.getProgress());
                                            info.getTextView().setTextSize(15);
                                            // At 100% or more this row's task is cancelled; the
                                            // shared timer goes on for the other rows.
                                            if (WeldeDexApp.getProgress() >= 100) {
                                                // cancel() here belongs to the enclosing TimerTask,
                                                // since Runnable has no such method. The row then
                                                // switches to the "Open" look.
                                                cancel();
                                                info.getProgressBar().setVisibility(View.GONE);
                                                info.getTextView().setTextSize(0);
                                                info.getTextView().setText("Open");
                                                info.getImageView().setImageDrawable(context.getResources()
                                                        .getDrawable(R.drawable.read_online));
                                                info.getShareImageView().setImageDrawable(context.getResources()
                                                        .getDrawable(R.drawable.baseline_share_24));
                                                info.getShareImageView().setVisibility(View.VISIBLE);
                                            }
                                        }
                                    }
                                });
                            }
                        }, 0, 1000);
                    }
                } else {
                    // The label becomes "Open" at size 0, so a later click tries to open the local
                    // file through findFilePath.
                    if (info.getProgressBar() != null && info.getTextView() != null) {
                        info.getProgressBar().setVisibility(View.GONE);
                        info.getTextView().setTextSize(0);
                        info.getTextView().setText("Open");
                        Log.e("=======SS", "OPEN");
                        info.getShareImageView().setImageDrawable(context.getResources()
                                .getDrawable(R.drawable.baseline_share_24));
                        info.getShareImageView().setVisibility(View.VISIBLE);
                        info.getImageView().setImageDrawable(context.getResources()
                                .getDrawable(R.drawable.read_online));
                    }
                }
            } else {
                // The status flag is not "true" and this row's views are attached. A book not in
                // the current-downloading text is offered as "Download".
                if (info.getProgressBar() != null && info.getTextView() != null) {
                    if (!WeldeDexApp.getCurrentDownloading().contains(bookpdfs.get(position).replace(" ", "_"))) {
                        info.getProgressBar().setVisibility(View.VISIBLE);
                        info.getTextView().setTextSize(0);
                        info.getTextView().setText("Download");
                        Log.e("=======SS", "Download");
                    } else {
                        // This file name is being downloaded, and the title also matches the
                        // current book, so polling starts for this row.
                        if (WeldeDexApp.getCurrentDownloadingBook().equalsIgnoreCase(books.get(position))) {
                            // The Handler binds to the thread running getView. This poll runs on
                            // the shared timer, starting after 2000 ms and repeating every 1000 ms.
                            final Handler handler = new Handler();
                            timer.schedule(new TimerTask() {
                                public void run() {
                                    handler.post(new Runnable() {
                                        public void run() {
                                            try {
                                                ((Activity) context).runOnUiThread(new Runnable() {
                                                    public void run() {

                                                        if (info.getProgressBar() != null && info.getTextView() != null) {
                                                            // Only a row whose bar is visible is updated, and a
                                                            // hidden bar leaves the label alone.
                                                            if (info.getProgressBar().getVisibility() == View.VISIBLE) {
                                                                info.getProgressBar().setProgress(WeldeDexApp.getProgress());
                                                                info.getTextView().setTextSize(15);
                                                                info.getTextView().setText(WeldeDexApp.getProgress() + "%");
                                                                if (WeldeDexApp.getProgress() >= 100) {
                                                                    // As above, cancel() stops only this TimerTask,
                                                                    // after which the row shows "Open" and the share
                                                                    // icon.
                                                                    cancel();
                                                                    info.getProgressBar().setVisibility(View.GONE);
                                                                    info.getTextView().setTextSize(0);
                                                                    info.getImageView().setImageDrawable(context.getResources()
                                                                            .getDrawable(R.drawable.read_online));
                                                                    info.getTextView().setText("Open");
                                                                    info.getShareImageView().setImageDrawable(context.getResources()
                                                                            .getDrawable(R.drawable.baseline_share_24));
                                                                    info.getShareImageView().setVisibility(View.VISIBLE);
                                                                }
                                                            }
                                                        }
                                                    }
                                                });


                                            } catch (Exception e) {
                                            }
                                        }
                                    });
                                }
                            }, 2000, 1000);

                        } else {
                            // The file name is downloading but under a different title, so only
                            // the progress bar is shown.
                            info.getProgressBar().setVisibility(View.VISIBLE);
                        }
                    }
                }
            }
        }
        mViewHolder.txtBookname.setText(books.get(position));
        mViewHolder.txtTopics.setText(topicscount.get(position) + " Topics");
    try {
        // URLEncoder turns spaces into "+", which are then changed to "%20" for the URL path. For
        // example "My Cover.png" becomes "My+Cover.png" and then "My%20Cover.png". UTF-8 is a
        // charset every Java platform must support.
        String bookCoverImage = URLEncoder.encode(images.get(position),"UTF-8");
        imgLoader.DisplayImage(Webservices.IMAGE_MAINURL+bookCoverImage.replace("+","%20"), mViewHolder.imgBook);
    } catch (UnsupportedEncodingException ex) {
        ex.printStackTrace();
    }


        // Acts on the label's text at click time. Any other text, such as a percentage during a
        // download, does nothing.
        mViewHolder.txtDownload.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                TextView txtP = (TextView) arg0;
                if (txtP.getText().toString().equalsIgnoreCase("Open")) {
                    FilePath = findFilePath(bookpdfs.get(position).replace(" ", "_"));
                    Utils.openFile(context, FilePath);
                } else if (txtP.getText().toString()
                        .equalsIgnoreCase("Download")) {
                    // Downloads write to shared external storage, so they need it mounted.
                    if (!Environment.getExternalStorageState()
                            .equals(Environment.MEDIA_MOUNTED)) {

                        Global.showDialog(
                                context,
                                "Please turn off USB storage or insert your SD card and try again",
                                "");
                    } else {
                        if (cd.isConnectingToInternet()) {
                            // Marks the row QUEUED before the task starts. The task gets the
                            // progress bar, the info and the title so it can report progress for
                            // this row.
                            info.setDownloadState(DownloadInfo.DownloadState.QUEUED);
                            // The file name is stored with underscores but requested with "%20".
                            // For example "My Book.pdf" is saved as My_Book.pdf and fetched as
                            // My%20Book.pdf.
                            new DownloadFile(act, context, mViewHolder.probar, bookpdfs.get(position).replace(" ", "_"), info,books.get(position)).execute("https://www.library-app.example/pdf/" + bookpdfs.get(position).replace(" ", "%20"));

                        } else {
                            Global.showDialog(
                                    context,
                                    "No internet connection available.",
                                    "Alert");
                        }
                    }
                }

            }
        });


        mViewHolder.relDW.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                // A tap anywhere in the container is handled by the download icon's listener.
                mViewHolder.imgDownload.performClick();

            }
        });


        mViewHolder.imgShare.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

				String book = bookpdfs.get(position);
				String filename = book.replace(" ", "_");
                // Uses the same underscore name and folder as getView, so sharing only makes sense
                // for a row showing "Open".
                String filePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
                        + "/WeldeDex/Books/" + filename;
                // Turns the file into a content URI, and the read-permission flag below lets the
                // receiving app read it without storage permission.
                Uri pdfUri = FileProvider.getUriForFile(context, "com.hajinajiapp.provider", new File(filePath));
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType(Global.MIME_TYPE_PDF);
                intent.putExtra(Intent.EXTRA_STREAM, pdfUri);
                    intent.putExtra(Intent.EXTRA_SUBJECT, "WeldeDex app");
                    intent.putExtra(Intent.EXTRA_TEXT, "This PDF is sent using WeldeDex app, https://get.library-app.example");
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    context.startActivity(Intent.createChooser(intent, "Share PDF using"));
            }
		});

        mViewHolder.imgDownload.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                // Reads the row's label rather than the clicked view, because the icon has no
                // text. The logic matches the label's own click handler.
                TextView txtP = mViewHolder.txtDownload;
                if (txtP.getText().toString().equalsIgnoreCase("Open")) {
                    FilePath = findFilePath(bookpdfs.get(position).replace(" ", "_"));
                    Utils.openFile(context, FilePath);
                } else if (txtP.getText().toString()
                        .equalsIgnoreCase("Download")) {
                    if (!Environment.getExternalStorageState()
                            .equals(Environment.MEDIA_MOUNTED)) {

                        Global.showDialog(
                                context,
                                "Please turn off USB storage or insert your SD card and try again",
                                "");
                    } else {
                        if (cd.isConnectingToInternet()) {
                            info.setDownloadState(DownloadInfo.DownloadState.QUEUED);
                            new DownloadFile(act, context, mViewHolder.probar, bookpdfs.get(position).replace(" ", "_"), info,books.get(position)).execute("https://www.library-app.example/pdf/" + bookpdfs.get(position).replace(" ", "%20"));

                        } else {
                            Global.showDialog(
                                    context,
                                    "No internet connection available.",
                                    "Alert");
                        }
                    }
                }
            }
        });

        mViewHolder.txtRead.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                int topcount = Integer.parseInt(topicscount.get(position));
                // Iframe books use the label's state to open or download, here without the
                // mounted-storage check. Other books open the topic list only when they have
                // topics and the device is online, and a zero count does nothing.
                if (isiframe.get(position).equalsIgnoreCase("true")) {
                    TextView txtP = mViewHolder.txtDownload;
                    if (txtP.getText().toString()
                            .equalsIgnoreCase("Open")) {
                        FilePath = findFilePath(bookpdfs.get(position).replace(" ","_"));
                        Utils.openFile(context, FilePath);
                    } else if (txtP.getText().toString()
                            .equalsIgnoreCase("Download")) {
                        if (cd.isConnectingToInternet()) {
                            info.setDownloadState(DownloadInfo.DownloadState.QUEUED);
                            new DownloadFile(act, context, mViewHolder.probar, bookpdfs.get(position).replace(" ", "_"), info,books.get(position)).execute("https://www.library-app.example/pdf/" + bookpdfs.get(position).replace(" ", "%20"));
                        } else {
                            Global.showDialog(
                                    context,
                                    "No internet connection available.",
                                    "Alert");
                        }
                    }
                } else {
                    if (topcount > 0) {
                        if (cd.isConnectingToInternet()) {
                            Intent intent = new Intent(context, TopicListingActivity.class);
                            // TopicListingActivity receives the book's id and title under the keys
                            // "bookid" and "bookname".
                            intent.putExtra("bookid", bookids.get(position));
                            intent.putExtra("bookname", books.get(position));
                            act.startActivity(intent);
                        } else {
                            Global.showDialog(
                                    context,
                                    "No internet connection available.",
                                    "Alert");
                        }
                    }
                }
            }
        });


        return convertView;
    }

    /**
     * Caches a row's views and the DownloadInfo last bound to that row, stored as the
     * convertView's tag.
     */
    private class MyViewHolder {
        DownloadInfo info;
        TextView txtBookname, txtTopics, txtRead, txtDownload;
        RelativeLayout relDW;
        ImageView imgBook, imgDownload,imgShare;
        ProgressBar probar;
    }

    /**
     * Matches the file name case-insensitively in Downloads/WeldeDex/Books and returns "" when the
     * folder or file is absent. If listFiles() returns null, requireNonNull throws
     * NullPointerException.
     */
    public String findFilePath(String filename) {

        String path = "";
        File mediaStorageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        File dir = new File(mediaStorageDir, "/WeldeDex/Books/");
        if (dir.exists()) {
            for (File file : Objects.requireNonNull(dir.listFiles())) {
                String name = file.getName();
                // The first name that matches wins, and the search stops there.
                if (name.equalsIgnoreCase(filename)) {
                    path = file.getAbsolutePath();
                    break;
                }
            }
        }
        // Callers pass this straight to Utils.openFile, so a missing file reaches it as "".
        return path;
    }   

}
