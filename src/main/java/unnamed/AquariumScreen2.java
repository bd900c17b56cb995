/*
 * Runs the game's main menu and its sub-screens as one full-screen widget whose behaviour is
 * chosen by the integer screenState: an elliptical carousel of menu icons, the shop and fish
 * browser, level tasks, extras, album, settings, game ordering, account creation and the online
 * duel and chat flows. setScreen releases the previous views through clearViews and builds the
 * widgets for the new state, paint draws whatever that state owns, and handleKey and handlePointer
 * route keys, dialog buttons (codes from 1000 up) and taps to per-state logic that often moves
 * screenState directly. Online actions build a body with buildRequestBody, send it through
 * FishPondMidlet.connection, and handleNetworkResponse decodes the reply into static fields and
 * the rankings array that later setScreen calls read. Much of the state is static so it outlives
 * one instance; the pending flags tell the next constructor which sub-screen to reopen.
 */
package unnamed;

import java.io.IOException;
import java.util.Timer;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreFullException;

import pl.calmetix.rybka.FishPondMidlet;
import pl.calmetix.rybka.FishPondMidlet.FishRecord;

/**
 * 主菜单页面：旋转木马菜单，以及商店、相册、设置、联机对战与消息等子页面的状态机。
 */
public final class AquariumScreen2 extends Widget {
    /**
     * One ARGB pixel array per menu entry, each 60×61 (3660 ints) cut from the "menu" sheet; paint
     * draws them with drawRGB, resized to the current scale when Config.scaleMenuIcons is on.
     */
    private int[][] carouselFrames;

    /** 当前位于前方的菜单项下标 */
    private static int carouselFront = GameData.mainMenu.length >> 1;

    /**
     * Semi-axes and centre of the ellipse the icons travel on; paint and the state-0 pointer hit
     * test compute positions from the same four values, so changing one without the other makes
     * taps miss the drawn icons.
     */
    private int radiusX;
    private int radiusY;
    private int centerX;
    private int centerY;

    /**
     * Current state number: paint, handleKey and handlePointer all switch on it, and a 1000+
     * dialog button code only means something relative to the state that opened the dialog. Many
     * dialog states are set directly, without setScreen, and keep the views of the screen
     * underneath.
     */
    public int screenState;

    /**
     * Read in state 14 as the name given to the newly bought fish and echoed in the confirmation
     * message.
     */
    public String message;

    /**
     * Backdrop supplied to the constructor and drawn first on every frame.
     */
    private Image background = null;
    /**
     * Cash shown at the top-left of most screens; rebuilt by buildHeader whenever cash changes
     * here.
     */
    private Image headerImage = null;
    /**
     * Reused for whatever sits between the side arrows or beside the list: the mode name in state
     * 3, the photo counter in 16, the graphics level in 22, and the "cir" image in states 79 and
     * 80.
     */
    private Image badgeImage = null;
    /**
     * Fish icon of the selected ranking or history entry, redrawn on each selection change; its y
     * comes from dialogTopY.
     */
    private Image previewImage = null;
    /**
     * Heading image of the history and ranking screens; its height also positions the badge, the
     * list and the preview.
     */
    private Image titleImage = null;
    private Image[] carouselImages;

    /**
     * Scrolling text area; depending on state it holds a mode description, a photo with caption,
     * settings help, a game description, or a status line.
     */
    private ScrollPanel listPanel;
    /**
     * Left/right arrows; setBounds places them around whatever badge or title sits between them.
     */
    private ScrollArrows sidePanel;
    /**
     * Item browser used both as the shop (state 5) and as the fish browser (states 8, 64, 72).
     */
    public AquariumScreen shopMenu;
    private ColorPicker fishColorPicker;
    public ScrollMenu mainList;
    /**
     * Four cross markers animated only on the all-levels-complete screen (state 20).
     */
    private CrossMarker[] particles;

    /** 旋转角度（0 ~ 2π） */
    private static double carouselAngle = 0.0;
    /**
     * Angle between neighbouring icons: 2π divided by the entry count, e.g. about 0.698 rad for 9
     * entries.
     */
    private double angleStep;
    /**
     * One sixth of a step, so six frames of rotation in paint move the ring exactly one entry.
     */
    private double rotateSpeed;

    /**
     * Pending flags read by the constructor to reopen a sub-screen instead of the carousel; each
     * is cleared by the setScreen case that consumes it (8, 10 and 5 here).
     */
    public static boolean pendingShopEntry;
    public static boolean pendingGamesMenu;
    public static boolean pendingShop;
    /**
     * True while setScreen swaps views; paint returns at once so a frame is never drawn with
     * half-released or half-built widgets.
     */
    private static boolean transitioning;
    /**
     * Set before starting a duel replay so the next constructor opens the multiplayer menu (26)
     * with the recent-duels entry selected; cleared there.
     */
    private static boolean pendingDuel;
    /**
     * Set when a duel result arrives so the next constructor opens the duel menu (46); cleared
     * there.
     */
    private static boolean pendingMatchEnd;
    /**
     * Entry the games menu (10) selects when reopened through pendingGamesMenu.
     */
    public static int pendingMenuIndex;
    /**
     * One pair per chat thread in list order (thread id plus a tag byte) from reply 22;
     * ScrollMenu.selectedIndex indexes it directly, so it must be rebuilt together with the list
     * items.
     */
    public static IntBytePair[] threadEntries;
    private MessageListPanel messagePanel;
    /**
     * True when the thread list ends with an extra "older messages" entry that pages forward
     * instead of opening a thread.
     */
    private static boolean hasOlderThreads;
    /**
     * Server flag for unread messages; when set, the chats entry in menus 26 and 47 is marked, and
     * opening the thread list clears it.
     */
    private static boolean hasUnread;
    /**
     * loggedIn picks the item set and order of the multiplayer menu; playerIsBoy and
     * playerBirthMillis come from the state-33 form and acceptedDataUse from the consent dialog,
     * and all three go into the account-creation body.
     */
    public static boolean loggedIn = false;
    public static boolean playerIsBoy = false;
    public static boolean acceptedDataUse = false;
    /**
     * Chosen in state 66 (home, away or random) and sent with the participation request and shown
     * in the status dialog.
     */
    public static boolean homeArena;
    /**
     * Outcome of the last duel reply; applyDuelResult reads it to decide which fish wins the
     * replayed race.
     */
    private static boolean isWin;
    /**
     * Sent inside every account profile (writeProfile with account).
     */
    public static boolean gameWasReset = true;
    public static long playerBirthMillis;
    public static long fishStyle;
    /**
     * Duel statistics updated by duel replies and applyDuelResult and shown in the duel menu's
     * statistics dialog; their sum being zero means no duel has happened yet.
     */
    public static long winsAtHome = 0L;
    public static long lossesAtHome = 0L;
    public static long winsAway = 0L;
    public static long lossesAway = 0L;
    public static long wonMoney = 0L;
    public static long lostMoney = 0L;
    public static long biggestWin = 0L;
    public static long biggestLoss = 0L;
    /**
     * accountId leads every profile with account, and the purchase SMS texts use it from its
     * fourth character on; clientId is sent in every profile; userId is filled by replies 18 and
     * 21 and sent with the top-list request.
     */
    public static String accountId = "";
    public static String clientId = "";
    public static int userId = -1;
    /**
     * Zero-based page of the chat-thread list, 20 threads per page; reset when leaving the list.
     */
    public static int threadPage = 0;
    /**
     * Stake entered for listing one's own fish; used as the stake of replies 30 and 31.
     */
    public static int wagerAmount;
    /**
     * Id of the fish this player has listed for a duel; a value above 0 changes the first
     * duel-menu entry to "check status", and applyDuelResult sets it to -1 when that duel is
     * settled.
     */
    public static int challengerFishId = 0;
    /**
     * Id of the fish used to challenge a rival found through "find rival"; reset to -1 when
     * leaving the rival list or after the result is applied.
     */
    public static int challengeFishId = -1;
    /**
     * Ranking tab shown in state 80: 0 fish by ranking, 1 by wins, 2 ponds; cycles with
     * wrap-around.
     */
    private static int rankingCategory;
    /**
     * Text the rival sees after a duel; edited through state 48 and stored in the save block.
     */
    public static String replyText = "";
    private BirthDatePicker birthDateForm;
    /**
     * Filled by the chat flows and sent in request body 2; a null phone or recipient is written as
     * an int 0 instead of a string.
     */
    public String recipientName;
    public String phoneNumber;
    public String messageText;
    /**
     * Remaining subscription time in milliseconds and remaining notification count; -1 means not
     * fetched yet, which enables the "check" key and is restored when leaving those screens.
     */
    public long subscriptionLeft = -1L;
    public long notificationsLeft = -1L;
    /**
     * Shape depends on the reply that filled it: three category lists for the top lists (19), two
     * parallel lists of fighter and opponent for recent duels (20), and only index 0 for search
     * results (27), rivals (32) and local history; every reader assumes the shape of the state it
     * runs in.
     */
    public FishRecord[][] rankings;
    /**
     * Duel whose result is being processed; set when a rival is challenged and filled in by the
     * result reply, then appended to the local history.
     */
    public static FishRecord currentDuel;
    /**
     * Player's own position per ranking tab from reply 19; a value of 0 or less is shown as "not
     * ranked".
     */
    private int[] rankPositions;
    /**
     * True when state 79 was opened from "new conversation" to pick a message recipient instead of
     * browsing duel details.
     */
    private boolean shareMode;
    private FishPondMidlet midlet;
    /**
     * Frames left in the current carousel rotation; six per step, so a tap that needs three steps
     * sets 18.
     */
    private int frameCounter = 6;
    /**
     * True when every task of the level last passed to checkLevelCompletion is unlocked; the next
     * dialog button 1000 in state 9 then advances the level.
     */
    private boolean allLevelsPassed;
    /**
     * Y of the preview fish icon, chosen so its centre lines up with the centre of the badge.
     */
    private int dialogTopY;
    /**
     * Index tables of the game-ordering screen, both 28 long: gameImageOrder gives the "og" image
     * suffix for a page, gameOrder the index into the titles, descriptions and order SMS texts;
     * the two lists must stay aligned page by page.
     */
    private static int[] gameImageOrder = new int[]{21, 19, 18, 22, 26, 27, 13, 25, 12, 20, 1, 7, 0, 11, 10, 3, 2, 8, 6, 9, 4, 5, 23, 14, 16, 15, 17, 24};
    private static int[] gameOrder = new int[]{0, 2, 3, 1, 26, 27, 4, 25, 7, 8, 19, 13, 17, 6, 18, 9, 10, 11, 12, 14, 15, 16, 20, 21, 22, 23, 24, 5};
    /**
     * Current page in the album (0 to pageCount-1) and in the game-ordering screen.
     */
    private int pageIndex = 0;
    private int pageCount;
    /**
     * Rotation steps still due; the rotation end in paint advances carouselFront this many times,
     * at least once.
     */
    private int stepsRemaining;
    /**
     * Set by checkModeAccess when fishing can start; the OK button of the fishing message then
     * launches the game in state 3.
     */
    private boolean canFish;
    private AchievementGrid selectedTask;
    /**
     * Code from the account-creation reply, sent back in the activation SMS and in request 18.
     */
    private String activationCode;
    public static int raceStake;
    /**
     * Results of the last piranha check in checkModeAccess; noPiranha decides whether the shop
     * button of that message jumps to the piranha.
     */
    private boolean noPiranha;
    private boolean piraniaTooYoung;

    /** 喂食对话框中列出的食物种类下标 */
    public static Vector foodOptions = null;

    /**
     * Builds the carousel geometry and icons, then opens the sub-screen named by the first pending
     * flag that is set, or the carousel. The flags are checked in a fixed order (shop entry,
     * games, shop, duel replay, match end), so if several are set only the first takes effect.
     */
    public AquariumScreen2(Image background, FishPondMidlet midlet) {
        super(0, 0, GameScreen.screenWidth, GameScreen.screenHeight);
        this.midlet = midlet;
        this.angleStep = Math.PI * 2 / GameData.mainMenu.length;
        // Only the first instance sets the angle; half a step puts entry n >> 1 at π, e.g. for 9
        // entries 0.349 + 4 × 0.698 = 3.142, which matches the starting carouselFront.
        if (AquariumScreen2.carouselAngle == 0.0) {
            AquariumScreen2.carouselAngle = this.angleStep / 2.0;
        }
        this.rotateSpeed = this.angleStep / 6.0;
        //  椭圆轨道的半径与中心
        this.radiusX = this.width - 60;
        this.radiusY = (this.height - 30 >> 1) - 30;
        this.centerX = this.width - 30;
        // Centres a 61-pixel-high icon vertically, since sin ranges over ±radiusY around centerY.
        this.centerY = (this.height - 61 >> 1) + 1;

        Image fullMenu = GameData.loadImage("menu");
        int sheetW = fullMenu.getWidth();
        // Only the top 61 rows of the sheet are copied; every icon cell lies in that strip at x =
        // i × 60.
        int[] sheetPixels = new int[sheetW * 61];
        fullMenu.getRGB(sheetPixels, 0, sheetW, 0, 0, sheetW, 61);

        this.carouselImages = new Image[GameData.mainMenu.length];
        this.carouselFrames = new int[this.carouselImages.length][];
        for (int i = 0; i < GameData.mainMenu.length; ++i) {
            this.carouselFrames[i] = new int[3660];
            //  从图集中裁出第 i 个 60×61 图标
            GameData.drawPixels(sheetPixels, i * 60, sheetW, 61, this.carouselFrames[i], 0, 0, 60, 60, false);
            // Label image drawn beside the front icon when the carousel is idle.
            this.carouselImages[i] = GameData.createButton(1, GameData.mainMenu[i], BitmapFont.normalFont, 10, false);
        }

        this.background = background;
        this.buildHeader();

        // Each branch returns so the final setScreen(0) does not replace the sub-screen just
        // opened.
        if (pendingShopEntry) {
            this.setScreen(8);
            return;
        }
        if (pendingGamesMenu) {
            this.setScreen(10);
            return;
        }
        if (pendingShop) {
            this.setScreen(5);
            return;
        }
        if (pendingDuel) {
            this.setScreen(26);
            return;
        }
        if (pendingMatchEnd) {
            this.setScreen(46);
            return;
        }
        this.setScreen(0);
    }

    /** 顶部现金显示 */
    public final void buildHeader() {
        headerImage = GameData.createButton(1, "" + FishPondMidlet.cash + " zł", BitmapFont.normalFont, 20, true);
    }

    /**
     * Draws the backdrop and then the views of the current state; the cash header is added last on
     * states that do not fill the screen. Nothing is drawn while setScreen is swapping views. In
     * rotating states (1 and 2) this method also advances the animation, so rotation speed is tied
     * to the paint rate.
     */
    public final void paint(Graphics graphics) {
        if (transitioning) {
            return;
        }
        graphics.drawImage(background, 0, 0, 20);

        switch (screenState) {
            // The carousel is drawn in the idle state, in both rotating states and under the
            // dialogs of states 13, 19 and 86.
            case 0:
            case 1:
            case 2:
            case 13:
            case 19:
            case 86: {
                //  1 / 2 = 正在向两个方向旋转，转完一步后前方菜单项前移
                switch (screenState) {
                    // Decreasing the angle moves every icon one step toward smaller angles, so the
                    // entry with the next higher index reaches π. The counter starts at 6: six
                    // frames subtract rotateSpeed and the seventh, when it drops below zero, ends
                    // the step.
                    case 1:
                        if (--frameCounter >= 0) {
                            if ((AquariumScreen2.carouselAngle -= rotateSpeed) < 0.0) {
                                AquariumScreen2.carouselAngle = Math.PI * 2 + AquariumScreen2.carouselAngle;
                            }
                            break;
                        }
                        // do-while advances the front at least once even when stepsRemaining is
                        // already 0, which is the case for a plain arrow key.
                        do {
                            if (++carouselFront >= GameData.mainMenu.length) {
                                carouselFront = 0;
                            }
                            stepsRemaining--;
                        } while (stepsRemaining > 0);
                        // Restores the one-step frame budget and unlocks input that the rotation
                        // key locked.
                        frameCounter = 6;
                        screenState = 0;
                        GameScreen.inputLocked = false;
                        break;
                    // Mirror of state 1: the angle grows, so the entry with the next lower index
                    // reaches the front and carouselFront walks backwards with wrap to the last
                    // index.
                    case 2:
                        if (--frameCounter >= 0) {
                            if ((AquariumScreen2.carouselAngle += rotateSpeed) > Math.PI * 2) {
                                AquariumScreen2.carouselAngle -= Math.PI * 2;
                            }
                            break;
                        }
                        do {
                            if (--carouselFront < 0) {
                                carouselFront = GameData.mainMenu.length - 1;
                            }
                            stepsRemaining--;
                        } while (stepsRemaining > 0);
                        frameCounter = 6;
                        screenState = 0;
                        GameScreen.inputLocked = false;
                        break;
                    default:
                        break;
                }
                // Same geometry as the state-0 pointer test: icon i sits at carouselAngle + i ×
                // angleStep, wrapped once into 0..2π.
                double angle = AquariumScreen2.carouselAngle;
                int i = 0;
                while (i < GameData.mainMenu.length) {
                    if (angle > Math.PI * 2) {
                        angle -= Math.PI * 2;
                    }
                    int itemX = (int) (radiusX * Math.cos(angle)) + centerX;
                    int itemY = (int) (radiusY * Math.sin(angle)) + centerY;
                    // Icons whose left edge is past the screen are skipped; the drawn width is
                    // clipped to the remaining screen.
                    if (itemX < GameScreen.screenWidth) {
                        //  离前方越远缩得越小
                        int scale = (int) (100.0 - Math.floor(Math.abs(Math.PI - angle) * 30.0));
                        int itemW = GameData.percentOf(scale, 60);
                        int itemH = GameData.percentOf(scale, 61);
                        // The label is only drawn when idle, so it never slides along during a
                        // rotation.
                        if (screenState == 0 && i == carouselFront) {
                            graphics.drawImage(carouselImages[carouselFront], itemX + 30 + 25, itemY + 15, 20);
                        }
                        if (Config.scaleMenuIcons) {
                            // resizePixels builds a scaled copy each frame; without scaling the
                            // fixed 60×61 frame is drawn at full size.
                            graphics.drawRGB(GameData.resizePixels(carouselFrames[i], 60, 61, scale, itemW, itemH), 0, itemW, itemX, itemY, Math.min(itemW, GameScreen.screenWidth - itemX), itemH, true);
                        } else {
                            graphics.drawRGB(carouselFrames[i], 0, 60, itemX, itemY, Math.min(60, GameScreen.screenWidth - itemX), 61, true);
                        }
                    }
                    i++;
                    angle += angleStep;
                }
                break;
            }
            // Mode chooser: mode name badge at y 38 between the arrows, description panel below.
            case 3:
                graphics.drawImage(badgeImage, width >> 1, 38, 17);
                sidePanel.paintTranslated(graphics);
                listPanel.paintTranslated(graphics);
                break;

            // Shop and fish browsers are self-contained views.
            case 5:
            case 8:
            case 64:
            case 72:
                shopMenu.paintTranslated(graphics);
                break;

            // All plain list menus, including tasks, games, extras, duel and chat menus, rivals
            // and recent duels.
            case 9:
            case 10:
            case 15:
            case 26:
            case 46:
            case 47:
            case 49:
            case 71:
            case 82:
                mainList.paintTranslated(graphics);
                break;

            case 14:
                fishColorPicker.paintTranslated(graphics);
                break;

            case 16:
                graphics.drawImage(badgeImage, width >> 1, 32, 17);
                sidePanel.paintTranslated(graphics);
                listPanel.paintTranslated(graphics);
                break;

            // Each marker's length grows by one per frame and restarts at 25, giving a looping
            // burst around the four markers.
            case 20:
                listPanel.paintTranslated(graphics);
                for (int i = 0; i < this.particles.length; ++i) {
                    CrossMarker cm = this.particles[i];
                    if (++cm.length == 25) {
                        cm.reset(cm.baseX, cm.baseY, cm.offsetX, cm.offsetY);
                    }
                    this.particles[i].paintTranslated(graphics);
                }
                break;

            // Settings: the level badge sits under the help text, at the same y the arrows were
            // placed at in setScreen.
            case 22:
                graphics.drawImage(badgeImage, width >> 1, 46 + this.listPanel.height, 17);
                sidePanel.paintTranslated(graphics);
                listPanel.paintTranslated(graphics);
                break;

            case 24:
                sidePanel.paintTranslated(graphics);
                listPanel.paintTranslated(graphics);
                break;

            case 33:
                birthDateForm.paintTranslated(graphics);
                break;

            case 50:
                messagePanel.paintTranslated(graphics);
                break;

            // Status line in the panel with a list below it: subscription and notification
            // purchase, and pond search results.
            case 53:
            case 59:
            case 62:
                listPanel.paintTranslated(graphics);
                mainList.paintTranslated(graphics);
                break;

            // History (79) and top lists (80): title, badge, list and the fish icon over the
            // badge; only the top lists have arrows, for switching tabs.
            case 79:
            case 80:
                graphics.drawImage(titleImage, width >> 1, 2, 17);
                graphics.drawImage(badgeImage, width >> 1, 4 + this.titleImage.getHeight(), 17);
                mainList.paintTranslated(graphics);
                graphics.drawImage(previewImage, width >> 1, this.dialogTopY, 17);
                if (screenState == 80) {
                    sidePanel.paintTranslated(graphics);
                }
                break;

            default:
                break;
        }

        // These states cover the top of the screen with their own content, so the cash header is
        // left out.
        if (screenState != 50 && screenState != 53 && screenState != 59
                && screenState != 62 && screenState != 71 && screenState != 79
                && screenState != 80 && screenState != 82 && screenState != 33) {
            graphics.drawImage(headerImage, 0, 0, 20);
        }
    }

