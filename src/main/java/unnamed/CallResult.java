package unnamed;

import java.nio.ByteBuffer;

/**
 * Kind 1 answers a method call on the reply it came with, in its channel's codec. Only the first
 * answer is sent; later ones are dropped.
 */
public final class CallResult implements ResultCallback {
    /**
     * Kind is not read here.
     */
    public final int kind;
    public final DownloadChannelHandler incoming;
    public final BinaryReply reply;
    public boolean replied;

    public CallResult(int kind, DownloadChannelHandler incoming, BinaryReply reply) {
        this.kind = kind;
        this.incoming = incoming;
        this.reply = reply;
    }

    @Override
    public void success(Object result) {
        send(codec().encodeSuccess(result));
    }

    @Override
    public void error(String code, String message, Object details) {
        send(codec().encodeErrorEnvelope(code, message, details));
    }

    @Override
    public void notImplemented() {
        // A null answer tells the caller that this side does not know the method.
        send(null);
    }

    public MethodCodec codec() {
        // The codec comes from the channel held in incoming.extra, which must be a method codec.
        return (MethodCodec) ((Channel) incoming.extra).codec;
    }

    /**
     * Synchronized, so two threads answering at once still send only one reply.
     */
    public synchronized void send(ByteBuffer answer) {
        if (!replied) {
            replied = true;
            reply.reply(answer);
        }
    }
}
