/*
 * Runs the first start on a 240 by 320 screen. The splash must hold seven distinct decorations,
 * and the two screens after it are accepted. Naming the pond " ab " brings the "co najmniej 3"
 * dialog, and "Mój Staw" is then stored with starting cash of 500.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import pl.calmetix.rybka.FishPondMidlet;

/** J1: the first start, with the check on the pond name. */
public class StartTest {
    @Test
    public void firstStartAcceptsTermsAndNamesThePond() {
        GameDriver.start();
        assertEquals(240, GameScreen.screenWidth);
        assertEquals(320, GameScreen.screenHeight);
        assertEquals(7, GameDriver.splashItems.size()); // the splash pond's seven decorations, each once
        assertTrue(GameDriver.splashItems.contains(Collectible.catalog[1][0]));
        GameDriver.button(0);
        GameDriver.waitForScreen(75);
        GameDriver.button(0);
        GameDriver.waitForScreen(76);
        GameDriver.button(0);
        GameDriver.type(" ab ");
        GameDriver.waitForDialog("co najmniej 3");
        GameDriver.button(0);
        GameDriver.type("Mój Staw");
        GameDriver.waitForScreen(0);
        assertEquals("Mój Staw", FishPondMidlet.pondName);
        assertEquals(500, FishPondMidlet.cash);
    }
}
