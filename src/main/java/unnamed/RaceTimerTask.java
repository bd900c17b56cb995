package unnamed;

import java.util.TimerTask;

// odliczanie przed wyscigiem: swiatla przy 0, 2 i 4, start przy 5
final class RaceTimerTask extends TimerTask {
	private final FishRaceCanvas canvas;

	RaceTimerTask(FishRaceCanvas canvas) {
		this.canvas = canvas;
	}

	public final void run() {
		if (++canvas.frameCounter >= 5) {
			Creature.configure();
			FishRaceCanvas.gameState = 16;
			cancel();
		}
	}
}
