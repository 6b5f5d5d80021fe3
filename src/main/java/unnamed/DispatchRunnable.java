/*
 * Packs many small deferred jobs into one Runnable class. The constructor stores an integer
 * selector and a target object. run() casts the target to the class that selector expects and
 * performs one job on it. The jobs include counting down under a lock, draining queues, sending
 * events, driving lifecycle state, resetting audio session and network bandwidth state, and
 * releasing video surfaces. Apart from those two final fields, an instance holds no state, so
 * every run reads the target's current fields. Selector 6 posts a fresh instance of itself to keep
 * its queue moving.
 */
package unnamed;

import android.app.NotificationManager;
import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.os.HandlerThread;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.Surface;

import com.ryanheise.audioservice.AudioService;

import java.util.ArrayList;
import java.util.Locale;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Runnable that performs one of several small tasks on {@code target}, selected by {@code type}.
 */
public final class DispatchRunnable
        implements Runnable {

    /**
     * Chooses the case in run(); any value with no case of its own, negative ones included, falls
     * to the default surface-release job.
     */
    public final int type;
    /**
     * Cast at run time to the class the selected case expects, so a mismatched pair fails with
     * ClassCastException only when run() executes.
     */
    public final Object target;
    
    private final void doNothing() {

    }

    @Override
    public final void run() {
        switch (this.type) {
            case 0: {
                // Decrements under the countdown's lock and does nothing once it is stopped. From
                // 1 the count reaches 0 and finish() is called; from 0 it reaches -1, and an
                // IllegalStateException is stored as the failure instead.
                Countdown countdown = (Countdown) target;
                Object lock = countdown.lock;
                synchronized (lock) {
                    if (!countdown.stopped) {

                        long remaining = countdown.remaining -= 1L;

                        if (remaining <= 0) {

                            if (remaining < 0) {

                                Exception failure = new IllegalStateException();

                                // The lock is already held here, and Java monitors are reentrant,
                                // so this nested block does not block.
                                synchronized (countdown.lock) {

                                    countdown.failure = failure;

                                }

                                // Leaves run() with the failure recorded and finish() not called.
                                return;
                            }

                            countdown.finish();
                        }
                    }


                }
            }
            break;
            case 1: {
                ReceiverRegistration receiverRegistration = (ReceiverRegistration) target;
                // Undoes a registration made earlier on the same context with the same receiver
                // object.
                receiverRegistration.context.unregisterReceiver(receiverRegistration.receiver);
            }
            break;
            case 2: {
                AudioReceiver audioReceiver = (AudioReceiver) target;
                // Only acts while the manager still reports itself registered, so a late delivery
                // after it is unregistered changes nothing.
                if (audioReceiver.manager.registered) {
                    audioReceiver.callback.player.updatePlayWhenReady(3, false);
                }
            }
            break;
            case 3: {
                BaseService service = ((PlayerHolder) target).service;
                // Skips the refresh for a service that is not active.
                if (service.isActive()) {
                    service.refresh();
                }
            }
            break;
            case 4: {
                AudioService audioService = (AudioService) target;
                if (audioService.B) {
                    ((NotificationManager) audioService.getSystemService("notification")).notify(0x464, audioService.f());
                }
        }
        break;
            case 5: {
                ((MessageTarget) target).dispatch(-1, new ErrorEvent(17));
        }
        break;
        case 6: {
            SerialExecutor serialExecutor = (SerialExecutor) target;
            Executor executor = serialExecutor.executor;
            ConcurrentLinkedQueue queue = serialExecutor.queue;
            AtomicBoolean running = serialExecutor.running;
            // Only one invocation at a time can claim the flag. A caller that loses the race runs
            // nothing and relies on the current holder to repost once it finishes.
            if (running.compareAndSet(false, true)) {
                try {

                    // Each invocation runs at most one queued task, in FIFO order.
                    Runnable runnable = (Runnable) queue.poll();
                    if (runnable != null) {
                        runnable.run();
                    }

                } finally {

                    // Runs in finally, so a task that throws still releases the flag before the
                    // exception propagates.
                    running.set(false);

                    // Schedule the next queued task, if any.
                    if (!queue.isEmpty()) {
                        // Hands each further task to a new executor call rather than looping here,
                        // so the queue drains one task per execution.
                        executor.execute(new DispatchRunnable(6, serialExecutor));
                    }
                }
            }
        }
        break;
        case 7: {
            EventQueue eventQueue = (EventQueue) target;
            ArrayList pending = eventQueue.pending;
            // Drains the list front to back but stops as soon as an item is active. Because the
            // check comes before each action, an action that sets activeItem halts the loop after
            // its own entry is removed.
            while (!pending.isEmpty()) {
                if (eventQueue.activeItem != null) {
                    break;
                }

                ((QueuedEvent) pending.get(0)).action.run();
                // Removal comes after the action, so an action that throws stays at the head and
                // is retried on the next drain.
                pending.remove(0);
            }

        }
        break;
        case 8: {
            EventLogger eventLogger = (EventLogger) target;
            eventLogger.sendEvent(eventLogger.currentEventTime(), 1028, new EventData(19));
            // Flushing right after sending pushes this event to the listeners now rather than
            // leaving it queued.
            eventLogger.listeners.flush();
        }
        break;
        case 9: {
            IdleTimer idleTimer = (IdleTimer) target;
            // 300000 ms is five minutes of idleness. At or past that, the parent state is marked
            // stale and the idle count restarts from 0. Below it, nothing changes.
            if (idleTimer.idleMillis >= 300000L) {
                idleTimer.parent.state.stale = true;
                idleTimer.idleMillis = 0L;
            }
        }
        break;
        case 10: {
            ((Throttle) target).setActive(false);
        }
        break;
        case 11: {
            ((RenderHolder) target).pendingTask.execute();
        }
        break;
        case 12: {
            Task task = (Task) target;
            // Resubmits the task to its own dispatcher.
            task.dispatcher.submit(task);
        }
        break;
        case 13: {
            ((Action) target).perform();
        }
        break;
        case 14: {
            Gate gate = (Gate) target;
            // Both flags are changed before start(), so a dispatch that arrives while starting
            // sees running and returns without starting twice.
            if (gate.running) {
                return;
            }

            if (gate.pending) {
                gate.pending = false;
                gate.running = true;
                gate.start();
            }
        }
        break;
        case 15: {
            AudioSession audioSession = (AudioSession) target;
            SessionConfig config = audioSession.config;
            Context context = audioSession.context;
            int sessionId = Audio.getManager(context).generateAudioSessionId();
            // An error from generateAudioSessionId is stored as 0 instead.
            if (sessionId == AudioManager.ERROR) {
                // AudioManager.ERROR is -1, so a failed request leaves the config holding 0 rather
                // than a negative id.
                sessionId = 0;
            }

            Integer audioSessionId = config.audioSessionId = sessionId;
            SessionUpdate update = new SessionUpdate(config, audioSessionId, 0);
            MessageHandler messageHandler = config.handler;
            // The update is posted only while the handler's looper thread is alive. Otherwise it
            // is dropped, though the config already holds the new id.
            if (messageHandler.handler.getLooper().getThread().isAlive()) {
                messageHandler.post(update);
            }
        }
        break;
        case 16: {
            EventLogger eventLogger = ((Host) target).eventLogger;
            eventLogger.sendEvent(eventLogger.currentEventTime(), 1034, new EventData(10));
        }
        break;
        case 17: {
            ExoMessage message = (ExoMessage) target;
            try {
                synchronized (message) {}
                try {
                    // Delivers the message on the calling thread.
                    message.recipient.handleMessage(message.messageType, message.payload);
                } finally {
                    // Marked processed in finally, so anything waiting on the message is released
                    // even when the handler throws.
                    message.markProcessed(true);
                }
                return;

            } catch (PlaybackFailure failure) {
                PlayerLog.error("ExoPlayerImplInternal", "Unexpected error delivering message on external thread.", failure);
                // Logs only PlaybackFailure before rethrowing it unchecked. Other exceptions
                // propagate without this log, but still after the message is marked processed.
                throw new RuntimeException(failure);
            }

        }
        case 18: {
            ((EngineHolder) target).engine.jni.prefetchDefaultFontManager();
        }
        break;
        case 19: {
            return;
        }
        case 20: {
            ((Worker) target).process();
        }
        break;
        case 21: {
            ((Controller) target).update();
        }
        break;
        case 22: {
            NetworkTracker tracker = (NetworkTracker) target;
            // The listener may already be gone, in which case there is nothing to update.
            ListenerRef listener = tracker.listenerRef.get();
            if (listener == null) {
                return;
            }

            int networkType = tracker.typeSource.getNetworkType();
            NetworkState state = listener.state;
            synchronized (state) {
                // Skips work when a type is already known and reset-on-change is off, or when the
                // type is unchanged and a country code exists.
                if (state.networkType != 0 && !state.resetOnChange || state.networkType == networkType && state.countryCode != null) {
                    return;
                }

                state.networkType = networkType;
                // For types 0, 1 and 8 only the new type is recorded; the estimate and sample
                // counters are left as they are.
                if (networkType != 1 && networkType != 0 && networkType != 8) {
                    if (state.countryCode == null) {
                        Context context = state.context;
                        String countryCode;
                        TelephonyManager telephonyManager;
                        String networkCountryIso;
                        // Prefers the network's country ISO from TelephonyManager. It falls back
                        // to the default locale's country when there is no context, no service, or
                        // an empty value. The code is resolved once and kept for later changes.
                        if (context != null
                                && (telephonyManager = (TelephonyManager) context.getSystemService("phone")) != null
                                && !TextUtils.isEmpty(networkCountryIso = telephonyManager.getNetworkCountryIso())) {
                            countryCode = CountryCodes.normalize(networkCountryIso);
                        } else {
                            countryCode = CountryCodes.normalize(Locale.getDefault().getCountry());
                        }

                        state.countryCode = countryCode;
                    }

                    state.bitrateEstimate = state.initialEstimate(networkType);
                    long now = SystemClock.elapsedRealtime();
                    // Elapsed time is reported as 0 when no transfer is active. The partial sample
                    // is reported against the new estimate before all counters and the sample
                    // window are cleared.
                    int elapsedMs = state.activeTransfers > 0 ? ((int) (now - state.sampleStartMs)) : 0;
                    long sampleBytes = state.sampleBytes;
                    state.notifyEstimate(elapsedMs, sampleBytes, state.bitrateEstimate);
                    state.sampleStartMs = now;
                    state.sampleBytes = 0L;
                    state.totalBytes = 0L;
                    state.totalElapsedMs = 0L;
                    SampleWindow samples = state.samples;
                    samples.entries.clear();
                    samples.lastIndex = -1;
                    samples.count = 0;
                    samples.total = 0;
                }
            }
        }
        break;
        case 23: {
            ((io.flutter.plugin.platform.c) target).d(false);
        }
        break;
        case 24: {
            ((Counter) target).count--;
        }
        break;
        case 25: {
            ((Refresher) target).refresh();
        }
        break;
        case 26: {
            ((InvalidatingView) target).invalidate();
        }
        break;
        case 27: {
            LifecycleTracker tracker = (LifecycleTracker) target;
            LifecycleStateHolder lifecycleRegistry = tracker.registry;
            // With nothing resumed, ON_PAUSE is sent and noted. ON_STOP follows only when nothing
            // is started and a pause has been sent, so stop never comes before pause. With both
            // counts at 0, both events go out in this one run.
            if (tracker.resumedCount == 0) {
                tracker.pauseSent = true;
                lifecycleRegistry.handleLifecycleEvent(LifecycleEvent.ON_PAUSE);
            }

            if (tracker.startedCount == 0) {
                if (tracker.pauseSent) {
                    lifecycleRegistry.handleLifecycleEvent(LifecycleEvent.ON_STOP);
                    tracker.stopSent = true;
                }
            }
        }
        break;
        case 28: {
            ((HandlerThread) target).quit();
        }
        break;
        default: {
            // Detaches the surface from every subscriber's player before releasing it, then
            // releases the texture and surface and clears both fields, so a second run finds nulls
            // and does nothing.
            VideoRenderer renderer = (VideoRenderer) target;
            Surface surface = renderer.surface;
            if (surface != null) {
                for (Subscriber subscriber : renderer.listeners) {
                    subscriber.player.setVideoSurface(null);
                }
            }

            SurfaceTexture surfaceTexture = renderer.surfaceTexture;
            if (surfaceTexture != null) {
                surfaceTexture.release();
            }

            if (surface != null) {
                surface.release();
            }

            renderer.surfaceTexture = null;
            renderer.surface = null;
        }
        }
    }
    
    public DispatchRunnable(int type, Object target) {
        super();
        this.type = type;
        this.target = target;
    }
    
    /**
     * Fixes the selector at 12. The boolean is not stored.
     */
    public DispatchRunnable(Task task, boolean unused) {
        this.type = 12;
        this.target = task;
    }

    /**
     * Fixes the selector at 16. The int is not stored.
     */
    public DispatchRunnable(Host host, int unused) {
        this.type = 16;
        this.target = host;
    }


    /**
     * Fixes the selector at 17 with the message as target. The host argument is not stored.
     */
    public DispatchRunnable(Host host, ExoMessage message) {
        this.type = 17;
        this.target = message;
    }
}
