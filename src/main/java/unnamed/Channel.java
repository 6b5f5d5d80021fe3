package unnamed;

import android.app.Activity;
import android.content.Intent;

import com.weltenor.app.LongVideoDownloadService;

/**
 * A named channel on the messenger: kind 10 carries method calls, kind 5 plain messages. Built
 * for a download instead, it is the helper's callback that hands the prepared request to the
 * download service and then answers the start.
 */
public final class Channel {
    /**
     * Typed as Object so one class serves both forms; the channel fields stay null in the download
     * form.
     */
    public final Object messenger;
    public final Object name;
    public final Object codec;
    public final int kind;
    public final String downloadId;
    public final byte[] payload;
    public final DownloadChannelHandler owner;
    public final CallResult result;

    public Channel(Messenger messenger, String name, Object codec, Object taskQueue, int kind) {
        this.messenger = messenger;
        this.name = name;
        this.codec = codec;
        this.kind = kind;
        this.downloadId = null;
        this.payload = null;
        this.owner = null;
        this.result = null;
    }

    public Channel(String downloadId, byte[] payload, DownloadChannelHandler owner, CallResult result) {
        this.messenger = null;
        this.name = null;
        this.codec = null;
        // Kind 11 marks the download form; setHandler and send work only in the channel form.
        this.kind = 11;
        this.downloadId = downloadId;
        this.payload = payload;
        this.owner = owner;
        this.result = result;
    }

    // A CallHandler for a method channel, a MessageHandler for a message channel.
    public void setHandler(Object handler) {
        ((Messenger) messenger).setMessageHandler((String) name, handler == null ? null : new DownloadChannelHandler(kind == 10 ? 6 : 5, handler, this));
    }

    public void send(Object message, MessageReply callback) {
        // Codec must be a message codec. The reply is decoded with the same codec before it
        // reaches the callback, and a null callback leaves the reply unread.
        MessageCodec messageCodec = (MessageCodec) codec;
        ((Messenger) messenger).send((String) name, messageCodec.encodeMessage(message), callback == null ? null : reply -> callback.sendReply(messageCodec.decodeMessage(reply)));
    }

    public void onPrepared(DownloadHelper helper) {
        DownloadRequest request = helper.getDownloadRequest(downloadId, payload);
        // The owner's target must be an Activity.
        Activity activity = (Activity) owner.target;
        // Starts the download service in the background with its add-download action and stop
        // reason 0. The start is answered right after this, not when the download ends.
        activity.startService(new Intent(activity, LongVideoDownloadService.class).setAction("androidx.media3.exoplayer.downloadService.action.ADD_DOWNLOAD").putExtra("foreground", false).putExtra("download_request", request).putExtra("stop_reason", 0));
        result.success(null);
    }

    public void onPrepareError(Exception e) {
        // The exception's message is not passed on; the Dart side always gets the same code and
        // text.
        result.error("DOWNLOAD_FAILED", "\u5f71\u7247\u4e0b\u8f7d\u51c6\u5907\u5931\u8d25\u3002", null);
    }
}
