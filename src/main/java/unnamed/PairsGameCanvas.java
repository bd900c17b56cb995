/*
 * Runs a memory game of matching picture pairs on a square grid: four by four up to level 5, six
 * by six above that. The constructor sizes the cells and loads scaled images. restartGame shuffles
 * two copies of each image onto the cells and starts a one-second GameTickTask. handleKey drives a
 * state value: 0 before the first round, 1 waiting for a first card, 2 with one card up, 3 with
 * two cards up, and 4 while the result dialog is shown. handlePointer turns touches into the same
 * key codes, paint draws from cardValues and revealed, and passing a level pays its reward,
 * advances the static level and unlocks achievements.
 */
package unnamed;

import java.util.Timer;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import pl.calmetix.rybka.FishPondMidlet;

public final class PairsGameCanvas extends Widget {
   /**
    * Static, so the size chosen by the last constructor is kept; each constructor sets it again
    * from level.
    */
   private static int gridSize = 4;
   private int cellWidth;
   private int cellHeight;
   private int selectedIndex;
   private int attempts;
   private int state;
   private int[] cardValues;
   private Image[] cardImages;
   private Image backgroundImage;
   private boolean[] revealed;
   private Timer timer;
   /**
    * Package-private so GameTickTask can add 1000 to it every second from the timer thread;
    * restartGame sets it back to 0.
    */
   long elapsedMillis;
   private Image buttonImage;
   /**
    * Cell of the first card turned in the current attempt; hideMismatched compares it with
    * selectedIndex.
    */
   private int firstIndex;
   /**
    * Set when the last pair is found and read when the result dialog is confirmed, to choose
    * between advancing and replaying.
    */
   private boolean won;
   // per level: {maximum attempts or -1, time limit in ms or -1, reward}
   private static int[][] levelRules = new int[][]{{-1, 40000, 30}, {-1, 35000, 40}, {-1, 27000, 55}, {20, 32000, 65}, {16, 36000, 75}, {14, 50000, 85}, {-1, 110000, 95}, {-1, 105000, 105}, {-1, 95000, 120}, {-1, 85000, 130}, {-1, 70000, 145}, {50, 110000, 150}, {45, 85000, 160}, {-1, 65000, 170}, {36, 80000, 190}, {35, 80000, 200}, {33, 80000, 210}, {32, 75000, 220}, {-1, 57000, 250}, {30, 55000, 300}};
   /**
    * Index into levelRules, shared by every instance; it is clamped to the last row when
    * advancing.
    */
   public static int level = 0;
   public static long lastSolvedTime = -1L;

   public PairsGameCanvas() {
      super(0, 0, GameScreen.screenWidth, GameScreen.screenHeight);
      if (level > 5) {
         gridSize = 6;
      } else {
         gridSize = 4;
      }

      StringBuffer imageName = (new StringBuffer("bck")).append(Aquarium.backgroundIndex);
      this.backgroundImage = GameData.loadImage(imageName.toString());
      // Height left for the grid after the top bar text and a strip at the bottom where the help
      // button is drawn.
      int gridHeight = this.height - 30 - BitmapFont.smallFont.getGlyphHeight() - 5;
      // Leaves a 2-pixel gap around and between cells: with width 240 and a 4-wide grid, (240 -
      // 10) / 4 gives 57-pixel cells.
      this.cellWidth = (this.width - (gridSize + 1 << 1)) / gridSize;
      this.cellHeight = (gridHeight - (gridSize + 1 << 1)) / gridSize;
      // Half as many images as cells, so 8 images for 16 cards and 18 for 36.
      this.initCards(gridSize * gridSize);
      this.buttonImage = GameData.createButton(2, "*", BitmapFont.normalFont, 5, false);
      GameScreen.instance.setLabels("Wstecz", "Start");
   }

