package org.melsatia;

/**
 * Implemented by applications that receive asynchronous message delivery.
 */
public interface MessageListener2 {
    /**
     * Passes a message to the listener.
     *
     * @param topic    the topic of the message
     * @param message2 the message attached to this event.
     */
    public void onMessage(String topic, Message2 message2);
}
