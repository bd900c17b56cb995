package unnamed;

import javax.microedition.io.Connector;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

public class SmsRequest extends NetResult {
	private final String number;
	private final String text;

	public SmsRequest(ConnectionManager owner, String number, String text, int type, String waitText) {
		super(type, waitText);
		this.number = number;
		this.text = text;
	}

	final int execute() {
		MessageConnection conn = null;
		try {
			conn = (MessageConnection) Connector.open("sms://" + number);
			// The message is created by the connection itself, so it is already addressed to the
			// number in the URL.
			TextMessage msg = (TextMessage) conn.newMessage(MessageConnection.TEXT_MESSAGE);
			msg.setPayloadText(text);
			conn.send(msg);
			return 0;
		} catch (SecurityException sexc) {
			return -1;
		} catch (Throwable exc) {
			return -2;
		} finally {
			try {
				if (conn != null) {
					conn.close();
				}
			} catch (Exception exc) {
			}
		}
	}
}