   private void initCards(int cardCount) {
      this.cardValues = new int[cardCount];
      this.revealed = new boolean[this.cardValues.length];
      this.cardImages = new Image[this.revealed.length / 2];

      int i;
      // Fish pictures fill the first slots, up to the count in GameData.itemPrices; only the
      // leftmost quarter of each of these images is used.
      for(i = 0; i < Math.min(this.cardImages.length, GameData.itemPrices.length); ++i) {
         StringBuffer name = (new StringBuffer("f")).append(i);
         this.cardImages[i] = this.scaleImage(GameData.loadImage(name.toString()), true);
      }

      // when there are not enough fish pictures, items from the catalog fill the rest
      if (this.cardImages.length > GameData.itemPrices.length) {
         int row = 0;
         int col = 0;

         // Continues from the first unfilled slot, walking the catalog row by row and moving to
         // the next row when a row's items run out.
         for(int imageIndex = GameData.itemPrices.length; imageIndex < this.cardImages.length; ++imageIndex) {
            StringBuffer name = (new StringBuffer("i")).append(Collectible.catalog[row][col++].id);
            this.cardImages[imageIndex] = this.scaleImage(GameData.loadImage(name.toString()), false);
            if (col == Collectible.catalog[row].length) {
               ++row;
               col = 0;
            }
         }
      }

   }

   /**
    * Copies the image's pixels as ARGB and resizes them to the cell size minus 6 pixels, which
    * leaves the 3-pixel margin paint uses when it draws a card at cellX + 3.
    */
   private Image scaleImage(Image image, boolean firstFrameOnly) {
      int width = image.getWidth();
      int height = image.getHeight();
      if (firstFrameOnly) {
         width /= 4;
      }

      int[] pixels = new int[width * height];
      // With firstFrameOnly, width is a quarter of the image, so only that left part is read, and
      // the scan length matches it.
      image.getRGB(pixels, 0, width, 0, 0, width, height);
      Image scaled = Image.createRGBImage(GameData.resizePixels(pixels, width, height, 50, this.cellWidth - 6, this.cellHeight - 6), this.cellWidth - 6, this.cellHeight - 6, true);
      System.gc();
      return scaled;
   }

   public final void paint(Graphics g) {
      // Anchor 20 is TOP|LEFT in the MIDP Graphics class.
      g.drawImage(this.backgroundImage, 0, 0, 20);
      g.setColor(26282);
      g.fillRect(0, 0, this.width, BitmapFont.smallFont.getGlyphHeight() + 3);
      g.setColor(16777215);
      g.drawLine(0, BitmapFont.smallFont.getGlyphHeight() + 2, this.width, BitmapFont.smallFont.getGlyphHeight() + 2);
      StringBuffer title = (new StringBuffer("Poziom ")).append(level + 1);
      String text;
      // Before the first round only the level number is shown; after that, the attempt count and
      // timer are added.
      if (this.state != 0) {
         text = (new StringBuffer(" - Prób: ")).append(this.attempts).toString();
      } else {
         text = "";
      }

      BitmapFont.smallFont.drawString(g, title.append(text).toString(), 1, 1);
      if (this.state != 0) {
         text = (new StringBuffer("Czas: ")).append(GameData.formatShortDuration(this.elapsedMillis)).toString();
         BitmapFont.smallFont.drawString(g, text, this.width - BitmapFont.smallFont.getStringWidth(text) - 1, 1);
      }

      int index = 0;
      g.setColor(26282);

      for(int row = 0; row < gridSize; ++row) {
         int rowOffset = 2 + row * (this.cellHeight + 2);

         for(int col = 0; col < gridSize; ++index) {
            int cellX = 2 + col * (this.cellWidth + 2);
            // Cells start below the top bar and are spaced by the same 2-pixel gaps the
            // constructor subtracted.
            int cellY = BitmapFont.smallFont.getGlyphHeight() + 3 + rowOffset;
            g.fillRect(cellX, cellY, this.cellWidth, this.cellHeight);
            // The selection frame is drawn as two rectangles, one and two pixels outside the cell.
            if (index == this.selectedIndex) {
               g.setColor(16777215);
               g.drawRect(cellX - 1, cellY - 1, this.cellWidth + 1, this.cellHeight + 1);
               g.drawRect(cellX - 2, cellY - 2, this.cellWidth + 3, this.cellHeight + 3);
               g.setColor(26282);
            }

            // Only turned cards show their picture; a hidden card is just the filled rectangle.
            if (this.revealed[index]) {
               g.drawImage(this.cardImages[this.cardValues[index]], cellX + 3, cellY + 3, 20);
            }

            ++col;
         }
      }

      // Anchor 33 is HCENTER|BOTTOM, centring the help button on the bottom edge.
      g.drawImage(this.buttonImage, this.width >> 1, this.height, 33);
   }

