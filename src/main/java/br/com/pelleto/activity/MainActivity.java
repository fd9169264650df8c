/*
 * Hosts a betting site in a WebView and prints tickets, league odds and pool (bolão) bets on a
 * Bluetooth receipt printer, and also shares tickets as PDF, image or text. Page JavaScript calls
 * the methods exposed as "android", which store the ticket number, URLs and printType in fields
 * and then start printer selection. Selection goes through permission checks, the Bluetooth-enable
 * prompt and a device-list activity. When the handler reports the connection, getResourceAndPrint
 * starts a background fetch task for printType, and the print methods turn the fetched model into
 * printer writes. Steps hand state to each other through shared fields, so the order of calls
 * matters.
 */
package br.com.pelleto.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.webkit.CookieManager;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import br.com.pelleto.R;
import br.com.pelleto.model.Aposta;
import br.com.pelleto.model.BetNumber;
import br.com.pelleto.model.League;
import br.com.pelleto.model.Match;
import br.com.pelleto.model.Quotation;
import br.com.pelleto.model.Ticket;
import br.com.pelleto.model.bolao.Partida;
import br.com.pelleto.model.bolao.TicketBolao;
import br.com.pelleto.util.DeviceListActivity;
import br.com.pelleto.util.DownloadImageTask;
import br.com.pelleto.util.DownloadPdfTask;
import br.com.pelleto.util.GetBilheteTask;
import br.com.pelleto.util.GetBolaoTask;
import br.com.pelleto.util.GetLeaguesTask;
import br.com.pelleto.util.PrintCommand;
import br.com.pelleto.util.TicketFetcher;
import br.com.pelleto.util.Utils;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.security.ProviderInstaller;
import com.zj.btsdk.BluetoothService;

import java.io.File;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import javax.net.ssl.SSLContext;

public class MainActivity extends AppCompatActivity {

    /**
     * Charset name passed to getBytes for printer text in imprimiBilhete and
     * sendMessageWithEncoding; where that encoding throws, imprimiBilhete falls back to
     * BluetoothService.sendMessage for the same text.
     */
    public static final String CP860 = "";

    /**
     * Name of the private SharedPreferences file; onCreate and onStart read the site address from
     * its "urlSite" key, and an empty value makes init send the user to ConfigActivity.
     */
    public static final String PREFS_NAME = "Preferences";

    /**
     * REQUEST_CONNECT_DEVICE tags the DeviceListActivity launch and REQUEST_ENABLE_BT the
     * Bluetooth-enable result; both are handled in the same switch of onActivityResult.
     */
    private static final int REQUEST_CONNECT_DEVICE = 1;
    private static final int REQUEST_ENABLE_BT = 2;

    /**
     * Codes routed by onRequestPermissionsResult: the Bluetooth set resumes initBluetooth, the
     * location code resumes getResourceAndPrint, and the two storage codes reopen the matching
     * share dialog.
     */
    private static final int PERMISSION_REQUEST_CODE = 100;
    private static final int REQUEST_CODE_WRITE_EXTERNAL_STORAGE = 101;
    private static final int REQUEST_CODE_LOCATION_PERMISSION = 102;
    private static final int REQUEST_CODE_SHARE_BOLAO_PERMISSION = 103;

    /**
     * Printer connection bound to mHandler; dialogImpressora replaces it with a new instance
     * before every device pick, and each finished print stops the instance it used three seconds
     * later.
     */
    BluetoothService bluetoothService = null;
    /**
     * Device chosen in DeviceListActivity and resolved by MAC in onActivityResult; the handler
     * reads its name on connect and disconnect, and connectToDevice reconnects to it when it is
     * already set.
     */
    BluetoothDevice bluetoothDevice = null;
    WebView webView;
    ProgressDialog progressDialog;
    SharedPreferences sharedPreferences;

    /**
     * Site base address from preferences; the bridge and share methods append paths to it exactly
     * as stored, while init loads a normalized copy.
     */
    private String urlSite = "";
    private String urlDownloadToShare = "";
    private String numeroBilhete;
    /**
     * Job kind, "ticket", "leagues" or "bolao", set by the matching bridge method and lower-cased
     * by getResourceAndPrint to pick the fetch task; any other value makes that method throw and
     * show an error toast.
     */
    private String printType = "";
    private String leagueId = "";
    private String userId = "";
    /**
     * Name of the connected device, captured by the handler; the print methods test its prefix to
     * choose the double-size command, to skip the logo and to feed extra blank lines.
     */
    String printerName;
    /**
     * True only between the handler's connected message and either a disconnect message or a new
     * dialogImpressora call; verificaImpressora refuses to print while false, and each delayed
     * stop reads it when it wakes.
     */
    boolean impressoraConectada;
    /**
     * Ticket or pool URL and logo URL of the current job, passed as the two parameters of
     * GetBilheteTask or GetBolaoTask.
     */
    private String urlTicket = "";
    private String urlLogo = "";
    /**
     * Fetched in dialogImpressora when still null; initBluetooth and connectToDevice treat null as
     * no Bluetooth support.
     */
    private BluetoothAdapter bluetoothAdapter;
    /**
     * Registered in onCreate; its callback forwards every result to onActivityResult under
     * REQUEST_ENABLE_BT, so both enable paths end in one handler.
     */
    private ActivityResultLauncher<Intent> enableBluetoothLauncher;


