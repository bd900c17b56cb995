/*
 * Drives each play mode of the pond scene and checks the static state it leaves: swimming as a
 * fish, the motorboat, fishing with the slider, the camera and the piranha. Creature.instances,
 * FishPondMidlet fields and FishRaceCanvas.gameState are static and shared by every test. So each
 * test starts from GameDriver.home(), and each one that raises currentLevel sets it back to 0
 * before returning. Private fields of the scene, of creatures and of the boat are read by name
 * through GameDriver.get and cast from Object.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import pl.calmetix.rybka.FishPondMidlet;

/** J11-J15: the play modes of the pond scene. */
public class SceneJobsTest {
    /**
     * Adds a fish of the given kind and returns it, using its weight as energy. rescale() runs
     * after energy is set and before the fish joins the list. Names follow the list size, so on an
     * empty list the first fish is "Rybka0" and the next "Rybka1".
     */
    private static Creature addFish(int kind, int weight) {
        Creature fish = new Creature(kind, 2);
        fish.name = "Rybka" + Creature.instances.size();
        fish.energy = weight;
        fish.rescale();
        Creature.instances.addElement(fish);
        return fish;
    }

    private static Object field(String name) {
        // Reads a field of the current FishRaceCanvas.instance. Callers cast it: fishX and fishY
        // to Double, sliderStep to Integer.
        return GameDriver.get(FishRaceCanvas.class, FishRaceCanvas.instance, name);
    }

    /** The float is in the water, far enough from the edges for the fish to swim under it. */
    private static boolean floatInside(Creature fish) {
        double x = ((Double) field("fishX")).doubleValue() - 35;
        double y = ((Double) field("fishY")).doubleValue() - 36;
        // Worked example for a fish 20 wide: fishX 100 gives x 65. That passes because 20 < 65 <
        // 153. With fishX 60, x is 25 and still passes, but with fishX 50, x is 15 and fails.
        return FishRaceCanvas.gameState == 12 && x > fish.width && x < 173 - fish.width && y > fish.height
                && y < 251 - fish.height;
    }

    @Test
    public void swimsAsOneOfTheFish() {
        GameDriver.home();
        Creature.instances.removeAllElements();
        Creature fish = addFish(0, 200000);
        GameDriver.enterMode(3);
        assertEquals(3, FishRaceCanvas.gameState);
        // Entering mode 3 must mark the fish stopped, and leaving the scene must clear that flag
        // again.
        assertTrue(fish.stopped);
        // The old heading is kept as an object and compared with equals after one -4 press. So the
        // test only asks that the heading changes, not that it takes a given value.
        Object heading = GameDriver.get(Creature.class, fish, "heading");
        GameDriver.key(-4);
        assertFalse(heading.equals(GameDriver.get(Creature.class, fish, "heading")));
        GameDriver.leaveScene();
        assertFalse(fish.stopped);
        // Emptied so this fish does not reach later tests through the static vector.
        Creature.instances.removeAllElements();
    }

    @Test
    public void drivesTheMotorboatFromLevelSix() {
        GameDriver.home();
        // currentLevel 5 together with hasMotorboat is the setup under which mode 2 must open.
        FishPondMidlet.currentLevel = 5;
        FishPondMidlet.hasMotorboat = true;
        GameDriver.enterMode(2);
        assertEquals(2, FishRaceCanvas.gameState);
        // The boat is the scene's effectsLayer object, and its y and speed are read as Swimmer
        // fields.
        Object boat = field("effectsLayer");
        double y = ((Double) GameDriver.get(Swimmer.class, boat, "y")).doubleValue();
        int pollution = FishPondMidlet.pollution;
        GameDriver.key(-1);
        GameDriver.key(-1);
        // After two -1 presses and half a second, the boat's y must have changed, pollution must
        // have risen and achievement cell [5][0] must be unlocked.
        GameDriver.pause(500);
        assertTrue(((Double) GameDriver.get(Swimmer.class, boat, "y")).doubleValue() != y);
        assertTrue(FishPondMidlet.pollution > pollution);
        assertTrue(AchievementGrid.cells[5][0].unlocked);
        for (int press = 0; press < 3; press++) {
            GameDriver.key(-2); // back up
        }
        // Three -2 presses must leave speed negative. After another half second it only has to be
        // larger than that value, not zero or positive.
        double reverse = ((Double) GameDriver.get(Swimmer.class, boat, "speed")).doubleValue();
        assertTrue(reverse < 0);
        GameDriver.pause(500);
        assertTrue(((Double) GameDriver.get(Swimmer.class, boat, "speed")).doubleValue() > reverse); // it brakes
        GameDriver.leaveScene();
        FishPondMidlet.currentLevel = 0;
    }

