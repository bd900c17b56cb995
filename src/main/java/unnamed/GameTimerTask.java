package unnamed;

import java.util.TimerTask;

import pl.calmetix.rybka.FishPondMidlet;

/**
 * Zadanie wywoływane przez timer
 */
public final class GameTimerTask extends TimerTask
{

	private final FishPondMidlet game;

	public GameTimerTask(FishPondMidlet game) {
		this.game = game;
	}

	/**
	 * Uaktualnia stan gry
	 */
	public final void run() {
		// Runs on the Timer thread, not the paint loop thread.
		game.updateWorld();
	}

}