    /**
     * Receives BluetoothService status messages on the thread that built the activity, the main
     * thread. Only the connected state sets impressoraConectada, records printerName and calls
     * getResourceAndPrint, so a print job always starts from a completed connection report.
     */
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1: // mudança de estado da conexão
                    switch (msg.arg1) {
                        case 2: // conectando
                            Log.d("PrintDEMO", "Conectando.....");
                            break;
                        case 3: // conectado
                            // Without Bluetooth permission the whole success branch is skipped,
                            // including the flag, so no print starts even though the link reported
                            // connected.
                            if (checkBluetoothPermission()) {
                                Toast.makeText(getApplicationContext(), "Conectado a " + bluetoothDevice.getName(), Toast.LENGTH_SHORT).show();
                                Log.d("BluetoothService", "Conexão bem-sucedida, chamando getResourceAndPrint()");
                                impressoraConectada = true;
                                printerName = bluetoothDevice.getName();
                                // Besides the location-permission result, this is the only place
                                // in this class that starts getResourceAndPrint.
                                getResourceAndPrint();
                            } else {
                                Log.e("BluetoothService", "Permissão Bluetooth não concedida");
                            }
                            break;
                        case 0: // sem conexão
                            Log.d("PrintDemo", "Não Conectado!");
                            break;
                    }
                    break;
                case 5: // impressora desconectada
                    // The flag is cleared only inside this permission check; without permission
                    // impressoraConectada keeps its value and the toast is not shown.
                    if (checkBluetoothPermission()) {
                        Toast.makeText(getApplicationContext(), bluetoothDevice.getName() + " Desconectada!", Toast.LENGTH_SHORT).show();
                        impressoraConectada = false;
                    }
                    break;
                case 6: // falha ao conectar
                    // Closes the non-cancelable dialog opened when connect was requested, so the
                    // user is not left behind it after a failed attempt.
                    Toast.makeText(getApplicationContext(), "Não foi possível conectar com a impressora!", Toast.LENGTH_SHORT).show();
                    fechaDialog();
                    break;
                default:
                    break;
            }
        }
    };

    // Em versões antigas do Android, redefine o contexto SSL padrão
    static {
        // Runs once when the class is loaded, before onCreate; at API 22 and above nothing
        // happens, and any exception is only printed, in which case setDefault is never reached
        // and the platform default stays.
        try {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP_MR1) {
                SSLContext sslContext = SSLContext.getInstance("");
                sslContext.init(null, null, null);
                SSLContext.setDefault(sslContext);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets up, in order, the TLS provider, the enable-Bluetooth launcher, the toolbar and urlSite,
     * and then calls init only when a network is available; registerForActivityResult has to run
     * here because the launcher must be registered before the activity is started.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Atualiza o provedor de segurança (TLS) via Google Play Services
        try {
            // installIfNeeded can block while Google Play services updates the security provider,
            // so it runs before any page or task opens a connection; on failure the activity
            // continues and only warns the user.
            ProviderInstaller.installIfNeeded(this);
            Log.d("TLS", "ProviderInstaller executado com sucesso.");
        } catch (GooglePlayServicesRepairableException | GooglePlayServicesNotAvailableException e) {
            Log.e("TLS", "Erro ao instalar ProviderInstaller", e);
            Toast.makeText(this, "Google Play Services desatualizado ou indisponível. Não será possível acessar sites seguros.", Toast.LENGTH_LONG).show();
        }

        // Ativação do Bluetooth
        enableBluetoothLauncher = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                result -> {
                    // A cancelled prompt is still forwarded below, so onActivityResult shows its
                    // own refusal message for any result other than RESULT_OK.
                    if (result.getResultCode() != RESULT_OK) {
                        Log.d("BluetoothDebug", "Ativação do Bluetooth foi cancelada pelo usuário");
                    }
                    // onActivityResult is called directly with REQUEST_ENABLE_BT so the enable
                    // result shares the switch used for the device-list result.
                    onActivityResult(REQUEST_ENABLE_BT, result.getResultCode(), result.getData());
                }
        );
        //Inicia o MENU
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // init uses this value to build the first page address; onStart reads it again after
        // returning from ConfigActivity.
        sharedPreferences = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        urlSite = sharedPreferences.getString("urlSite", "");


        // This non-cancelable dialog stays until onPageFinished or the no-connection branch closes
        // it; abreDialog must run before any fechaDialog call, because fechaDialog reads the field
        // without a null check.
        abreDialog("Aguarde", "Carregando...", false);

        // Without network init never runs, so the WebView, its JavaScript bridge and the first
        // BluetoothService are not set up for this activity instance.
        if (verificaConexao()) {
            init();
        } else {
            fechaDialog();
            mensagemToast("Verifique sua conexão com a internet e tente novamente!");
        }
    }

    /**
     * Collects only the runtime permissions missing at this API level and asks for them in one
     * request under PERMISSION_REQUEST_CODE; the answer returns through
     * onRequestPermissionsResult, which calls initBluetooth only when every result is granted.
     * When nothing is missing it calls initBluetooth at once, so both paths reach the same step.
     * Example: on Android 12 with only BLUETOOTH_CONNECT granted, the request holds just
     * BLUETOOTH_SCAN.
     */
    private void checkAndRequestPermissionsForAllVersions() {
        List<String> permissionsNeeded = new ArrayList<>();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) { // Android 12+
            // --- API 31+ (Android 12+): Ambas as permissões são OBRIGATÓRIAS ---
            if (checkSelfPermission(Manifest.permission.BLUETOOTH_SCAN) != PackageManager.PERMISSION_GRANTED) {
                permissionsNeeded.add(Manifest.permission.BLUETOOTH_SCAN);
            }
            if (checkSelfPermission(Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
                permissionsNeeded.add(Manifest.permission.BLUETOOTH_CONNECT);
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) { // Android 6 até 11
            // --- API 23 a 30 (Android 6 a 11): localização e permissões de Bluetooth ---
            if (checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                permissionsNeeded.add(Manifest.permission.ACCESS_FINE_LOCATION);
            }
            if (checkSelfPermission(Manifest.permission.BLUETOOTH) != PackageManager.PERMISSION_GRANTED) {
                permissionsNeeded.add(Manifest.permission.BLUETOOTH);
            }
            if (checkSelfPermission(Manifest.permission.BLUETOOTH_ADMIN) != PackageManager.PERMISSION_GRANTED) {
                permissionsNeeded.add(Manifest.permission.BLUETOOTH_ADMIN);
            }
        } else {
            // --- API 22 ou inferior: Nenhuma permissão especial necessária em tempo de execução ---
            // As permissões BLUETOOTH e BLUETOOTH_ADMIN são concedidas automaticamente na instalação.
            initBluetooth();
            return;
        }

        if (!permissionsNeeded.isEmpty()) {
            // Solicita as permissões faltantes
            ActivityCompat.requestPermissions(
                    this,
                    permissionsNeeded.toArray(new String[0]),
                    PERMISSION_REQUEST_CODE
            );
        } else {
            // Todas as permissões já foram concedidas
            initBluetooth();
        }
    }

    /**
     * Last gate before connecting: with Bluetooth off it launches the enable prompt, whose result
     * re-enters through onActivityResult and then calls connectToDevice; with it on,
     * connectToDevice runs now. In the print flow, dialogImpressora assigns bluetoothAdapter
     * before reaching this method.
     */
    private void initBluetooth() {
        // Verificar se o dispositivo suporta Bluetooth
        if (bluetoothAdapter == null) {
            Toast.makeText(this, "Este dispositivo não suporta Bluetooth", Toast.LENGTH_SHORT).show();
            return;
        }

        // Verificar se o Bluetooth está ativado
        if (!bluetoothAdapter.isEnabled()) {
            Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            enableBluetoothLauncher.launch(enableBtIntent);
        } else {
            // Se o Bluetooth já estiver ativado, prosseguir com o fluxo
            connectToDevice();
        }
    }

    /**
     * Variant with a fixed list per level: on 12 and above it also asks for BLUETOOTH and
     * ACCESS_FINE_LOCATION, and below 6 it returns without calling initBluetooth. It shares
     * PERMISSION_REQUEST_CODE, so a grant lands in the same branch of onRequestPermissionsResult
     * as the method above.
     */
    private void checkAndRequestPermissions() {
        String[] permissions;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) { // Android 12+
            permissions = new String[]{
                    Manifest.permission.BLUETOOTH,
                    Manifest.permission.BLUETOOTH_SCAN,
                    Manifest.permission.BLUETOOTH_CONNECT,
                    Manifest.permission.ACCESS_FINE_LOCATION
            };
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) { // Android 6 até Android 11
            permissions = new String[]{
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.BLUETOOTH
            };
        } else {
            return; // Se for menor que Android 6, não precisa de permissão
        }

        List<String> permissionsNeeded = new ArrayList<>();
        for (String permission : permissions) {
            if (ActivityCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                permissionsNeeded.add(permission);
            }
        }

        if (!permissionsNeeded.isEmpty()) {
            ActivityCompat.requestPermissions(
                    this,
                    permissionsNeeded.toArray(new String[0]),
                    PERMISSION_REQUEST_CODE
            );
        } else {
            // Todas as permissões concedidas, prosseguir
            initBluetooth();
        }
    }

    /**
     * Reuses an already chosen device when there is one, otherwise opens the device list, whose
     * pick arrives in onActivityResult. A BluetoothService is created here only when none exists.
     * Any exception is caught, shown in a toast, and the progress dialog is closed.
     */
    private void connectToDevice() {
        try {
            // Verificar se o Bluetooth está disponível
            if (bluetoothAdapter == null) {
                Toast.makeText(this, "Bluetooth não disponível", Toast.LENGTH_SHORT).show();
                return;
            }

            if (!bluetoothAdapter.isEnabled()) {
                Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                enableBluetoothLauncher.launch(enableBtIntent);
                return;
            }

            // Inicializar o BluetoothService se necessário
            if (bluetoothService == null) {
                bluetoothService = new BluetoothService(MainActivity.this, mHandler);
            }

            // A known device is reconnected from scratch: the old link is stopped, the thread
            // waits one second, and connect is issued; the "Conectando" dialog then waits for a
            // handler message.
            if (bluetoothDevice != null) {
                // Parar qualquer conexão existente
                bluetoothService.stop();

                // Pequeno delay para garantir que a conexão anterior foi fechada
                try {
                    // The pause blocks whichever thread called this method for the full second.
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    Log.e("Bluetooth", "Erro no delay: " + e.getMessage());
                }

                // Verificar permissões
                if (ActivityCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
                    return;
                }

                Log.d("Bluetooth", "Tentando conectar ao dispositivo: " + bluetoothDevice.getName());
                bluetoothService.connect(bluetoothDevice);
                abreDialog("Aguarde", "Conectando à impressora...", false);
            } else {
                // Se não houver dispositivo conectado, abrir a lista de dispositivos disponíveis
                Intent serverIntent = new Intent(MainActivity.this, DeviceListActivity.class);
                startActivityForResult(serverIntent, REQUEST_CONNECT_DEVICE);
            }
        } catch (Exception e) {
            Log.e("Bluetooth", "Erro ao conectar: " + e.getMessage());
            Toast.makeText(this, "Erro ao conectar à impressora: " + e.getMessage(), Toast.LENGTH_SHORT).show();
            fechaDialog();
        }
    }

    /**
     * Re-reads urlSite so an address saved in ConfigActivity is used by later bridge calls and
     * shares; the page already in the WebView is not reloaded here.
     */
    @Override
    protected void onStart() {
        super.onStart();
        urlSite = sharedPreferences.getString("urlSite", "");
    }

    /**
     * Stops the connection so the Bluetooth link does not outlive the activity; the field is
     * cleared whether or not a service existed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (bluetoothService != null) {
            bluetoothService.stop();
        }
        bluetoothService = null;
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    /**
     * Only the config item is handled; it starts ConfigActivity and, like every other item, still
     * passes through super.
     */
    @SuppressLint("NonConstantResourceId")
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        int id = item.getItemId();

        if (id == R.id.config) {
            startActivity(new Intent(MainActivity.this, ConfigActivity.class));
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Builds the screen's working parts in order: a fresh BluetoothService bound to mHandler,
     * WebView settings, cookie policy, both clients, the JavaScript bridge named "android", and
     * finally the page load. The bridge is added before loadUrl because an interface added with
     * addJavascriptInterface becomes visible to pages from the next load onward.
     */
    @SuppressLint("SetJavaScriptEnabled")
    protected void init() {

        // Replaces any service left from before; dialogImpressora replaces this one again before
        // each device pick.
        bluetoothService = new BluetoothService(this, mHandler);

        webView = findViewById(R.id.webView);

        // Configurar WebSettings
        WebSettings webSettings = webView.getSettings();
        // A fixed mobile Chrome user agent is sent instead of the WebView default, so the site
        // sees the same agent string on every device.
        webSettings.setUserAgentString("Mozilla/5.0 (Linux; Android 5.1.1; Nexus 5 Build/LMY48B) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/119.0.0.0 Mobile Safari/537.36");
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setDefaultTextEncodingName("utf-8");
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDisplayZoomControls(false);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSettings.setDatabaseEnabled(true);

        // Adicionar configurações de cookies
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        // Third-party cookies are set per WebView, so this call is tied to this webView instance.
        cookieManager.setAcceptThirdPartyCookies(webView, true);

        // Configurar para permitir conteúdo misto (HTTP e HTTPS)
        webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);

        // Em versões antigas, salvar dados de formulário e senhas
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1) {
            // Form-data and password saving are only set up to API 22; newer levels skip these
            // deprecated calls.
            webSettings.setSaveFormData(true);
            webSettings.setSavePassword(true);
        }

        // Configurar WebChromeClient
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                // Logs the alert text and then leaves the display of the alert to the default
                // handling.
                Log.d("WebView", "JS Alert: " + message);
                return super.onJsAlert(view, url, message, result);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // Null or empty titles are ignored, so the toolbar keeps its previous title until
                // onPageFinished applies its fallback.
                if (title != null && !title.isEmpty()) {
                    getSupportActionBar().setTitle(title);
                }
            }
        });

        // Configurar WebViewClient
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                Log.d("WebView", "Carregando página: " + url);
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                if (!request.isForMainFrame()) {
                    return; // erro de um recurso da página (imagem, script), não da página
                }
                // WebResourceError.getDescription is only available from API 23, hence the generic
                // message on older levels.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    Log.e("WebView", "Erro: " + error.getDescription());
                    mensagemToast("Erro: " + error.getDescription());
                } else {
                    Log.e("WebView", "Erro ao carregar página");
                    mensagemToast("Erro ao carregar a página. Verifique a conexão e a URL.");
                }
                // Mostrar a Activity de configuração em caso de erro
                Intent configIntent = new Intent(MainActivity.this, ConfigActivity.class);
                // Every main-frame error opens ConfigActivity so the user can correct the site
                // address.
                startActivity(configIntent);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                Log.d("WebView", "Página carregada: " + url);
                // Atualizar o título da página quando o carregamento terminar
                String pageTitle = view.getTitle();
                if (pageTitle != null && !pageTitle.isEmpty()) {
                    getSupportActionBar().setTitle(pageTitle);
                } else {
                    // "Banca" is the fallback title when the page has none.
                    getSupportActionBar().setTitle("Banca");
                }
                // Closes the loading dialog opened in onCreate; later page loads call this again,
                // which does nothing while no dialog is showing.
                fechaDialog();
            }

            // A blank address returns false so the WebView handles it itself; any other address is
            // loaded in this same WebView and true is returned, so link navigation stays inside
            // the app. An address without an http or https scheme gets the https prefix first,
            // e.g. "host/pagina" is loaded as the https form of "host/pagina".
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Log.d("WebView", "Redirecionamento: " + url);
                if (url == null || url.trim().isEmpty()) {
                    return false;
                }
                url = url.trim();
                if (!url.startsWith("http://") && !url.startsWith("https://")) {
                    url = "https://" + url;
                }
                view.loadUrl(url);
                return true;
            }

            // On any certificate error the load is cancelled rather than continued, and the
            // address is handed through ACTION_VIEW to whatever app the system picks for it.
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, android.net.http.SslError error) {
                // The URL is read before cancelling; when it is null or empty only the toast is
                // shown.
                String currentUrl = view.getUrl();

                handler.cancel();
                Log.e("WebViewSSLError", "Erro de SSL e carregamento cancelado: " + error.toString());

                Toast.makeText(view.getContext(), "Não foi possível carregar a página devido a um problema de segurança.", Toast.LENGTH_LONG).show();

                // Agora tentar abrir a URL no navegador
                if (currentUrl != null && !currentUrl.isEmpty()) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(currentUrl));
                    view.getContext().startActivity(intent);
                }
            }


        });

        // Adicionar interface JavaScript
        webView.addJavascriptInterface(this, "android");

        // Carregar a URL
        if (urlSite != null && !urlSite.isEmpty()) {
            // Remover barras finais múltiplas
            String cleanUrl = urlSite.trim();
            // Normalizes the stored address: trims it, strips every trailing slash, adds the https
            // prefix when no http or https scheme is present, and appends /login unless it already
            // ends with it. Example: "  host//  " trims to "host//", loses both slashes, gains the
            // https prefix and ends with "/login".
            while (cleanUrl.endsWith("/")) {
                cleanUrl = cleanUrl.substring(0, cleanUrl.length() - 1);
            }
            
            // Garantir que a URL tenha o protocolo HTTPS
            if (!cleanUrl.startsWith("http://") && !cleanUrl.startsWith("https://")) {
                cleanUrl = "https://" + cleanUrl;
            }
            
            // Adicionar o /login
            if (!cleanUrl.endsWith("/login")) {
                cleanUrl = cleanUrl + "/login";
            }
            
            Log.d("WebView", "Carregando URL: " + cleanUrl);
            webView.loadUrl(cleanUrl);
        } else {
            Log.e("WebView", "URL inválida");
            mensagemToast("URL inválida. Configure a URL da banca.");
            // With no stored address the user is sent straight to ConfigActivity to set one.
            startActivity(new Intent(MainActivity.this, ConfigActivity.class));
        }
    }

    /**
     * Bridge entry for a sports ticket: stores the number, sets printType and builds the ticket
     * and logo URLs from urlSite, then starts printer selection. The fields are set first because
     * the print itself happens later, after the connected message, and reads them at that point.
     */
    @SuppressWarnings("unused")
    @JavascriptInterface
    public void getTicket(String numero) {
        numeroBilhete = numero;
        printType = "ticket";
        urlTicket = urlSite.concat("").concat(numeroBilhete);
        urlLogo = urlSite.concat("/storage/logo.png");
        if (verificaConexao()) {
            dialogImpressora();
        } else {
            Toast.makeText(MainActivity.this, "Verifique a conexão com a INTERNET", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Bridge entry for a league sheet: stores league and user ids for GetLeaguesTask, which
     * receives urlSite itself rather than a prebuilt URL.
     */
    @SuppressWarnings("unused")
    @JavascriptInterface
    public void getLeague(String id, String user) {
        leagueId = id;
        userId = user;
        printType = "leagues";
        if (verificaConexao()) {
            dialogImpressora();
        } else {
            Toast.makeText(this, "Verifique a conexão com a INTERNET", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Same flow as getTicket, but the URL points at the pool-ticket API path, and printType
     * "bolao" later selects GetBolaoTask.
     */
    @SuppressWarnings("unused")
    @JavascriptInterface
    public void imprimirBilheteBolao(String numero) {
        numeroBilhete = numero;
        printType = "bolao"; // Configurar tipo de impressão como bolão
        urlTicket = urlSite.concat("/api/bolao/bilhete/").concat(numeroBilhete);
        urlLogo = urlSite.concat("/storage/logo.png");
        if (verificaConexao()) {
            dialogImpressora();
        } else {
            Toast.makeText(MainActivity.this, "Verifique a conexão com a INTERNET", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * A permissão para compartilhar imagens e PDFs: READ_MEDIA_IMAGES a partir do Android 13,
     * WRITE_EXTERNAL_STORAGE antes dele.
     */
    private String sharePermission() {
        // shareOnWhats and shareBolaoImage check and request this same permission, so both prompts
        // and both grant branches depend on this one value.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ? Manifest.permission.READ_MEDIA_IMAGES : Manifest.permission.WRITE_EXTERNAL_STORAGE;
    }

    /**
     * Bridge entry for sharing a ticket. The number is stored first because a permission request
     * returns through onRequestPermissionsResult, which calls this method again with
     * numeroBilhete. Once permission is held, a dialog offers three options in the order of
     * R.array.opcoes_compartilhar: PDF download, image download and share, or a text link built
     * from fetched ticket data.
     */
    @SuppressWarnings("unused")
    @JavascriptInterface
    public void shareOnWhats(String input) {
        numeroBilhete = input;
        int permissionCheck = ContextCompat.checkSelfPermission(this, sharePermission());

        if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,
                    new String[]{sharePermission()},
                    REQUEST_CODE_WRITE_EXTERNAL_STORAGE);
        } else {
            AlertDialog.Builder shareDialog = new AlertDialog.Builder(this);
            shareDialog.setTitle("Compartilhar");
            shareDialog.setItems(R.array.opcoes_compartilhar, (dialog, which) -> {
                switch (which) {
                    case 0:
                        Log.d("share", "PDF");
                        // Only DownloadPdfTask is created here; no callback is given, so this
                        // method does nothing further with the PDF.
                        urlDownloadToShare = urlSite.concat("/pdf/").concat(input);
                        new DownloadPdfTask(this, urlDownloadToShare);
                        break;
                    case 1:
                        Log.d("Image", "Image");
                        urlDownloadToShare = urlSite.concat("/imagem/").concat(input);

                        new DownloadImageTask(this, urlDownloadToShare, () -> {
                            // The callback looks for the image in the app's external Pictures
                            // directory as bilhete_<number>.png, so shareImage finds it only if
                            // the download wrote that exact name.
                            File imageFile = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), "bilhete_" + input + ".png");
                            shareImage(imageFile, input);
                        });
                        break;
                    case 2:
                        // Compartilhar texto
                        try {
                            // The text option fetches the ticket first because the message needs
                            // the app name and optional cdaLink from the server.
                            String ticketUrl = urlSite.concat("").concat(input);
                            urlLogo = urlSite.concat("/storage/logo.png");
                            TicketFetcher ticketFetcher = new TicketFetcher();
                            ticketFetcher.fetchTicket(this, ticketUrl, urlLogo, new TicketFetcher.TicketFetchCallback() {
                                @Override
                                public void onTicketFetched(Ticket ticket) {
                                    // runOnUiThread puts the toast and the chooser on the main
                                    // thread, whichever thread delivers the callback.
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            try {
                                                // A null ticket or a ticket without bilhete ends
                                                // with a toast instead of an exception.
                                                if (ticket == null || ticket.getBilhete() == null) {
                                                    Toast.makeText(MainActivity.this, "Não foi possível carregar os dados do bilhete", Toast.LENGTH_SHORT).show();
                                                    return;
                                                }

                                                // A missing app name becomes an empty string instead
                                                // of failing the upper-casing.
                                                String appName = ticket.getBilhete().getAppName() != null ?
                                                        ticket.getBilhete().getAppName().toUpperCase() : "";
                                                String cdaLink = ticket.getBilhete().getCdaLink();

                                                StringBuilder message = new StringBuilder();
                                                // Message order: upper-cased app name, then the
                                                // site's /web/bets/printing/<number> address, then
                                                // the "Casa das Apostas" block only when cdaLink is
                                                // non-empty.
                                                message.append(appName)
                                                        .append("")
                                                        .append(urlSite).append("/web/bets/printing/").append(input);
                                                if (cdaLink != null && !cdaLink.isEmpty()) {
                                                    message.append("\n\nCasa das Apostas:\n")
                                                            .append(cdaLink);
                                                }

                                                Intent sendIntent = new Intent();
                                                sendIntent.setAction(Intent.ACTION_SEND);
                                                sendIntent.putExtra(Intent.EXTRA_TEXT, message.toString());
                                                sendIntent.setType("text/plain");

                                                Intent shareIntent = Intent.createChooser(sendIntent, "Compartilhar bilhete");
                                                startActivity(shareIntent);
                                            } catch (Exception e) {
                                                Log.e("MainActivity", "Erro ao processar bilhete: ", e);
                                                Toast.makeText(MainActivity.this, "Erro ao processar o bilhete", Toast.LENGTH_SHORT).show();
                                            }
                                        }
                                    });
                                }

                                @Override
                                public void onError(String errorMessage) {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            Log.e("MainActivity", "Erro ao buscar o bilhete: " + errorMessage);
                                            Toast.makeText(MainActivity.this, "Erro ao buscar o bilhete", Toast.LENGTH_SHORT).show();
                                        }
                                    });
                                }
                            });
                        } catch (Exception e) {
                            Log.e("MainActivity", "Erro ao iniciar busca do bilhete: ", e);
                            Toast.makeText(this, "Erro ao processar a requisição", Toast.LENGTH_SHORT).show();
                        }
                        break;
                }
            });
            shareDialog.create().show();
        }
    }

    /**
     * Fetches the ticket again to build the caption, then shares the PNG through the app's
     * FileProvider. The caption matches the text option of shareOnWhats: app name, printing
     * address and the cdaLink block when present. A missing file gives a toast; a fetch error is
     * only logged, so the user sees nothing in that case.
     */
    private void shareImage(File imageFile, String input) {
        String ticketUrl = urlSite.concat("").concat(input);
        urlLogo = urlSite.concat("/storage/logo.png");
        // Buscar dados do bilhete via API
        TicketFetcher ticketFetcher = new TicketFetcher();
        ticketFetcher.fetchTicket(this, ticketUrl, urlLogo, new TicketFetcher.TicketFetchCallback() {
            @Override
            public void onTicketFetched(Ticket ticket) {
                // Montar o texto com o appName, domínio e cdalink
                String appName = ticket.getBilhete().getAppName().toUpperCase();
                String cdaLink = ticket.getBilhete().getCdaLink();
                if (imageFile != null && imageFile.exists()) {
                    // FileProvider.getUriForFile turns the app-private path into a content URI and
                    // throws when the authority or the file's directory is not configured for the
                    // app.
                    Uri imageUri = FileProvider.getUriForFile(MainActivity.this, "br.com.pelleto.fileprovider", imageFile);
                    Intent shareIntent = new Intent(Intent.ACTION_SEND);
                    shareIntent.setType("image/png");
                    shareIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
                    // FLAG_GRANT_READ_URI_PERMISSION lets the chosen app read the content URI
                    // without holding storage permission itself.
                    shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    shareIntent.putExtra(Intent.EXTRA_TEXT, appName + "" + urlSite.concat("/web/bets/printing/").concat(input) + (cdaLink != null && !cdaLink.isEmpty() ? "\n\nCasa das Apostas:\n" + cdaLink : ""));

                    Intent chooser = Intent.createChooser(shareIntent, "Compartilhar imagem");
                    startActivity(chooser);
                } else {
                    Toast.makeText(MainActivity.this, "Arquivo de imagem não encontrado.", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(String errorMessage) {
                Log.e("MainActivity", "Erro ao buscar o bilhete: " + errorMessage);
            }
        });
    }

    /**
     * Bridge entry for sharing a pool bet. The permission state is read once while the dialog is
     * built, and only the image option needs it; if missing, the request returns through
     * onRequestPermissionsResult, which reopens this dialog with the saved number. The text option
     * shares the /bolao/bilhete/<number> address directly, without any fetch.
     */
    @SuppressWarnings("unused")
    @JavascriptInterface
    public void shareBolaoImage(String numeroBilhete) {
        Log.d("SHARE BOLAO", numeroBilhete);
        this.numeroBilhete = numeroBilhete;
        int permissionCheck = ContextCompat.checkSelfPermission(this, sharePermission());

        AlertDialog.Builder shareDialog = new AlertDialog.Builder(this);
        shareDialog.setTitle("Compartilhar Palpite");
        shareDialog.setItems(R.array.opcoes_compartilhar_palpite, (dialog, which) -> {
            switch (which) {
                case 0: // Compartilhar Imagem
                    urlDownloadToShare = urlSite.concat("/bolao/imagem/").concat(numeroBilhete);

                    // Checa se já tem a permissão
                    if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(this,
                                new String[]{sharePermission()},
                                REQUEST_CODE_SHARE_BOLAO_PERMISSION);
                    } else {
                        new DownloadImageTask(this, urlDownloadToShare, () -> {
                            // Define o caminho correto para acessar o arquivo
                            File imageFile = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), "bilhete_" + numeroBilhete + ".png");

                            // Uses the same file naming as shareOnWhats; shareImage then fetches
                            // caption data from the same URL form as the ticket share.
                            if (imageFile.exists()) {
                                shareImage(imageFile, numeroBilhete);
                            } else {
                                Log.e("shareImage", "Arquivo de imagem não encontrado: " + imageFile.getAbsolutePath());
                                Toast.makeText(this, "Falha ao encontrar o arquivo de imagem.", Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                    break;

                case 1: // Compartilhar Texto
                    Intent sendIntent = new Intent();
                    sendIntent.setAction(Intent.ACTION_SEND);
                    sendIntent.putExtra(Intent.EXTRA_TEXT, "Use o link a seguir para acessar seu palpite: \n\r\n\r" + urlSite.concat("/bolao/bilhete/").concat(numeroBilhete));
                    sendIntent.setType("text/plain");

                    // A null chooser title leaves the system's default title in place.
                    startActivity(Intent.createChooser(sendIntent, null));
                    break;
            }
        });
        shareDialog.create().show();
    }

    // Escolher a impressora
    public void dialogImpressora() {
        // Starts printer selection for the stored job. Each unmet condition, no adapter, a missing
        // permission or Bluetooth off, starts its own prompt and returns, and the flow resumes
        // from that prompt's callback. When all hold, any connected service is stopped, a new
        // BluetoothService is bound to mHandler and DeviceListActivity opens; the pick is handled
        // in onActivityResult.
        try {
            // Garantir que o Bluetooth está disponível
            if (bluetoothAdapter == null) {
                bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            }

            if (bluetoothAdapter == null) {
                Toast.makeText(this, "Este dispositivo não suporta Bluetooth", Toast.LENGTH_SHORT).show();
                return;
            }

            // Verificar permissões
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) { // Android 12+
                // On 12 and above both SCAN and CONNECT are tested; on 6 to 11 only fine location
                // is tested here, although the request it triggers also adds BLUETOOTH and
                // BLUETOOTH_ADMIN when missing.
                if (checkSelfPermission(Manifest.permission.BLUETOOTH_SCAN) != PackageManager.PERMISSION_GRANTED ||
                        checkSelfPermission(Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
                    checkAndRequestPermissionsForAllVersions();
                    return;
                }
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) { // Android 6 até 11
                if (checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    checkAndRequestPermissionsForAllVersions();
                    return;
                }
            }

            // Verificar se o Bluetooth está ativado
            if (!bluetoothAdapter.isEnabled()) {
                Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                enableBluetoothLauncher.launch(enableBtIntent);
                return;
            }

            // Dropping the old link clears impressoraConectada, so it is the new service's
            // connected message that starts the next print.
            if (impressoraConectada) {
                if (bluetoothService != null) {
                    bluetoothService.stop();
                    bluetoothService = null;
                    impressoraConectada = false;
                }
            }

            // A fresh instance is created every time, so the delayed stop from an earlier print
            // targets the instance it captured, not this one.
            bluetoothService = new BluetoothService(this, mHandler);
            Intent serverIntent = new Intent(this, DeviceListActivity.class);
            startActivityForResult(serverIntent, REQUEST_CONNECT_DEVICE);

        } catch (Exception e) {
            Log.e("Bluetooth", "Erro ao iniciar conexão Bluetooth: " + e.getMessage());
            Toast.makeText(this, "Erro ao iniciar conexão Bluetooth", Toast.LENGTH_SHORT).show();
            fechaDialog();
        }
    }

    // Método para imprimir o ticket, a liga ou o bolão
    public void getResourceAndPrint() {
        // Runs once the handler reports a connection. It re-checks the network, sends INIT and
        // waits 500 ms, then starts the fetch task chosen by printType on the thread-pool executor
        // so it can run alongside other AsyncTasks. Errors, including an unknown printType or a
        // missing connection, end in a toast and a closed dialog; this method itself calls no
        // print method.
        if (!verificaConexao()) {
            Toast.makeText(MainActivity.this, "Sem conexão com a internet", Toast.LENGTH_SHORT).show();
            fechaDialog();
            return;
        }

        try {
            // Throws when the flag is false or no service exists, and the catch below turns that
            // into the "Erro ao preparar impressão" toast.
            verificaImpressora();

            Log.d("Print", "Iniciando processo de impressão - Tipo: " + printType);

            // Inicializar impressora
            bluetoothService.write(PrintCommand.INIT);
            Thread.sleep(500);

            // Processar URLs e requisições em background
            switch (printType.toLowerCase()) {
                case "ticket":
                    if (urlTicket == null || urlLogo == null) {
                        throw new IllegalStateException("URLs não configuradas para impressão do ticket");
                    }
                    new GetBilheteTask(MainActivity.this)
                            .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, urlTicket, urlLogo);
                    break;

                case "leagues":
                    if (urlSite == null || leagueId == null || userId == null) {
                        throw new IllegalStateException("Parâmetros não configurados para impressão da liga");
                    }
                    new GetLeaguesTask(MainActivity.this)
                            .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, urlSite, leagueId, userId);
                    break;

                case "bolao":
                    if (urlTicket == null || urlLogo == null) {
                        throw new IllegalStateException("URLs não configuradas para impressão do bolão");
                    }
                    new GetBolaoTask(MainActivity.this)
                            .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, urlTicket, urlLogo);
                    break;

                default:
                    throw new IllegalStateException("Tipo de impressão desconhecido: " + printType);
            }

        } catch (Exception e) {
            Log.e("Print", "Erro ao iniciar impressão: " + e.getMessage());
            Toast.makeText(this, "Erro ao preparar impressão: " + e.getMessage(), Toast.LENGTH_SHORT).show();
            fechaDialog();
        }
    }

    // Método para exibir um diálogo de progresso
    public void abreDialog(String titulo, String mensagem, boolean cancelavel) {
        // Each call creates a new ProgressDialog and overwrites the field, so fechaDialog reaches
        // only the latest one; close the current dialog before opening another. cancelavel
        // controls both Back-button and outside-touch cancellation.
        progressDialog = new ProgressDialog(this);
        progressDialog.setTitle(titulo);
        progressDialog.setMessage(mensagem);
        progressDialog.setCancelable(cancelavel);
        progressDialog.setCanceledOnTouchOutside(cancelavel);
        progressDialog.show();
    }

    /**
     * Requires abreDialog to have run at least once, as onCreate guarantees; when the dialog is
     * not showing nothing happens.
     */
    public void fechaDialog() {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Long-duration toast used by onCreate, init and the WebView error callback.
     */
    public void mensagemToast(String mensagem) {
        Toast.makeText(this, mensagem, Toast.LENGTH_LONG).show();
    }

    /**
     * Handles the device-list pick and the Bluetooth-enable prompt; the enable result also arrives
     * here from the enableBluetoothLauncher callback. Other request codes are ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_CONNECT_DEVICE:
                if (resultCode == Activity.RESULT_OK) {
                    // requireNonNull throws at once when the result carries no extras; the address
                    // is then resolved by the service created in dialogImpressora.
                    String macAddress = Objects.requireNonNull(data.getExtras()).getString(
                            DeviceListActivity.EXTRA_DEVICE_ADDRESS);
                    // Obtenha o dispositivo Bluetooth
                    bluetoothDevice = bluetoothService.getDevByMac(macAddress);

                    // Verificar se o dispositivo foi obtido corretamente e se as permissões necessárias estão concedidas
                    if (bluetoothDevice != null && checkBluetoothPermission()) {
                        Log.d("Bluetooth", "Tentando conectar ao dispositivo: " + bluetoothDevice.getName());
                        bluetoothService.connect(bluetoothDevice); // Tentar conectar ao dispositivo
                        // The "Imprimindo Bilhete" dialog opens before the connection completes
                        // and stays until a fechaDialog call, such as on a failed connection or a
                        // print error.
                        abreDialog("Aguarde", "Imprimindo Bilhete...", false);
                    } else {
                        Toast.makeText(MainActivity.this, "Falha ao obter o dispositivo Bluetooth", Toast.LENGTH_LONG).show();
                    }
                }
                break;
            case REQUEST_ENABLE_BT:
                if (resultCode == Activity.RESULT_OK) {
                    Toast.makeText(MainActivity.this, "Bluetooth ligado", Toast.LENGTH_LONG).show();
                    // After the user enables Bluetooth the flow continues in connectToDevice,
                    // which reconnects the last device or opens the list.
                    connectToDevice();
                } else {
                    Toast.makeText(this, "Não é possível imprimir sem habilitar o bluetooth", Toast.LENGTH_LONG).show();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Resumes whichever flow asked for permission: the Bluetooth set continues in initBluetooth
     * only when every result is granted, the location code restarts getResourceAndPrint, and the
     * two storage codes reopen their share dialog using the saved numeroBilhete.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == PERMISSION_REQUEST_CODE) {
            boolean allGranted = true;
            for (int result : grantResults) {
                if (result != PackageManager.PERMISSION_GRANTED) {
                    allGranted = false;
                    break;
                }
            }

            if (allGranted) {
                Log.d("Bluetooth", "Todas as permissões concedidas");
                initBluetooth();
            } else {
                Log.e("Bluetooth", "Algumas permissões foram negadas");
                Toast.makeText(this, "As permissões são necessárias para usar o Bluetooth", Toast.LENGTH_LONG).show();
            }
        } else if (requestCode == REQUEST_CODE_LOCATION_PERMISSION) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(this, "Permissões de Localização concedidas", Toast.LENGTH_SHORT).show();
                getResourceAndPrint();
            } else {
                Toast.makeText(this, "Permissões de Localização são necessárias para conexão via Bluetooth.", Toast.LENGTH_LONG).show();
            }
        } else if (requestCode == REQUEST_CODE_WRITE_EXTERNAL_STORAGE || requestCode == REQUEST_CODE_SHARE_BOLAO_PERMISSION) {
            // Only the first result is checked because both storage requests carry the single
            // permission from sharePermission.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(this, "Permissão de armazenamento concedida", Toast.LENGTH_SHORT).show();
                // This re-entry is why both share methods store the ticket number before
                // requesting permission.
                if (requestCode == REQUEST_CODE_SHARE_BOLAO_PERMISSION) shareBolaoImage(numeroBilhete);
                else shareOnWhats(numeroBilhete);
            } else {
                Toast.makeText(this, "Permissão de armazenamento é necessária para compartilhar.", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Guard used by the print methods; it throws instead of returning a flag so each caller's
     * catch shows the message and closes the dialog.
     */
    private void verificaImpressora() {
        if (!impressoraConectada || bluetoothService == null) {
            throw new IllegalStateException("Impressora não está conectada");
        }
    }

    /**
     * Prints a ticket that carries betNumbers, reached from imprimiBilhete. Layout: optional logo,
     * date, the closing date and event of the first BetNumber, seller and client, the number
     * lines, the non-zero prizes, totals, the ticket number in large bold type and the footnote,
     * with dotted separators between sections. Any exception stops the rest, shows a toast and
     * closes the dialog, so part of the receipt may already be printed.
     */
    public void imprimi2pra500(Ticket ticket) {
        try {
            verificaImpressora();

            // Inicializar impressora
            setupPrinterEncoding();
            bluetoothService.write(PrintCommand.INIT);
            Thread.sleep(500);

            // Configurar codificação
            bluetoothService.write(PrintCommand.SINGLE_ENCODING);
            bluetoothService.write(PrintCommand.CODE_TABLE_PORTUGUESE);

            // === CABEÇALHO ===
            // Logo da empresa (se configurado)
            if (ticket.getBilhete().getPrintLogo() == 1 && !printerName.startsWith("") &&
                    ticket.getBilhete().getLogo() != null) {
                // The logo prints only when the server enabled it with getPrintLogo() == 1, a
                // bitmap exists and the printerName test passes.
                printPhoto(ticket.getBilhete().getLogo());
            }

            // DATA de emissão
            sendMessageWithEncoding("DATA: " + ticket.getBilhete().getEmissao());

            // ENCERRAMENTO - usar método do ticket
            if (ticket.getBilhete().getBetNumbers() != null && !ticket.getBilhete().getBetNumbers().isEmpty()) {
                // Closing date and event name come from the first BetNumber only; with no
                // betNumbers both lines are left out.
                sendMessageWithEncoding("ENCERRAMENTO: " + ticket.getBilhete().getBetNumbers().get(0).getQuinhentos()
                        .getFinalizationDate().replace("", " ").substring(0, 16));
                // EVENTO - usar método do ticket
                sendMessageWithEncoding("EVENTO: " + ticket.getBilhete().getBetNumbers().get(0).getQuinhentos().getName());
            }

            // VENDEDOR
            sendMessageWithEncoding("VENDEDOR: " + ticket.getBilhete().getVendedor().getName());

            // CLIENTE
            sendMessageWithEncoding("CLIENTE: " + ticket.getBilhete().getApostador());

            // Separador
            bluetoothService.write(PrintCommand.LINE_WHITE);
            printLine(ticket.getBilhete().getPrinterSize());
            bluetoothService.write(PrintCommand.LINE_WHITE);

            // === SEUS NÚMEROS ===
            bluetoothService.write(PrintCommand.FONT_ALIGN_CENTER);
            // FONT_ALIGN_CENTER is written again after the heading, so the number lines also print
            // centered.
            sendMessageWithEncoding("SEUS NUMEROS");
            bluetoothService.write(PrintCommand.FONT_ALIGN_CENTER);

            // Números apostados
            if (ticket.getBilhete().getBetNumbers() != null && !ticket.getBilhete().getBetNumbers().isEmpty()) {
                // Each BetNumber prints as one line of its numbers joined by " - ", e.g. 07, 13
                // and 42 give "07 - 13 - 42".
                for (BetNumber betNumber : ticket.getBilhete().getBetNumbers()) {
                    List<String> numerosList = new ArrayList<>();
                    for (br.com.pelleto.model.Number num : betNumber.getNumbers()) {
                        numerosList.add(num.getNumber());
                    }
                    String numerosFormatados = String.join(" - ", numerosList);
                    sendMessageWithEncoding(numerosFormatados);
                }
            }

            // Separador
            bluetoothService.write(PrintCommand.LINE_WHITE);
            printLine(ticket.getBilhete().getPrinterSize());
            bluetoothService.write(PrintCommand.LINE_WHITE);

            // === PREMIOS DO EVENTO ===
            bluetoothService.write(PrintCommand.FONT_ALIGN_CENTER);
            sendMessageWithEncoding("PREMIOS DO EVENTO");
            bluetoothService.write(PrintCommand.FONT_ALIGN_LEFT);

            // Prêmios dos modelos (apenas valor > 0)
            if (ticket.getBilhete().getBetNumbers() != null && !ticket.getBilhete().getBetNumbers().isEmpty()) {
                // The five prize values are also taken from the first BetNumber.
                String[] premios = {"1 Premio", "2 Premio", "3 Premio", "4 Premio", "5 Premio"};
                String[] valores = {
                        ticket.getBilhete().getBetNumbers().get(0).getQuinhentos().getFirstPlacePrize(),
                        ticket.getBilhete().getBetNumbers().get(0).getQuinhentos().getSecondPlacePrize(),
                        ticket.getBilhete().getBetNumbers().get(0).getQuinhentos().getThirdPlacePrize(),
                        ticket.getBilhete().getBetNumbers().get(0).getQuinhentos().getFourthPlacePrize(),
                        ticket.getBilhete().getBetNumbers().get(0).getQuinhentos().getFifthPlacePrize()
                };

                // Null or blank values are skipped; the rest have commas turned into dots and are
                // parsed, e.g. "150,5" parses to 150.5 and prints, "0,00" parses to 0 and is
                // skipped, and text that is not a number is dropped by the catch.
                for (int i = 0; i < premios.length; i++) {
                    String valorStr = valores[i];
                    if (valorStr != null && !valorStr.trim().isEmpty()) {
                        // Converter string para double
                        valorStr = valorStr.trim().replace("", "").replace(",", ".");
                        try {
                            double valor = Double.parseDouble(valorStr);
                            if (valor > 0) {
                                valorStr = "" + String.format("", valor).replace('.', ',');
                                // Label left, amount right on 32 columns whatever the printer
                                // size; see leftRightAlign for the spacing.
                                String premioLinha = leftRightAlign(premios[i], valorStr, 32);
                                Log.d("PREMIO_2PRA500", premioLinha);
                                sendMessageWithEncoding(premioLinha);
                            }
                        } catch (NumberFormatException e) {
                            // Valor não é um número válido, continua para o próximo
                        }
                    }
                }
            }

            // Separador
            bluetoothService.write(PrintCommand.LINE_WHITE);
            printLine(ticket.getBilhete().getPrinterSize());
            bluetoothService.write(PrintCommand.LINE_WHITE);

            // === ESTATÍSTICAS ===

            // Quantidade de jogos
            sendMessageWithEncoding("Quantidade de Jogos:   " + ticket.getBilhete().getQtdeJogos());

            // Total apostado
            sendMessageWithEncoding("Total Apostado:   R$ " + ticket.getBilhete().getTotalApostado());

            // Separador
            bluetoothService.write(PrintCommand.LINE_WHITE);
            printLine(ticket.getBilhete().getPrinterSize());
            bluetoothService.write(PrintCommand.LINE_WHITE);

            // === BILHETE ===

            // Número do bilhete
            bluetoothService.write(PrintCommand.FONT_ALIGN_CENTER);
            sendMessageWithEncoding("Bilhete");
            // Double size is set after the "Bilhete" label, so only the number prints large;
            // FONT_SIZE_NORMAL resets it right after.
            printFontDouble();
            bluetoothService.write(PrintCommand.FONT_BOLD);
            sendMessageWithEncoding(ticket.getBilhete().getNumeroBilhete());
            bluetoothService.write(PrintCommand.FONT_NORMAL);
            bluetoothService.write(PrintCommand.FONT_SIZE_NORMAL);
            bluetoothService.write(PrintCommand.FONT_ALIGN_LEFT);

            // Separador
            bluetoothService.write(PrintCommand.LINE_WHITE);
            printLine(ticket.getBilhete().getPrinterSize());
            bluetoothService.write(PrintCommand.LINE_WHITE);

            // === RODAPÉ ===

            // Footnote
            bluetoothService.write(PrintCommand.FONT_ALIGN_CENTER);
            sendMessageWithEncoding(ticket.getBilhete().getFootNote());
            bluetoothService.write(PrintCommand.FONT_ALIGN_LEFT);

            // Espaço final
            bluetoothService.write(PrintCommand.LINE_WHITE);
            // Extra blank lines are fed only for printers whose name passes this prefix test.
            if (printerName.startsWith("")) {
                bluetoothService.write(PrintCommand.LINE_WHITE);
                bluetoothService.write(PrintCommand.LINE_WHITE);
            }

            // Aguardar e finalizar
            BluetoothService service = bluetoothService; // o desta impressão, não o de uma seguinte
            // The captured service is stopped from a separate thread after three seconds, so the
            // caller is not held for that time, and only if impressoraConectada is still true when
            // the thread wakes.
            new Thread() {
                @Override
                public void run() {
                    try {
                        Thread.sleep(3000);
                        if (impressoraConectada) {
                            service.stop();
                        }
                    } catch (InterruptedException e) {
                        Log.e("PrintDebug", "Erro na thread de impressão: ", e);
                    }
                }
            }.start();

        } catch (Exception e) {
            Log.e("Print", "Erro na impressão 2pra500: " + e.getMessage());
            Toast.makeText(this, "Erro ao imprimir: " + e.getMessage(), Toast.LENGTH_SHORT).show();
            fechaDialog();
        }
    }

    /**
     * Entry point for a fetched sports ticket. A non-empty betNumbers list sends it to
     * imprimi2pra500; otherwise it prints the header, seller data, bets grouped by match with a
     * per-match odds product, summary lines that differ for pools, an optional seller commission,
     * the ticket number and the footnote. Like the other print methods it refuses to start unless
     * verificaImpressora passes.
     */
    public void imprimiBilhete(Ticket ticket) {
        try {
            verificaImpressora();

            // Detectar se é bilhete do tipo 2pra500 (tem betNumbers não vazio)
            boolean isBilhete2pra500 = ticket.getBilhete().getBetNumbers() != null &&
                    !ticket.getBilhete().getBetNumbers().isEmpty();

            // Se for bilhete do tipo 2pra500, usar método específico
            if (isBilhete2pra500) {
                Log.d("Print", "Detectado bilhete 2pra500 - chamando método específico");
                imprimi2pra500(ticket);
                return;
            }

            // Bilhete normal: impressão padrão
            Log.d("Print", "Detectado bilhete normal - impressão padrão");
            setupPrinterEncoding();
            Log.d("Print", "Iniciando impressão do bilhete");
            bluetoothService.write(PrintCommand.INIT);
            Thread.sleep(500);

            // Configurar codificação
            bluetoothService.write(PrintCommand.SINGLE_ENCODING);
            bluetoothService.write(PrintCommand.CODE_TABLE_PORTUGUESE);

            // Cabeçalho
            if (ticket.getBilhete().getPrintLogo() == 1 && !printerName.startsWith("") && ticket.getBilhete().getLogo() != null) {
                Log.d("PrintDebug", "Imprimindo logo.");
                printPhoto(ticket.getBilhete().getLogo());
            } else {
                // Without a logo the app name prints centered, bold and double size, and each
                // style is reset right after so the body prints normal and left-aligned.
                Log.d("PrintDebug", "Configurando fonte e alinhamento.");
                printFontDouble();
                bluetoothService.write(PrintCommand.FONT_ALIGN_CENTER);
                bluetoothService.write(PrintCommand.FONT_BOLD);
                bluetoothService.sendMessage(ticket.getBilhete().getAppName().toUpperCase(), "");
                bluetoothService.write(PrintCommand.FONT_NORMAL);
                bluetoothService.write(PrintCommand.FONT_ALIGN_LEFT);
                bluetoothService.write(PrintCommand.FONT_SIZE_NORMAL);
                bluetoothService.write(PrintCommand.LINE_BROKE);
            }

            // Informações da aposta
            Log.d("PrintDebug", "Imprimindo dados do bilhete.");
            String data = "DATA: " + ticket.getBilhete().getEmissao();
            bluetoothService.sendMessage(data, "");

            String vendedor = "VENDEDOR: " + ticket.getBilhete().getVendedor().getName();
            bluetoothService.sendMessage(vendedor, "");

            String apostador = "CLIENTE: " + ticket.getBilhete().getApostador();
            bluetoothService.sendMessage(apostador, "");

            printLine(ticket.getBilhete().getPrinterSize());
            bluetoothService.write(PrintCommand.LINE_WHITE);

            String strCotacao;
            // The COTACAO header is right-aligned on 32 columns for printer size 54 and on 48 for
            // size 80; any other size prints no header.
            switch (ticket.getBilhete().getPrinterSize()) {
                case 54:
                    strCotacao = leftRightAlign("", "COTACAO", 32);
                    bluetoothService.sendMessage(strCotacao, "");
                    break;
                case 80:
                    strCotacao = leftRightAlign("", "COTACAO", 48);
                    bluetoothService.sendMessage(strCotacao, "");
                    break;
            }

            printLine(ticket.getBilhete().getPrinterSize());
            bluetoothService.write(PrintCommand.LINE_WHITE);

            // Conteúdo da aposta processado
            List<Aposta> apostas = ticket.getBilhete().getApostas();

            // Agrupar apostas por jogo
            Map<String, List<Aposta>> apostasAgrupadas = new LinkedHashMap<>();
            // LinkedHashMap keeps matches in the order their first bet appears, and each list
            // keeps ticket order. The key joins home and away team, so bets on the same pairing
            // print under one match heading.
            for (Aposta aposta : apostas) {
                Match match = aposta.getMatch();
                String chave = match.getHomeTeam() + "" + match.getAwayTeam();

                if (!apostasAgrupadas.containsKey(chave)) {
                    apostasAgrupadas.put(chave, new ArrayList<>());
                }
                apostasAgrupadas.get(chave).add(aposta);
            }

            for (Map.Entry<String, List<Aposta>> entrada : apostasAgrupadas.entrySet()) {

                List<Aposta> apostasDoJogo = entrada.getValue();
                // The heading uses the Match object of the group's first bet.
                Match match = apostasDoJogo.get(0).getMatch();

                // Sport and date go through getBytes() with the platform default charset, unlike
                // the league and match lines below, which use CP860 and fall back to sendMessage
                // on failure.
                bluetoothService.write(match.getSport().getName().getBytes());
                bluetoothService.write(" - ".concat(match.getHumanDate()).getBytes());
                bluetoothService.write(PrintCommand.LINE_BROKE);

                try {
                    String liga = match.getLeague().getCountry().getName().concat(": ").concat(match.getLeague().getName());
                    bluetoothService.write(liga.getBytes(CP860));
                    bluetoothService.write(PrintCommand.LINE_BROKE);
                    bluetoothService.write(match.getMatchName().getBytes(CP860));
                    bluetoothService.write(PrintCommand.LINE_BROKE);
                } catch (Exception e) {
                    bluetoothService.sendMessage(match.getLeague().getCountry().getName().concat(": ").concat(match.getLeague().getName()), "");
                    bluetoothService.sendMessage(match.getMatchName(), "");
                }

                // Odds within a match are multiplied: "1,50" and "2,00" give 1.5 × 2.0 = 3.0.
                // Null, empty or unparseable odds are left out of the product, so a match where
                // none parse prints 1.0.
                double cotacaoTotal = 1.0;
                for (Aposta aposta : apostasDoJogo) {
                    Log.d("PrintDebug", "Aposta: " + aposta.getChoiceName() +
                            " - Value: " + aposta.getValue() + "" + aposta.getOdd() +
                            " - Quota: " + aposta.getQuota() +
                            " - IndividualOdd: " + aposta.getIndividualOdd());

                    try {
                        String oddStr = aposta.getIndividualOdd();
                        if (oddStr != null && !oddStr.isEmpty()) {
                            // Converte vírgula para ponto e multiplica
                            double odd = Double.parseDouble(oddStr.replace(",", "."));
                            cotacaoTotal *= odd;
                        }
                    } catch (NumberFormatException e) {
                        Log.e("PrintDebug", "Erro ao converter cota: " + aposta.getIndividualOdd());
                    }
                }

                // Verifica se é aposta de bolão
                if (ticket.getBilhete().getBolaoId() != null && !ticket.getBilhete().getBolaoId().isEmpty()) {
                    // Formatação especial para bolão
                    switch (ticket.getBilhete().getPrinterSize()) {
                        // With a non-empty bolaoId each bet prints on one aligned line, bet name
                        // left and choice right, on 32 or 48 columns; other tickets print name and
                        // choice on separate lines.
                        case 54:
                            for (Aposta aposta : apostasDoJogo) {
                                String strAposta = leftRightAlign(aposta.getBetName(), aposta.getChoiceName(), 32);
                                bluetoothService.sendMessage(strAposta, "");
                            }
                            break;
                        case 80:
                            for (Aposta aposta : apostasDoJogo) {
                                String strAposta = leftRightAlign(aposta.getBetName(), aposta.getChoiceName(), 48);
                                bluetoothService.sendMessage(strAposta, "");
                            }
                            break;
                    }

                } else {
                    // Impressão normal (não bolão)
                    for (Aposta aposta : apostasDoJogo) {
                        try {
                            bluetoothService.write(aposta.getBetName().getBytes(CP860));
                            bluetoothService.write(PrintCommand.LINE_BROKE);
                            bluetoothService.write(aposta.getChoiceName().getBytes(CP860));
                            bluetoothService.write(PrintCommand.LINE_BROKE);
                        } catch (Exception e) {
                            bluetoothService.sendMessage(aposta.getBetName(), "");
                            bluetoothService.sendMessage(aposta.getChoiceName(), "");
                        }
                    }
                }

                // Dots in the formatted product are turned into commas before printing.
                String strCotacaoJogo = "COTACAO DO JOGO: " + String.format("", cotacaoTotal).replace(".", ",");
                sendMessageWithEncoding(strCotacaoJogo);

                printLine(ticket.getBilhete().getPrinterSize());
                bluetoothService.write(PrintCommand.LINE_WHITE);
            }
            Log.d("PrintDebug", "Imprimindo resumo do bilhete.");
            // Total da aposta
            sendMessageWithEncoding("QUANTIDADE DE JOGOS:   " + ticket.getBilhete().getQtdeJogos());

            // isBolao, not bolaoId, decides the summary: pools omit the total odds and payout
            // lines and list prize tiers instead.
            if (!ticket.getBilhete().isBolao()) {
                String cotacao = "COTACAO............:   " + ticket.getBilhete().getCotacao();
                sendMessageWithEncoding(cotacao);
            }

            String total = "TOTAL APOSTADO.....:   R$ " + ticket.getBilhete().getTotalApostado();
            sendMessageWithEncoding(total);

            if (!ticket.getBilhete().isBolao()) {
                String resultado = "PREMIACAO...:   R$ " + ticket.getBilhete().getRetorno();
                sendMessageWithEncoding(resultado);
            } else {
                sendMessageWithEncoding("PREMIACAO:");
                bluetoothService.write(PrintCommand.FONT_ALIGN_LEFT);

                // Premiações do bolão
                if (ticket.getBilhete().getBolao().getFirstPlace() > 0) {
                    // Tiers 1 to 3 print when their hit count is above zero, with the count and
                    // the value; tiers 4 and 5 have no count and print when their value string is
                    // non-empty. All value lines use 32 columns.
                    String premio1 = "1 PREMIO - " + ticket.getBilhete().getBolao().getFirstPlace() + " ACERTOS";
                    Log.d("PREMIO_BOLAO", premio1);
                    sendMessageWithEncoding(premio1);

                    String valorPremio1 = "" + ticket.getBilhete().getBolao().getFirstPlacePrize();
                    String linhaValor1 = leftRightAlign("VALOR:", valorPremio1, 32);
                    Log.d("PREMIO_BOLAO", linhaValor1);
                    sendMessageWithEncoding(linhaValor1);
                }
                if (ticket.getBilhete().getBolao().getSecondPlace() > 0) {
                    String premio2 = "2 PREMIO - " + ticket.getBilhete().getBolao().getSecondPlace() + " ACERTOS";
                    Log.d("PREMIO_BOLAO", premio2);
                    sendMessageWithEncoding(premio2);

                    String valorPremio2 = "" + ticket.getBilhete().getBolao().getSecondPlacePrize();
                    String linhaValor2 = leftRightAlign("VALOR:", valorPremio2, 32);
                    Log.d("PREMIO_BOLAO", linhaValor2);
                    sendMessageWithEncoding(linhaValor2);
                }
                if (ticket.getBilhete().getBolao().getThirdPlace() > 0) {
                    String premio3 = "3 PREMIO - " + ticket.getBilhete().getBolao().getThirdPlace() + " ACERTOS";
                    Log.d("PREMIO_BOLAO", premio3);
                    sendMessageWithEncoding(premio3);

                    String valorPremio3 = "" + ticket.getBilhete().getBolao().getThirdPlacePrize();
                    String linhaValor3 = leftRightAlign("VALOR:", valorPremio3, 32);
                    Log.d("PREMIO_BOLAO", linhaValor3);
                    sendMessageWithEncoding(linhaValor3);
                }
                // Quarto prêmio (apenas valor)
                if (ticket.getBilhete().getBolao().getFourthPlacePrize() != null && !ticket.getBilhete().getBolao().getFourthPlacePrize().isEmpty()) {
                    String premio4 = "4 PREMIO";
                    Log.d("PREMIO_BOLAO", premio4);
                    sendMessageWithEncoding(premio4);

                    String valorPremio4 = "" + ticket.getBilhete().getBolao().getFourthPlacePrize();
                    String linhaValor4 = leftRightAlign("VALOR:", valorPremio4, 32);
                    Log.d("PREMIO_BOLAO", linhaValor4);
                    sendMessageWithEncoding(linhaValor4);
                }

                // Quinto prêmio (apenas valor)
                if (ticket.getBilhete().getBolao().getFifthPlacePrize() != null && !ticket.getBilhete().getBolao().getFifthPlacePrize().isEmpty()) {
                    String premio5 = "5 PREMIO";
                    Log.d("PREMIO_BOLAO", premio5);
                    sendMessageWithEncoding(premio5);

                    String valorPremio5 = "" + ticket.getBilhete().getBolao().getFifthPlacePrize();
                    String linhaValor5 = leftRightAlign("VALOR:", valorPremio5, 32);
                    Log.d("PREMIO_BOLAO", linhaValor5);
                    sendMessageWithEncoding(linhaValor5);
                }
            }

            // Cálculos de comissão
            if (ticket.getBilhete().getVendedor().getPercentualPremio() > 0) {
                // Commission is a percentage of the gross return: a return of 200 with 10 percent
                // gives 20.00 commission and 180.00 paid by the seller. The subtraction uses the
                // unrounded double, and only the printed values are rounded.
                double premioBruto = ticket.getBilhete().getRetorno();
                double comissao = (ticket.getBilhete().getVendedor().getPercentualPremio() / 100.0) * premioBruto;
                double cambistaPaga = premioBruto - comissao;

                // new BigDecimal(double) holds the double's exact binary value, which setScale
                // then rounds half up to two places, e.g. 19.999999 prints as 20.00.
                String comissaoStr = "COMISSAO CAMBISTA..:   R$ " + new BigDecimal(comissao).setScale(2, RoundingMode.HALF_UP).toString();
                bluetoothService.sendMessage(comissaoStr, "");

                String cambistaPagaStr = "CAMBISTA PAGA......:   R$ " + new BigDecimal(cambistaPaga).setScale(2, RoundingMode.HALF_UP).toString();
                bluetoothService.sendMessage(cambistaPagaStr, "");
            }

            printLine(ticket.getBilhete().getPrinterSize());
            bluetoothService.write(PrintCommand.LINE_WHITE);

            // Número do bilhete
            bluetoothService.write(PrintCommand.FONT_ALIGN_CENTER);
            bluetoothService.sendMessage("Bilhete", "");
            bluetoothService.write(PrintCommand.FONT_BOLD);
            bluetoothService.sendMessage(ticket.getBilhete().getNumeroBilhete(), "");
            bluetoothService.write(PrintCommand.FONT_NORMAL);
            printLine(ticket.getBilhete().getPrinterSize());
            bluetoothService.write(PrintCommand.LINE_WHITE);

            // Footnote (uma linha)
            bluetoothService.sendMessage(ticket.getBilhete().getFootNote(), "");
            bluetoothService.write(PrintCommand.LINE_WHITE);

            // Espaço adicional para alguns modelos de impressora
            if (printerName.startsWith("")) {
                bluetoothService.write(PrintCommand.LINE_WHITE);
                bluetoothService.write(PrintCommand.LINE_WHITE);
            }

            // Thread para parar o serviço após o tempo necessário
            BluetoothService service = bluetoothService; // o desta impressão, não o de uma seguinte
            // Same delayed stop as in imprimi2pra500: the captured service is stopped after three
            // seconds if the flag is still set.
            new Thread() {
                @Override
                public void run() {
                    try {
                        Log.d("PrintDebug", "Aguardando 3 segundos antes de parar o serviço.");
                        sleep(3000);
                        if (impressoraConectada) {
                            service.stop();
                        }
                    } catch (InterruptedException e) {
                        Log.e("PrintDebug", "Erro na thread de impressão: ", e);
                    }
                }
            }.start();

        } catch (Exception e) {
            Log.e("Print", "Erro na impressão: " + e.getMessage());
            Toast.makeText(this, "Erro ao imprimir: " + e.getMessage(), Toast.LENGTH_SHORT).show();
            fechaDialog();
        }
    }

    /**
     * Prints a league's odds sheet: the league name as a centered bold title, then for each match
     * its name, its date and two centered lines, choice names and their values. It does not call
     * verificaImpressora and has no catch, so a missing service or a null field throws to the
     * caller.
     */
    public void imprimiLeagues(League league) {

        bluetoothService.write(PrintCommand.INIT);
        bluetoothService.write(PrintCommand.SINGLE_ENCODING);
        bluetoothService.write(PrintCommand.CODE_TABLE_PORTUGUESE);

        printFontDouble();
        bluetoothService.write(PrintCommand.FONT_ALIGN_CENTER);
        bluetoothService.write(PrintCommand.FONT_BOLD);
        bluetoothService.sendMessage("", "");
        bluetoothService.sendMessage(league.getName().toUpperCase(), "");
        bluetoothService.write(PrintCommand.FONT_NORMAL);
        bluetoothService.write(PrintCommand.FONT_ALIGN_LEFT);
        bluetoothService.write(PrintCommand.FONT_SIZE_NORMAL);
        bluetoothService.write(PrintCommand.LINE_BROKE);

        for (Match partida : league.getMatches()) {
            bluetoothService.write(PrintCommand.FONT_ALIGN_LEFT);
            bluetoothService.sendMessage(partida.getMatchName(), "");
            bluetoothService.sendMessage(partida.getHumanDate(), "");

            StringBuilder stringCotacoes = new StringBuilder();
            StringBuilder stringValores = new StringBuilder();

            // Each choice name is followed by three spaces and each value by four, so the two
            // lines line up only when names and values are of similar width; e.g. 1, X, 2 with
            // 1.80, 3.20, 4.10 print "1   X   2   " over "1.80    3.20    4.10    ".
            for (Quotation quotation : partida.getQuotations()) {
                stringCotacoes.append(quotation.getChoiceName()).append("   ");
                stringValores.append(quotation.getValue()).append("    ");
            }
            bluetoothService.write(PrintCommand.FONT_ALIGN_CENTER);
            bluetoothService.sendMessage(stringCotacoes.toString(), "");
            bluetoothService.sendMessage(stringValores.toString(), "");
            bluetoothService.write(PrintCommand.LINE_BROKE);
        }

        bluetoothService.write(PrintCommand.LINE_WHITE);
        bluetoothService.write(PrintCommand.LINE_WHITE);

        if (printerName.startsWith("")) {
            bluetoothService.write(PrintCommand.LINE_WHITE);
            bluetoothService.write(PrintCommand.LINE_WHITE);
        }

        // Stops this job's service after three seconds if the flag is still set, using a plain
        // thread like the ticket methods.
        BluetoothService service = bluetoothService; // o desta impressão, não o de uma seguinte
        new Thread() {
            @Override
            public void run() {
                try {
                    sleep(3000);
                    if (impressoraConectada) {
                        service.stop();
                    }
                } catch (InterruptedException e) {
                    Log.e("PrintDebug", "Erro na thread de impressão: ", e);
                }
            }
        }.start();
    }

    /**
     * Prints a pool bet from a TicketBolao: a header with logo or the banca name, pool name and
     * type, bet date, seller, client and amount, then each match with its guessed score, the
     * ticket code in large bold type, the footnote and "Boa Sorte!". Any error ends in a toast and
     * a closed dialog.
     */
    public void imprimiPalpite(TicketBolao ticket) {
        try {
            verificaImpressora();

            Log.d("Print", "Iniciando impressão do bolão");
            bluetoothService.write(PrintCommand.INIT);

            // Configurar codificação
            bluetoothService.write(PrintCommand.SINGLE_ENCODING);
            bluetoothService.write(PrintCommand.CODE_TABLE_PORTUGUESE);

            // Cabeçalho
            if (ticket.getConfiguracao().getPrintLogo() == 1 && !printerName.startsWith("") && ticket.getConfiguracao().getLogo() != null) {
                printPhoto(ticket.getConfiguracao().getLogo());
            } else {
                printFontDouble();
                bluetoothService.write(PrintCommand.FONT_ALIGN_CENTER);
                bluetoothService.write(PrintCommand.FONT_BOLD);
                bluetoothService.sendMessage(ticket.getConfiguracao().getNomeBanca().toUpperCase(), "");
                // Double size and bold set here stay in effect for the pool name and type lines
                // until FONT_NORMAL and FONT_SIZE_NORMAL below.
                bluetoothService.write(PrintCommand.LINE_WHITE);
            }

            // Informações do bolão
            bluetoothService.write(PrintCommand.FONT_ALIGN_CENTER);
            bluetoothService.write(PrintCommand.FONT_BOLD);
            bluetoothService.sendMessage(ticket.getPalpiteBolao().getBolao().getNome(), "");
            bluetoothService.sendMessage(ticket.getPalpiteBolao().getBolao().getTipoBolao(), "");
            bluetoothService.write(PrintCommand.FONT_NORMAL);
            bluetoothService.write(PrintCommand.FONT_ALIGN_LEFT);
            bluetoothService.write(PrintCommand.FONT_SIZE_NORMAL);
            bluetoothService.write(PrintCommand.LINE_BROKE);

            // Informações da aposta
            bluetoothService.sendMessage("DATA: " + ticket.getPalpiteBolao().getDataAposta(), "");
            bluetoothService.sendMessage("VENDEDOR: " + ticket.getPalpiteBolao().getVendedor().getName(), "");
            bluetoothService.sendMessage("CLIENTE: " + ticket.getPalpiteBolao().getCliente().getName(), "");
            bluetoothService.sendMessage("VALOR: " + ticket.getPalpiteBolao().getValor(), "");

            printLine(ticket.getConfiguracao().getPrinterSize());
            bluetoothService.write(PrintCommand.LINE_WHITE);

            // Lista de partidas e palpites
            int index = 0;
            // index pairs the n-th Partida with the n-th palpite, so the palpites list must be in
            // match order and at least as long; a shorter list throws IndexOutOfBoundsException,
            // caught below after part of the receipt has printed.
            for (Partida partida : ticket.getPalpiteBolao().getBolao().getPartidas()) {
                bluetoothService.sendMessage(partida.getDataPartida(), "");
                String jogo = partida.getTimeCasa().concat("").concat(partida.getTimeFora());
                bluetoothService.sendMessage(jogo, "");

                String palpiteCasa = ticket.getPalpiteBolao().getPalpites().get(index).getPalpiteCasa();
                String palpiteFora = ticket.getPalpiteBolao().getPalpites().get(index).getPalpiteFora();
                String placar = "PLACAR: " + palpiteCasa + "" + palpiteFora;

                bluetoothService.sendMessage(placar, "");
                Log.d("PrintDebug", "Imprimindo palpite: " + placar);

                // Adiciona logs para depuração
                Log.d("PrintDebug", "Posição do palpite: " + index);
                Log.d("PrintDebug", "Total de palpites: " + ticket.getPalpiteBolao().getPalpites().size());
                Log.d("PrintDebug", "Partida: " + partida.getTimeCasa() + "" + partida.getTimeFora());
                Log.d("PrintDebug", "Data da partida: " + partida.getDataPartida());
                Log.d("PrintDebug", "Palpite Casa: " + palpiteCasa);
                Log.d("PrintDebug", "Palpite Fora: " + palpiteFora);
                Log.d("PrintDebug", "Jogo: " + jogo);
                Log.d("PrintDebug", "Jogo completo: " + jogo + " - " + placar);
                Log.d("PrintDebug", " - " + placar + "");

                printLine(ticket.getConfiguracao().getPrinterSize());
                bluetoothService.write(PrintCommand.LINE_WHITE);

                index++;
            }

            // Número do bilhete
            bluetoothService.write(PrintCommand.FONT_ALIGN_CENTER);
            bluetoothService.sendMessage("Bilhete", "");
            // Large size starts after the "Bilhete" label, so the label itself prints at normal
            // size.
            printFontDouble();
            bluetoothService.write(PrintCommand.FONT_BOLD);
            bluetoothService.sendMessage(ticket.getPalpiteBolao().getCodigoBilhete(), "");
            bluetoothService.write(PrintCommand.FONT_NORMAL);

            // Footnote
            printLine(ticket.getConfiguracao().getPrinterSize());
            bluetoothService.write(PrintCommand.LINE_WHITE);
            bluetoothService.sendMessage(ticket.getConfiguracao().getFootNote(), "");
            bluetoothService.sendMessage("Boa Sorte!", "");

            // Espaço extra para alguns modelos de impressora
            bluetoothService.write(PrintCommand.LINE_WHITE);
            if (printerName.startsWith("")) {
                bluetoothService.write(PrintCommand.LINE_WHITE);
                bluetoothService.write(PrintCommand.LINE_WHITE);
            }

            // Finalização
            BluetoothService service = bluetoothService; // o desta impressão, não o de uma seguinte
            // This delayed stop uses a Handler bound to the calling thread's looper instead of a
            // thread, so the calling thread must have a Looper or the constructor throws.
            new Handler().postDelayed(() -> {
                if (impressoraConectada) {
                    service.stop();
                }
            }, 3000);

        } catch (Exception e) {
            Log.e("Print", "Erro na impressão do bolão: " + e.getMessage());
            Toast.makeText(this, "Erro ao imprimir bolão: " + e.getMessage(), Toast.LENGTH_SHORT).show();
            fechaDialog();
        }
    }

    /**
     * Chooses between FONT_SIZE_WIDTH_DPP and FONT_SIZE_DOUBLE by the printerName prefix;
     * printerName must already be set, which the handler does on connection.
     */
    @SuppressLint("NewApi")
    private void printFontDouble() {
        if (printerName.startsWith("")) {
            bluetoothService.write(PrintCommand.FONT_SIZE_WIDTH_DPP);
        } else {
            bluetoothService.write(PrintCommand.FONT_SIZE_DOUBLE);
        }
    }

    /**
     * Writes a row of dots as a separator, a longer row for size 80 than for 54; any other size
     * writes nothing. No line break is included, so callers follow it with LINE_WHITE.
     */
    public void printLine(int printerSize) {
        switch (printerSize) {
            case 54:
                bluetoothService.write("................................".getBytes());
                break;
            case 80:
                bluetoothService.write("................................................".getBytes());
                break;
        }
    }

    /**
     * Converts the bitmap with Utils.decodeBitmap, prints it centered and returns to left
     * alignment with a line break; a null bitmap or any exception is only logged, so the receipt
     * continues without the logo.
     */
    public void printPhoto(Bitmap bitmap) {
        try {
            if (bitmap != null) {
                byte[] command = Utils.decodeBitmap(bitmap);
                bluetoothService.write(PrintCommand.FONT_ALIGN_CENTER);
                bluetoothService.write(command);
                bluetoothService.write(PrintCommand.FONT_ALIGN_LEFT);
                bluetoothService.write(PrintCommand.LINE_BROKE);
            } else {
                Log.e("PrintPhoto", "Bitmap is null, cannot print photo.");
            }
        } catch (Exception e) {
            Log.e("PrintPhoto", "Error occurred while printing photo: ", e);
        }
    }

    /**
     * Cria uma linha alinhada à esquerda e outra à direita, com espaços entre elas
     *
     * @param left       Texto a ser alinhado à esquerda
     * @param right      Texto a ser alinhado à direita
     * @param totalWidth Largura total da linha em caracteres
     * @return String formatada com texto à esquerda e à direita
     */
    private String leftRightAlign(String left, String right, int totalWidth) {
        // Null texts become empty, so a missing label or value yields a line of spaces plus the
        // other text instead of an exception.
        if (left == null) left = "";
        if (right == null) right = "";

        // Lengths are measured after NFD normalization with combining marks removed, so an
        // accented letter counts once whether it arrives precomposed or decomposed; the returned
        // line keeps the original accented texts.
        try {
            // Remove acentos para calcular o comprimento visível
            String leftSemAcento = java.text.Normalizer.normalize(left, java.text.Normalizer.Form.NFD)
                    .replaceAll("\\p{InCombiningDiacriticalMarks}+", "");
            String rightSemAcento = java.text.Normalizer.normalize(right, java.text.Normalizer.Form.NFD)
                    .replaceAll("\\p{InCombiningDiacriticalMarks}+", "");

            // Example: "1 Premio" (8) and "150,00" (6) on 32 columns get 18 spaces for a
            // 32-character line; when both texts together reach the width, one space is still
            // inserted and the line runs past it.
            int espacos = totalWidth - (leftSemAcento.length() + rightSemAcento.length());
            if (espacos < 1) espacos = 1;

            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < espacos; i++) {
                sb.append(" ");
            }

            return left + sb.toString() + right;
        } catch (Exception e) {
            Log.e("PrintFormat", "Erro ao formatar texto: " + e.getMessage());
            // Fallback on any error: the two texts joined by a single space.
            return left + " " + right;
        }
    }

    /**
     * Método auxiliar para tratar caracteres especiais antes de enviar para a impressora
     */
    private void sendMessageWithEncoding(String message) {
        // Encodes with CP860, then rewrites single bytes through the switch table and passes every
        // other byte unchanged, so the output has the same length as the encoded text. Each
        // message ends with a line break. An encoding or write failure is logged and that line is
        // skipped, so the receipt continues without it.
        try {
            // Converter para a codificação da impressora
            byte[] textBytes = message.getBytes(CP860);

            // Tratar caracteres especiais específicos
            byte[] outputBytes = new byte[textBytes.length];
            for (int i = 0; i < textBytes.length; i++) {
                // & 0xFF turns the signed byte into 0 to 255 so the hex case labels above 0x7F can
                // match.
                int b = textBytes[i] & 0xFF;
                switch (b) {
                    case 0xC1: // Á maiúsculo
                        outputBytes[i] = (byte) 0xB5;
                        break;
                    case 0xC0: // À maiúsculo
                        outputBytes[i] = (byte) 0xB7;
                        break;
                    case 0xC2: // Â maiúsculo
                        outputBytes[i] = (byte) 0xB6;
                        break;
                    case 0xC3: // Ã maiúsculo
                        outputBytes[i] = (byte) 0xB4;
                        break;
                    case 0xC9: // É maiúsculo
                        outputBytes[i] = (byte) 0x90;
                        break;
                    case 0xCD: // Í maiúsculo
                        outputBytes[i] = (byte) 0xD6;
                        break;
                    case 0xD3: // Ó maiúsculo
                        outputBytes[i] = (byte) 0xE0;
                        break;
                    case 0xD4: // Ô maiúsculo
                        outputBytes[i] = (byte) 0xE2;
                        break;
                    case 0xD5: // Õ maiúsculo
                        outputBytes[i] = (byte) 0xE4;
                        break;
                    case 0xDA: // Ú maiúsculo
                        outputBytes[i] = (byte) 0xE9;
                        break;
                    case 0xC7: // Ç maiúsculo
                        outputBytes[i] = (byte) 0x80;
                        break;
                    case 0xE1: // á minúsculo
                        outputBytes[i] = (byte) 0xA0;
                        break;
                    case 0xE0: // à minúsculo
                        outputBytes[i] = (byte) 0x85;
                        break;
                    case 0xE2: // â minúsculo
                        outputBytes[i] = (byte) 0x83;
                        break;
                    case 0xE3: // ã minúsculo
                        outputBytes[i] = (byte) 0x84;
                        break;
                    case 0xE9: // é minúsculo
                        outputBytes[i] = (byte) 0x82;
                        break;
                    case 0xED: // í minúsculo
                        outputBytes[i] = (byte) 0x8B;
                        break;
                    case 0xF3: // ó minúsculo
                        outputBytes[i] = (byte) 0x93;
                        break;
                    case 0xF4: // ô minúsculo
                        outputBytes[i] = (byte) 0x94;
                        break;
                    case 0xF5: // õ minúsculo
                        outputBytes[i] = (byte) 0x95;
                        break;
                    case 0xFA: // ú minúsculo
                        outputBytes[i] = (byte) 0x97;
                        break;
                    case 0xE7: // ç minúsculo
                        outputBytes[i] = (byte) 0x87;
                        break;
                    case 0xB0: // Símbolo de grau (°)
                        outputBytes[i] = (byte) 0xF8;
                        break;
                    case 0xBA: // Ordinal masculino (º)
                        outputBytes[i] = (byte) 0xA6;
                        break;
                    case 0xAA: // Ordinal feminino (ª)
                        outputBytes[i] = (byte) 0xA7;
                        break;
                    case 0xDC: // Ü maiúsculo
                        outputBytes[i] = (byte) 0x9A;
                        break;
                    case 0xFC: // ü minúsculo
                        outputBytes[i] = (byte) 0x81;
                        break;
                    case 0xCA: // Ê maiúsculo
                        outputBytes[i] = (byte) 0xD2;
                        break;
                    case 0xEA: // ê minúsculo
                        outputBytes[i] = (byte) 0x88;
                        break;
                    default:
                        outputBytes[i] = textBytes[i];
                }
            }

            // Enviar o texto codificado
            bluetoothService.write(outputBytes);
            bluetoothService.write(PrintCommand.LINE_BROKE);

        } catch (Exception e) {
            Log.e("Print", "Erro ao enviar mensagem codificada: " + e.getMessage());
        }
    }

    /**
     * Sends INIT, two empty writes, and the encoding and code-table commands, with sleeps of 100
     * ms and then 50 ms after each, blocking the calling thread for about 300 ms; an exception is
     * only logged and leaves the setup partial.
     */
    private void setupPrinterEncoding() {
        try {
            // Inicializar impressora com delay
            bluetoothService.write(PrintCommand.INIT);
            Thread.sleep(100);

            bluetoothService.write(new byte[]{});
            Thread.sleep(50);

            bluetoothService.write(new byte[]{});
            Thread.sleep(50);

            bluetoothService.write(PrintCommand.SINGLE_ENCODING);
            Thread.sleep(50);
            bluetoothService.write(PrintCommand.CODE_TABLE_PORTUGUESE);
            Thread.sleep(50);
        } catch (Exception e) {
            Log.e("Print", "Erro ao configurar codificação da impressora: " + e.getMessage());
        }
    }

    /**
     * Does not call super, so Back neither finishes the activity nor navigates the WebView
     * history.
     */
    @Override
    public void onBackPressed() {
        // desabilitado o botão de VOLTAR
    }

    /**
     * On API 23 and above it returns true when the active network has a Wi-Fi, cellular, Ethernet
     * or Bluetooth transport, judging by transport type only. Below 23 it relies on
     * NetworkInfo.isConnected. No active network gives false on both paths.
     */
    public boolean verificaConexao() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Network network = connectivityManager.getActiveNetwork();
            if (null == network) {
                return false;
            }
            NetworkCapabilities networkCapabilities = connectivityManager.getNetworkCapabilities(network);
            return networkCapabilities != null && (
                    networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) ||
                            networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) ||
                            networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) ||
                            networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_BLUETOOTH)
            );
        } else {
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            return !(null == networkInfo || !networkInfo.isConnected());
        }
    }

    /**
     * Verifica se as permissões necessárias foram concedidas
     */
    private boolean checkBluetoothPermission() {
        // Mirrors the per-level sets requested by checkAndRequestPermissionsForAllVersions: SCAN
        // and CONNECT on 12 and above, fine location plus BLUETOOTH and BLUETOOTH_ADMIN on 6 to
        // 11, and true below 6.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) { // Android 12+
            return checkSelfPermission(Manifest.permission.BLUETOOTH_SCAN) == PackageManager.PERMISSION_GRANTED &&
                    checkSelfPermission(Manifest.permission.BLUETOOTH_CONNECT) == PackageManager.PERMISSION_GRANTED;
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) { // Android 6 até 11
            return checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED &&
                    checkSelfPermission(Manifest.permission.BLUETOOTH) == PackageManager.PERMISSION_GRANTED &&
                    checkSelfPermission(Manifest.permission.BLUETOOTH_ADMIN) == PackageManager.PERMISSION_GRANTED;
        } else {
            return true; // Para versões antigas, as permissões são concedidas automaticamente na instalação
        }
    }
}