    @Test
    public void catchesAFishAndSellsIt() {
        GameDriver.home();
        // Only the fish added next is in the pond, so floatInside and the catch both concern that
        // one fish.
        Creature.instances.removeAllElements();
        Creature fish = addFish(1, 300000);
        FishPondMidlet.currentLevel = 3;
        FishPondMidlet.hasBasicRod = true;
        FishPondMidlet.wormCount = 30;
        // chooseMode is followed by a dialog answered with button 0, then by a wait for state 3. A
        // second dialog, if one opened, is dismissed before casting.
        GameDriver.chooseMode(4);
        GameDriver.waitForDialog("Idziemy łowić ryby");
        GameDriver.button(0);
        GameDriver.waitForState(3);
        if (GameScreen.isDialogOpen()) {
            GameDriver.button(0);
        }
        // Casts at most 30 times until the float lies far enough inside. If a round starts in
        // state 12, the float is first reeled in. Each round then baits, waits 300 ms, casts and
        // waits for state 4 or 12. If no cast lands well, the assertion below reports it.
        for (int cast = 0; cast < 30 && !floatInside(fish); cast++) {
            if (FishRaceCanvas.gameState == 12) {
                GameDriver.key(-5); // reel in, the float is too near the edge
            }
            GameDriver.key(-5); // bait on
            GameDriver.pause(300);
            GameDriver.key(-5); // cast
            GameDriver.waitFor("the float", new GameDriver.Condition() {
                public boolean holds() {
                    return FishRaceCanvas.gameState == 4 || FishRaceCanvas.gameState == 12;
                }
            });
        }
        assertTrue(floatInside(fish));
        // Centres the fish under the float with the same 35 and 36 offsets, minus half its width
        // and height. The next -5 press must then put the scene into state 13.
        fish.posX = ((Double) field("fishX")).doubleValue() - 35 - fish.width / 2;
        fish.posY = ((Double) field("fishY")).doubleValue() - 36 - fish.height / 2;
        GameDriver.key(-5);
        assertEquals(13, FishRaceCanvas.gameState);
        // Plays the slider until a dialog opens or the state leaves 13. It presses -3 while
        // sliderStep is positive and -4 otherwise, waiting 20 ms when the step is 0 and 5 ms when
        // it is not.
        while (FishRaceCanvas.gameState == 13 && !GameScreen.isDialogOpen()) {
            int step = ((Integer) field("sliderStep")).intValue();
            GameScreen.instance.keyPressed(step > 0 ? -3 : -4);
            GameDriver.pause(step == 0 ? 20 : 5);
        }
        GameDriver.waitForDialog("Hurra! Udało mi się złowić");
        assertEquals(1, FishPondMidlet.caughtFishCount);
        int cash = FishPondMidlet.cash;
        // The first button of the catch dialog must raise cash and take the fish out of
        // Creature.instances.
        GameDriver.button(0);
        assertTrue(FishPondMidlet.cash > cash);
        assertFalse(Creature.instances.contains(fish));
        // The second button must return to FishPondMidlet.state 3 with the scene in state 4.
        GameDriver.button(0);
        GameDriver.pause(300);
        assertEquals(3, FishPondMidlet.state);
        assertEquals(4, FishRaceCanvas.gameState);
        GameDriver.leaveScene();
        FishPondMidlet.currentLevel = 0;
    }

    @Test
    public void takesAPhotoIntoTheAlbum() {
        GameDriver.home();
        addFish(2, 300000);
        FishPondMidlet.currentLevel = 2;
        FishPondMidlet.hasBasicCamera = true;
        // The album count is read first, so the check is one more than whatever earlier runs
        // stored.
        int photos = GameData.getPhotoCount();
        GameDriver.enterMode(5);
        GameDriver.key(-5);
        GameDriver.waitForDialog("Oto Twoje zdjęcie");
        // Button 1 of the photo dialog leads to the saved-photos dialog. Only after it may the
        // album count and photoCount be checked.
        GameDriver.button(1);
        GameDriver.waitForDialog("Zdjęcia zostały zapisane");
        assertEquals(photos + 1, GameData.getPhotoCount());
        assertEquals(1, FishPondMidlet.photoCount);
        GameDriver.button(0);
        GameDriver.leaveScene();
        FishPondMidlet.currentLevel = 0;
    }

    @Test
    public void thePiranhaEatsAFish() {
        GameDriver.home();
        Creature.instances.removeAllElements();
        Creature piranha = addFish(10, 700000);
        // victim is final so the anonymous Condition below can read it.
        final Creature victim = addFish(0, 150000);
        FishPondMidlet.currentLevel = 6;
        int deaths = FishPondMidlet.deathCount;
        GameDriver.enterMode(6);
        assertEquals(6, FishRaceCanvas.gameState);
        // Puts the piranha at (70, 110), then centres the victim on the point getBufferOffset
        // returns. That offset is split as a row-major index with rows 173 wide, so an offset of
        // 17400 is the point (100, 100).
        piranha.posX = 70;
        piranha.posY = 110;
        int mouth = piranha.getBufferOffset();
        victim.posX = mouth % 173 - victim.width / 2;
        victim.posY = mouth / 173 - victim.height / 2;
        // The death count must rise within this key press. The victim's removal and the end of the
        // input lock come later, so they are waited for.
        GameScreen.instance.keyPressed(-5);
        assertEquals(deaths + 1, FishPondMidlet.deathCount);
        GameDriver.waitFor("the victim to go", new GameDriver.Condition() {
            public boolean holds() {
                return !Creature.instances.contains(victim) && !GameScreen.inputLocked;
            }
        });
        GameDriver.leaveScene();
        FishPondMidlet.currentLevel = 0;
    }
}
