package unnamed;

import java.util.Timer;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.game.GameCanvas;

import pl.calmetix.rybka.FishPondMidlet;

/**
 * Kanwa wyświetla cały interfejs menu użytkownika. Odpowiada także za
 * renderowanie i zdarzenia klawiatury i ekranu dotykowego.
 * 
 */
public final class GameScreen extends GameCanvas implements Runnable, CommandListener
{
	/**
	 * Przechowuje stan aktualnie wyświetlanego ekranu. Funkcje w kanwie przyjmują
	 * różne wartości w zależności od tego czy wyświetlone jest okno dialogowe itd.
	 * możliwe stany to:
	 * 
	 * 0 - domyślny
	 * 1 - okno dialogowe
	 * 2 - okno wprowadzania tekstu
	 */
	private static int state = 0;
	
	/**
	 * Blokuje obsługę klawiszy i ekranu dotykowego.
	 */
	public static boolean inputLocked = false;
	
	/**
	 * Ukrywa przyciski kontekstowe
	 */
	public static boolean hideButtons = false;
	
	/** Cached screen width */
	public static int screenWidth;
	
	/** Cached screen height */
	public static int screenHeight;

	/** Cached dialog panel width */
	public static int panelWidth;

	/** Wskazuje na to, że wykonywana jest pętla główna */
	private static boolean running;
	
	/** Timer do powtarzających się wciśnięć klawisza */
	public static Timer repeatTimer;

	/** Kod powtarzającego się klawisza */
	static int repeatKey;

	/** Indeks pozycji w menu, która obsługuje wejście */
	private static int selected;
	
	/** Elementy menu */
	private static Widget[] items;
	
	/**
	 * Used to switch between this canvas and the text input box.
	 */
	private static Display display;

	public static ScrollPanel dialog;

	private static Image rightLabel;
	private static Image leftLabel;

	private static TextBox textBox;
	
	// polecenie zatwierdzenia
	private static Command okCommand;
	
	// polecenie anulowania
	private static Command cancelCommand;

	// zawartość okna dialogowego banku:
	private static ScrollMenu bankPanel;

	public static GameScreen instance;

	// czas ostatniej klatki
	private static long lastFrameTime = -1;
	
	// minimalny odstęp między klatkami w ms
	private static int frameDelay = 55;
	
	public static int frameCount = 0;
	
	public static long elapsedTime;

	/** Widok GameScreen'a uzyskany przy starcie pętli głównej */
	private static Graphics graphics = null;

	private Image savedRightLabel;

	private Image savedLeftLabel;

	private static boolean dragging;
	private static int dragStartX, dragStartY;

	public GameScreen(Display display) {
		super(false);
		setFullScreenMode(true);
		instance = this;
		screenWidth = getWidth();
		screenHeight = getHeight();
		// 90% of the screen width minus 14 px; e.g. 240 gives 202.
		panelWidth = screenWidth * 90 / 100 - 10 - 4;
		GameScreen.display = display;
	}


	/**
	 * Uruchamia główną pętlę gry
	 */
	public final void showNotify() {
		// Keeps a repeated showNotify from starting a second loop thread. hideNotify ends the loop
		// after the current frame.
		if (!running) {
			running = true;
			(new Thread(this)).start();
		}
	}
	public final void hideNotify() {
		running = false;
	}
	
	/**
	 * Ustawia przyciski na dolnym pasku aplikacji. Przyciski są reprezentowane
	 * przez Bitmapy.
	 * 
	 * @param left	lewy przycisk
	 * @param right	prawy przycisk
	 */
	public final synchronized void setLabels(String left, String right) {
		// A null label hides that button.
		leftLabel = (left == null? null : GameData.createButton(1, left, BitmapFont.normalFont, 5, false));
		rightLabel = (right == null? null : GameData.createButton(0, right, BitmapFont.normalFont, 5, false));
	}

	/**
	 * Ustawia nową listę widgetów do wyświetlenia w menu
	 * @param wdg nowe widgety
	 * @param sel indeks widgetu obsługującego wejście
	 */
	public final synchronized void setItems(Widget[] wdg, int sel) {
		// Replacing the items closes an open dialog. The canvas is brought back if another
		// displayable is current.
		items = wdg;
		selected = sel;
		if (state == 1) {
			closeDialog();
		}
		if (!isShown()) {
			display.setCurrent(this);
		}
	}

