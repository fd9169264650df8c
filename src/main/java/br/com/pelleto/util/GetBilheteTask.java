/*
 * Fetches a ticket as JSON over HTTP on a background thread, optionally downloads a logo image,
 * and attaches it to the ticket. The logo is first scaled to at most 230 px wide, then reduced to
 * pure black and white in RGB_565. The ticket is then handed to the activity on the UI thread. The
 * activity is held only weakly, and doInBackground and onPostExecute each re-check it and stop if
 * it is gone or finishing. A failed ticket fetch or parse yields null, which becomes a dialog
 * close plus a toast, while a failed logo only leaves the logo unset and printing still runs.
 */
package br.com.pelleto.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;

import br.com.pelleto.activity.MainActivity;
import br.com.pelleto.model.Ticket;

import com.google.gson.Gson;

import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import okhttp3.CipherSuite;
import okhttp3.ConnectionSpec;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.TlsVersion;

/**
 * Takes the ticket URL and the logo URL as parameters, reports no progress, and yields a parsed
 * Ticket or null.
 */
public class GetBilheteTask extends AsyncTask<String, Void, Ticket> {
    /**
     * Because the reference is weak, the activity can be collected while the download runs, so
     * every use goes through get() plus a null and isFinishing check.
     */
    private WeakReference<MainActivity> activityReference;
    /**
     * Applied separately to the connect, read and write phases, so a slow call can take longer
     * than 60 seconds in total.
     */
    private static final int TIMEOUT = 60; // timeout de 60 segundos

    public GetBilheteTask(MainActivity activity) {
        activityReference = new WeakReference<>(activity);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        Log.d("GetBilheteTask", "onPreExecute: Preparando para buscar o bilhete.");
    }

