/*
 * Runs a number game: a grid of random digits 1 to 9 from which the player keeps choosing cells
 * whose digits add up to a shown target. pickDigits builds each target from up to four hidden
 * random cells. handleKey toggles cells and scores or penalises the running sum. paint draws the
 * board and also advances the countdown bar that decides how much a correct pick earns. State 0 is
 * before the start, 1 is playing and 2 is the result dialog once every digit is used; passing a
 * level's time and score rules pays its reward and raises the static level.
 */
package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import pl.calmetix.rybka.FishPondMidlet;

public final class SumGameCanvas extends Widget {
   /**
    * Height of the top bar: the large system font plus 6 pixels.
    */
   private int barHeight;
   private int score = 0;
   /**
    * Target sum the selected digits must reach; it is 0 before a round starts.
    */
   private int currentSum;
   private int gridSize;
   private int cellWidth;
   private int cellHeight;
   private int numberOffsetY;
   private int topTextY;
   private int gridX;
   private int gridY;
   private int state = 0;
   private int selectedIndex = 0;
   /**
    * Digits not yet used; the round ends when this reaches 0.
    */
   private int remainingDigits;
   /**
    * Countdown in pixels. It starts at the screen width after each new target, is drawn as the bar
    * under the header, and can go below 0.
    */
   private int timeLeft;
   private int scoreTextX;
   private Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_LARGE);
   private int[] digitValues;
   /**
    * Cells still in play; a cell is disabled once it has been part of a correct sum and is then
    * drawn as a gap.
    */
   private boolean[] digitEnabled;
   private boolean[] digitSelected;
   private boolean levelPassed;
   private Image backgroundImage;
   private long startTime;
   private String scoreText = "";
   public static long lastSolvedTime = -1L;
   public static int level = 0;
   // per level: {time limit in ms or -1, minimum score or -1, reward}
   private static int[][] levelRules = new int[][]{{60000, -1, 50}, {50000, -1, 65}, {45000, 21000, 75}, {39000, 24000, 90}, {-1, 29000, 100}, {55000, 30000, 110}, {48000, -1, 120}, {48000, 32000, 135}, {46000, -1, 145}, {50000, 37000, 160}, {59000, -1, 170}, {56000, -1, 180}, {60000, 43000, 190}, {60000, 45000, 210}, {53000, -1, 220}, {85000, -1, 235}, {80000, -1, 245}, {75000, -1, 260}, {80000, 65000, 270}, {80000, 70000, 280}, {75000, 73000, 300}, {60000, -1, 310}, {-1, 75000, 330}, {50000, 80000, 350}};
   private long lastTickTime;
   /**
    * Milliseconds per pixel of the countdown, chosen so the full bar drains in about 10 seconds.
    */
   private int tickInterval;
   private Image buttonImage;

   public SumGameCanvas() {
      super(0, 0, GameScreen.screenWidth, GameScreen.screenHeight);
      // The grid is 5 by 5 up to level 4, then grows by one every five levels, up to 8 by 8 from
      // level 15.
      this.gridSize = 5;
      if (level > 4) {
         this.gridSize = 6;
         if (level > 9) {
            this.gridSize = 7;
            if (level > 14) {
               this.gridSize = 8;
            }
         }
      }

      this.barHeight = this.font.getHeight() + 6;
      this.digitValues = new int[this.gridSize * this.gridSize];
      this.digitEnabled = new boolean[this.digitValues.length];
      this.digitSelected = new boolean[this.digitValues.length];

      for(int i = 0; i < this.digitValues.length; ++i) {
         this.digitEnabled[i] = true;
      }

      this.initDigits();
      StringBuffer imageName = (new StringBuffer("bck")).append(Aquarium.backgroundIndex);
      this.backgroundImage = GameData.loadImage(imageName.toString());
      // Cell height shares the space left below the bar and above a 34-pixel bottom strip, with
      // 2-pixel gaps as for the width.
      this.cellHeight = (this.height - this.barHeight - 30 - 4 - (this.gridSize + 1 << 1)) / this.gridSize;
      this.cellWidth = (this.width - (this.gridSize + 1 << 1)) / this.gridSize;
      // Offsets that centre the digit vertically in a cell and the header text in the bar.
      this.numberOffsetY = this.cellHeight - BitmapFont.normalFont.getGlyphHeight() >> 1;
      this.topTextY = this.barHeight - BitmapFont.smallFont.getGlyphHeight() >> 1;
      // Horizontal offset that centres the grid, whose full width is n cells plus n - 1 gaps.
      this.gridX = this.width - (this.gridSize * (this.cellWidth + 2) - 2) >> 1;
      this.gridY = this.height - this.barHeight - 30 - (this.gridSize * (this.cellHeight + 1) - 2) >> 1;
      GameScreen.instance.setLabels("Wstecz", "Start");
      this.scoreTextX = this.width - BitmapFont.smallFont.getStringWidth(this.scoreText) - 2;
      this.buttonImage = GameData.createButton(2, "*", BitmapFont.normalFont, 5, false);
   }

   /**
    * A touch on the bottom-centred help button acts as key 42. A touch inside the grid, measured
    * from gridX and from the bar plus gridY, selects that cell and passes a fire key (-5) to
    * GameScreen.
    */
   public final void handlePointer(int action, int x, int y, int x2, int y2) {
      if (action == 0) {
         if (y > GameScreen.screenHeight - this.buttonImage.getHeight() && x >= this.width - this.buttonImage.getWidth() >> 1 && x <= this.width + this.buttonImage.getWidth() >> 1) {
            this.handleKey(42);
            return;
         }

         int index = (x - this.gridX) / (this.cellWidth + 2) + (y - (this.barHeight + this.gridY)) / (this.cellHeight + 2) * this.gridSize;
         if (x >= this.gridX && y >= this.barHeight + this.gridY && (x - this.gridX) / (this.cellWidth + 2) < this.gridSize && index < this.gridSize * this.gridSize) {
            this.selectedIndex = index;
            GameScreen.instance.keyPressed(-5);
         }
      }

   }

   public final void handleKey(int key) {
      switch(key) {
      case -203:
         // -203 restarts only before a start or during play; in state 2 it is ignored.
         if (this.state == 0) {
            this.restartGame();
            return;
         }

         if (this.state == 1) {
            this.restartGame();
            return;
         }
         break;
      case -202:
         AquariumScreen2.pendingGamesMenu = true;
         AquariumScreen2.pendingMenuIndex = 2;
         FishPondMidlet.instance.startLoading(4);
         return;
      case -4:
      case -3:
      case -2:
      case -1:
         this.selectedIndex = GameData.moveInGrid(this.selectedIndex, key, this.gridSize, this.digitValues.length);
         return;
      case -5:
         switch(this.state) {
         case 0:
         case 2:
         default:
            return;
         case 1:
            // Toggling a disabled cell does nothing. After each toggle, the selected digits are
            // summed again in index order.
            if (this.digitEnabled[this.selectedIndex]) {
               this.digitSelected[this.selectedIndex] = !this.digitSelected[this.selectedIndex];
               int sum = 0;

               for(int i = 0; i < this.digitValues.length; ++i) {
                  // The running sum stops at the first selected digit that takes it over the
                  // target, so sum keeps a value above currentSum and the equality test below
                  // fails.
                  if (this.digitSelected[i] && this.digitEnabled[i] && (sum += this.digitValues[i]) > this.currentSum) {
                     // going over the target costs points and clears the selection
                     this.score -= 500;
                     this.scoreText = (new StringBuffer()).append(this.score).toString();
                     this.scoreTextX = this.width - BitmapFont.smallFont.getStringWidth(this.scoreText) - 2;

                     for(int k = 0; k < this.digitValues.length; ++k) {
                        this.digitSelected[k] = false;
                     }
                     break;
                  }
               }

               // Any selection whose digits add up to the target counts, not only the cells
               // pickDigits chose.
               if (sum == this.currentSum) {
                  for(int i = 0; i < this.digitValues.length; ++i) {
                     if (this.digitSelected[i]) {
                        if (this.timeLeft < 0) {
                           this.timeLeft = 0;
                        }

                        // Each used digit scores timeLeft * 100 / width times timeLeft / 10, in
                        // integer steps. With width 240 and 120 pixels left that is 50 * 12 = 600;
                        // a full bar gives 100 * 24 = 2400, and a bar at or below 0 gives nothing.
                        this.score += this.timeLeft * 100 / this.width * (this.timeLeft / 10);
                        this.scoreText = (new StringBuffer()).append(this.score).toString();
                        this.scoreTextX = this.width - BitmapFont.smallFont.getStringWidth(this.scoreText) - 2;
                        --this.remainingDigits;
                        this.digitSelected[i] = false;
                        this.digitEnabled[i] = false;
                     }
                  }

                  // With no digits left, the round is judged; otherwise a new target is drawn from
                  // the remaining cells.
                  if (this.remainingDigits <= 0) {
                     this.state = 2;
                     GameScreen.instance.redraw();
                     GameScreen screen = GameScreen.instance;
                     StringBuffer message = (new StringBuffer("Udało Ci się znaleźć wszystkie cyfry w czasie: ")).append(GameData.formatShortDuration(System.currentTimeMillis() - this.startTime));
                     message.append("Twój wynik to: ").append(this.score).append(" punktów.");
                     String verdict = "";
                     this.levelPassed = true;
                     // Level rules use -1 for no limit. For example, levelRules[2] needs the
                     // digits cleared within 45000 ms and at least 21000 points, and each failed
                     // rule adds its own sentence.
                     if (levelRules[level][0] != -1 && levelRules[level][0] < System.currentTimeMillis() - this.startTime) {
                        this.levelPassed = false;
                        verdict = (new StringBuffer()).append(verdict).append(" Musisz uzyskać czas poniżej ").append(GameData.formatShortDuration(levelRules[level][0])).toString();
                     }

                     if (levelRules[level][1] != -1 && levelRules[level][1] > this.score) {
                        this.levelPassed = false;
                        verdict = (new StringBuffer()).append(verdict).append(" Musisz uzyskać wynik przynajmniej ").append(levelRules[level][1]).append(" punktów.").toString();
                     }

                     if (this.levelPassed) {
                        verdict = (new StringBuffer()).append(verdict).append(" Brawo! Przechodzisz do następnego poziomu. Zarabiasz ").append(levelRules[level][2]).append(" zł. O następny poziom zagrasz za 24 godziny.").toString();
                     }

                     message.append(verdict);
                     screen.showMessage(message.toString(), new String[]{"Ok"}, false);
                     return;
                  }

                  this.pickDigits();
                  return;
               }
            }
            break;
         case 3:
            return;
         }

         return;
      case 42:
         // The help text names each rule that is set, then the reward.
         GameScreen.instance.showMessage((new StringBuffer()).append(levelRules[level][0] != -1 ? (new StringBuffer("Zbierz wszystkie cyfry w czasie poniżej ")).append(GameData.formatShortDuration(levelRules[level][0])).toString() : "").append(levelRules[level][1] != -1 ? (new StringBuffer("Uzyskaj co najmniej ")).append(levelRules[level][1]).append(" punktów.").toString() : "").append("\nZa przejście tego poziomu otrzymasz ").append(levelRules[level][2]).append(" zł").toString(), new String[]{"Ok"}, false);
         return;
      case 1000:
         // Outside the result dialog, 1000 only closes the open dialog.
         if (this.state != 2) {
            GameScreen.instance.closeDialog();
            return;
         }

         if (this.levelPassed) {
            lastSolvedTime = System.currentTimeMillis();
            FishPondMidlet.cash += levelRules[level][2];
            ++level;
            // The level stays on the last row of levelRules once the last level is passed.
            if (level > levelRules.length - 1) {
               level = levelRules.length - 1;
            }

            // One achievement opens after any pass, and further ones open as the new level reaches
            // 5, 10, 15, 19 and 23.
            if (level > 0) {
               AchievementGrid.cells[1][3].unlocked = true;
            }

            if (level >= 5) {
               AchievementGrid.cells[3][3].unlocked = true;
            }

            if (level >= 10) {
               AchievementGrid.cells[6][2].unlocked = true;
            }

            if (level >= 15) {
               AchievementGrid.cells[8][0].unlocked = true;
            }

            if (level >= 19) {
               AchievementGrid.cells[9][1].unlocked = true;
            }

            if (level >= 23) {
               AchievementGrid.cells[11][1].unlocked = true;
            }

            // Returns to the games menu with menu index 2.
            AquariumScreen2.pendingGamesMenu = true;
            AquariumScreen2.pendingMenuIndex = 2;
            FishPondMidlet.instance.startLoading(4);
            return;
         }

         // A failed round re-enables every cell and goes back to state 0; new digits are drawn
         // only by the next restart.
         for(int i = 0; i < this.digitEnabled.length; ++i) {
            this.digitEnabled[i] = true;
         }

         this.state = 0;
         GameScreen.instance.setLabels("Wstecz", "Start");
         this.currentSum = 0;
         (new StringBuffer()).append(this.currentSum).toString();
         GameScreen.instance.closeDialog();
      }

   }

   /**
    * Counts the game in FishPondMidlet.sumGames, draws new digits, picks the first target and
    * resets the clock and score. initDigits must run before pickDigits so that remainingDigits and
    * the enabled flags are fresh.
    */
   private void restartGame() {
      ++FishPondMidlet.sumGames;
      GameScreen.instance.setLabels("Wstecz", "Od nowa");
      this.initDigits();
      this.state = 1;
      this.pickDigits();
      this.startTime = System.currentTimeMillis();
      this.score = 0;
      this.scoreText = (new StringBuffer()).append(this.score).toString();
      this.scoreTextX = this.width - BitmapFont.smallFont.getStringWidth(this.scoreText) - 2;
   }

   // picks a few remaining digits and makes their sum the new target
   private void pickDigits() {
      // Picks between 1 and 4 cells, never more than remain: with 2 digits left the count is 1 or
      // 2.
      int count = 1 + Math.min(GameData.randomIndex(4), this.remainingDigits - 1);
      this.currentSum = 0;
      (new StringBuffer()).append(this.currentSum).toString();

      for(int picked = 0; picked < count; ++picked) {
         // From a random cell, the search steps forward, wrapping at the end, to an enabled cell
         // not already picked for this target; one always exists because count is at most
         // remainingDigits.
         int index = GameData.randomIndex(this.digitValues.length);

         while(!this.digitEnabled[index] || this.digitSelected[index]) {
            ++index;
            if (index > this.digitValues.length - 1) {
               index = 0;
            }
         }

         // Marking picked cells as selected keeps them from being chosen twice; the loop below
         // clears every mark so the player does not see which cells were used.
         this.digitSelected[index] = true;
         this.currentSum += this.digitValues[index];
         (new StringBuffer()).append(this.currentSum).toString();
      }

      for(int i = 0; i < this.digitValues.length; ++i) {
         this.digitSelected[i] = false;
      }

      // Restarts the countdown bar at full width, losing one pixel per tickInterval ms; with width
      // 240 that is 41 ms a pixel, about 9.8 s in all.
      this.timeLeft = this.width;
      this.tickInterval = 10000 / this.width;
      this.lastTickTime = System.currentTimeMillis();
   }

   private void initDigits() {
      // Every cell gets a digit from 1 to 9 and is enabled and unselected.
      this.remainingDigits = this.digitValues.length;

      for(int i = 0; i < this.digitValues.length; ++i) {
         this.digitValues[i] = 1 + GameData.randomIndex(9);
         this.digitEnabled[i] = true;
         this.digitSelected[i] = false;
      }

   }

   public final void paint(Graphics g) {
      g.drawImage(this.backgroundImage, 0, 0, 20);
      g.setColor(26282);
      g.fillRect(0, 0, this.width, this.barHeight);
      g.setColor(16777215);
      g.drawLine(0, this.barHeight, this.width, this.barHeight);
      // During play the header shows the time since startTime; otherwise it shows the level
      // number.
      BitmapFont.smallFont.drawString(g, this.state == 1 ? GameData.formatShortDuration(System.currentTimeMillis() - this.startTime) : (new StringBuffer("Poziom")).append(level + 1).toString(), 20, this.topTextY);
      BitmapFont.smallFont.drawString(g, this.scoreText, this.scoreTextX, this.topTextY);
      g.setColor(16711680);
      g.setFont(this.font);
      if (this.state != 0) {
         long now = System.currentTimeMillis();
         // The countdown advances only when more than one interval has passed since lastTickTime.
         // It drops one pixel per whole interval, and lastTickTime keeps the leftover
         // milliseconds: with a 41 ms interval and 100 ms gone, timeLeft drops by 2 and
         // lastTickTime is set 18 ms back from now.
         if (this.lastTickTime + this.tickInterval < now) {
            this.timeLeft = (int)(this.timeLeft - (now - this.lastTickTime) / this.tickInterval);
            this.lastTickTime = now - (now - this.lastTickTime) % this.tickInterval;
            // Once the bar has run out, each such update takes 2 points while the score is above
            // 1.
            if (this.timeLeft < 0 && this.score > 1) {
               --this.score;
               --this.score;
               this.scoreText = (new StringBuffer()).append(this.score).toString();
               this.scoreTextX = this.width - BitmapFont.smallFont.getStringWidth(this.scoreText) - 2;
            }
         }

         // Anchor 17 is HCENTER|TOP, centring the target at the top of the screen.
         g.drawString((new StringBuffer()).append(this.currentSum).toString(), this.width >> 1, 1, 17);
         g.fillRect(0, this.barHeight - 3, this.timeLeft, 3);
      }

      int index = 0;

      for(int row = 0; row < this.gridSize; ++row) {
         int cellY = this.barHeight + this.gridY + row * (this.cellHeight + 2);

         for(int col = 0; col < this.gridSize; ++index) {
            int cellX = this.gridX + col * (this.cellWidth + 2);
            // Used cells are skipped, leaving a gap; selected cells get a different fill from
            // unselected ones.
            if (this.digitEnabled[index]) {
               if (this.digitSelected[index]) {
                  g.setColor(65280);
               } else {
                  g.setColor(26282);
               }

               g.fillRect(cellX, cellY, this.cellWidth, this.cellHeight);
               // Digits stay hidden in state 0, so the board cannot be studied before the clock
               // starts.
               if (this.state != 0) {
                  BitmapFont.normalFont.drawString(g, (new StringBuffer()).append(this.digitValues[index]).toString(), cellX + (this.cellWidth - BitmapFont.normalFont.getStringWidth((new StringBuffer()).append(this.digitValues[index]).toString()) >> 1), cellY + this.numberOffsetY);
               }
            }

            if (this.selectedIndex == index) {
               g.setColor(16777215);
               g.drawRect(cellX - 1, cellY - 1, this.cellWidth + 1, this.cellHeight + 1);
               g.drawRect(cellX - 2, cellY - 2, this.cellWidth + 3, this.cellHeight + 3);
            }

            ++col;
         }
      }

      g.drawImage(this.buttonImage, this.width >> 1, this.height, 33);
   }

   /**
    * Drops the image, font and arrays and asks for garbage collection.
    */
   public final void release() {
      this.buttonImage = null;
      this.backgroundImage = null;
      this.font = null;
      this.digitValues = null;
      this.digitEnabled = null;
      this.digitSelected = null;
      System.gc();
   }
}
