package unnamed;

// wspolny typ zadan sieciowych (http i sms), wykonywanych przez ConnectionManager
public abstract class NetResult {
	private final int type;
	final String waitText;

	NetResult(int type, String waitText) {
		this.type = type;
		this.waitText = waitText;
	}

	public int getType() {
		return type;
	}

	// wykonuje zadanie (blokujaco) i zwraca status dla FishPondMidlet.handleResponse
	abstract int execute();
}
