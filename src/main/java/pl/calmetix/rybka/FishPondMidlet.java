/*
 * Runs a virtual fish-pond game as a MIDlet. It restores and stores the whole game in a single
 * record of the RecordStore "DATA", and advances a pond simulation in 10-minute steps of real
 * time. The static int `state` decides which screen is active and how input is routed. startApp
 * starts a thread whose run() does the first load (state 0) or, after startLoading, builds the
 * screen named by nextState. Dialog buttons, text entries and network or SMS completions come back
 * through handleAlertAction, handleTextInput and handleResponse, which dispatch on `state` and, on
 * the pond screen, on pondScreen.screenState. saveGame and the load branch of run must read and
 * write the shared static fields in the same order.
 */
package pl.calmetix.rybka;

import java.util.Timer;
import java.util.Vector;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;

import unnamed.ByteReader;
import unnamed.AquariumScreen;
import unnamed.Creature;
import unnamed.BlackjackScreen;
import unnamed.SumGameCanvas;
import unnamed.PairsGameCanvas;
import unnamed.Aquarium;
import unnamed.LoadingSpinner;
import unnamed.AquariumScreen2;
import unnamed.Collectible;
import unnamed.GameScreen;
import unnamed.TextLabel;
import unnamed.DataWriter;
import unnamed.GameTimerTask;
import unnamed.LoadingScreen;
import unnamed.Config;
import unnamed.AchievementGrid;
import unnamed.ConnectionManager;
import unnamed.NetResult;
import unnamed.HttpRequest;
import unnamed.SmsRequest;
import unnamed.GameData;
import unnamed.FishRaceCanvas;
import unnamed.BitmapFont;
import unnamed.ScrollMenu;
import unnamed.TextBlock;
import unnamed.Widget;
import unnamed.MessageListPanel;

/**
 * Runnable lets run() execute the first load and each later screen switch on a background thread.
 * CommandListener receives only the Ok command of the error alert built in showErrorAlert, which
 * closes the application.
 */
