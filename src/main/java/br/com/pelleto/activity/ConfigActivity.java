package br.com.pelleto.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Patterns;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import br.com.pelleto.R;

import java.net.MalformedURLException;
import java.net.URL;

public class ConfigActivity extends Activity {
    /**
     * Must match the file name SplashScreen opens, or the address saved here is not seen there.
     */
    public static final String PREFS_NAME = "Preferences";
    SharedPreferences settings;
    EditText editUrlSite;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features have to be requested before setContentView, otherwise the platform
        // throws.
        requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
        setContentView(R.layout.activity_config);
        settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        this.editUrlSite = findViewById(R.id.edtUrlSite);
        loadAndSetSavedUrl(this.editUrlSite);
        // Hides the soft keyboard whenever the address field loses focus.
        this.editUrlSite.setOnFocusChangeListener((v, hasFocus) -> {
            if (!hasFocus) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(this.editUrlSite.getWindowToken(), 0);
            }
        });
        this.editUrlSite.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Clears a validation message as soon as the user edits the text, so an old error
                // doesn't stay beside new input.
                if (ConfigActivity.this.editUrlSite.getError() != null) {
                    ConfigActivity.this.editUrlSite.setError(null);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        Button btnSalvarConfig = findViewById(R.id.btn_salvar_config);
        btnSalvarConfig.setOnClickListener(view -> handleSaveButtonClick());
        TextView txtVersion = findViewById(R.id.txtVersion);
        try {
            // Shows versionName and versionCode, for example "Versão 1.2 (12)"; if the package
            // can't be found, the fixed text below is shown instead.
            txtVersion.setText(String.format("Versão %s (%d)", getPackageManager().getPackageInfo(getPackageName(), 0).versionName, getPackageManager().getPackageInfo(getPackageName(), 0).versionCode));
        } catch (PackageManager.NameNotFoundException e) {
            txtVersion.setText("Versão não disponível");
        }
    }

    private void loadAndSetSavedUrl(EditText editText) {
        String savedFullUrl = settings.getString("urlSite", null);
        if (savedFullUrl != null && !savedFullUrl.isEmpty()) {
            String urlWithoutProtocol = savedFullUrl.replaceFirst("https://", "");
            editText.setText(urlWithoutProtocol);
        } else {
            editText.setText("");
        }
    }

    private String cleanUrlInput(String rawInput) {
        if (rawInput == null) {
            return "";
        }
        String cleaned = rawInput.trim().toLowerCase();
        if (cleaned.startsWith("https://")) {
            cleaned = cleaned.substring("https://".length());
        } else if (cleaned.startsWith("http://")) {
            cleaned = cleaned.substring("http://".length());
        }
        if (cleaned.startsWith("www.")) {
            cleaned = cleaned.substring("www.".length());
        }
        return cleaned;
    }

    private void handleSaveButtonClick() {
        String inputUrl = cleanUrlInput(this.editUrlSite.getText().toString());
        if (inputUrl.isEmpty()) {
            this.editUrlSite.setError("O endereço da banca não pode estar vazio.");
            this.editUrlSite.requestFocus();
            return;
        }
        // The pattern is checked against the full URL, while path, query and fragment characters
        // are refused on the bare input so that only a host is left.
        String fullUrl = "https://" + inputUrl;
        if (!Patterns.WEB_URL.matcher(fullUrl).matches() || inputUrl.contains("/") || inputUrl.contains("?") || inputUrl.contains("#")) {
            this.editUrlSite.setError("Formato inválido. Digite apenas o endereço (ex: stb.bet ou meu.stb.bet)");
            this.editUrlSite.requestFocus();
            return;
        }
        try {
            // Rebuilding the URL and comparing its host with the input catches extra parts the
            // earlier checks let through; for example site.com:8080 has host site.com, which
            // differs from the input, so it is refused.
            URL javaUrl = new URL("https://" + inputUrl);
            // The input must be exactly a host name, nothing more
            if (javaUrl.getHost() == null || javaUrl.getHost().isEmpty() || !javaUrl.getHost().equals(inputUrl)) {
                this.editUrlSite.setError("Endereço inválido. Verifique se digitou corretamente.");
                this.editUrlSite.requestFocus();
            } else {
                saveUrlToPreferences("https://" + inputUrl, inputUrl);
            }
        } catch (MalformedURLException e) {
            this.editUrlSite.setError("Endereço malformado. Use o formato: site.com");
            this.editUrlSite.requestFocus();
        }
    }

    /**
     * Returns true only when the URL parses and its host contains a dot; any exception while
     * parsing gives false.
     */
    private boolean isValidDomain(String url) {
        try {
            URL javaUrl = new URL(url);
            String host = javaUrl.getHost();
            return host != null && !host.isEmpty() && host.contains(".");
        } catch (Exception e) {
            return false;
        }
    }

    private void saveUrlToPreferences(String fullUrl, String originalInput) {
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("urlSite", fullUrl);
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // MainActivity, started below, reads the new value.
        editor.apply();
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(this.editUrlSite.getWindowToken(), 0);
        Toast.makeText(this, "Configuração salva!\nUsando: " + fullUrl + "\n(Você digitou: " + originalInput + ")", Toast.LENGTH_LONG).show();
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        // Finishing takes this screen off the back stack, so Back from MainActivity does not
        // return here.
        finish();
    }
}
