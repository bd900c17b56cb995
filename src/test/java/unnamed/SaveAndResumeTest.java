/*
 * Checks that a saved game comes back after a relaunch. It starts a game, puts 1234 cash and a
 * fish named "Okonek" into the static state, and presses key -202. It then expects one record in
 * the "DATA" store, relaunches, and expects the same cash, pond name, fish kind and first hint
 * flag.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.rms.RecordStore;

import org.junit.Test;

import pl.calmetix.rybka.FishPondMidlet;

/** J2: "Wyjście" saves the pond; the next start loads it back (the loader of the first commit). */
public class SaveAndResumeTest {
    @Test
    public void exitSavesAndTheNextStartLoadsThePond() throws Exception {
        GameDriver.startNewGame("Zapisany");
        FishPondMidlet.cash = 1234;
        Creature fish = new Creature(3, 5);
        fish.name = "Okonek";
        Creature.instances.addElement(fish);
        GameDriver.key(-202);
        // Opening with false throws instead of creating the store, so this fails if the key press
        // saved nothing.
        RecordStore rs = RecordStore.openRecordStore("DATA", false);
        assertEquals(1, rs.getNumRecords());
        rs.closeRecordStore();

        GameDriver.relaunch();
        assertEquals(1234, FishPondMidlet.cash);
        assertEquals("Zapisany", FishPondMidlet.pondName);
        assertEquals(1, Creature.instances.size());
        Creature loaded = (Creature) Creature.instances.elementAt(0);
        assertEquals("Okonek", loaded.name);
        assertEquals(3, loaded.kind);
        assertTrue(FishPondMidlet.shownHints[0]);
    }
}
