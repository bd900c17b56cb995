package unnamed;

import java.lang.reflect.Field;
import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.TextBox;

import org.microemu.app.Headless;

import gameserver.GameServer;
import pl.calmetix.rybka.FishPondMidlet;

/**
 * Runs the real MIDlet in MicroEmulator's headless mode (RMS in memory) and drives it
 * through the game's own key, pointer and text entry points, as a player does.
 */
public final class GameDriver {
    /**
     * Set before the emulator is up, so a start-up that fails is not tried again: later calls
     * return at once and home() never starts a new game.
     */
    private static boolean started;
    /** The decorations of the first splash's pond. */
    static Vector splashItems;
    /**
     * One server for the whole JVM, shared by every test class that calls startServer().
     */
    static GameServer server;

    private GameDriver() {
    }

    /**
     * Polled by waitFor every 30 ms until it holds or 10 s pass.
     */
    public interface Condition {
        boolean holds();
    }

    /** Starts the game-server stand-in and points the emulator's HTTP at it, as run.sh does. */
    public static synchronized void startServer() throws Exception {
        if (server == null) {
            server = GameServer.start(0);
            // Standard JDK proxy properties. They are read when a connection is opened, so a test
            // can change the port later and the next request uses it.
            System.setProperty("http.proxyHost", "127.0.0.1");
            // The port is read back from the server, so requests reach whichever port it is
            // listening on.
            System.setProperty("http.proxyPort", String.valueOf(server.port()));
        }
    }

    /** Starts the game (once per test JVM) and passes the two splash screens: the start-up terms are shown. */
    public static synchronized void start() {
        if (started) {
            return;
        }
        started = true;
        // On its own thread, so start() can go on to poll the game's statics while the emulator
        // runs.
        new Thread() {
            public void run() {
                // With the system class loader the MIDlet's classes are the ones this driver reads
                // statics from. The screen is 240x320, so taps at (120, 150) land near its middle.
                Headless.main(new String[] {"--usesystemclassloader", "--resizableDevice", "240", "320",
                        "pl.calmetix.rybka.FishPondMidlet"});
            }
        }.start();
        waitFor("splash", new Condition() {
            public boolean holds() {
                return FishPondMidlet.state == 1;
            }
        });
        // Vector.clone is a shallow copy. It keeps the splash's list of items after later steps
        // clear or refill Aquarium.items.
        splashItems = (Vector) Aquarium.items.clone();
        tap(120, 150);
        waitFor("second splash", new Condition() {
            public boolean holds() {
                return FishPondMidlet.state == 2;
            }
        });
        tap(120, 150);
        waitForScreen(86);
    }

    /** The carousel of a new game, started and named "Staw" on the first call of the test JVM. */
    public static void home() {
        // Only the first caller in the JVM gets a new game. Later callers rely on the previous
        // test having left the carousel showing.
        if (!started) {
            startNewGame("Staw");
        }
        waitForScreen(0);
    }

    /** From the carousel into the pond scene in the given mode (GameData.actionNames), past its first-time hint. */
    public static void enterMode(int mode) {
        chooseMode(mode);
        waitForState(3);
        // The hint dialog appears only on a mode's first entry, so it is closed only when open.
        if (GameScreen.isDialogOpen()) {
            button(0);
        }
    }

    /** From the carousel, "Mój staw": picks the mode (GameData.actionNames) and selects it. */
    public static void chooseMode(int mode) {
        openMenu(0);
        waitForScreen(3);
        // No timeout here: mode must be a value gameState reaches by repeating this key, or the
        // loop does not end.
        while (FishRaceCanvas.gameState != mode) {
            key(-4);
        }
        key(-5);
    }

    /** Leaves the pond scene for the carousel. */
    public static void leaveScene() {
        key(-202);
        waitForScreen(0);
    }

