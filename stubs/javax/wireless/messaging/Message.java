/*
 * Stand-in for the JSR-120 (Wireless Messaging API) interface
 * javax.wireless.messaging.Message, which MicroEmulator lacks.
 * Only the members that the game calls.
 */
package javax.wireless.messaging;

public interface Message {
}
