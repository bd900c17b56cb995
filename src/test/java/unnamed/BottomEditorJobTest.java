/*
 * Walks the editor through one purchase, placement, recolour, deletion and bottom change, checking
 * Aquarium's static state and cash after each step.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import pl.calmetix.rybka.FishPondMidlet;

/** J16: "Układanie dna", the pond-bottom editor. */
public class BottomEditorJobTest {
    @Test
    public void buysPlacesPaintsAndRemovesAnObjectAndChangesTheBottom() {
        GameDriver.home();
        Aquarium.items.removeAllElements();
        FishPondMidlet.cash = 1000;
        FishPondMidlet.currentLevel = 2;
        GameDriver.openMenu(4);
        GameDriver.waitForState(5);
        GameDriver.waitForDialog(GameData.objectMenu[3]);
        GameDriver.button(0);

        GameDriver.choose(0); // Dodaj nowy obiekt
        assertEquals(1, Aquarium.kind);
        GameDriver.key(-4); // Kamień
        GameDriver.key(-5);
        assertEquals(5, Aquarium.kind);
        // The shop deducts the price on confirm, before the item is placed.
        assertEquals(1000 - Collectible.catalog[0][1].price, FishPondMidlet.cash);
        // In screen 5 one right step moves the stone 4 pixels, then confirm appends it to items.
        GameDriver.key(-4);
        GameDriver.key(-5);
        assertEquals(1, Aquarium.items.size());
        Collectible stone = (Collectible) Aquarium.items.elementAt(0);
        assertEquals(102, stone.id);

        GameDriver.choose(1); // Modyfikuj obiekty
        GameDriver.key(-5);
        assertEquals(3, Aquarium.kind);
        Aquarium.selectedIndex = 3; // Pomaluj
        GameDriver.key(-5);
        assertEquals(4, Aquarium.kind);
        GameDriver.key(-4);
        for (int row = 0; row < 4; row++) {
            GameDriver.key(-2); // four rows down, into the palette's lower half
        }
        GameDriver.key(-5);
        // The expected tint mirrors the picker moves: four rows down and one column right, each
        // wrapping within 0..7; a start tint of 10 would give (5 << 3) + 3 = 43.
        assertEquals(((Collectible.catalog[0][1].tint / 8 + 4) % 8 << 3) + (Collectible.catalog[0][1].tint % 8 + 1) % 8, stone.tint);

        GameDriver.key(-5);
        Aquarium.selectedIndex = 4; // Usuń
        GameDriver.key(-5);
        assertEquals(0, Aquarium.items.size());

        GameDriver.choose(2); // Zmień podłoże
        GameDriver.choose(1);
        assertEquals(1, Aquarium.backgroundIndex);
        assertEquals(1000 - Collectible.catalog[0][1].price - GameData.bottomPrices[1], FishPondMidlet.cash);
        // Level 2 was set above, so the bottom purchase unlocks this cell.
        assertTrue(AchievementGrid.cells[2][0].unlocked);

        GameDriver.choose(3); // Wstecz
        GameDriver.waitForScreen(0);
        // Restores the level so that later tests do not unlock level-based achievements.
        FishPondMidlet.currentLevel = 0;
    }
}