public class FishPondMidlet extends MIDlet implements Runnable, CommandListener {
    /**
     * Always returns true; no code in this class changes the answer.
     */
    public static boolean isEnabled() {
        return true;
    }
    /**
     * If the "microedition.platform" system property contains any of these substrings, startApp
     * calls notifyDestroyed and returns before any screen is created.
     */
    private final String[] blockedPlatforms = {"JAVASDK", "wtk", "SDK"};
    public String searchNick;
    /**
     * Stays null until the first startApp call. startApp uses this to tell a first launch from a
     * resume after pause.
     */
    private static Display display = null;
    /**
     * Shown while run() loads the game in state 0. showStartScreen sets it to null once the start
     * canvas takes over.
     */
    private static LoadingScreen loadingScreen;
    /**
     * The container that every screen, dialog, message and text input in this class goes through.
     * Its monitor also guards births in updateWorld.
     */
    private static GameScreen gameScreen;
    /**
     * The FishRaceCanvas used in states 1 to 3. run() creates it during the first load and again
     * for nextState 3. Before a switch to state 4 it is released, and the image it returns becomes
     * the pond background.
     */
    private static FishRaceCanvas pondView;
    /**
     * The pond screen for state 4. It is created in run() for nextState 4 and released at the
     * start of every later screen switch. Many handleResponse and handleTextInput branches read
     * and change its screenState.
     */
    public static AquariumScreen2 pondScreen;
    /**
     * The aquarium screen for state 5. When run() leaves it for nextState 4, its rendered frame
     * becomes the new pond background.
     */
    private static Aquarium aquariumScreen;
    /**
     * The spinner that startLoading shows as the only item while the next screen is being built.
     */
    private static LoadingSpinner statusPanel;
    /**
     * Sends HttpRequest and SmsRequest objects. Their results come back to handleResponse with a
     * status code.
     */
    public static ConnectionManager connection;
    /**
     * Holds the mini-game for states 10 to 12: pairs, blackjack or the sum game. run() releases it
     * and sets it to null before switching screens.
     */
    private static Widget gameView;
    /**
     * The request from the last handleResponse call. In states 7 and 14, action 1000 sends this
     * same object again, and state 14 uses its type to decide where a refusal leads.
     */
    private NetResult lastResult;
    /**
     * In state 5, when Aquarium.kind is 5, the aquarium re-applies its current mode before the
     * save. The save is skipped in states 0, 1, 2 and 16, so the loading screens and the
     * clock-rollback prompt never overwrite the stored record.
     */
    public void destroyApp(boolean unconditional) {
        if (state == 5 && aquariumScreen != null && Aquarium.kind == 5) {
            aquariumScreen.applyMode(aquariumScreen.mode);
        }
        if (state != 0 && state != 1 && state != 2 && state != 16) {
            saveGame();
        }
        notifyDestroyed();
    }
    public void pauseApp() {
    }
    /**
     * On the first call this checks the platform, works out resourcePrefix, shows the loading
     * screen and starts the loading thread. Later calls only catch up the simulation.
     */
    public void startApp() {
        if (display == null) {
            // A null property skips the substring check entirely.
            String platform = System.getProperty("microedition.platform");
            if (platform != null) {
                for (int i = 0; i < this.blockedPlatforms.length; i++) {
                    if (platform.indexOf(this.blockedPlatforms[i]) != -1) {
                        notifyDestroyed();
                        return;
                    }
                }
            }
            // Default prefix when the marker yields no suffix. A marker with no '%', or with '_'
            // before '%', leaves it as ".".
            resourcePrefix = ".";
            // the prefix suffix is the text between '%' and the first '_' of the marker
            int from = buildMarker.indexOf(37) + 1;
            int to;
            // With no '_' in the marker, the suffix runs to the end of the string.
            if ((to = buildMarker.indexOf('_')) == -1) {
                to = buildMarker.length();
            }
            // The suffix is used only when it has at least one character. A negative or zero width
            // leaves the default prefix.
            if (to - from > 0) {
                try {
                    String suffix = buildMarker.substring(from, to);
                    new StringBuffer(" ").append(suffix).toString();
                    resourcePrefix = new StringBuffer(".").append(suffix).toString();
                } catch (IndexOutOfBoundsException iexc) {
                }
            }
            // Everything that run() and other screens need must be in place before the thread
            // starts: the static instance, the display, and a visible loading screen.
            instance = this;
            display = Display.getDisplay(this);
            loadingScreen = new LoadingScreen();
            display.setCurrent(loadingScreen);
            // state is still 0 here, so run() takes its first-load branch.
            new Thread(this).start();
        } else {
            // On resume, updateWorld simulates every full 10 minutes that passed since
            // lastTickTime. Setting the current displayable again then brings the same screen back
            // to the front.
            updateWorld();
            display.setCurrent(display.getCurrent());
        }
    }
    /**
     * The only Command this class creates is the Ok command on the error alert, so any command
     * here closes the application.
     */
    public void commandAction(Command command, Displayable displayable) {
        notifyDestroyed();
    }
    public static FishPondMidlet instance;
    /**
     * startApp takes the prefix suffix from this string, between the '%' character and the first
     * '_'.
     */
    private static String buildMarker = ")!(@*#&$^%LPY_______";
    /**
     * Null until the first startApp call, then "." plus the suffix taken from buildMarker.
     */
    public static String resourcePrefix = null;
    /**
     * Screen and dialog state shared by the whole program. 0 first load, 1 start canvas, 2 after
     * start, 3 race canvas, 4 pond screen, 5 aquarium, 6 no-money prompt, 7 SMS retry, 8 bank
     * credited, 9 task done, 10 to 12 mini-games, 13 bad bet, 14 network retry, 15 terms reply, 16
     * clock rollback.
     */
    public static int state = 0;
    /**
     * Position in Creature.instances of a fish born in updateWorld that still needs a name, or -1
     * when there is none. While it is set, no other fish can be born.
     */
    public static int newbornIndex = -1;
    /**
     * Position of the parent of the pending newborn. checkPondReady uses it to name the parent in
     * the birth dialog.
     */
    private static int parentIndex = -1;
    /**
     * Set when run() had to create the three default fish. advanceState in state 2 then releases
     * and clears Creature.instances.
     */
    private boolean fishListChanged;
    /**
     * Set when run() placed the default decorations. advanceState in state 2 then releases and
     * clears Aquarium.items.
     */
    private boolean plantsChanged;
    /**
     * True until the first switch to the pond screen in this process. That switch shows the terms
     * dialog in start mode instead of running checkPondReady.
     */
    private boolean firstRun = true;
    /**
     * Allows one automatic retry of a failed screen switch in run(). It is never set back to true,
     * so only one retry can happen per process.
     */
    private boolean retryPending = true;
    /**
     * The state to return to after a dialog or network request ends. handleResponse and
     * handleAlertAction restore it. trySpend saves the current state here before showing the bank
     * prompt.
     */
    public static int returnState;
    /**
     * Created in advanceState when leaving state 2. It runs a GameTimerTask immediately and then
     * every 600000 ms, the same length as one updateWorld step.
     */
    private Timer tickTimer;
    /**
     * The screen that the thread started by startLoading builds. run() copies it into state only
     * after the screen is installed.
     */
    private int nextState;
    /**
     * An empty name makes checkPondReady ask for one (screenState 76). handleTextInput accepts
     * only trimmed names of at least 3 characters.
     */
    public static String pondName = "";
    /**
     * Starting money for a new game. resetGame sets the same 500. trySpend and
     * settleFishTransaction keep spentTotal moving by the same amounts in the opposite direction.
     */
    public static int cash = 500;
    public static int wormCount = 0;
    public static int currentLevel = 0;
    public static int allFishCount = 0;
    public static int bornFishCount = 0;
    public static int deathCount = 0;
    public static int caughtFishCount = 0;
    public static int pairsGames = 0;
    public static int blackjackGames = 0;
    public static int sumGames = 0;
    public static int biggestBlackjackWin = 0;
    public static int photoCount = 0;
    /**
     * One stock count per entry of GameData.foodItems. saveGame writes one int for each entry, so
     * changing that table's length changes the record layout.
     */
    public static int[] foodStock = new int[GameData.foodItems.length];
    public static boolean hasMotorboat;
    public static boolean hasBasicCamera;
    public static boolean hasProCamera;
    public static boolean hasBasicRod;
    public static boolean hasTurboRod;
    public static boolean hasHeater;
    public static boolean hasAirFilter;
    public static boolean hasMaxAirFilter;
    public static boolean hasRoborator;
    public static int pondStyle;
    /**
     * Stored in thousandths of a degree, so 26000 means 26 °C. updateWorld raises the fish's
     * stamina loss the further the temperature is from 26000.
     */
    public static int waterTemp = 26000;
    /**
     * Stored in thousandths of a percent, capped at 100000 (100 %) by updateWorld.
     * showStatusScreen prints pollution / 1000, so 45300 shows as "45 %".
     */
    public static int pollution = 0;
    /**
     * -1 until the first load or resetGame sets it to the current time. It is stored in every
     * save.
     */
    public static long startTime = -1;
    public static long spentTotal = 0;
    /**
     * The moment up to which updateWorld has simulated the pond. It moves forward in exact 600000
     * ms steps and is saved and restored. When it is later than the clock, checkPondReady treats
     * that as a clock rollback.
     */
    private long lastTickTime = System.currentTimeMillis();
    /**
     * Saved from version 2 of the record format. Older records set it to the load time.
     */
    private static long lastSaveTime;
    /**
     * Starts at 7. advanceState lowers it to 4 or 3 from measured frame times, and handleLowMemory
     * drops it to 2.
     */
    public static int graphicsLevel = 7;
    /**
     * Eleven one-time flags, all saved. Index 0 controls the frame-time check and the terms
     * wording, index 2 the aquarium help, and indexes from 4 the help for each race mode
     * (fishState + 4).
     */
    public static boolean[] shownHints = new boolean[11];
    /**
     * Reacts to actions for states 1, 2 and 3. Other states ignore the call. State 1 sets graphics
     * detail and moves to 2. State 2 clears default content, starts the tick timer and loads the
     * pond. State 3 handles the back action -202 and the status action -203 of the race canvas.
     */
    public final void advanceState(int i) {
        switch (state) {
            case 1:
                // The frame-time check runs once, before hint 0 is set, and only when
                // graphicsLevel is above 3. Example: elapsedTime 30000 over 200 frames averages
                // 150 ms, giving level 4. An average of 250 ms passes both tests and ends at 3.
                if (!shownHints[0] && graphicsLevel > 3) {
                    int avgTime = (int) (GameScreen.elapsedTime / GameScreen.frameCount);
                    if (avgTime > 115) {
                        graphicsLevel = 4;
                    }
                    if (avgTime > 200) {
                        graphicsLevel = 3;
                    }
                    // Run after any change to graphicsLevel so dependent settings follow the new
                    // level.
                    AquariumScreen2.applyDifficulty();
                }
                // Puts back the canvas background and stamps a different image over it, then moves
                // to state 2.
                pondView.restoreBackground();
                pondView.stampImage(GameData.loadImage("la"));
                state = 2;
                break;
            case 2:
                // Default fish and decorations created during the first load are dropped here.
                // run() recreates content for the pond screen when nextState is 4.
                if (this.fishListChanged) {
                    for (int idx = 0; idx < Creature.instances.size(); idx++) {
                        ((Creature) Creature.instances.elementAt(idx)).release();
                    }
                    Creature.instances.removeAllElements();
                }
                if (this.plantsChanged) {
                    for (int idx = 0; idx < Aquarium.items.size(); idx++) {
                        ((Collectible) Aquarium.items.elementAt(idx)).release();
                    }
                    Aquarium.items.removeAllElements();
                }
                // Resets the race sub-state before the tick timer starts and the pond screen loads
                // on the background thread.
                pondView.gameState = 0;
                FishPondMidlet self = this;
                self.tickTimer = new Timer();
                self.tickTimer.schedule(new GameTimerTask(self), 0, 600000);
                startLoading(4);
                break;
            case 3:
                // Clears the soft-key labels before either action is handled.
                gameScreen.setLabels(null, null);
                // -202 steps back from the canvas's current sub-state. In 3 and 6 the selected
                // fish is released (6 also clears recovering). 8 goes to 3, 10 to 13 go to 4 (13
                // also stops the spin), and 9 calls resetSubState. If the sub-state is still below
                // 15 afterwards, the pond screen is loaded.
                if (i == -202) {
                    switch (pondView.gameState) {
                        case 3:
                        case 6:
                            ((Creature) Creature.instances.elementAt(pondView.selectedIndex)).stopped = false;
                            if (pondView.gameState == 6) {
                                ((Creature) Creature.instances.elementAt(pondView.selectedIndex)).recovering = false;
                            }
                            break;
                        case 8:
                            pondView.gameState = 3;
                            break;
                        case 10:
                        case 11:
                        case 12:
                            pondView.gameState = 4;
                            break;
                        case 13:
                            if (pondView.currentFish != null) {
                                pondView.currentFish.spinning = false;
                            }
                            pondView.gameState = 4;
                            break;
                        case 9:
                            resetSubState();
                            break;
                    }
                    // Sub-states 15 and above keep the race canvas on screen.
                    if (pondView.gameState < 15) {
                        startLoading(4);
                        return;
                    }
                    return;
                }
                // -203 does nothing while a dialog is open. Below sub-state 15 it saves the
                // sub-state in previousState, switches to 7 and opens the pond status dialog. In
                // sub-state 16 it shows the race result for racerA.
                if (i == -203) {
                    if (!GameScreen.isDialogOpen()) {
                        if (pondView.gameState < 15) {
                            pondView.previousState = pondView.gameState;
                            pondView.gameState = 7;
                            showStatusScreen();
                            return;
                        } else if (pondView.gameState == 16) {
                            FishRaceCanvas.showRaceResult(FishRaceCanvas.racerA);
                            return;
                        } else {
                            return;
                        }
                    }
                    return;
                }
                return;
            default:
                return;
        }
    }
    /**
     * Temperature is shown to half a degree: 26600 gives "26,5 o C" and 26400 gives "26 o C". The
     * text then changes with hasHeater and with the best filter owned; MaxAir is checked before
     * Air. The four buttons raise or lower the temperature, clean the tank or go back.
     */
    public static void showStatusScreen() {
        gameScreen.showDialog(new Widget[]{new TextLabel("Tempearatura:", BitmapFont.normalFont, 1), new TextLabel(new StringBuffer().append(waterTemp / 1000).append(waterTemp % 1000 < 500 ? "" : ",5").append(" o C").toString(), BitmapFont.normalFont, 1), new TextLabel("Zanieczyszczenie:", BitmapFont.normalFont, 1), new TextLabel(new StringBuffer().append(pollution / 1000).append(" %").toString(), BitmapFont.normalFont, 1), new TextBlock(new StringBuffer("\nRybki najlepiej si\u0119 czuj\u0105 w temperaturze 26 stopni. ").append(hasHeater ? "W ka\u017cdej chwili mog\u0119 ustawi\u0107 grza\u0142k\u0119 za pomoc\u0105 przycisk\u00f3w:+Temp,-Temp" : "Nie mog\u0119 sterowa\u0107 temperatur\u0105 dop\u00f3ki nie kupi\u0119 sobie grza\u0142ki.").append("\n").append(hasMaxAirFilter ? "Filtr MaxAir sprawuje si\u0119 wy\u015bmienicie!" : hasAirFilter ? "Filtr Air sprawuje si\u0119 bardzo dobrze!" : "\nWoda nie jest filtrowana i bardzo szybko si\u0119 brudzi. Musz\u0119 kupi\u0107 jaki\u015b filtr.").toString(), GameScreen.panelWidth, BitmapFont.normalFont)}, new String[]{"+Temp", "-Temp", "Czy\u015b\u0107 zbiornik", "Wstecz"}, false);
    }
    /**
     * Called when a request sent through connection completes. HttpRequest results branch on
     * netResult.getType() and then on the result byte of the reply. Any other result is handled as
     * SMS. It keeps netResult for retries and unlocks input before branching.
     */
    public final void handleResponse(int status, NetResult netResult) {
        this.lastResult = netResult;
        GameScreen.inputLocked = false;
        if (netResult instanceof HttpRequest) {
            // HTTP status -1 shows the generic connection error. Status -2 means the connection
            // was not allowed. Both set state 14, where action 1000 sends lastResult again.
            if (status == -1) {
                showConnectionError();
                return;
            } else if (status == -2) {
                state = 14;
                gameScreen.showMessage("Musisz pozwoli\u0107 na po\u0142\u0105czenie z internetem. Spr\u00f3bowa\u0107 jeszcze raz?", new String[]{"Tak", "Nie"}, false);
                return;
            } else {
                // Any reply to a request type above 20 clears AquariumScreen2.gameWasReset.
                if (netResult.getType() > 20) {
                    AquariumScreen2.gameWasReset = false;
                }
                // The caller's saved state comes back before the type-specific handling. Some
                // cases then overwrite it, for example 15 for type 14.
                state = returnState;
                switch (netResult.getType()) {
                    // Type 2 sends a message. Result -2 shows the server's text, 0 confirms and
                    // clears the recipient, 1 means the recipient was not found and 2 means the
                    // message was addressed to oneself. Both 1 and 2 set screenState 61 to ask for
                    // another number.
                    case 2:
                        byte[] response2 = ((HttpRequest) netResult).data;
                        switch (readResultCode(response2)) {
                            case -2:
                                showResponseText(new ByteReader(response2));
                                return;
                            case 0:
                                // After a successful send, keepPosition decides the next view:
                                // when set it is cleared and screenState 50 is kept; otherwise the
                                // list screen 47 is rebuilt.
                                if (MessageListPanel.keepPosition) {
                                    MessageListPanel.keepPosition = false;
                                    pondScreen.screenState = 50;
                                } else {
                                    pondScreen.setScreen(47);
                                }
                                gameScreen.showMessage("Wiadomo\u015b\u0107 zosta\u0142a wys\u0142ana.", new String[]{"Ok"}, false);
                                pondScreen.phoneNumber = null;
                                pondScreen.recipientName = null;
                                return;
                            case 1:
                                pondScreen.recipientName = null;
                                pondScreen.screenState = 61;
                                gameScreen.showMessage(pondScreen.phoneNumber == null ? "Nie znaleziono osoby do kt\u00f3rej chcesz wys\u0142a\u0107 wiadomo\u015b\u0107. Mo\u017ce podaj jej nr telefonu?" : new StringBuffer("Brak u\u017cytkownika o tym numerze telefonu: ").append(pondScreen.phoneNumber).append(". Chcesz poda\u0107 inny nr telefonu?").toString(), new String[]{"Tak", "Nie"}, false);
                                return;
                            case 2:
                                pondScreen.screenState = 61;
                                gameScreen.showMessage("Nie mo\u017cesz wysy\u0142a\u0107 wiadomo\u015bci do siebie. Chcesz poda\u0107 inny numer?", new String[]{"Tak", "Nie"}, false);
                                return;
                            default:
                                showConnectionError();
                                return;
                        }
                    // Type 14 shows the text from the server. State 15 makes the Ok reply open the
                    // terms dialog again in the saved termsMode.
                    case 14:
                        state = 15;
                        gameScreen.showMessage(GameData.bytesToString(((HttpRequest) netResult).data), new String[]{"Ok"}, false);
                        return;
                    case 16:
                        gameScreen.showMessage(GameData.bytesToString(((HttpRequest) netResult).data), new String[]{"Zgadzam si\u0119", "Nie zgadzam si\u0119"}, false);
                        return;
                    // Types 17 to 33 repeat one pattern. Result 0 passes the bytes and the type to
                    // pondScreen.handleNetworkResponse. A false return from it, or a code with no
                    // case of its own, calls showConnectionError, which sets state 14 and offers a
                    // retry.
                    case 17:
                        byte[] response3 = ((HttpRequest) netResult).data;
                        switch (readResultCode(response3)) {
                            case 0:
                                if (pondScreen.handleNetworkResponse(response3, 17, 0)) {
                                    gameScreen.showMessage("Aby potwierdzi\u0107 sw\u00f3j numer telefonu wy\u015blij smsa na numer 2800 (koszt - jak za zwyk\u0142y sms).", new String[]{"Ok"}, false);
                                    return;
                                } else {
                                    showConnectionError();
                                    return;
                                }
                            default:
                                showConnectionError();
                                return;
                        }
                    // Account creation: 0 logs in through onLoginSuccess, 1 means the number
                    // already has an account with a different password (screenState 38), 2 means
                    // the number is not yet confirmed (37). Other codes below -1 or above 2 show
                    // nothing.
                    case 18:
                        byte[] response4 = ((HttpRequest) netResult).data;
                        switch (readResultCode(response4)) {
                            case -1:
                                showConnectionError();
                                return;
                            case 0:
                                if (pondScreen.handleNetworkResponse(response4, 18, 0)) {
                                    onLoginSuccess();
                                    return;
                                } else {
                                    showConnectionError();
                                    return;
                                }
                            case 1:
                                pondScreen.screenState = 38;
                                gameScreen.showMessage("Ten numer telefonu posiada ju\u017c konto. Podane has\u0142o nie zgadza si\u0119. Je\u017celi nie pami\u0119tasz swojego has\u0142a wybierz \"Przypomnij\".", new String[]{"Przypomnij", "Anuluj"}, false);
                                return;
                            case 2:
                                pondScreen.screenState = 37;
                                gameScreen.showMessage("Tw\u00f3j numer telefonu nie zosta\u0142 jeszcze potwierdzony. Naci\u015bnij \"OK\", aby sprawdzi\u0107 ponownie.", new String[]{"Ok"}, false);
                                return;
                            default:
                                return;
                        }
                    // On success the dialog closes and screen 80 opens.
                    case 19:
                        byte[] response5 = ((HttpRequest) netResult).data;
                        switch (readResultCode(response5)) {
                            case 0:
                                if (pondScreen.handleNetworkResponse(response5, 19, 0)) {
                                    gameScreen.closeDialog();
                                    pondScreen.setScreen(80);
                                    return;
                                } else {
                                    showConnectionError();
                                    return;
                                }
                            default:
                                showConnectionError();
                                return;
                        }
                    // On success screen 82 opens before the dialog closes.
                    case 20:
                        byte[] response6 = ((HttpRequest) netResult).data;
                        switch (readResultCode(response6)) {
                            case 0:
                                if (pondScreen.handleNetworkResponse(response6, 20, 0)) {
                                    pondScreen.setScreen(82);
                                    gameScreen.closeDialog();
                                    return;
                                } else {
                                    showConnectionError();
                                    return;
                                }
                            default:
                                showConnectionError();
                                return;
                        }
                    // Login: 0 calls onLoginSuccess, 1 means a wrong number or password and offers
                    // retry, reminder or cancel (screenState 44), 2 means the account is inactive
                    // (screenState 40).
                    case 21:
                        byte[] response7 = ((HttpRequest) netResult).data;
                        switch (readResultCode(response7)) {
                            case 0:
                                if (pondScreen.handleNetworkResponse(response7, 21, 0)) {
                                    onLoginSuccess();
                                    return;
                                } else {
                                    showConnectionError();
                                    return;
                                }
                            case 1:
                                pondScreen.screenState = 44;
                                gameScreen.showMessage("Podany numer telefonu lub has\u0142o jest nieprawid\u0142owe. Je\u017celi nie pami\u0119tasz swojego has\u0142a wybierz \"Przypomnij\". Wybierz \"Jeszcze raz\", aby spr\u00f3bowa\u0107 jeszcze raz.", new String[]{"Jeszcze raz", "Przypomnij", "Anuluj"}, false);
                                return;
                            case 2:
                                pondScreen.screenState = 40;
                                gameScreen.showMessage("Twoje konto jest nieaktywne. Prosz\u0119 skontaktowa\u0107 si\u0119 Biurem Obs\u0142ugi:\nTel. : (00) 000 00 00\nE-mail: biuro@support.example", new String[]{"Ok"}, false);
                                return;
                            default:
                                showConnectionError();
                                return;
                        }
                    // Conversation list. An empty threadEntries offers a refresh. Otherwise the
                    // list moves to the first item of the saved page, 20 items per page: page 2
                    // selects item 40.
                    case 22:
                        byte[] response8 = ((HttpRequest) netResult).data;
                        switch (readResultCode(response8)) {
                            case 0:
                                if (pondScreen.handleNetworkResponse(response8, 22, 0)) {
                                    if (AquariumScreen2.threadEntries.length <= 0) {
                                        gameScreen.showMessage("Aktualnie nie prowadzisz \u017cadnych rozm\u00f3w. Odswie\u017cy\u0107?", new String[]{"Tak", "Nie"}, false);
                                        return;
                                    } else {
                                        gameScreen.setLabels("Wstecz", "Opcje");
                                        if (AquariumScreen2.threadPage > 0) {
                                            pondScreen.mainList.selectItem(AquariumScreen2.threadPage * 20);
                                        }
                                        gameScreen.closeDialog();
                                        return;
                                    }
                                } else {
                                    showConnectionError();
                                    return;
                                }
                            default:
                                showConnectionError();
                                return;
                        }
                    // Delete conversation: 0 confirms (screenState 49), 1 means the subscription
                    // has expired and offers a new one (screenState 54).
                    case 23:
                        byte[] response9 = ((HttpRequest) netResult).data;
                        switch (readResultCode(response9)) {
                            case 0:
                                pondScreen.screenState = 49;
                                gameScreen.showMessage("Rozmowa zosta\u0142a usuni\u0119ta.", new String[]{"Ok"}, false);
                                return;
                            case 1:
                                pondScreen.screenState = 54;
                                gameScreen.showMessage("Tw\u00f3j abonament jest ju\u017c nieaktualny. Wykupi\u0107 nowy?", new String[]{"Tak", "Nie"}, false);
                                return;
                            default:
                                showConnectionError();
                                return;
                        }
                    // Opening a conversation succeeds only with a valid subscription. Code 1 leads
                    // to the same renewal offer as type 23.
                    case 24:
                        byte[] response10 = ((HttpRequest) netResult).data;
                        switch (readResultCode(response10)) {
                            case 0:
                                if (pondScreen.handleNetworkResponse(response10, 24, 0)) {
                                    gameScreen.setLabels("Wstecz", "Odpisz");
                                    gameScreen.closeDialog();
                                    return;
                                } else {
                                    showConnectionError();
                                    return;
                                }
                            case 1:
                                pondScreen.screenState = 54;
                                gameScreen.showMessage("Tw\u00f3j abonament jest ju\u017c nieaktualny. Wykupi\u0107 nowy?", new String[]{"Tak", "Nie"}, false);
                                return;
                            default:
                                showConnectionError();
                                return;
                        }
                    case 26:
                        byte[] response11 = ((HttpRequest) netResult).data;
                        switch (readResultCode(response11)) {
                            case 0:
                                if (pondScreen.handleNetworkResponse(response11, 26, 0)) {
                                    gameScreen.closeDialog();
                                    gameScreen.setLabels("Wstecz", null);
                                    return;
                                } else {
                                    showConnectionError();
                                    return;
                                }
                            default:
                                showConnectionError();
                                return;
                        }
                    // Nick search. A null rankings[0] counts as a connection error. An empty array
                    // offers another nick (screenState 63), and any hits open screen 62.
                    // searchNick is cleared in both cases.
                    case 27:
                        byte[] response12 = ((HttpRequest) netResult).data;
                        switch (readResultCode(response12)) {
                            case 0:
                                if (pondScreen.handleNetworkResponse(response12, 27, 0)) {
                                    if (pondScreen.rankings[0] != null) {
                                        if (pondScreen.rankings[0].length == 0) {
                                            pondScreen.screenState = 63;
                                            gameScreen.showMessage(new StringBuffer("Nie znaleziono rybki o nicku: ").append(searchNick).append(". Chcesz poda\u0107 inny nick?").toString(), new String[]{"Podaj inny", "Anuluj"}, false);
                                        } else {
                                            gameScreen.closeDialog();
                                            pondScreen.setScreen(62);
                                        }
                                        searchNick = null;
                                        return;
                                    } else {
                                        showConnectionError();
                                        return;
                                    }
                                } else {
                                    showConnectionError();
                                    return;
                                }
                            default:
                                showConnectionError();
                                return;
                        }
                    case 28:
                        byte[] response13 = ((HttpRequest) netResult).data;
                        switch (readResultCode(response13)) {
                            case 0:
                                if (pondScreen.handleNetworkResponse(response13, 28, 0)) {
                                    gameScreen.closeDialog();
                                    gameScreen.setLabels("Wstecz", null);
                                    return;
                                } else {
                                    showConnectionError();
                                    return;
                                }
                            default:
                                showConnectionError();
                                return;
                        }
                    // Registering a fish for a fight. -2 first returns the stake through
                    // settleFishTransaction(true) and then shows the server text. 0 confirms and
                    // names the fighting style.
                    case 29:
                        byte[] response14 = ((HttpRequest) netResult).data;
                        switch (readResultCode(response14)) {
                            case -2:
                                settleFishTransaction(true);
                                showResponseText(new ByteReader(response14));
                                return;
                            case 0:
                                if (pondScreen.handleNetworkResponse(response14, 29, 0)) {
                                    gameScreen.closeDialog();
                                    gameScreen.showMessage(new StringBuffer("Twoja rybka zosta\u0142a wystawiona do wy\u015bcigu ze stylem: ").append(AquariumScreen2.fishStyle).append(". Czekaj na zg\u0142oszenie si\u0119 przeciwnika.").toString(), new String[]{"Ok"}, false);
                                    return;
                                } else {
                                    showConnectionError();
                                    return;
                                }
                            default:
                                showConnectionError();
                                return;
                        }
                    // Withdrawing from a fight. 0 returns the stake, parses the reply as variant 1
                    // and relabels the first menu item. 1 means an opponent has already
                    // challenged, so the stake stays spent.
                    case 30:
                        byte[] response15 = ((HttpRequest) netResult).data;
                        switch (readResultCode(response15)) {
                            case 0:
                                settleFishTransaction(true);
                                pondScreen.handleNetworkResponse(response15, 30, 1);
                                pondScreen.screenState = 46;
                                pondScreen.mainList.setItem(0, "Wystaw rybk\u0119 do walki");
                                gameScreen.showMessage("Twoja rybka zosta\u0142a wycofana z rywalizacji.", new String[]{"Ok"}, false);
                                return;
                            case 1:
                                if (pondScreen.handleNetworkResponse(response15, 30, 0)) {
                                    pondScreen.mainList.setItem(0, "Wystaw rybk\u0119 do walki");
                                    gameScreen.showMessage("Nie uda\u0142o mi si\u0119 wycofa\u0107 z walki. Kto\u015b Ci\u0119 wyzwa\u0142!", new String[]{"Ok"}, false);
                                    return;
                                } else {
                                    showConnectionError();
                                    return;
                                }
                            default:
                                showConnectionError();
                                return;
                        }
                    // Checking the fight result. 0 applies a finished duel for the player's own
                    // posted fish, 1 (parsed as variant 1) means nobody has challenged yet.
                    case 31:
                        byte[] response16 = ((HttpRequest) netResult).data;
                        switch (readResultCode(response16)) {
                            case -2:
                                showResponseText(new ByteReader(response16));
                                return;
                            case 0:
                                if (pondScreen.handleNetworkResponse(response16, 31, 0)) {
                                    AquariumScreen2.applyDuelResult(true);
                                    return;
                                } else {
                                    showConnectionError();
                                    return;
                                }
                            case 1:
                                if (pondScreen.handleNetworkResponse(response16, 31, 1)) {
                                    pondScreen.screenState = 46;
                                    gameScreen.showMessage("Nikt do tej pory nie chcia\u0142 walczy\u0107 z moj\u0105 rybk\u0105. Poczekam chwilk\u0119 i sprawdz\u0119 p\u00f3\u017aniej.", new String[]{"Ok"}, false);
                                    return;
                                } else {
                                    showConnectionError();
                                    return;
                                }
                            default:
                                showConnectionError();
                                return;
                        }
                    // A list of posted fish. When it is null or empty, the message depends on
                    // whether the player has a fish posted (challengerFishId > 0, screenState 72)
                    // or not (74, with an offer to post one). challengeFishId is reset in both
                    // cases.
                    case 32:
                        byte[] response17 = ((HttpRequest) netResult).data;
                        switch (readResultCode(response17)) {
                            case 0:
                                if (pondScreen.handleNetworkResponse(response17, 32, 0)) {
                                    if (pondScreen.rankings == null || pondScreen.rankings[0].length == 0) {
                                        if (AquariumScreen2.challengerFishId > 0) {
                                            pondScreen.screenState = 72;
                                            gameScreen.showMessage("Nie ma \u017cadnej rybki wystawionej do walki. Sprawdz\u0119 p\u00f3\u017aniej.", new String[]{"Ok"}, false);
                                        } else {
                                            pondScreen.screenState = 74;
                                            gameScreen.showMessage("Nie ma \u017cadnej rybki wystawionej do walki. Mo\u017ce wystawi\u0119 swoj\u0105?", new String[]{"Wystaw", "Innym razem"}, false);
                                        }
                                        AquariumScreen2.challengeFishId = -1;
                                        return;
                                    }
                                    pondScreen.setScreen(71);
                                    gameScreen.closeDialog();
                                    return;
                                } else {
                                    showConnectionError();
                                    return;
                                }
                            default:
                                showConnectionError();
                                return;
                        }
                    // Challenging another fish. -2 and 1 both return currentDuel's stake through
                    // settleFishTransaction(false). 0 applies the duel result. A false return from
                    // handleNetworkResponse here leaves things as they are, without the error
                    // dialog.
                    case 33:
                        byte[] response18 = ((HttpRequest) netResult).data;
                        switch (readResultCode(response18)) {
                            case -2:
                                settleFishTransaction(false);
                                showResponseText(new ByteReader(response18));
                                return;
                            case 0:
                                if (pondScreen.handleNetworkResponse(response18, 33, 0)) {
                                    AquariumScreen2.applyDuelResult(false);
                                    return;
                                }
                                return;
                            case 1:
                                pondScreen.screenState = 73;
                                gameScreen.showMessage("Kto\u015b Ci\u0119 ubieg\u0142! Wybrana rybka zosta\u0142a ju\u017c wyzwana. Pobra\u0107 jeszcze raz list\u0119(*)?", new String[]{"Tak", "Nie"}, false);
                                settleFishTransaction(false);
                                return;
                            default:
                                showConnectionError();
                                return;
                        }
                    default:
                        return;
                }
            }
        } else if (status == -1) {
            state = 7;
            gameScreen.showMessage("Musisz zgodzi\u0107 si\u0119 na wys\u0142anie smsa. Spr\u00f3bowa\u0107 jeszcze raz?", new String[]{"Tak", "Nie"}, false);
            return;
        } else if (status == -2) {
            state = 7;
            gameScreen.showMessage("Nie uda\u0142o si\u0119 wys\u0142a\u0107 smsa. Spr\u00f3bowa\u0107 jeszcze raz?", new String[]{"Tak", "Nie"}, false);
            return;
        } else {
            state = returnState;
            switch (netResult.getType()) {
                // Bank payout: cash grows by GameScreen.currentBankPrice(). The header of
                // whichever screen exists is refreshed, pond first. State 8 closes the bank after
                // Ok.
                case 1:
                    cash += GameScreen.currentBankPrice();
                    if (pondScreen != null) {
                        pondScreen.buildHeader();
                    } else if (aquariumScreen != null) {
                        aquariumScreen.update();
                    } else if (gameView != null && (gameView instanceof BlackjackScreen)) {
                        ((BlackjackScreen) gameView).buildBalanceImage();
                    }
                    state = 8;
                    gameScreen.showMessage(new StringBuffer("Sms wys\u0142any. Twoje konto powi\u0119kszy\u0142o si\u0119 o ").append(GameScreen.currentBankPrice()).append("z\u0142  :)").toString(), new String[]{"Ok"}, false);
                    return;
                // Skipping a task unlocks the achievement cell for currentLevel and the row picked
                // in ScrollMenu. State 9 then runs checkLevelCompletion after Ok.
                case 2:
                    AchievementGrid.cells[currentLevel][ScrollMenu.selectedIndex].unlocked = true;
                    state = 9;
                    gameScreen.showMessage("Sms wys\u0142any. Zadanie zosta\u0142o zaliczone.", new String[]{"Ok"}, false);
                    return;
                case 3:
                    pondScreen.screenState = 15;
                    gameScreen.showMessage("MojaRybka zosta\u0142a wys\u0142ana do Twojego znajomego/znajomej!", new String[]{"Ok"}, false);
                    return;
                // Rescue of the fish at AquariumScreen.selected: 100000 energy and stamina are
                // added and its shaking flag is cleared, as in the death test of updateWorld.
                case 4:
                    Creature fish = (Creature) Creature.instances.elementAt(AquariumScreen.selected);
                    fish.addEnergy(100000);
                    fish.addStamina(100000);
                    fish.setShaking(false);
                    pondScreen.shopMenu.refresh();
                    pondScreen.screenState = 8;
                    gameScreen.showMessage("Uff! Uda\u0142o si\u0119 odratowa\u0107 rybk\u0119. Ju\u017c p\u0142ywa z powrotem w stawie.", new String[]{"Ok"}, false);
                    return;
                case 5:
                default:
                    return;
                // Ordering a game sets state 4 with pond screenState 24 directly, not returnState.
                case 6:
                    state = 4;
                    pondScreen.screenState = 24;
                    gameScreen.showMessage("Gra zosta\u0142a zam\u00f3wiona. Za chwilk\u0119 dostaniesz smsa.", new String[]{"Ok"}, false);
                    return;
                case 7:
                    pondScreen.verifyPhone();
                    return;
                case 8:
                    pondScreen.screenState = 40;
                    gameScreen.showMessage("Wys\u0142ano smsa. Nied\u0142ugo dostaniesz smsa zwrotnego z has\u0142em do swojego konta.", new String[]{"Ok"}, false);
                    return;
                case 9:
                    gameScreen.showMessage("Wys\u0142ano smsa. Abonament zosta\u0142 przed\u0142u\u017cony.", new String[]{"Ok"}, false);
                    // A negative remainder is set to 0 before extending, so an expired value of
                    // -5000 plus the shortest option gives exactly 518400000.
                    if (pondScreen.subscriptionLeft < 0) {
                        pondScreen.subscriptionLeft = 0;
                    }
                    // 30, 14 or 6 days depending on the chosen option
                    if (ScrollMenu.selectedIndex == 0) {
                        pondScreen.subscriptionLeft += 2592000000L;
                    } else if (ScrollMenu.selectedIndex == 1) {
                        pondScreen.subscriptionLeft += 1209600000;
                    } else {
                        pondScreen.subscriptionLeft += 518400000;
                    }
                    pondScreen.updateDetailLabel(0);
                    return;
                // Adds 32, 14 or 6 notifications for option 0, 1 or any other, then refreshes
                // detail label 1.
                case 10:
                    gameScreen.showMessage("Wys\u0142ano smsa. Liczba Twoich powiadomie\u0144 zosta\u0142a powi\u0119kszona.", new String[]{"Ok"}, false);
                    if (ScrollMenu.selectedIndex == 0) {
                        pondScreen.notificationsLeft += 32;
                    } else if (ScrollMenu.selectedIndex == 1) {
                        pondScreen.notificationsLeft += 14;
                    } else {
                        pondScreen.notificationsLeft += 6;
                    }
                    pondScreen.updateDetailLabel(1);
                    return;
            }
        }
    }
    /**
     * Returns -1 for a null or empty reply. Each switch in handleResponse sends -1 to
     * showConnectionError. Otherwise the first byte is read after GameData.xorBytes has processed
     * the buffer.
     */
    private static byte readResultCode(byte[] buffer) {
        if (buffer != null && buffer.length > 0) {
            GameData.xorBytes(buffer);
            return buffer[0];
        }
        return -1;
    }
    /**
     * Skips the result byte and shows the string that follows. Composing state 55 becomes list
     * state 47 first. Any read error turns into the connection-error dialog, and the reader is
     * closed in every case.
     */
    private static void showResponseText(ByteReader reader) {
        try {
            reader.skip(1);
            switch (pondScreen.screenState) {
                case 55:
                    pondScreen.screenState = 47;
                    break;
            }
            gameScreen.showMessage(reader.readString(), new String[]{"Ok"}, false);
        } catch (Exception e) {
            showConnectionError();
        } finally {
            try {
                reader.close();
            } catch (Exception e2) {
            }
        }
    }
    /**
     * Saves straight away so loggedIn and the account data read by the request survive a restart.
     */
    private void onLoginSuccess() {
        pondScreen.screenState = 40;
        AquariumScreen2.loggedIn = true;
        saveGame();
        gameScreen.showMessage("Logowanie przebieg\u0142o pomy\u015blnie. Teraz mo\u017cesz wystawi\u0107 swoje rybki do pojedynk\u00f3w. B\u0119dziesz m\u00f3g\u0142 ogl\u0105da\u0107 stawy innych u\u017cytkownik\u00f3w oraz zarobi\u0107 du\u017co kasy!", new String[]{"Ok"}, false);
    }
    /**
     * State 14 ties the Tak answer (action 1000) to resending lastResult in handleAlertAction.
     */
    private static void showConnectionError() {
        state = 14;
        gameScreen.showMessage("Wyst\u0105pi\u0142 problem podczas po\u0142\u0105czenia z internetem. Spr\u00f3bowa\u0107 jeszcze raz?", new String[]{"Tak", "Nie"}, false);
    }
    /**
     * Accepts exactly 9 digits, or '+' followed by 11 digits (12 characters). "123456789" and
     * "+12345678901" pass; an 11-digit number without '+' and null do not.
     */
    private static boolean isValidPhone(String phone) {
        if (phone != null) {
            int len = phone.length();
            if (len == 12 && phone.charAt(0) == '+') {
                return hasOnlyDigits(phone, 1);
            }
            if (len == 9) {
                return hasOnlyDigits(phone, 0);
            }
            return false;
        }
        return false;
    }
    /**
     * Returns true when no character from startFrom onward falls outside '0' to '9', including an
     * empty remainder. Its only caller fixes the length first.
     */
    private static boolean hasOnlyDigits(String s, int startFrom) {
        for (int i = startFrom; i < s.length(); i++) {
            char ch = s.charAt(i);
            if (ch < '0' || ch > '9') {
                return false;
            }
        }
        return true;
    }
    /**
     * Receives text from the input box that gameScreen opened. In state 4 the pond screenState
     * says which prompt it answers; state 11 expects a blackjack bet. For prompts with a cancel
     * path, confirmed is false after cancel.
     */
    public final void handleTextInput(String text, boolean confirmed) {
        switch (state) {
            case 4:
                switch (pondScreen.screenState) {
                    // An empty name becomes "Rybka " plus the next fish number, so with 3 fish it
                    // is "Rybka 4".
                    case 5:
                        if (text.length() == 0) {
                            text = new StringBuffer("Rybka ").append(Creature.instances.size() + 1).toString();
                        }
                        pondScreen.message = text;
                        pondScreen.setScreen(14);
                        return;
                    // Naming the newborn clears both indexes, which allows updateWorld to produce
                    // the next birth.
                    case 13:
                        ((Creature) Creature.instances.elementAt(newbornIndex)).name = text;
                        newbornIndex = -1;
                        parentIndex = -1;
                        gameScreen.showMessage(new StringBuffer().append(text).append(" - \u0142adne imi\u0119. Rybka ju\u017c p\u0142ywa w stawie :) Gratulacje!").toString(), new String[]{"Ok"}, false);
                        return;
                    case 21:
                        if (isValidPhone(text)) {
                            // A 9-digit number gets the "+48" prefix. The SMS (type 3) goes to a
                            // number worked out from Config.smsBase and Config.smsDivisor, with
                            // the friend's number at the start of the body.
                            if (text.charAt(0) != '+') {
                                text = new StringBuffer("+48").append(text).toString();
                            }
                            connection.send(new SmsRequest(connection, new StringBuffer().append((29492446 - Config.smsBase) / Config.smsDivisor).toString(), new StringBuffer().append(text).append(":J2MEORDER#RYBKA#RYBKA").toString(), 3, "Zamiawiam gierk\u0119 dla znajomego/znajomej..."));
                            return;
                        }
                        gameScreen.showMessage("Prosz\u0119 wpisa\u0107 poprawny, 9-cyfrowy numer telefonu.", new String[]{"Ok"}, false);
                        return;
                    // A password needs more than 5 characters. It goes into
                    // AquariumScreen2.clientId, and screenState 32 asks for it again. Cancel goes
                    // back to screen 26.
                    case 31:
                        if (confirmed) {
                            if (text.length() > 5) {
                                AquariumScreen2.clientId = text;
                                pondScreen.screenState = 32;
                                gameScreen.showTextInput("Powt\u00f3rz has\u0142o", "", 64, 65536, true);
                                return;
                            }
                            gameScreen.showMessage("Has\u0142o musi si\u0119 sk\u0142ada\u0107 z przynajmniej 6 znak\u00f3w. Prosz\u0119 wpisa\u0107 poprawne has\u0142o.", new String[]{"Ok"}, false);
                            return;
                        }
                        pondScreen.setScreen(26);
                        return;
                    case 32:
                        if (confirmed) {
                            // The repeated password must match clientId exactly; compareTo equal
                            // to 0 means equal.
                            if (text.compareTo(AquariumScreen2.clientId) == 0) {
                                pondScreen.setScreen(33);
                                return;
                            }
                            gameScreen.showMessage("Weryfikacja has\u0142a nie powiod\u0142a si\u0119. Prosz\u0119 wpisa\u0107 takie samo has\u0142o dwukrotnie", new String[]{"Ok"}, false);
                            return;
                        }
                        pondScreen.setScreen(26);
                        return;
                    case 41:
                        if (confirmed) {
                            // Only the length of 9 and the all-zero value are checked here. The
                            // text is stored with the "+48" prefix as accountId, and the password
                            // prompt follows.
                            if (text.length() != 9 || text.compareTo("000000000") == 0) {
                                gameScreen.showMessage("Prosz\u0119 poda\u0107 poprawny, 9-cyfrowy numer telefonu.", new String[]{"Ok"}, false);
                                return;
                            } else {
                                AquariumScreen2.accountId = new StringBuffer("+48").append(text).toString();
                                pondScreen.screenState = 42;
                                gameScreen.showTextInput("Podaj has\u0142o", "", 64, 65536, true);
                                return;
                            }
                        }
                        pondScreen.setScreen(26);
                        return;
                    case 42:
                        if (confirmed) {
                            // Same 6-character minimum as account creation. returnState is set to
                            // the current state (4) so handleResponse restores it when the login
                            // reply (type 21) arrives.
                            if (text.length() > 5) {
                                AquariumScreen2.clientId = text;
                                pondScreen.screenState = 26;
                                returnState = state;
                                connection.send(new HttpRequest("http://www.fishpond.example/j2me/AccountLogin.ashx", 21, "Loguje na konto.", pondScreen.buildRequestBody(21)));
                                return;
                            }
                            gameScreen.showMessage("Has\u0142o musi si\u0119 sk\u0142ada\u0107 z przynajmniej 6 znak\u00f3w. Prosz\u0119 wpisa\u0107 poprawne has\u0142o.", new String[]{"Ok"}, false);
                            return;
                        }
                        pondScreen.setScreen(26);
                        return;
                    case 45:
                        // Trimmed names under 3 characters are rejected with screenState 77. A
                        // valid name is saved at once.
                        text = text.trim();
                        if (text.length() > 2) {
                            pondName = text;
                            saveGame();
                            gameScreen.showMessage(new StringBuffer("Nazwa Twojego stawu to:\n").append(pondName).toString(), new String[]{"Ok"}, false);
                            return;
                        }
                        pondScreen.screenState = 77;
                        gameScreen.showMessage("Nazwa stawu musi si\u0119 sk\u0142ada\u0107 z co najmniej 3 znak\u00f3w. Podaj inn\u0105 nazw\u0119", new String[]{"Ok"}, false);
                        return;
                    case 48:
                        if (confirmed) {
                            // Only a confirmed entry replaces replyText. The text dialog is
                            // reopened either way.
                            AquariumScreen2.replyText = text.trim();
                        }
                        pondScreen.showTextDialog();
                        return;
                    case 55:
                        // A confirmed empty message is rejected. Otherwise a type 2 request is
                        // sent. Cancel clears the recipient and returns to 50 or 47, depending on
                        // keepPosition.
                        if (confirmed) {
                            pondScreen.messageText = text.trim();
                            if (pondScreen.messageText.length() == 0) {
                                gameScreen.showMessage("Nie mo\u017cesz wys\u0142a\u0107 pustej wiadomo\u015bci.", new String[]{"Ok"}, false);
                                return;
                            }
                            connection.send(new HttpRequest("http://www.fishpond.example/j2me/FishFightMessageSend.ashx", 2, "Wysy\u0142am wiadomo\u015b\u0107...", pondScreen.buildRequestBody(2)));
                            return;
                        }
                        pondScreen.phoneNumber = null;
                        pondScreen.recipientName = null;
                        if (MessageListPanel.keepPosition) {
                            pondScreen.screenState = 50;
                            return;
                        } else {
                            pondScreen.setScreen(47);
                            return;
                        }
                    case 57:
                        if (confirmed) {
                            if (text.length() != 9 || text.compareTo("000000000") == 0) {
                                gameScreen.showMessage("Prosz\u0119 poda\u0107 poprawny, 9-cyfrowy numer telefonu.", new String[]{"Ok"}, false);
                                return;
                            } else {
                                // The number gets "+48", screenState 55 marks the message prompt,
                                // and returnState 4 is restored by handleResponse after sending.
                                pondScreen.phoneNumber = new StringBuffer("+48").append(text).toString();
                                pondScreen.screenState = 55;
                                returnState = 4;
                                GameScreen.instance.showTextInput("Wpisz wiadomo\u015b\u0107", "", 250, 0, true);
                                return;
                            }
                        }
                        pondScreen.screenState = 47;
                        gameScreen.closeDialog();
                        return;
                    case 58:
                        if (confirmed) {
                            // searchNick keeps the trimmed nick until handleResponse type 27
                            // clears it.
                            String stripped = text.trim();
                            if (stripped.length() > 0) {
                                searchNick = stripped.trim();
                                returnState = 4;
                                connection.send(new HttpRequest("http://www.fishpond.example/j2me/FishFightMessageFindRecipient.ashx", 27, "Szukam stawu ...", pondScreen.buildRequestBody(27)));
                                return;
                            }
                            gameScreen.showMessage("Posz\u0119 wpisa\u0107 imi\u0119 szukanej rybki!", new String[]{"Ok"}, false);
                            return;
                        }
                        pondScreen.screenState = 47;
                        gameScreen.closeDialog();
                        return;
                    case 65:
                        if (confirmed) {
                            // Text that is not a number counts as 0, and a negative number counts
                            // by its magnitude: "-50" stakes 50. trySpend takes the money first.
                            // If it fails it shows the bank prompt itself and the stake goes back
                            // to 0.
                            int wager = 0;
                            try {
                                wager = Integer.parseInt(text);
                            } catch (NumberFormatException e) {
                            }
                            AquariumScreen2.wagerAmount = Math.abs(wager);
                            if (trySpend(AquariumScreen2.wagerAmount)) {
                                returnState = state;
                                pondScreen.screenState = 67;
                                connection.send(new HttpRequest("http://www.fishpond.example/j2me/FishFightParticipate.ashx", 29, "Zg\u0142aszam rybk\u0119 do wy\u015bcigu ...", pondScreen.buildRequestBody(29)));
                                return;
                            }
                            pondScreen.screenState = 64;
                            AquariumScreen2.wagerAmount = 0;
                            return;
                        }
                        pondScreen.screenState = 64;
                        gameScreen.closeDialog();
                        return;
                    case 76:
                        text = text.trim();
                        if (text.length() > 2) {
                            pondName = text;
                            saveGame();
                            pondScreen.screenState = 0;
                            gameScreen.closeDialog();
                            return;
                        }
                        pondScreen.screenState = 78;
                        gameScreen.showMessage("Nazwa stawu musi si\u0119 sk\u0142ada\u0107 z co najmniej 3 znak\u00f3w. Podaj inn\u0105 nazw\u0119", new String[]{"Ok"}, false);
                        return;
                    // Renames the selected fish, restores the previous screenState from
                    // returnState and replays key -5 on the pond screen.
                    case 83:
                        ((Creature) Creature.instances.elementAt(AquariumScreen.selected)).name = text;
                        pondScreen.screenState = returnState;
                        pondScreen.handleKey(-5);
                        return;
                    default:
                        return;
                }
            case 11:
                // A bet that is not a number, or is 0 or less, sets state 13, whose Ok reopens the
                // bet prompt. A valid bet is taken from cash before the round starts. A failed
                // trySpend has already shown the bank prompt.
                int bet = 0;
                try {
                    bet = Integer.parseInt(text);
                } catch (Exception e2) {
                    state = 13;
                    gameScreen.showMessage("To niepoprawna stawka . Spr\u00f3buj jeszcze raz.", new String[]{"Ok"}, false);
                    return;
                }
                if (bet <= 0) {
                    state = 13;
                    gameScreen.showMessage("Stawka musi by\u0107 wi\u0119ksza od zera. Spr\u00f3buj jeszcze raz.", new String[]{"Ok"}, false);
                    return;
                } else if (trySpend(bet)) {
                    ((BlackjackScreen) gameView).startRound(bet);
                    return;
                } else {
                    return;
                }
            default:
                return;
        }
    }
    /**
     * Called with the button chosen in the current dialog. States 3, 4, 5 and 10 to 12 pass it on
     * to the active screen. The dialog states decide what comes next. Action 1000 goes with the
     * first button and 1001 with the second in the dialogs shown for these states.
     */
    public final void handleAlertAction(int action) {
        switch (state) {
            case 3:
                pondView.handleAction(action);
                return;
            case 4:
                pondScreen.handleKey(action);
                return;
            case 5:
                aquariumScreen.handleKey(action);
                return;
            // Out-of-money prompt: "Bank" opens the bank. Otherwise the saved state returns. In
            // state 3 the status dialog reopens with item 2 (cleaning) selected.
            case 6:
                state = returnState;
                if (action == 1000) {
                    gameScreen.openBank();
                    return;
                } else {
                    if (state == 3) {
                        showStatusScreen();
                        GameScreen.dialog.setSelected(2);
                    } else {
                        gameScreen.closeDialog();
                    }
                    return;
                }
            // Failed SMS: 1000 resends lastResult. Otherwise the saved state returns, and in state
            // 4 some screenStates fall back to 15 or to screen 26.
            case 7:
                if (action == 1000) {
                    connection.send(this.lastResult);
                    return;
                }
                state = returnState;
                gameScreen.closeDialog();
                switch (state) {
                    case 4:
                        switch (pondScreen.screenState) {
                            case 21:
                            case 38:
                                pondScreen.screenState = 15;
                                return;
                            case 36:
                            case 39:
                                pondScreen.setScreen(26);
                                return;
                            default:
                                return;
                        }
                    default:
                        return;
                }
            // After the bank credit message the bank closes as well.
            case 8:
                gameScreen.closeDialog();
                state = returnState;
                gameScreen.closeBank();
                return;
            // After a task is completed, checkLevelCompletion(currentLevel) runs before the saved
            // state returns.
            case 9:
                gameScreen.closeDialog();
                pondScreen.checkLevelCompletion(currentLevel);
                state = returnState;
                return;
            case 10:
            case 11:
            case 12:
                gameView.handleKey(action);
                return;
            // An invalid bet sends the player back to the bet prompt, limited to 4 characters.
            case 13:
                state = 11;
                gameScreen.closeDialog();
                gameScreen.showTextInput("Stawka", "", 4, 5, false);
                return;
            // Failed HTTP request: 1000 resends lastResult. Any other answer restores the saved
            // state and returns to a screen chosen by the request type. Type 29 also returns the
            // stake.
            case 14:
                if (action == 1000) {
                    connection.send(this.lastResult);
                    return;
                }
                state = returnState;
                switch (this.lastResult.getType()) {
                    case 2:
                        if (pondScreen.phoneNumber == null) {
                            pondScreen.screenState = 50;
                        } else {
                            pondScreen.screenState = 47;
                        }
                        gameScreen.closeDialog();
                        return;
                    case 14:
                        showTerms(termsMode);
                        return;
                    case 16:
                        pondScreen.showTermsDialog();
                        return;
                    case 17:
                    case 18:
                        gameScreen.closeDialog();
                        pondScreen.setScreen(26);
                        return;
                    case 19:
                        pondScreen.setScreen(26);
                        gameScreen.closeDialog();
                        return;
                    case 22:
                        gameScreen.closeDialog();
                        pondScreen.setScreen(47);
                        return;
                    case 23:
                        pondScreen.screenState = 49;
                        gameScreen.closeDialog();
                        return;
                    case 24:
                        gameScreen.closeDialog();
                        pondScreen.setScreen(49);
                        return;
                    case 26:
                        gameScreen.setLabels("Wstecz", "Sprawd\u017a");
                        gameScreen.closeDialog();
                        return;
                    case 27:
                        gameScreen.closeDialog();
                        pondScreen.setScreen(47);
                        return;
                    case 28:
                        gameScreen.setLabels("Wstecz", "Sprawd\u017a");
                        gameScreen.closeDialog();
                        return;
                    case 29:
                        settleFishTransaction(true);
                        gameScreen.closeDialog();
                        pondScreen.screenState = 64;
                        return;
                    case 30:
                    case 31:
                        pondScreen.screenState = 46;
                        gameScreen.closeDialog();
                        return;
                    case 32:
                        AquariumScreen2.challengeFishId = -1;
                        gameScreen.closeDialog();
                        return;
                    case 33:
                        pondScreen.screenState = 71;
                        gameScreen.closeDialog();
                        return;
                    default:
                        gameScreen.closeDialog();
                        return;
                }
            // After the server text for type 14, the terms dialog comes back in the saved
            // termsMode.
            case 15:
                state = returnState;
                showTerms(termsMode);
                return;
            // Clock rollback: 1000 exits the application and 1001 calls resetGame, which resets
            // and saves, then shows the pond with a rebuilt header. Other actions keep the prompt.
            case 16:
                if (action == 1000) {
                    notifyDestroyed();
                    return;
                } else if (action == 1001) {
                    resetGame();
                    state = 4;
                    pondScreen.screenState = 0;
                    pondScreen.buildHeader();
                    gameScreen.closeDialog();
                    return;
                } else {
                    return;
                }
            default:
                return;
        }
    }
    /**
     * Undoes a trySpend for a fight stake. won == true returns AquariumScreen2.wagerAmount and
     * clears the posting; false returns currentDuel.wager and drops the duel. Example: a stake of
     * 200 takes cash from 300 to 500 and spentTotal from 700 to 500.
     */
    public static void settleFishTransaction(boolean won) {
        int amount = won ? AquariumScreen2.wagerAmount : AquariumScreen2.currentDuel.wager;
        cash += amount;
        spentTotal -= amount;
        if (won) {
            AquariumScreen2.wagerAmount = 0;
            AquariumScreen2.challengerFishId = -1;
        } else {
            AquariumScreen2.currentDuel = null;
        }
        if (pondScreen != null) {
            pondScreen.buildHeader();
        }
    }
    /**
     * Shows the fixed help text with a single Ok button.
     */
    public static void showHelpText() {
        GameScreen.instance.showMessage("Co mo\u017cesz robi\u0107 w stawie? Przede wszystkim hodowa\u0107 rybki: dba\u0107 o ich zdrowie, dobre samopoczucie, bawi\u0107 si\u0119 z nimi. Wype\u0142niaj postawione przed Tob\u0105 zadania, a trafisz na kolejne poziomy z nowymi fascynuj\u0105cymi opcjami w grze! Do wi\u0119kszo\u015bci czynno\u015bci w stawie potrzebujesz pieni\u0119dzy. Jak zdoby\u0107 kas\u0119 na dobr\u0105 zabaw\u0119? Najpro\u015bciej... p\u00f3j\u015b\u0107 do banku - wyp\u0142a\u0107 sobie dowoln\u0105 kwot\u0119 i szalej\nPieni\u0105dze zarobisz r\u00f3wnie\u017c: graj\u0105c w gry, sprzedaj\u0105c z\u0142owione rybki, przechodz\u0105c do nast\u0119pnych poziom\u00f3w. Zapraszamy!", new String[]{"Ok"}, false);
    }
    /**
     * Remembers the last mode given to showTerms so that states 14 and 15 in handleAlertAction can
     * reopen the same dialog.
     */
    private static boolean termsMode;
    /**
     * In start mode (true) it sets screenState 86; otherwise screenState 19. The start-mode
     * buttons are "OK" once hint 0 is set, otherwise accept, rules and exit. Info mode always
     * offers Ok and rules and adds the version line.
     */
    public static void showTerms(boolean termsMode2) {
        termsMode = termsMode2;
        pondScreen.screenState = termsMode2 ? 86 : 19;
        GameScreen.instance.showDialog(new Widget[]{new TextLabel("Moja Rybka", BitmapFont.normalFont, 1), new TextBlock(new StringBuffer("Gratulacje! W\u0142a\u015bnie w spadku otrzymujesz niewielki staw, gdzie b\u0119dziesz hodowa\u0107 rybki. To \u015bwietna zabawa - opiekuj si\u0119 rybkami, karm, urz\u0105dzaj dla nich dno, a w wolnych chwilach - w\u0119dkuj :)\nPrawy, lewy przycisk menu nie dzia\u0142a? Spr\u00f3buj przycisk\u00f3w 1,3.\nProblem z po\u0142\u0105czeniem internetowym? Wejd\u017a w Gry i aplikacje -> Profile -> wybierz odpowiedni profil swojego operatora.\n\nSmsy:\nDodatkowe i nieobowi\u0105zkowe opcje s\u0105 p\u0142atne.\n\nKoszty sms\u00f3w to:\nna numer 7228 - 2,46 z\u0142,\nna numer 7428 - 4,92 z\u0142,\nna numer 7928 - 11,07 z\u0142,\nna numer 8064 - ca\u0142kowicie za darmo,\nna numer 2800 - cena jak za zwyk\u0142ego smsa w sieci (stawka wed\u0142ug cennika operatora).\nDodatkowe p\u0142atne opcje:\nInne gry dla siebie, MojaRybka dla znajomych - 8064,\naktywacja konta on-line - 2800, \nWyp\u0142ata 300 z\u0142, uratowanie rybki, przypomnienia has\u0142a konta on-line, wykupienie 6 powiadomie\u0144 o walkach, dodatkowe 6 dni rozm\u00f3w - 7228, \nWyp\u0142ata 800 z\u0142, wykupienie 14 powiadomie\u0144 o walkach, dodatkowe 14 dni rozm\u00f3w - 7428, \nWyp\u0142ata 2000 z\u0142, omini\u0119cia zadania, wykupienie 32 powiadomie\u0144 o walkach, dodatkowe 30 dni rozm\u00f3w - 7928.\n").append((!shownHints[0] || !termsMode2) ? new StringBuffer("\nWyb\u00f3r opcji \"").append(!termsMode2 ? "Ok" : "Akceptuj\u0119").append("\" oznacza zaakceptowanie regulaminu. Aby przeczyta\u0107 regulamin wybierz opcj\u0119 \"Regulamin\" (opcje zmienia si\u0119 naciskaj\u0105c palcem na strza\u0142ki). Regulamin jest te\u017c dost\u0119pny na stronie internetowej www.fishpond.example").toString() : "\nNaci\u015bni\u0119cie przycisku 'OK' spowoduje uruchomienie aplikacji. W celu cofni\u0119cia uprzednio wyra\u017conej zgody na warunki zawarte w regulaminie, nale\u017cy odinstalowa\u0107 aplikacj\u0119. Tre\u015b\u0107 regulaminu jest dost\u0119pna w menu 'Dodatki', pod pozycj\u0105 'Informacje'. ").append(!termsMode2 ? "\n\nMojaRybka ver. 2.1" : "").toString(), GameScreen.panelWidth, BitmapFont.normalFont)}, !termsMode2 ? new String[]{"Ok", "Regulamin"} : shownHints[0] ? new String[]{"OK"} : new String[]{"Akceptuj\u0119", "Regulamin", "Wyj\u015bcie"}, false);
    }
    /**
     * Marks that a shop entry is pending and returns the race canvas to sub-state 0.
     */
    public static void resetSubState() {
        AquariumScreen2.pendingShopEntry = true;
        pondView.gameState = 0;
    }
    /**
     * Locks input, shows only the spinner, hides the buttons and starts a thread. Because state is
     * no longer 0, that thread's run() builds the screen for nextState.
     */
    public final void startLoading(int nextState) {
        GameScreen.inputLocked = true;
        gameScreen.setItems(new Widget[]{statusPanel}, -1);
        GameScreen.hideButtons = true;
        this.nextState = nextState;
        new Thread(this).start();
    }
    /**
     * First load in state 0: it reads the save, catches up the simulation and builds the race
     * canvas, spinner and connection while the progress bar advances. Later calls release the
     * current screen, build the one for nextState, and set state only when that succeeds.
     */
    public void run() {
        if (state == 0) {
            try {
                loadingScreen.setProgress(10);
                gameScreen = new GameScreen(display);
                loadingScreen.setProgress(20);
                FishPondMidlet self = this;
                RecordStore rs = null;
                try {
                    // Record 1 holds a length int, a format version int, then the fields in
                    // exactly the order saveGame writes them. Version 3 adds per-fish fight data
                    // and the online fields; version 2 adds lastSaveTime.
                    rs = RecordStore.openRecordStore("DATA", true);
                    if (rs.getNumRecords() > 0) {
                        ByteReader reader = new ByteReader(rs.getRecord(1));
                        // The store closes and rs becomes null before parsing, so a parse error
                        // cannot close it twice.
                        rs.closeRecordStore();
                        rs = null;
                        // Skips the length prefix that saveGame writes at the start.
                        reader.readInt();
                        int fileVersion = reader.readInt();
                        cash = reader.readInt();
                        Aquarium.backgroundIndex = reader.readInt();
                        int itemCount = reader.readInt();
                        for (int i = 0; i < itemCount; i++) {
                            int idx = reader.readInt();
                            int posX = reader.readInt();
                            int posY = reader.readInt();
                            int flipped = reader.readInt();
                            // Each decoration is rebuilt from its catalog entry by id through
                            // copy(), then given its saved position and tint.
                            Collectible item = Collectible.findById(idx).copy();
                            item.posX = posX;
                            item.posY = posY;
                            item.tint = flipped;
                            Aquarium.items.addElement(item);
                        }
                        int count = reader.readInt();
                        for (int i2 = 0; i2 < count; i2++) {
                            // The constructor takes kind, spawnTime, energy, strength, stamina and
                            // type in the order saveGame wrote them, then 0.
                            Creature fish = new Creature(reader.readInt(), reader.readLong(), reader.readInt(), reader.readInt(), reader.readInt(), reader.readInt(), 0);
                            fish.setShaking(reader.readBoolean());
                            fish.paused = reader.readBoolean();
                            fish.lastSpawnTime = reader.readLong();
                            fish.name = reader.readString();
                            if (fish.name == null) {
                                fish.name = "";
                            }
                            // Records older than version 3 lack these six fish fields, which keep
                            // the values the constructor gave them.
                            if (fileVersion >= 3) {
                                fish.hitCount = reader.readInt();
                                fish.missCount = reader.readInt();
                                fish.pendingHits = reader.readInt();
                                fish.pendingKills = reader.readInt();
                                fish.id = reader.readInt();
                                fish.style = reader.readLong();
                            }
                            Creature.instances.addElement(fish);
                        }
                        self.lastTickTime = reader.readLong();
                        for (int i3 = 0; i3 < foodStock.length; i3++) {
                            foodStock[i3] = reader.readInt();
                        }
                        wormCount = reader.readInt();
                        hasMotorboat = reader.readBoolean();
                        hasBasicCamera = reader.readBoolean();
                        hasProCamera = reader.readBoolean();
                        hasBasicRod = reader.readBoolean();
                        hasTurboRod = reader.readBoolean();
                        hasHeater = reader.readBoolean();
                        hasAirFilter = reader.readBoolean();
                        hasMaxAirFilter = reader.readBoolean();
                        waterTemp = reader.readInt();
                        pollution = reader.readInt();
                        currentLevel = reader.readInt();
                        for (int i4 = 0; i4 < AchievementGrid.cells.length; i4++) {
                            for (int j = 0; j < AchievementGrid.cells[i4].length; j++) {
                                AchievementGrid.cells[i4][j].unlocked = reader.readBoolean();
                            }
                        }
                        PairsGameCanvas.level = reader.readInt();
                        PairsGameCanvas.lastSolvedTime = reader.readLong();
                        BlackjackScreen.balance = reader.readLong();
                        BlackjackScreen.wins = reader.readInt();
                        BlackjackScreen.losses = reader.readInt();
                        BlackjackScreen.draws = reader.readInt();
                        BlackjackScreen.everBlackjack = reader.readBoolean();
                        BlackjackScreen.everDoubled = reader.readBoolean();
                        SumGameCanvas.lastSolvedTime = reader.readLong();
                        SumGameCanvas.level = reader.readInt();
                        Aquarium.purchasedDecor = reader.readInt();
                        Creature.catchCount = reader.readInt();
                        Aquarium.purchasedYellowDecor = reader.readInt();
                        Aquarium.purchasedGreenDecor = reader.readInt();
                        for (int i5 = 0; i5 < shownHints.length; i5++) {
                            shownHints[i5] = reader.readBoolean();
                        }
                        startTime = reader.readLong();
                        allFishCount = reader.readInt();
                        bornFishCount = reader.readInt();
                        deathCount = reader.readInt();
                        spentTotal = reader.readLong();
                        caughtFishCount = reader.readInt();
                        pairsGames = reader.readInt();
                        sumGames = reader.readInt();
                        blackjackGames = reader.readInt();
                        biggestBlackjackWin = reader.readInt();
                        photoCount = reader.readInt();
                        graphicsLevel = reader.readInt();
                        hasRoborator = reader.readBoolean();
                        // For version 1 records, the load time stands in for the last save.
                        if (fileVersion >= 2) {
                            lastSaveTime = reader.readLong();
                            if (fileVersion >= 3) {
                                AquariumScreen2.loggedIn = reader.readBoolean();
                                AquariumScreen2.accountId = reader.readString();
                                AquariumScreen2.clientId = reader.readString();
                                AquariumScreen2.playerIsBoy = reader.readBoolean();
                                AquariumScreen2.playerBirthMillis = reader.readLong();
                                AquariumScreen2.acceptedDataUse = reader.readBoolean();
                                AquariumScreen2.userId = reader.readInt();
                                pondName = reader.readString();
                                AquariumScreen2.replyText = reader.readString();
                                AquariumScreen2.wagerAmount = reader.readInt();
                                AquariumScreen2.challengerFishId = reader.readInt();
                                AquariumScreen2.homeArena = reader.readBoolean();
                                AquariumScreen2.fishStyle = reader.readLong();
                                AquariumScreen2.winsAtHome = reader.readLong();
                                AquariumScreen2.lossesAtHome = reader.readLong();
                                AquariumScreen2.winsAway = reader.readLong();
                                AquariumScreen2.lossesAway = reader.readLong();
                                AquariumScreen2.wonMoney = reader.readLong();
                                AquariumScreen2.lostMoney = reader.readLong();
                                AquariumScreen2.biggestWin = reader.readLong();
                                AquariumScreen2.biggestLoss = reader.readLong();
                                Creature.nextId = reader.readInt();
                                AquariumScreen2.gameWasReset = reader.readBoolean();
                                BlackjackScreen.lastResetTime = reader.readLong();
                                BlackjackScreen.dailyBet = reader.readInt();
                            }
                        } else {
                            lastSaveTime = System.currentTimeMillis();
                        }
                        reader.close();
                    } else {
                        startTime = System.currentTimeMillis();
                        self.lastTickTime = startTime;
                        lastSaveTime = startTime;
                        rs.closeRecordStore();
                    }
                } catch (Exception e) {
                    if (rs != null) {
                        try {
                            rs.closeRecordStore();
                        } catch (Exception e2) {
                        }
                    }
                } catch (Error err) {
                    if (rs != null) {
                        try {
                            rs.closeRecordStore();
                        } catch (Exception e2) {
                        }
                    }
                    throw err;
                }
                loadingScreen.setProgress(25);
                // Simulates every full 10 minutes since the saved lastTickTime before anything is
                // drawn.
                updateWorld();
                loadingScreen.setProgress(30);
                AquariumScreen2.applyDifficulty();
                // This Aquarium exists only to render the backdrop image and is released right
                // after.
                Aquarium item = new Aquarium();
                // An empty decoration list gets seven catalog entries at fixed coordinates. These
                // are the catalog objects themselves, not copies.
                if (Aquarium.items.size() == 0) {
                    this.plantsChanged = true;
                    Collectible.catalog[5][0].posX = 57;
                    Collectible.catalog[5][0].posY = 52;
                    Collectible.catalog[5][4].posX = 74;
                    Collectible.catalog[5][4].posY = 42;
                    Collectible.catalog[4][1].posX = 151;
                    Collectible.catalog[4][1].posY = 42;
                    Collectible.catalog[4][0].posX = 39;
                    Collectible.catalog[4][0].posY = 232;
                    Collectible.catalog[0][4].posX = 110;
                    Collectible.catalog[0][4].posY = 248;
                    Collectible.catalog[1][2].posX = 94;
                    Collectible.catalog[1][2].posY = 215;
                    Collectible.catalog[1][0].posX = 125;
                    Collectible.catalog[1][0].posY = 227;
                    Aquarium.items.addElement(Collectible.catalog[5][0]);
                    Aquarium.items.addElement(Collectible.catalog[5][4]);
                    Aquarium.items.addElement(Collectible.catalog[4][1]);
                    Aquarium.items.addElement(Collectible.catalog[4][0]);
                    Aquarium.items.addElement(Collectible.catalog[0][4]);
                    Aquarium.items.addElement(Collectible.catalog[1][2]);
                    Aquarium.items.addElement(Collectible.catalog[1][0]);
                }
                loadingScreen.setProgress(40);
                Image backdrop = item.render();
                item.release();
                System.gc();
                // A pond with no fish gets three default ones.
                if (Creature.instances.size() == 0) {
                    for (int i6 = 0; i6 < 3; i6++) {
                        this.fishListChanged = true;
                        Creature.instances.addElement(new Creature());
                    }
                }
                loadingScreen.setProgress(50);
                pondView = new FishRaceCanvas(backdrop);
                loadingScreen.setProgress(60);
                pondView.stampImage(GameData.loadImage("lw"));
                loadingScreen.setProgress(70);
                statusPanel = new LoadingSpinner();
                loadingScreen.setProgress(80);
                connection = new ConnectionManager(this);
                loadingScreen.setProgress(90);
                System.gc();
            } catch (Exception exc) {
                // Every exception leads to the restart alert (reason 4), with the exception class
                // name appended.
                showErrorAlert(4, exc.getClass().getName());
            } catch (OutOfMemoryError mexc) {
                // Out of memory: handleLowMemory frees the big objects. If it had to sell a fish
                // (true), the "fish died" alert (reason 0) appears; otherwise the restart alert
                // (reason 1). Either way the bar never reaches 100.
                if (!handleLowMemory()) {
                    showErrorAlert(1, "");
                    return;
                } else {
                    showErrorAlert(0, "");
                    return;
                }
            }
            loadingScreen.setProgress(100);
        } else {
            try {
                // The pond screen is always released. Mini-game views go for states 10 to 12, and
                // fish resources go when leaving states 2 or 3.
                if (pondScreen != null) {
                    pondScreen.release();
                    pondScreen = null;
                }
                if (state == 10 || state == 11 || state == 12) {
                    gameView.release();
                    gameView = null;
                } else if (state == 3 || state == 2) {
                    for (int i7 = 0; i7 < Creature.instances.size(); i7++) {
                        ((Creature) Creature.instances.elementAt(i7)).release();
                    }
                    // The race canvas is dropped only when rebuilding state 3 from state 3.
                    // Otherwise it survives so case 4 can take its image with
                    // releaseResources(true).
                    if (state == 3 && this.nextState == 3) {
                        pondView.releaseResources(false);
                        pondView = null;
                    }
                }
                System.gc();
                switch (this.nextState) {
                    // Builds a new race canvas on a freshly rendered aquarium image. Sub-state 8
                    // uses the help of sub-state 3. Help index = sub-state + 4 and must stay below
                    // 11: sub-state 2 shows hint 6 once, while sub-states 7 and above never show
                    // help.
                    case 3:
                        int fishState;
                        Aquarium aq = new Aquarium();
                        Image bg = aq.render();
                        aq.release();
                        System.gc();
                        pondView = new FishRaceCanvas(bg);
                        gameScreen.setItems(new Widget[]{pondView}, 0);
                        if (pondView.gameState == 8) {
                            fishState = 3;
                        } else {
                            fishState = pondView.gameState;
                        }
                        // hints 4.. are shown once per race mode
                        if (fishState + 4 < shownHints.length && !shownHints[fishState + 4]) {
                            pondView.skipBackKey = true;
                            shownHints[fishState + 4] = true;
                            gameScreen.redraw();
                            gameScreen.showMessage(GameData.helpTexts[fishState], new String[]{"Ok"}, false);
                            break;
                        }
                        break;
                    case 4:
                        // The pond background comes from the first source available: the released
                        // race-canvas image, the rendered aquarium frame, or the image named "bck"
                        // plus backgroundIndex (for example "bck4"). The last two get scanlines
                        // when Config.scanlines is set.
                        Image aqBg;
                        if (pondView != null) {
                            aqBg = pondView.releaseResources(true);
                            pondView = null;
                        } else if (aquariumScreen != null) {
                            Image aqFrame = aquariumScreen.render();
                            aquariumScreen.release();
                            aquariumScreen = null;
                            aqBg = Config.scanlines ? GameData.addScanlines(aqFrame) : aqFrame;
                        } else {
                            aqBg = Config.scanlines ? GameData.addScanlines(GameData.loadImage(new StringBuffer("bck").append(Aquarium.backgroundIndex).toString())) : GameData.loadImage(new StringBuffer("bck").append(Aquarium.backgroundIndex).toString());
                        }
                        pondScreen = new AquariumScreen2(aqBg, this);
                        gameScreen.setItems(new Widget[]{pondScreen}, 0);
                        long now = System.currentTimeMillis();
                        // The first pond visit in a process shows the terms in start mode. Later
                        // visits run checkPondReady. Only when it leaves state 16 (clock rollback)
                        // does run() return without setting state, keeping the rollback prompt in
                        // charge.
                        if (this.firstRun) {
                            this.firstRun = false;
                            gameScreen.redraw();
                            instance.showTerms(true);
                            break;
                        } else if (checkPondReady() || state != 16) {
                            break;
                        } else {
                            return;
                        }
                    case 5:
                        // The aquarium help shows once, guarded by hint 2.
                        aquariumScreen = new Aquarium();
                        gameScreen.setItems(new Widget[]{aquariumScreen}, 0);
                        if (!shownHints[2]) {
                            shownHints[2] = true;
                            state = this.nextState;
                            gameScreen.redraw();
                            gameScreen.showMessage(GameData.helpMessage, new String[]{"Ok"}, false);
                            break;
                        }
                        break;
                    case 10:
                        gameView = new PairsGameCanvas();
                        gameScreen.setItems(new Widget[]{gameView}, 0);
                        // The pairs help appears while lastSolvedTime is still -1, which resetGame
                        // also sets.
                        if (PairsGameCanvas.lastSolvedTime == -1) {
                            gameScreen.redraw();
                            gameScreen.showMessage("Odkryj wszystkie pary znajduj\u0105ce si\u0119 pod kartami. Aby przej\u015b\u0107 do kolejnego poziomu musisz odkry\u0107 pary w zadanym czasie lub przy zadanej ilo\u015bci pr\u00f3b. Naci\u015bnij przycisk '*', aby wy\u015bwietli\u0107 zadanie jakie musisz wykona\u0107 na danym poziomie.\nSterowanie:\nPuknij w kart\u0119, aby j\u0105 odkry\u0107\nPowodzenia!", new String[]{"Ok"}, false);
                            break;
                        }
                        break;
                    case 11:
                        gameView = new BlackjackScreen();
                        gameScreen.setItems(new Widget[]{gameView}, 0);
                        // The blackjack rules appear until the player has a win, loss or draw.
                        if (BlackjackScreen.draws == 0 && BlackjackScreen.losses == 0 && BlackjackScreen.wins == 0) {
                            gameScreen.redraw();
                            gameScreen.showMessage("Uzyskaj 21 punkt\u00f3w w kartach. Ka\u017cda karta ma swoj\u0105 warto\u015b\u0107:\nKarty od 2 do 9 = warto\u015b\u0107 r\u00f3wn\u0105 warto\u015bci karty (2 ma warto\u015b\u0107 2)\n10, walet, dama, kr\u00f3l = warto\u015b\u0107 10\nAs - warto\u015b\u0107 1 lub 11, w zale\u017cno\u015bci, co jest lepsze dla Ciebie.\nGrasz przeciwko bankowi. Na starcie rozdawane s\u0105 po dwie karty. TWOJE KARTY S\u0104 NA DOLE, banku na g\u00f3rze. Jedna z kart banku jest zakryta. Mo\u017cesz wybra\u0107:\n\"Karta\": dostaniesz dodatkow\u0105 kart\u0119\n\"Sprawd\u017a\": sprawdzasz kto ma sum\u0119 kart bli\u017csza 21\n\"Podw\u00f3j stawk\u0119\": mo\u017cliwe jedynie przy pierwszym rozdaniu. Podwajasz stawk\u0119 zak\u0142adu, dostajesz kart\u0119, sprawdzamy kto ma sum\u0119 kart bli\u017csz\u0105 21\nWygrywa osoba, kt\u00f3ra b\u0119dzie mia\u0142a sum\u0119 kart bli\u017csz\u0105 lub r\u00f3wn\u0105 21. Wybierz \"Statystyki\" aby wy\u015bwietli\u0107 instrukcj\u0119/statystyki.", new String[]{"Ok"}, false);
                            break;
                        }
                        break;
                    case 12:
                        gameView = new SumGameCanvas();
                        gameScreen.setItems(new Widget[]{gameView}, 0);
                        // The sum-game help appears while lastSolvedTime is still -1.
                        if (SumGameCanvas.lastSolvedTime == -1) {
                            gameScreen.redraw();
                            gameScreen.showMessage("Twoim zadaniem jest zbieranie cyfr z planszy. Suma zebranych cyfr musi by\u0107 r\u00f3wna czerwonej liczbie wy\u015bwietlanej na g\u00f3rze ekranu po\u015brodku. Naci\u015bnij '*' podczas gry aby zobaczy\u0107 zadania jakie trzeba wykona\u0107 na danym poziomie.", new String[]{"Ok"}, false);
                            break;
                        }
                        break;
                }
                // State changes only after the new screen is installed, so earlier failures leave
                // the old state in place for the retry.
                state = this.nextState;
                GameScreen.inputLocked = false;
                GameScreen.hideButtons = false;
                return;
            } catch (Exception exc2) {
                // The first failure starts the same switch once more on a new thread. Any later
                // failure shows the restart alert with the exception class name.
                if (this.retryPending) {
                    this.retryPending = false;
                    startLoading(this.nextState);
                    return;
                }
                showErrorAlert(3, exc2.getClass().getName());
                return;
            } catch (OutOfMemoryError mexc2) {
                // Same low-memory handling as the first load, but with the error's message as
                // details.
                if (!handleLowMemory()) {
                    showErrorAlert(1, mexc2.getMessage());
                    return;
                } else {
                    showErrorAlert(0, mexc2.getMessage());
                    return;
                }
            }
        }
    }
    /**
     * Returns true only when the pond can be used at once. Otherwise it opens one blocking prompt,
     * checked in order: clock set back (state 16), unnamed newborn (screenState 13), missing pond
     * name (76), then a dead fish (87). Since updateWorld only moves lastTickTime up to the
     * present, lastTickTime > now means the clock went back.
     */
    public final boolean checkPondReady() {
        long now = System.currentTimeMillis();
        if (lastTickTime > now) {
            state = 16;
            // The prompt appears outside the normal end of run(), so input and buttons are
            // unlocked here.
            gameScreen.showMessage("Data w telefonie zosta\u0142a cofni\u0119ta. Prosz\u0119 ustawi\u0107 prawid\u0142ow\u0105 dat\u0119 albo zacz\u0105\u0107 gr\u0119 od nowa.", new String[]{"Wyj\u015bcie", "Od nowa"}, false);
            GameScreen.inputLocked = false;
            GameScreen.hideButtons = false;
            return false;
        } else if (newbornIndex != -1) {
            pondScreen.screenState = 13;
            gameScreen.redraw();
            // The newborn dialog names the parent stored in parentIndex. Its single button leads
            // to the naming prompt handled by handleTextInput case 13.
            gameScreen.showDialog(new Widget[]{new TextLabel("Hurra!!!", BitmapFont.normalFont, 1), new TextBlock(new StringBuffer().append(((Creature) Creature.instances.elementAt(parentIndex)).name).append(" urodzi\u0142a rybk\u0119. Jak chcesz j\u0105 nazwa\u0107?").toString(), GameScreen.panelWidth, BitmapFont.normalFont)}, new String[]{"Nazwij"}, false);
            return false;
        } else if (pondName.length() <= 0) {
            pondScreen.screenState = 76;
            gameScreen.redraw();
            gameScreen.showMessage("Podaj nazw\u0119 swojego stawu. Mo\u017cesz j\u0105 zmieni\u0107 w ka\u017cdej chwili wchodza\u0107 w \"M\u00f3j staw\" -> Nazwa.", new String[]{"Podaj nazw\u0119"}, false);
            return false;
        } else if (!Creature.anyShaking()) {
            return true;
        } else {
            pondScreen.screenState = 87;
            gameScreen.redraw();
            gameScreen.showMessage("Jedna z rybek umar\u0142a :( Lepiej posprz\u0105tam w stawie!", new String[]{"Ok"}, false);
            return false;
        }
    }
    /**
     * Drops the large screen objects and the connection, then tries to free more. graphicsLevel
     * above 2 drops to 2 and the method returns false. At 2 or below, the newest fish is sold for
     * GameData.itemPrices of its kind and the method returns true. It saves in both paths; no fish
     * means false.
     */
    private boolean handleLowMemory() {
        gameScreen = null;
        if (pondView != null) {
            pondView.release();
        }
        pondView = null;
        if (statusPanel != null) {
            statusPanel.release();
        }
        statusPanel = null;
        connection = null;
        System.gc();
        if (graphicsLevel > 2) {
            graphicsLevel = 2;
        } else if (Creature.instances.size() > 0) {
            // sell the newest fish to free memory
            cash += GameData.itemPrices[((Creature) Creature.instances.lastElement()).kind];
            Creature.instances.removeElementAt(Creature.instances.size() - 1);
            saveGame();
            return true;
        }
        saveGame();
        return false;
    }
    /**
     * Reason 0 shows the "fish died, take a break" text, and any other reason shows the "graphics
     * changed, restart" text. Non-empty details are appended after "Error: ". A timeout of -2
     * (Alert.FOREVER) keeps the alert up until Ok, which closes the application through
     * commandAction.
     */
    private void showErrorAlert(int reason, String details) {
        Alert alert = new Alert("Info", new StringBuffer().append(reason == 0 ? "Jedna z rybek umar\u0142a. To jest dla Ciebie szok. Odpocznij sobie chwilk\u0119!" : "Ustawienia grafiki musia\u0142y zosta\u0107 zmienione. Prosz\u0119 uruchomi\u0107 gr\u0119 jeszcze raz.").append(details == null || details.length() == 0 ? "" : new StringBuffer("\nError: ").append(details).toString()).toString(), null, AlertType.INFO);
        alert.addCommand(new Command("Ok", Command.OK, 0));
        alert.setCommandListener(this);
        alert.setTimeout(-2);
        display.setCurrent(alert);
    }
    /**
     * Deducts price and adds it to spentTotal only when cash covers it, so a price equal to cash
     * leaves 0. Otherwise it saves the current state to returnState, switches to state 6 and
     * offers the bank, returning false.
     */
    public static boolean trySpend(int price) {
        if (cash >= price) {
            cash -= price;
            spentTotal += price;
            if (pondScreen != null) {
                pondScreen.buildHeader();
            }
            return true;
        }
        returnState = state;
        state = 6;
        gameScreen.showMessage("Nie mam ju\u017c kaski :( Najlepiej wezm\u0119 troch\u0119 z banku...", new String[]{"Bank", "Innym razem"}, false);
        return false;
    }
    /**
     * Moves to state 1 with the race canvas on screen and lets the loading screen be collected.
     */
    public static void showStartScreen() {
        state = 1;
        gameScreen.setItems(new Widget[]{pondView}, 0);
        loadingScreen = null;
    }
    /**
     * Deletes the photo store and returns money, fish, decorations, equipment, water, levels,
     * mini-games and fight statistics to new-game values, then saves. pondName, shownHints,
     * graphicsLevel and the login fields keep their values.
     */
    public final void resetGame() {
        try {
            RecordStore.deleteRecordStore(GameData.photoStoreName);
        } catch (Exception e) {
        }
        cash = 500;
        allFishCount = 0;
        bornFishCount = 0;
        deathCount = 0;
        caughtFishCount = 0;
        pairsGames = 0;
        blackjackGames = 0;
        sumGames = 0;
        biggestBlackjackWin = 0;
        photoCount = 0;
        hasRoborator = false;
        startTime = System.currentTimeMillis();
        spentTotal = 0;
        for (int i = 0; i < Creature.instances.size(); i++) {
            ((Creature) Creature.instances.elementAt(i)).release();
        }
        Creature.instances.removeAllElements();
        for (int i2 = 0; i2 < Aquarium.items.size(); i2++) {
            ((Collectible) Aquarium.items.elementAt(i2)).release();
        }
        Aquarium.items.removeAllElements();
        // Background 4 is the new-game background. An empty item list gets the default decorations
        // on the next first load.
        Aquarium.backgroundIndex = 4;
        lastTickTime = System.currentTimeMillis();
        for (int i3 = 0; i3 < foodStock.length; i3++) {
            foodStock[i3] = 0;
        }
        hasMaxAirFilter = false;
        hasAirFilter = false;
        hasHeater = false;
        hasTurboRod = false;
        hasBasicRod = false;
        hasProCamera = false;
        hasBasicCamera = false;
        hasMotorboat = false;
        waterTemp = 26000;
        wormCount = 0;
        pollution = 0;
        currentLevel = 0;
        for (int i4 = 0; i4 < AchievementGrid.cells.length; i4++) {
            for (int j = 0; j < AchievementGrid.cells[i4].length; j++) {
                AchievementGrid.cells[i4][j].unlocked = false;
            }
        }
        PairsGameCanvas.lastSolvedTime = -1;
        PairsGameCanvas.level = 0;
        BlackjackScreen.balance = 0;
        BlackjackScreen.wins = 0;
        BlackjackScreen.losses = 0;
        BlackjackScreen.draws = 0;
        SumGameCanvas.lastSolvedTime = -1;
        SumGameCanvas.level = 0;
        AquariumScreen2.wagerAmount = -1;
        AquariumScreen2.challengerFishId = -1;
        AquariumScreen2.challengeFishId = -1;
        AquariumScreen2.homeArena = false;
        AquariumScreen2.fishStyle = 0;
        AquariumScreen2.winsAtHome = 0;
        AquariumScreen2.lossesAtHome = 0;
        AquariumScreen2.winsAway = 0;
        AquariumScreen2.lossesAway = 0;
        // Marks the reset. handleResponse clears the flag after the next reply to a request type
        // above 20.
        AquariumScreen2.gameWasReset = true;
        AquariumScreen2.wonMoney = 0;
        AquariumScreen2.lostMoney = 0;
        AquariumScreen2.biggestWin = 0;
        AquariumScreen2.biggestLoss = 0;
        Creature.nextId = 0;
        BlackjackScreen.lastResetTime = System.currentTimeMillis();
        BlackjackScreen.dailyBet = 0;
        saveGame();
    }
    /**
     * Serializes the game as format version 5, field by field, in the order run() reads them.
     * Adding or moving a field means changing both methods and the version checks together.
     */
    public final void saveGame() {
        RecordStore rs = null;
        try {
            DataWriter writer = new DataWriter();
            // placeholder for the length prefix, filled in below
            writer.writeInt(0);
            writer.writeInt(5);
            writer.writeInt(cash);
            writer.writeInt(Aquarium.backgroundIndex);
            writer.writeInt(Aquarium.items.size());
            for (int i = 0; i < Aquarium.items.size(); i++) {
                Collectible item = (Collectible) Aquarium.items.elementAt(i);
                writer.writeInt(item.id);
                writer.writeInt(item.posX);
                writer.writeInt(item.posY);
                writer.writeInt(item.tint);
            }
            writer.writeInt(Creature.instances.size());
            for (int i2 = 0; i2 < Creature.instances.size(); i2++) {
                Creature fish = (Creature) Creature.instances.elementAt(i2);
                writer.writeInt(fish.kind);
                writer.writeLong(fish.spawnTime);
                writer.writeInt(fish.getEnergy());
                writer.writeInt(fish.getStrength());
                writer.writeInt(fish.getStamina());
                writer.writeInt(fish.type);
                writer.writeBoolean(fish.shaking);
                writer.writeBoolean(fish.paused);
                writer.writeLong(fish.lastSpawnTime);
                writer.writeString(fish.name);
                writer.writeInt(fish.hitCount);
                writer.writeInt(fish.missCount);
                writer.writeInt(fish.pendingHits);
                writer.writeInt(fish.pendingKills);
                writer.writeInt(fish.id);
                writer.writeLong(fish.style);
            }
            writer.writeLong(lastTickTime);
            for (int i3 = 0; i3 < foodStock.length; i3++) {
                writer.writeInt(foodStock[i3]);
            }
            writer.writeInt(wormCount);
            writer.writeBoolean(hasMotorboat);
            writer.writeBoolean(hasBasicCamera);
            writer.writeBoolean(hasProCamera);
            writer.writeBoolean(hasBasicRod);
            writer.writeBoolean(hasTurboRod);
            writer.writeBoolean(hasHeater);
            writer.writeBoolean(hasAirFilter);
            writer.writeBoolean(hasMaxAirFilter);
            writer.writeInt(waterTemp);
            writer.writeInt(pollution);
            writer.writeInt(currentLevel);
            for (int i4 = 0; i4 < AchievementGrid.cells.length; i4++) {
                for (int j = 0; j < AchievementGrid.cells[i4].length; j++) {
                    writer.writeBoolean(AchievementGrid.cells[i4][j].unlocked);
                }
            }
            writer.writeInt(PairsGameCanvas.level);
            writer.writeLong(PairsGameCanvas.lastSolvedTime);
            writer.writeLong(BlackjackScreen.balance);
            writer.writeInt(BlackjackScreen.wins);
            writer.writeInt(BlackjackScreen.losses);
            writer.writeInt(BlackjackScreen.draws);
            writer.writeBoolean(BlackjackScreen.everBlackjack);
            writer.writeBoolean(BlackjackScreen.everDoubled);
            writer.writeLong(SumGameCanvas.lastSolvedTime);
            writer.writeInt(SumGameCanvas.level);
            writer.writeInt(Aquarium.purchasedDecor);
            writer.writeInt(Creature.catchCount);
            writer.writeInt(Aquarium.purchasedYellowDecor);
            writer.writeInt(Aquarium.purchasedGreenDecor);
            for (int i5 = 0; i5 < shownHints.length; i5++) {
                writer.writeBoolean(shownHints[i5]);
            }
            writer.writeLong(startTime);
            writer.writeInt(allFishCount);
            writer.writeInt(bornFishCount);
            writer.writeInt(deathCount);
            writer.writeLong(spentTotal);
            writer.writeInt(caughtFishCount);
            writer.writeInt(pairsGames);
            writer.writeInt(sumGames);
            writer.writeInt(blackjackGames);
            writer.writeInt(biggestBlackjackWin);
            writer.writeInt(photoCount);
            writer.writeInt(graphicsLevel);
            writer.writeBoolean(hasRoborator);
            writer.writeLong(lastSaveTime);
            writer.writeBoolean(AquariumScreen2.loggedIn);
            writer.writeString(AquariumScreen2.accountId);
            writer.writeString(AquariumScreen2.clientId);
            writer.writeBoolean(AquariumScreen2.playerIsBoy);
            writer.writeLong(AquariumScreen2.playerBirthMillis);
            writer.writeBoolean(AquariumScreen2.acceptedDataUse);
            writer.writeInt(AquariumScreen2.userId);
            writer.writeString(pondName);
            writer.writeString(AquariumScreen2.replyText);
            writer.writeInt(AquariumScreen2.wagerAmount);
            writer.writeInt(AquariumScreen2.challengerFishId);
            writer.writeBoolean(AquariumScreen2.homeArena);
            writer.writeLong(AquariumScreen2.fishStyle);
            writer.writeLong(AquariumScreen2.winsAtHome);
            writer.writeLong(AquariumScreen2.lossesAtHome);
            writer.writeLong(AquariumScreen2.winsAway);
            writer.writeLong(AquariumScreen2.lossesAway);
            writer.writeLong(AquariumScreen2.wonMoney);
            writer.writeLong(AquariumScreen2.lostMoney);
            writer.writeLong(AquariumScreen2.biggestWin);
            writer.writeLong(AquariumScreen2.biggestLoss);
            writer.writeInt(Creature.nextId);
            writer.writeBoolean(AquariumScreen2.gameWasReset);
            writer.writeLong(BlackjackScreen.lastResetTime);
            writer.writeInt(BlackjackScreen.dailyBet);
            byte[] data = writer.toByteArray();
            // The prefix counts the bytes after itself: a 900-byte buffer stores 896 in its first
            // four bytes.
            byte[] lenBytes = GameData.longToBytes(data.length - 4, 4);
            System.arraycopy(lenBytes, 0, data, 0, 4);
            writer.close();
            try {
                // Deleting and recreating the store makes the single record always get id 1, the
                // id that run() reads with getRecord(1).
                RecordStore.deleteRecordStore("DATA");
            } catch (Exception e) {
            }
            rs = RecordStore.openRecordStore("DATA", true);
            rs.addRecord(data, 0, data.length);
            rs.closeRecordStore();
        } catch (Exception e2) {
            if (rs != null) {
                try {
                    rs.closeRecordStore();
                } catch (Exception e3) {
                }
            }
        } catch (OutOfMemoryError e4) {
            if (rs != null) {
                try {
                    rs.closeRecordStore();
                } catch (Exception e5) {
                }
            }
        } catch (Error err) {
            if (rs != null) {
                try {
                    rs.closeRecordStore();
                } catch (Exception e6) {
                }
            }
            throw err;
        }
    }
    /**
     * Runs one simulation step for each full 600000 ms since lastTickTime, then rescales every
     * fish. Each step raises pollution, moves the temperature, drains and feeds every fish that is
     * not shaking, marks deaths and may produce one birth.
     */
    public final void updateWorld() {
        // one simulation step per 10 minutes of elapsed time
        while (System.currentTimeMillis() - lastTickTime >= 600000) {
            // Pollution added per step depends on the filter: 10 per fish with MaxAir, 25 with
            // Air, 50 with none, plus GameData.randomIndex(20). Three fish without a filter add
            // 150 plus the random part.
            pollution += (hasMaxAirFilter ? Creature.instances.size() * 10 : hasAirFilter ? Creature.instances.size() * 25 : Creature.instances.size() * 50) + GameData.randomIndex(20);
            // A fixed 50 is subtracted from a random amount whose bound grows with pollution. At
            // pollution 40000 the bound is 141, so rises can exceed falls. Only the upper limit is
            // capped.
            waterTemp += -50 + GameData.randomIndex(101 + pollution / 1000);
            if (waterTemp >= 100000) {
                waterTemp = 100000;
            }
            if (pollution > 100000) {
                pollution = 100000;
            }
            // Every fish loses extra stamina in proportion to the distance from 26000: at 28000
            // that is 200 per step.
            int tempStress = Math.abs(26000 - waterTemp) / 10;
            for (int i = 0; i < Creature.instances.size(); i++) {
                Creature f = (Creature) Creature.instances.elementAt(i);
                // Shaking fish, counted as dead, are skipped entirely.
                if (!f.shaking) {
                    // Energy loss = min(energy, 800000) / 1440 plus GameData.randomIndex(300): at
                    // energy 720000 that is 500 plus the random part.
                    f.addEnergy(-((f.getEnergy() > 800000 ? 800000 : f.getEnergy()) / 144 / 10 + GameData.randomIndex(300)));
                    // Stamina loss = (80000 - strength) / 250 when positive, plus a random
                    // pollution term once pollution reaches 300, plus tempStress. Strength 30000
                    // alone costs 200.
                    f.addStamina(-(Math.max(80000 - f.getStrength(), 0) / 250 + (pollution >= 300 ? 10 + GameData.randomIndex(pollution / 300) : 0) + tempStress));
                    // Strength or stamina below -15000 kills the fish and adds 15000 pollution.
                    // Both tests can pass in the same step, counting the death twice.
                    if (f.getStrength() < -15000) {
                        pollution += 15000;
                        deathCount++;
                        f.setShaking(true);
                    }
                    if (f.getStamina() < -15000) {
                        pollution += 15000;
                        deathCount++;
                        f.setShaking(true);
                    }
                    // Once a fish is older than kindStats[kind][0] ms, it dies with a random
                    // 1-in-50 test each step.
                    if (System.currentTimeMillis() - f.spawnTime > Creature.kindStats[f.kind][0] && GameData.randomIndex(50) == 10) {
                        f.setShaking(true);
                    }
                    // kindStats[kind][0] is converted to whole days and then to steps, 144 per
                    // day: 20 days gives 2880. The kind's kindStats[kind][1] divided by that count
                    // is the per-step gain, which is scaled by strength / 100000.
                    long lifespan = Creature.kindStats[f.kind][0] / 86400000L * 144L;
                    int interEnergy = (int) (Creature.kindStats[f.kind][1] / lifespan);
                    f.addEnergy(f.getStrength() * interEnergy / 100000);
                    int range;
                    int roll;
                    // a well-fed fish older than 5 days since its last spawn may give birth
                    if (System.currentTimeMillis() - f.lastSpawnTime > 432000000L && f.getEnergy() > 600000 && newbornIndex == -1
                            && (roll = GameData.randomIndex(range = 300000 - f.getStrength() - f.getStamina() - (100000 - pollution))) > range >> 1
                            && roll < (range >> 1) + (range >> 2) && Creature.instances.size() < 7) {
                        // A birth at level 4 completes achievement cell [4][3].
                        if (currentLevel == 4) {
                            AchievementGrid.cells[4][3].unlocked = true;
                        }
                        // The parent index, birth counters, parent's spawn time and new fish are
                        // set together under the gameScreen monitor.
                        synchronized (gameScreen) {
                            parentIndex = i;
                            allFishCount++;
                            bornFishCount++;
                            f.lastSpawnTime = System.currentTimeMillis();
                            // The newborn takes the parent's kind and type, is named after the
                            // parent plus " junior", and stays paused. newbornIndex points at it
                            // until checkPondReady and handleTextInput give it a name.
                            Creature fish1 = new Creature(f.kind, f.type);
                            fish1.name = new StringBuffer().append(f.name).append(" junior").toString();
                            fish1.paused = true;
                            Creature.instances.addElement(fish1);
                            newbornIndex = Creature.instances.size() - 1;
                        }
                    }
                }
            }
            // Advancing by exactly one step keeps the remainder: 25 minutes since lastTickTime
            // gives two steps, and 5 minutes carry over to the next call.
            lastTickTime += 600000;
        }
        // Rescaling runs even when no step was due.
        for (int i2 = 0; i2 < Creature.instances.size(); i2++) {
            ((Creature) Creature.instances.elementAt(i2)).rescale();
        }
    }