    /**
     * Switches to sub-screen screen: marks the transition so paint stays out, releases the
     * previous views, builds the new ones, and finally stores the new state. While the cases run,
     * this.screenState still holds the previous state, which several cases read to preselect the
     * entry the user is returning from. Cases that show a message or start a request store the
     * state and clear transitioning early, so the new screen is already drawn under the dialog. A
     * case that returns early must leave screenState and transitioning correct itself.
     */
    public final void setScreen(int screen) {
        // The flag is set under the GameScreen lock, the same object other drawing code may hold.
        synchronized (GameScreen.instance) {
            transitioning = true;
        }
        this.clearViews();
        // Views of the previous screen were just released; collecting now frees their images
        // before the new ones are loaded.
        System.gc();
        switch (screen) {
            case 0:
                // On the carousel the first soft key exits and the second enters the pond.
                GameScreen.instance.setLabels("Wyjście", "Staw");
                break;

            case 3:
                // Arrows centred on a 30-pixel row at y 38, the row the mode badge is drawn in.
                sidePanel = new ScrollArrows(true);
                sidePanel.posY = 38 + (30 - sidePanel.height >> 1);
                listPanel = new ScrollPanel(
                        width * 90 / 100,
                        height - 90 - 20,
                        new Widget[]{
                            new TextBlock("", width * 80 / 100 - 10 - 4, BitmapFont.normalFont)
                        },
                        null,
                        false
                );
                listPanel.posY = 76;
                // Fills the badge and description for the current mode and sets the arrow bounds
                // around the badge.
                showModeInfo();
                GameScreen.instance.setLabels("Wstecz", "Nazwa");
                break;

            case 5:
                // Consumes the reopen flag; the shop opens on the species remembered in
                // AquariumScreen.selected.
                pendingShop = false;
                shopMenu = new AquariumScreen(0, 0);
                shopMenu.posX = width >> 1;
                shopMenu.posY = 30;
                shopMenu.showInfo(GameData.fishSpecies[AquariumScreen.selected][0],
                        GameData.itemPrices[AquariumScreen.selected], 1,
                        GameData.itemPrices.length - 1);
                GameScreen.instance.setLabels("Wstecz", "Kup");
                //  第一次进入商店时显示提示
                if (!FishPondMidlet.shownHints[1]) {
                    FishPondMidlet.shownHints[1] = true;
                    // State and transition flag are set early so the redraw shows the shop under
                    // the hint; the common end of setScreen then repeats the same assignments.
                    screenState = 5;
                    transitioning = false;
                    GameScreen.instance.redraw();
                    GameScreen.instance.showMessage(
                            "Witaj w sklepie.\nZa pomocą strzałek góra-dół możesz poruszać się pomiędzy kategoriami produktów. "
                            + "Strzałkami lewo-prawo możesz wybrać produkt z danej kategorii. Życzymy udanych zakupów.",
                            new String[]{"Ok"},
                            false
                    );
                }
                break;

            case 8:
            case 64:
            case 72:
                GameScreen.instance.setLabels("Wstecz", screen != 8 ? "Wystaw" : "Wybierz");
                // When returning from the pond with pendingShopEntry the browser starts at the
                // fish chosen there, otherwise at the first fish.
                shopMenu = new AquariumScreen(4, pendingShopEntry ? FishRaceCanvas.selectedIndex : 0);
                pendingShopEntry = false;
                shopMenu.posX = width >> 1;
                shopMenu.posY = 30;
                shopMenu.showFishInfo();
                // The duel instruction only appears when arriving from the duel menu (46), for
                // listing (64) or challenging (72).
                if (screen != 8 && this.screenState == 46) {
                    this.screenState = screen;
                    transitioning = false;
                    GameScreen.instance.redraw();
                    GameScreen.instance.showMessage(
                            this.screenState == 64
                            ? "Wybierz rybkę, którą chcesz wystawić do walki."
                            : "Wybierz rybkę, którą chcesz walczyć.",
                            new String[]{"Ok"},
                            false
                    );
                }
                break;

            case 9:
                // The state is set first because checkLevelCompletion may switch it to the finale
                // (20); returning at once then keeps 20 instead of letting the common end
                // overwrite it with 9.
                screenState = screen;
                if (checkLevelCompletion(FishPondMidlet.currentLevel)) {
                    transitioning = false;
                    return;
                }
                GameScreen.instance.setLabels("Wstecz", "Szczegóły");
                break;

            case 10:
                mainList = new ScrollMenu(
                        GameScreen.screenWidth * 80 / 100,
                        GameScreen.screenHeight - 60 - 6,
                        "Gry",
                        new String[]{"Pary", "Oczko", "Cyfry"}
                );
                // Reopened after a minigame: select the game just played.
                if (pendingGamesMenu) {
                    pendingGamesMenu = false;
                    mainList.selectItem(pendingMenuIndex);
                }
                mainList.posY = 32;
                GameScreen.instance.setLabels("Wstecz", "Graj");
                break;

            case 14:
                fishColorPicker = new ColorPicker(
                        GameScreen.screenHeight - 60 - 10,
                        "f" + AquariumScreen.selected,
                        GameData.fishTints[AquariumScreen.selected],
                        true
                );
                GameScreen.instance.setLabels(null, "Wybierz");
                break;

            case 15:
                mainList = new ScrollMenu(
                        GameScreen.screenWidth * 80 / 100,
                        GameScreen.screenHeight - 60 - 6,
                        "Dodatki",
                        new String[]{"Informacje", "Wskazówki", "Album zdjęć",
                            "Wyślij do przyjaciela", "Ustawienia", "Inne gierki", "Reset gry"}
                );
                // Returning from a sub-screen selects its own entry: album (16) item 2, send to
                // friend (21) item 3, settings (22) item 4, other games (24) item 5.
                switch (this.screenState) {
                    case 16: mainList.selectItem(2); break;
                    case 21: mainList.selectItem(3); break;
                    case 22: mainList.selectItem(4); break;
                    case 24: mainList.selectItem(5); break;
                    default: break;
                }
                mainList.posY = 32;
                GameScreen.instance.setLabels("Wstecz", null);
                break;

            case 16: {
                pageIndex = 0;
                // The album count is read once here; deleting photos in state 16 keeps pageCount
                // in step by hand.
                pageCount = GameData.getPhotoCount();
                ImageView photoView = new ImageView(null);
                photoView.align = 1;
                listPanel = new ScrollPanel(
                        width * 90 / 100,
                        height - 96,
                        new Widget[]{
                            photoView,
                            new TextBlock("", GameScreen.panelWidth, BitmapFont.normalFont)
                        },
                        null,
                        false
                );
                listPanel.posY = 64;
                sidePanel = new ScrollArrows(true);
                sidePanel.posY = 32 + (30 - sidePanel.height >> 1);
                showAlbumPhoto();
                GameScreen.instance.setLabels("Wstecz", "Usuń");
                break;
            }

            case 22:
                listPanel = new ScrollPanel(
                        width * 90 / 100,
                        height - 114,
                        new Widget[]{
                            new TextBlock(
                                "Ustaw poziom grafiki w grze przy pomocy strzałek lewo-prawo. "
                                + "Im wyższy poziom, tym gra będzie miała więcej detali graficznych, ale może także wolniej działać.",
                                GameScreen.panelWidth,
                                BitmapFont.normalFont
                            )
                        },
                        null,
                        false
                );
                listPanel.posY = 38;
                badgeImage = GameData.createButton(2, "Poziom " + FishPondMidlet.graphicsLevel,
                        BitmapFont.normalFont, 10, false);
                sidePanel = new ScrollArrows(true);
                // Arrows lie on a 30-pixel row under the text panel and hug the level badge with 5
                // pixels of space on each side.
                sidePanel.posY = 46 + this.listPanel.height + (30 - sidePanel.height >> 1);
                sidePanel.setBounds(
                        (width - badgeImage.getWidth() >> 1) - 5,
                        (width + badgeImage.getWidth() >> 1) + 5
                );
                break;

            case 24: {
                pageIndex = 0;
                ImageView orderView = new ImageView(null);
                orderView.align = 1;
                sidePanel = new ScrollArrows(true);
                // Arrows at mid height at both screen edges; the panel width is what remains
                // between them, so a description is never covered by an arrow.
                sidePanel.posY = (height >> 1) - (sidePanel.height >> 1);
                sidePanel.setBounds(
                        ScrollArrows.arrowMargin + sidePanel.width,
                        width - ScrollArrows.arrowMargin - sidePanel.width
                );
                listPanel = new ScrollPanel(
                        width - (ScrollArrows.arrowMargin + 4 + sidePanel.width << 1),
                        height - 72,
                        new Widget[]{
                            orderView,
                            new TextBlock("", width - (ScrollArrows.arrowMargin + 4 + sidePanel.width << 1) - 10 - 4, BitmapFont.normalFont)
                        },
                        null,
                        false
                );
                listPanel.posY = 36;
                showOrderItem();
                GameScreen.instance.setLabels("Wstecz", "Zamów");
                break;
            }

            case 26: {
                // The entry order changes with login; every later index test in state 26 and every
                // preselection below depends on these two orders.
                String[] menuItems = loggedIn
                        ? new String[]{"Pojedynki", "Rozmowy", "Top 10", "10 ostatnich walk", "Informacje"}
                        : new String[]{"Załóż konto", "Top 10", "10 ostatnich walk", "Pojedynki",
                            "Rozmowy", "Informacje"};
                //  未登录时后面几项显示为灰色
                mainList = new ScrollMenu(
                        GameScreen.screenWidth * 80 / 100,
                        GameScreen.screenHeight - 60 - 6,
                        "Multiplayer",
                        menuItems,
                        loggedIn
                        ? null
                        : new int[]{-1, -1, -1, 26282, 26282, 26282, 26282, 26282, 26282, 26282}
                );
                // Marking the second entry only fits the logged-in order, where entry 1 is the
                // chats item.
                if (loggedIn & hasUnread) {
                    mainList.markSecondItem();
                }
                mainList.posY = 32;
                // Preselect on return: chats (47) to entry 1, top list (80) to the "Top 10" entry
                // and recent duels (82) or a finished replay to the recent-duels entry, both at
                // different indices logged in or not.
                if (this.screenState == 47) {
                    mainList.selectItem(1);
                }
                if (this.screenState == 80) {
                    mainList.selectItem(loggedIn ? 2 : 1);
                }
                if (this.screenState == 82) {
                    mainList.selectItem(loggedIn ? 3 : 2);
                }
                if (pendingDuel) {
                    mainList.selectItem(loggedIn ? 3 : 2);
                    pendingDuel = false;
                }
                GameScreen.instance.setLabels("Wstecz", "Wybierz");
                break;
            }

            case 33:
                birthDateForm = new BirthDatePicker();
                GameScreen.instance.setLabels(null, "Ok");
                break;

            case 46:
                mainList = new ScrollMenu(
                        GameScreen.screenWidth * 80 / 100,
                        GameScreen.screenHeight - 60 - 6,
                        "Pojedynki",
                        new String[]{
                            challengerFishId > 0
                            ? "Sprawdź status walki"
                            : "Wystaw rybkę do walki",
                            "Znajdź rywala",
                            "Moje pojedynki",
                            "Tekst dla rywala",
                            "Powiadomienia",
                            "Statystyki",
                            "Informacje"
                        }
                );
                mainList.posY = 32;
                // Preselect on return: rival search (72) entry 1, notifications (59) entry 4, duel
                // history (79) entry 2.
                if (this.screenState == 72) {
                    mainList.selectItem(1);
                }
                if (this.screenState == 59) {
                    mainList.selectItem(4);
                }
                if (this.screenState == 79) {
                    mainList.selectItem(2);
                }
                if (pendingMatchEnd) {
                    pendingMatchEnd = false;
                }
                GameScreen.instance.setLabels("Wstecz", "Wybierz");
                break;

            case 47:
                mainList = new ScrollMenu(
                        GameScreen.screenWidth * 80 / 100,
                        GameScreen.screenHeight - 60 - 6,
                        "Rozmowy",
                        new String[]{"Nowa rozmowa", "Moje rozmowy", "Abonament", "Informacje"}
                );
                mainList.posY = 32;
                if (hasUnread) {
                    mainList.markSecondItem();
                }
                // Returning from the thread list selects entry 1, from the subscription screen
                // entry 2.
                if (this.screenState == 49) {
                    mainList.selectItem(1);
                } else if (this.screenState == 53) {
                    mainList.selectItem(2);
                }
                GameScreen.instance.setLabels("Wstecz", "Wybierz");
                break;

            case 49: {
                // Starts empty; reply 22 fills the items and colours once the thread list arrives.
                mainList = new ScrollMenu(GameScreen.screenWidth * 80 / 100, GameScreen.screenHeight - 60 - 6, "Moje rozmowy", new String[0]);
                mainList.posY = 32;
                GameScreen.instance.setLabels(null, null);
                screenState = screen;
                transitioning = false;
                GameScreen.instance.redraw();
                // Each request site stores the midlet's current state in returnState just before
                // sending, as every send in this class does.
                FishPondMidlet.returnState = FishPondMidlet.state;
                FishPondMidlet.connection.send(new HttpRequest("http://www.fishpond.example/j2me/FishFightMessageThreadsList.ashx", 22, "Pobieram listę rozmów.", buildRequestBody(22)));
                break;
            }
            case 50: {
                messagePanel = new MessageListPanel();
                GameScreen.instance.setLabels(null, null);
                screenState = screen;
                transitioning = false;
                GameScreen.instance.redraw();
                // The panel is empty until reply 24 loads the messages for MessageListPanel's
                // current page values.
                requestMessageThread();
                break;
            }
            case 53:
            case 59: {
                listPanel = new ScrollPanel(
                        GameScreen.screenWidth * 90 / 100,
                        GameScreen.screenHeight - 8 - 30,
                        new Widget[]{
                            new TextBlock("Kliknij \"Sprawdź\", " + (screen == 53
                            ? "aby sprawdzić ważność swojego abonamentu."
                            : "aby sprawdzić ile powiadomień Ci zostało."),
                            GameScreen.panelWidth,
                            BitmapFont.normalFont)
                        },
                        null,
                        false
                );
                listPanel.posY = 2;
                // The purchase list fills the height left under the status panel; reply 26 or 28
                // later rewrites the status text and resizes both through updateDetailLabel.
                mainList = new ScrollMenu(
                        GameScreen.screenWidth * 80 / 100,
                        GameScreen.screenHeight - 30 - 10 - listPanel.height,
                        screen == 53 ? "Abonament" : "Powiadomienia",
                        screen == 53
                        ? new String[]{"Przedłuż o 30 dni", "Przedłuż o 14 dni", "Przedłuż o 6 dni"}
                        : new String[]{"Wykup 32 dodatkowe", "Wykup 14 dodatkowych", "Wykup 6 dodatkowych"}
                );
                mainList.posY = this.listPanel.height + 6;
                transitioning = false;
                GameScreen.instance.setLabels(null, null);
                GameScreen.instance.redraw();
                FishPondMidlet.returnState = FishPondMidlet.state;
                if (screen == 53) {
                    FishPondMidlet.connection.send(new HttpRequest("http://www.fishpond.example/j2me/FishFightMessageReceivingTimeLeft.ashx", 26, "Sprawdzam termin ważności abonamentu.", buildRequestBody(26)));
                    break;
                }
                FishPondMidlet.connection.send(new HttpRequest("http://www.fishpond.example/j2me/FishFightResultNotificationsCount.ashx", 28, "Sprawdzam ilość powiadomień.", buildRequestBody(28)));
                break;
            }
            case 62: {
                listPanel = new ScrollPanel(
                        GameScreen.screenWidth * 90 / 100,
                        GameScreen.screenHeight - 8 - 30,
                        new Widget[]{
                            new TextBlock("", GameScreen.panelWidth, BitmapFont.normalFont)
                        },
                        null,
                        false
                );
                listPanel.posY = 2;
                // Search results from reply 27 are listed by pond name; the panel below shows
                // ranking and phone tail of the selected one.
                String[] foundNames = new String[rankings[0].length];
                for (int i = 0; i < foundNames.length; i++) {
                    foundNames[i] = rankings[0][i].pondName;
                }
                mainList = new ScrollMenu(
                        GameScreen.screenWidth * 80 / 100,
                        GameScreen.screenHeight - 30 - 10 - listPanel.height,
                        "Znaleziono", foundNames
                );
                mainList.posY = listPanel.height + 6;
                updateDetailLabel(2);
                break;
            }
            case 71: {
                // Rival list from reply 32, with the player's own style in the title so rivals can
                // be compared with it.
                String[] rivalNames = new String[rankings[0].length];
                for (int i = 0; i < rivalNames.length; i++) {
                    rivalNames[i] = rankings[0][i].name;
                }
                mainList = new ScrollMenu(
                        GameScreen.screenWidth * 80 / 100,
                        GameScreen.screenHeight - 30 - 6,
                        "Mój styl: " + fishStyle, rivalNames
                );
                mainList.posY = 2;
                showChallengeDetails();
                break;
            }
            case 79: {
                GameScreen.instance.setLabels("Wstecz", shareMode ? "Wyślij" : "Szczegóły");
                this.titleImage = GameData.createButton(2, "Moje pojedynki", BitmapFont.normalFont, 5, true);
                badgeImage = GameData.loadImage("cir");
                //  读取本地保存的对战历史
                RecordStore rs = null;
                String[] duelNames;
                try {
                    // History is one record holding a count followed by serialised entries; an
                    // empty store is turned into an exception so the catch below sends the user
                    // back to the duel menu.
                    rs = RecordStore.openRecordStore("AQUARIUM_HISTORY", true);
                    if (rs.getNumRecords() <= 0) {
                        throw new Exception();
                    }
                    ByteReader rd = new ByteReader(rs.getRecord(1));
                    rankings = new FishRecord[1][];
                    rankings[0] = new FishRecord[rd.readInt()];
                    duelNames = new String[rankings[0].length];
                    // Entries are stored oldest first (new ones are appended) and filled in
                    // reverse here, so the newest duel is listed first.
                    for (int i = 0; i < rankings[0].length; i++) {
                        rankings[0][rankings[0].length - i - 1] = FishPondMidlet.instance.new FishRecord();
                        rankings[0][rankings[0].length - i - 1].readFrom(rd);
                        duelNames[rankings[0].length - i - 1] = rankings[0][rankings[0].length - i - 1].name;
                    }
                    rs.closeRecordStore();
                } catch (Exception e) {
                    // Falls back to the duel menu on a missing or unreadable history, closes the
                    // store and returns, skipping the common end, since the nested setScreen
                    // already finished the switch.
                    setScreen(46);
                    if (rs != null) {
                        try {
                            rs.closeRecordStore();
                        } catch (Exception e1) {
                        }
                    }
                    return;
                } catch (Error e) {
                    if (rs != null) {
                        try {
                            rs.closeRecordStore();
                        } catch (Exception e1) {
                        }
                    }
                    throw e;
                }
                mainList = new ScrollMenu(
                        GameScreen.screenWidth * 80 / 100,
                        GameScreen.screenHeight - 30 - 8 - badgeImage.getHeight() - this.titleImage.getHeight(),
                        null, duelNames
                );
                // The list starts under the title and badge, 6 pixels apart; its height is what
                // remains of the screen.
                mainList.posY = this.titleImage.getHeight() + 6 + badgeImage.getHeight();
                showWagerResult();
                break;
            }
            case 80:
                GameScreen.instance.setLabels("Wstecz", "Info");
                badgeImage = GameData.loadImage("cir");
                sidePanel = new ScrollArrows(true);
                // Only the first tab is checked for entries; an empty list returns to the
                // multiplayer menu with a message.
                if (rankings[0].length == 0) {
                    setScreen(26);
                    GameScreen.instance.redraw();
                    GameScreen.instance.showMessage("Nie ma jeszcze żadnej rybki w liście Top. Niech Twoja będzie pierwsza!",
                            new String[]{"Ok"}, false);
                    return;
                }
                showRankingList();
                break;
            case 82: {
                GameScreen.instance.setLabels("Wstecz", "Oglądaj");
                String[] duelTitles = new String[rankings[0].length];
                for (int i = 0; i < duelTitles.length; i++) {
                    duelTitles[i] = rankings[0][i].name + " vs. " + rankings[1][i].name;
                }
                mainList = new ScrollMenu(
                        GameScreen.screenWidth * 80 / 100,
                        GameScreen.screenHeight - 30 - 6,
                        "Ostatnie walki",
                        duelTitles
                );
                mainList.posY = 2;
                break;
            }
            default:
                break;
        }
        this.screenState = screen;
        transitioning = false;
    }

    /**
     * Asks for the recent public duels; reply 20 fills rankings as fighter and opponent lists,
     * which state 82 lists.
     */
    private void requestRecentDuels() {
        FishPondMidlet.returnState = FishPondMidlet.state;
        FishPondMidlet.connection.send(
                new HttpRequest("http://www.fishpond.example/j2me/FishFightRecentDuelsList.ashx",
                20, "Pobieram 10 ostatnich walk...",
                buildRequestBody(20))
        );
    }

    /**
     * Rebuilds title, list and arrows for the current ranking tab from rankings[rankingCategory];
     * the pond tab lists pond names, the fish tabs list fish names. Synchronized with the details
     * method because both replace shared view fields.
     */
    private synchronized void showRankingList() {
        String[] rankNames = new String[rankings[rankingCategory].length];
        for (int i = 0; i < rankNames.length; ++i) {
            rankNames[i] = rankingCategory == 2
                    ? rankings[rankingCategory][i].pondName
                    : rankings[rankingCategory][i].name;
        }
        this.titleImage = GameData.createButton(2,
                rankingCategory == 0 ? "Top 10 rybek" : rankingCategory == 1 ? "Top 10 walk" : "Top 10 stawów",
                BitmapFont.normalFont, 5, true);
        mainList = new ScrollMenu(
                GameScreen.screenWidth * 80 / 100,
                GameScreen.screenHeight - 30 - 8 - badgeImage.getHeight() - this.titleImage.getHeight(),
                null, rankNames
        );
        mainList.posY = this.titleImage.getHeight() + 6 + badgeImage.getHeight();
        this.sidePanel.posY = 2 + (this.titleImage.getHeight() - this.sidePanel.height >> 1);
        // Arrows sit at the two edges of the centred title, e.g. a 100-pixel title on a 240-pixel
        // screen gives bounds 70 and 170.
        int sideX = width - this.titleImage.getWidth() >> 1;
        this.sidePanel.setBounds(sideX, width - sideX);
        showRankingDetails();
    }

