package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import pl.calmetix.rybka.FishPondMidlet;

/**
 * J34-J36, J41: two players on the server stand-in. Ania posts a fish for a duel, Bartek
 * finds it, challenges it and writes to Ania from his duel history; Ania's status check
 * brings the result, and she reads and answers the message.
 */
public class DuelJobsTest {
    /** The race of a duel: the countdown, then "Wynik" and the result's messages. */
    static void watchRace() {
        GameDriver.waitForState(3);
        // Pressing for the result only makes sense once the race reaches state 16.
        GameDriver.waitFor("the start", new GameDriver.Condition() {
            public boolean holds() {
                return FishRaceCanvas.gameState == 16;
            }
        });
        assertFalse(GameScreen.isDialogOpen()); // no result before the start
        GameDriver.key(-203); // Wynik
        // Dismisses result dialogs until the race state ends, skipping them while input is locked.
        while (FishPondMidlet.state == 3) {
            if (GameScreen.isDialogOpen() && !GameScreen.inputLocked) {
                GameDriver.button(0);
            }
            GameDriver.pause(100);
        }
    }

    /**
     * A new player (the game's first start, or another player on this phone), signed up, with a fish
     * ready for duels and 500 zł, on "Pojedynki".
     */
    private static Creature duelPlayer(String pondName, String phone, String password, String fishName, int kind)
            throws Exception {
        // The first call starts the game, and later calls switch to another player on the same
        // phone.
        if (FishPondMidlet.instance == null) {
            Online.startLoggedOut(pondName);
        } else {
            Online.switchPlayer(null, pondName);
            Online.multiplayer();
        }
        Online.signUp(phone, password);
        Creature fish = Online.raceFish(fishName, kind);
        FishPondMidlet.cash = 500;
        GameDriver.choose(0); // Pojedynki
        GameDriver.waitForScreen(46);
        return fish;
    }

    /** From "Pojedynki": "Znajdź rywala" with the first fish; the rival list is shown. */
    private static void findRival() {
        GameDriver.choose(1); // Znajdź rywala
        GameDriver.waitForDialog("Wybierz rybkę, którą chcesz walczyć");
        GameDriver.button(0);
        GameDriver.key(-5);
        GameDriver.waitForScreen(71);
    }

    private static boolean won() {
        return ((Boolean) GameDriver.get(AquariumScreen2.class, null, "isWin")).booleanValue();
    }

    @Test
    public void aPostedFishIsChallengedAndBothPlayersGetTheResult() throws Exception {
        long aniaBirth = duelPlayer("Staw Ani", "500000001", "haslo11", "Ania1", 2).spawnTime;
        Online.postFish(0, "20"); // U mnie
        // Posting a fish takes its 20 zł stake.
        assertEquals(480, FishPondMidlet.cash);
        GameDriver.button(0);
        GameDriver.waitForScreen(46);
        GameDriver.choose(0);
        GameDriver.button(0); // Sprawdź
        GameDriver.waitForDialog("Nikt do tej pory nie chciał walczyć");
        GameDriver.button(0);
        // Ania's save is kept so the test can return to her after Bartek plays.
        byte[] aniaSave = Online.savePlayer();

        duelPlayer("Staw Bartka", "500000002", "haslo22", "Bartek1", 5);
        findRival();
        assertEquals("Ania1", FishPondMidlet.pondScreen.rankings[0][0].name);
        GameDriver.key(-5);
        watchRace();
        boolean bartekWon = won();
        // The stake moves 20 zł, so the winner ends at 520 and the loser stays at 480.
        assertEquals(bartekWon ? 520 : 480, FishPondMidlet.cash);
        GameDriver.waitForScreen(46);
        GameDriver.choose(2); // Moje pojedynki
        GameDriver.waitForScreen(79);
        // Birth time travels in whole seconds, so the milliseconds are dropped. For example,
        // 1234567 becomes 1234000.
        assertEquals(aniaBirth / 1000 * 1000, FishPondMidlet.pondScreen.rankings[0][0].birthMillis); // in seconds on the wire
        GameDriver.key(-5);
        GameDriver.button(0); // Wyślij wiadomość
        GameDriver.type("Dobra walka!");
        GameDriver.waitForDialog("Wiadomość została wysłana");
        GameDriver.button(0);

        Online.switchPlayer(aniaSave, null);
        // Bartek's race leaves Ania's cash unchanged until her status check.
        assertEquals(480, FishPondMidlet.cash);
        Online.multiplayer();
        GameDriver.choose(0);
        GameDriver.waitForScreen(46);
        GameDriver.choose(0);
        GameDriver.button(0); // Sprawdź
        watchRace();
        assertEquals(!bartekWon, won());
        assertEquals(bartekWon ? 480 : 520, FishPondMidlet.cash);
        Creature fish = (Creature) Creature.instances.elementAt(0);
        assertEquals("Ania1", fish.name);
        // Her fish records exactly one race, whether won or lost.
        assertEquals(1, fish.hitCount + fish.missCount);

        GameDriver.waitForScreen(46);
        GameDriver.key(-202);
        GameDriver.waitForScreen(26);
        GameDriver.choose(1); // Rozmowy
        GameDriver.waitForScreen(47);
        GameDriver.choose(1); // Moje rozmowy
        GameDriver.waitForScreen(49);
        assertEquals(1, AquariumScreen2.threadEntries.length);
        GameDriver.choose(0);
        GameDriver.waitForScreen(50);
        assertEquals(1, MessageListPanel.itemTotal);
        GameDriver.key(-203); // Odpisz
        GameDriver.type("Dzięki, rewanż?");
        GameDriver.waitForDialog("Wiadomość została wysłana");
        GameDriver.button(0);
        GameDriver.waitForScreen(50); // back in the conversation
        GameDriver.key(-202);
        GameDriver.waitForScreen(49);
        GameDriver.key(-202);
        GameDriver.waitForScreen(47);
        GameDriver.key(-202);
        GameDriver.waitForScreen(26);

        GameDriver.choose(3); // 10 ostatnich walk (J33)
        GameDriver.waitForScreen(82);
        assertEquals(1, FishPondMidlet.pondScreen.rankings[0].length);
        assertEquals("Ania1", FishPondMidlet.pondScreen.rankings[0][0].name);
        GameDriver.key(-5); // Oglądaj
        watchRace();
        GameDriver.waitForScreen(26);
    }

    /** A fish that swam before its race (its step timer near the next step) waits for the start like the other. */
    @Test
    public void aRaceLeftToRunEndsOnlyAfterTheStart() throws Exception {
        duelPlayer("Staw Celiny", "500000003", "haslo33", "Celina1", 2);
        Online.postFish(0, "20");
        GameDriver.button(0);

        Creature fish = duelPlayer("Staw Darka", "500000004", "haslo44", "Darek1", 5);
        findRival();
        // With the step timer just below the next step and one tick done, the fish moves before
        // the race, yet the race must still wait for the start.
        fish.moveTimer = 0.59995;
        GameDriver.set(fish, "tickCount", new Integer(1));
        GameDriver.key(-5);
        watchRace();
        GameDriver.waitForScreen(46);
    }
}
