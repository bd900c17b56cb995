/*
 * Exercises births, clock checks and the extras menu through GameDriver, with each test starting
 * from the carousel and most ending back on it. Game state such as cash, fish and lastTickTime is
 * set directly, sometimes by reflection, and the game's reload path then reacts to it.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Image;

import org.junit.Test;

import pl.calmetix.rybka.FishPondMidlet;

/** J3, J4, J24, J25, J27, J29: births, the clock, and the "Dodatki" menu. */
public class ExtrasJobsTest {
    /**
     * Opens the extras menu from the carousel and picks an entry; callers then wait for the screen
     * or dialog that entry leads to.
     */
    private static void openExtras(int item) {
        GameDriver.openMenu(7);
        GameDriver.waitForScreen(15);
        GameDriver.choose(item);
    }

    /** The menu is loaded again, as after leaving the pond scene. */
    private static void reloadMenu() {
        // Enters the pond scene and leaves it again, as the birth and clock tests need before
        // their dialogs appear.
        GameDriver.key(-203);
        GameDriver.waitForState(3);
        // A first-time hint may open on entry and must be dismissed before the back key reaches
        // the scene.
        if (GameScreen.isDialogOpen()) {
            GameDriver.button(0);
        }
        GameDriver.key(-202);
    }

    @Test
    public void aFishBornInThePondIsNamedAtTheNextMenu() {
        GameDriver.home();
        Creature.instances.removeAllElements();
        Creature parent = new Creature(5, 3);
        parent.name = "Mama";
        parent.energy = 700000;
        parent.lastSpawnTime = 0;
        Creature.instances.addElement(parent);
        FishPondMidlet.hasMaxAirFilter = true;
        // Sets the last tick 600 minutes (36,000,000 ms) in the past, so updateWorld treats ten
        // hours as elapsed; the test expects exactly one birth from this mother.
        GameDriver.set(FishPondMidlet.instance, "lastTickTime", new Long(System.currentTimeMillis() - 60 * 600000L));
        FishPondMidlet.instance.updateWorld();
        assertEquals(2, Creature.instances.size());
        assertEquals(1, FishPondMidlet.bornFishCount);
        reloadMenu();
        GameDriver.waitForDialog("Mama urodziła rybkę");
        GameDriver.button(0);
        GameDriver.type("Malutka");
        GameDriver.waitForDialog("ładne imię");
        Creature baby = (Creature) Creature.instances.elementAt(1);
        assertEquals("Malutka", baby.name);
        assertTrue(baby.paused);
        // Naming clears newbornIndex to -1 and leaves the baby paused.
        assertEquals(-1, FishPondMidlet.newbornIndex);
        GameDriver.button(0);
        GameDriver.waitForScreen(0);
        Creature.instances.removeAllElements();
    }

    @Test
    public void aClockSetBackOffersToStartAgain() {
        GameDriver.home();
        FishPondMidlet.cash = 4321;
        // A last tick a day (86,400,000 ms) ahead of now looks like a clock set back, which the
        // game reports in state 16.
        GameDriver.set(FishPondMidlet.instance, "lastTickTime", new Long(System.currentTimeMillis() + 86400000L));
        reloadMenu();
        GameDriver.waitForDialog("Data w telefonie została cofnięta");
        assertEquals(16, FishPondMidlet.state);
        // Od nowa restarts the game, so cash is back at 500.
        GameDriver.button(1); // Od nowa
        GameDriver.waitForScreen(0);
        assertEquals(500, FishPondMidlet.cash);
    }