	/**
	 * Obsługa zatwierdzenia lub anulowania okna wprowadzania tekstu.
	 * 
	 * @param c			kontrolka która wywołała akcję
	 * @param d			obiekt wyświetlenia wysyłający zdarzenie
	 */
	public final void commandAction(Command c, Displayable d) {
		// The text is read before textBox is cleared. The state is reset before the callback so
		// the handler can open a new dialog or input.
		display.setCurrent(this);
		String text = textBox.getString();
		boolean ok = (c == okCommand);
		okCommand = null;
		cancelCommand = null;
		textBox = null;
		state = 0;
		FishPondMidlet.instance.handleTextInput(text, ok);
	}

	/**
	 * In state 1 the bank, if open, is drawn under the dialog and no soft buttons are drawn. Any
	 * other state uses the default branch, which needs items to be non-null when no bank is open.
	 */
	public final synchronized void paintScreen(Graphics g) {
		switch (state) {
		case 1:
			if (bankPanel != null) {
				bankPanel.paintTranslated(g);
			}
			dialog.paintTranslated(g);
			break;

		default:
			if (bankPanel != null) {
				bankPanel.paintTranslated(g);
			} else {
				for (int i = 0; i < items.length; i++) {
					items[i].paintTranslated(g);
				}
			}
			if (!hideButtons) {
				if (leftLabel != null) {
					g.drawImage(leftLabel, 0, screenHeight, Graphics.BOTTOM | Graphics.LEFT);
				}
				if (rightLabel != null) {
					g.drawImage(rightLabel, screenWidth, screenHeight, Graphics.BOTTOM | Graphics.RIGHT);
				}
			}
			break;
		}
	}
	
	/**
	 * Główna pętla rysowania ekranu
	 */
	public final void run() {
		// Cached once per loop thread. redraw() uses it, so redraw() needs run() to have started.
		graphics = getGraphics();
		while (running) {
			long now = System.currentTimeMillis();
			
			// While FishPondMidlet.state is 1 and hint 0 is not shown, frames run unthrottled and
			// their time is accumulated. Otherwise frames are spaced at least frameDelay apart: 20
			// ms since the last frame means a 35 ms sleep. A gap of 55 ms or more, or a clock that
			// went backwards, only yields.
			if (!FishPondMidlet.shownHints[0] && FishPondMidlet.state == 1) {
				if (lastFrameTime > 0) {
					elapsedTime += (now - lastFrameTime);
					frameCount++;
				}
			}
			else if (!(0 < (now - lastFrameTime) && (now - lastFrameTime) < frameDelay)) {
				Thread.yield();
			} else {
				try {
					Thread.sleep(frameDelay - (now - lastFrameTime));
				} catch (InterruptedException e) {}
			}
			lastFrameTime = System.currentTimeMillis();
			
			paintScreen(graphics);
			flushGraphics();
		}
	}

	public final void redraw() {
		paintScreen(graphics);
		flushGraphics();
	}

	/**
	 * Zwraca kwotę zaznaczonej opcji w menu banku.
	 */
	public static int currentBankPrice() {
		// The selected index must be 0..2, matching the three bank entries.
		return GameData.bankAmounts[ScrollMenu.getSelectedIndex()];
	}

	/**
	 * Wyświetla menu z kwotami do wypłaty z banku.
	 */
	public final synchronized void openBank() {
		// zapamiętaj obecne przyciski i ustaw przyciski banku
		savedLeftLabel = leftLabel;
		savedRightLabel = rightLabel;
		leftLabel = null;
		rightLabel = null;

		if (isDialogOpen()) {
			closeDialog();
		}

		setLabels("Wstecz", "Wypłać");
		redraw();
		// utwórz menu banku
		bankPanel = new ScrollMenu(90 * screenWidth / 100, screenHeight - 60 - 10, "Bank".toUpperCase(), new String[] { "Wypłać " + GameData.bankAmounts[0] + " zł", "Wypłać " + GameData.bankAmounts[1] + " zł", "Wypłać " + GameData.bankAmounts[2] + " zł", });
		bankPanel.posY = 35;
	}

