/*
 * Contract for a push connection that can connect, take a timeout, and expose its session,
 * channels and ConnectionState.
 */
package org.melsatia;

import org.push.client.core.api.internal.state.ConnectionState;

/**
 * 连接接口
 */
public interface Connection {

    public void connect() throws ConnectionException;

    public void setTimeout(long timeout) throws ConnectionException;

    public Session getSession();

    public int[] getChannels();

    ConnectionState getState();
}
