/*
 * Plays the three mini-games behind menu entry 2 through GameDriver, and reads each game's private
 * fields by reflection to work out where to tap and to check the outcome. Each test starts from
 * home, opens a game with startGame, plays it to a result and returns to screen 0. Along the way
 * it checks cash, the play counters, the level and an achievement. The two card-game tests replace
 * GameData's random source with a Deck so that every dealt card is known in advance.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Random;

import org.junit.Test;

import pl.calmetix.rybka.FishPondMidlet;

/** J21-J23: the mini-games of "Gry", with the daily limit and the stake checks. */
public class MiniGamesJobsTest {
    /**
     * The field is looked up on the object's runtime class, not on a declared type.
     */
    private static Object field(Object game, String name) {
        return GameDriver.get(game.getClass(), game, name);
    }

    private static int intField(Object game, String name) {
        // Unboxes the value, so it throws NullPointerException if the field is null and
        // ClassCastException if it does not hold an Integer.
        return ((Integer) field(game, name)).intValue();
    }

    /**
     * Opens the games menu, picks the game at index and waits for the given state. The caller then
     * gets the game's widget to read fields from.
     */
    private static Widget startGame(int index, int state) {
        GameDriver.openMenu(2);
        GameDriver.waitForScreen(10);
        GameDriver.choose(index);
        GameDriver.waitForState(state);
        // Only a dialog that is actually open is dismissed, so the same path works whether or not
        // the rules appear; game 1 closes them with button 1, the others with button 0.
        if (GameScreen.isDialogOpen()) {
            GameDriver.button(index == 1 ? 1 : 0); // the rules
        }
        // The first item of the current screen's widgets is taken as the running game.
        return ((Widget[]) GameDriver.get(GameScreen.class, GameScreen.instance, "items"))[0];
    }

    /** Deals the given cards (0-51, rank = card % 13, 12 is the ace), then random ones. */
    private static final class Deck extends Random {
        /**
         * Values are dealt in array order; the array is stored as given.
         */
        private final int[] cards;
        /**
         * Index of the next value to deal; it only grows.
         */
        private int next;

        Deck(int[] cards) {
            this.cards = cards;
        }

        /**
         * Only the no-argument nextInt is scripted. Random's other methods draw from next(int), so
         * they stay random.
         */
        public int nextInt() {
            // With {0, 1, 0, 2, 0, 3}, the first six calls return those values and the seventh
            // falls through to Random.
            return next < cards.length ? cards[next++] : super.nextInt();
        }
    }

    @Test
    public void pairsIsWonByTappingEveryPairAndPlaysOnceADay() {
        GameDriver.home();
        // Snapshot for the 30 reward checked after the win.
        int cash = FishPondMidlet.cash;
        Widget pairs = startGame(0, 10);
        GameDriver.key(-203); // Start
        assertEquals(1, FishPondMidlet.pairsGames);
        int[] values = (int[]) field(pairs, "cardValues");
        // gridSize is read as a static field, so no instance is passed.
        int size = ((Integer) GameDriver.get(PairsGameCanvas.class, null, "gridSize")).intValue();
        GameDriver.key(-4);
        GameDriver.key(-2);
        // From the top-left cell, one key moves one column and the other one row, so the index is
        // 1 + size.
        assertEquals(1 + size, intField(pairs, "selectedIndex")); // the keypad moves the cursor
        // Read once; the later check sees the game's own updates to this same array.
        boolean[] revealed = (boolean[]) field(pairs, "revealed");
        int missed = 1 + size;
        GameDriver.key(-5);
        // Steps right until the cursor sits on a card of another value, so the second pick is
        // guaranteed to be a mismatch.
        do {
            GameDriver.key(-4);
        } while (values[intField(pairs, "selectedIndex")] == values[missed]);
        int secondMissed = intField(pairs, "selectedIndex");
        GameDriver.key(-5); // not its pair
        GameDriver.key(-4);
        assertFalse(revealed[missed] || revealed[secondMissed]); // moving on by keys turns both missed cards back
        int cellWidth = intField(pairs, "cellWidth");
        int cellHeight = intField(pairs, "cellHeight");
        // The grid starts one small-font line plus 2 pixels below the top.
        int top = BitmapFont.smallFont.getGlyphHeight() + 2;
        for (int first = 0; first < values.length; first++) {
            for (int second = first + 1; second < values.length; second++) {
                if (values[first] == values[second]) {
                    // The cell index maps to column index % size and row index / size, with a
                    // pitch of cell size + 2 pixels, and the tap lands at the cell's centre. For
                    // example, with size 4 and index 6: column 2, row 1, x = 2 * (cellWidth + 2) +
                    // cellWidth / 2.
                    GameDriver.tap(first % size * (cellWidth + 2) + cellWidth / 2, top + first / size * (cellHeight + 2) + cellHeight / 2);
                    GameDriver.tap(second % size * (cellWidth + 2) + cellWidth / 2, top + second / size * (cellHeight + 2) + cellHeight / 2);
                }
            }
        }
        GameDriver.waitForDialog("Brawo! Przechodzisz do następnego poziomu");
        GameDriver.button(0);
        GameDriver.waitForScreen(10);
        assertEquals(1, PairsGameCanvas.level);
        assertEquals(cash + 30, FishPondMidlet.cash);
        assertTrue(AchievementGrid.cells[1][1].unlocked);
        // The counter is already 1, so starting this game again the same day only shows the limit.
        GameDriver.choose(0);
        GameDriver.waitForDialog("Na dziś wystarczy tej gry");
        GameDriver.button(0);
        GameDriver.key(-202);
        GameDriver.waitForScreen(0);
    }