	/**
	 * Zamyka menu banku i przywraca poprzednie przyciski. W stanie gry 3
	 * ponownie wyświetla ekran statusu. Na koniec uruchamia GC
	 */
	public final synchronized void closeBank()
	{
		// przywróć przyciski
		leftLabel = savedLeftLabel;
		rightLabel = savedRightLabel;
		savedRightLabel = null;
		savedLeftLabel = null;

		// Only valid while the bank is open, because bankPanel is dereferenced here.
		bankPanel.release();
		bankPanel = null;
		// w stanie 3 wróć do ekranu statusu
		if (FishPondMidlet.state == 3) {
			redraw();
			FishPondMidlet.showStatusScreen();
			dialog.setSelected(2);
		}
		System.gc();
	}

	/**
	 * Wyświetla okno dialogowe z pojedynczym blokiem tekstu.
	 * 
	 * @param msg
	 *            Tekst wiadomości do wyświetlenia
	 * @param buttons
	 *            Napisy przycisków okna
	 * @param wide
	 *            Przekazywane do okna dialogowego
	 */
	public final void showMessage(String msg, String[] buttons, boolean wide) {
		Widget[] tb = new Widget[1];
		tb[0] = new TextBlock(msg, panelWidth, BitmapFont.normalFont);
		showDialog(tb, buttons, wide);
	}
	
	public final synchronized void showDialog(Widget[] msg, String[] buttons, boolean wide) {
		// 90% by 85% of the screen, centred vertically using the panel's actual height.
		dialog = new ScrollPanel(90 * screenWidth / 100, 85 * screenHeight / 100, msg, buttons, wide);
		dialog.posY = (screenHeight - dialog.height) >> 1;
		state = 1;
	}
	
	public final synchronized void closeDialog() {
		if (dialog != null) {
			dialog.release();
		}
		dialog = null;
		state = 0;
	}
	
	/**
	 * Text input (state 2) does not count as a dialog.
	 */
	public static boolean isDialogOpen() {
		return state == 1;
	}
	
	/**
	 * Stays in state 2 until commandAction. Without a cancel button only OK can close the box.
	 */
	public final synchronized void showTextInput(String titleLabel, String initialValue, int maxSize, int allowedChars, boolean showCancelButton) {
		textBox = new TextBox(titleLabel, initialValue, maxSize, allowedChars);
		okCommand = new Command("Ok", Command.OK, 0);
		textBox.addCommand(okCommand);
		if (showCancelButton) {
			cancelCommand = new Command("Anuluj", Command.CANCEL, 1);
			textBox.addCommand(cancelCommand);
		}
		textBox.setCommandListener(this);
		display.setCurrent(textBox);
		state = 2;
	}

	/**
	 * The first repeat event starts a 100 ms timer that re-sends the key. Later repeats are
	 * ignored until keyReleased cancels the timer.
	 */
	public final void keyRepeated(int key) {
		if (repeatTimer == null) {
			repeatKey = key;
			repeatTimer = new Timer();
			repeatTimer.schedule(new KeyRepeatTask(this), 0, 100);
		}
	}

	public final void keyReleased(int key) {
		if (repeatTimer != null) {
			repeatTimer.cancel();
			repeatTimer = null;
		}
	}
	
	/**
	 * Zleca do obsługi menedżerowi zdarzeń wciśnięcie klawisza
	 * 
	 * @param key	kod naciśniętego klawisza
	 */
	public final synchronized void keyPressed(int key)
	{
		// 1 and 3 become the soft-button codes -202 and -203. 2, 8, 4, 6 and 5 become -1..-5, the
		// codes checked by the rest of the input handling. The mapping runs before the lock check.
		switch (key)
		{
			case Canvas.KEY_NUM1: key = -202; break;
			case Canvas.KEY_NUM3: key = -203; break;
			case Canvas.KEY_NUM6: key = -4; break;
			case Canvas.KEY_NUM4: key = -3; break;
			case Canvas.KEY_NUM5: key = -5; break;
			case Canvas.KEY_NUM2: key = -1; break;
			case Canvas.KEY_NUM8: key = -2; break;
		}

		if (inputLocked) {
			return;
		}
		
		// dialog wyświetlony? przekaż tylko do niego obsługę przycisków
		switch (state) {
			case 1:
				dialog.handleKey(key);
				return;

			default:
				// menu banku otwarte? przekaż mu obsługę klawiszy
				if (bankPanel != null) {
					switch (key) {
						case -5:
						case -203: // right button
							FishPondMidlet.returnState = FishPondMidlet.state;
							// The selected index picks the same row in smsPrices, bankCodes and
							// bankAmounts, so those arrays must stay aligned.
							FishPondMidlet.connection.send(new SmsRequest(FishPondMidlet.connection, (Config.smsPrices[ScrollMenu.getSelectedIndex()] - Config.smsBase) / Config.smsDivisor + "", "J2ME#MOJARYBA#BANK#" + Config.bankCodes[ScrollMenu.getSelectedIndex()], 1, "Wysyłam smsa. Proszę czekać..."));
							return;
							
						case -202: // left button
							closeBank();
							return;
					}
					bankPanel.handleKey(key);
					return;
				} else {
					// main display
					if (selected >= 0) {
						// A negative selected means no item takes input; advanceState still sees
						// every key.
						items[selected].handleKey(key);
					}
					FishPondMidlet.instance.advanceState(key);
				}
			break;
		}
	}
	
