/*
 * Keeps a bandwidth meter's running state: network type and country, the bitrate estimate in bits
 * per second, the sample and total byte and time counters, and the listeners that notifyEstimate
 * calls with each reported sample. The estimate starts at the value initialEstimate gives for type
 * 0.
 */
package unnamed;

import android.content.Context;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A bandwidth meter: the bitrate estimate in bits per second and the transfer being sampled.
 */
public final class NetworkState {
    public interface BandwidthListener {
        void onBandwidthSample(int elapsedMs, long bytes, long bitrateEstimate);
    }

    public final Context context;
    public final boolean resetOnChange;
    public final SampleWindow samples = new SampleWindow();
    public final CopyOnWriteArrayList<BandwidthListener> listeners = new CopyOnWriteArrayList<>();
    public int networkType;
    public String countryCode;
    /**
     * initialEstimate reads no fields, so calling it in an initialiser is fine; type 0 hits the
     * default case and gives 1,000,000.
     */
    public long bitrateEstimate = initialEstimate(0);
    public long lastReported;
    public int activeTransfers;
    public long sampleStartMs;
    public long sampleBytes;
    public long totalBytes;
    public long totalElapsedMs;

    public NetworkState(Context context, boolean resetOnChange) {
        this.context = context;
        this.resetOnChange = resetOnChange;
    }

    /**
     * Codes follow NetworkTypeSource: 2 (wifi) and 7 (ethernet) start at 2,400,000, 3 (2G) at
     * 750,000, 5 (4G) at 1,200,000, 9 at 1,600,000; codes without a case, such as 0, 1, 4 and 6,
     * get 1,000,000.
     */
    public long initialEstimate(int networkType) {
        switch (networkType) {
            case 2:
            case 7:
                return 2_400_000L;
            case 3:
                return 750_000L;
            case 5:
                return 1_200_000L;
            case 9:
                return 1_600_000L;
            case 10:
                return 2_100_000L;
            default:
                return 1_000_000L;
        }
    }

    // An empty sample with an unchanged estimate is not reported.
    public void notifyEstimate(int elapsedMs, long bytes, long bitrateEstimate) {
        // lastReported is compared before it is updated, so a repeated empty sample is dropped,
        // while any sample with bytes or elapsed time is always passed on.
        if (elapsedMs == 0 && bytes == 0 && bitrateEstimate == lastReported) {
            return;
        }
        lastReported = bitrateEstimate;
        // CopyOnWriteArrayList lets listeners be added or removed during delivery without
        // ConcurrentModificationException.
        for (BandwidthListener listener : listeners) {
            listener.onBandwidthSample(elapsedMs, bytes, bitrateEstimate);
        }
    }
}