    @Test
    public void informationRulesAndHintsAreShown() throws Exception {
        // Starts the local server once per JVM and points the emulator's HTTP proxy at it before
        // the information and rules dialogs are used.
        GameDriver.startServer();
        GameDriver.home();
        openExtras(0);
        GameDriver.waitForDialog("MojaRybka ver. 2.1");
        GameDriver.button(1); // Regulamin
        GameDriver.waitForDialog("Regulamin gry MojaRybka");
        GameDriver.button(0);
        GameDriver.waitForDialog("MojaRybka ver. 2.1");
        GameDriver.button(0);
        GameDriver.waitForScreen(15);
        GameDriver.choose(1);
        // The hint text is not fixed, so any open dialog counts.
        GameDriver.waitFor("the hints", new GameDriver.Condition() {
            public boolean holds() {
                return GameScreen.isDialogOpen();
            }
        });
        GameDriver.button(0);
        GameDriver.waitForScreen(15);
        GameDriver.key(-202);
        GameDriver.waitForScreen(0);
    }

    @Test
    public void theAlbumShowsAndDeletesPhotos() {
        GameDriver.home();
        // Empties the album first so the no-photos dialog appears whatever earlier tests left
        // behind.
        while (GameData.getPhotoCount() > 0) {
            GameData.deletePhoto(0);
        }
        openExtras(2);
        GameDriver.waitForDialog("Nie ma żadnych zdjęć w albumie");
        GameDriver.button(0);
        GameDriver.waitForScreen(15);
        assertTrue(GameData.savePhoto(Image.createImage(20, 20), 700));
        assertTrue(GameData.savePhoto(Image.createImage(20, 20), 900));
        GameDriver.choose(2);
        GameDriver.waitForScreen(16);
        // Selects and deletes the second photo; deleting the last one returns to screen 15.
        GameDriver.key(-4);
        GameDriver.key(-203); // Usuń
        assertEquals(1, GameData.getPhotoCount());
        GameDriver.key(-203);
        GameDriver.waitForScreen(15);
        assertEquals(0, GameData.getPhotoCount());
        GameDriver.key(-202);
        GameDriver.waitForScreen(0);
    }

    @Test
    public void theGraphicsLevelSetsTheEffects() {
        GameDriver.home();
        FishPondMidlet.graphicsLevel = 2;
        openExtras(4);
        GameDriver.waitForScreen(22);
        // From level 2 one left step gives level 1, where menu icon scaling and ripples are off;
        // seven right steps are then expected to end at level 7.
        GameDriver.key(-3);
        GameDriver.key(-5);
        GameDriver.waitForScreen(15);
        assertEquals(1, FishPondMidlet.graphicsLevel);
        assertFalse(Config.scaleMenuIcons);
        assertFalse(Config.rippleEffect);
        openExtrasAgain(4);
        for (int i = 0; i < 7; i++) {
            GameDriver.key(-4);
        }
        GameDriver.key(-5);
        GameDriver.waitForScreen(15);
        assertEquals(7, FishPondMidlet.graphicsLevel);
        assertTrue(Config.rippleEffect && Config.baitPhysics && Config.scanlines && Config.rotationEnabled);
        GameDriver.key(-202);
        GameDriver.waitForScreen(0);
    }

    /**
     * Assumes the extras menu is already shown, so the carousel is skipped.
     */
    private static void openExtrasAgain(int item) {
        GameDriver.choose(item);
        GameDriver.waitForScreen(22);
    }

    @Test
    public void resetStartsTheGameAgainButKeepsThePondName() {
        GameDriver.home();
        FishPondMidlet.cash = 9999;
        Creature.instances.addElement(new Creature(0, 1));
        String pond = FishPondMidlet.pondName;
        openExtras(6);
        GameDriver.waitForDialog("Zacząć grę od początku");
        // Confirming the reset sets cash to 500 and removes all fish while keeping the pond name.
        GameDriver.button(1);
        GameDriver.waitForDialog("Gra została zresetowana");
        assertEquals(500, FishPondMidlet.cash);
        assertEquals(0, Creature.instances.size());
        assertEquals(pond, FishPondMidlet.pondName);
        GameDriver.button(0);
        GameDriver.key(-202);
        GameDriver.waitForScreen(0);
    }
}