    /**
     * An inner, non-static record describing one fish and its fights, filled from a ByteReader by
     * readFrom. rank, phoneTail, fightCount, secondaryRank, tier and appearance are not set by
     * readFrom.
     */
    public class FishRecord {
        public String name;
        public String pondName;
        public String ownerId;
        public String phoneTail;
        public String opponentText;
        public long style;
        public long rank;
        public long birthMillis;
        public long fightDate;
        public int speciesId;
        public int variant;
        public int weight;
        public int winsHome;
        public int lossesHome;
        public int winsAway;
        public int lossesAway;
        public int fightCount;
        public int wager;
        public int secondaryRank;
        public int tier;
        public boolean isWin;
        public boolean away;
        public Appearance appearance;

        /**
         * Describes a pond's look: which filters it has, its style, its background index, and a
         * Vector of decorations. No code shown here fills it.
         */
        public class Appearance {
            public boolean airFilter;
            public boolean maxAir;
            public int pondStyle;
            public int backgroundIndex;
            public Vector decorations;
        }

        /**
         * Reads 17 fields in a fixed wire order, from the win flag to the stake. Reordering these
         * reads shifts every later field.
         */
        public void readFrom(ByteReader in) {
            isWin = in.readBoolean();
            ownerId = in.readString();
            fightDate = in.readLong();
            weight = in.readInt();
            style = in.readLong();
            pondName = in.readString();
            name = in.readString();
            speciesId = in.readInt();
            variant = in.readInt();
            birthMillis = in.readLong();
            winsHome = in.readInt();
            lossesHome = in.readInt();
            winsAway = in.readInt();
            lossesAway = in.readInt();
            opponentText = in.readString();
            away = in.readBoolean();
            wager = in.readInt();
        }
    }
}