   /**
    * Only action 0 is handled. A touch over the bottom-centred help button acts as key 42; any
    * other touch makes the touched cell the selection and passes a fire key (-5) to GameScreen, so
    * touch and keys share one path.
    */
   public final void handlePointer(int action, int x, int y, int x2, int y2) {
      if (action == 0) {
         if (y > GameScreen.screenHeight - this.buttonImage.getHeight() && x >= this.width - this.buttonImage.getWidth() >> 1 && x <= this.width + this.buttonImage.getWidth() >> 1) {
            this.handleKey(42);
            return;
         }

         // A pending pair is dealt with first, the same way a key press does it.
         if (this.state == 3) {
            this.hideMismatched();
         }

         // Column is x over the cell pitch and row is the distance below the top bar over the row
         // pitch; the check below drops touches above the grid, right of the last column or past
         // the last cell.
         int index = x / (this.cellWidth + 2) + (y - (BitmapFont.smallFont.getGlyphHeight() + 2)) / (this.cellHeight + 2) * gridSize;
         if (y >= BitmapFont.smallFont.getGlyphHeight() + 2 && x / (this.cellWidth + 2) < gridSize && index < gridSize * gridSize) {
            this.selectedIndex = index;
            GameScreen.instance.keyPressed(-5);
         }
      }

   }