    @Test
    public void oczkoChecksTheStakeAndPlaysAHand() {
        GameDriver.home();
        // Level and cash are fixed so the stake sums are known; the level is reset to 0 at the
        // end.
        FishPondMidlet.currentLevel = 2;
        FishPondMidlet.cash = 500;
        startGame(1, 11);
        GameDriver.key(-5); // Stawka
        // A fraction is rejected before zero is tried; each rejection is dismissed, and the stake
        // is asked for again.
        GameDriver.type("1.5");
        GameDriver.waitForDialog("To niepoprawna stawka");
        GameDriver.button(0);
        GameDriver.type("0");
        GameDriver.waitForDialog("Stawka musi być większa od zera");
        GameDriver.button(0);
        // Set before the valid stake is typed, so the deal triggered by it reads these values.
        GameDriver.set(GameData.class, "random", new Deck(new int[] {0, 1, 0, 2, 0, 3})); // no blackjack at the deal
        GameDriver.type("10");
        GameDriver.waitForState(11);
        assertEquals(490, FishPondMidlet.cash);
        assertEquals(1, FishPondMidlet.blackjackGames);
        GameDriver.key(-4);
        GameDriver.key(-5); // Sprawdź
        // Waits until the three result counters add up to one hand; the sum expects them at 0 when
        // the test starts.
        GameDriver.waitFor("the hand's result", new GameDriver.Condition() {
            public boolean holds() {
                return BlackjackScreen.wins + BlackjackScreen.losses + BlackjackScreen.draws == 1;
            }
        });
        // A win returns twice the stake and a draw returns the stake, so a win gives 490 + 20 =
        // 510. The assertion also accepts 515.
        int expected = 490 + (BlackjackScreen.wins == 1 ? 20 : BlackjackScreen.draws == 1 ? 10 : 0);
        assertTrue(FishPondMidlet.cash == expected || FishPondMidlet.cash == 490 + 25);
        if (GameScreen.isDialogOpen()) {
            GameDriver.button(0);
        }
        GameDriver.key(-202);
        GameDriver.waitForScreen(10);
        GameDriver.key(-202);
        GameDriver.waitForScreen(0);
        FishPondMidlet.currentLevel = 0;
    }