	/**
	 * Zleca do obsługi przesunięcie ekranu dotykowego
	 * @param x
	 * @param y
	 */
	public final void pointerDragged(int x, int y)
	{
		if (inputLocked) {
			return;
		}
		
		// Pointer state is guarded by lock. handlePointer then also takes the canvas monitor.
		synchronized (lock) {			
			// A drag with no recorded press (-1) starts here. Its first event has dx and dy of 0
			// and only records the origin.
			if (dragStartX < 0 || dragStartY < 0) {
				pointerPressed(x, y);
			}
	
			int dx = x - dragStartX;
			int dy = y - dragStartY;
			int adx = Math.abs(dx);
			int ady = Math.abs(dy);
			
			// Movement counts as a drag only beyond 5 px, and it stays a drag until release.
			if (adx > 5 || ady > 5) {
				dragging = true;
			}
			if (!dragging) {
				return;
			}
	
			// 1 - w lewo, 2 - w prawo, 3 - w górę, 4 - w dół
			if (adx > ady) {
				if (dx < 0) {
					handlePointer(1, dragStartX, dragStartY, dx, dy);
				} else if (dx > 0) {
					handlePointer(2, dragStartX, dragStartY, dx, dy);
				}
			} else {
				if (dy < 0) {
					handlePointer(3, dragStartX, dragStartY, dx, dy);
				} else if (dy > 0) {
					handlePointer(4, dragStartX, dragStartY, dx, dy);
				}
			}
	
			dragStartX = x;
			dragStartY = y;
		}
	}
	
	/**
	 * Zleca do obsługi wciśnięcie ekranu dotykowego
	 * @param x
	 * @param y
	 */
	public final void pointerPressed(int x, int y)
	{
		if (inputLocked) {
			return;
		}
		
		synchronized (lock) {
			// A press during a drag does not move the drag origin.
			if (!dragging) {
				dragStartX = x;
				dragStartY = y;
			}
		}
	}
	
	/**
	 * Zleca do obsługi odciśnięcie ekranu dotykowego
	 * @param x
	 * @param y
	 */
	public final void pointerReleased(int x, int y)
	{
		if (inputLocked) {
			return;
		}
		
		synchronized (lock) {
			// -1 marks that no press is active. A release sends type 5 after a drag and type 0
			// after a tap.
			dragStartX = dragStartY = -1;
			if (dragging) {
				// koniec przeciągania
				handlePointer(5, x, y, 0, 0);
				dragging = false;
			} else {
				// zwykłe dotknięcie
				handlePointer(0, x, y, 0, 0);
			}
		}
	}
	private Object lock = new Object();
	
	private synchronized void handlePointer(int type, int x, int y, int dx, int dy)
	{
		if (state == 1) {
			dialog.handlePointer(type, x, y, dx, dy);
			return;
		}

		// A tap in the bottom 30 px over a label acts as that soft key, in state 0 only.
		if (state == 0 && (leftLabel != null || rightLabel != null) && type == 0 && y >= screenHeight - 30) {
			if (leftLabel != null && x <= leftLabel.getWidth()) {
				keyPressed(-202);
				return;
			}
			if (rightLabel != null && x >= screenWidth - rightLabel.getWidth()) {
				keyPressed(-203);
				return;
			}
		}
		
		if (bankPanel != null) {
			bankPanel.handlePointer(type, x, y, dx, dy);
		} else {
			if (selected >= 0) {
				items[selected].handlePointer(type, x, y, dx, dy);
			}
		}
	}

}
