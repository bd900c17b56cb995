package unnamed;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

import pl.calmetix.rybka.FishPondMidlet;

/** Steps of the Multiplayer menu shared by the online job tests. */
final class Online {
    private Online() {
    }

    /** A new game with the server stand-in, on the Multiplayer menu, logged out. */
    static void startLoggedOut(String pondName) throws Exception {
        // The server and proxy properties come before the game, so its first connection already
        // goes to the server.
        GameDriver.startServer();
        GameDriver.startNewGame(pondName);
        GameDriver.openMenu(8);
        GameDriver.waitForScreen(26);
    }

    /** J30 from the Multiplayer menu (logged out): terms, password twice, birth date, consent. */
    static void createAccount(String password) {
        GameDriver.choose(0);
        GameDriver.button(0); // Załóż
        GameDriver.waitForScreen(28);
        GameDriver.button(1); // no Wapster account
        GameDriver.waitForScreen(29);
        GameDriver.button(1); // Zgadzam się
        GameDriver.type(password);
        GameDriver.type(password);
        GameDriver.waitForScreen(33);
        for (int field = 0; field < 4; field++) {
            GameDriver.key(-1);
            GameDriver.key(-4);
        }
        GameDriver.key(-203);
        GameDriver.waitForScreen(34);
        GameDriver.button(0); // consent
        GameDriver.waitForDialog("2800");
        GameDriver.button(0); // sends the activation SMS
    }

    /** J31 from the Multiplayer menu (logged out): phone and password. */
    static void logIn(String phone, String password) {
        GameDriver.choose(0);
        GameDriver.button(1); // Zaloguj
        GameDriver.type(phone);
        GameDriver.type(password);
    }

    /** From the Multiplayer menu (logged out): a new account, activated by its first login. */
    static void signUp(String phone, String password) {
        createAccount(password);
        // The SMS cannot be sent here. Button 1 returns to the Multiplayer menu, and the first
        // login activates the account.
        GameDriver.waitForDialog("Nie udało się wysłać smsa");
        GameDriver.button(1);
        GameDriver.waitForScreen(26);
        logIn(phone, password);
        GameDriver.waitForDialog("Logowanie przebiegło pomyślnie");
        GameDriver.button(0);
    }

    /** From "Pojedynki": posts the first fish, to race at the given place (button 0 home, 1 away) for a stake. */
    static void postFish(int where, String stake) {
        GameDriver.choose(0); // Wystaw rybkę do walki
        GameDriver.waitForDialog("Wybierz rybkę, którą chcesz wystawić");
        GameDriver.button(0);
        GameDriver.key(-5);
        GameDriver.button(where);
        GameDriver.button(0); // Stawka
        GameDriver.type(stake);
        GameDriver.waitForDialog("Twoja rybka została wystawiona do wyścigu");
    }

    /** A fish ready for duels: named, two days old, 300 g. */
    static Creature raceFish(String name, int kind) {
        Creature fish = new Creature(kind, 4);
        fish.name = name;
        // 3 * 86 400 000 ms, so the fish was spawned three days before now.
        fish.spawnTime = System.currentTimeMillis() - 3 * 86400000L;
        fish.energy = 300000;
        Creature.instances.addElement(fish);
        return fish;
    }

    /** The player's whole game as the phone keeps it: the RMS save, written by the game itself. */
    static byte[] savePlayer() throws Exception {
        // Saved first, so the record reflects the current statics. The save is record 1 of "DATA".
        // Opening with false throws if the store does not exist.
        FishPondMidlet.instance.saveGame();
        RecordStore rs = RecordStore.openRecordStore("DATA", false);
        byte[] save = rs.getRecord(1);
        rs.closeRecordStore();
        return save;
    }

    /** Another player on this phone: the given save (null: a new game) is loaded and the carousel shown. */
    static void switchPlayer(byte[] save, String pondName) throws Exception {
        try {
            // RMS throws a RecordStoreException when the store does not exist. Deleting first
            // makes the next add record 1 of a new store, the record savePlayer reads.
            RecordStore.deleteRecordStore("DATA");
        } catch (RecordStoreException e) {
            // no save yet
        }
        if (save != null) {
            RecordStore rs = RecordStore.openRecordStore("DATA", true);
            rs.addRecord(save, 0, save.length);
            rs.closeRecordStore();
        }
        GameDriver.relaunch();
        if (save == null) {
            // With no save, the statics relaunch leaves alone are cleared here. That includes the
            // login, so the new player starts logged out.
            FishPondMidlet.instance.resetGame();
            AquariumScreen2.loggedIn = false;
            AquariumScreen2.accountId = "";
            // The pond name is set directly instead of through startNewGame's naming dialogs.
            FishPondMidlet.pondName = pondName;
            FishPondMidlet.shownHints[0] = true;
        }
        // The same two splash taps as start(), but this ends on the carousel, not the terms.
        FishPondMidlet.showStartScreen();
        GameDriver.tap(120, 150);
        GameDriver.waitFor("the second splash", new GameDriver.Condition() {
            public boolean holds() {
                return FishPondMidlet.state == 2;
            }
        });
        GameDriver.tap(120, 150);
        GameDriver.waitForScreen(0);
    }

    /** From the carousel to the Multiplayer menu. */
    static void multiplayer() {
        GameDriver.openMenu(8);
        GameDriver.waitForScreen(26);
    }
}