    /**
     * Writes the caption for the selected entry of the current tab and renders its fish icon; must
     * be called after each selection change, as the key and pointer handlers do.
     */
    private synchronized void showRankingDetails() {
        switch (rankingCategory) {
            case 0:
                // Weight is stored in thousandths of a gram, so 250000 is shown as 250 g.
                mainList.setCaption("Ranking: " + rankings[rankingCategory][ScrollMenu.selectedIndex].style
                        + "\nStaw: " + rankings[rankingCategory][ScrollMenu.selectedIndex].pondName
                        + "\nWaga: " + rankings[rankingCategory][ScrollMenu.selectedIndex].weight / 1000 + " g.");
                break;
            case 1:
                mainList.setCaption("Ranking: " + rankings[rankingCategory][ScrollMenu.selectedIndex].style
                        + "\n-wygrane u siebie: " + rankings[rankingCategory][ScrollMenu.selectedIndex].winsHome
                        + "\n-przegrane u siebie: " + rankings[rankingCategory][ScrollMenu.selectedIndex].lossesHome
                        + "\n-wygrane na wyjeździe: " + rankings[rankingCategory][ScrollMenu.selectedIndex].winsAway
                        + "\n-przegrane na wyjeździe: " + rankings[rankingCategory][ScrollMenu.selectedIndex].lossesAway);
                break;
            case 2:
                mainList.setCaption("Ranking: " + rankings[rankingCategory][ScrollMenu.selectedIndex].rank
                        + "\nNajlepsza rybka: " + rankings[rankingCategory][ScrollMenu.selectedIndex].name
                        + "\nIlość walczących rybek: " + rankings[rankingCategory][ScrollMenu.selectedIndex].fightCount);
                break;
            default:
                break;
        }
        previewImage = renderFishIcon(
                rankings[rankingCategory][ScrollMenu.selectedIndex].speciesId,
                rankings[rankingCategory][ScrollMenu.selectedIndex].variant,
                rankings[rankingCategory][ScrollMenu.selectedIndex].weight
        );
        // Badge and preview both start at 4 + title height; adding half the height difference
        // centres the preview on the badge.
        this.dialogTopY = 4 + this.titleImage.getHeight() + (this.badgeImage.getHeight() - this.previewImage.getHeight() >> 1);
    }

    /**
     * 按种类、颜色和体重生成鱼的小图标（体重越大图越大，最大 100%）
     */
    private static Image renderFishIcon(int speciesId, int tintIndex, int weight) {
        // Uses the leftmost quarter of the species sheet, tints it to the palette entry and scales
        // it by weight. Size grows from 30 % linearly with weight relative to
        // Creature.kindStats[species][1] and is capped at 100 %; e.g. a fish at half that value
        // gets 30 + 35 = 65 %.
        Image srcImage = GameData.loadImage("f" + speciesId);
        int padW = srcImage.getWidth() / 4;
        int padH = srcImage.getHeight();
        int[] rgbData = new int[padW * padH];
        srcImage.getRGB(rgbData, 0, padW, 0, 0, padW, padH);
        // The palette colour is converted to HSV once and applied to every pixel of the frame.
        ColorTint.applyHsv(rgbData, padW, padH, ColorTint.rgbToHsv(ColorTint.palette[tintIndex]));
        int scalePercent = 30 + (int) (weight * 70 / Creature.kindStats[speciesId][1]);
        if (scalePercent > 100) {
            scalePercent = 100;
        }
        int newW = GameData.percentOf(scalePercent, padW);
        int newH = GameData.percentOf(scalePercent, padH);
        Image icon = Image.createRGBImage(GameData.resizePixels(rgbData, padW, padH, scalePercent, newW, newH), newW, newH, true);
        System.gc();
        return icon;
    }

    /**
     * Caption and icon for the selected history entry: stake, fight date and win or loss.
     */
    private final void showWagerResult() {
        mainList.setCaption(
                "Stawka za walkę: " + rankings[0][ScrollMenu.selectedIndex].wager
                + "\nData "
                + GameData.formatDateTime(rankings[0][ScrollMenu.selectedIndex].fightDate)
                + "\n"
                + (rankings[0][ScrollMenu.selectedIndex].isWin ? "Wygrana" : "Przegrana")
        );
        previewImage = renderFishIcon(
                rankings[0][ScrollMenu.selectedIndex].speciesId,
                rankings[0][ScrollMenu.selectedIndex].variant,
                rankings[0][ScrollMenu.selectedIndex].weight
        );
        dialogTopY = 4 + titleImage.getHeight() + (badgeImage.getHeight() - previewImage.getHeight() >> 1);
    }

    /**
     * Caption for the selected rival: pond, species, stake and whether the race is away or at
     * home.
     */
    private final void showChallengeDetails() {
        mainList.setCaption(
                "Staw: " + rankings[0][ScrollMenu.selectedIndex].pondName
                + "\nGatunek: " + GameData.fishSpecies[rankings[0][ScrollMenu.selectedIndex].speciesId][0]
                + "\nStawka za walke: " + rankings[0][ScrollMenu.selectedIndex].wager
                + "\nWyścig " + (rankings[0][ScrollMenu.selectedIndex].away ? " na wyjeździe." : " w domu.")
        );
    }

    /**
     * Loads the thread page described by MessageListPanel's page values; reply 24 fills
     * messagePanel.
     */
    public final void requestMessageThread() {
        FishPondMidlet.connection.send(new HttpRequest(
                "http://www.fishpond.example/j2me/FishFightMessageThreadContents.ashx", 24,
                "Pobieram wiadomości...", buildRequestBody(24)));
    }

    /**
     * Releases every sub-view and drops the per-screen images so the next setScreen starts empty;
     * the carousel arrays, the header and the particles are kept.
     */
    private void clearViews() {
        if (this.selectedTask != null) {
            this.selectedTask = null;
        }
        if (this.birthDateForm != null) {
            this.birthDateForm.arrowImage = null;
            this.birthDateForm = null;
        }
        if (this.messagePanel != null) {
            this.messagePanel.release();
            this.messagePanel = null;
        }
        if (this.listPanel != null) {
            this.listPanel.release();
            this.listPanel = null;
        }
        if (this.sidePanel != null) {
            this.sidePanel.release();
            this.sidePanel = null;
        }
        if (this.shopMenu != null) {
            this.shopMenu.release();
            this.shopMenu = null;
        }
        if (this.mainList != null) {
            this.mainList.release();
            this.mainList = null;
        }
        if (this.fishColorPicker != null) {
            this.fishColorPicker.release();
            this.fishColorPicker = null;
        }
        this.titleImage = null;
        this.previewImage = null;
        this.badgeImage = null;
    }

    /**
     * 更新当前关卡的任务完成情况并显示任务列表；全部完成时进入下一关或显示通关画面
     * @return true 表示已通关全部关卡
     */
    public final boolean checkLevelCompletion(int level) {
        boolean hasLevel10Fish = false;
        for (int i = 0; i < Creature.instances.size(); ++i) {
            Creature c = (Creature) Creature.instances.elementAt(i);
            // Energy is compared as weight in thousandths of a gram elsewhere, so 330000 means a
            // fish heavier than 330 g.
            if (FishPondMidlet.currentLevel == 1 && c.getEnergy() > 330000) {
                AchievementGrid.cells[1][0].unlocked = true;
            }
            if (FishPondMidlet.currentLevel == 5 && c.getEnergy() > 1200000) {
                AchievementGrid.cells[5][1].unlocked = true;
            }
            if (FishPondMidlet.currentLevel == 6
                    && System.currentTimeMillis() - c.spawnTime >= 1987200000L) {
                AchievementGrid.cells[6][1].unlocked = true;
            }
            if (FishPondMidlet.currentLevel == 6 && c.kind == 10) {
                AchievementGrid.cells[6][4].unlocked = true;
            }
            if (FishPondMidlet.currentLevel == 8 && c.kind == 10) {
                hasLevel10Fish = true;
            }
            if (FishPondMidlet.currentLevel == 9 && c.getEnergy() > 2000000) {
                AchievementGrid.cells[9][2].unlocked = true;
            }
        }
        // Assigned outright, so this task is unlocked only while the current level is 8 and a
        // kind-10 fish lives.
        AchievementGrid.cells[8][1].unlocked = hasLevel10Fish;

        // One flag per entry of decoration category 2; only level 7 marks items as seen.
        boolean[] decorSeen = new boolean[Collectible.catalog[2].length];
        for (int i = 0; i < Aquarium.items.size(); ++i) {
            Collectible item = (Collectible) Aquarium.items.elementAt(i);
            if (item.id == 301 && FishPondMidlet.currentLevel == 0) {
                AchievementGrid.cells[0][0].unlocked = true;
            }
            if (item.id == 404 && FishPondMidlet.currentLevel == 3) {
                AchievementGrid.cells[3][2].unlocked = true;
            }
            if (item.id == 104 && FishPondMidlet.currentLevel == 4) {
                AchievementGrid.cells[4][0].unlocked = true;
            }
            if (FishPondMidlet.currentLevel == 7 && item.id / 100 == 3) {
                // Ids of the form 3xx map to slot xx - 1, e.g. id 305 to slot 4.
                decorSeen[item.id % 100 - 1] = true;
            }
        }

        // Starts unlocked and is cleared by the first unseen slot; outside level 7 no slot is
        // marked, so it ends locked there.
        AchievementGrid.cells[7][3].unlocked = true;
        for (int j = 0; j < decorSeen.length; ++j) {
            if (!decorSeen[j]) {
                AchievementGrid.cells[7][3].unlocked = false;
                break;
            }
        }

        if (FishPondMidlet.currentLevel == 5) {
            // Progress text shows the items still missing, never below zero: with 3 bought it says
            // 2.
            AchievementGrid.cells[5][3].description = "Moje dno już mi sie znudziło. Dodam do niego kilka nowych obiektów. Muszę kupić jeszcze "
                    + Math.max(5 - Aquarium.purchasedDecor, 0) + ".";
        } else if (FishPondMidlet.currentLevel == 7) {
            AchievementGrid.cells[7][1].description = "Pirania też musi coś jeść ;) Dam jej 3 rybki na obiad. Pozostało "
                    + Math.max(3 - Creature.catchCount, 0) + ".";
        } else if (FishPondMidlet.currentLevel == 8) {
            if (Aquarium.backgroundIndex == 2 && Aquarium.purchasedYellowDecor >= 5) {
                AchievementGrid.cells[8][3].unlocked = true;
            }
            AchievementGrid.cells[8][3].description = "Czasopismo \"R jak Ryba\" ogłosiło rok żółtego stawu. Muszę się dostosować."
                    + " Zmienię podłoże i kupię kilka żółtych obiektów. Pozostało do kupienia jeszcze "
                    + Math.max(5 - Aquarium.purchasedYellowDecor, 0) + " obiektów.";
        } else if (FishPondMidlet.currentLevel == 10) {
            if (FishPondMidlet.cash >= 20000) {
                AchievementGrid.cells[10][1].unlocked = true;
            }
        } else if (FishPondMidlet.currentLevel == 11) {
            if (Aquarium.backgroundIndex == 0 && Aquarium.purchasedGreenDecor >= 5) {
                AchievementGrid.cells[11][3].unlocked = true;
            }
            AchievementGrid.cells[11][3].description =
                    "Czasopismo \"R jak Ryba\" ogłosiło rok zielonego stawu. Muszę się dostosować."
                    + " Zmienię podłoże i kupię kilka zielonych obiektów. Zostało do kupienia "
                    + Math.max(0, 5 - Aquarium.purchasedGreenDecor) + " obiektów.";
        }

        String[] achievementLabels = new String[AchievementGrid.cells[level].length];
        int[] achieveColors = new int[achievementLabels.length];
        this.allLevelsPassed = true;
        for (int i = 0; i < achievementLabels.length; ++i) {
            achievementLabels[i] = AchievementGrid.cells[level][i].title;
            // One colour for unlocked tasks and another for locked ones.
            achieveColors[i] = AchievementGrid.cells[level][i].unlocked ? 4177185 : 12517439;
            if (!AchievementGrid.cells[level][i].unlocked) {
                this.allLevelsPassed = false;
            }
        }
        mainList = new ScrollMenu(
                GameScreen.screenWidth * 80 / 100,
                GameScreen.screenHeight - 60 - 6,
                "Poziom " + (level + 1),
                achievementLabels,
                achieveColors
        );
        mainList.posY = 32;
        if (this.allLevelsPassed) {
            //  最后一关完成：奖励机器鱼并显示通关画面
            if (level == 11) {
                // The reward fish is created only once; the flag also goes into the save block.
                if (!FishPondMidlet.hasRoborator) {
                    FishPondMidlet.hasRoborator = true;
                    Creature cr = new Creature(11, 16);
                    cr.name = "Roborator";
                    Creature.instances.addElement(cr);
                }
                screenState = 20;
                // Four markers laid out in the four quadrants of the screen around a 40-pixel
                // central area.
                int markerX = (GameScreen.screenWidth - 40) / 2;
                int markerY = (GameScreen.screenHeight - 40) / 2;
                particles = new CrossMarker[4];
                particles[0] = new CrossMarker(20, 20, markerX, markerY);
                particles[1] = new CrossMarker(markerX, 20, markerX, markerY);
                particles[2] = new CrossMarker(20, markerY, markerX, markerY);
                particles[3] = new CrossMarker(markerX, markerY, markerX, markerY);
                GameScreen.instance.setLabels("Wstecz", "Statystyki");
                listPanel = new ScrollPanel(
                        this.width * 90 / 100,
                        this.height * 80 / 100,
                        new Widget[]{
                            new TextLabel("Gratulacje!", BitmapFont.normalFont, 1),
                            new TextBlock(
                                "Gratulacje! Udało Ci się ukończyć wszystkie poziomy."
                                + " W nagrodę otrzymujesz sekretną rybę do swojego stawu,"
                                + " takiej której nie ma nikt - Rybę Robota!",
                                GameScreen.panelWidth,
                                BitmapFont.normalFont
                            )
                        },
                        null,
                        false
                );
                // Centres the congratulation panel vertically.
                listPanel.posY = this.height - listPanel.height >> 1;
                return true;
            }
            GameScreen.instance.redraw();
            // Reward is 30 per level number counted from 1: the level with index 2 pays 90. The
            // level itself is not advanced here; the message button does that in state 9.
            FishPondMidlet.cash += (FishPondMidlet.currentLevel + 1) * 30;
            this.buildHeader();
            GameScreen.instance.showMessage(
                    "Hurra! Udało mi się przejść do kolejnego poziomu! W nagrodę dostaję "
                    + (FishPondMidlet.currentLevel + 1) * 30 + " zł",
                    new String[]{"Ok"},
                    false
            );
            return false;
        }
        return false;
    }

    private void showOrderItem() {
        // Image names come from the page-to-image table, descriptions and titles from the
        // page-to-game table.
        Image orderImage = GameData.loadImage("og" + gameImageOrder[this.pageIndex]);
        // An image only 1 pixel wide is treated as missing and the game's title is shown as text
        // in its place.
        if (orderImage.getWidth() == 1) {
            //  没有图片时用名称文字代替
            orderImage = null;
            ImageView gameImageView = (ImageView) this.listPanel.getChild(0);
            gameImageView.overlay = new TextBlock(GameData.gameTitles[gameOrder[this.pageIndex]],
                    GameScreen.screenWidth * 70 / 100, BitmapFont.normalFont);
            TextBlock overlay = gameImageView.overlay;
            // A multi-line title takes the block width, a single line its measured string width,
            // no text a width of 0.
            gameImageView.width = overlay.lines != null && overlay.lines.length != 0
                    ? overlay.lines.length > 1 ? overlay.width : overlay.font.getStringWidth(overlay.lines[0])
                    : 0;
            gameImageView.height = gameImageView.overlay.height;
        }
        ((ImageView) this.listPanel.getChild(0)).setImage(orderImage);
        ((TextBlock) this.listPanel.getChild(1)).setText(
                GameData.gameDescriptions[gameOrder[this.pageIndex]]);
        // Height and scroll are reset so a long previous description does not leave the new one
        // scrolled.
        this.listPanel.setHeight(this.height - 72);
        this.listPanel.scrollOffset = 0;
    }

    private final void showAlbumPhoto() {
        // Counter badge shows 1-based page and total, e.g. "2 / 5"; the arrows are re-fitted
        // around it because its width changes.
        badgeImage = GameData.createButton(2, "" + (this.pageIndex + 1) + " / " + pageCount,
                BitmapFont.normalFont, 10, true);
        this.sidePanel.setBounds(
                (this.width - this.badgeImage.getWidth() >> 1) - 5,
                (this.width + this.badgeImage.getWidth() >> 1) + 5
        );
        ((ImageView) this.listPanel.getChild(0)).setImage(GameData.loadPhoto(pageIndex));
        ((TextBlock) this.listPanel.getChild(1)).setText(
                "Zdjęcie z dnia:\n" + GameData.formatDateTime(GameData.photoTimestamp)
                + "\nUzyskało " + GameData.photoFlags + " punktów.");
        this.listPanel.setHeight(this.height - 90 - 8);
        this.listPanel.scrollOffset = 0;
    }

    /**
     * Shows the name and description of mode FishRaceCanvas.gameState; the arrows are re-fitted to
     * the badge width.
     */
    private final void showModeInfo() {
        badgeImage = GameData.createButton(2,
                GameData.actionNames[FishRaceCanvas.gameState],
                BitmapFont.normalFont, 10, true);
        this.sidePanel.setBounds(
                (this.width - this.badgeImage.getWidth() >> 1) - 5,
                (this.width + this.badgeImage.getWidth() >> 1) + 5
        );
        ((TextBlock) this.listPanel.getChild(0)).setText(
                GameData.actionDescriptions[FishRaceCanvas.gameState]);
        this.listPanel.setHeight(this.height - 90 - 20);
        this.listPanel.scrollOffset = 0;
    }

    /**
     * Routes a pointer event by state. On the carousel a press either selects the front icon or
     * starts a rotation toward the pressed one; other states either handle the tap themselves and
     * return, or fall through so the list, arrows, browser and colour picker of the screen all see
     * it, with the detail text refreshed after a list move.
     */
    public final void handlePointer(int type, int x, int y, int dx, int dy) {
        switch (this.screenState) {
            case 0:
                // Only type 0 is handled on the carousel; the icon rectangles are computed exactly
                // as paint draws them.
                if (type == 0) {
                    double angle = AquariumScreen2.carouselAngle;
                    int i = 0;
                    while (i < GameData.mainMenu.length) {
                        if (angle > Math.PI * 2) {
                            angle -= Math.PI * 2;
                        }
                        int itemX = (int) (radiusX * Math.cos(angle)) + centerX;
                        int itemY = (int) (radiusY * Math.sin(angle)) + centerY;
                        if (itemX < GameScreen.screenWidth) {
                            int scale = (int) (100.0 - Math.floor(Math.abs(Math.PI - angle) * 30.0));
                            int itemW = GameData.percentOf(scale, 60);
                            int itemH = GameData.percentOf(scale, 61);
                            if (x >= itemX && x <= itemX + itemW && y >= itemY && y <= itemY + itemH) {
                                if (i == carouselFront) {
                                    handleKey(-5);
                                } else {
                                    //  计算转到被点项所需的最短步数和方向
                                    int steps;
                                    // Shortest way round: with 9 entries and front 4, a tap on 0
                                    // gives 4 steps (not above 4), a tap on 8 from front 0 gives
                                    // -8, corrected to +1, and a tap on 1 from front 0 gives -1.
                                    if ((steps = carouselFront - i) > GameData.mainMenu.length / 2) {
                                        steps = -(GameData.mainMenu.length - steps);
                                    }
                                    if (steps < -(GameData.mainMenu.length / 2)) {
                                        steps = GameData.mainMenu.length + steps;
                                    }
                                    // Positive steps use key -2 (front index going down), negative
                                    // use -1 (going up); the frame budget is six per step so the
                                    // rotation ends exactly on the tapped icon.
                                    stepsRemaining = Math.abs(steps);
                                    frameCounter = 6 * stepsRemaining;
                                    if (steps > 0) {
                                        handleKey(-2);
                                    } else {
                                        handleKey(-1);
                                    }
                                }
                            }
                        }
                        i++;
                        angle += this.angleStep;
                    }
                }
                return;

            case 3:
                // A tap on the mode badge at y 38 acts like the select key.
                if (y >= 38 && y <= 38 + badgeImage.getHeight()
                        && x >= GameScreen.screenWidth - badgeImage.getWidth() >> 1
                        && x <= GameScreen.screenWidth + badgeImage.getWidth() >> 1) {
                    handleKey(-5);
                    return;
                }
                break;

            // The fish browser gets the event alone.
            case 8:
                shopMenu.handlePointer(type, x, y, dx, dy);
                return;

            case 24:
                // In the ordering screen taps inside the panel scroll it; taps outside go to the
                // arrows.
                if (x >= listPanel.posX && x <= listPanel.posX + listPanel.width) {
                    listPanel.handlePointer(type, x, y, dx, dy);
                    return;
                }
                sidePanel.handlePointer(type, x, y, dx, dy);
                return;

            case 33:
                birthDateForm.handlePointer(type, x, y, dx, dy);
                break;

            case 50:
                messagePanel.handlePointer(type, x, y, dx, dy);
                break;

            default:
                break;
        }

        if (mainList != null) {
            mainList.handlePointer(type, x, y, dx, dy);
            // Screens whose caption follows the list selection are refreshed after the list moved.
            if (screenState == 71) {
                showChallengeDetails();
            } else if (screenState == 62) {
                updateDetailLabel(2);
            } else if (screenState == 79) {
                showWagerResult();
            } else if (screenState == 80) {
                showRankingDetails();
            }
        }
        if (sidePanel != null) {
            sidePanel.handlePointer(type, x, y, dx, dy);
        }
        if (shopMenu != null) {
            shopMenu.handlePointer(type, x, y, dx, dy);
        }
        if (fishColorPicker != null) {
            fishColorPicker.handlePointer(type, x, y, dx, dy);
        }
    }

