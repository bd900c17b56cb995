/*
 * Runs the online jobs as one continuing session against the test server that Online starts. The
 * first call to multiplayer signs up two accounts, the second in a fresh game, leaves that one
 * logged in with a race fish, and ends on the Multiplayer menu (screen 26). Later calls only go
 * from the carousel (screen 0) back to that menu. NAME_ASCENDING makes the j-prefixed names the
 * run order, and later tests depend on what earlier ones leave behind, such as the uploaded pond,
 * the withdrawn fish and the sent message. Each test returns to the carousel, usually through
 * leave, because the next multiplayer call waits for it.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import pl.calmetix.rybka.FishPondMidlet;

/**
 * J31-J32, J34 (withdrawal), J37-J42 and the error paths, for Ania, logged in on the server
 * stand-in, with Bartek as the other player there. The tests run in the order of the jobs.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class OnlineJobsTest {
    /**
     * Static, so setup runs once per class load. It is set before the setup steps, so a setup that
     * throws is not repeated by later tests.
     */
    private static boolean ready;

    /** Bartek's account, then Ania's game, logged in, on the Multiplayer menu. */
    private static void multiplayer() throws Exception {
        if (!ready) {
            ready = true;
            // The first account plays under its own pond. switchPlayer then deletes that save and
            // starts a new game for the account the tests use.
            Online.startLoggedOut("Staw Bartka");
            Online.signUp("500000002", "haslo22");
            Online.switchPlayer(null, "Staw Ani");
            Online.multiplayer();
            Online.signUp("500000001", "haslo11");
            Online.raceFish("Ania1", 2);
            // Signing up already ends on the Multiplayer menu, so there is no carousel to wait
            // for.
            return;
        }
        // Expects the previous test to have ended on the carousel.
        GameDriver.waitForScreen(0);
        Online.multiplayer();
    }

    /**
     * Must start one level below the Multiplayer menu: one back step reaches screen 26 and a
     * second reaches the carousel.
     */
    private static void leave(int screen) {
        GameDriver.waitForScreen(screen);
        GameDriver.key(-202);
        GameDriver.waitForScreen(26);
        GameDriver.key(-202);
        GameDriver.waitForScreen(0);
    }

    /**
     * Multiplayer item 0 opens the duels screen (46), and item is then chosen there.
     */
    private static void duels(int item) {
        GameDriver.choose(0);
        GameDriver.waitForScreen(46);
        GameDriver.choose(item);
    }

    /**
     * Multiplayer item 1 opens the conversations screen (47).
     */
    private static void conversations(int item) {
        GameDriver.choose(1);
        GameDriver.waitForScreen(47);
        GameDriver.choose(item);
    }

    @Test
    public void j31_aWrongPasswordOffersTheReminderWhichIsRefused() throws Exception {
        multiplayer();
        // Clearing the flag directly logs out without a logout step. Leaving and re-entering then
        // shows the menu as logged out.
        AquariumScreen2.loggedIn = false;
        GameDriver.key(-202);
        GameDriver.waitForScreen(0);
        Online.multiplayer();
        Online.logIn("500000001", "zlehaslo");
        GameDriver.waitForDialog("numer telefonu lub hasło jest nieprawidłowe");
        GameDriver.button(1); // Przypomnij
        GameDriver.waitForDialog("HASLO na numer 7228");
        // Confirming the reminder tries an SMS; here sending fails, and button 1 closes the
        // failure without a retry.
        GameDriver.button(0);
        GameDriver.waitForDialog("Nie udało się wysłać smsa");
        GameDriver.button(1);
        GameDriver.waitForScreen(26);
        // The correct password must still work after the failed attempt.
        Online.logIn("500000001", "haslo11");
        GameDriver.waitForDialog("Logowanie przebiegło pomyślnie");
        assertTrue(AquariumScreen2.loggedIn);
        GameDriver.button(0);
        // Backs out to the carousel for the next test.
        GameDriver.key(-202);
    }

    @Test
    public void j32_topTenIsEmptyUntilFishAreUploaded() throws Exception {
        multiplayer();
        GameDriver.choose(2);
        GameDriver.waitForDialog("Nie ma jeszcze żadnej rybki w liście Top");
        GameDriver.button(0);
        // Opening notifications uploads the pond, which the Top list needs.
        duels(4); // Powiadomienia: sends the pond with its fish
        GameDriver.waitForScreen(59);
        GameDriver.key(-202);
        GameDriver.waitForScreen(46);
        GameDriver.key(-202);
        GameDriver.waitForScreen(26);
        GameDriver.choose(2);
        GameDriver.waitForScreen(80);
        // After the upload, the first ranking entry is this player's fish and pond.
        assertEquals("Ania1", FishPondMidlet.pondScreen.rankings[0][0].name);
        assertEquals("Staw Ani", FishPondMidlet.pondScreen.rankings[0][0].pondName);
        GameDriver.key(-203);
        GameDriver.waitForDialog("znajduje się na 1 miejscu");
        GameDriver.button(0);
        leave(80);
    }

    @Test
    public void j34_aPostedFishIsWithdrawnWithTheStakeBack() throws Exception {
        multiplayer();
        FishPondMidlet.cash = 500;
        GameDriver.choose(0);
        GameDriver.waitForScreen(46);
        Online.postFish(1, "30"); // U przeciwnika
        // The 30 stake is taken as soon as the fish is posted.
        assertEquals(470, FishPondMidlet.cash);
        GameDriver.button(0);
        GameDriver.waitForScreen(46);
        GameDriver.choose(0);
        GameDriver.button(1); // Wycofaj
        GameDriver.waitForDialog("Twoja rybka została wycofana z rywalizacji");
        // Withdrawing refunds the full stake.
        assertEquals(500, FishPondMidlet.cash);
        GameDriver.button(0);
        leave(46);
    }

    @Test
    public void j37_theTextForRivalsIsSetAndDeleted() throws Exception {
        multiplayer();
        duels(3);
        GameDriver.waitForDialog("Ustaw tekst");
        GameDriver.button(0); // Zmień
        GameDriver.type("  Do zobaczenia na wodzie!  ");
        GameDriver.waitForDialog("Do zobaczenia na wodzie!");
        // The stored text has the typed leading and trailing spaces removed.
        assertEquals("Do zobaczenia na wodzie!", AquariumScreen2.replyText);
        GameDriver.button(2); // Usuń
        GameDriver.waitForDialog("Tekst został skasowany");
        // Deleting leaves an empty string.
        assertEquals("", AquariumScreen2.replyText);
        GameDriver.button(0);
        leave(46);
    }

    @Test
    public void j38_notificationsAreCountedAndBuyingThemIsRefused() throws Exception {
        multiplayer();
        duels(4);
        GameDriver.waitForScreen(59);
        assertEquals(0L, FishPondMidlet.pondScreen.notificationsLeft);
        GameDriver.choose(0); // Wykup 32
        GameDriver.waitForDialog("Nie udało się wysłać smsa");
        GameDriver.button(1);
        // The purchase SMS fails, so the count stays at zero.
        assertEquals(0L, FishPondMidlet.pondScreen.notificationsLeft);
        GameDriver.waitForScreen(59);
        GameDriver.key(-202);
        leave(46);
    }

    @Test
    public void j39_duelStatisticsAndHelpAreShown() throws Exception {
        multiplayer();
        duels(5);
        // No race has run: the fish posted in j34 was withdrawn.
        GameDriver.waitForDialog("Wszystkich wyścigów: 0");
        GameDriver.button(0);
        GameDriver.choose(6);
        GameDriver.waitForDialog("Tekst dla rywala");
        GameDriver.button(0);
        leave(46);
    }

    @Test
    public void j40_aNewConversationFindsItsRecipientByPhoneOrPond() throws Exception {
        multiplayer();
        conversations(0);
        GameDriver.button(1); // Numer tel.
        // Too short for the 9-digit check, so the number is asked for again.
        GameDriver.type("123");
        GameDriver.waitForDialog("poprawny, 9-cyfrowy numer telefonu");
        GameDriver.button(0);
        GameDriver.type("500000009");
        GameDriver.type("Halo?");
        // The number passes the format check but the server has no such user; the message is typed
        // before the lookup answers.
        GameDriver.waitForDialog("Brak użytkownika o tym numerze telefonu");
        GameDriver.button(0); // another number
        GameDriver.type("500000001");
        GameDriver.type("Do siebie");
        // The player's own number is refused.
        GameDriver.waitForDialog("Nie możesz wysyłać wiadomości do siebie");
        GameDriver.button(1);
        GameDriver.waitForScreen(47);
        GameDriver.choose(0);
        GameDriver.button(2); // Wyszukaj
        // A lowercase fragment of the other player's pond name finds it.
        GameDriver.type("bartk");
        GameDriver.waitForScreen(62);
        assertEquals("Staw Bartka", FishPondMidlet.pondScreen.rankings[0][0].pondName);
        GameDriver.key(-5);
        // This message becomes the single conversation that j41 reads.
        GameDriver.type("Cześć Bartek!");
        GameDriver.waitForDialog("Wiadomość została wysłana");
        GameDriver.button(0);
        leave(47);
    }

    @Test
    public void j41_conversationsAreReadRefreshedAndDeleted() throws Exception {
        multiplayer();
        conversations(1);
        GameDriver.waitForScreen(49);
        // Only the conversation started in j40 exists.
        assertEquals(1, AquariumScreen2.threadEntries.length);
        GameDriver.key(-5);
        GameDriver.waitForScreen(50);
        assertEquals(1, MessageListPanel.itemTotal);
        GameDriver.key(42); // refresh
        GameDriver.waitForScreen(50);
        // Ten replies bring the thread to 11 messages.
        for (int reply = 0; reply < 10; reply++) {
            GameDriver.key(-203); // Odpisz
            GameDriver.type("Halo " + reply);
            GameDriver.waitForDialog("Wiadomość została wysłana");
            GameDriver.button(0);
            GameDriver.waitForScreen(50);
        }
        // A one-element array so the anonymous Condition can hand the panel out.
        final Object[] panel = new Object[1];
        GameDriver.waitFor("the blinking arrow to older messages, at the top", new GameDriver.Condition() {
            public boolean holds() {
                panel[0] = GameDriver.get(AquariumScreen2.class, FishPondMidlet.pondScreen, "messagePanel");
                // Each poll also presses a scroll key, so the list moves up until the arrow to
                // older messages starts blinking.
                GameDriver.key(-1);
                return MessageListPanel.itemTotal == 11 && GameDriver.get(MessageListPanel.class, panel[0], "blinkTimer") != null;
            }
        });
        GameDriver.key(-202);
        GameDriver.waitForScreen(49);
        // Leaving the conversation must clear the panel's timer.
        assertNull(GameDriver.get(MessageListPanel.class, panel[0], "blinkTimer")); // it stops with the conversation
        GameDriver.key(35); // delete
        GameDriver.waitForDialog("Rozmowa została usunięta");
        GameDriver.button(0);
        // The only conversation was deleted, so the list is empty.
        GameDriver.waitForDialog("Aktualnie nie prowadzisz żadnych rozmów");
        GameDriver.button(1);
        leave(47);
    }

    @Test
    public void j42_theSubscriptionIsCheckedAndExtendingItIsRefused() throws Exception {
        multiplayer();
        conversations(2);
        GameDriver.waitForScreen(53);
        // More than four days are left, counted in milliseconds: 4 * 86400000.
        assertTrue(FishPondMidlet.pondScreen.subscriptionLeft > 4 * 86400000L);
        GameDriver.choose(0);
        GameDriver.waitForDialog("Nie udało się wysłać smsa");
        GameDriver.button(1);
        GameDriver.waitForScreen(53);
        GameDriver.key(-202);
        leave(47);
    }

    @Test
    public void j99_aLostConnectionIsRetriedAndTheServersOwnTextIsShown() throws Exception {
        multiplayer();
        String port = System.getProperty("http.proxyPort");
        // The proxy port is set to 1 so the next request cannot connect.
        System.setProperty("http.proxyPort", "1");
        GameDriver.choose(2); // Top 10
        GameDriver.waitForDialog("Wystąpił problem podczas połączenia z internetem");
        assertEquals(14, FishPondMidlet.state);
        // Restored before the retry so the retry can connect.
        System.setProperty("http.proxyPort", port);
        GameDriver.button(0); // Tak
        GameDriver.waitForScreen(80);
        GameDriver.key(-202);
        GameDriver.waitForScreen(26);

        duels(0); // a posted fish that the server has dropped since
        GameDriver.waitForDialog("Wybierz rybkę, którą chcesz wystawić");
        GameDriver.button(0);
        GameDriver.key(-5);
        GameDriver.button(0);
        // Posts without a stake, so no cash changes hands.
        GameDriver.button(1); // Bez kasy
        GameDriver.waitForDialog("Twoja rybka została wystawiona do wyścigu");
        GameDriver.button(0);
        // Makes the server drop the posted entry, so the check below finds no fish.
        AquariumScreen2.gameWasReset = true; // the game was reset: the server drops the old entry
        GameDriver.waitForScreen(46);
        GameDriver.choose(0);
        GameDriver.button(0); // Sprawdź
        GameDriver.waitForDialog("Nie masz rybki wystawionej do walki");
        GameDriver.button(0);
        leave(46);
    }
}
