/*
 * Runs each path that sends an SMS and checks what a refused send leaves and what an accepted one
 * credits. refused() is the check every refusal shares. It waits for the failure dialog, requires
 * FishPondMidlet.state 7 and dismisses the dialog with button 1.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import pl.calmetix.rybka.FishPondMidlet;

/**
 * J10, J19, J20, J26, J28: the jobs that send an SMS. The SMS stand-in refuses each as unpaid
 * and nothing is credited; only a test's own acceptNextSend() lets one through.
 */
public class SmsJobsTest {
    private static void refused() {
        GameDriver.waitForDialog("Nie udało się wysłać smsa");
        assertEquals(7, FishPondMidlet.state);
        GameDriver.button(1);
    }

    @Test
    public void bankPayoutIsRefusedUnpaidAndPaysOnlyWhenTheSmsGoesOut() {
        GameDriver.home();
        FishPondMidlet.cash = 100;
        GameDriver.openMenu(6);
        GameDriver.key(-5);
        refused();
        assertEquals(100, FishPondMidlet.cash);
        // Once a send is accepted, the same press pays 300, taking cash from 100 to 400. The last
        // sent message must carry that sum.
        org.microemu.cldc.sms.Connection.acceptNextSend();
        GameDriver.key(-5);
        GameDriver.waitForDialog("Twoje konto powiększyło się o 300");
        assertEquals(400, FishPondMidlet.cash);
        assertEquals("7228:J2ME#MOJARYBA#BANK#300", org.microemu.cldc.sms.Connection.sent.lastElement());
        GameDriver.button(0); // closes the bank
        GameDriver.waitForScreen(0);
    }

    @Test
    public void rescuingADeadFishIsRefusedUnpaid() {
        GameDriver.home();
        Creature.instances.removeAllElements();
        Creature fish = new Creature(0, 1);
        fish.name = "Chora";
        // A shaking fish is what makes the -203 press on screen 8 lead to the dying-fish dialog.
        // After the refusal it must still be shaking.
        fish.setShaking(true);
        Creature.instances.addElement(fish);
        GameDriver.openMenu(1);
        GameDriver.waitForScreen(8);
        GameDriver.key(-203);
        GameDriver.waitForDialog("Twoja rybka umiera");
        GameDriver.button(0);
        refused();
        assertTrue(fish.shaking);
        GameDriver.key(-202);
        GameDriver.waitForScreen(0);
        Creature.instances.removeAllElements();
    }

    @Test
    public void tasksShowTheLevelAndASkippedTaskPassesItOnlyWhenPaid() {
        GameDriver.home();
        FishPondMidlet.currentLevel = 0;
        // Unlocks every level 0 task except index 1, so task 1 is the only one still open. The
        // starfish in the aquarium covers task 0,0 as the comment below says.
        for (int i = 0; i < AchievementGrid.cells[0].length; i++) {
            AchievementGrid.cells[0][i].unlocked = i != 1;
        }
        Aquarium.items.removeAllElements();
        Aquarium.items.addElement(Collectible.catalog[2][0].copy()); // the starfish of task 0,0
        int cash = FishPondMidlet.cash;
        GameDriver.openMenu(5);
        GameDriver.waitForScreen(9);
        // Button 0 in task 1's dialog is the skip, and the skip sends an SMS.
        GameDriver.choose(1);
        GameDriver.waitForDialog("Kupię w sklepie nową rybkę");
        GameDriver.button(0); // Omiń
        refused();
        assertFalse(AchievementGrid.cells[0][1].unlocked);
        // With a send accepted, the skip passes task 1, and that completes level 0. The test
        // expects exactly 30 more cash and currentLevel 1.
        org.microemu.cldc.sms.Connection.acceptNextSend();
        GameDriver.waitForScreen(9);
        GameDriver.choose(1);
        GameDriver.button(0);
        GameDriver.waitForDialog("Zadanie zostało zaliczone");
        assertTrue(AchievementGrid.cells[0][1].unlocked);
        GameDriver.button(0);
        GameDriver.waitForDialog("przejść do kolejnego poziomu");
        assertEquals(cash + 30, FishPondMidlet.cash);
        GameDriver.button(0);
        GameDriver.waitForScreen(9);
        assertEquals(1, FishPondMidlet.currentLevel);
        GameDriver.key(-202);
        GameDriver.waitForScreen(0);
        FishPondMidlet.currentLevel = 0;
    }

    @Test
    public void sendingTheGameToAFriendChecksTheNumberAndIsRefused() {
        GameDriver.home();
        GameDriver.openMenu(7);
        GameDriver.waitForScreen(15);
        // Entry 3 asks for a number. Five digits bring the 9-digit dialog, and only a nine-digit
        // number reaches the refused send.
        GameDriver.choose(3);
        GameDriver.button(0);
        GameDriver.type("12345");
        GameDriver.waitForDialog("poprawny, 9-cyfrowy numer");
        GameDriver.button(0);
        GameDriver.type("500600700");
        refused();
        GameDriver.waitForScreen(15);
        GameDriver.key(-202);
        GameDriver.waitForScreen(0);
    }

    @Test
    public void orderingAnotherGameIsRefused() {
        GameDriver.home();
        GameDriver.openMenu(7);
        GameDriver.waitForScreen(15);
        // Entry 5 opens screen 24, whose -5 press shows the free-SMS dialog before the refused
        // send. Two -202 presses then go back through screen 15 to screen 0.
        GameDriver.choose(5);
        GameDriver.waitForScreen(24);
        GameDriver.key(-5);
        GameDriver.waitForDialog("DARMOWEGO sms na numer 8064");
        GameDriver.button(0);
        refused();
        GameDriver.key(-202);
        GameDriver.waitForScreen(15);
        GameDriver.key(-202);
        GameDriver.waitForScreen(0);
    }
}