   /**
    * Key -203 restarts, -202 leaves for the games menu, -1 to -4 move the selection, -5 turns a
    * card, 42 shows the level's goal, and 1000 closes a dialog or, in state 4, settles the result.
    */
   public final void handleKey(int key) {
      switch(key) {
      case -203:
         this.restartGame();
         return;
      case -202:
         AquariumScreen2.pendingGamesMenu = true;
         AquariumScreen2.pendingMenuIndex = 0;
         FishPondMidlet.instance.startLoading(4);
         return;
      case -4:
      case -3:
      case -2:
      case -1:
         if (this.state == 3) {
            this.hideMismatched();
         }

         // GameData.moveInGrid works out the new cell from the key, the row width and the cell
         // count.
         this.selectedIndex = GameData.moveInGrid(this.selectedIndex, key, gridSize, this.cardValues.length);
         return;
      case -5:
         switch(this.state) {
         case 0:
            this.restartGame();
            // the restart leaves state 1, so the same press also reveals the selected card
         case 1:
            // Turning an already visible card is ignored and does not count as an attempt.
            if (this.revealed[this.selectedIndex]) {
               return;
            }

            // Attempts are counted on each first card, so a perfect 4 by 4 game takes 8 attempts.
            ++this.attempts;
            this.revealed[this.selectedIndex] = true;
            this.firstIndex = this.selectedIndex;
            this.state = 2;
            return;
         case 2:
            // The second card must be a different, still hidden cell; otherwise the press is
            // ignored and state stays 2.
            if (this.selectedIndex != this.firstIndex && !this.revealed[this.selectedIndex]) {
               // State 3 keeps both cards up until the next press or move, when hideMismatched
               // turns a non-matching pair face down again.
               this.state = 3;
               this.revealed[this.selectedIndex] = true;
               if (this.cardValues[this.selectedIndex] != this.cardValues[this.firstIndex]) {
                  return;
               }

               // Only a matching pair can complete the board, so the full scan runs only then.
               int allRevealed = 1;
               for(int i = 0; i < this.cardValues.length; ++i) {
                  if (!this.revealed[i]) {
                     allRevealed = 0;
                     break;
                  }
               }

               if (allRevealed != 0) {
                  // The board is redrawn with the last pair up before the result dialog covers it.
                  GameScreen.instance.redraw();
                  this.state = 4;
                  GameScreen screen = GameScreen.instance;
                  StringBuffer message = (new StringBuffer("Udało Ci się znaleźć pary w czasie: ")).append(GameData.formatShortDuration(this.elapsedMillis));
                  message.append(" i w ").append(this.attempts).append(" próbach.");
                  String verdict = "";
                  this.won = true;
                  // A rule value of -1 means no limit. For example, levelRules[3] allows at most
                  // 20 attempts within 32000 ms, and going over either limit adds its own sentence
                  // to the message.
                  if (levelRules[level][0] >= 0 && levelRules[level][0] < this.attempts) {
                     this.won = false;
                     verdict = (new StringBuffer()).append(verdict).append(" Musisz odnaleźć wszystkie pary maksymalnie w ").append(levelRules[level][0]).append(" próbach.").toString();
                  }

                  if (levelRules[level][1] >= 0 && levelRules[level][1] < this.elapsedMillis) {
                     this.won = false;
                     verdict = (new StringBuffer()).append(verdict).append(" Musisz uzyskać czas poniżej ").append(GameData.formatShortDuration(levelRules[level][1])).toString();
                  }

                  if (this.won) {
                     verdict = (new StringBuffer()).append(verdict).append(" Brawo! Przechodzisz do następnego poziomu. Zarabiasz ").append(levelRules[level][2]).append(" zł. O następny poziom zagrasz za 24 godziny.").toString();
                  }

                  message.append(verdict);
                  screen.showMessage(message.toString(), new String[]{"Ok"}, false);
               }

               return;
            }

            return;
         case 3:
            // A press in state 3 hides a mismatched pair and then treats the selected cell as the
            // first card of a new attempt.
            this.hideMismatched();
            if (this.revealed[this.selectedIndex]) {
               return;
            }

            ++this.attempts;
            this.revealed[this.selectedIndex] = true;
            this.firstIndex = this.selectedIndex;
            this.state = 2;
            break;
         default:
            break;
         }

         return;
      case 42:
         GameScreen screen = GameScreen.instance;
         StringBuffer text = new StringBuffer();
         StringBuffer goal;
         String suffix;
         // With no time limit, the goal is worded as an attempt count; otherwise the time limit is
         // stated, and an attempt limit is added only when one is set.
         if (levelRules[level][1] == -1) {
            goal = (new StringBuffer("Odkryj wszystkie pary w ")).append(levelRules[level][0]).append(" ");
            suffix = "próbach.";
         } else {
            goal = (new StringBuffer("Odkryj wszystkie pary w czasie poniżej ")).append(GameData.formatShortDuration(levelRules[level][1]));
            suffix = levelRules[level][0] == -1 ? "" : (new StringBuffer(" Musisz Ci się udać maksymalnie w ")).append(levelRules[level][0]).append(" próbach.").toString();
         }

         text.append(goal.append(suffix).toString()).append("\nZa przejście tego poziomu otrzymasz ").append(levelRules[level][2]).append(" zł");
         screen.showMessage(text.toString(), new String[]{"Ok"}, false);
         return;
      case 1000:
         // Outside a finished round, 1000 only closes the open dialog, such as the help message.
         if (this.state != 4) {
            GameScreen.instance.closeDialog();
            return;
         }

         if (this.won) {
            // Records when the level was passed, pays its reward into FishPondMidlet.cash and
            // moves to the next level.
            lastSolvedTime = System.currentTimeMillis();
            FishPondMidlet.cash += levelRules[level][2];
            ++level;
            // Past the last row of levelRules the level stays on the last one, so that level can
            // be replayed.
            if (level > levelRules.length - 1) {
               --level;
            }

            // One achievement opens after any pass, and further ones open as the new level reaches
            // 6, 10, 15, 18 and 19.
            if (level > 0) {
               AchievementGrid.cells[1][1].unlocked = true;
            }

            if (level >= 6) {
               AchievementGrid.cells[3][1].unlocked = true;
            }

            if (level >= 10) {
               AchievementGrid.cells[5][2].unlocked = true;
            }

            if (level >= 15) {
               AchievementGrid.cells[7][2].unlocked = true;
            }

            if (level >= 18) {
               AchievementGrid.cells[9][0].unlocked = true;
            }

            if (level >= 19) {
               AchievementGrid.cells[11][0].unlocked = true;
            }

            // Returns to the games menu with menu index 0.
            AquariumScreen2.pendingGamesMenu = true;
            AquariumScreen2.pendingMenuIndex = 0;
            FishPondMidlet.instance.startLoading(4);
            return;
         }

         // A failed round goes back to state 0 and leaves the board as it is; the next fire press
         // starts a fresh shuffle.
         this.state = 0;
         GameScreen.instance.closeDialog();
      }

   }

