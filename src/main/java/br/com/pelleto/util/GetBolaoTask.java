/*
 * Fetches a betting-pool ticket as JSON from the URL in params[0] on a background thread and
 * parses it into a TicketBolao with Gson. When the ticket's configuration has printLogo equal to
 * 1, it also downloads the image at params[1], scales it to at most 230 pixels wide, reduces it to
 * pure black and white, and stores it on that configuration. Both requests share one OkHttp client
 * restricted to TLS 1.2 and the system's trusted certificates. onPostExecute then runs on the main
 * thread and hands the ticket to the activity for printing, or shows a toast and closes the dialog
 * when the result is null.
 */
package br.com.pelleto.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;

import br.com.pelleto.activity.MainActivity;
import br.com.pelleto.model.bolao.TicketBolao;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.CipherSuite;
import okhttp3.ConnectionSpec;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.TlsVersion;

/**
 * Execute with two strings, the ticket URL and the logo URL; doInBackground returns null on every
 * failure path, and onPostExecute treats null as "ticket not loaded".
 */
public class GetBolaoTask extends AsyncTask<String, Void, TicketBolao> {

    private static final String TAG = "GetBolaoTask";
    /**
     * Held weakly so that a running request does not keep a closed activity in memory; each use
     * re-reads it and checks both null and isFinishing.
     */
    private final WeakReference<MainActivity> activityWeakReference;
    /**
     * Applied separately to connect, read and write, so each phase of each of the two requests may
     * wait up to 60 seconds.
     */
    private static final int TIMEOUT = 60; // Timeout em segundos

    public GetBolaoTask(MainActivity activity) {
        this.activityWeakReference = new WeakReference<>(activity);
    }

