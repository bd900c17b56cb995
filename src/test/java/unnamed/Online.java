package unnamed;

import pl.calmetix.rybka.FishPondMidlet;

/** Steps of the Multiplayer menu shared by the online job tests. */
final class Online {
    private Online() {
    }

    /** A new game with the server stand-in, on the Multiplayer menu, logged out. */
    static void startLoggedOut(String pondName) throws Exception {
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

    /** A second player: a fresh pond under another account, in the same emulator. */
    static void switchPlayer(String pondName) {
        FishPondMidlet.instance.resetGame();
        AquariumScreen2.loggedIn = false;
        FishPondMidlet.pondName = pondName;
    }
}
