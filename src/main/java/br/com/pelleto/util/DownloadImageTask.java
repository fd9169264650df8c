/*
 * Downloads an image into the app's external Pictures folder through DownloadManager, then runs a
 * callback when the file is there or shows an error toast. Building the object starts the work:
 * the constructor derives the file name and executes DownloadingTask. Its background step deletes
 * any old file, enqueues the request and blocks in awaitDownload until the download ends. Its
 * main-thread step then checks the file. The context and the outer object are both held weakly, so
 * if either has been collected the task does nothing. The static awaitDownload is also used by
 * DownloadPdfTask.
 */
package br.com.pelleto.util;

import android.app.DownloadManager;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;
import android.widget.Toast;

import java.io.File;
import java.lang.ref.WeakReference;

public class DownloadImageTask {

    private static final String TAG = "Download Task";
    private final String downloadFileName;
    /**
     * Held weakly so a closed screen can be collected while the download runs; every use checks it
     * for null again.
     */
    private final WeakReference<Context> contextRef;
    private final String downloadUrl;
    private final Runnable onDownloadComplete;

    public DownloadImageTask(Context context, String downloadUrl, Runnable onDownloadComplete) {
        this.contextRef = new WeakReference<>(context);
        this.downloadUrl = downloadUrl;
        this.onDownloadComplete = onDownloadComplete;
        // The name is the text after the last slash of the URL: a URL ending in /abc123 gives
        // bilhete_abc123.png. A URL with no slash uses the whole URL, and one ending in a slash
        // gives bilhete_.png.
        this.downloadFileName = "bilhete_" + downloadUrl.substring(downloadUrl.lastIndexOf('/') + 1) + ".png";

        Log.e(TAG, "Nome do arquivo para download: " + downloadFileName);
        // The download starts inside the constructor, so callers make no further call, and the
        // callback can run at any time afterwards.
        new DownloadingTask(this).execute();
    }

    /**
     * Polls DownloadManager until the download ends, pausing between queries. True when it
     * succeeded; false when it failed or is gone (cancelled or removed).
     */
    static boolean awaitDownload(DownloadManager downloadManager, long downloadId) throws InterruptedException {
        while (true) {
            Cursor cursor = downloadManager.query(new DownloadManager.Query().setFilterById(downloadId));
            // A null cursor or an empty result, which means the id no longer exists, counts as
            // STATUS_FAILED, so the loop ends instead of polling forever.
            int status = cursor != null && cursor.moveToFirst()
                    ? cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS)) : DownloadManager.STATUS_FAILED;
            if (cursor != null) cursor.close();
            if (status == DownloadManager.STATUS_SUCCESSFUL || status == DownloadManager.STATUS_FAILED) {
                return status == DownloadManager.STATUS_SUCCESSFUL;
            }
            // Pending, running and paused states fall through to a 200 ms pause. No timeout
            // applies, so the calling thread stays blocked for as long as the download lasts.
            Thread.sleep(200);
        }
    }

    /**
     * Static, and holding only a weak reference to the outer object, so the pending AsyncTask does
     * not keep that object or its context alive.
     */
    private static class DownloadingTask extends AsyncTask<Void, Void, File> {

        private final WeakReference<DownloadImageTask> taskReference;

        DownloadingTask(DownloadImageTask task) {
            this.taskReference = new WeakReference<>(task);
        }

        @Override
        protected File doInBackground(Void... voids) {
            DownloadImageTask task = taskReference.get();
            if (task == null) return null;

            Context context = task.contextRef.get();
            if (context == null) return null;

            File pictureDirectory = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
            File file = new File(pictureDirectory, task.downloadFileName);

            // An old file must go first because onPostExecute treats any existing file as success;
            // a stale copy would pass that check. A failed delete is only logged, and the download
            // goes ahead.
            if (file.exists()) {
                boolean deleted = file.delete();
                if (!deleted) {
                    Log.e(TAG, "Falha ao deletar o arquivo existente: " + file.getAbsolutePath());
                }
            }

            try {
                DownloadManager.Request request = new DownloadManager.Request(Uri.parse(task.downloadUrl));
                request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                request.setDestinationUri(Uri.fromFile(file));

                DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
                long downloadId = downloadManager.enqueue(request);

                // Aguarda o término do download
                if (!awaitDownload(downloadManager, downloadId)) {
                    file = null; // Indica falha no download
                }

                return file;
            } catch (Exception e) {
                Log.e(TAG, "Download Error Exception: " + e.getMessage());
                return null;
            }
        }

        @Override
        protected void onPostExecute(File result) {
            DownloadImageTask task = taskReference.get();
            if (task == null) return;

            Context context = task.contextRef.get();
            // If the context has been collected, neither the callback nor the toast runs.
            if (context != null) {
                if (result != null && result.exists()) {
                    // Executa a ação definida no callback
                    task.onDownloadComplete.run();
                } else {
                    // Exibe uma mensagem de erro
                    Toast.makeText(context, "Erro ao baixar o arquivo!", Toast.LENGTH_LONG).show();
                }
            }
            super.onPostExecute(null);
        }

    }
}