    /**
     * Both requests run here, off the main thread, and the logo is attached before the ticket is
     * returned, so onPostExecute sees the final logo state.
     */
    @Override
    protected TicketBolao doInBackground(String... params) {
        // Both URLs are required even when the ticket will not print a logo; fewer than two ends
        // the task with null.
        if (params.length < 2) {
            Log.e(TAG, "Insufficient parameters provided for GetBolaoTask.");
            return null;
        }

        // Configuração do cliente OkHttp com TLS customizado
        OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder()
                .connectTimeout(TIMEOUT, TimeUnit.SECONDS)
                .readTimeout(TIMEOUT, TimeUnit.SECONDS)
                .writeTimeout(TIMEOUT, TimeUnit.SECONDS)
                .followRedirects(true)
                .followSslRedirects(true);

        // If any step in this block throws, the builder keeps OkHttp's default TLS settings and
        // the request still goes ahead.
        try {
            // Usa os certificados confiáveis do sistema
            TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // A null KeyStore makes the factory load the platform's default trusted CA
            // certificates.
            trustManagerFactory.init((KeyStore) null);
            final TrustManager[] trustManagers = trustManagerFactory.getTrustManagers();

            final SSLContext sslContext = SSLContext.getInstance("TLS");
            // Passing null key managers means no client certificate is offered.
            sslContext.init(null, trustManagers, new SecureRandom());

            // Configurar cliente OkHttp com SSL customizado
            ConnectionSpec connectionSpec = new ConnectionSpec.Builder(ConnectionSpec.MODERN_TLS)
                    .tlsVersions(TlsVersion.TLS_1_2)
                    .cipherSuites(
                            CipherSuite.TLS_ECDHE_RSA_WITH_AES_128_GCM_SHA256,
                            CipherSuite.TLS_ECDHE_RSA_WITH_AES_256_CBC_SHA,
                            CipherSuite.TLS_ECDHE_RSA_WITH_AES_128_CBC_SHA
                    )
                    .build();

            // The cast takes the first trust manager to be an X509TrustManager; a
            // ClassCastException would land in the catch below. CLEARTEXT is kept in the list so
            // plain http URLs still connect, while https connections must negotiate TLS 1.2 with
            // one of the three ECDHE_RSA suites.
            clientBuilder
                    .sslSocketFactory(sslContext.getSocketFactory(), (X509TrustManager) trustManagers[0])
                    .connectionSpecs(Arrays.asList(connectionSpec, ConnectionSpec.CLEARTEXT));

        } catch (Exception e) {
            Log.e("SSL", "Erro na configuração SSL: " + e.getMessage());
            // Continuar com configuração padrão se houver erro
        }

        // Built after the try so it carries either the custom TLS setup or the defaults.
        OkHttpClient client = clientBuilder.build();

        Request.Builder requestBuilder = new Request.Builder();
        requestBuilder.url(params[0])
                .addHeader("Accept", "application/json")
                .addHeader("User-Agent", "PelletoApp/" + Build.VERSION.RELEASE)
                .addHeader("Connection", "close");

        Request request = requestBuilder.build();

        try {
            // Executa a requisição para obter o dados do Bilhete de Bolão.
            Response response = client.newCall(request).execute();

            Gson gson = new Gson();
            // The HTTP status is not checked here; any response with a body goes on to parsing,
            // and a missing body returns null.
            if (response.body() != null) {
                String json = response.body().string();
                // The body has been read in full into json, so the response can be closed before
                // parsing and before the logo request reuses the client.
                response.close();
                // Gson returns null for an empty body; the getConfiguracao call below then throws,
                // the generic handler catches it, and the task returns null.
                TicketBolao ticket = gson.fromJson(json, TicketBolao.class);

                // Processa a logo se necessário
                if (ticket.getConfiguracao().getPrintLogo() == 1) {
                    MainActivity activity = activityWeakReference.get();
                    // If the activity is gone or finishing, the logo is skipped but the ticket is
                    // still returned.
                    if (activity != null && !activity.isFinishing()) {
                        try {
                            Log.d(TAG, "Iniciando download da logo para Android " + Build.VERSION.RELEASE);

                            String finalImageUrl = params[1];

                            Request logoRequest = buildLogoRequest(finalImageUrl);
                            // Reuses the same client, so the logo request gets the same timeouts
                            // and TLS restrictions as the ticket request.
                            Response imageResponse = client.newCall(logoRequest).execute();

                            if (imageResponse.isSuccessful() && imageResponse.body() != null) {
                                byte[] imageBytes = imageResponse.body().bytes();
                                // bytes() reads the whole image into memory before the response is
                                // closed.
                                imageResponse.close();

                                if (imageBytes.length > 0) {
                                    // Decodifica a imagem em ARGB_8888
                                    BitmapFactory.Options options = new BitmapFactory.Options();
                                    // ARGB_8888 keeps full alpha, which the thermal processing
                                    // later reads to turn transparent pixels white.
                                    options.inPreferredConfig = Bitmap.Config.ARGB_8888;

                                    // Returns null when the bytes are not in a format
                                    // BitmapFactory can decode.
                                    Bitmap originalBmp = BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length, options);
                                    if (originalBmp != null) {
                                        Log.d(TAG, "Logo decodificada com sucesso. Dimensões: " + originalBmp.getWidth() + "x" + originalBmp.getHeight());

                                        Bitmap resizedBitmap = originalBmp;
                                        int maxWidth = 230;

                                        // Redimensiona a imagem apenas se a largura original exceder o limite
                                        if (originalBmp.getWidth() > maxWidth) {
                                            // Height keeps the aspect ratio: a 460x200 logo has
                                            // ratio 2.3, so 230 / 2.3 gives 100 and the result is
                                            // 230x100. Logos already 230 or narrower keep their
                                            // size and are never enlarged.
                                            int newHeight = Math.round(maxWidth / (originalBmp.getWidth() / (float) originalBmp.getHeight()));
                                            resizedBitmap = Bitmap.createScaledBitmap(originalBmp, maxWidth, newHeight, true);
                                            Log.d(TAG, "Logo redimensionada. Novas dimensões: " + resizedBitmap.getWidth() + "x" + resizedBitmap.getHeight());

                                            // Libera a memória da imagem original se um novo bitmap foi criado
                                            originalBmp.recycle();
                                        }

                                        // Processa a logo para melhorar a qualidade na impressão térmica
                                        Bitmap processedBitmap = processLogoForThermalPrinting(resizedBitmap);

                                        // Define a imagem processada
                                        ticket.getConfiguracao().setLogo(processedBitmap);
                                        Log.d(TAG, "Logo processada e carregada com sucesso via OkHttp - Tamanho: " + processedBitmap.getWidth() + "x" + processedBitmap.getHeight());

                                        // Limpa os recursos
                                        if (processedBitmap != resizedBitmap) {
                                            // When processing fails it returns its input, which is
                                            // now the ticket's logo, so that bitmap must not be
                                            // recycled.
                                            resizedBitmap.recycle();
                                        }
                                    } else {
                                        Log.e(TAG, "Erro ao decodificar logo - bitmap é null");
                                    }
                                } else {
                                    Log.e(TAG, "Logo vazia - bytes length = 0");
                                }
                            } else {
                                Log.e(TAG, "Falha no download da logo - HTTP " + imageResponse.code());
                                imageResponse.close();
                            }

                        } catch (IOException e) {
                            Log.e(TAG, "Erro de IO ao carregar logo: " + e.getMessage(), e);
                        } catch (OutOfMemoryError e) {
                            Log.e(TAG, "Erro de memória ao carregar logo: " + e.getMessage(), e);
                            System.gc(); // Solicita garbage collection
                        } catch (Exception e) {
                            Log.e(TAG, "Erro geral ao carregar logo: " + e.getMessage(), e);
                        }
                    } else {
                        Log.w(TAG, "Activity não está disponível para carregar logo");
                    }
                }
                // Reached whether or not the logo step succeeded; onPostExecute warns the user
                // when the logo is still null.
                return ticket;
            } else {
                Log.e(TAG, "Response body is null.");
                return null;
            }
        } catch (IOException e) {
            // Each of these handlers only logs and falls through to the null return below.
            Log.e(TAG, "IOException occurred while processing the ticket response: ", e);
        } catch (JsonSyntaxException e) {
            Log.e(TAG, "JsonSyntaxException occurred while parsing the ticket response: ", e);
        } catch (Exception e) {
            Log.e(TAG, "Unexpected error occurred: ", e);
        }