    /**
     * 按键处理。1000 起的键码为对话框按钮的下标。
     */
    public final void handleKey(int keyCode) {
        while (true) {
            switch (screenState) {
                case 0:
                case 1:
                case 2:
                    switch (keyCode) {
                        // Second soft key ("pond") always enters mode 0 of the pond; the first one
                        // exits the application.
                        case -203:
                            FishRaceCanvas.gameState = 0;
                            FishPondMidlet.instance.startLoading(3);
                            return;
                        case -202:
                            FishPondMidlet.instance.destroyApp(true);
                            return;
                        case -5:
                            // Front entry decides the target: mode chooser, fish browser, games,
                            // shop, a loading step, tasks, bank, extras, multiplayer.
                            switch (carouselFront) {
                                case 0:
                                    setScreen(3);
                                    return;
                                case 1:
                                    // The fish browser needs at least one fish; the first fish is
                                    // preselected.
                                    if (Creature.instances.size() <= 0) {
                                        GameScreen.instance.showMessage(
                                                "Mój staw jest pusty :[ Może kupię jakieś rybki w sklepie?",
                                                new String[]{"Ok"},
                                                false
                                        );
                                        return;
                                    }
                                    AquariumScreen.selected = 0;
                                    setScreen(8);
                                    return;
                                case 2:
                                    setScreen(10);
                                    return;
                                case 3:
                                    setScreen(5);
                                    return;
                                case 4:
                                    FishPondMidlet.instance.startLoading(5);
                                    return;
                                case 5:
                                    setScreen(9);
                                    return;
                                case 6:
                                    GameScreen.instance.openBank();
                                    return;
                                case 7:
                                    setScreen(15);
                                    return;
                                case 8:
                                    setScreen(26);
                                    break;
                                default:
                                    break;
                            }
                            return;
                        case -2:
                            // Input stays locked until the rotation in paint finishes.
                            GameScreen.inputLocked = true;
                            screenState = 2;
                            return;
                        case -1:
                            GameScreen.inputLocked = true;
                            screenState = 1;
                            return;
                        case 1000:
                            GameScreen.instance.closeDialog();
                            break;
                        default:
                            break;
                    }
                    return;

                case 3:
                    modeKeys:
                    switch (keyCode) {
                        // Second soft key ("name") opens the pond-name input; state 45 returns
                        // here when its dialog closes.
                        case -203:
                            screenState = 45;
                            showPondNameInput();
                            return;
                        case -202:
                            // Leaving with mode 3 selected on an empty pond resets the mode to 0.
                            if (FishRaceCanvas.gameState == 3 && Creature.instances.size() == 0) {
                                FishRaceCanvas.gameState = 0;
                            }
                            setScreen(0);
                            return;
                        case -5:
                            // checkModeAccess shows its own message when the mode cannot start
                            // yet, and the buttons of that message come back here as 1000 and up.
                            if (checkModeAccess()) {
                                FishPondMidlet.instance.startLoading(3);
                                return;
                            }
                            break;
                        case -4:
                            // Left and right cycle through the modes with wrap-around.
                            if (++FishRaceCanvas.gameState > GameData.actionNames.length - 1) {
                                FishRaceCanvas.gameState = 0;
                            }
                            showModeInfo();
                            return;
                        case -3:
                            if (--FishRaceCanvas.gameState < 0) {
                                FishRaceCanvas.gameState = GameData.actionNames.length - 1;
                            }
                            showModeInfo();
                            return;
                        case -2:
                        case -1:
                            listPanel.handleKey(keyCode);
                            return;
                        case 1000:
                        case 1001:
                        case 1002:
                        case 1003:
                            // Which dialog the button belongs to is told by the current mode,
                            // since checkModeAccess only shows a message for the mode selected.
                            switch (FishRaceCanvas.gameState) {
                                case 1:
                                    if (foodOptions != null) {
                                        //  选中一种食物（最后一项为"返回"）
                                        int choice = keyCode - 1000;
                                        if (choice != foodOptions.size()) {
                                            FishRaceCanvas.fishKind = ((Integer) foodOptions.elementAt(choice)).intValue();
                                            if (FishRaceCanvas.fishKind == 0 || FishRaceCanvas.fishKind == 1) {
                                                AchievementGrid.cells[0][2].unlocked = true;
                                            }
                                            if (FishRaceCanvas.fishKind == 3 && FishPondMidlet.currentLevel == 1) {
                                                AchievementGrid.cells[1][2].unlocked = true;
                                            }
                                            FishRaceCanvas.baitCount = 0;
                                            // One unit of the chosen food is used up and the bait
                                            // positions are cleared before the pond starts.
                                            FishPondMidlet.foodStock[FishRaceCanvas.fishKind]--;
                                            foodOptions = null;
                                            for (int si = 0; si < FishRaceCanvas.baitPositions.length; si++) {
                                                FishRaceCanvas.baitPositions[si] = -1;
                                            }
                                            FishPondMidlet.instance.startLoading(3);
                                            return;
                                        }
                                        break;
                                    }
                                    // Without food options the dialog was the "go to shop" prompt;
                                    // button 0 opens the shop in its food category.
                                    GameScreen.instance.closeDialog();
                                    if (keyCode == 1000) {
                                        setScreen(5);
                                        shopMenu.setMode(1);
                                        return;
                                    }
                                    break modeKeys;
                                case 2:
                                    GameScreen.instance.closeDialog();
                                    // The shop jump only applies when the level allows the mode;
                                    // below it the message had just an OK button.
                                    if (FishPondMidlet.currentLevel >= 5 && keyCode == 1000) {
                                        setScreen(5);
                                        shopMenu.setMode(2);
                                        return;
                                    }
                                    break modeKeys;
                                case 3:
                                    GameScreen.instance.closeDialog();
                                    if (keyCode == 1000) {
                                        setScreen(5);
                                        return;
                                    }
                                    break modeKeys;
                                case 4:
                                    // canFish means the dialog was the "let's go fishing" message,
                                    // whose only button starts the game.
                                    if (canFish) {
                                        FishPondMidlet.instance.startLoading(3);
                                        return;
                                    }
                                    GameScreen.instance.closeDialog();
                                    if (FishPondMidlet.currentLevel >= 3 && keyCode == 1000) {
                                        setScreen(5);
                                        shopMenu.setMode(2);
                                        // Jumps to the rod when neither rod is owned, otherwise to
                                        // the bait.
                                        shopMenu.setIndex(!FishPondMidlet.hasBasicRod && !FishPondMidlet.hasTurboRod ? 2 : 3);
                                        return;
                                    }
                                    break modeKeys;
                                case 5:
                                    GameScreen.instance.closeDialog();
                                    if (FishPondMidlet.currentLevel >= 2 && keyCode == 1000) {
                                        setScreen(5);
                                        shopMenu.setMode(2);
                                        shopMenu.setIndex(5);
                                        return;
                                    }
                                    break modeKeys;
                                case 6:
                                    GameScreen.instance.closeDialog();
                                    // Only the "buy a piranha" prompt leads to the shop; the "too
                                    // young" message just closes.
                                    if (FishPondMidlet.currentLevel >= 6 && keyCode == 1000 && noPiranha) {
                                        setScreen(5);
                                        shopMenu.setIndex(10);
                                        return;
                                    }
                                    break modeKeys;
                                default:
                                    break;
                            }
                            GameScreen.instance.closeDialog();
                            break;
                        default:
                            break;
                    }
                    return;

                case 5:
                    switch (keyCode) {
                        case -203:
                        case -5:
                            // State 6 is the buy confirmation whose buttons are buy (1000) and
                            // back (1001).
                            screenState = 6;
                            GameScreen.instance.showMessage(shopMenu.getTitle(), new String[]{"Kup", "Wstecz"}, false);
                            return;
                        case -202:
                            setScreen(0);
                            return;
                        case 1000:
                            GameScreen.instance.closeDialog();
                            return;
                        default:
                            shopMenu.handleKey(keyCode);
                            return;
                    }

                case 6:
                    if (keyCode == 1000) {
                        // The shop state is restored first so every message below returns to the
                        // shop.
                        screenState = 5;
                        //  买鱼前检查过滤器和池塘容量
                        if (shopMenu.kind == 0 && Creature.instances.size() >= 2) {
                            if (!FishPondMidlet.hasAirFilter && !FishPondMidlet.hasMaxAirFilter) {
                                screenState = 18;
                                GameScreen.instance.showMessage(
                                        "Rybki nie mają już czym odychać. Muszę kupić filtr.",
                                        new String[]{"Ok"},
                                        false
                                );
                                return;
                            }
                            if (Creature.instances.size() >= 4 && !FishPondMidlet.hasMaxAirFilter) {
                                screenState = 18;
                                GameScreen.instance.showMessage(
                                        "Rybki mają coraz mniej powietrza. Muszę kupić bardziej wydajny filtr",
                                        new String[]{"Ok"},
                                        false
                                );
                                return;
                            }
                            if (Creature.instances.size() >= 7) {
                                screenState = 18;
                                GameScreen.instance.showMessage(
                                        "Nie mam już miejsca w stawie. Muszę złowić lub usunąć kilka rybek.",
                                        new String[]{"Ok"},
                                        false
                                );
                                return;
                            }
                        }
                        // Nothing else happens here when the purchase is refused; a bought fish is
                        // named next through state 7.
                        if (FishPondMidlet.trySpend(shopMenu.getPrice())) {
                            if (shopMenu.kind == 0) {
                                AchievementGrid.cells[0][1].unlocked = true;
                                FishPondMidlet.allFishCount++;
                                screenState = 7;
                                GameScreen.instance.showMessage(
                                        "Jaka piękna rybka. Muszę ją teraz jakoś nazwać.",
                                        new String[]{"Nazwij"},
                                        false
                                );
                                return;
                            }
                            switch (shopMenu.kind) {
                                case 1:
                                    FishPondMidlet.foodStock[AquariumScreen.selected]++;
                                    break;
                                case 2:
                                    // The equipment category sets the owned flag (or adds bait) by
                                    // the index chosen in the shop.
                                    switch (AquariumScreen.selected) {
                                        case 0: FishPondMidlet.hasMotorboat = true; break;
                                        case 1: FishPondMidlet.hasBasicRod = true; break;
                                        case 2: FishPondMidlet.hasTurboRod = true; break;
                                        case 3: FishPondMidlet.wormCount++; break;
                                        case 4: FishPondMidlet.hasBasicCamera = true; break;
                                        case 5: FishPondMidlet.hasProCamera = true; break;
                                        case 6: FishPondMidlet.hasHeater = true; break;
                                        case 7: FishPondMidlet.hasAirFilter = true; break;
                                        case 8: FishPondMidlet.hasMaxAirFilter = true; break;
                                        default: break;
                                    }
                                    break;
                                default:
                                    break;
                            }
                            GameScreen.instance.showMessage(
                                    "Pfff! Taniocha. Za " + shopMenu.getName()
                                    + " płacę jedynie " + shopMenu.getPrice() + " zł",
                                    new String[]{"Ok"},
                                    false
                            );
                            return;
                        }
                        break;
                    }
                    if (keyCode == 1001) {
                        screenState = 5;
                        GameScreen.instance.closeDialog();
                        return;
                    }
                    break;

                case 7:
                    if (keyCode == 1000) {
                        screenState = 5;
                        GameScreen.instance.showTextInput("Podaj imię:", "", 10, 0, false);
                        return;
                    }
                    break;

                case 8:
                    switch (keyCode) {
                        case -203:
                            // A shaking fish gets the rescue offer (state 23) instead of entering
                            // the pond with it.
                            if (((Creature) Creature.instances.elementAt(AquariumScreen.selected)).shaking) {
                                screenState = 23;
                                GameScreen.instance.showMessage(
                                        "Twoja rybka umiera! Tylko szybka transplantacja skrzeli może jej pomóc."
                                        + " Wyślij smsa by uratować biedną rybkę.",
                                        new String[]{"Uratuj", "Wstecz"},
                                        false
                                );
                                return;
                            }
                            // Enters pond mode 9 with the fish chosen in the browser.
                            FishRaceCanvas.selectedIndex = AquariumScreen.selected;
                            FishRaceCanvas.gameState = 9;
                            FishPondMidlet.instance.startLoading(3);
                            return;
                        case -202:
                            setScreen(0);
                            return;
                        case 1000:
                            GameScreen.instance.closeDialog();
                            return;
                        default:
                            shopMenu.handleKey(keyCode);
                            return;
                    }

                case 9:
                    switch (keyCode) {
                        case -203:
                        case -5:
                            // Task of the current level at the list position; kept in selectedTask
                            // for the button that follows.
                            selectedTask = AchievementGrid.cells[FishPondMidlet.currentLevel][ScrollMenu.selectedIndex];
                            if (selectedTask.hasImage) {
                                int tint = -1;
                                //  以 "i" 开头的图片名指向一个装饰物，使用其颜色
                                if (selectedTask.imageName.startsWith("i")) {
                                    try {
                                        if ((tint = Collectible.findById(Integer.parseInt(selectedTask.imageName.substring(1, selectedTask.imageName.length()))).tint)
                                                > ColorTint.palette.length - 1) {
                                            tint = -1;
                                        }
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                    }
                                }
                                ImageView iv = new ImageView(tint == -1
                                        ? GameData.loadImage(selectedTask.imageName)
                                        : ColorTint.tintImage(GameData.loadImage(selectedTask.imageName), tint), selectedTask);
                                iv.align = 1;
                                GameScreen.instance.showDialog(
                                        new Widget[]{iv, new TextBlock(selectedTask.description, GameScreen.panelWidth, BitmapFont.normalFont)},
                                        selectedTask.unlocked ? new String[]{"Ok"} : new String[]{"Omiń", "Ok"},
                                        false
                                );
                                return;
                            }
                            GameScreen.instance.showMessage(selectedTask.description,
                                    selectedTask.unlocked ? new String[]{"Ok"} : new String[]{"Omiń", "Ok"},
                                    false
                            );
                            return;
                        case -202:
                            setScreen(0);
                            return;
                        case 1000:
                            // After the level-up message the level is advanced and the list
                            // rebuilt; otherwise button 0 of a locked task skips it by SMS.
                            if (allLevelsPassed) {
                                checkLevelCompletion(++FishPondMidlet.currentLevel);
                            } else if (selectedTask != null && !selectedTask.unlocked) {
                                //  通过短信跳过任务
                                FishPondMidlet.returnState = FishPondMidlet.state;
                                FishPondMidlet.connection.send(new SmsRequest(FishPondMidlet.connection,
                                        "" + (Config.smsPrices[2] - Config.smsBase) / Config.smsDivisor,
                                        "J2ME#MOJARYBA#TASK", 2, "Omijam zadanie..."));
                                return;
                            }
                            GameScreen.instance.closeDialog();
                            return;
                        case 1001:
                            GameScreen.instance.closeDialog();
                            return;
                        default:
                            mainList.handleKey(keyCode);
                            return;
                    }

                case 10:
                    switch (keyCode) {
                        case -203:
                        case -5:
                            switch (ScrollMenu.selectedIndex) {
                                case 0:
                                    // Pairs and numbers can each be played once per 24 hours; the
                                    // card game needs level index 2 or more.
                                    if (checkDailyLimit(PairsGameCanvas.lastSolvedTime)) {
                                        FishPondMidlet.instance.startLoading(10);
                                        return;
                                    }
                                    break;
                                case 1:
                                    if (FishPondMidlet.currentLevel < 2) {
                                        GameScreen.instance.showMessage(
                                                "Oczko to gra dla wytrawnych hodowców, wpadnij jak ukończysz 2 poziom w grze.",
                                                new String[]{"Ok"},
                                                false
                                        );
                                        return;
                                    }
                                    FishPondMidlet.instance.startLoading(11);
                                    return;
                                case 2:
                                    if (checkDailyLimit(SumGameCanvas.lastSolvedTime)) {
                                        FishPondMidlet.instance.startLoading(12);
                                    }
                                    break;
                                default:
                                    break;
                            }
                            return;
                        case -202:
                            setScreen(0);
                            return;
                        case 1000:
                            GameScreen.instance.closeDialog();
                            return;
                        default:
                            mainList.handleKey(keyCode);
                            return;
                    }

                case 13:
                    if (keyCode == 1000) {
                        // A pending newborn is named next; otherwise the dialog closes back to the
                        // carousel.
                        if (FishPondMidlet.newbornIndex != -1) {
                            GameScreen.instance.showTextInput("Podaj imię:", "", 10, 0, false);
                            return;
                        }
                        screenState = 0;
                        GameScreen.instance.closeDialog();
                        return;
                    }
                    break;

                case 14:
                    switch (keyCode) {
                        case -203:
                        case -5: {
                            // The new fish takes the species chosen in the shop, the picked colour
                            // and the name typed before.
                            Creature newFish = new Creature(AquariumScreen.selected,
                                    fishColorPicker.getSelectedColor());
                            newFish.name = this.message;
                            Creature.instances.addElement(newFish);
                            GameScreen.instance.showMessage(
                                    this.message + " trafia do Twojego stawu!",
                                    new String[]{"Ok"},
                                    false
                            );
                            return;
                        }
                        case 1000:
                            // The confirmation button returns to the shop.
                            GameScreen.instance.closeDialog();
                            setScreen(5);
                            return;
                        default:
                            fishColorPicker.handleKey(keyCode);
                            return;
                    }

                case 15:
                    switch (keyCode) {
                        case -202:
                            setScreen(0);
                            return;
                        case -5:
                            // Extras: info, help, album, send to friend, settings, other games,
                            // reset.
                            switch (ScrollMenu.selectedIndex) {
                                case 0:
                                    FishPondMidlet.showTerms(false);
                                    return;
                                case 1:
                                    FishPondMidlet.showHelpText();
                                    return;
                                case 2:
                                    // The empty-album message depends on whether a camera is
                                    // owned.
                                    if (GameData.getPhotoCount() <= 0) {
                                        GameScreen.instance.showMessage(
                                                "Nie ma żadnych zdjęć w albumie :("
                                                + (!FishPondMidlet.hasProCamera && !FishPondMidlet.hasBasicCamera
                                                ? " Muszę kupić aparat i zrobić kilka fotek."
                                                : " Mogę zrobić zdjęcie w trybie gry \"foto\""),
                                                new String[]{"Ok"},
                                                false
                                        );
                                        return;
                                    }
                                    setScreen(16);
                                    return;
                                case 3:
                                    screenState = 21;
                                    GameScreen.instance.showMessage(
                                            "Podoba Ci się \"MojaRybka\", chcesz ją wysłać do znajomego/znajomej? "
                                            + "Nic prostszego! Wybierz \"Zamów\" i wpisz numer znajomej osoby!",
                                            new String[]{"Zamów", "Wstecz"},
                                            false
                                    );
                                    return;
                                case 4:
                                    setScreen(22);
                                    return;
                                case 5:
                                    setScreen(24);
                                    return;
                                case 6:
                                    // Reset confirmation whose buttons are "no" (1000) and "yes"
                                    // (1001), handled in state 17.
                                    screenState = 17;
                                    GameScreen.instance.showMessage(
                                            "Zacząć grę od początku? Cały postęp gry zostanie usunięty.",
                                            new String[]{"Nie", "Tak"},
                                            false
                                    );
                                    break;
                                default:
                                    break;
                            }
                            return;
                        case 1000:
                            GameScreen.instance.closeDialog();
                            return;
                        default:
                            mainList.handleKey(keyCode);
                            return;
                    }

                case 16:
                    switch (keyCode) {
                        case -203:
                            // The wait message is drawn before the deletion runs, then closed.
                            GameScreen.instance.showMessage("Usuwam zdjęcie. Proszę czekać...", null, true);
                            GameScreen.instance.redraw();
                            GameData.deletePhoto(pageIndex);
                            GameScreen.instance.closeDialog();
                            // Deleting the last photo leaves the album; otherwise the view moves
                            // back one page: with 3 photos and page 2 deleted, page 1 shows;
                            // deleting page 0 keeps page 0, now the former second photo.
                            if (--pageCount == 0) {
                                setScreen(15);
                                return;
                            }
                            if (--pageIndex < 0) {
                                pageIndex = 0;
                            }
                            showAlbumPhoto();
                            return;
                        case -202:
                            setScreen(15);
                            return;
                        case -4:
                            // Arrows step through the photos with wrap-around.
                            if (++pageIndex > pageCount - 1) {
                                pageIndex = 0;
                            }
                            showAlbumPhoto();
                            return;
                        case -3:
                            if (--pageIndex < 0) {
                                pageIndex = pageCount - 1;
                            }
                            showAlbumPhoto();
                            return;
                        case -2:
                        case -1:
                            listPanel.handleKey(keyCode);
                            break;
                        default:
                            break;
                    }
                    return;

                case 17:
                    if (keyCode == 1000) {
                        screenState = 15;
                        GameScreen.instance.closeDialog();
                        return;
                    }
                    if (keyCode == 1001) {
                        // Second button confirms the reset; the header is rebuilt since cash
                        // changed.
                        FishPondMidlet.instance.resetGame();
                        this.buildHeader();
                        GameScreen.instance.showMessage("Gra została zresetowana!", new String[]{"Ok"}, false);
                        return;
                    }
                    break;

                case 18:
                    if (keyCode == 1000) {
                        screenState = 5;
                        GameScreen.instance.closeDialog();
                        return;
                    }
                    break;

                case 19:
                    switch (keyCode) {
                        case 1000:
                            GameScreen.instance.closeDialog();
                            screenState = 15;
                            break;
                        case 1001:
                            // Fetches the rules text with request 14.
                            FishPondMidlet.returnState = FishPondMidlet.state;
                            FishPondMidlet.connection.send(new HttpRequest(Config.rulesUrl, 14, "Pobieram regulamin. Poczekaj chwilkę..."));
                            break;
                        default:
                            break;
                    }
                    return;

                case 20:
                    switch (keyCode) {
                        case -203:
                            GameScreen.instance.showMessage("Czas gry: " + GameData.formatLongDuration(System.currentTimeMillis() - FishPondMidlet.startTime)
                                    + "\nWydanej kasy: " + FishPondMidlet.spentTotal
                                    + " zł\nWszystkich rybek w stawie: " + FishPondMidlet.allFishCount
                                    + "\nRybek urodzonych w stawie: " + FishPondMidlet.bornFishCount
                                    + "\nZmarło rybek: " + FishPondMidlet.deathCount
                                    + "\nZłowiłeś: " + FishPondMidlet.caughtFishCount
                                    + " rybek\nZrobionych zdjęć: " + FishPondMidlet.photoCount
                                    + "\nIlość gier w Pary: " + FishPondMidlet.pairsGames
                                    + "\nIlość gier w Oczko: " + FishPondMidlet.blackjackGames
                                    + "\nNajwiększa wygrany w Oczko: " + FishPondMidlet.biggestBlackjackWin
                                    + "\nIlość gier w cyfry: " + FishPondMidlet.sumGames,
                                    new String[]{"Ok"}, false);
                            return;
                        case -202:
                            // The markers are not released by clearViews, so they are dropped here
                            // before returning to the carousel.
                            this.particles = null;
                            listPanel.release();
                            listPanel = null;
                            System.gc();
                            setScreen(0);
                            return;
                        case 1000:
                            GameScreen.instance.closeDialog();
                            return;
                        default:
                            listPanel.handleKey(keyCode);
                            return;
                    }

                case 21:
                    if (keyCode == 1000) {
                        // Button 0 asks for the friend's number; any other key returns to the
                        // extras menu.
                        FishPondMidlet.returnState = FishPondMidlet.state;
                        GameScreen.instance.showTextInput("Numer telefonu", "", 12, 3, false);
                        return;
                    }
                    screenState = 15;
                    GameScreen.instance.closeDialog();
                    return;

                case 22:
                    switch (keyCode) {
                        case -202:
                        case -5:
                            // Leaving settings by either key applies the chosen level at once.
                            applyDifficulty();
                            setScreen(15);
                            return;
                        case -4:
                            // Graphics level is kept between 1 and 7; the badge is rebuilt after
                            // each change.
                            if (++FishPondMidlet.graphicsLevel > 7) {
                                FishPondMidlet.graphicsLevel = 7;
                            }
                            badgeImage = GameData.createButton(2, "Poziom " + FishPondMidlet.graphicsLevel,
                                    BitmapFont.normalFont, 10, false);
                            return;
                        case -3:
                            if (--FishPondMidlet.graphicsLevel <= 0) {
                                FishPondMidlet.graphicsLevel = 1;
                            }
                            badgeImage = GameData.createButton(2, "Poziom " + FishPondMidlet.graphicsLevel,
                                    BitmapFont.normalFont, 10, false);
                            return;
                        default:
                            listPanel.handleKey(keyCode);
                            return;
                    }

                case 23:
                    // Button 0 sends the rescue SMS; both buttons return to the fish browser
                    // state.
                    if (keyCode == 1000) {
                        FishPondMidlet.returnState = FishPondMidlet.state;
                        screenState = 8;
                        FishPondMidlet.connection.send(new SmsRequest(FishPondMidlet.connection,
                                "" + (Config.smsPrices[0] - Config.smsBase) / Config.smsDivisor,
                                "J2ME#MOJARYBA#FISHRECOVER", 4, "Trwa ratowanie..."));
                        return;
                    }
                    if (keyCode == 1001) {
                        screenState = 8;
                        GameScreen.instance.closeDialog();
                        return;
                    }
                    break;

                case 24:
                    switch (keyCode) {
                        case -203:
                        case -5:
                            // State 25 asks whether to send the ordering SMS.
                            screenState = 25;
                            GameScreen.instance.showMessage(
                                    "Aby zamówić grę trzeba wysłać DARMOWEGO sms na numer 8064. Wysłać teraz?",
                                    new String[]{"Tak", "Nie"},
                                    false
                            );
                            return;
                        case -202:
                            setScreen(15);
                            return;
                        case -4:
                            // Pages cycle over all game descriptions with wrap-around.
                            if (++pageIndex > GameData.gameDescriptions.length - 1) {
                                pageIndex = 0;
                            }
                            showOrderItem();
                            return;
                        case -3:
                            if (--pageIndex < 0) {
                                pageIndex = GameData.gameDescriptions.length - 1;
                            }
                            showOrderItem();
                            return;
                        case 1000:
                            GameScreen.instance.closeDialog();
                            return;
                        default:
                            listPanel.handleKey(keyCode);
                            return;
                    }

                case 25:
                    switch (keyCode) {
                        case 1000: {
                            FishPondMidlet.returnState = FishPondMidlet.state;
                            screenState = 24;
                            // Order text chosen through the page-to-game table, the same index
                            // used for the description.
                            FishPondMidlet.connection.send(new SmsRequest(FishPondMidlet.connection,
                                    "" + (29492446 - Config.smsBase) / Config.smsDivisor,
                                    Config.gameOrderTexts[gameOrder[pageIndex]], 6, "Zamawiam gierkę..."));
                            return;
                        }
                        case 1001:
                            screenState = 24;
                            GameScreen.instance.closeDialog();
                            break;
                        default:
                            break;
                    }
                    return;

                case 26:
                    switch (keyCode) {
                        case -203:
                        case -5:
                            // Logged-in entries: duels, chats, top 10, recent duels, info.
                            if (loggedIn) {
                                switch (ScrollMenu.selectedIndex) {
                                    case 0:
                                        setScreen(46);
                                        return;
                                    case 1:
                                        setScreen(47);
                                        return;
                                    case 2:
                                        requestTopFish();
                                        return;
                                    case 3:
                                        requestRecentDuels();
                                        return;
                                    case 4:
                                        GameScreen.instance.showMessage(
                                                "Witamy na wyścigach rybek!\nJeżeli chcesz wziąć udział w "
                                                + "wyścigu przejdź do działu \"Pojedynki\".\n"
                                                + "Chcesz coś powiedzieć swojemu przeciwnikowi? "
                                                + "Zapraszamy do działu \"Rozmowy\".\n"
                                                + "W dziale \"Top 10\" możesz przejrzeć listę: "
                                                + "najlepszych rybek wg rankingu lub ilości wygranych walk,"
                                                + " oraz listę najlepszych stawów wg rankingu.\n"
                                                + "W dziale \"10 ostatnich walk\" możesz obejrzeć przebieg 10 "
                                                + "ostatnich pojedynków. Zapraszamy!",
                                                new String[]{"Ok"},
                                                false
                                        );
                                        break;
                                    default:
                                        break;
                                }
                                return;
                            }
                            // Logged out, only "Top 10" (1) and recent duels (2) work; account
                            // creation (0) and the greyed duel, chat and info entries lead to the
                            // login prompt.
                            if (ScrollMenu.selectedIndex <= 2 && ScrollMenu.selectedIndex != 0) {
                                if (ScrollMenu.selectedIndex == 1) {
                                    requestTopFish();
                                    return;
                                }
                                if (ScrollMenu.selectedIndex == 2) {
                                    requestRecentDuels();
                                    return;
                                }
                                return;
                            }
                            screenState = 27;
                            GameScreen.instance.showMessage(
                                    "Chcesz brać udział w pojedynkach, "
                                    + "oglądać inne rybki i stawy? Najpierw musisz się "
                                    + "zalogować - użyj opcji \"Zaloguj\". "
                                    + "Jeśli nie masz konta, załóż je za darmo "
                                    + "używając opcji \"Załóż\".",
                                    new String[]{"Załóż", "Zaloguj", "Wstecz"},
                                    false
                            );
                            return;
                        case -202:
                            setScreen(0);
                            return;
                        case 1000:
                            GameScreen.instance.closeDialog();
                            return;
                        default:
                            mainList.handleKey(keyCode);
                            return;
                    }

                case 27:
                    switch (keyCode) {
                        case 1000:
                            // Button 0 asks whether an account already exists (state 28), button 1
                            // goes to login by phone number.
                            screenState = 28;
                            GameScreen.instance.showMessage(
                                    "Czy posiadasz konto wapstera?",
                                    new String[]{"Tak", "Nie"},
                                    false
                            );
                            return;
                        case 1001:
                            askPhoneNumber();
                            return;
                        case 1002:
                            screenState = 26;
                            GameScreen.instance.closeDialog();
                            break;
                        default:
                            break;
                    }
                    return;

                case 28:
                    // "Yes" continues with the phone number, "no" goes to the terms dialog.
                    if (keyCode == 1000) {
                        askPhoneNumber();
                        return;
                    }
                    if (keyCode == 1001) {
                        showTermsDialog();
                        return;
                    }
                    break;

                case 29:
                    switch (keyCode) {
                        case 1000:
                            FishPondMidlet.returnState = FishPondMidlet.state;
                            // "Show" downloads the terms (request 16) and waits in state 30;
                            // "agree" goes straight to the password prompt.
                            screenState = 30;
                            FishPondMidlet.connection.send(new HttpRequest(
                                    "http://www.fishpond.example/j2me/regulax.txt", 16, "Pobieram regulamin..."));
                            return;
                        case 1001:
                            askPassword();
                            return;
                        case 1002:
                            screenState = 26;
                            GameScreen.instance.closeDialog();
                            break;
                        default:
                            break;
                    }
                    return;

                case 30:
                    if (keyCode == 1000) {
                        askPassword();
                        return;
                    }
                    if (keyCode == 1001) {
                        screenState = 26;
                        GameScreen.instance.closeDialog();
                        return;
                    }
                    break;

                case 31:
                case 32:
                    if (keyCode == 1000) {
                        askPassword();
                        return;
                    }
                    break;

                case 33:
                    if (keyCode == -203) {
                        // The form must be complete and valid before the consent dialog appears.
                        if (birthDateForm.isValidDate()) {
                            playerIsBoy = birthDateForm.isBoy();
                            playerBirthMillis = birthDateForm.getBirthMillis();
                            screenState = 34;
                            GameScreen.instance.showMessage(
                                    "Wyrażam dobrowolną zgodę na przetwarzanie moich danych "
                                    + "osobowych w celach statystycznych, marketingowych oraz badania "
                                    + "opinii publicznej przez Example Studio S.A. z siedzibą w "
                                    + "Przykładowie, przy ul. Przykładowej 1, 00-000 Przykładowo "
                                    + "a także inne zainteresowane podmioty, bez względu na "
                                    + "przedmiot ich działalności. Oświadczam, że zostałem poinformowany "
                                    + "o prawie wglądu do moich danych oraz ich poprawiania.",
                                    new String[]{"Tak", "Nie"},
                                    false
                            );
                            return;
                        }
                        GameScreen.instance.showMessage(
                                "Proszę wypełnić wszystkie pola oraz podać prawidłową datę.",
                                new String[]{"Ok"},
                                false
                        );
                        return;
                    }
                    if (keyCode == 1000) {
                        GameScreen.instance.closeDialog();
                        return;
                    }
                    birthDateForm.handleKey(keyCode);
                    return;

                case 34:
                    if (keyCode != 1000 && keyCode != 1001) {
                        break;
                    }
                    // Either answer creates the account; only the consent flag differs.
                    acceptedDataUse = keyCode == 1000;
                    screenState = 35;
                    FishPondMidlet.returnState = FishPondMidlet.state;
                    FishPondMidlet.connection.send(new HttpRequest("http://www.fishpond.example/j2me/AccountCreate.ashx", 17, "Tworzę konto.", buildRequestBody(17)));
                    return;

                case 35:
                    if (keyCode == 1000) {
                        FishPondMidlet.returnState = FishPondMidlet.state;
                        screenState = 36;
                        // The activation SMS carries the code from the account-creation reply.
                        FishPondMidlet.connection.send(new SmsRequest(FishPondMidlet.connection,
                                "" + (17448414 - Config.smsBase) / Config.smsDivisor,
                                "J2ME#MOJARYBA#ACCACT#" + activationCode, 7, "Rejestruje konto."));
                        return;
                    }
                    break;

                case 37:
                    if (keyCode == 1000) {
                        verifyPhone();
                        return;
                    }
                    break;

                case 38:
                    if (keyCode == 1000) {
                        screenState = 39;
                        GameScreen.instance.showMessage(
                                "Nie pamiętasz hasła? Wyślij smsa o treści HASLO na numer 7228. Wysłać teraz?",
                                new String[]{"Tak", "Nie"},
                                false
                        );
                        return;
                    }
                    if (keyCode == 1001) {
                        GameScreen.instance.closeDialog();
                        setScreen(26);
                        return;
                    }
                    break;

                case 39:
                    if (keyCode == 1000) {
                        FishPondMidlet.returnState = FishPondMidlet.state;
                        FishPondMidlet.connection.send(new SmsRequest(FishPondMidlet.connection,
                                "" + (Config.passwordSmsPrice - Config.smsBase) / Config.smsDivisor,
                                "J2ME#HASLO", 8, "Wysyłam smsa. Proszę czekać..."));
                        return;
                    }
                    if (keyCode == 1001) {
                        GameScreen.instance.closeDialog();
                        setScreen(26);
                        return;
                    }
                    break;

                case 40:
                    GameScreen.instance.closeDialog();
                    if (keyCode == 1000) {
                        setScreen(26);
                        return;
                    }
                    break;

                case 41:
                    if (keyCode == 1000) {
                        askPhoneNumber();
                        return;
                    }
                    break;

                case 42:
                    if (keyCode == 1000) {
                        GameScreen.instance.showTextInput("Podaj hasło", "", 64, 65536, true);
                        return;
                    }
                    break;

                case 44:
                    if (keyCode == 1000) {
                        askPhoneNumber();
                        return;
                    }
                    if (keyCode == 1001) {
                        screenState = 39;
                        GameScreen.instance.showMessage(
                                "Nie pamiętasz hasła? Wyślij smsa o treści HASLO na numer 7228. Wysłać teraz?",
                                new String[]{"Tak", "Nie"},
                                false
                        );
                        return;
                    }
                    // Any other button returns to the multiplayer menu.
                    GameScreen.instance.closeDialog();
                    setScreen(26);
                    return;

                case 45:
                    if (keyCode == 1000) {
                        GameScreen.instance.closeDialog();
                        screenState = 3;
                        return;
                    }
                    break;

                case 46:
                    switch (keyCode) {
                        case -203:
                        case -5:
                            switch (ScrollMenu.selectedIndex) {
                                case 0: {
                                    // Without a listed fish the first entry lists one (state 64),
                                    // needing at least one fish.
                                    if (challengerFishId <= 0) {
                                        if (Creature.instances.size() <= 0) {
                                            GameScreen.instance.showMessage("Ale ze mnie gapa. Najpierw muszę kupić rybkę ;)",
                                                    new String[]{"Ok"}, false);
                                            return;
                                        }
                                        setScreen(64);
                                        return;
                                    }
                                    // A listed fish that no longer exists settles the listing and
                                    // restores the entry label.
                                    Creature myFish = Creature.findById(challengerFishId);
                                    if (myFish == null) {
                                        GameScreen.instance.showMessage("Niestety! Twoja rybka nie żyje :(",
                                                new String[]{"Ok"}, false);
                                        FishPondMidlet.settleFishTransaction(true);
                                        mainList.setItem(0, "Wystaw rybkę do walki");
                                        return;
                                    }
                                    FishPondMidlet.returnState = FishPondMidlet.state;
                                    // Status dialog buttons: check (1000), withdraw (1001), back
                                    // (1002), handled in state 68.
                                    screenState = 68;
                                    GameScreen.instance.showMessage(
                                            "Twoja rybka \"" + myFish.name + "\" została wystawiona do wyścigu za kwotę "
                                            + wagerAmount + " zł. Jej styl wynosi " + fishStyle
                                            + (homeArena ? ". Wyścig zostanie rozegrany w Twoim stawie. "
                                            : ". Wyścig zostanie rozegrany w stawie przeciwnika.")
                                            + " Wybierz \"Wycofaj\", aby wycofać rybkę. "
                                            + "Jeżeli chcesz sprawdzić status walki wybierz \"Sprawdź\"",
                                            new String[]{"Sprawdź", "Wycofaj", "Wstecz"},
                                            false
                                    );
                                    return;
                                }
                                case 1:
                                    if (Creature.instances.size() <= 0) {
                                        GameScreen.instance.showMessage("Ale ze mnie gapa. Najpierw muszę kupić rybę ;)",
                                                new String[]{"Ok"}, false);
                                        return;
                                    }
                                    setScreen(72);
                                    return;
                                case 2:
                                    // History needs at least one duel in the counters.
                                    if (lossesAway + lossesAtHome + winsAway + winsAtHome == 0L) {
                                        GameScreen.instance.showMessage("Nie było jeszcze żadnych walk :(",
                                                new String[]{"Ok"}, false);
                                        return;
                                    }
                                    setScreen(79);
                                    return;
                                case 3:
                                    showTextDialog();
                                    return;
                                case 4:
                                    setScreen(59);
                                    return;
                                case 5:
                                    GameScreen.instance.showMessage(
                                            "Wszystkich wyścigów: " + (winsAtHome + lossesAtHome + winsAway + lossesAway)
                                            + "\nWygranych u siebie: " + winsAtHome
                                            + "\nPrzegranych u siebie: " + lossesAtHome
                                            + "\nWygranych na wyjeździe: " + winsAway
                                            + "\nPrzegranych na wyjeździe: " + lossesAway
                                            + "\nWygranej kasy: " + wonMoney + " zł.\nPrzegranej kasy: " + lostMoney
                                            + " zł.\nNajwiększa wygrana: " + biggestWin
                                            + " zł.\nNajwiększa przegrana: " + biggestLoss + " zł",
                                            new String[]{"Ok"}, false);
                                    return;
                                case 6:
                                    GameScreen.instance.showMessage(
                                            "Jeżeli chcesz wystawić swoją rybkę do pojedynku wybierz \"Wystaw rybkę do walki\"."
                                            + "\n W dziale \"Znajdź rywala\" możesz wyszukać odpowiedniego rywala dla siebie.\n"
                                            + "W dziale \"Moje pojedynki\" możesz przejrzeć 6 ostatnich walk Twoich rybek."
                                            + "\nChcesz, aby Twój przeciwnik dostawał informację od Ciebie po zakończonej walce?"
                                            + " Wystarczy, że ustawisz jej treść w dziale \"Tekst dla rywala\".\n"
                                            + "Jeżeli chcesz dostawać powiadomienia sms o rozegranej walce zajrzyj "
                                            + "do działu \"Powiadomienia\"",
                                            new String[]{"Ok"}, false);
                                    break;
                                default:
                                    break;
                            }
                            return;
                        case -202:
                            setScreen(26);
                            return;
                        case 1000:
                            GameScreen.instance.closeDialog();
                            return;
                        default:
                            mainList.handleKey(keyCode);
                            return;
                    }

                case 47:
                    switch (keyCode) {
                        case -203:
                        case -5:
                            switch (ScrollMenu.selectedIndex) {
                                case 0:
                                    // Recipient fields are cleared so the new conversation starts
                                    // without the previous target.
                                    screenState = 56;
                                    phoneNumber = null;
                                    recipientName = null;
                                    MessageListPanel.keepPosition = false;
                                    GameScreen.instance.showMessage(
                                            "Do kogo chcesz wysłać wiadomość? Wybierz rybkę z "
                                            + "historii walk (\"Z historii\"), wpisz numer telefonu "
                                            + "gracza (\"Numer telefonu\"), lub wyszukaj staw po nicku "
                                            + "(\"Wyszukaj\").",
                                            new String[]{"Z historii", "Numer tel.", "Wyszukaj", "Wstecz"},
                                            false
                                    );
                                    return;
                                case 1:
                                    // Opening the list counts as having seen the unread marker.
                                    hasUnread = false;
                                    setScreen(49);
                                    return;
                                case 2:
                                    setScreen(53);
                                    return;
                                case 3:
                                    GameScreen.instance.showMessage(
                                            "Aby rozpocząć nową rozmowę wybierz \"Nowa rozmowa\".\n"
                                            + "Spis wszystkich rozmów znajdziesz w dziale \"Moje rozmowy\".\n"
                                            + "By móc rozmawiać musisz mieć ważny abonament. Na starcie dostajesz "
                                            + "5 dni próbnego abonamentu. Jeżeli potem chcesz wykupić dodatkowe dni abonamentu "
                                            + "wybierz \"Abonament\".",
                                            new String[]{"Ok"}, false);
                                    break;
                                default:
                                    break;
                            }
                            return;
                        case -202:
                            setScreen(26);
                            return;
                        case 1000:
                            GameScreen.instance.closeDialog();
                            return;
                        default:
                            mainList.handleKey(keyCode);
                            return;
                    }

                case 48:
                    switch (keyCode) {
                        case 1000:
                            // The buttons differ by whether a text exists, mirroring
                            // showTextDialog: with no text, 0 edits and 1 goes back; with text, 0
                            // closes, 1 edits and 2 deletes.
                            if (replyText.length() == 0) {
                                GameScreen.instance.showTextInput("Tekst", "", 100, 0, false);
                                return;
                            }
                            GameScreen.instance.closeDialog();
                            screenState = 46;
                            return;
                        case 1001:
                            if (replyText.length() == 0) {
                                GameScreen.instance.closeDialog();
                                screenState = 46;
                                return;
                            }
                            GameScreen.instance.showTextInput("Tekst", replyText, 100, 0, true);
                            return;
                        case 1002:
                            replyText = "";
                            screenState = 46;
                            GameScreen.instance.showMessage("Tekst został skasowany.", new String[]{"Ok"}, false);
                            break;
                        default:
                            break;
                    }
                    return;

                case 49:
                    switch (keyCode) {
                        case -203:
                            // No action dialog for the "older messages" entry.
                            if (ScrollMenu.selectedIndex == mainList.getItemCount() - 1 && hasOlderThreads) {
                                return;
                            }
                            screenState = 51;
                            GameScreen.instance.showMessage("Co chcesz zrobić?",
                                    new String[]{"Usuń rozmowe(#)", "Odśwież listę(*)", "Wstecz"},
                                    false);
                            return;
                        case -202:
                            threadPage = 0;
                            setScreen(47);
                            return;
                        case -5:
                            //  最后一项为"更早的消息"，翻到下一页
                            if (ScrollMenu.selectedIndex == mainList.getItemCount() - 1 && hasOlderThreads) {
                                threadPage++;
                                setScreen(49);
                                return;
                            }
                            // Only tag 0 entries open; the value of the pair becomes the message
                            // page total before the thread screen loads.
                            switch (threadEntries[ScrollMenu.selectedIndex].getTag()) {
                                case 0:
                                    MessageListPanel.pageTotal = threadEntries[ScrollMenu.selectedIndex].getValue();
                                    setScreen(50);
                                    break;
                                default:
                                    break;
                            }
                            return;
                        // '#' is a shortcut for the delete button of the action dialog: switch to
                        // state 51 and replay as button 0.
                        case 35:
                            if (ScrollMenu.selectedIndex == mainList.getItemCount() - 1 && hasOlderThreads) {
                                return;
                            }
                            screenState = 51;
                            keyCode = 1000;
                            continue;
                        // '*' reloads the list.
                        case 42:
                            setScreen(49);
                            return;
                        case 1000:
                            FishPondMidlet.returnState = FishPondMidlet.state;
                            FishPondMidlet.connection.send(
                                    new HttpRequest("http://www.fishpond.example/j2me/FishFightMessageThreadsList.ashx", 22, "Pobieram listę rozmów.", buildRequestBody(22))
                            );
                            return;
                        case 1001:
                            GameScreen.instance.closeDialog();
                            setScreen(47);
                            return;
                        default:
                            mainList.handleKey(keyCode);
                            return;
                    }

                case 50:
                    switch (keyCode) {
                        case -203:
                            // The reply goes to the thread title, and the panel keeps its scroll
                            // position when it reloads.
                            recipientName = MessageListPanel.title;
                            MessageListPanel.keepPosition = true;
                            screenState = 55;
                            GameScreen.instance.showTextInput("Wpisz wiadomość", "", 250, 0, true);
                            return;
                        case -202:
                            setScreen(49);
                            return;
                        case 42:
                            setScreen(50);
                            return;
                        case 1000:
                            setScreen(50);
                            return;
                        default:
                            messagePanel.handleKey(keyCode);
                            return;
                    }

                case 51:
                    switch (keyCode) {
                        case 1000:
                            // Deleting is skipped for the paging entry; otherwise request 23 hides
                            // the selected thread.
                            if (hasOlderThreads && ScrollMenu.selectedIndex == mainList.getItemCount() - 1) {
                                GameScreen.instance.closeDialog();
                                screenState = 47;
                                return;
                            }
                            screenState = 52;
                            FishPondMidlet.returnState = FishPondMidlet.state;
                            FishPondMidlet.connection.send(new HttpRequest("http://www.fishpond.example/j2me/FishFightMessageThreadHide.ashx", 23,
                                    "Usuwam rozmowę...", buildRequestBody(23)));
                            return;
                        // "Refresh" is replayed as button 0 of the list state, which requests the
                        // thread list again.
                        case 1001:
                            screenState = 49;
                            keyCode = 1000;
                            continue;
                        case 1002:
                            screenState = 49;
                            GameScreen.instance.closeDialog();
                            break;
                        default:
                            break;
                    }
                    return;

                case 53:
                    switch (keyCode) {
                        case -203:
                            // The check key only works while no value has been fetched.
                            if (subscriptionLeft == -1L) {
                                FishPondMidlet.returnState = FishPondMidlet.state;
                                FishPondMidlet.connection.send(new HttpRequest("http://www.fishpond.example/j2me/FishFightMessageReceivingTimeLeft.ashx", 26,
                                        "Sprawdzam termin ważności abonamentu.", buildRequestBody(26)));
                                return;
                            }
                            break;
                        case -202:
                            subscriptionLeft = -1L;
                            setScreen(47);
                            return;
                        case -5: {
                            String accountSuffix;
                            try {
                                // The account id without its first three characters goes into the
                                // SMS; a null or shorter id gives an empty suffix.
                                if (accountId != null) {
                                    accountSuffix = accountId.substring(3, accountId.length());
                                } else {
                                    accountSuffix = "";
                                }
                            } catch (Exception e) {
                                accountSuffix = "";
                            }
                            FishPondMidlet.returnState = FishPondMidlet.state;
                            screenState = 53;
                            // Price table index runs opposite to the list: entry 0 (30 days) uses
                            // price 2, entry 2 (6 days) price 0.
                            int priceIndex = 2 - ScrollMenu.selectedIndex;
                            FishPondMidlet.connection.send(new SmsRequest(FishPondMidlet.connection,
                                    "" + (Config.smsPrices[priceIndex] - Config.smsBase) / Config.smsDivisor,
                                    "J2ME#MOJARYBA#ABO#" + Integer.toString((new int[]{30, 14, 6})[ScrollMenu.selectedIndex]) + "#" + accountSuffix,
                                    9, "Dokupuje abonament..."));
                            return;
                        }
                        case 1000:
                            GameScreen.instance.closeDialog();
                            return;
                        default:
                            mainList.handleKey(keyCode);
                            break;
                    }
                    return;

                case 54:
                    GameScreen.instance.closeDialog();
                    if (keyCode == 1000) {
                        setScreen(53);
                        return;
                    }
                    if (keyCode == 1001) {
                        // Setting 49 first makes setScreen(47) preselect "my conversations".
                        screenState = 49;
                        setScreen(47);
                        return;
                    }
                    break;

                case 55:
                    if (keyCode == 1000) {
                        GameScreen.instance.showTextInput("Wpisz wiadomość", "", 250, 0, true);
                        return;
                    }
                    break;

                case 56:
                    switch (keyCode) {
                        case 1000:
                            // "From history" needs at least one duel; it opens the history in
                            // share mode to pick a recipient.
                            if (lossesAway + lossesAtHome + winsAway + winsAtHome == 0L) {
                                screenState = 47;
                                GameScreen.instance.showMessage("Nie było jeszcze żadnej walki.", new String[]{"Ok"}, false);
                                return;
                            }
                            shareMode = true;
                            GameScreen.instance.closeDialog();
                            setScreen(79);
                            return;
                        case 1001:
                            screenState = 57;
                            GameScreen.instance.showTextInput("Numer tel.", "", 9, 3, true);
                            return;
                        case 1002:
                            screenState = 58;
                            GameScreen.instance.showTextInput("Nazwa stawu do wyszukania", "", 30, 0, true);
                            return;
                        case 1003:
                            screenState = 47;
                            GameScreen.instance.closeDialog();
                            break;
                        default:
                            break;
                    }
                    return;

                case 57:
                    if (keyCode == 1000) {
                        GameScreen.instance.showTextInput("Numer tel.", "", 9, 3, true);
                        return;
                    }
                    break;

                case 58:
                    if (keyCode == 1000) {
                        GameScreen.instance.showTextInput("Nazwa stawu do wyszukania", "", 30, 0, true);
                        return;
                    }
                    break;

                case 59:
                    switch (keyCode) {
                        case -203:
                            if (notificationsLeft == -1L) {
                                FishPondMidlet.returnState = FishPondMidlet.state;
                                FishPondMidlet.connection.send(new HttpRequest("http://www.fishpond.example/j2me/FishFightResultNotificationsCount.ashx", 28,
                                        "Sprawdzam ilość powiadomień.", buildRequestBody(28)));
                                return;
                            }
                            break;
                        case -202:
                            notificationsLeft = -1L;
                            setScreen(46);
                            return;
                        case -5: {
                            String accountSuffix;
                            try {
                                if (accountId != null) {
                                    accountSuffix = accountId.substring(3, accountId.length());
                                } else {
                                    accountSuffix = "";
                                }
                            } catch (Exception e) {
                                accountSuffix = "";
                            }
                            FishPondMidlet.returnState = FishPondMidlet.state;
                            screenState = 59;
                            // Same price mapping as the subscription: entry 0 (32 notifications)
                            // uses price 2.
                            int priceIndex = 2 - ScrollMenu.selectedIndex;
                            FishPondMidlet.connection.send(new SmsRequest(FishPondMidlet.connection,
                                    "" + (Config.smsPrices[priceIndex] - Config.smsBase) / Config.smsDivisor,
                                    "J2ME#MOJARYBA#RAP#" + Integer.toString((new int[]{32, 14, 6})[ScrollMenu.selectedIndex]) + "#" + accountSuffix,
                                    10, "Wykupuje dodatkowe powiadomienia..."));
                            return;
                        }
                        case 1000:
                            GameScreen.instance.closeDialog();
                            return;
                        default:
                            mainList.handleKey(keyCode);
                            break;
                    }
                    return;

                case 61:
                    if (keyCode == 1000) {
                        screenState = 57;
                        GameScreen.instance.showTextInput("Numer tel.", "", 9, 3, true);
                        return;
                    }
                    GameScreen.instance.closeDialog();
                    setScreen(47);
                    return;

                case 62:
                    switch (keyCode) {
                        case -203:
                        case -5:
                            // Search results carry the owner id, which becomes the recipient of
                            // the new message.
                            recipientName = rankings[0][ScrollMenu.selectedIndex].ownerId;
                            screenState = 55;
                            FishPondMidlet.returnState = FishPondMidlet.state;
                            GameScreen.instance.showTextInput("Wpisz wiadomość", "", 250, 0, true);
                            return;
                        case -202:
                            setScreen(47);
                            rankings = null;
                            return;
                        default:
                            mainList.handleKey(keyCode);
                            updateDetailLabel(2);
                            return;
                    }

                case 63:
                    if (keyCode == 1000) {
                        screenState = 58;
                        GameScreen.instance.showTextInput("Nazwa stawu do wyszukania", "", 30, 0, true);
                        return;
                    }
                    GameScreen.instance.closeDialog();
                    setScreen(47);
                    return;

                case 64:
                case 72:
                    switch (keyCode) {
                        case -203:
                        case -5: {
                            Creature fish = (Creature) Creature.instances.elementAt(AquariumScreen.selected);
                            // A listed fish must be alive, weigh at least 100000 (100 g), be at
                            // least 2 whole days old and have a name of 3 or more characters.
                            if (fish.shaking) {
                                GameScreen.instance.showMessage(
                                        "Ta rybka nie żyje. Nie mogę jej wystawić do walki. Muszę wyczyścić staw.",
                                        new String[]{"Ok"}, false);
                                return;
                            }
                            if (fish.energy < 100000) {
                                GameScreen.instance.showMessage(
                                        "Taką chudą rybkę do wyścigu!. Nie ma szans. Musi ważyć przynajmniej 100 g.",
                                        new String[]{"Ok"}, false);
                                return;
                            }
                            // Whole days by integer division, so a fish 47 hours old counts as 1
                            // day and is refused.
                            if ((System.currentTimeMillis() - fish.spawnTime) / 86400000L < 2L) {
                                GameScreen.instance.showMessage(
                                        "Taką młodą rybkę do wyścigu! Nie ma szans. Musi osiągnąć wiek 2 dni, aby mogła brać udział w wyścigach.",
                                        new String[]{"Ok"}, false);
                                return;
                            }
                            if (fish.name != null && fish.name.length() >= 3) {
                                // Listing continues with the race place (state 66); challenging
                                // stores the fish and asks for the rival list with request 32.
                                if (screenState == 64) {
                                    screenState = 66;
                                    GameScreen.instance.showMessage(
                                            "Zdecyduj gdzie ma się odbyć wyścig. Wyścig na własnym terenie jest o wiele łatwiejszy do wygrania, "
                                            + "ale wygrywając na wyjeździe Twoja rybka zdobędzie więcej punktów rankingu.",
                                            new String[]{"U mnie", "U przeciwnika", "Wylosuj"}, false);
                                    return;
                                }
                                challengeFishId = fish.id;
                                FishPondMidlet.returnState = FishPondMidlet.state;
                                FishPondMidlet.connection.send(new HttpRequest("http://www.fishpond.example/j2me/FishFightChallengeList.ashx", 32,
                                        "Pobieram listę przeciwników...", buildRequestBody(32)));
                                return;
                            }
                            GameScreen.instance.showMessage(
                                    "Jakim cudem nie nazwałeś jeszcze swojej rybki lub jej imię jest za krótkie (min. 3 znaki)? Zrób to teraz :)",
                                    new String[]{"Ok"}, false);
                            // Here returnState gets this screen's state instead of the midlet
                            // state; state 83 then asks for the fish name.
                            FishPondMidlet.returnState = screenState;
                            screenState = 83;
                            return;
                        }
                        case -202:
                            setScreen(46);
                            return;
                        case 1000:
                            GameScreen.instance.closeDialog();
                            return;
                        default:
                            shopMenu.handleKey(keyCode);
                            return;
                    }

                case 65:
                    switch (keyCode) {
                        case 1000:
                            GameScreen.instance.showTextInput("Stawka", "", 5, 5, true);
                            return;
                        case 1001:
                            // "No money" lists the fish with stake 0 and sends the participation
                            // request at once.
                            wagerAmount = 0;
                            FishPondMidlet.returnState = FishPondMidlet.state;
                            screenState = 67;
                            FishPondMidlet.connection.send(new HttpRequest("http://www.fishpond.example/j2me/FishFightParticipate.ashx", 29,
                                    "Zgłaszam rybkę do wyścigu.", buildRequestBody(29)));
                            return;
                        case 1002:
                            screenState = 64;
                            GameScreen.instance.closeDialog();
                            break;
                        default:
                            break;
                    }
                    return;

                case 66:
                    switch (keyCode) {
                        case 1000:
                        case 1001:
                        case 1002:
                            // "Home" is button 0; "random" draws the place with two calls of
                            // GameData.randomIndex(50).
                            homeArena = keyCode == 1000;
                            if (keyCode == 1002) {
                                homeArena = GameData.randomIndex(50) + GameData.randomIndex(50) < 50;
                            }
                            screenState = 65;
                            GameScreen.instance.showMessage(
                                    "Naciśnij \"Stawka\", aby podać stawkę za jaką chcesz walczyć. Jeżeli nie chcesz walczyć na pieniądze wybierz \"Bez kasy\"",
                                    new String[]{"Stawka", "Bez kasy", "Anuluj"}, false);
                            break;
                        default:
                            break;
                    }
                    return;

                case 67:
                    if (keyCode == 1000) {
                        GameScreen.instance.closeDialog();
                        setScreen(46);
                        return;
                    }
                    break;

                case 68:
                    switch (keyCode) {
                        case 1000:
                            FishPondMidlet.returnState = FishPondMidlet.state;
                            // Check and withdraw both go to the server; the withdraw reply ends in
                            // state 69, whose button applies the result.
                            screenState = 70;
                            FishPondMidlet.connection.send(new HttpRequest("http://www.fishpond.example/j2me/FishFightStatus.ashx", 31,
                                    "Sprawdzam status walki...", buildRequestBody(31)));
                            return;
                        case 1001:
                            FishPondMidlet.returnState = FishPondMidlet.state;
                            screenState = 69;
                            FishPondMidlet.connection.send(new HttpRequest("http://www.fishpond.example/j2me/FishFightRetract.ashx", 30,
                                    "Wycofuję rybkę z wyścigu", buildRequestBody(30)));
                            return;
                        case 1002:
                            screenState = 46;
                            GameScreen.instance.closeDialog();
                            break;
                        default:
                            break;
                    }
                    return;

                case 69:
                    if (keyCode == 1000) {
                        applyDuelResult(true);
                        return;
                    }
                    break;

                case 70:
                    if (keyCode == 1000) {
                        GameScreen.instance.closeDialog();
                        screenState = 46;
                        return;
                    }
                    break;

                case 71:
                    switch (keyCode) {
                        case -203:
                        case -5:
                            // Tier 1 rivals are too weak and tier 2 too strong; any other tier can
                            // be challenged if the stake can be paid.
                            if (rankings[0][ScrollMenu.selectedIndex].tier == 1) {
                                GameScreen.instance.showMessage("Ta rybka jest dla mnie za słaba. Znajdę inną!",
                                        new String[]{"Ok"}, false);
                                return;
                            }
                            if (rankings[0][ScrollMenu.selectedIndex].tier == 2) {
                                GameScreen.instance.showMessage("Ta rybka jest dla mnie za mocna. Muszę zwiększyć ranking mojej rybki!",
                                        new String[]{"Ok"}, false);
                                return;
                            }
                            // The stake is paid before the challenge is sent; the result reply
                            // pays twice the stake back on a win.
                            if (FishPondMidlet.trySpend(rankings[0][ScrollMenu.selectedIndex].wager)) {
                                currentDuel = rankings[0][ScrollMenu.selectedIndex];
                                FishPondMidlet.returnState = FishPondMidlet.state;
                                FishPondMidlet.connection.send(new HttpRequest("http://www.fishpond.example/j2me/FishFightEngage.ashx", 33,
                                        "Wyzywam rybkę do walki...", buildRequestBody(33)));
                                return;
                            }
                            break;
                        case -202:
                            // Leaving drops the rival list and the challenging fish id.
                            rankings = null;
                            setScreen(72);
                            challengeFishId = -1;
                            return;
                        case -2:
                        case -1:
                            mainList.handleKey(keyCode);
                            showChallengeDetails();
                            break;
                        case 42:
                            setScreen(71);
                            return;
                        case 1000:
                            GameScreen.instance.closeDialog();
                            return;
                        default:
                            break;
                    }
                    return;

                case 73:
                    if (keyCode == 1000) {
                        setScreen(71);
                        return;
                    }
                    if (keyCode == 1001) {
                        GameScreen.instance.closeDialog();
                        screenState = 71;
                        return;
                    }
                    break;

                case 74:
                    GameScreen.instance.closeDialog();
                    if (keyCode == 1000) {
                        setScreen(64);
                        return;
                    }
                    if (keyCode == 1001) {
                        setScreen(46);
                        return;
                    }
                    break;

                case 75:
                    if (keyCode == 1000) {
                        screenState = 76;
                        GameScreen.instance.showMessage(
                                "Podaj nazwę swojego stawu. Możesz ją zmienić w każdej chwili wchodząc w \"Mój staw\" -> Nazwa.",
                                new String[]{"Podaj nazwę"}, false);
                        return;
                    }
                    break;

                case 76:
                    if (keyCode == 1000) {
                        showPondNameInput();
                        return;
                    }
                    break;

                case 77:
                    if (keyCode == 1000) {
                        screenState = 45;
                        showPondNameInput();
                        return;
                    }
                    break;

                case 78:
                    if (keyCode == 1000) {
                        screenState = 76;
                        showPondNameInput();
                        return;
                    }
                    break;

                case 79:
                    switch (keyCode) {
                        case -203:
                        case -5: {
                            // In share mode selecting an entry starts a message to its owner;
                            // otherwise a detail dialog opens whose buttons are "send message" and
                            // back (state 81).
                            if (shareMode) {
                                recipientName = rankings[0][ScrollMenu.selectedIndex].ownerId;
                                screenState = 55;
                                FishPondMidlet.returnState = FishPondMidlet.state;
                                GameScreen.instance.showTextInput("Wpisz wiadomość", "", 250, 0, true);
                                return;
                            }
                            screenState = 81;
                            FishRecord duel = rankings[0][ScrollMenu.selectedIndex];
                            GameScreen.instance.showDialog(new Widget[]{new TextBlock("Imię: " + duel.name
                                    + "\nStaw: " + duel.pondName
                                    + "\nGatunek: " + GameData.fishSpecies[duel.speciesId][0]
                                    + "\n:Style " + duel.style
                                    + "\nData urodzenia: " + GameData.formatDateTime(duel.birthMillis)
                                    + "\nWaga: " + duel.weight / 1000
                                    + "\nPojedynki:\n-wygrane u siebie: " + duel.winsHome
                                    + "\n-przegrane u siebie: " + duel.lossesHome
                                    + "\n-wygrane na wyjeździe: " + duel.winsAway
                                    + "\n-przegrane na wyjeździe: " + duel.lossesAway
                                    + "\nData pojedynku: " + GameData.formatDateTime(duel.fightDate)
                                    + "\nStawka: " + duel.wager + "\n"
                                    + (duel.isWin ? "Wygrywam ten pojedynek" : "Przegrywam ten pojedynek")
                                    + (duel.opponentText != null && duel.opponentText.length() > 0
                                    ? "\nTekst od przeciwnika:\n" + duel.opponentText
                                    : ""), GameScreen.panelWidth, BitmapFont.smallFont)},
                                    new String[]{"Wyślij wiadomość", "Wstecz"}, false);
                            return;
                        }
                        case -202:
                            rankings = null;
                            // Share mode returns to the chats menu and is switched off; normal
                            // browsing returns to the duel menu.
                            if (shareMode) {
                                shareMode = false;
                                setScreen(47);
                                return;
                            }
                            setScreen(46);
                            return;
                        case -2:
                        case -1:
                            mainList.handleKey(keyCode);
                            showWagerResult();
                            return;
                        case 1000:
                            GameScreen.instance.closeDialog();
                            break;
                        default:
                            break;
                    }
                    return;

                case 80:
                    switch (keyCode) {
                        case -203:
                            // Shows the player's own position in the current tab, or a "not
                            // ranked" text when it is 0 or less.
                            GameScreen.instance.showMessage(rankPositions[rankingCategory] > 0
                                    ? rankingCategory == 2
                                    ? "Mój staw znajduje się na " + rankPositions[rankingCategory] + " miejscu."
                                    : "Moja najlepsza rybka znajduje się na " + rankPositions[rankingCategory] + " miejscu."
                                    : rankingCategory == 2 ? "Mój staw nie został jeszcze zaklasyfikowany."
                                    : "Żadna z moich rybek nie znajduje się na liście TOP:(",
                                    new String[]{"Ok"}, false);
                            return;
                        case -202:
                            rankPositions = null;
                            setScreen(26);
                            return;
                        case -5: {
                            FishRecord entry = rankings[rankingCategory][ScrollMenu.selectedIndex];
                            if (rankingCategory == 2) {
                                GameScreen.instance.showDialog(new Widget[]{new TextBlock("Staw: " + entry.pondName
                                        + "\nRanking: " + entry.rank
                                        + "\nNajlepsza rybka: " + entry.name + "(" + entry.style
                                        + ")\nIlość walczących rybek: " + entry.fightCount
                                        + "\nPojedynki:\n-wygrane u siebie: " + entry.winsHome
                                        + "\n-przegrane u siebie: " + entry.lossesHome
                                        + "\n-wygrane na wyjeździe: " + entry.winsAway
                                        + "\n-przegrane na wyjeździe: " + entry.lossesAway,
                                        GameScreen.panelWidth, BitmapFont.smallFont)}, new String[]{"Ok"}, false);
                                return;
                            }
                            GameScreen.instance.showDialog(new Widget[]{new TextBlock("Imię " + entry.name
                                    + "\nStaw: " + entry.pondName
                                    + "\nGatunek:: " + GameData.fishSpecies[entry.speciesId][0]
                                    + "\nStyle: " + entry.style
                                    + "\nData urodzenia:: " + GameData.formatDateTime(entry.birthMillis)
                                    + "\nWaga: " + entry.weight / 1000
                                    + " g.\nPojedynki:\n-wygrane u siebie: " + entry.winsHome
                                    + "\n-przegrane u siebie: " + entry.lossesHome
                                    + "\n-wygrane na wyjeździe: " + entry.winsAway
                                    + "\n-przegrane na wyjeździe: " + entry.lossesAway,
                                    GameScreen.panelWidth, BitmapFont.smallFont)}, new String[]{"Ok"}, false);
                            return;
                        }
                        case -4:
                            // Tabs cycle 0, 1, 2 with wrap-around, rebuilding title, list and
                            // details.
                            if (++rankingCategory > 2) {
                                rankingCategory = 0;
                            }
                            showRankingList();
                            return;
                        case -3:
                            if (--rankingCategory < 0) {
                                rankingCategory = 2;
                            }
                            showRankingList();
                            return;
                        case -2:
                        case -1:
                            mainList.handleKey(keyCode);
                            showRankingDetails();
                            return;
                        case 1000:
                            GameScreen.instance.closeDialog();
                            break;
                        default:
                            break;
                    }
                    return;

                case 81:
                    if (keyCode == 1000) {
                        recipientName = rankings[0][ScrollMenu.selectedIndex].ownerId;
                        screenState = 55;
                        FishPondMidlet.returnState = FishPondMidlet.state;
                        GameScreen.instance.showTextInput("Wpisz wiadomość", "", 250, 0, true);
                        return;
                    }
                    if (keyCode == 1001) {
                        screenState = 79;
                        GameScreen.instance.closeDialog();
                        return;
                    }
                    break;

                case 82:
                    switch (keyCode) {
                        case -203:
                        case -5: {
                            //  回放所选对战：胜者为 racerA，在主场一方的池塘中进行
                            FishRecord winner = rankings[0][ScrollMenu.selectedIndex].isWin ? rankings[0][ScrollMenu.selectedIndex] : rankings[1][ScrollMenu.selectedIndex];
                            FishRecord loser = rankings[0][ScrollMenu.selectedIndex].isWin ? rankings[1][ScrollMenu.selectedIndex] : rankings[0][ScrollMenu.selectedIndex];
                            FishRaceCanvas.racerA = new Creature(winner.speciesId, System.currentTimeMillis(), winner.weight, 100000, 100000, winner.variant, -1);
                            FishRaceCanvas.racerA.name = winner.name;
                            FishRaceCanvas.racerB = new Creature(loser.speciesId, System.currentTimeMillis(), loser.weight, 100000, 100000, loser.variant, -1);
                            FishRaceCanvas.racerB.name = loser.name;
                            // Pond layout is taken from one side's stored appearance and loaded
                            // into the rival pond fields before the race loads.
                            FishRecord.Appearance pond = winner.away ? winner.appearance : loser.appearance;
                            Aquarium.rivalPondStyle = pond.pondStyle;
                            Aquarium.rivalBackgroundIndex = pond.backgroundIndex;
                            Aquarium.rivalMaxAir = pond.maxAir;
                            Aquarium.rivalAirFilter = pond.airFilter;
                            Aquarium.rivalDecorations = pond.decorations;
                            Aquarium.rivalPondLoaded = true;
                            FishRaceCanvas.replayMode = true;
                            FishRaceCanvas.gameState = 15;
                            // Set so that after the replay the constructor reopens the multiplayer
                            // menu on recent duels.
                            pendingDuel = true;
                            FishPondMidlet.instance.startLoading(3);
                            return;
                        }
                        case -202:
                            rankings = null;
                            setScreen(26);
                            return;
                        default:
                            mainList.handleKey(keyCode);
                            return;
                    }

                case 83:
                    if (keyCode == 1000) {
                        GameScreen.instance.showTextInput("Podaj imię:", "", 10, 0, false);
                        return;
                    }
                    break;

                case 86:
                    switch (keyCode) {
                        case 1000:
                            // First run only: the help text is shown once and the flow moves to
                            // the onboarding states from 75 on.
                            if (!FishPondMidlet.shownHints[0]) {
                                FishPondMidlet.isEnabled();
                                FishPondMidlet.shownHints[0] = true;
                                screenState = 75;
                                FishPondMidlet.showHelpText();
                                return;
                            }
                            // Afterwards the dialog closes back to the carousel only when
                            // checkPondReady agrees.
                            if (FishPondMidlet.instance.checkPondReady()) {
                                screenState = 0;
                                GameScreen.instance.closeDialog();
                                return;
                            }
                            break;
                        case 1001:
                            FishPondMidlet.returnState = FishPondMidlet.state;
                            FishPondMidlet.connection.send(new HttpRequest(Config.rulesUrl, 14, "Pobieram regulamin. Poczekaj chwilkę..."));
                            return;
                        case 1002:
                            // Third button ends the MIDlet directly.
                            FishPondMidlet.instance.notifyDestroyed();
                            break;
                        default:
                            break;
                    }
                    return;

                case 87:
                    if (keyCode == 1000) {
                        screenState = 0;
                        GameScreen.instance.closeDialog();
                        return;
                    }
                    break;

                default:
                    break;
            }
            return;
        }
    }

