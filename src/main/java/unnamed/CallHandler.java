/*
 * Answers a decoded method call through its result.
 */
package unnamed;

public interface CallHandler {
    void handleMethodCall(ChannelCall call, CallResult result);
}
