package vn.com.garvador.bigone;

/**
 * A connection whose close waits for the packets sent before it: ServerConnection closes it
 * once a packet with an id past expiry arrives, or when the pending list is cleared.
 */
public final class PendingCall {
    public final int expiry;
    public final ServerConnection connection;

    /**
     * owner is not kept; only expiry and connection are stored.
     */
    public PendingCall(ServerConnection owner, int expiry, ServerConnection connection) {
        this.expiry = expiry;
        this.connection = connection;
    }
}
