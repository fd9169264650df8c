/*
 * Handles a PDF download into the public Downloads folder and then a share through a FileProvider
 * URI. The constructor takes the file-name seed from the URL and starts DownloadingTask.
 * onPreExecute shows a progress dialog that cannot be cancelled. doInBackground removes an old
 * copy, enqueues the request and waits in DownloadImageTask.awaitDownload. onPostExecute closes
 * the dialog and either opens the share chooser or shows an error toast. The file name is built
 * separately in doInBackground and onPostExecute, so both derivations must stay identical. Unlike
 * DownloadImageTask, this class holds the context strongly for the whole download.
 */
package br.com.pelleto.util;

import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import java.io.File;
import java.util.List;

/**
 * Enqueues a PDF download into the public Downloads directory. Once the download has finished,
 * it offers the file through the share chooser.
 */
public class DownloadPdfTask {

    private static final String TAG = "Download Task";

    private final Context context;
    private String downloadUrl;
    private String downloadFileName = "";
    /**
     * Created in onPreExecute and dismissed in onPostExecute; it is shared between the two through
     * this field.
     */
    private ProgressDialog progressDialog;


    public DownloadPdfTask(Context context, String downloadUrl) {
        this.context = context;
        this.downloadUrl = downloadUrl;
        // The slash is kept: a URL ending in /456 gives "/456", which later becomes
        // bilhete_456.pdf when the slash is replaced. A URL with no slash makes substring(-1)
        // throw here, before any task starts.
        downloadFileName = downloadUrl.substring(downloadUrl.lastIndexOf('/'));//Create file name by picking download file name from URL
        Log.e(TAG, downloadFileName);

        //Start Downloading Task
        new DownloadingTask().execute();
    }


    /**
     * Not static, because it reads context, downloadUrl, downloadFileName and progressDialog from
     * the enclosing object.
     */
    private class DownloadingTask extends AsyncTask<Void, Void, Boolean> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(context);
            progressDialog.setMessage("Baixando arquivo...");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected void onPostExecute(Boolean downloaded) {

            try {
                progressDialog.dismiss();
                // A false result, meaning the download failed, vanished or threw in the
                // background, is turned into an exception, so the single catch below shows the
                // error toast.
                if (!downloaded) {
                    throw new IllegalStateException("Download não concluído");
                }

                String nameFile = downloadFileName.replace("/", "bilhete_") + ".pdf";
                // Must name the same file that doInBackground downloaded. File.separator here and
                // "/" there give the same path on Android.
                File pdfFile = new File(Environment.getExternalStorageDirectory() + File.separator + Environment.DIRECTORY_DOWNLOADS + File.separator, nameFile);

                // The authority must match the authority declared for the app's FileProvider, and
                // the file must lie under one of its configured paths; otherwise getUriForFile
                // throws and the catch shows the error toast.
                Uri uri = FileProvider.getUriForFile(context, "br.com.pelleto.fileprovider", pdfFile);

                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_SEND);
                intent.setType("application/pdf");
                intent.putExtra(Intent.EXTRA_STREAM, uri);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                Intent chooser = Intent.createChooser(intent, "compartilhar");
                // setFlags replaces any flags already on the chooser intent, leaving only the two
                // URI grants.
                chooser.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

                // Besides the intent flags, read and write access to the URI is granted directly
                // to every package whose activity resolves the chooser.
                List<ResolveInfo> resInfoList = context.getPackageManager().queryIntentActivities(chooser, PackageManager.MATCH_DEFAULT_ONLY);
                for (ResolveInfo resolveInfo : resInfoList) {
                    String packageName = resolveInfo.activityInfo.packageName;
                    Log.d("PACKAGE", packageName);
                    context.grantUriPermission(packageName, uri, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                }

                context.startActivity(chooser);


                // Shown right after the chooser opens, whatever the user then picks.
                Toast.makeText(context, "Arquivo baixado com sucesso...", Toast.LENGTH_SHORT).show();

            } catch (Exception e) {
                // A failed download, or any failure while sharing, such as getUriForFile throwing,
                // ends in the error toast.
                e.printStackTrace();
                Log.e(TAG, "Download Failed with Exception - " + e.getLocalizedMessage());
                Toast.makeText(context, "Erro ao baixar arquivo!", Toast.LENGTH_LONG).show();
            }
            super.onPostExecute(downloaded);
        }

        @Override
        protected Boolean doInBackground(Void... arg0) {

            try {


                // Same derivation as in onPostExecute: "/456" becomes bilhete_456.pdf.
                String nameFile = downloadFileName.replace("/", "bilhete_") + ".pdf";
                File pdfFile = new File(Environment.getExternalStorageDirectory() + "/"
                        + Environment.DIRECTORY_DOWNLOADS
                        + "/" + nameFile);

                // Clears a previous copy at the target path before enqueueing; the delete result
                // is not checked.
                if (pdfFile.exists()) {
                    pdfFile.delete();
                }

                DownloadManager.Request request = new DownloadManager.Request(Uri.parse(downloadUrl));
                request.allowScanningByMediaScanner();
                request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);
                // Places the download at the same Downloads path that was computed above from
                // nameFile.
                request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, nameFile);
                DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
                long downloadId = downloadManager.enqueue(request);

                // Blocks this background thread until DownloadManager reports success or failure.
                return DownloadImageTask.awaitDownload(downloadManager, downloadId);

            } catch (Exception e) {
                // Exceptions are logged, and onPostExecute then shows the error toast.
                e.printStackTrace();
                Log.e(TAG, "Download Error Exception " + e.getMessage());
            }

            // Reached only after an exception, which onPostExecute then reports as a failed
            // download.
            return false;
        }
    }
}
