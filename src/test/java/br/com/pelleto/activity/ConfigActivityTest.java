/*
 * Drives ConfigActivity under Robolectric. Each test builds a fresh activity, types into the URL
 * field, clicks save, and then checks the "urlSite" preference, the toast and the next started
 * activity. The typed text must be a bare host. Paths, queries, ports, inner spaces or blank input
 * set an error on the field, save nothing and open nothing.
 */
package br.com.pelleto.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import br.com.pelleto.R;

@RunWith(RobolectricTestRunner.class)
public class ConfigActivityTest {

    /**
     * The same preferences file that the activity writes, read back here to check what was saved.
     */
    private final SharedPreferences preferences = RuntimeEnvironment.getApplication()
            .getSharedPreferences(ConfigActivity.PREFS_NAME, Context.MODE_PRIVATE);

    /**
     * Builds a fresh activity for each call, so every typed value is checked without state left
     * over from a previous save.
     */
    private ConfigActivity save(String typed) {
        ConfigActivity config = Robolectric.buildActivity(ConfigActivity.class).setup().get();
        ((EditText) config.findViewById(R.id.edtUrlSite)).setText(typed);
        config.findViewById(R.id.btn_salvar_config).performClick();
        return config;
    }

    @Test
    public void savesACleanedHostAndOpensMain() {
        ConfigActivity config = save("WWW.Example.com ");

        assertEquals("https://example.com", preferences.getString("urlSite", null));
        assertEquals("Configuração salva!\nUsando: https://example.com\n(Você digitou: example.com)", ShadowToast.getTextOfLatestToast());
        assertEquals(MainActivity.class.getName(), shadowOf(config).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void rejectsWhatIsNotExactlyAHost() {
        // The preferences persist across this loop, so any single wrong save would make every
        // later contains check fail as well.
        for (String typed : new String[]{"  ", "example.com/login", "example.com?a=1", "example.com:8080", "exa mple.com"}) {
            ConfigActivity config = save(typed);

            assertNotNull(typed, ((EditText) config.findViewById(R.id.edtUrlSite)).getError());
            assertFalse(typed, preferences.contains("urlSite"));
            assertNull(typed, shadowOf(config).getNextStartedActivity());
        }
    }

    @Test
    public void showsTheSavedHostAndTheVersion() {
        // commit writes synchronously, so the activity built on the next line already reads the
        // saved value.
        preferences.edit().putString("urlSite", "https://banca.example.com").commit();
        ConfigActivity config = Robolectric.buildActivity(ConfigActivity.class).setup().get();

        assertEquals("banca.example.com", ((EditText) config.findViewById(R.id.edtUrlSite)).getText().toString());
        assertEquals("Versão 3.0 (10)", ((TextView) config.findViewById(R.id.txtVersion)).getText().toString());
    }
}
