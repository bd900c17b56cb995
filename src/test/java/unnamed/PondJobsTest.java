/*
 * Exercises the pond from the carousel: renaming it, the play, feeding and water-status scenes,
 * cleaning, and the fish list. Tests add fish straight into Creature.instances and remove them at
 * the end, so the shared list ends as it started. Static game fields are set beforehand to fix
 * stock, temperature, pollution and cash.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import pl.calmetix.rybka.FishPondMidlet;

/** J5-J9: the pond and its scene. */
public class PondJobsTest {
    private static Creature addFish(int kind) {
        Creature fish = new Creature(kind, 2);
        // Named by the list size before adding: with two fish present, the new one is Rybka2.
        fish.name = "Rybka" + Creature.instances.size();
        Creature.instances.addElement(fish);
        return fish;
    }

    @Test
    public void renamesThePondButNotToTooShortAName() {
        GameDriver.home();
        GameDriver.openMenu(0);
        GameDriver.waitForScreen(3);
        GameDriver.key(-203);
        // A one-letter name is rejected on screen 77, and button 0 asks for the name again.
        GameDriver.type("x");
        GameDriver.waitForScreen(77);
        GameDriver.button(0);
        GameDriver.type("Nowy Staw");
        GameDriver.waitForDialog("Nazwa Twojego stawu to");
        assertEquals("Nowy Staw", FishPondMidlet.pondName);
        GameDriver.button(0);
        GameDriver.waitForScreen(3);
        GameDriver.key(-202);
        GameDriver.waitForScreen(0);
    }

    @Test
    public void playingPokesTheFishUnderTheCursor() {
        GameDriver.home();
        Creature fish = addFish(0);
        GameDriver.enterMode(0);
        assertTrue(AchievementGrid.cells[0][3].unlocked);
        double before = fish.speed;
        // The scene is offset by 35 and 36 pixels, so the tap lands on the fish's centre.
        GameDriver.tap(35 + (int) fish.posX + fish.width / 2, 36 + (int) fish.posY + fish.height / 2);
        assertTrue(fish.speed > before + 0.1);
        GameDriver.leaveScene();
        Creature.instances.removeElement(fish);
    }

    @Test
    public void feedingUsesTheFoodStockAndFillsTheFish() {
        GameDriver.home();
        Creature fish = addFish(1);
        fish.strength = 20000;
        // One unit of stock is expected to be used on entering.
        FishPondMidlet.foodStock[0] = 2;
        GameDriver.chooseMode(1);
        GameDriver.waitForDialog("Posiadasz");
        GameDriver.button(0);
        GameDriver.waitForState(3);
        if (GameScreen.isDialogOpen()) {
            GameDriver.button(0);
        }
        assertEquals(1, FishPondMidlet.foodStock[0]);
        assertEquals(0, FishRaceCanvas.fishKind);
        assertTrue(AchievementGrid.cells[0][2].unlocked);
        for (int drop = 0; drop < 3; drop++) {
            // Tapping the water's top-left corner must drop no bait there: every slot stays -1 or
            // above 174.
            GameDriver.tap(35, 36); // at the pond's top edge: no food outside the water
            for (int i = 0; i < FishRaceCanvas.baitPositions.length; i++) {
                assertTrue(FishRaceCanvas.baitPositions[i] == -1 || FishRaceCanvas.baitPositions[i] > 174);
            }
        }
        int strength = fish.getStrength();
        for (int i = 0; i < 7 && fish.getStrength() == strength; i++) {
            // food dropped just ahead of the fish's mouth
            int mouth = fish.getBufferOffset();
            double ahead = Math.toRadians(270 - ((Double) GameDriver.get(Creature.class, fish, "heading")).doubleValue());
            // Drops the food 4 pixels along the direction 270 minus the heading, then waits 300
            // ms; this repeats up to seven times until the strength rises.
            GameDriver.tap(35 + mouth % 173 + (int) (4 * Math.cos(ahead)), 36 + mouth / 173 + (int) (4 * Math.sin(ahead)));
            GameDriver.pause(300);
        }
        assertTrue(fish.getStrength() > strength);
        GameDriver.leaveScene();
        Creature.instances.removeElement(fish);
    }

    @Test
    public void waterStatusSetsTheHeaterAndCleaningRemovesDeadFish() {
        GameDriver.home();
        Creature dead = addFish(2);
        dead.setShaking(true);
        FishPondMidlet.hasHeater = true;
        // After confirming the status dialog, the temperature is expected 500 higher.
        FishPondMidlet.waterTemp = 26000;
        FishPondMidlet.pollution = 40000;
        int cash = FishPondMidlet.cash;
        GameDriver.key(-203);
        GameDriver.waitForState(3);
        if (GameScreen.isDialogOpen()) {
            GameDriver.button(0);
        }
        GameDriver.key(-203);
        GameDriver.waitForDialog("Zanieczyszczenie");
        GameDriver.button(0);
        assertEquals(26500, FishPondMidlet.waterTemp);
        GameDriver.button(2);
        GameDriver.waitForState(3);
        // Cleaning costs 50 and removes the fish that was set shaking.
        assertTrue(FishPondMidlet.pollution < 1000); // the scene dirties the water again frame by frame: 0 % shown
        assertEquals(cash - 50, FishPondMidlet.cash);
        assertFalse(Creature.instances.contains(dead));
        GameDriver.leaveScene();
    }

    @Test
    public void fishListShowsAFishAndFindsItInThePond() {
        GameDriver.home();
        Creature fish = addFish(3);
        GameDriver.openMenu(1);
        GameDriver.waitForScreen(8);
        GameDriver.key(-203);
        GameDriver.waitForState(3);
        // Finding the fish puts the scene in game state 9.
        assertEquals(9, FishRaceCanvas.gameState);
        GameDriver.key(-5);
        GameDriver.waitForScreen(8);
        GameDriver.key(-202);
        GameDriver.waitForScreen(0);
        Creature.instances.removeElement(fish);
    }
}