    /**
     * Prefills the current pond name, at most 30 characters.
     */
    private static void showPondNameInput() {
        GameScreen.instance.showTextInput("Nazwa stawu",
                FishPondMidlet.pondName, 30, 0, false);
    }

    /**
     * Reply 19 fills the three ranking tabs and positions read by state 80.
     */
    private void requestTopFish() {
        FishPondMidlet.returnState = FishPondMidlet.state;
        FishPondMidlet.connection.send(
                new HttpRequest(
                        "http://www.fishpond.example/j2me/FishFightTopParticipantsList.ashx",
                        19, "Pobieram listę najlepszych rybek", buildRequestBody(19))
        );
    }

    /**
     * Puts the state to 48 whose button meanings depend on whether a reply text exists; the button
     * labels here must stay in step with that state.
     */
    public final void showTextDialog() {
        screenState = 48;
        GameScreen.instance.showMessage(
                replyText.length() == 0
                ? "Ustaw tekst, który zobaczy Twój rywal po walce.\nWybierz \"Zmień\", aby go zmienić."
                : "Tekst, który zobaczą Twoi rywale po walce:\n" + replyText,
                replyText.length() == 0 ? new String[]{"Zmień", "Wstecz"}
                : new String[]{"Ok", "Zmień", "Usuń"},
                false
        );
    }

