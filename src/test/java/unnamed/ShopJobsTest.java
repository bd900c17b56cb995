/*
 * Walks the shop through key presses and dialog buttons and checks cash, stock and pond contents
 * after each step. The tests buy and name a fish, hit the block on a third fish without a filter
 * and on a purchase without money, and buy food and a heater. openShop opens menu entry 3, waits
 * for screen 5 and dismisses a dialog if one is open. That lets every test start the same way
 * whether or not the first-visit hint shows.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import pl.calmetix.rybka.FishPondMidlet;

/** J17, J18: the shop, with its checks on the filter and the money. */
public class ShopJobsTest {
    private static void openShop() {
        GameDriver.openMenu(3);
        GameDriver.waitForScreen(5);
        if (GameScreen.isDialogOpen()) {
            GameDriver.button(0); // the first visit's hint
        }
    }

    @Test
    public void buysAFishNamesItAndChoosesItsColour() {
        GameDriver.home();
        Creature.instances.removeAllElements();
        FishPondMidlet.cash = 1000;
        openShop();
        // The -4 and -5 presses pick the item priced at itemPrices[1], which must give a fish of
        // kind 1. Cash is checked against the price table rather than a fixed sum.
        GameDriver.key(-4);
        GameDriver.key(-5);
        GameDriver.waitForScreen(6);
        GameDriver.button(0);
        GameDriver.waitForDialog("Muszę ją teraz jakoś nazwać");
        assertEquals(1000 - GameData.itemPrices[1], FishPondMidlet.cash);
        GameDriver.button(0);
        GameDriver.type("Nemo");
        // The typed name leads to screen 14. One more -4, -5 choice there is needed before the
        // fish joins the pond.
        GameDriver.waitForScreen(14);
        GameDriver.key(-4);
        GameDriver.key(-5);
        GameDriver.waitForDialog("trafia do Twojego stawu");
        assertEquals(1, Creature.instances.size());
        Creature fish = (Creature) Creature.instances.elementAt(0);
        assertEquals("Nemo", fish.name);
        assertEquals(1, fish.kind);
        assertTrue(AchievementGrid.cells[0][1].unlocked);
        GameDriver.button(0);
        GameDriver.key(-202);
        GameDriver.waitForScreen(0);
    }

    @Test
    public void aThirdFishNeedsAFilterAndEveryBuyNeedsTheMoney() {
        GameDriver.home();
        Creature.instances.removeAllElements();
        // Two fish already in the pond with both filters off is the case in which a third fish is
        // refused. That refusal must leave cash at 1000.
        Creature.instances.addElement(new Creature(0, 1));
        Creature.instances.addElement(new Creature(0, 1));
        FishPondMidlet.hasAirFilter = false;
        FishPondMidlet.hasMaxAirFilter = false;
        FishPondMidlet.cash = 1000;
        openShop();
        GameDriver.key(-5);
        GameDriver.button(0);
        GameDriver.waitForDialog("Muszę kupić filtr");
        assertEquals(1000, FishPondMidlet.cash);
        GameDriver.button(0);
        GameDriver.waitForScreen(5);
        // Cash drops to 5 so the food purchase fails. Its dialog puts FishPondMidlet.state at 6,
        // and button 1 declines, leaving the 5 untouched.
        FishPondMidlet.cash = 5;
        GameDriver.key(-1); // food
        GameDriver.key(-5);
        GameDriver.button(0);
        GameDriver.waitForDialog("Nie mam już kaski");
        assertEquals(6, FishPondMidlet.state);
        GameDriver.button(1); // Innym razem
        GameDriver.waitForScreen(5);
        assertEquals(5, FishPondMidlet.cash);
        GameDriver.key(-202);
        GameDriver.waitForScreen(0);
        // Emptied so the two plain fish do not reach later tests through the static vector.
        Creature.instances.removeAllElements();
    }

    @Test
    public void buysFoodAndAHeater() {
        GameDriver.home();
        FishPondMidlet.cash = 1000;
        // Stock is read first, so the check is one more than whatever earlier tests left.
        int food = FishPondMidlet.foodStock[0];
        openShop();
        GameDriver.key(-1); // Pokarm&Leki
        GameDriver.key(-5);
        GameDriver.button(0);
        GameDriver.waitForDialog("Taniocha");
        assertEquals(food + 1, FishPondMidlet.foodStock[0]);
        assertEquals(1000 - GameData.foodPrices[0], FishPondMidlet.cash);
        GameDriver.button(0);
        GameDriver.key(-1); // Wyposażenie
        // Six -4 presses in the equipment list reach the item that sets hasHeater.
        for (int i = 0; i < 6; i++) {
            GameDriver.key(-4);
        }
        GameDriver.key(-5);
        GameDriver.button(0);
        GameDriver.waitForDialog("Taniocha");
        assertTrue(FishPondMidlet.hasHeater);
        GameDriver.button(0);
        GameDriver.key(-202);
        GameDriver.waitForScreen(0);
    }
}
