/*
 * Runs network jobs one at a time on a new thread: send claims the single job slot, locks game
 * input and shows the wait text, and run executes the job and hands its status to the midlet.
 */
package unnamed;

import pl.calmetix.rybka.FishPondMidlet;

// wykonuje zadania sieciowe po jednym, na osobnym watku
public final class ConnectionManager implements Runnable {
	private final FishPondMidlet midlet;
	private NetResult job;

	public ConnectionManager(FishPondMidlet midlet) {
		this.midlet = midlet;
	}

	public void send(NetResult job) {
		synchronized (this) {
			// A job sent while another is still running is silently dropped.
			if (this.job != null) {
				return;
			}
			this.job = job;
		}
		GameScreen.inputLocked = true;
		GameScreen.instance.showMessage(job.waitText, null, true);
		new Thread(this).start();
	}

	public void run() {
		NetResult current = job;
		int status = current.execute();
		synchronized (this) {
			// The slot is freed before handleResponse, so the handler can send a follow-up job.
			job = null;
		}
		midlet.handleResponse(status, current);
	}
}