   /**
    * Counts the game in FishPondMidlet.pairsGames, clears all cards and lays out the new board
    * before starting the timer.
    */
   private void restartGame() {
      ++FishPondMidlet.pairsGames;
      this.state = 1;
      this.attempts = 0;
      GameScreen.instance.setLabels("Wstecz", "Od nowa");

      for(int i = 0; i < this.cardValues.length; ++i) {
         this.revealed[i] = false;
         // -1 marks a free cell for the placement loop below.
         this.cardValues[i] = -1;
      }

      // every image goes onto two free cells
      for(int imageIndex = 0; imageIndex < this.cardImages.length; ++imageIndex) {
         for(int copy = 0; copy < 2; ++copy) {
            int cell;
            label35: {
               // A random cell is tried first. If it is taken, a linear search starting at cell
               // cardImages.length / 2 wraps around the board to the next free cell, which always
               // exists because two copies of each image exactly fill all cells. With 16 cells the
               // search starts at cell 4.
               int randomCell = GameData.randomIndex(this.cardValues.length);
               cell = randomCell;
               if (this.cardValues[randomCell] != -1) {
                  cell = this.cardImages.length >> 1;
                  while(true) {
                     if (this.cardValues[cell] == -1) {
                        break label35;
                     }

                     ++cell;
                     if (cell > this.cardValues.length - 1) {
                        cell = 0;
                     }
                  }
               }
            }

            this.cardValues[cell] = imageIndex;
         }
      }

      // Any earlier timer is cancelled so that only one task adds to elapsedMillis.
      if (this.timer != null) {
         this.timer.cancel();
         this.timer = null;
      }

      this.timer = new Timer();
      this.elapsedMillis = 0L;
      // The first tick comes one second after the start, so the shown time moves in whole seconds.
      this.timer.schedule(new GameTickTask(this), 1000L, 1000L);
   }

   /**
    * Turns the two current cards face down when they differ, and in every case returns to state 1,
    * ready for a first card.
    */
   private void hideMismatched() {
      if (this.cardValues[this.selectedIndex] != this.cardValues[this.firstIndex]) {
         this.revealed[this.selectedIndex] = false;
         this.revealed[this.firstIndex] = false;
      }

      this.state = 1;
   }

   /**
    * Cancels the timer, drops the images and arrays, and then asks for garbage collection.
    */
   public final void release() {
      this.buttonImage = null;
      if (this.timer != null) {
         this.timer.cancel();
         this.timer = null;
      }

      this.cardImages = null;
      this.backgroundImage = null;
      this.cardValues = null;
      this.revealed = null;
      System.gc();
   }
}