    /** A bank's card is drawn after a 0, its roll for an unusual card. */
    @Test
    public void oczkoCountsOneAceAsElevenAndTheBankDrawsToSeventeen() {
        GameDriver.home();
        FishPondMidlet.currentLevel = 2;
        FishPondMidlet.cash = 500;
        Widget oczko = startGame(1, 11);
        // The counters are static, so this test checks them by difference.
        int losses = BlackjackScreen.losses;
        int draws = BlackjackScreen.draws;
        GameDriver.key(-5); // Stawka
        GameDriver.set(GameData.class, "random", new Deck(new int[] {12, 25, 0, 38, 0, 51, 0, 3, 0, 8}));
        GameDriver.type("10"); // two aces each, then the bank's 5
        GameDriver.waitForState(11);
        int[] player = (int[]) field(oczko, "playerTotals");
        int[] bank = (int[]) field(oczko, "dealerTotals");
        assertEquals(12, player[1]);
        assertEquals(12, bank[1]);
        GameDriver.key(-4);
        GameDriver.key(-5); // Sprawdź: the bank stands on a soft 17 and wins
        // Two aces are 2 with both as one, or 12 with one as eleven. Adding the 5 gives 7 and 17,
        // and the bank stops at 17, which beats the player's 12.
        assertEquals(7, bank[0]);
        assertEquals(17, bank[1]);
        assertEquals(losses + 1, BlackjackScreen.losses);

        GameDriver.key(-5); // Nowa gra
        GameDriver.set(GameData.class, "random", new Deck(new int[] {8, 7, 0, 21, 0, 13, 0, 26, 0, 29, 0, 8}));
        GameDriver.type("10"); // 10 and 9 against the bank's 10 and 2
        GameDriver.waitForState(11);
        GameDriver.key(-4);
        GameDriver.key(-5); // Sprawdź: the bank draws a 2 and a 5, to 19 as well
        // The bank goes 12, 14, 19. It keeps drawing below 17 and stops at 19, which equals the
        // player's 10 + 9, so the hand is a draw.
        assertEquals(19, bank[0]);
        assertEquals(draws + 1, BlackjackScreen.draws);
        // Later deals in this JVM become random again.
        GameDriver.set(GameData.class, "random", new Random());
        GameDriver.key(-202);
        GameDriver.waitForScreen(10);
        GameDriver.key(-202);
        GameDriver.waitForScreen(0);
        FishPondMidlet.currentLevel = 0;
    }

    @Test
    public void cyfryIsWonByTappingDigitsThatMakeTheTarget() {
        GameDriver.home();
        int cash = FishPondMidlet.cash;
        Widget sum = startGame(2, 12);
        GameDriver.key(-203); // Start
        int size = intField(sum, "gridSize");
        GameDriver.key(-4);
        GameDriver.key(-2);
        assertEquals(1 + size, intField(sum, "selectedIndex")); // the keypad moves the cursor
        int[] digits = (int[]) field(sum, "digitValues");
        boolean[] enabled = (boolean[]) field(sum, "digitEnabled");
        // Each round asks find for enabled digits that sum to currentSum and taps them, until the
        // game opens its result dialog. If find returns null, nothing is tapped and the fields are
        // read again.
        while (!GameScreen.isDialogOpen()) {
            int[] pick = find(digits, enabled, intField(sum, "currentSum"), 0, new int[4], 0);
            for (int i = 0; pick != null && i < pick.length; i++) {
                // Each tap lands 3 pixels inside the cell's top-left corner. The y position also
                // adds barHeight on top of gridY.
                int x = intField(sum, "gridX") + pick[i] % size * (intField(sum, "cellWidth") + 2) + 3;
                int y = intField(sum, "barHeight") + intField(sum, "gridY") + pick[i] / size * (intField(sum, "cellHeight") + 2) + 3;
                GameDriver.tap(x, y);
            }
        }
        GameDriver.waitForDialog("Brawo! Przechodzisz do następnego poziomu");
        GameDriver.button(0);
        GameDriver.waitForScreen(10);
        assertEquals(1, SumGameCanvas.level);
        assertEquals(1, FishPondMidlet.sumGames);
        assertEquals(cash + 50, FishPondMidlet.cash);
        GameDriver.key(-202);
        GameDriver.waitForScreen(0);
    }

    /** Up to four enabled digits that add up to the target, from index start on. */
    private static int[] find(int[] digits, boolean[] enabled, int target, int start, int[] chosen, int count) {
        // A depth-first search that returns the first match in index order. For digits {4, 2, 3,
        // 1} and target 5, it takes 4, skips 2 and 3 as larger than the remaining 1, then takes 1,
        // giving indices {0, 3}. The count > 0 check stops an empty pick from being returned.
        if (target == 0 && count > 0) {
            int[] pick = new int[count];
            // Copied because chosen is one scratch buffer that later tries overwrite.
            System.arraycopy(chosen, 0, pick, 0, count);
            return pick;
        }
        // count < 4 limits a pick to four digits. The digits <= target check assumes no digit is
        // negative.
        for (int i = start; count < 4 && i < digits.length; i++) {
            if (enabled[i] && digits[i] <= target) {
                chosen[count] = i;
                int[] pick = find(digits, enabled, target - digits[i], i + 1, chosen, count + 1);
                if (pick != null) {
                    return pick;
                }
            }
        }
        return null;
    }
}
