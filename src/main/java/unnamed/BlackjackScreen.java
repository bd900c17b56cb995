/*
 * Runs a blackjack mini-game against a bank on one full-screen widget. startRound takes a stake
 * and deals two cards to each side, key and pointer input drive hit, stand and double-down, and
 * every round ends in winRound, finishRound or loseRound, which pay out, count the outcome and
 * save through resetHand. Each card is drawn once into its own image when dealt, and each hand
 * keeps a hard sum plus a soft sum that counts one ace as 11. The int state selects the button
 * set, the status panel text and how dialog replies are read. Static counters and the running
 * balance outlive the screen and feed the statistics dialog and the achievement checks.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import pl.calmetix.rybka.FishPondMidlet;

public final class BlackjackScreen extends Widget {
	/**
	 * Values used: 0 before the first round, 1 first decision with double available, 2 after a
	 * hit, 3 blackjack win, 4 draw, 5 win, 6 loss, 7 rules dialog, 8 statistics dialog, 9 daily
	 * limit notice.
	 */
	private int state = 0;
	/**
	 * Index into buttonImages of the single button on screen; left and right keys wrap it, and
	 * resetHand puts it back to 0.
	 */
	private int selectedIndex;
	/**
	 * Doubled in place by double-down, so later payouts and result texts use the doubled stake.
	 */
	private int bet;
	private int cardHeight;
	private int cardWidth;
	private int scoreWidth;
	private int textHeight;
	/**
	 * Horizontal step between player cards; card i is drawn at gap*(i+1), so spacing shrinks as
	 * the hand grows.
	 */
	private int playerCardGap;
	private int dealerCardGap;
	private int dealerScoreWidth;
	private int playerScoreWidth;
	/**
	 * [0] is the hard total with every ace as 1, [1] the soft total with the first ace as 11; they
	 * differ only once an ace is held.
	 */
	private int[] playerTotals = new int[2];
	/**
	 * [0] and [1] are the full hard and soft dealer totals; [2] and [3] are the same sums without
	 * the second dealt card, used for the score shown while that card is face down.
	 */
	private int[] dealerTotals = new int[4];
	private Vector dealerCards = new Vector();
	private Vector playerCards = new Vector();
	/**
	 * Pixel widths of the four suit symbols placed side by side in the card sheet, in suit order;
	 * a symbol's x offset is the sum of the widths before it.
	 */
	private static int[] suitWidths = new int[] { 28, 22, 30, 27 };
	private Image cardSheet = GameData.loadImage("k");
	private Image balanceImage;
	private Image backgroundImage;
	private Image[] buttonImages;
	private ScrollArrows selector;
	private String playerScoreText;
	private String dealerScoreText;
	/**
	 * While false, the dealer's second card is painted as a blank card; resetHand sets it true to
	 * show the real card.
	 */
	private boolean dealerHidden;
	/**
	 * Start of the current 24-hour window for the daily limit; it is moved forward in whole days,
	 * not to the current time.
	 */
	public static long lastResetTime = System.currentTimeMillis();
	/**
	 * Net amount the bank has paid out in the current window: stakes subtract and payouts add; at
	 * 2000 or more new stakes are refused.
	 */
	public static int dailyBet = 0;
	/**
	 * Net result over all rounds: each stake is subtracted at the deal and each payout added, so a
	 * 100 stake won with blackjack ends at +150.
	 */
	public static long balance = 0L;

	public static int wins = 0;
	public static int losses = 0;
	public static int draws = 0;

	/**
	 * Set only while on level 4 and never cleared in this class; read together for the level 4
	 * achievement.
	 */
	public static boolean everBlackjack;
	public static boolean everDoubled;
	/**
	 * State restored when the rules dialog is closed with its second button.
	 */
	private int previousState;
	/**
	 * True for a doubled hand until resetHand clears it; finishRound reads it for the level 4
	 * flag.
	 */
	private boolean doubled;

	public BlackjackScreen() {
		super(0, 0, GameScreen.screenWidth, GameScreen.screenHeight);
		GameScreen.instance.setLabels(null, null);
		this.backgroundImage = GameData.loadImage("bck" + Aquarium.backgroundIndex);
		this.buildBalanceImage();
		this.buildButtons();
		// '<' is the char 60; e.g. height 320 and glyph height 12 give (320-60-12-16)>>1 = 116,
		// and the next line gives width 116*60/100 = 69.
		this.cardHeight = ((super.height - '<' - BitmapFont.normalFont.getGlyphHeight() - 16) >> 1);
		this.cardWidth = (this.cardHeight * '<' / 100);
		// Score panel is wide enough for a two-total text plus 10 px padding.
		this.scoreWidth = BitmapFont.normalFont.getStringWidth("00 / 00") + 10;
		this.selector = new ScrollArrows(true);
		// Centres the selector arrows 16 px above the bottom edge, level with the button drawn
		// there by paint.
		this.selector.posY = (super.height - 1 - 15 - (this.selector.height >> 1));
		// Arrow bounds are placed around the width of the button currently shown.
		this.selector.setBounds((super.width >> 1)
				- (this.buttonImages[this.selectedIndex].getWidth() >> 1) - 5,
				(super.width >> 1) + (this.buttonImages[this.selectedIndex].getWidth() >> 1) + 5);
		this.textHeight = BitmapFont.normalFont.getGlyphHeight() + 2;
		System.gc();
	}

	/**
	 * States 0 and 3 to 6 get three buttons whose first one leads to the stake input; state 1
	 * offers hit, stand and double; state 2 drops double. States 7 to 9 leave the previous set in
	 * place.
	 */
	private void buildButtons() {
		switch (this.state) {
		case 0:
			this.buttonImages = new Image[] {
					GameData.createButton(2, "Stawka", BitmapFont.normalFont, 10, false),
					GameData.createButton(2, "Statystyki", BitmapFont.normalFont, 10, false),
					GameData.createButton(2, "Wyjście", BitmapFont.normalFont, 10, false) };
			break;
		case 1:
			this.buttonImages = new Image[] { GameData.createButton(2, "Karta", BitmapFont.normalFont, 10, false),
					GameData.createButton(2, "Sprawdź", BitmapFont.normalFont, 10, false),
					GameData.createButton(2, "Podwój stawkę", BitmapFont.normalFont, 10, false) };
			break;
		case 2:
			this.buttonImages = new Image[] { GameData.createButton(2, "Karta", BitmapFont.normalFont, 10, false),
					GameData.createButton(2, "Sprawdź", BitmapFont.normalFont, 10, false) };
			break;
		case 3:
		case 4:
		case 5:
		case 6:
			this.buttonImages = new Image[] {
					GameData.createButton(2, "Nowa gra", BitmapFont.normalFont, 10, false),
					GameData.createButton(2, "Statystyki", BitmapFont.normalFont, 10, false),
					GameData.createButton(2, "Wyjście", BitmapFont.normalFont, 10, false) };
		}
	}

	/**
	 * Re-renders the balance badge from FishPondMidlet.cash; it must run after cash changes or the
	 * top-left display stays stale.
	 */
	public final void buildBalanceImage() {
		this.balanceImage = GameData.createButton(1,
				FishPondMidlet.cash + " zł", BitmapFont.normalFont, 15,
				true);
	}

	/**
	 * Counts the game, records the stake against balance and dailyBet, clears both hands and all
	 * totals, then deals player, player, dealer, dealer. afterDeal may settle a natural at once;
	 * otherwise it leaves state 1, and buttons are rebuilt for whichever state results.
	 */
	public final void startRound(int bet) {
		FishPondMidlet.blackjackGames++;
		this.buildBalanceImage();
		balance -= bet;
		dailyBet -= bet;
		buildBalanceImage();
		this.bet = bet;
		this.playerCards.removeAllElements();
		this.dealerCards.removeAllElements();

		int i;
		for (i = 0; i < this.playerTotals.length; ++i) {
			this.playerTotals[i] = 0;
		}

		for (i = 0; i < this.dealerTotals.length; ++i) {
			this.dealerTotals[i] = 0;
		}

		System.gc();
		// The dealer's second card starts face down until a result method reveals it.
		this.dealerHidden = false;
		this.dealCard(true);
		this.dealCard(true);
		this.dealCard(false);
		this.dealCard(false);
		this.afterDeal();
		this.buildButtons();
	}

	/**
	 * -5 activates the shown button, -4 and -3 step the selection with wraparound, -202 leaves to
	 * the games menu, and 1000 and 1001 are replies to the message dialogs, read according to the
	 * state that opened them.
	 */
	public final void handleKey(int keyCode) {
		switch (keyCode) {
		case -5:
			switch (this.state) {
			case 0:
			case 3:
			case 4:
			case 5:
			case 6:
				// The last button in these states exits: it flags the aquarium screen to reopen
				// its games menu at entry 1 and starts loading screen 4.
				if (this.selectedIndex == this.buttonImages.length - 1) {
					AquariumScreen2.pendingGamesMenu = true;
					AquariumScreen2.pendingMenuIndex = 1;
					FishPondMidlet.instance.startLoading(4);
					return;
				}

				boolean payout;

				if (this.selectedIndex == 0) {
					// Moves the window by whole elapsed days; e.g. 2.5 days after lastResetTime
					// the long division gives 2, so it advances 2 days and clears the tally.
					if (System.currentTimeMillis() - lastResetTime > 86400000L) {
						lastResetTime += 86400000L * ((System.currentTimeMillis() - lastResetTime) / 86400000);
						dailyBet = 0;
					}

					// State 9 makes the dialog's reply return to state 0 instead of restoring a
					// play state.
					if (dailyBet >= 2000) {
						this.state = 9;
						GameScreen.instance
								.showMessage(
										"Wielki Szu to przy Tobie przedszkolak. W kasynie skonczyla sie kasa! Wpadnij pozniej, gdy prezes NBP dodrukuje banknotow.",
										new String[] { "Ok" }, false);
						payout = false;
					} else {
						payout = true;
					}

					if (payout) {
						// The round itself begins only when startRound is called with the entered
						// stake.
						GameScreen.instance.showTextInput("Stawka", "", 4, 5,
								false);
					}

					return;
				}

				// Button 1 opens the rules; previousState remembers where to return on the second
				// dialog button.
				this.previousState = this.state;
				this.state = 7;
				GameScreen.instance
						.showMessage(
								"Uzyskaj 21 punktów w kartach. Każda karta ma swoją wartość:\nKarty od 2 do 9 = wartość równa wartości karty (2 ma wartość 2)\n10, walet, dama, król = wartość 10\nAs - wartość 1 lub 11, w zależności, co jest lepsze dla Ciebie.\nGrasz przeciwko bankowi. Na starcie rozdawane są po dwie karty. TWOJE KARTY SĄ NA DOLE, banku na górze. Jedna z kart banku jest zakryta. Możesz wybrać:\n\"Karta\": dostaniesz dodatkową kartę\n\"Sprawdź\": sprawdzasz kto ma sumę kart bliższa 21\n\"Podwój stawkę\": możliwe jedynie przy pierwszym rozdaniu. Podwajasz stawkę zakładu, dostajesz kartę, sprawdzamy kto ma sumę kart bliższą 21\nWygrywa osoba, która będzie miała sumę kart bliższą lub równą 21. Wybierz \"Statystyki\" aby wyświetlić instrukcję/statystyki.",
								new String[] { "Statystyki", "Wstecz" }, false);
				return;
			case 1:
			case 2:
				// Button 0 hits, 1 stands, and 2, present only in state 1, doubles.
				switch (this.selectedIndex) {
				case 0:
					// afterDeal moves to state 2 and ends the round if the hard total passes 21.
					this.dealCard(true);
					this.afterDeal();
					return;
				case 1:
					this.dealerTurn();
					return;
				case 2:
					FishPondMidlet player = FishPondMidlet.instance;
					// Double proceeds only if trySpend accepts a second stake; the stake is then
					// recorded again and doubled, one card dealt, and the dealer plays at once,
					// with a player bust handled inside dealerTurn.
					payout = FishPondMidlet.trySpend(this.bet);

					if (payout) {
						balance -= this.bet;
						dailyBet -= this.bet;
						this.bet <<= 1;
						this.buildBalanceImage();
						this.dealCard(true);
						this.doubled = true;
						this.dealerTurn();
					}
				default:
				}
			default:
				return;
			}
		case -4:
			++this.selectedIndex;

			if (this.selectedIndex > this.buttonImages.length - 1) {
				this.selectedIndex = 0;
			}

			this.selector.setBounds(
					(super.width >> 1)
							- (this.buttonImages[this.selectedIndex].getWidth() >> 1) - 5,
					(super.width >> 1) + (this.buttonImages[this.selectedIndex].getWidth() >> 1));
			return;
		case -3:
			--this.selectedIndex;

			if (this.selectedIndex < 0) {
				this.selectedIndex = this.buttonImages.length - 1;
			}

			this.selector.setBounds(
					(super.width >> 1)
							- (this.buttonImages[this.selectedIndex].getWidth() >> 1) - 5,
					(super.width >> 1) + (this.buttonImages[this.selectedIndex].getWidth() >> 1));
			return;
		case -202:
			AquariumScreen2.pendingGamesMenu = true;
			AquariumScreen2.pendingMenuIndex = 1;
			FishPondMidlet.instance.startLoading(4);
			return;
		case 1000:
			// First dialog button: rules lead to statistics, statistics back to rules, the limit
			// notice back to state 0; any other state just closes the dialog.
			if (this.state == 7) {
				this.state = 8;
				GameScreen.instance
						.showMessage(
								"Bilans: " + balance + " zł.\nWygranych: " + wins + "\nPrzegranych: " + losses
										+ "\nRemisów: " + draws,
								new String[] { "Wstecz" }, false);
			} else if (this.state == 8) {
				this.state = 7;
				GameScreen.instance
						.showMessage(
								"Uzyskaj 21 punktów w kartach. Każda karta ma swoją wartość:\nKarty od 2 do 9 = wartość równa wartości karty (2 ma wartość 2)\n10, walet, dama, król = wartość 10\nAs - wartość 1 lub 11, w zależności, co jest lepsze dla Ciebie.\nGrasz przeciwko bankowi. Na starcie rozdawane są po dwie karty. TWOJE KARTY SĄ NA DOLE, banku na górze. Jedna z kart banku jest zakryta. Możesz wybrać:\n\"Karta\": dostaniesz dodatkową kartę\n\"Sprawdź\": sprawdzasz kto ma sumę kart bliższa 21\n\"Podwój stawkę\": możliwe jedynie przy pierwszym rozdaniu. Podwajasz stawkę zakładu, dostajesz kartę, sprawdzamy kto ma sumę kart bliższą 21\nWygrywa osoba, która będzie miała sumę kart bliższą lub równą 21. Wybierz \"Statystyki\" aby wyświetlić instrukcję/statystyki.",
								new String[] { "Statystyki", "Wstecz" }, false);
			} else if (this.state == 9) {
				this.state = 0;
				GameScreen.instance.closeDialog();
			} else {
				GameScreen.instance.closeDialog();
			}

			return;
		// Second dialog button, used by the rules dialog, which returns to the state saved before
		// it opened.
		case 1001:
			this.state = this.previousState;
			GameScreen.instance.closeDialog();
		}

	}

	/**
	 * Shift binds looser than minus, so x must lie in (screenWidth ± buttonWidth)/2 and y below
	 * the button's top; such a press becomes a -5 key press, any other press goes to the selector
	 * arrows.
	 */
	public final void handlePointer(int event, int x, int y, int clickCount, int pressure) {
		if (event == 0) {
			if (x >= GameScreen.screenWidth - this.buttonImages[this.selectedIndex].getWidth() >> 1
					&& x <= GameScreen.screenWidth + this.buttonImages[this.selectedIndex].getWidth()
							>> 1
					&& y > GameScreen.screenHeight - this.buttonImages[this.selectedIndex].getHeight() - 1) {
				GameScreen.instance.keyPressed(-5);
				return;
			}

			this.selector.handlePointer(event, x, y, clickCount, pressure);
		}

	}

	/**
	 * Builds one random card image, appends it to the player's or dealer's hand, and updates that
	 * hand's totals, card spacing and score text.
	 */
	private void dealCard(boolean isPlayerCard) {
		// Create the card image
		Image cardImage = Image.createImage(this.cardWidth, this.cardHeight);
		Graphics cardGraphics = cardImage.getGraphics();

		// Draw card border
		cardGraphics.setColor(9983);
		cardGraphics.fillRect(0, 0, this.cardWidth - 1, this.cardHeight - 1);

		// Fill inner area
		cardGraphics.setColor(38143);
		cardGraphics.fillRect(1, 1, this.cardWidth - 2, this.cardHeight - 2);

		// Determine random card (0-51)
		int randomCardIndex;
		// For a dealer card this branch draws from a narrow set of indexes; e.g. 24 minus 0 gives
		// suit 1, rank 11, a K worth 10, and 12 minus 0 gives rank 12, an ace.
		if (!isPlayerCard && GameData.randomIndex(7) == 1) {
			// Dealer sometimes draws from a biased range of cards
			randomCardIndex = 12 * (1 + GameData.randomIndex(3)) -
					GameData.randomIndex(5);
		} else {
			randomCardIndex = GameData.randomIndex(52);
		}

		// Determine suit (0-3)
		int suitIndex = randomCardIndex / 13;

		// Draw suit symbol from sprite sheet
		int symbolX = (this.cardWidth - suitWidths[suitIndex]) >> 1;
		int symbolY = (this.cardHeight - this.cardSheet.getHeight()) >> 1;
		// Clips to one symbol's slot, then the whole sheet is drawn shifted left by the preceding
		// widths so only this suit shows.
		cardGraphics.setClip(symbolX, symbolY, suitWidths[suitIndex], this.cardSheet.getHeight());

		int spriteOffsetX = 0;
		for (int i = 0; i < suitIndex; i++) {
			spriteOffsetX += suitWidths[i];
		}

		cardGraphics.drawImage(this.cardSheet, symbolX - spriteOffsetX, symbolY, 20);

		// Draw corner labels
		cardGraphics.setClip(0, 0, this.cardWidth, this.cardHeight);
		String label = "";
		int cardValue = 0;
		int rank = randomCardIndex % 13;

		// Ranks 0 to 8 are 2 to 10 shown as numbers, 9 to 11 are J, Q, K worth 10, and 12 is the
		// ace counted 1 here; e.g. index 30 is suit 2, rank 4, a 6.
		if (rank < 9) {
			cardValue = rank + 2;
			label = "" + cardValue;
		} else {
			switch (rank) {
				case 9:
					label = "J";
					cardValue = 10;
					break;
				case 10:
					label = "Q";
					cardValue = 10;
					break;
				case 11:
					label = "K";
					cardValue = 10;
					break;
				case 12:
					label = "A";
					cardValue = 1;
					break;
			}
		}

		BitmapFont.normalFont.drawString(cardGraphics, label, 2, 2);
		BitmapFont.normalFont.drawString(cardGraphics, label,
				this.cardWidth - 2 - BitmapFont.normalFont.getStringWidth(label),
				this.cardHeight - this.textHeight);

		// Update hand totals and add card to appropriate hand
		if (isPlayerCard) {
			this.playerCards.addElement(cardImage);
			this.playerTotals[0] += cardValue; // Hard total
			this.playerTotals[1] += cardValue; // Soft total
			// Only the first ace adds 10, since afterwards the totals differ; e.g. A then 6 gives
			// 7 \ 17, and a further 9 gives 16 \ 26, the soft total above 21.
			if (cardValue == 1 && this.playerTotals[0] == this.playerTotals[1]) {
				this.playerTotals[1] += 10; // Adjust for the first Ace
			}

			// Free width is split by card count; e.g. width 240, score panel 60, card 69 and two
			// cards give (240-10-60-69)/2 = 50.
			this.playerCardGap = (this.width - 10 - this.scoreWidth - this.cardWidth)
					/ this.playerCards.size();
			// Both totals are shown only when they differ, separated by a backslash.
			this.playerScoreText = this.playerTotals[0] != this.playerTotals[1]
					? this.playerTotals[0] + " \\ " + this.playerTotals[1]
					: this.playerTotals[0] + "";
			this.playerScoreWidth = BitmapFont.normalFont.getStringWidth(this.playerScoreText);
		} else {
			this.dealerCards.addElement(cardImage);
			this.dealerTotals[0] += cardValue; // Hard total
			this.dealerTotals[1] += cardValue; // Soft total

			if (cardValue == 1 && this.dealerTotals[0] == this.dealerTotals[1]) {
				this.dealerTotals[1] += 10; // Adjust for the first Ace
			}

			if (this.dealerCards.size() != 2) {
				// The second card is hidden, so it is left out of the visible totals
				this.dealerTotals[2] += cardValue; // Hard total visible
				this.dealerTotals[3] += cardValue; // Soft total visible

				if (cardValue == 1 && this.dealerTotals[2] == this.dealerTotals[3]) {
					this.dealerTotals[3] += 10; // Adjust for the first Ace
				}
			}

			this.dealerCardGap = (this.width - 10 - this.scoreWidth - this.cardWidth)
					/ this.dealerCards.size();
			// The dealer score uses the visible totals, so the face-down card stays out of it.
			this.dealerScoreText = this.dealerTotals[2] != this.dealerTotals[3]
					? this.dealerTotals[2] + " \\ " + this.dealerTotals[3]
					: this.dealerTotals[2] + "";
			this.dealerScoreWidth = BitmapFont.normalFont.getStringWidth(this.dealerScoreText);
		}
	}

	/**
	 * Any player card past the second moves to state 2 and rebuilds the buttons without double.
	 * With exactly two cards it settles naturals; with more it ends the round when the hard total
	 * passes 21.
	 */
	private void afterDeal() {
		if (this.playerCards.size() > 2) {
			this.state = 2;
			this.buildButtons();
		} else {
			this.state = 1;
		}

		if (this.playerCards.size() == 2) {
			// Naturals are checked against the full dealer totals, face-down card included: both
			// means a draw via winRound, player alone pays via finishRound(true), dealer alone
			// loses.
			boolean playerBlackjack = this.playerTotals[0] == 21 || this.playerTotals[1] == 21;
			boolean dealerBlackjack = this.dealerTotals[0] == 21 || this.dealerTotals[1] == 21;

			if (playerBlackjack && dealerBlackjack) {
				this.winRound();
			} else if (playerBlackjack) {
				this.finishRound(true);
			} else if (dealerBlackjack) {
				this.loseRound();
			}
		} else if (this.playerTotals[0] > 21) {
			this.loseRound();
		}

	}

	private void dealerTurn() {
		// The dealer draws until the hard total reaches 17 or the soft total lands in 17 to 21;
		// e.g. A,6 (7 \ 17) stands, while 6,10 (16) draws.
		while (this.dealerTotals[0] < 17 && (this.dealerTotals[1] < 17 || this.dealerTotals[1] > 21)) {
			this.dealCard(false);
		}

		// A player over 21 loses even when the dealer also went over.
		if (this.playerTotals[0] > 21) {
			this.loseRound();
		} else {
			// A dealer hard total over 21 skips the comparison and falls through to a player win.
			if (this.dealerTotals[0] <= 21) {
				int diff_player1 = 21 - this.playerTotals[0];
				// Each side's best total is the one closer to 21; a soft total over 21 gets
				// distance 21, so the hard total is taken. E.g. 8 \ 18 gives distances 13 and 3,
				// so 18 counts.
				int diff_player2 = this.playerTotals[1] > 21 ? 21 : 21 - this.playerTotals[1];
				int playerBestTotal = diff_player1 < diff_player2 ? this.playerTotals[0] : this.playerTotals[1];
				int diff_dealer1 = 21 - this.dealerTotals[0];
				int diff_dealer2 = this.dealerTotals[1] > 21 ? 21 : 21 - this.dealerTotals[1];
				int dealerBestTotal = diff_dealer1 < diff_dealer2 ? this.dealerTotals[0] : this.dealerTotals[1];

				// Equal best totals draw, a higher dealer total loses, anything else is a player
				// win.
				if (playerBestTotal == dealerBestTotal) {
					this.winRound();
					return;
				}

				if (dealerBestTotal > playerBestTotal) {
					this.loseRound();
					return;
				}
			}

			this.finishRound(false);
		}
	}

	/**
	 * Settles a draw: the stake goes back to cash and is added back to balance and dailyBet, so a
	 * round, doubled or not, nets zero there; counts one draw.
	 */
	private final void winRound() {
		this.state = 4;
		FishPondMidlet.cash += this.bet;

		balance += this.bet;
		dailyBet += this.bet;

		draws++;
		this.buildBalanceImage();
		this.resetHand();
	}

	/**
	 * Pays twice the stake, plus half for blackjack; e.g. stake 100 pays 200, or 250 with
	 * blackjack, netting balance +100 or +150 after the deduction made at the deal. Also raises
	 * the biggest-win record and checks level-specific achievements.
	 */
	private final void finishRound(boolean playerBlackjack) {
		this.state = playerBlackjack ? 3 : 5;
		this.dealerHidden = true;
		int winnings;
		if ((winnings = (this.bet << 1) + (playerBlackjack ? (this.bet >> 1) : 0)) > FishPondMidlet.biggestBlackjackWin) {
			FishPondMidlet.biggestBlackjackWin = winnings;
		}

		// Unlocks for a payout of at least 100 while on level 2.
		if (winnings >= 100 && FishPondMidlet.currentLevel == 2) {
			AchievementGrid.cells[2][1].unlocked = true;
		}

		if (FishPondMidlet.currentLevel == 4) {
			if (playerBlackjack) {
				everBlackjack = true;
			}

			if (this.doubled) {
				everDoubled = true;
			}

			// everDoubled may come from an earlier doubled hand on level 4, so this unlocks on any
			// later blackjack there.
			if (everDoubled && playerBlackjack) {
				AchievementGrid.cells[4][2].unlocked = true;
			}
		}

		FishPondMidlet.cash += winnings;

		balance += winnings;
		dailyBet += winnings;

		++wins;
		// Balance thresholds are checked only on their own levels; the 500-win one below applies
		// on any level.
		if (FishPondMidlet.currentLevel == 7 && balance >= 10000L) {
			AchievementGrid.cells[7][0].unlocked = true;
		}

		if (wins >= 500) {
			AchievementGrid.cells[10][2].unlocked = true;
		}

		if (FishPondMidlet.currentLevel == 11 && balance >= 40000L) {
			AchievementGrid.cells[11][2].unlocked = true;
		}

		this.buildBalanceImage();
		this.resetHand();
	}

	/**
	 * The stake was already deducted at the deal, so a loss only counts and ends the round.
	 */
	private final void loseRound() {
		this.state = 6;
		++losses;
		this.resetHand();
	}

	/**
	 * Common end of every round: saves, swaps in the end-state buttons, shows the full dealer
	 * score, reveals the face-down card and returns selection to the first button.
	 */
	private final void resetHand() {
		FishPondMidlet.instance.saveGame();
		this.buildButtons();
		// Indexes 0 and 1 include the second dealer card, now that it is shown.
		this.dealerScoreText = this.dealerTotals[0] != this.dealerTotals[1]
				? this.dealerTotals[0] + " \\ " + this.dealerTotals[1]
				: this.dealerTotals[0] + "";
		this.dealerScoreWidth = BitmapFont.normalFont.getStringWidth(this.dealerScoreText);
		this.dealerHidden = true;
		this.selectedIndex = 0;
		this.doubled = false;
		this.selector.setBounds(
				(super.width >> 1)
						- (this.buttonImages[this.selectedIndex].getWidth() >> 1) - 5,
				(super.width >> 1) + (this.buttonImages[this.selectedIndex].getWidth() >> 1));
	}

	/**
	 * Draws, in order, background, balance badge, dealer row at y 33, player row at 37 plus card
	 * height, score panels, the status panel and the current button; anchor 20 is TOP|LEFT.
	 */
	public final synchronized void paint(Graphics graphics) {
		graphics.setClip(0, 0, super.width, super.height);
		graphics.drawImage(this.backgroundImage, 0, 0, 20);
		graphics.drawImage(this.balanceImage, 0, 0, 20);

		int i;
		for (i = 0; i < this.dealerCards.size(); ++i) {
			// The blank card uses the same fill and border colours as a card face, without rank or
			// suit.
			if (i == 1 && !this.dealerHidden) {
				graphics.setColor(38143);
				graphics.fillRect(this.dealerCardGap + this.dealerCardGap
						* i, 33, this.cardWidth, this.cardHeight);
				graphics.setColor(9983);
				graphics.drawRect(this.dealerCardGap + this.dealerCardGap
						* i, 33, this.cardWidth - 1, this.cardHeight - 1);
			} else {
				graphics.drawImage((Image) this.dealerCards.elementAt(i),
						this.dealerCardGap + this.dealerCardGap * i, 33, 20);
			}
		}

		for (i = 0; i < this.playerCards.size(); ++i) {
			graphics.drawImage((Image) this.playerCards.elementAt(i),
					this.playerCardGap + this.playerCardGap * i, 37 + this.cardHeight, 20);
		}

		// Score panels are skipped before the first round, when no hand has been dealt.
		if (this.state != 0) {
			drawPanel(graphics, super.width - this.scoreWidth - 3, 33 + (this.cardHeight >> 1)
					- (this.textHeight >> 1), this.scoreWidth, this.textHeight, 6737151);
			drawPanel(graphics, super.width - this.scoreWidth - 3, 37 + this.cardHeight
					+ (this.cardHeight >> 1) - (this.textHeight >> 1), this.scoreWidth, this.textHeight, 6737151);
			BitmapFont.normalFont.drawString(graphics, this.dealerScoreText,
					super.width - 3 - this.scoreWidth + (this.scoreWidth - this.dealerScoreWidth >> 1), 34 + (this.cardHeight >> 1)
					- (this.textHeight >> 1));
			BitmapFont.normalFont.drawString(graphics, this.playerScoreText,
					super.width - 3 - this.scoreWidth + (this.scoreWidth - this.playerScoreWidth >> 1), 30 + this.cardHeight
							+ (this.cardHeight >> 1) + 8 - (this.textHeight >> 1));
		}

		// Panel fill is chosen by state: one colour for a loss, one for the win states 3 and 5,
		// one for a draw, a default otherwise.
		drawPanel(graphics, 5, 40 + (this.cardHeight << 1), super.width - 10, this.textHeight, this.state == 6
				? 16711680
				: (this.state != 5 && this.state != 3
						? (this.state == 4 ? 16766976 : 6737151)
						: 5046016));
		switch (this.state) {
		case 0:
		case 1:
		case 2:
			BitmapFont.normalFont.drawString(graphics, "Stawka: " + this.bet,
					super.width - BitmapFont.normalFont.getStringWidth("Stawka: " + this.bet) >> 1, 41
							+ (this.cardHeight << 1));
			break;
		case 3:
			// The blackjack text shows the profit of one and a half stakes; e.g. stake 100 shows
			// 150.
			BitmapFont.normalFont.drawString(graphics, "Oczko! Wygrałeś  " + (this.bet + (this.bet >> 1)) + " zł!",
					super.width
							- BitmapFont.normalFont.getStringWidth("Oczko! Wygrałeś  "
									+ (this.bet + (this.bet >> 1)) + " zł!")
							>> 1,
					41 + (this.cardHeight << 1));
			break;
		case 4:
			BitmapFont.normalFont.drawString(graphics, "Remis!", super.width
					- BitmapFont.normalFont.getStringWidth("Remis!") >> 1, 41 + (this.cardHeight << 1));
			break;
		case 5:
			BitmapFont.normalFont.drawString(graphics, "Wygrałeś " + this.bet + " zł!", super.width
					- BitmapFont.normalFont.getStringWidth("Wygrałeś " + this.bet + " zł!") >> 1, 41
							+ (this.cardHeight << 1));
			break;
		case 6:
			BitmapFont.normalFont.drawString(graphics, "Przegrałeś " + this.bet + " zł!", super.width
					- BitmapFont.normalFont.getStringWidth("Przegrałeś " + this.bet + " zł!") >> 1, 41
							+ (this.cardHeight << 1));
		}

		// Anchor 33 is BOTTOM|HCENTER, centring the button on the bottom edge.
		graphics.drawImage(this.buttonImages[this.selectedIndex], super.width >> 1, super.height - 1, 33);
		// Arrows are drawn only when there is more than one button to choose from.
		if (this.buttonImages.length > 1) {
			this.selector.paintTranslated(graphics);
		}

	}

	/**
	 * Filling a one-pixel-larger black rounded rect first leaves a 1 px outline around the
	 * coloured panel.
	 */
	private static void drawPanel(Graphics graphics, int x, int y, int width, int height, int color) {
		graphics.setColor(0);
		graphics.fillRoundRect(x - 1, y - 1, width + 2, height + 2, 8, 8);
		graphics.setColor(color);
		graphics.fillRoundRect(x, y, width, height, 8, 8);
	}

	/**
	 * Drops hands, selector, images and texts for collection; paint and dealCard read these
	 * fields, so the screen cannot be used afterwards.
	 */
	public final void release() {
		this.dealerCards.removeAllElements();
		this.dealerCards = null;
		this.playerCards.removeAllElements();
		this.playerCards = null;
		this.selector.release();
		this.selector = null;
		this.buttonImages = null;
		this.cardSheet = null;
		this.backgroundImage = null;
		this.balanceImage = null;
		this.dealerScoreText = null;
		this.playerScoreText = null;
		System.gc();
	}
}
