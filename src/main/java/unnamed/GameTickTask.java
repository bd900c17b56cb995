/*
 * Timer task that adds one second to the pairs game's elapsed time on each run.
 */
package unnamed;

import java.util.TimerTask;

final class GameTickTask extends TimerTask {
   private final PairsGameCanvas game;

   GameTickTask(PairsGameCanvas game) {
      this.game = game;
   }

   public final void run() {
      this.game.elapsedMillis += 1000L;
   }
}