        return null;
    }

    /**
     * Constrói a requisição HTTP para download da logo
     */
    private Request buildLogoRequest(String url) {
        return new Request.Builder()
                .url(url)
                .header("User-Agent", "PelletoApp/5.2.0 (Android " + Build.VERSION.RELEASE + "; API " + Build.VERSION.SDK_INT + ")")
                .header("Accept", "image/webp,image/apng,image/png,image/jpeg,image/*,*/*;q=0.8")
                .header("Cache-Control", "no-cache")
                .header("Connection", "keep-alive")
                .build();
    }

    /**
     * Processa a logo para melhorar a qualidade na impressão térmica
     */
    private Bitmap processLogoForThermalPrinting(Bitmap original) {
        try {
            // Converte para escala de cinza e ajusta contraste para melhor impressão térmica
            int width = original.getWidth();
            int height = original.getHeight();

            // Cria um novo bitmap em escala de cinza
            Bitmap grayscale = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

            // Each output pixel depends only on the same input pixel, so the loop order does not
            // affect the result.
            for (int x = 0; x < width; x++) {
                for (int y = 0; y < height; y++) {
                    int pixel = original.getPixel(x, y);

                    // Extrai os componentes ARGB
                    int alpha = (pixel >> 24) & 0xFF;
                    int red = (pixel >> 16) & 0xFF;
                    int green = (pixel >> 8) & 0xFF;
                    int blue = pixel & 0xFF;

                    // Converte para escala de cinza usando fórmula otimizada para impressão
                    int gray = (int) (0.299 * red + 0.587 * green + 0.114 * blue);

                    // Aplica threshold para melhor contraste (binariza a imagem); pixels transparentes ficam brancos
                    int newPixel = (alpha >= 128 && gray <= 128) ? 0xFF000000 : 0xFFFFFFFF; // Preto ou branco puro

                    grayscale.setPixel(x, y, newPixel);
                }
            }

            // Converte para RGB_565
            Bitmap finalBitmap = grayscale.copy(Bitmap.Config.RGB_565, false);

            // Libera o bitmap temporário
            grayscale.recycle();

            Log.d(TAG, "Logo processada para impressão térmica - Dimensões: " + finalBitmap.getWidth() + "x" + finalBitmap.getHeight());
            return finalBitmap;

        } catch (Exception e) {
            Log.e(TAG, "Erro ao processar logo para impressão térmica: " + e.getMessage(), e);
            // Retorna o bitmap original se o processamento falhar
            return original;
        }
    }

    /**
     * Runs on the main thread. A missing logo only adds a warning toast, and printing is still
     * attempted. fechaDialog runs on every branch where the activity is alive, including when
     * printing throws.
     */
    @Override
    protected void onPostExecute(TicketBolao result) {
        super.onPostExecute(result);
        Log.d(TAG, "onPostExecute: Task completed.");

        if (result != null) {
            Log.d(TAG, "onPostExecute: TicketBolao received.");
            MainActivity activity = activityWeakReference.get();
            if (activity != null && !activity.isFinishing()) {
                // The logo is null whenever no download succeeded, including when printLogo was
                // not 1, so this warning also appears for tickets that do not ask for a logo.
                if ( result.getConfiguracao().getLogo() == null ){
                    activity.mensagemToast("Não foi possível carregar a imagem para impressão! Verificar com o administrador do site.");
                }

                try {
                    // Imprime o bilhete independente da versão Android
                    Log.d(TAG, "Iniciando impressão do palpite para Android " + Build.VERSION.RELEASE);
                    activity.imprimiPalpite(result);
                } catch (Exception e) {
                    Log.e(TAG, "Erro durante impressão: " + e.getMessage(), e);
                    activity.mensagemToast("Erro durante a impressão. Tente novamente.");
                } finally {
                    // Sempre fecha o dialog, mesmo em caso de erro
                    activity.fechaDialog();
                }
            } else {
                Log.w(TAG, "Activity não está disponível para exibir resultado");
            }
        } else {
            Log.d(TAG, "onPostExecute: TicketBolao is null.");
            MainActivity activity = activityWeakReference.get();
            // When the activity is gone or finishing, the failure is only logged and nothing is
            // shown.
            if (activity != null && !activity.isFinishing()) {
                activity.fechaDialog();
                activity.mensagemToast("Não foi possível carregar o bilhete! Verificar com o administrador do site.");
            }
        }
    }
}
