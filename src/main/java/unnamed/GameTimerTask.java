package unnamed;

import java.util.TimerTask;

import pl.calmetix.rybka.M;

/**
 * Zadanie wywoływane przez timer
 */
public final class GameTimerTask extends TimerTask
{

	private final M game;

	public GameTimerTask(M game) {
		this.game = game;
	}

	/**
	 * Uaktualnia stan gry
	 */
	public final void run() {
		game.updateWorld();
	}

}
