package br.com.pelleto.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.util.regex.Pattern;

import okhttp3.mockwebserver.MockResponse;
import okio.Buffer;

/** The page asks for a print, the user picks the printer, the app fetches and prints. */
@RunWith(RobolectricTestRunner.class)
public class PrintJobsTest {

    private static final String MATCH_1 = "{\"home_team\": \"Time A\", \"away_team\": \"Time B\", \"match_name\": \"Time A x Time B\","
            + " \"human_date\": \"18/12 16:00\", \"sport\": {\"name\": \"Futebol\"}, \"league\": {\"name\": \"Série A\", \"country\": {\"name\": \"Brasil\"}}}";
    private static final String MATCH_2 = "{\"home_team\": \"Time C\", \"away_team\": \"Time D\", \"match_name\": \"Time C x Time D\","
            + " \"human_date\": \"19/12 20:00\", \"sport\": {\"name\": \"Futebol\"}, \"league\": {\"name\": \"Copa\", \"country\": {\"name\": \"Mundo\"}}}";
    private static final String DOTS = "................................";

    private Host host;
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        host = new Host();
        main = host.startMain();
    }

    @After
    public void tearDown() throws Exception {
        host.close();
    }

    private static String ticket(String extra, double percentualPremio) {
        return "{\"bet\": {\"id\": \"ABC123\", \"bet_date\": \"17/12/2026 10:00\", \"client_name\": \"Maria\","
                + " \"tips_quantity\": \"2\", \"bet_value\": \"10,00\", \"quotation_total\": \"6,00\", \"print_logo\": 1,"
                + " \"printer_size\": 54, \"prize\": 60.0, \"footnote\": \"Confira seu bilhete\", \"APP_NAME\": \"Banca Teste\","
                + " \"seller\": {\"name\": \"João\", \"percentual_premio\": " + percentualPremio + "}, " + extra + "}}";
    }

    private static String tips() {
        return "\"tips\": ["
                + "{\"bet_name\": \"Vencedor\", \"choice_name\": \"Casa\", \"individual_odd\": \"2,00\", \"match\": " + MATCH_1 + "},"
                + "{\"bet_name\": \"Vencedor\", \"choice_name\": \"Empate\", \"individual_odd\": \"3,00\", \"match\": " + MATCH_2 + "},"
                + "{\"bet_name\": \"Total de gols\", \"choice_name\": \"Mais de 2.5\", \"individual_odd\": \"1,50\", \"match\": " + MATCH_1 + "}]";
    }

    private void serveLogo() {
        Bitmap logo = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        logo.compress(Bitmap.CompressFormat.PNG, 100, png);
        host.pages.put("//storage/logo.png", new MockResponse().setBody(new Buffer().write(png.toByteArray())));
    }

    /** The user picks the first printer, and the job runs until its dialog closes. */
    private String print() {
        host.pickPrinter(main, 0);
        Host.waitFor(() -> main.impressoraConectada && !main.progressDialog.isShowing());
        return host.printer.text();
    }

    @Test
    public void printsABetTicketWithItsBetsGroupedByMatch() throws Exception {
        host.serve("/7", ticket(tips(), 10));
        serveLogo();
        main.getTicket("7");
        String printed = print();

        assertTrue(printed, printed.contains("BANCA TESTE\n"));
        assertTrue(printed, printed.contains("\nDATA: 17/12/2026 10:00\nVENDEDOR: João\nCLIENTE: Maria\n"));
        int first = printed.indexOf("Futebol - 18/12 16:00\nBrasil: Série A\nTime A x Time B\nVencedor\nCasa\nTotal de gols\nMais de 2.5\n");
        int second = printed.indexOf("Futebol - 19/12 20:00\nMundo: Copa\nTime C x Time D\nVencedor\nEmpate\n");
        assertTrue(printed, first >= 0 && second > first);
        assertEquals(printed.indexOf("Time A x Time B"), printed.lastIndexOf("Time A x Time B"));
        assertTrue(printed, printed.contains("COMISSAO CAMBISTA..:   R$ 6.00\nCAMBISTA PAGA......:   R$ 54.00\n"));
        assertTrue(printed, printed.contains("Bilhete\n\u001bE\u0001ABC123\n"));
        assertTrue(printed, printed.contains("Confira seu bilhete\n"));
        assertEquals("//storage/logo.png", lastPath());
    }

    private String lastPath() throws InterruptedException {
        String path = null;
        for (int i = host.site.getRequestCount(); i > 0; i--) {
            path = host.site.takeRequest().getPath();
        }
        return path;
    }

    @Test
    public void printsAPoolTicketsBetsAlignedAndNoCommissionWhenThereIsNone() {
        host.serve("/8", ticket("\"bolao_id\": \"3\", " + tips(), 0));
        main.getTicket("8");
        String printed = print();

        assertTrue(printed, printed.contains("Time A x Time B\nVencedor                    Casa\nTotal de gols        Mais de 2.5\n"));
        assertFalse(printed, printed.contains("COMISSAO"));
        assertTrue(printed, printed.contains("Confira seu bilhete\n"));
    }

    @Test
    public void printsANumbersTicketThroughItsOwnLayout() {
        host.serve("/9", ticket("\"bet_numbers\": [{\"numbers\": [{\"number\": \"07\"}, {\"number\": \"21\"}],"
                + " \"quinhentos\": {\"name\": \"Sorteio\", \"finalization_date\": \"2026-12-20 18:00:00\", \"first_place_prize\": \"500\"}}]", 10));
        main.getTicket("9");
        String printed = print();

        // Its text goes through the printer's code page, whose name is hidden here, so only its
        // five separators and commands reach the printer; the usual layout's lines don't.
        assertEquals(5, printed.split(Pattern.quote(DOTS), -1).length - 1);
        assertFalse(printed, printed.contains("VENDEDOR"));
        assertFalse(String.valueOf(ShadowToast.getTextOfLatestToast()), String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("Erro"));
    }

    @Test
    public void aTicketTheSiteDoesNotHaveSaysSo() {
        main.getTicket("404");
        print();

        assertEquals("Não foi possível carregar o bilhete! Verificar com o administrador do site", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void printsALeague() throws Exception {
        host.serve("//api/app/league/3/9", "{\"league\": {\"name\": \"Série A\", \"matches\": [{\"match_name\": \"Time A x Time B\","
                + " \"human_date\": \"18/12 16:00\", \"quotations\": [{\"choice_name\": \"Casa\", \"value\": 2.1}, {\"choice_name\": \"Fora\", \"value\": 3.4}]}]}}");
        main.getLeague("3", "9");
        String printed = print();

        assertTrue(printed, printed.contains("\nSÉRIE A\n"));
        assertTrue(printed, printed.contains("Time A x Time B\n18/12 16:00\n\u001ba\u0001Casa   Fora   \n2.1    3.4    \n"));
    }

    @Test
    public void aLeagueThatFailsToLoadSaysSo() {
        main.getLeague("3", "9");
        print();

        assertEquals("Não foi possível carregar as ligas!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void printsAPoolBetWithItsLogoFetched() throws Exception {
        host.serve("//api/bolao/bilhete/12", "{\"configuracoes\": {\"APP_NAME\": \"Banca Teste\", \"footnote\": \"Boa rodada\","
                + " \"print_logo\": 1, \"printer_size\": 54}, \"aposta\": {\"pin_unico\": \"PIN-12\", \"valor\": \"5,00\","
                + " \"data_aposta\": \"17/12/2026\", \"vendedor\": {\"name\": \"João\"}, \"client\": {\"name\": \"Maria\"},"
                + " \"bolao\": {\"nome\": \"Bolão da Rodada\", \"tipo_bolao\": \"Placar exato\", \"partidas\": ["
                + "{\"data_partida\": \"18/12 16:00\", \"time_casa\": \"Time A\", \"time_fora\": \"Time B\"},"
                + "{\"data_partida\": \"19/12 20:00\", \"time_casa\": \"Time C\", \"time_fora\": \"Time D\"}]},"
                + " \"palpites\": [{\"palpite_casa\": \"2\", \"palpite_fora\": \"1\"}, {\"palpite_casa\": \"0\", \"palpite_fora\": \"0\"}]}}");
        serveLogo();
        main.imprimirBilheteBolao("12");
        String printed = print();

        assertTrue(printed, printed.contains("BANCA TESTE\n"));
        assertTrue(printed, printed.contains("Bolão da Rodada\nPlacar exato\n"));
        assertTrue(printed, printed.contains("DATA: 17/12/2026\nVENDEDOR: João\nCLIENTE: Maria\nVALOR: 5,00\n"));
        assertTrue(printed, printed.contains("18/12 16:00\nTime ATime B\nPLACAR: 21\n"));
        assertTrue(printed, printed.contains("19/12 20:00\nTime CTime D\nPLACAR: 00\n"));
        assertTrue(printed, printed.contains("PIN-12\n"));
        assertTrue(printed, printed.contains("Boa rodada\nBoa Sorte!\n"));
        assertEquals("//storage/logo.png", lastPath());
    }
}