    /** A new game: accepts the terms, reads the help and names the pond (J1); the carousel is shown. */
    public static void startNewGame(String pondName) {
        start();
        // button() waits for any open dialog, so each press is followed by a wait for the next
        // screen. Without it, the next press could hit the dialog that is still closing.
        button(0);
        waitForScreen(75);
        button(0);
        waitForScreen(76);
        button(0);
        type(pondName);
        waitForScreen(0);
    }

    /**
     * The next start of the game: fresh collections and values, then the MIDlet's own loader
     * (FishPondMidlet.run in state 0) reads the save, as it does when the phone starts the game again.
     */
    public static void relaunch() throws Exception {
        // Statics outlive the MIDlet in this JVM. They go back to start values so that only the
        // save read next fills them.
        Aquarium.items.removeAllElements();
        Creature.instances.removeAllElements();
        FishPondMidlet.cash = 0;
        FishPondMidlet.pondName = "";
        FishPondMidlet.shownHints = new boolean[FishPondMidlet.shownHints.length];
        set(FishPondMidlet.instance, "fishListChanged", Boolean.FALSE); // a new MIDlet has not shown splash fish yet
        set(FishPondMidlet.instance, "plantsChanged", Boolean.FALSE);
        // The loader is seen as finished when it assigns a different connection object. If it kept
        // the same one, the wait would time out.
        final Object before = FishPondMidlet.connection;
        set(FishPondMidlet.class, "loadingScreen", new LoadingScreen());
        FishPondMidlet.state = 0;
        // The MIDlet instance is itself the Runnable, run on a fresh thread as at a real start.
        new Thread(FishPondMidlet.instance).start();
        waitFor("the loader", new Condition() {
            public boolean holds() {
                return FishPondMidlet.connection != before;
            }
        });
    }