    /**
     * Phone prompt of at most 9 characters; its result is handled while the state is 41.
     */
    private void askPhoneNumber() {
        screenState = 41;
        GameScreen.instance.showTextInput("Podaj nr tel.", "", 9, 3, true);
    }

    /**
     * Shows a buttonless wait message and schedules AccountStatusTask once, 30000 ms later.
     */
    public final void verifyPhone() {
        screenState = 37;
        GameScreen.instance.showMessage("Numer Twojego telefonu jest sprawdzany (zajmie to około 30 s)", null, true);
        new Timer().schedule(new AccountStatusTask(this), 30000L);
    }

    /**
     * Rewrites the status text of the panel: 0 subscription time, 1 notification count, 2 details
     * of the selected search result. Afterwards the panel takes half the screen and the list fills
     * the rest below it.
     */
    public final void updateDetailLabel(int dialogType) {
        switch (dialogType) {
            case 0:
                ((TextBlock) listPanel.getChild(0)).setText(subscriptionLeft > 0L
                        ? "Twój abonament jest jeszcze ważny przez:\n" + GameData.formatLongDuration(subscriptionLeft)
                        : "Twój abonament jest już nieważny. Proszę wykupić dodatkowe dni.");
                break;
            case 1:
                ((TextBlock) listPanel.getChild(0)).setText("Zostało Ci " + notificationsLeft
                        + (notificationsLeft > 0L && notificationsLeft < 5L
                        ? (notificationsLeft == 1L ? " powiadomienie." : " powiadomienia.")
                        : " powiadomień."));
                break;
            case 2:
                ((TextBlock) listPanel.getChild(0)).setText("Ranking: " + rankings[0][ScrollMenu.selectedIndex].style
                        + "\nOstatnie 3 cyfry numeru: " + rankings[0][ScrollMenu.selectedIndex].phoneTail);
                break;
            default:
                break;
        }
        listPanel.setHeight(this.height >> 1);
        mainList.setHeight(GameScreen.screenHeight - 30 - 9 - listPanel.height);
        mainList.posY = listPanel.height + 6;
    }

