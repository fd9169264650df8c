/*
 * Builds MainActivity under Robolectric, with or without a site saved in the "urlSite" preference,
 * and checks how the WebView is driven. The tests cover the login path loaded from the saved site,
 * the activity exposed to page scripts as "android", the page title copied to the action bar, and
 * the progress dialog closing when a page finishes. A page error or a missing site shows a toast
 * and starts ConfigActivity. No network shows a toast, loads nothing and leaves the dialog closed.
 */
package br.com.pelleto.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.Proxy;

import br.com.pelleto.R;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * commit writes synchronously, so the activity built right after it reads this URL.
     */
    private static void saveSite(String url) {
        RuntimeEnvironment.getApplication().getSharedPreferences(MainActivity.PREFS_NAME, Context.MODE_PRIVATE)
                .edit().putString("urlSite", url).commit();
    }

    /**
     * Takes the next intent from the shadow's queue of started activities and returns its target
     * class name.
     */
    private static String nextStarted(MainActivity main) {
        return shadowOf(main).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void loadsTheSiteLoginAndFollowsThePage() {
        saveSite("https://example.com/");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        WebView webView = main.findViewById(R.id.webView);
        ShadowWebView page = shadowOf(webView);

        assertEquals("https://example.com/login", page.getLastLoadedUrl());
        // The very same object is registered, so page scripts calling "android" reach the
        // activity's own methods.
        assertSame(main, page.getJavascriptInterface("android"));

        // Robolectric's WebView renders nothing, so the test calls the chrome and view clients'
        // callbacks itself.
        page.getWebChromeClient().onReceivedTitle(webView, "Banca Teste");
        assertEquals("Banca Teste", main.getSupportActionBar().getTitle());
        page.getWebViewClient().onPageFinished(webView, "https://example.com/login");
        assertFalse(main.progressDialog.isShowing());

        // The config menu item leads to ConfigActivity.
        shadowOf(main).clickMenuItem(R.id.config);
        assertEquals(ConfigActivity.class.getName(), nextStarted(main));
    }

    @Test
    public void aPageErrorOpensConfig() {
        saveSite("https://example.com");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        WebView webView = main.findViewById(R.id.webView);

        // A dynamic proxy stands in for the request; its handler answers true only for
        // isForMainFrame, which marks the error as the main page's.
        WebResourceRequest page = (WebResourceRequest) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{WebResourceRequest.class}, (proxy, method, args) -> method.getName().equals("isForMainFrame"));
        shadowOf(webView).getWebViewClient().onReceivedError(webView, page, new WebResourceError() {
            @Override
            public int getErrorCode() {
                return android.webkit.WebViewClient.ERROR_HOST_LOOKUP;
            }

            @Override
            public CharSequence getDescription() {
                return "net::ERR_NAME_NOT_RESOLVED";
            }
        });
        // The toast prefixes "Erro: " to the error's description.
        assertEquals("Erro: net::ERR_NAME_NOT_RESOLVED", ShadowToast.getTextOfLatestToast());
        assertEquals(ConfigActivity.class.getName(), nextStarted(main));
    }

    @Test
    public void withoutASiteOpensConfig() {
        // No site is saved before the build, so the activity finds no URL and sends the user to
        // ConfigActivity.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

        assertEquals("URL inválida. Configure a URL da banca.", ShadowToast.getTextOfLatestToast());
        assertEquals(ConfigActivity.class.getName(), nextStarted(main));
    }

    @Test
    public void withoutANetworkSaysSo() {
        saveSite("https://example.com");
        ConnectivityManager connectivity = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        // Both the default network and the active network info are cleared, so the activity sees
        // no connection at all.
        shadowOf(connectivity).setDefaultNetworkActive(false);
        shadowOf(connectivity).setActiveNetworkInfo(null);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

        assertEquals("Verifique sua conexão com a internet e tente novamente!", ShadowToast.getTextOfLatestToast());
        // Without a network, nothing is loaded into the WebView.
        assertNull(shadowOf((WebView) main.findViewById(R.id.webView)).getLastLoadedUrl());
        assertFalse(main.progressDialog.isShowing());
    }
}
