package br.com.pelleto.util;

import android.content.Context;
import android.util.Log;

import br.com.pelleto.model.Ticket;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.io.IOException;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class TicketFetcher {

    private static final String TAG = "TicketFetcher";

    private final OkHttpClient client = new OkHttpClient();

    // Interface de callback para comunicar os resultados
    public interface TicketFetchCallback {
        void onTicketFetched(Ticket ticket);
        void onError(String errorMessage);
    }

    /**
     * Método para buscar o ticket.
     *
     * @param context Contexto da aplicação.
     * @param url A URL completa para buscar o ticket.
     * @param logoUrl URL da logo do site, não utilizada aqui.
     * @param callback Callback para retornar o resultado da busca.
     */
    public void fetchTicket(Context context, String url, String logoUrl, TicketFetchCallback callback) {
        // Executa a requisição em uma thread separada
        new Thread(() -> {
            Request.Builder requestBuilder;


            Log.d(TAG, "fetchTicket: Iniciando requisição do bilhete.");
            requestBuilder = new Request.Builder();
            requestBuilder.url(url);

            Request request = requestBuilder.build();

            Ticket ticket;
            try {
                Response response = client.newCall(request).execute();

                if (!response.isSuccessful()) {
                    Log.e(TAG, "Erro na resposta do servidor: " + response.code());
                    response.close();
                    callback.onError("Erro na resposta do servidor");
                    return;
                }

                Gson gson = new Gson();
                String responseBody = response.body().string();
                Log.d(TAG, "fetchTicket: Resposta do servidor: " + responseBody);
                ticket = gson.fromJson(responseBody, Ticket.class);
                response.close();

            } catch (IOException | JsonParseException e) {
                Log.e(TAG, "Erro ao buscar o ticket: ", e);
                callback.onError("Erro ao buscar o bilhete");
                return;
            }

            // Retorna o ticket
            if (ticket != null) {
                callback.onTicketFetched(ticket);
            } else {
                callback.onError("Bilhete não encontrado.");
            }
        }).start();
    }}