    /**
     * 解析服务器响应
     * @return 解析成功返回 true
     */
    public final boolean handleNetworkResponse(byte[] data, int requestId, int httpCode) {
        ByteReader input = new ByteReader(data);
        input.skip(1L);
        try {
            switch (requestId) {
                case 17:
                    activationCode = input.readString();
                    break;
                case 18:
                    accountId = input.readString();
                    userId = input.readInt();
                    break;
                case 19:
                    // Three tabs, each a count and then records; the player's position is read
                    // once per record, so the value after the last record is kept, and a tab with
                    // no records keeps 0.
                    rankPositions = new int[3];
                    rankings = new FishRecord[3][];
                    for (int cat = 0; cat < 3; ++cat) {
                        rankings[cat] = new FishRecord[input.readInt()];
                        for (int i = 0; i < rankings[cat].length; ++i) {
                            rankings[cat][i] = FishPondMidlet.instance.new FishRecord();
                            rankings[cat][i].style = input.readLong();
                            rankings[cat][i].rank = input.readLong();
                            rankings[cat][i].name = input.readString();
                            rankings[cat][i].pondName = input.readString();
                            rankings[cat][i].speciesId = input.readInt();
                            rankings[cat][i].variant = input.readInt();
                            rankings[cat][i].weight = input.readInt();
                            // Server times are seconds and are converted to milliseconds on
                            // arrival.
                            rankings[cat][i].birthMillis = input.readLong() * 1000L;
                            rankings[cat][i].winsHome = input.readInt();
                            rankings[cat][i].lossesHome = input.readInt();
                            rankings[cat][i].winsAway = input.readInt();
                            rankings[cat][i].lossesAway = input.readInt();
                            rankings[cat][i].fightCount = input.readInt();
                            rankPositions[cat] = input.readInt();
                        }
                    }
                    break;
                case 20: {
                    //  最近的对战：[0] 为第一条鱼，[1] 为对手
                    int duelCount = input.readInt();
                    // Parallel arrays: index i of list 0 is one fighter and index i of list 1 its
                    // opponent in the same duel.
                    this.rankings = new FishRecord[2][];
                    this.rankings[0] = new FishRecord[duelCount];
                    this.rankings[1] = new FishRecord[duelCount];
                    for (int i = 0; i < duelCount; ++i) {
                        this.rankings[0][i] = FishPondMidlet.instance.new FishRecord();
                        this.rankings[1][i] = FishPondMidlet.instance.new FishRecord();
                        this.rankings[0][i].isWin = input.readBoolean();
                        this.rankings[0][i].away = input.readBoolean();
                        this.rankings[0][i].name = input.readString();
                        this.rankings[0][i].style = input.readLong();
                        readFishDetails(this.rankings[0][i], input);
                        this.rankings[0][i].weight = input.readInt();
                        this.rankings[0][i].speciesId = input.readInt();
                        this.rankings[0][i].variant = input.readInt();
                        this.rankings[1][i].name = input.readString();
                        this.rankings[1][i].style = input.readLong();
                        readFishDetails(this.rankings[1][i], input);
                        this.rankings[1][i].weight = input.readInt();
                        this.rankings[1][i].speciesId = input.readInt();
                        this.rankings[1][i].variant = input.readInt();
                    }
                    break;
                }
                case 21:
                    userId = input.readInt();
                    hasUnread = input.readBoolean();
                    break;
                case 22: {
                    int totalThreads = input.readInt();
                    int count = input.readInt();
                    mainList.clearItems();
                    if (threadEntries != null) {
                        threadEntries = null;
                    }
                    String[] threadNames;
                    int[] itemColors;
                    //  还有更早的会话时在末尾加一项"更早的消息"
                    if ((threadPage + 1) * 20 < (totalThreads < 100 ? totalThreads : 100)) {
                        AquariumScreen2.hasOlderThreads = true;
                        threadNames = new String[count + 1];
                        itemColors = new int[threadNames.length];
                        // The paging entry gets the default colour; unread threads get a highlight
                        // colour.
                        itemColors[threadNames.length - 1] = -1;
                        threadNames[threadNames.length - 1] = "Starsze wiadomości...";
                    } else {
                        AquariumScreen2.hasOlderThreads = false;
                        threadNames = new String[count];
                        itemColors = new int[threadNames.length];
                    }
                    // Built together with the list items so index i of both describes the same
                    // thread.
                    threadEntries = new IntBytePair[count];
                    for (int i = 0; i < count; ++i) {
                        int threadId = input.readInt();
                        String threadTitle = input.readString();
                        byte tag = (byte) input.read();
                        boolean unread = input.readBoolean();
                        threadEntries[i] = new IntBytePair(threadId, tag);
                        threadNames[i] = threadTitle;
                        if (unread) {
                            itemColors[i] = 11992832;
                        } else {
                            itemColors[i] = -1;
                        }
                    }
                    mainList.setItems(threadNames);
                    mainList.setItemColors(itemColors);
                    break;
                }
                case 24: {
                    messagePanel.clear();
                    MessageListPanel.itemTotal = input.readInt();
                    // One string before the title is read and discarded to keep the stream
                    // aligned.
                    input.readString();
                    MessageListPanel.title = input.readString();
                    int msgCount = input.readInt();
                    for (int i = 0; i < msgCount; ++i) {
                        boolean fromMe = input.readBoolean();
                        long sentAt = input.readLong() * 1000L;
                        String msgText = input.readString();
                        messagePanel.addMessage(msgText, sentAt, fromMe);
                    }
                    messagePanel.layout();
                    break;
                }
                case 26:
                    subscriptionLeft = input.readLong() * 1000L;
                    updateDetailLabel(0);
                    break;
                case 27:
                    rankings = new FishRecord[1][];
                    rankings[0] = new FishRecord[input.readInt()];
                    for (int i = 0; i < rankings[0].length; ++i) {
                        rankings[0][i] = FishPondMidlet.instance.new FishRecord();
                        rankings[0][i].pondName = input.readString();
                        rankings[0][i].ownerId = input.readString();
                        rankings[0][i].style = input.readLong();
                        rankings[0][i].phoneTail = input.readString();
                    }
                    hasUnread = input.readBoolean();
                    break;
                case 28:
                    notificationsLeft = input.readInt();
                    hasUnread = input.readBoolean();
                    readPondFishStates(input);
                    updateDetailLabel(1);
                    break;
                case 29:
                    fishStyle = input.readLong();
                    hasUnread = input.readBoolean();
                    readPondFishStates(input);
                    break;
                case 30:
                case 31:
                case 33:
                    // Only a zero httpCode carries a duel result; otherwise just the unread flag
                    // and fish styles follow.
                    if (httpCode == 0) {
                        if (currentDuel == null) {
                            currentDuel = FishPondMidlet.instance.new FishRecord();
                        }
                        isWin = input.readBoolean();
                        // Challenges (33) use the rival's stake; status checks and withdrawals
                        // (31, 30) use the player's own stake.
                        int stake = requestId == 33 ? currentDuel.wager : wagerAmount;
                        if (isWin) {
                            wonMoney += stake;
                            // A win adds twice the stake to cash, e.g. stake 50 gives 100; losses
                            // only update the statistics.
                            FishPondMidlet.cash += stake << 1;
                            if (biggestWin < stake) {
                                biggestWin = stake;
                            }
                        } else {
                            lostMoney += stake;
                            if (biggestLoss < stake) {
                                biggestLoss = stake;
                            }
                        }
                        currentDuel.isWin = isWin;
                        currentDuel.wager = stake;
                        currentDuel.fightDate = System.currentTimeMillis();
                        currentDuel.ownerId = input.readString();
                        currentDuel.style = input.readLong();
                        currentDuel.pondName = input.readString();
                        currentDuel.name = input.readString();
                        currentDuel.speciesId = input.readInt();
                        currentDuel.variant = input.readInt();
                        currentDuel.weight = input.readInt();
                        currentDuel.birthMillis = input.readLong() * 1000L;
                        currentDuel.winsHome = input.readInt();
                        currentDuel.lossesHome = input.readInt();
                        currentDuel.winsAway = input.readInt();
                        currentDuel.lossesAway = input.readInt();
                        currentDuel.opponentText = input.readString();
                        currentDuel.away = input.readBoolean();
                        hasUnread = input.readBoolean();
                        readPondFishStates(input);
                        // Stay-at-home duels also carry the rival's pond layout, loaded for the
                        // race.
                        if (!currentDuel.away) {
                            Aquarium.rivalAirFilter = input.readBoolean();
                            Aquarium.rivalMaxAir = input.readBoolean();
                            Aquarium.rivalPondStyle = input.readInt();
                            Aquarium.rivalBackgroundIndex = input.readInt();
                            Aquarium.rivalDecorations = readDecorations(input);
                            Aquarium.rivalPondLoaded = true;
                        }
                        pendingMatchEnd = true;

                        //  把本场对战追加到本地历史（最多保留 6 条）
                        RecordStore rs = null;
                        // History update: read the stored list, keep the newest five, append this
                        // duel (six at most), then replace the store with one fresh record.
                        Vector updatedDuels = null;
                        try {
                            updatedDuels = new Vector();
                            rs = RecordStore.openRecordStore("AQUARIUM_HISTORY", true);
                            if (rs.getNumRecords() > 0) {
                                ByteReader historyReader = new ByteReader(rs.getRecord(1));
                                int cnt = historyReader.readInt();
                                for (int i = 0; i < cnt; ++i) {
                                    FishRecord entry = FishPondMidlet.instance.new FishRecord();
                                    entry.readFrom(historyReader);
                                    updatedDuels.addElement(entry);
                                }
                                historyReader.close();
                            }
                            while (updatedDuels.size() > 5) {
                                updatedDuels.removeElementAt(0);
                            }
                            updatedDuels.addElement(currentDuel);
                            rs.closeRecordStore();
                            // The store is deleted and recreated so it holds exactly one record,
                            // the one state 79 reads as record 1.
                            RecordStore.deleteRecordStore("AQUARIUM_HISTORY");
                            rs = RecordStore.openRecordStore("AQUARIUM_HISTORY", true);
                            DataWriter dw = new DataWriter();
                            dw.writeInt(updatedDuels.size());
                            for (int i = 0; i < updatedDuels.size(); ++i) {
                                // Field order must match FishRecord.readFrom, which reads this
                                // record back here and in state 79.
                                FishRecord entry = (FishRecord) updatedDuels.elementAt(i);
                                dw.writeBoolean(entry.isWin);
                                dw.writeString(entry.ownerId);
                                dw.writeLong(entry.fightDate);
                                dw.writeInt(entry.weight);
                                dw.writeLong(entry.style);
                                dw.writeString(entry.pondName);
                                dw.writeString(entry.name);
                                dw.writeInt(entry.speciesId);
                                dw.writeInt(entry.variant);
                                dw.writeLong(entry.birthMillis);
                                dw.writeInt(entry.winsHome);
                                dw.writeInt(entry.lossesHome);
                                dw.writeInt(entry.winsAway);
                                dw.writeInt(entry.lossesAway);
                                dw.writeString(entry.opponentText);
                                dw.writeBoolean(entry.away);
                                dw.writeInt(entry.wager);
                            }
                            byte[] buf = dw.toByteArray();
                            rs.addRecord(buf, 0, buf.length);
                            dw.close();
                            rs.closeRecordStore();
                            updatedDuels.removeAllElements();
                        } catch (RecordStoreFullException rsfe) {
                            updatedDuels.removeAllElements();
                            if (rs != null) {
                                try {
                                    rs.closeRecordStore();
                                } catch (Exception e1) {
                                }
                            }
                        } catch (Exception rse) {
                            updatedDuels.removeAllElements();
                            if (rs != null) {
                                try {
                                    rs.closeRecordStore();
                                } catch (Exception e1) {
                                }
                            }
                        } catch (Error t) {
                            updatedDuels.removeAllElements();
                            if (rs != null) {
                                try {
                                    rs.closeRecordStore();
                                } catch (Exception e2) {
                                }
                            }
                            throw t;
                        }
                        // Saved after every duel result, whether or not the history could be
                        // written.
                        FishPondMidlet.instance.saveGame();
                        break;
                    }
                    hasUnread = input.readBoolean();
                    readPondFishStates(input);
                    break;
                case 32:
                    fishStyle = input.readLong();
                    rankings = new FishRecord[3][];
                    rankings[0] = new FishRecord[input.readInt()];
                    for (int i = 0; i < rankings[0].length; ++i) {
                        rankings[0][i] = FishPondMidlet.instance.new FishRecord();
                        rankings[0][i].ownerId = input.readString();
                        rankings[0][i].style = input.readLong();
                        rankings[0][i].pondName = input.readString();
                        rankings[0][i].away = input.readBoolean();
                        rankings[0][i].name = input.readString();
                        rankings[0][i].speciesId = input.readInt();
                        rankings[0][i].secondaryRank = input.readInt();
                        rankings[0][i].birthMillis = input.readLong() * 1000L;
                        rankings[0][i].wager = input.readInt();
                        rankings[0][i].tier = input.read();
                    }
                    hasUnread = input.readBoolean();
                    readPondFishStates(input);
                    break;
                default:
                    break;
            }
            input.close();
            return true;
        } catch (Exception ex) {
            return false;
        }
    }

    /**
     * Reads one side's pond: filter flags, style, background and decorations, into a fresh
     * appearance.
     */
    private static void readFishDetails(FishRecord fr, ByteReader input) {
        fr.appearance = fr.new Appearance();
        fr.appearance.airFilter = input.readBoolean();
        fr.appearance.maxAir = input.readBoolean();
        fr.appearance.pondStyle = input.readInt();
        fr.appearance.backgroundIndex = input.readInt();
        fr.appearance.decorations = readDecorations(input);
    }

    /**
     * 读取装饰物列表，并把坐标从保存时的屏幕尺寸换算到当前屏幕
     */
    private static Vector readDecorations(ByteReader input) {
        int savedW = input.readInt();
        int savedH = input.readInt();
        int count = input.readInt();
        Vector decorations = new Vector();
        for (int i = 0; i < count; ++i) {
            // Each entry copies the catalogue item by id and overrides its tint and position.
            Collectible c = Collectible.findById(input.readInt()).copy();
            c.tint = input.readInt();
            c.posX = input.readInt();
            c.posY = input.readInt();
            if (GameScreen.screenWidth != savedW) {
                c.posX = c.posX * GameScreen.screenWidth / savedW;
            }
            if (GameScreen.screenHeight != savedH) {
                c.posY = c.posY * GameScreen.screenHeight / savedH;
            }
            if (c.posX < 0) {
                c.posX = 0;
            }
            if (c.posY < 0) {
                c.posY = 0;
            }
            c.posX += 35;
            c.posY += 36;
            decorations.addElement(c);
        }
        return decorations;
    }

    /** 数量与本地鱼数一致时才更新，否则只跳过数据 */
    private static void readPondFishStates(ByteReader input) {
        int cnt = input.readInt();
        if (cnt != Creature.instances.size()) {
            for (int i = 0; i < cnt; ++i) {
                input.readLong();
            }
            return;
        }
        for (int i = 0; i < cnt; ++i) {
            ((Creature) Creature.instances.elementAt(i)).style = input.readLong();
        }
    }

