/*
 * Fetches a list of leagues on a background thread and passes it to the activity for printing. The
 * request URL is built from three strings given to execute. The JSON body is parsed with Gson into
 * a Leagues object. On the main thread, onPostExecute passes the result of getLeague() to
 * imprimiLeagues and closes the dialog, or closes the dialog and shows a toast when nothing was
 * loaded.
 */
package br.com.pelleto.util;

import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;

import br.com.pelleto.activity.MainActivity;
import br.com.pelleto.model.Leagues;

import com.google.gson.Gson;

import java.lang.ref.WeakReference;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class GetLeaguesTask extends AsyncTask<String, Void, Leagues> {

    private static final String TAG = "GetLeaguesTask";
    /**
     * One client per task instance, with OkHttp's default settings rather than the TLS
     * restrictions used by GetBolaoTask.
     */
    private final OkHttpClient client = new OkHttpClient();
    private final WeakReference<MainActivity> activityWeakReference;

    public GetLeaguesTask(MainActivity activity) {
        this.activityWeakReference = new WeakReference<>(activity);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        Log.d(TAG, "onPreExecute: Preparando para buscar as ligas.");
    }

    @Override
    protected Leagues doInBackground(String... params) {
        // Needs the base URL and two path segments; with fewer strings the task returns null and
        // the user sees the failure toast.
        if (params.length < 3) {
            Log.e(TAG, "Parâmetros insuficientes para buscar ligas.");
            return null;
        }

        Request.Builder requestBuilder = new Request.Builder();
        // The segments are joined without encoding. For example, base "B" with "5" and "10" gives
        // "B/api/app/league/5/10"; a base that ends in "/" produces a double slash.
        String url = params[0].concat("/api/app/league/")
                .concat(params[1])
                .concat("/")
                .concat(params[2]);

        requestBuilder.url(url);
        Request request = requestBuilder.build();

        Leagues leagues = null;

        try {
            Response response = client.newCall(request).execute();
            // A non-2xx status leaves leagues null, which onPostExecute reports with a toast.
            if (response.isSuccessful()) {
                Gson gson = new Gson();
                String jsonData = response.body().string();
                leagues = gson.fromJson(jsonData, Leagues.class);
                response.close();
                Log.d(TAG, "doInBackground: Ligas recebidas com sucesso.");
            } else {
                Log.e(TAG, "Erro na resposta do servidor: " + response.code());
                response.close();
            }
        } catch (Exception e) {
            Log.e(TAG, "Erro ao buscar as ligas: ", e);
        }

        return leagues;
    }

    @Override
    protected void onPostExecute(Leagues leagues) {
        super.onPostExecute(leagues);
        Log.d(TAG, "onPostExecute: Tarefa concluída.");

        // Only null is checked here, so a finishing activity still receives the result.
        MainActivity activity = activityWeakReference.get();
        if (activity == null) {
            Log.w(TAG, "onPostExecute: Activity não está disponível.");
            return;
        }

        if (leagues != null) {

            Log.d(TAG, "onPostExecute: Ligas recebidas.");
            // Both branches make the same call; the version check only adds a log line on Android
            // 12 and later.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                // Código específico para Android 12 ou superior
                Log.d(TAG, "onPostExecute: Executando lógica para Android 12 e acima.");
                activity.imprimiLeagues(leagues.getLeague());
            } else {
                // Código para versões anteriores ao Android 12
                activity.imprimiLeagues(leagues.getLeague());
            }
            // The dialog is closed only after imprimiLeagues returns.
            activity.fechaDialog();
        } else {
            Log.d(TAG, "onPostExecute: Ligas é nulo.");
            activity.fechaDialog();
            activity.mensagemToast("Não foi possível carregar as ligas!");

        }
    }
}
