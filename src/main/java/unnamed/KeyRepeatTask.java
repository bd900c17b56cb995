/*
 * Each timer tick replays the held GameScreen.repeatKey through keyPressed.
 */
package unnamed;

import java.util.TimerTask;

final class KeyRepeatTask extends TimerTask {
	
	private final GameScreen canvas;

	KeyRepeatTask(GameScreen canvas) {
		this.canvas = canvas;
	}
	
	public final void run() {
		canvas.keyPressed(GameScreen.repeatKey);
	}

}
