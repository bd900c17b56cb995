/*
 * Stand-in for an operator's SMS service: MicroEmulator opens "sms://<number>"
 * through this class. Every SMS of the game is premium (a payment, a sign-in
 * check or an order), and nothing is paid here, so every send is refused as
 * unpaid. Only a test's own call to acceptNextSend() lets one message through;
 * the messages let through are kept in sent ("number:text").
 */
package org.microemu.cldc.sms;

import java.io.IOException;
import java.util.Vector;

import javax.wireless.messaging.Message;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

import org.microemu.microedition.io.ConnectionImplementation;

public class Connection implements MessageConnection, ConnectionImplementation {
    public static final Vector sent = new Vector();
    private static int paidSends;
    private String number;

    public static synchronized void acceptNextSend() {
        paidSends++;
    }

    public javax.microedition.io.Connection openConnection(String name, int mode, boolean timeouts) throws IOException {
        number = name.substring("sms://".length());
        return this;
    }

    public Message newMessage(String type) {
        return new TextMessage() {
            private String text;

            public String getPayloadText() {
                return text;
            }

            public void setPayloadText(String data) {
                text = data;
            }
        };
    }

    public void send(Message msg) throws IOException {
        synchronized (Connection.class) {
            if (paidSends == 0) {
                throw new IOException("SMS not paid");
            }
            paidSends--;
            sent.addElement(number + ":" + ((TextMessage) msg).getPayloadText());
        }
    }

    public void close() {
    }
}