    @Override
    protected Ticket doInBackground(String... urls) {
        Log.d("GetBilheteTask", "doInBackground: Iniciando o background task.");

        // Returning null here also means onPostExecute will find the activity unusable and return
        // without touching the UI.
        MainActivity activity = activityReference.get();
        if (activity == null || activity.isFinishing()) {
            Log.e("GetBilheteTask", "Activity não está acessível.");
            return null;
        }

        // Parameters are positional: urls[0] is the ticket endpoint and urls[1] the logo. The logo
        // slot must exist but may be null or empty, which skips the logo download.
        if (urls.length < 2) {
            Log.e("GetBilheteTask", "Parâmetros insuficientes. Esperado URL do ticket e URL do logo.");
            return null;
        }

        String apiUrl = urls[0];
        String logoUrl = urls[1];

        Log.d("GetBilheteTask", "doInBackground: URL do ticket: " + apiUrl);
        Log.d("GetBilheteTask", "doInBackground: URL do logo: " + logoUrl);

        try {
            OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder()
                    .connectTimeout(TIMEOUT, TimeUnit.SECONDS)
                    .readTimeout(TIMEOUT, TimeUnit.SECONDS)
                    .writeTimeout(TIMEOUT, TimeUnit.SECONDS)
                    .followRedirects(true)
                    .followSslRedirects(true);

            // If building the spec throws, the error is only logged and the client keeps OkHttp's
            // default connection specs.
            try {
                // Criar ConnectionSpec que aceita conexões não-SSL como fallback
                ConnectionSpec spec = new ConnectionSpec.Builder(ConnectionSpec.MODERN_TLS)
                        .tlsVersions(TlsVersion.TLS_1_2)
                        .cipherSuites(
                                CipherSuite.TLS_ECDHE_RSA_WITH_AES_128_GCM_SHA256,
                                CipherSuite.TLS_ECDHE_RSA_WITH_AES_256_CBC_SHA,
                                CipherSuite.TLS_ECDHE_RSA_WITH_AES_128_CBC_SHA)
                        .build();

                // With CLEARTEXT in the list, plain http URLs can connect, while https connections
                // are limited to TLS 1.2 and the three suites above.
                clientBuilder.connectionSpecs(Arrays.asList(spec, ConnectionSpec.CLEARTEXT));

            } catch (Exception e) {
                Log.e("SSL", "Erro na configuração SSL: " + e.getMessage());
            }

            OkHttpClient client = clientBuilder.build();

            // Requisição para o ticket
            Request request = new Request.Builder()
                    .url(apiUrl)
                    .addHeader("Accept", "application/json")
                    .addHeader("Connection", "close")
                    .addHeader("User-Agent", "TicketApp/5.1.7")
                    .build();

            Log.d("GetBilhete", "Fazendo requisição para: " + apiUrl);

            // execute() blocks until the response headers arrive, which is allowed here because
            // doInBackground runs off the UI thread. I/O errors land in the outer catch and return
            // null.
            Response response = client.newCall(request).execute();

            // Each early exit closes the response so its connection is released before returning.
            if (!response.isSuccessful()) {
                Log.e("GetBilhete", "Erro na resposta: " + response.code() + " - " + response.message());
                response.close();
                return null;
            }

            if (response.body() == null) {
                Log.e("GetBilhete", "Response body é null");
                response.close();
                return null;
            }

            // string() reads the whole body into memory. The response is closed right after, since
            // only the text is needed.
            String responseData = response.body().string();
            response.close();

            Log.d("GetBilhete", "Resposta recebida: " + responseData);

            Gson gson = new Gson();
            // An empty body makes fromJson return null, which skips the logo and ends in the
            // not-loaded toast. Malformed JSON throws into the outer catch and also returns null.
            Ticket ticket = gson.fromJson(responseData, Ticket.class);

            // All logo work has its own catch, so any failure here, including a null getBilhete(),
            // leaves the ticket without a logo but still returns it.
            if (ticket != null && logoUrl != null && !logoUrl.isEmpty()) {
                try {
                    Log.d("GetBilhete", "Iniciando download da logo: " + logoUrl);

                    // Configurar requisição para download da logo
                    Request logoRequest = new Request.Builder()
                            .url(logoUrl)
                            .addHeader("User-Agent", "TicketApp/5.1.7")
                            .build();

                    Response logoResponse = client.newCall(logoRequest).execute();
                    Log.d("GetBilhete", "Resposta do servidor logo - código: " + logoResponse.code());

                    if (logoResponse.isSuccessful() && logoResponse.body() != null) {
                        // bytes() loads the whole image into memory. The response is closed on
                        // this branch after reading and on the failure branch below.
                        byte[] imageData = logoResponse.body().bytes();
                        logoResponse.close();

                        Log.d("GetBilhete", "Tamanho dos bytes da logo: " + imageData.length);

                        if (imageData.length > 0) {
                            BitmapFactory.Options options = new BitmapFactory.Options();
                            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                            // A sample size of 1 decodes at full resolution, so any shrinking is
                            // left to the scaling step below.
                            options.inSampleSize = 1;

                            Bitmap bitmap = BitmapFactory.decodeByteArray(imageData, 0, imageData.length, options);

                            if (bitmap != null) {
                                Log.d("GetBilhete", "Logo decodificada com sucesso. Dimensões: " +
                                        bitmap.getWidth() + "x" + bitmap.getHeight() +
                                        " Bytes usados: " + bitmap.getByteCount());

                                // Redimensionar apenas se necessário
                                int maxWidth = 230;

                                // Only wider images are scaled; narrower ones are never enlarged.
                                // Example: 460x200 gives an aspect ratio of 2.3, so the new height
                                // is round(230 / 2.3) = 100 and the result is 230x100.
                                if (bitmap.getWidth() > maxWidth) {
                                    float aspectRatio = (float) bitmap.getWidth() / bitmap.getHeight();
                                    int newWidth = maxWidth;
                                    int newHeight = Math.round(newWidth / aspectRatio);

                                    Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, newWidth, newHeight, true);

                                    Log.d("GetBilhete", "Logo redimensionada. Novas dimensões: " +
                                            scaledBitmap.getWidth() + "x" + scaledBitmap.getHeight());

                                    // Liberar memória se necessário
                                    if (bitmap != scaledBitmap) {
                                        // createScaledBitmap can return the same instance, so the
                                        // source is recycled only when a distinct bitmap was made.
                                        // Otherwise the bitmap still in use would be recycled.
                                        bitmap.recycle();
                                    }
                                    bitmap = scaledBitmap;
                                }

                                // Processar logo para impressão térmica
                                Bitmap logoProcessed = processLogoForThermalPrinting(bitmap);

                                // Atribuir logo ao ticket
                                ticket.getBilhete().setLogo(logoProcessed);
                                Log.d("GetBilhete", "Logo processada e salva no bilhete com sucesso");

                                // Liberar memória do bitmap original se necessário
                                if (logoProcessed != bitmap) {
                                    // processLogoForThermalPrinting returns its input only when it
                                    // fails. So when the returned bitmap differs, the scaled
                                    // bitmap is no longer needed and is recycled.
                                    bitmap.recycle();
                                }

                                // Verificar se logo foi realmente salva
                                if (ticket.getBilhete().getLogo() != null) {
                                    Log.d("GetBilhete", "Confirmação: Logo está presente no bilhete");
                                } else {
                                    Log.e("GetBilhete", "ERRO: Logo não foi salva no bilhete");
                                }
                            } else {
                                Log.e("GetBilhete", "ERRO: Falha ao decodificar a imagem da logo");
                            }
                        } else {
                            Log.e("GetBilhete", "ERRO: Logo baixada está vazia");
                        }
                    } else {
                        Log.e("GetBilhete", "ERRO: Falha ao baixar logo. Código: " + logoResponse.code() +
                                " Mensagem: " + logoResponse.message());
                        logoResponse.close();
                    }
                } catch (Exception e) {
                    Log.e("GetBilhete", "ERRO ao processar logo: " + e.getMessage(), e);
                }
            } else {
                Log.d("GetBilhete", "Skip download logo - ticket null: " +
                        (ticket == null) + " logoUrl null/empty: " +
                        (logoUrl == null || logoUrl.isEmpty()));
            }

            // The ticket is returned even when the logo step failed; onPostExecute warns about the
            // missing logo separately.
            return ticket;
        } catch (Exception e) {
            Log.e("GetBilhete", "Erro ao buscar bilhete: " + e.getMessage(), e);
            return null;
        }
    }

    @Override
    protected void onPostExecute(Ticket ticket) {
        super.onPostExecute(ticket);
        Log.d("GetBilheteTask", "onPostExecute: Tarefa concluída.");

        // Checked again on the UI thread because the activity may have closed during the download.
        MainActivity activity = activityReference.get();
        if (activity == null || activity.isFinishing()) {
            Log.w("GetBilheteTask", "Activity não está disponível para exibir resultado");
            return;
        }

        // A ticket that parsed but has no bilhete is handled the same way as a failed fetch.
        if (ticket != null && ticket.getBilhete() != null) {
            if (ticket.getBilhete().getLogo() == null) {
                // A missing logo only produces a warning toast; printing continues below without
                // it.
                activity.mensagemToast("Não foi possível carregar a imagem para impressão! Verificar com o administrador do site");
                Log.d("GetBilheteTask", "onPostExecute: Logo não carregado.");
            } else {
                Log.d("GetBilheteTask", "onPostExecute: Logo carregado com sucesso.");
            }

            try {
                Log.d("GetBilheteTask", "onPostExecute: Executando impressão para Android " + Build.VERSION.RELEASE);
                // Print errors are caught so the dialog is still closed afterwards.
                activity.imprimiBilhete(ticket);
            } catch (Exception e) {
                Log.e("GetBilheteTask", "Erro durante impressão: " + e.getMessage(), e);
                activity.mensagemToast("Erro durante a impressão. Tente novamente.");
            }

            activity.fechaDialog();
        } else {
            Log.d("GetBilheteTask", "onPostExecute: Bilhete é nulo ou inválido.");
            // On failure the dialog is closed before the toast is shown.
            activity.fechaDialog();
            activity.mensagemToast("Não foi possível carregar o bilhete! Verificar com o administrador do site");
        }
    }

    /**
     * Processa a logo especificamente para impressão térmica
     */
    private Bitmap processLogoForThermalPrinting(Bitmap original) {
        try {
            // Reads and writes pixels one at a time with getPixel/setPixel. For a 230x100 logo
            // that is 23,000 of each call.
            int width = original.getWidth();
            int height = original.getHeight();

            // Bitmap ARGB_8888 intermediário para a conversão em preto e branco
            Bitmap processed = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

            for (int x = 0; x < width; x++) {
                for (int y = 0; y < height; y++) {
                    int pixel = original.getPixel(x, y);

                    // Converter para preto e branco puro
                    int alpha = (pixel >> 24) & 0xFF;
                    // Channels are unpacked from the packed ARGB int. Masking with 0xFF strips the
                    // sign bits that the arithmetic shift copies in when alpha is above 127.
                    int red = (pixel >> 16) & 0xFF;
                    int green = (pixel >> 8) & 0xFF;
                    int blue = pixel & 0xFF;

                    // Calcular luminância
                    int luminance = (int)(0.299 * red + 0.587 * green + 0.114 * blue);

                    // Converter para preto ou branco puro
                    int newPixel;
                    // Mostly transparent pixels become white, as does anything brighter than 128
                    // under the weighted luminance. Example: pure red (255,0,0) gives (int) 76.2 =
                    // 76 and turns black, while yellow (255,255,0) gives 225 and turns white.
                    if (alpha < 128 || luminance > 128) {
                        newPixel = 0xFFFFFFFF; // Branco
                    } else {
                        newPixel = 0xFF000000; // Preto
                    }

                    // Every output pixel is fully opaque, either white or black.
                    processed.setPixel(x, y, newPixel);
                }
            }

            // Converter para RGB_565 para melhor compatibilidade com impressoras térmicas
            Bitmap rgb565 = processed.copy(Bitmap.Config.RGB_565, false);
            // The RGB_565 copy is a separate bitmap, so the intermediate ARGB one can be recycled
            // right away.
            processed.recycle();

            Log.d("GetBilhete", "Logo processada para impressão térmica - Dimensões: " +
                    rgb565.getWidth() + "x" + rgb565.getHeight());

            return rgb565;

        } catch (Exception e) {
            Log.e("GetBilhete", "Erro ao processar logo para impressão térmica: " + e.getMessage(), e);
            // Returning the input on failure is what makes the caller skip recycling it, since the
            // returned bitmap equals the one passed in.
            return original; // Retornar original se processamento falhar
        }
    }
}
