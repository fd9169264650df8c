/*
 * Drives MainActivity's sharing of tickets and pool bets end to end under Robolectric. Each test
 * makes the page's call, grants or checks the media permission and picks an item in the share
 * dialog. It then plays the host's part, by serving ticket JSON or by completing or failing a
 * download, and checks either the send intent inside the chooser or the error toast. The helpers
 * share state: setUp creates main and host, and downloadsSeen counts the download requests already
 * handed out, so each wait sees only a new one. Order matters: pick reads whichever dialog is
 * latest, and grantAsked must run while a permission request is pending.
 */
package br.com.pelleto.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.DownloadManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/** The page asks to share a ticket or a pool bet, the user picks how. */
@RunWith(RobolectricTestRunner.class)
public class ShareJobsTest {

    /**
     * The ticket JSON the host serves at /21 and, in the pool-bet image test, at /31; sharedText
     * expects APP_NAME upper-cased and CDA_LINK at the end.
     */
    private static final String TICKET = "{\"bet\": {\"id\": \"21\", \"APP_NAME\": \"Banca Teste\", \"CDA_LINK\": \"https://cda.example.com/21\"}}";

    private Host host;
    private MainActivity main;
    private String site;
    /**
     * Download requests already returned by waitForDownload; it starts at zero in each test, since
     * JUnit makes a new instance per test.
     */
    private int downloadsSeen;

    @Before
    public void setUp() throws Exception {
        host = new Host();
        // The host's root address as text; tests prepend it to the paths they expect the app to
        // fetch or share.
        site = host.site.url("/").toString();
        main = host.startMain();
    }

    @After
    public void tearDown() throws Exception {
        host.close();
    }

    /** The user picks that item of the share dialog that is showing. */
    private void pick(int item) {
        // Reads the most recently shown dialog, so it must run after the app has shown its share
        // dialog. Item order, as the tests use it: for tickets 0 is PDF, 1 image and 2 text; for
        // pool bets 0 is image and 1 link.
        ListView items = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        shadowOf(items).performItemClick(item);
    }