    /**
     * 按请求编号构造发送给服务器的数据
     */
    public final byte[] buildRequestBody(int hid) {
        DataWriter outer = new DataWriter();
        byte[] result;
        try {
            switch (hid) {
                case 2: {
                    // The inner part is written separately so its exact length can precede it.
                    DataWriter inner = new DataWriter();
                    inner.write(new byte[]{6});
                    writeProfile(inner, true);
                    if (phoneNumber != null) {
                        inner.writeString(phoneNumber);
                    } else {
                        inner.writeInt(0);
                    }
                    if (recipientName != null) {
                        inner.writeString(recipientName);
                    } else {
                        inner.writeInt(0);
                    }
                    inner.writeString(messageText);
                    byte[] body = inner.toByteArray();
                    outer.writeInt(body.length);
                    outer.write(body);
                    break;
                }
                case 17:
                    writeProfile(outer, false);
                    outer.writeBoolean(playerIsBoy);
                    outer.writeLong(playerBirthMillis / 1000L);
                    outer.writeBoolean(acceptedDataUse);
                    break;
                case 18:
                    outer.writeString(activationCode);
                    break;
                // Recent duels (20) send only the marker byte; the top list (19) adds the user id.
                case 19:
                case 20: {
                    DataWriter inner = new DataWriter();
                    inner.write(new byte[]{6});
                    if (hid == 19) {
                        inner.writeInt(userId);
                    }
                    byte[] body = inner.toByteArray();
                    outer.writeInt(body.length);
                    outer.write(body);
                    break;
                }
                case 21:
                    writeProfile(outer, true);
                    break;
                case 22: {
                    DataWriter inner = new DataWriter();
                    inner.write(new byte[]{6});
                    // Asks for page threadPage of 20 threads and passes the screen size.
                    writeProfile(inner, true);
                    inner.writeInt(20);
                    inner.writeInt(threadPage);
                    inner.writeInt(GameScreen.screenWidth);
                    inner.writeInt(GameScreen.screenHeight);
                    byte[] body = inner.toByteArray();
                    outer.writeInt(body.length);
                    outer.write(body);
                    break;
                }
                case 23: {
                    DataWriter inner = new DataWriter();
                    inner.write(new byte[]{6});
                    writeProfile(inner, true);
                    // Needs threadEntries filled by reply 22 and the list selection still on the
                    // thread to hide.
                    inner.writeInt(threadEntries[ScrollMenu.selectedIndex].value);
                    byte[] body = inner.toByteArray();
                    outer.writeInt(body.length);
                    outer.write(body);
                    break;
                }
                case 24: {
                    DataWriter inner = new DataWriter();
                    inner.write(new byte[]{6});
                    writeProfile(inner, true);
                    inner.writeInt(MessageListPanel.pageTotal);
                    inner.writeInt(MessageListPanel.pageIndex);
                    inner.writeInt(MessageListPanel.pageSize);
                    byte[] body = inner.toByteArray();
                    // The length is written through longToBytes as 4 bytes instead of writeInt.
                    outer.write(GameData.longToBytes(body.length, 4));
                    outer.write(body);
                    break;
                }
                case 26: {
                    DataWriter inner = new DataWriter();
                    inner.write(new byte[]{6});
                    writeProfile(inner, true);
                    byte[] body = inner.toByteArray();
                    outer.writeInt(body.length);
                    outer.write(body);
                    break;
                }
                case 27: {
                    DataWriter inner = new DataWriter();
                    inner.write(new byte[]{6});
                    writeProfile(inner, true);
                    inner.writeString(FishPondMidlet.instance.searchNick);
                    byte[] body = inner.toByteArray();
                    outer.writeInt(body.length);
                    outer.write(body);
                    break;
                }
                case 28:
                case 30:
                case 31:
                case 32: {
                    DataWriter inner = new DataWriter();
                    inner.write(new byte[]{6});
                    writeSaveData(inner);
                    if (hid == 32) {
                        // The rival list (32) also names the fish selected for the challenge.
                        inner.writeInt(((Creature) Creature.instances.elementAt(AquariumScreen.selected)).id);
                    }
                    byte[] body = inner.toByteArray();
                    outer.writeInt(body.length);
                    outer.write(body);
                    break;
                }
                case 29: {
                    DataWriter inner = new DataWriter();
                    inner.write(new byte[]{6});
                    writeSaveData(inner);
                    Creature chosenFish = (Creature) Creature.instances.elementAt(AquariumScreen.selected);
                    // Listing remembers the fish as the listed one; a fish with all four duel
                    // counters at zero is flagged as untouched.
                    challengerFishId = chosenFish.id;
                    inner.writeInt(challengerFishId);
                    inner.writeBoolean(homeArena);
                    inner.writeInt(wagerAmount);
                    inner.writeBoolean(chosenFish.pendingKills == 0 && chosenFish.missCount == 0
                            && chosenFish.pendingHits == 0 && chosenFish.hitCount == 0);
                    byte[] body = inner.toByteArray();
                    outer.writeInt(body.length);
                    outer.write(body);
                    break;
                }
                case 33: {
                    DataWriter inner = new DataWriter();
                    inner.write(new byte[]{6});
                    writeSaveData(inner);
                    // The challenged rival becomes currentDuel so its reply can fill it in and the
                    // stake can be settled.
                    currentDuel = rankings[0][ScrollMenu.selectedIndex];
                    inner.writeInt(challengeFishId);
                    inner.writeString(currentDuel.ownerId);
                    inner.writeInt(currentDuel.secondaryRank);
                    inner.writeBoolean(currentDuel.away);
                    inner.writeLong(currentDuel.style);
                    inner.writeLong(currentDuel.birthMillis / 1000L);
                    // The challenging fish must still exist, since its counters are read.
                    Creature myFish = Creature.findById(challengeFishId);
                    inner.writeBoolean(myFish.pendingKills == 0 && myFish.missCount == 0
                            && myFish.pendingHits == 0 && myFish.hitCount == 0);
                    byte[] body = inner.toByteArray();
                    outer.writeInt(body.length);
                    outer.write(body);
                    break;
                }
                default:
                    break;
            }
            result = outer.toByteArray();
            outer.close();
        } catch (Exception ex) {
            return new byte[]{0};
        }
        GameData.xorBytes(result);
        return result;
    }

    /**
     * 根据对战结果准备两条参赛鱼并进入比赛回放
     */
    public static void applyDuelResult(boolean viaAccount) {
        Creature opponent = new Creature(currentDuel.speciesId, currentDuel.birthMillis, 0, 0, 0, currentDuel.variant, -1);
        opponent.name = currentDuel.name;
        opponent.spawnTime = currentDuel.birthMillis;
        opponent.style = currentDuel.style;
        opponent.energy = currentDuel.weight;
        FishRaceCanvas.racerA = isWin ? Creature.findById(viaAccount ? challengerFishId : challengeFishId) : opponent;
        FishRaceCanvas.racerB = isWin ? opponent : Creature.findById(viaAccount ? challengerFishId : challengeFishId);
        FishRaceCanvas.gameState = 15;
        // A win with currentDuel.away counts in winsAtHome and costs the fish up to 1000 strength
        // and 500 stamina; otherwise in winsAway with up to 2000 and 1000. Losses follow the same
        // split with larger costs. Each outcome bumps one of the four fish counters that make the
        // fish "not untouched" in later requests.
        if (isWin) {
            if (currentDuel.away) {
                winsAtHome += 1L;
                FishRaceCanvas.racerA.strength -= GameData.randomIndex(1000);
                FishRaceCanvas.racerA.stamina -= GameData.randomIndex(500);
                FishRaceCanvas.racerA.hitCount++;
            } else {
                winsAway += 1L;
                FishRaceCanvas.racerA.strength -= GameData.randomIndex(2000);
                FishRaceCanvas.racerA.stamina -= GameData.randomIndex(1000);
                FishRaceCanvas.racerA.pendingHits++;
            }
        } else if (currentDuel.away) {
            lossesAtHome += 1L;
            FishRaceCanvas.racerB.missCount++;
            FishRaceCanvas.racerB.strength -= GameData.randomIndex(1500);
            FishRaceCanvas.racerB.stamina -= GameData.randomIndex(750);
        } else {
            lossesAway += 1L;
            FishRaceCanvas.racerB.pendingKills++;
            FishRaceCanvas.racerB.strength -= GameData.randomIndex(2500);
            FishRaceCanvas.racerB.stamina -= GameData.randomIndex(1250);
        }
        if (viaAccount) {
            raceStake = wagerAmount;
            challengerFishId = -1;
        } else {
            raceStake = currentDuel.wager;
            challengeFishId = -1;
        }
        FishRaceCanvas.gameState = 15;
        FishPondMidlet.instance.startLoading(3);
    }

    /**
     * 写入完整的游戏存档（池塘、装饰物、鱼），前面加上账户信息
     */
    private static void writeSaveData(DataWriter out) throws IOException {
        writeProfile(out, true);
        DataWriter save = new DataWriter();
        save.write(new byte[]{1});
        save.writeString(FishPondMidlet.pondName);
        save.writeLong(System.currentTimeMillis() / 1000L);
        save.writeInt(FishPondMidlet.cash);
        save.write(new byte[]{(byte) (FishPondMidlet.currentLevel + 1)});
        save.writeInt(FishPondMidlet.allFishCount);
        save.writeInt(FishPondMidlet.bornFishCount);
        save.writeInt(FishPondMidlet.deathCount);
        save.writeInt(FishPondMidlet.caughtFishCount);
        save.writeInt(FishPondMidlet.pairsGames);
        save.writeInt(FishPondMidlet.blackjackGames);
        save.writeInt(FishPondMidlet.sumGames);
        save.writeInt(FishPondMidlet.biggestBlackjackWin);
        save.writeInt(FishPondMidlet.photoCount);
        save.writeInt(SumGameCanvas.level + 1);
        save.writeInt(PairsGameCanvas.level + 1);
        save.writeBoolean(FishPondMidlet.hasMotorboat);
        save.writeBoolean(FishPondMidlet.hasBasicCamera);
        save.writeBoolean(FishPondMidlet.hasProCamera);
        save.writeBoolean(FishPondMidlet.hasBasicRod);
        save.writeBoolean(FishPondMidlet.hasTurboRod);
        save.writeBoolean(FishPondMidlet.hasHeater);
        save.writeBoolean(FishPondMidlet.hasRoborator);
        save.writeLong(FishPondMidlet.startTime / 1000L);
        save.writeInt((int) FishPondMidlet.spentTotal);
        save.writeBoolean(FishPondMidlet.hasAirFilter);
        save.writeBoolean(FishPondMidlet.hasMaxAirFilter);
        save.writeInt(FishPondMidlet.pondStyle);
        save.writeInt(Aquarium.backgroundIndex);
        save.writeInt(GameScreen.screenWidth);
        save.writeInt(GameScreen.screenHeight);
        save.writeInt(Aquarium.items.size());
        for (int i = 0; i < Aquarium.items.size(); i++) {
            Collectible item = (Collectible) Aquarium.items.elementAt(i);
            save.writeInt(item.id);
            save.writeInt(item.tint);
            // Positions are stored without the (35, 36) pond offset that readDecorations adds
            // back.
            save.writeInt(item.posX - 35);
            save.writeInt(item.posY - 36);
        }
        save.writeInt(Creature.instances.size());
        for (int i = 0; i < Creature.instances.size(); i++) {
            Creature fish = (Creature) Creature.instances.elementAt(i);
            save.writeString(fish.name);
            save.writeInt(fish.kind);
            save.writeInt(fish.type);
            save.writeLong(fish.spawnTime / 1000L);
            save.writeInt(fish.energy);
            save.writeInt(fish.getStrength());
            save.writeInt(fish.getStamina());
            save.writeInt(fish.displayPercent);
            save.writeInt(fish.hitCount);
            save.writeInt(fish.missCount);
            save.writeInt(fish.pendingHits);
            save.writeInt(fish.pendingKills);
            save.writeInt(fish.id);
        }
        save.writeString(replyText);
        // The block length is taken from the writer before its bytes are copied out.
        out.writeInt(save.size());
        out.write(save.toByteArray());
        save.close();
    }

    /**
     * With account: account id, client id, reset flag and pond name; without (account creation):
     * only the client id.
     */
    private static void writeProfile(DataWriter out, boolean withAccount) {
        if (withAccount) {
            out.writeString(accountId);
        }
        out.writeString(clientId);
        if (withAccount) {
            out.writeBoolean(gameWasReset);
            out.writeString(FishPondMidlet.pondName);
        }
    }

    private void askPassword() {
        screenState = 31;
        GameScreen.instance.showTextInput("Podaj hasło", "", 64, 65536, true);
    }

    public final void showTermsDialog() {
        screenState = 29;
        GameScreen.instance.showMessage(
                "Przed założeniem konta musisz zaakceptować regulamin. Wybierz \"Pokaż\", żeby go zobaczyć. Jeżeli zgadzasz się od razu wybierz \"Zgadzam się\".",
                new String[]{"Pokaż", "Zgadzam się", "Nie zgadzam się"}, false);
    }

    /** 按图形等级开启对应的画面效果 */
    public static void applyDifficulty() {
        switch (FishPondMidlet.graphicsLevel) {
            case 1:
                Config.baitPhysics = false;
                Config.waveNoiseEnabled = false;
                Config.rippleEffect = false;
                Config.rotationEnabled = false;
                Config.scaleMenuIcons = false;
                Config.scanlines = false;
                break;
            case 2:
                Config.baitPhysics = false;
                Config.waveNoiseEnabled = false;
                Config.rippleEffect = false;
                Config.rotationEnabled = false;
                Config.scaleMenuIcons = true;
                Config.scanlines = false;
                return;
            case 3:
                Config.baitPhysics = false;
                Config.waveNoiseEnabled = false;
                Config.rippleEffect = false;
                Config.rotationEnabled = false;
                Config.scaleMenuIcons = true;
                Config.scanlines = true;
                return;
            case 4:
                Config.baitPhysics = false;
                Config.waveNoiseEnabled = false;
                Config.rippleEffect = false;
                Config.rotationEnabled = true;
                Config.scaleMenuIcons = true;
                Config.scanlines = true;
                return;
            case 5:
                Config.baitPhysics = false;
                Config.waveNoiseEnabled = false;
                Config.rippleEffect = true;
                Config.rotationEnabled = true;
                Config.scaleMenuIcons = true;
                Config.scanlines = true;
                return;
            case 6:
                Config.baitPhysics = false;
                Config.waveNoiseEnabled = true;
                Config.rippleEffect = true;
                Config.rotationEnabled = true;
                Config.scaleMenuIcons = true;
                Config.scanlines = true;
                return;
            case 7:
                Config.baitPhysics = true;
                Config.waveNoiseEnabled = true;
                Config.rippleEffect = true;
                Config.rotationEnabled = true;
                Config.scaleMenuIcons = true;
                Config.scanlines = true;
                return;
            default:
                break;
        }
    }

    /**
     * 检查所选游戏模式是否可用（等级、装备等），不可用时显示提示
     */
    private boolean checkModeAccess() {
        switch (FishRaceCanvas.gameState) {
            case 0:
                AchievementGrid.cells[0][3].unlocked = true;
                break;
            case 1:
                showFoodMenu(false);
                return false;
            case 2:
                // Mode 2 needs level index 5 and the motorboat.
                if (FishPondMidlet.currentLevel < 5) {
                    GameScreen.instance.showMessage("Ten tryb jest dostępny od 6 poziomu.", new String[]{"Ok"}, false);
                    return false;
                }
                if (!FishPondMidlet.hasMotorboat) {
                    GameScreen.instance.showMessage("Nie ma na czym pływać. Skoczę do sklepu po motorówkę.\nIść do sklepu?",
                            new String[]{"Do sklepu", "Anuluj"}, false);
                    return false;
                }
                AchievementGrid.cells[5][0].unlocked = true;
                break;
            case 3:
                if (Creature.instances.size() == 0) {
                    GameScreen.instance.showMessage("Mój staw jest pusty :[ Może kupię jakieś rybki w sklepie?\nIść do sklepu?",
                            new String[]{"Do sklepu", "Anuluj"}, false);
                    return false;
                }
                AchievementGrid.cells[0][4].unlocked = true;
                break;
            case 4:
                canFish = false;
                if (FishPondMidlet.currentLevel < 3) {
                    GameScreen.instance.showMessage("Ten tryb jest dostępny od 4 poziomu.", new String[]{"Ok"}, false);
                } else if (!FishPondMidlet.hasBasicRod && !FishPondMidlet.hasTurboRod) {
                    GameScreen.instance.showMessage("Samymi rękoma nie złowię. Muszę iść do sklepu po wędkę i przynętę.\nIść do sklepu?",
                            new String[]{"Do sklepu", "Anuluj"}, false);
                } else if (FishPondMidlet.wormCount <= 0) {
                    GameScreen.instance.showMessage("Wędka jest ale potrzebuję jeszcze przynęty.\nIść do sklepu?",
                            new String[]{"Do sklepu", "Anuluj"}, false);
                } else {
                    canFish = true;
                    GameScreen.instance.showMessage("Idziemy łowić ryby! Sprawdzimy jak sprawuję się moja wędka "
                            + (FishPondMidlet.hasTurboRod ? GameData.equipmentItems[2][0] : GameData.equipmentItems[1][0]) + ". "
                            + (FishPondMidlet.wormCount > 1
                            ? "Zostały mi jeszcze " + FishPondMidlet.wormCount + " dżdżownice"
                            : " Została mi tylko jedna dżdżownica")
                            + ". Do dzieła!", new String[]{"Ok"}, false);
                }
                return false;
            case 5:
                if (FishPondMidlet.currentLevel < 2) {
                    GameScreen.instance.showMessage("Ten tryb jest dostępny od 3 poziomu.", new String[]{"Ok"}, false);
                    return false;
                }
                if (!FishPondMidlet.hasProCamera && !FishPondMidlet.hasBasicCamera) {
                    GameScreen.instance.showMessage("Muszę najpierw kupić sobie aparat fotograficzny.\nIść do sklepu?",
                            new String[]{"Do sklepu", "Anuluj"}, false);
                    return false;
                }
                break;
            case 6:
                if (FishPondMidlet.currentLevel < 6) {
                    GameScreen.instance.showMessage("Ten tryb jest dostępny od 7 poziomu.", new String[]{"Ok"}, false);
                    return false;
                }
                //  需要一条体重超过 600 g 的食人鱼（最后一个鱼种）
                noPiranha = true;
                piraniaTooYoung = true;
                for (int i = 0; i < Creature.instances.size(); i++) {
                    Creature fish = (Creature) Creature.instances.elementAt(i);
                    if (fish.kind == GameData.itemPrices.length - 1) {
                        noPiranha = false;
                        if (fish.energy > 600000) {
                            piraniaTooYoung = false;
                        }
                    }
                }
                if (noPiranha) {
                    GameScreen.instance.showMessage("Tylko pirania może zjadać inne rybki. Muszę ją sobie kupić!\nIść do sklepu?",
                            new String[]{"Do sklepu", "Anuluj"}, false);
                    return false;
                }
                if (piraniaTooYoung) {
                    GameScreen.instance.showMessage("Moja pirania jest za młoda. Musi urosnąć do wagi przynajmniej 600 g.",
                            new String[]{"Ok"}, false);
                    return false;
                }
                break;
            default:
                break;
        }
        return true;
    }

    /** 小游戏每天只能玩一次 */
    private static boolean checkDailyLimit(long lastPlayed) {
        // Allowed again 24 hours (86400000 ms) after the last solved game; played 20 hours ago, it
        // shows 4 hours left.
        long now = System.currentTimeMillis();
        if (now - lastPlayed < 86400000L) {
            GameScreen.instance.showMessage("Na dziś wystarczy tej gry. Spróbuję ponownie za "
                    + GameData.formatLongDuration(86400000L - (now - lastPlayed)), new String[]{"Ok"}, false);
            return false;
        }
        return true;
    }

    /**
     * 显示喂食选择对话框，列出库存中的食物和药品
     */
    public static void showFoodMenu(boolean ranOut) {
        foodOptions = new Vector();
        for (int i = 0; i < FishPondMidlet.foodStock.length; i++) {
            if (FishPondMidlet.foodStock[i] > 0) {
                foodOptions.addElement(new Integer(i));
            }
        }
        String text = ranOut
                ? "No i skończyło się :(\n" + (foodOptions.size() == 0 ? "" : "Pozostało mi:\n")
                : "";
        String[] choices = new String[foodOptions.size() + 1];
        for (int i = 0; i < foodOptions.size(); i++) {
            int kind = ((Integer) foodOptions.elementAt(i)).intValue();
            text = text + GameData.foodItems[kind][0] + ": " + FishPondMidlet.foodStock[kind] + "\n";
            choices[i] = GameData.foodItems[kind][0];
        }
        choices[choices.length - 1] = "Wstecz";
        String prompt = text + "Co chcesz dać rybkom?";
        if (foodOptions.size() == 0) {
            foodOptions = null;
            GameScreen.instance.showMessage(
                    (ranOut ? "No i skończyło się :(\nNowe zapasy możesz zrobić w sklepie"
                    : "Nie ma żadnego pokarmu ani leków. Muszę wybrać się do sklepu!")
                    + "\nIść do sklepu?", new String[]{"Do sklepu", "Anuluj"}, false);
            return;
        }
        if (ranOut) {
            GameScreen.instance.showMessage(prompt, choices, false);
            GameScreen.dialog.setSelected(choices.length - 1);
            return;
        }
        GameScreen.instance.showDialog(new Widget[]{new TextLabel("Posiadasz", BitmapFont.normalFont, 1),
            new TextBlock(prompt, GameScreen.panelWidth, BitmapFont.normalFont)}, choices, false);
    }

    /**
     * Drops every image, pixel array and view of this instance and the shared thread list, then
     * collects garbage; the instance is unusable afterwards.
     */
    public final void release() {
        for (int i = 0; i < this.carouselFrames.length; ++i) {
            this.carouselFrames[i] = null;
            this.carouselImages[i] = null;
        }
        if (threadEntries != null) {
            threadEntries = null;
        }
        this.clearViews();
        messageText = null;
        phoneNumber = null;
        recipientName = null;
        this.carouselFrames = null;
        this.carouselImages = null;
        this.previewImage = null;
        this.titleImage = null;
        this.badgeImage = null;
        this.headerImage = null;
        this.background = null;
        this.particles = null;
        this.rankings = null;
        this.rankPositions = null;
        System.gc();
    }
}