    public static void waitFor(String what, Condition c) {
        // A 10 s deadline. The failure message carries state, screen (-1 before the pond screen
        // exists) and dialog text.
        long end = System.currentTimeMillis() + 10000;
        while (!c.holds()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what + " (state " + FishPondMidlet.state
                        + ", screen " + (FishPondMidlet.pondScreen == null ? -1 : FishPondMidlet.pondScreen.screenState)
                        + ", dialog: " + dialogText() + ")");
            }
            pause(30);
        }
        // An extra 100 ms after the condition holds lets the game finish the step that made it
        // true before the next input.
        pause(100);
    }

    public static void waitForState(final int state) {
        waitFor("state " + state, new Condition() {
            public boolean holds() {
                // Input must also be unlocked, so the key or tap that follows comes after the game
                // accepts input again.
                return FishPondMidlet.state == state && !GameScreen.inputLocked;
            }
        });
    }

    /** Waits for the pond menu to show screen ss with input unlocked. */
    public static void waitForScreen(final int ss) {
        waitFor("screen " + ss, new Condition() {
            public boolean holds() {
                return FishPondMidlet.state == 4 && FishPondMidlet.pondScreen != null
                        && FishPondMidlet.pondScreen.screenState == ss && !GameScreen.inputLocked;
            }
        });
    }

    /** Waits until a dialog whose text contains the given words is open. */
    public static void waitForDialog(final String words) {
        waitFor("dialog \"" + words + "\"", new Condition() {
            public boolean holds() {
                // A substring match on dialogText(), which joins text pieces with single spaces. A
                // phrase wrapped over two TextBlock lines still matches when written with one
                // space at the wrap.
                return GameScreen.isDialogOpen() && !GameScreen.inputLocked && dialogText().indexOf(words) != -1;
            }
        });
    }

    public static void pause(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            // Interruption becomes an unchecked exception, so callers need no throws clause, and
            // the test fails.
            throw new RuntimeException(e);
        }
    }

    /** A key as the phone sends it (GameScreen remaps the number keys). */
    public static void key(int code) {
        // Press and release go straight to the canvas on the caller's thread. The 80 ms pause lets
        // the game react before the next input.
        GameScreen.instance.keyPressed(code);
        GameScreen.instance.keyReleased(code);
        pause(80);
    }

    public static void tap(int x, int y) {
        GameScreen.instance.pointerPressed(x, y);
        GameScreen.instance.pointerReleased(x, y);
        pause(80);
    }

    /** Presses button i of the open dialog. */
    public static void button(int i) {
        waitFor("a dialog", new Condition() {
            public boolean holds() {
                return GameScreen.isDialogOpen() && !GameScreen.inputLocked;
            }
        });
        // The button is selected directly, not by moving between buttons, then fired.
        GameScreen.dialog.setSelected(i);
        key(-5);
    }

    /** Turns the carousel to item i (GameData.mainMenu) and opens it. */
    public static void openMenu(int item) {
        // carouselFront is static, hence the null owner. One step per key, with a wait for the
        // carousel between steps. item must be on the carousel, or the loop does not end.
        while (((Integer) get(AquariumScreen2.class, null, "carouselFront")).intValue() != item) {
            key(-2);
            waitForScreen(0);
        }
        key(-5);
    }

    /** Selects entry i of the current list (ScrollMenu) and presses fire. */
    public static void choose(int i) {
        // Writes the static selection directly. It only works while the current list is a
        // ScrollMenu.
        ScrollMenu.selectedIndex = i;
        key(-5);
    }

    /** Types text into the open TextBox and presses its Ok command. */
    public static void type(String text) {
        waitFor("text box", new Condition() {
            public boolean holds() {
                return Display.getDisplay(FishPondMidlet.instance).getCurrent() instanceof TextBox;
            }
        });
        pause(300); // the display settles, as while a player types
        TextBox box = (TextBox) Display.getDisplay(FishPondMidlet.instance).getCurrent();
        box.setString(text);
        // Fires the game's own private Ok command with this box, as the Ok soft key would.
        GameScreen.instance.commandAction((Command) get(GameScreen.class, null, "okCommand"), box);
        final TextBox typed = box;
        waitFor("the next screen", new Condition() {
            public boolean holds() {
                Object current = Display.getDisplay(FishPondMidlet.instance).getCurrent();
                // Done when a different TextBox replaces this one (a second password prompt), or
                // when the game canvas is shown and running again.
                return current instanceof TextBox ? current != typed
                        : GameScreen.instance.isShown() && Boolean.TRUE.equals(get(GameScreen.class, null, "running"));
            }
        });
    }

    /** The text of the open dialog, "" when none is open. */
    public static String dialogText() {
        ScrollPanel panel = GameScreen.dialog;
        StringBuffer text = new StringBuffer();
        if (panel == null || !GameScreen.isDialogOpen()) {
            return "";
        }
        // Only TextLabel text and TextBlock lines are collected, each followed by a space. A label
        // "A" with lines {"b", "c"} gives "A b c ".
        Widget[] children = (Widget[]) get(ScrollPanel.class, panel, "children");
        for (int i = 0; children != null && i < children.length; i++) {
            if (children[i] instanceof TextLabel) {
                text.append(get(TextLabel.class, children[i], "text")).append(' ');
            } else if (children[i] instanceof TextBlock && ((TextBlock) children[i]).lines != null) {
                String[] lines = ((TextBlock) children[i]).lines;
                for (int j = 0; j < lines.length; j++) {
                    text.append(lines[j]).append(' ');
                }
            }
        }
        return text.toString();
    }

    /** Sets a field of the game that has no setter: on the owner, or static when the owner is a Class. */
    static void set(Object owner, String name, Object value) {
        try {
            // A Class owner means a static field. getDeclaredField finds only fields declared in
            // that exact class, not inherited ones.
            Class type = owner instanceof Class ? (Class) owner : owner.getClass();
            Field f = type.getDeclaredField(name);
            f.setAccessible(true);
            f.set(owner instanceof Class ? null : owner, value);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * owner is null for a static field. type must be the class that declares the field.
     */
    static Object get(Class type, Object owner, String name) {
        try {
            Field f = type.getDeclaredField(name);
            f.setAccessible(true);
            return f.get(owner);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