    /** The user, with the media permission granted, shares ticket n and picks that item. */
    private void shareTicket(String n, int item) {
        shadowOf(host.app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        main.shareOnWhats(n);
        pick(item);
    }

    /** The user grants the permission that the app asked for; returns what was asked. */
    private String[] grantAsked() {
        String[] asked = shadowOf(main).getLastRequestedPermission().requestedPermissions;
        // Takes the permission dialog's intent off the started-activity queue, so that
        // waitForStartedActivity later finds the share chooser instead.
        shadowOf(main).getNextStartedActivity(); // the system's permission dialog
        shadowOf(host.app).grantPermissions(asked);
        // The result is handed in directly; its one GRANTED entry fits the single permission the
        // tests expect to be asked for.
        main.onRequestPermissionsResult(shadowOf(main).getLastRequestedPermission().requestCode, asked,
                new int[]{PackageManager.PERMISSION_GRANTED});
        return asked;
    }

    /** What goes with ticket 21, shared as text or image: the app's name, its link and the CDA link. */
    private String sharedText() {
        return "BANCA TESTE" + site + "/web/bets/printing/21\n\nCasa das Apostas:\nhttps://cda.example.com/21";
    }

    private Intent waitForStartedActivity() {
        Host.waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        return shadowOf(main).getNextStartedActivity();
    }

    /** The download that the app asked for since the last one. */
    private ShadowDownloadManager.ShadowRequest waitForDownload() {
        ShadowDownloadManager downloads = shadowOf(main.getSystemService(DownloadManager.class));
        // Example: with two requests already seen, this waits for a third and returns the request
        // at index 2.
        Host.waitFor(() -> downloads.getRequestCount() > downloadsSeen);
        downloadsSeen = downloads.getRequestCount();
        return shadowOf(downloads.getRequest(downloadsSeen - 1));
    }

    /**
     * The host's part in an image download from that address: the served file lands where the
     * request said and the download is marked done. Returns what the app then shares.
     */
    private Intent shareDownloadedImage(String url) throws IOException {
        ShadowDownloadManager.ShadowRequest download = waitForDownload();
        assertEquals(Uri.parse(url), download.getUri());
        // The file is written before the status turns successful, so the app finds content at the
        // destination when it reacts.
        try (FileOutputStream out = new FileOutputStream(download.getDestination().getPath())) {
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G'});
        }
        download.setStatus(DownloadManager.STATUS_SUCCESSFUL);
        // The app starts a chooser; the send intent it wraps sits in EXTRA_INTENT.
        return waitForStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
    }

    @Test
    public void asksForTheMediaPermissionThenSharesTheSameTicketAsText() {
        host.serve("/21", TICKET);
        main.shareOnWhats("21");

        // For a ticket the permission is asked for before any dialog; once it is granted the share
        // dialog appears, and item 2 picks text.
        assertArrayEquals(new String[]{Manifest.permission.READ_MEDIA_IMAGES}, grantAsked());
        pick(2);

        Intent chooser = waitForStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(sharedText(),
                send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void aTicketTheSiteDoesNotHaveOrSendsBrokenIsNotShared() {
        // Ticket 22 is never served, so the fetch fails; ticket 23 is served as HTML, which is not
        // ticket JSON.
        shareTicket("22", 2);
        Host.waitFor(() -> "Erro ao buscar o bilhete".equals(ShadowToast.getTextOfLatestToast()));

        ShadowToast.reset();
        host.serve("/23", "<html>Erro interno</html>");
        shareTicket("23", 2);
        Host.waitFor(() -> "Erro ao buscar o bilhete".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void sharesATicketAsPdf() {
        shareTicket("21", 0);

        ShadowDownloadManager.ShadowRequest download = waitForDownload();
        assertEquals(Uri.parse(site + "/pdf/21"), download.getUri());
        download.setStatus(DownloadManager.STATUS_SUCCESSFUL);
        Intent send = waitForStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("application/pdf", send.getType());
        assertEquals(Uri.parse("content://br.com.pelleto.fileprovider/downloads/bilhete_21.pdf"),
                send.getParcelableExtra(Intent.EXTRA_STREAM));
        assertEquals("bilhete_21.pdf", new File(download.getDestination().getPath()).getName());
    }

    @Test
    public void sharesATicketAsAnImage() throws Exception {
        host.serve("/21", TICKET);
        shareTicket("21", 1);

        Intent send = shareDownloadedImage(site + "/imagem/21");
        assertEquals("image/png", send.getType());
        assertEquals(Uri.parse("content://br.com.pelleto.fileprovider/pictures/bilhete_21.png"),
                send.getParcelableExtra(Intent.EXTRA_STREAM));
        assertEquals(sharedText(),
                send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void aFailedOrRemovedDownloadSaysSoAndSharesNothing() {
        shareTicket("21", 0);
        waitForDownload().setStatus(DownloadManager.STATUS_FAILED);
        Host.waitFor(() -> "Erro ao baixar arquivo!".equals(ShadowToast.getTextOfLatestToast()));

        shareTicket("21", 1);
        waitForDownload().setStatus(DownloadManager.STATUS_FAILED);
        Host.waitFor(() -> "Erro ao baixar o arquivo!".equals(ShadowToast.getTextOfLatestToast()));

        // The toast text is the same as the one before, so it is cleared to make the next wait
        // need a new toast.
        ShadowToast.reset();
        shareTicket("21", 1);
        waitForDownload();
        main.getSystemService(DownloadManager.class).remove(downloadsSeen - 1); // the user cancels it
        Host.waitFor(() -> "Erro ao baixar o arquivo!".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void sharesAPoolBetAsALink() {
        main.shareBolaoImage("31");
        pick(1);

        Intent send = waitForStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Use o link a seguir para acessar seu palpite: \n\r\n\r" + site + "/bolao/bilhete/31",
                send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void asksForTheMediaPermissionThenSharesTheSamePoolBetAsAnImage() throws Exception {
        host.serve("/31", TICKET);
        main.shareBolaoImage("31");
        // Picking the image first asks for the permission; once it is granted the dialog shows
        // again, so item 0 is picked twice.
        pick(0);

        assertArrayEquals(new String[]{Manifest.permission.READ_MEDIA_IMAGES}, grantAsked());
        pick(0);

        Intent send = shareDownloadedImage(site + "/bolao/imagem/31");
        assertEquals(Uri.parse("content://br.com.pelleto.fileprovider/pictures/bilhete_31.png"),
                send.getParcelableExtra(Intent.EXTRA_STREAM));
    }
}
