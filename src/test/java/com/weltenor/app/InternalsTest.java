/*
 * Unit-tests small internal helpers, mostly by building a DispatchRunnable from an integer type
 * and a target and running it at once, so each case shows what a given type does to its target.
 * The cases cover deferred and serial jobs, player and audio plumbing with analytics events,
 * network-type tracking, lifecycle events, and media helpers on DownloadChannelHandler.
 * ExitTrapRunner with lazy application loading lets the signature check raise a SecurityException
 * instead of ending the JVM.
 */
package com.weltenor.app;

import static android.net.NetworkInfo.DetailedState.CONNECTED;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;
import static unnamed.DownloadChannelHandler.*;

import android.app.*;
import android.content.*;
import android.graphics.SurfaceTexture;
import android.graphics.drawable.GradientDrawable;
import android.media.*;
import android.net.ConnectivityManager;
import android.os.*;
import android.view.*;
import java.util.*;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.*;
import org.robolectric.util.ReflectionHelpers;
import unnamed.*;

// ExitTrapRunner traps the exit of LifecycleCallbacks' check.
@RunWith(ExitTrapRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(application = Application.class)
public class InternalsTest {
    final Context ctx = RuntimeEnvironment.getApplication();
    final List<Object> ev = new ArrayList<>();

    /**
     * Runs the type-selected action synchronously on the calling thread.
     */
    static void run(int type, Object target) { new DispatchRunnable(type, target).run(); }

    @Test
    public void deferredSteps() throws Exception {
        var cd = new Countdown(2);
        run(0, cd);
        assertFalse(cd.finished);
        run(0, cd);
        run(0, cd); // one run too many
        // The extra step is recorded in failure rather than thrown.
        assertTrue(cd.finished && cd.failure instanceof IllegalStateException);
        var off = new Countdown(1);
        off.stopped = true;
        // A stopped countdown ignores the run, so remaining stays at 1.
        run(0, off);
        assertEquals(1, off.remaining);

        List<Runnable> jobs = new ArrayList<>();
        var se = new SerialExecutor(jobs::add);
        se.queue.addAll(List.of(() -> ev.add(1), () -> ev.add(2)));
        // One type-6 run executes only the head of the queue and hands a single follow-up job to
        // the executor.
        run(6, se);
        assertTrue(ev.size() == 1 && jobs.size() == 1);

        var q = new EventQueue();
        q.pending.addAll(List.of(new QueuedEvent(() -> q.activeItem = ev), new QueuedEvent(() -> {})));
        run(7, q);
        q.activeItem = null;
        q.pending.add(0, new QueuedEvent(() -> ev.get(9)));
        // An exception thrown by an event propagates out of the runnable unchanged.
        assertThrows(IndexOutOfBoundsException.class, () -> run(7, q));
        assertEquals(2, q.pending.size());

        jobs.clear();
        var gate = new Gate(jobs::add, () -> ev.add(3));
        gate.pending = true;
        // With pending set, type 14 hands one job to the executor. Running that job clears pending
        // and running, runs the gate's action and queues another job.
        run(14, gate);
        jobs.remove(0).run();
        assertTrue(!gate.pending && !gate.running && ev.contains(3) && jobs.size() == 1);

        Runnable log = () -> ev.add(0);
        // The boolean constructor wraps a Task, and running it hands the task's runnable to its
        // Dispatcher; it lands at index 1, after the gate's leftover job.
        new DispatchRunnable(new Task(new Dispatcher(jobs::add), log), true).run();
        assertSame(log, jobs.get(1));

        var rs = new RenderState();
        var timer = new IdleTimer(new StateSlot());
        timer.parent.state = rs;
        timer.idleMillis = 300_000;
        var n = new Counter();
        var th = new Throttle();
        var rh = new RenderHolder();
        var ctl = new Controller(null);
        th.active = true; rh.pendingTask = log::run; ctl.listener = log;
        var iv = new InvalidatingView(ctx);
        ev.clear();
        Object[] targets = {timer, n, th, rh, (Action) () -> ev.add(0), new Worker(log), ctl, new Refresher(log), iv};
        int[] types = {9, 24, 10, 11, 13, 20, 21, 25, 26};
        // Index i of types pairs with index i of targets, so both arrays must stay in the same
        // order.
        for (int i = 0; i < 9; i++) run(types[i], targets[i]);
        // The runs mark the render state stale, zero idleMillis, take the counter to -1 and turn
        // the throttle off, and five of the targets log through ev.
        assertTrue(rs.stale && timer.idleMillis == 0 && n.count == -1 && !th.active && ev.size() == 5);
        assertTrue(shadowOf(iv).wasInvalidated());
        var looper = new HandlerThread("t");
        looper.start();
        // Type 28 quits the HandlerThread's looper, so the thread ends within the join timeout.
        run(28, looper);
        looper.join(5000);
        assertFalse(looper.isAlive());
    }

    @Test
    public void playerPlumbingAndAnalytics() {
        var p = new AudioSession(ctx, null, null);
        var sub = new Subscriber(p);
        var reg = new ReceiverRegistration(ctx, sub);
        ctx.registerReceiver(reg.receiver, new IntentFilter(), Context.RECEIVER_EXPORTED);
        p.setPlayWhenReady(reg.registered = true);
        // The runs of types 2 and 1 on the receiver and on its registration turn playWhenReady off
        // and leave no receivers registered.
        run(2, reg.receiver);
        run(1, reg);
        assertTrue(!p.playWhenReady && shadowOf((Application) ctx).getRegisteredReceivers().isEmpty());

        var el = p.eventLogger;
        // Each analytics event is logged as flag:kind, so both the order and the content of
        // dispatched events can be compared.
        el.listeners.receivers.add((flag, e) -> ev.add(flag + ":" + e.kind));
        run(5, el.listeners);
        run(8, el);
        new DispatchRunnable(new Host(el), 0).run();
        var format = new Listener();
        new InstallTask(new UpdateRunnerHolder(sub), null, null, 2).run();
        new InstallTask(new UpdateRunnerHolder(sub), format, null, 10).run();
        assertSame(format, p.listener);
        assertEquals(List.of("-1:17", "1028:19", "1034:10", "1009:3", "1017:0"), ev);

        // the shadow then answers -1
        ReflectionHelpers.setField(shadowOf((AudioManager) ctx.getSystemService("audio")), "audioSessionIdCounter", -1);
        // With the shadow's counter at -1, the session-id refresh leaves both ids at 0 once the
        // main looper idles.
        run(15, p);
        idleMainLooper();
        assertEquals(List.of(0, 0), List.of(p.config.audioSessionId, p.config.currentAudioSessionId));

        var failure = new PlaybackFailure("x");
        var thrown = new ExoMessage((type, payload) -> { throw failure; }, 7, null);
        var e = assertThrows(RuntimeException.class, () -> new DispatchRunnable(new Host(el), thrown).run());
        // The handler's exception reaches the caller wrapped in a RuntimeException, and the
        // message is still marked processed.
        assertTrue(e.getCause() == failure && thrown.processed);

        ev.clear();
        var pool = ExecutorHolder.executor = java.util.concurrent.Executors.newSingleThreadExecutor();
        // With refCount at 2, the first release leaves the shared pool running; only the second
        // shuts it down and clears the field.
        ExecutorHolder.refCount = 2;
        var main = new Handler(Looper.getMainLooper());
        var track = new AudioTrack(3, 44100, 12, 2, 4096, 1);
        new InstallTask(track, main, el.listeners, 3).run();
        assertTrue(track.getState() == 0 && !pool.isShutdown());
        new InstallTask(track, main, el.listeners, 3).run();
        idleMainLooper();
        // The two events arrive only after the main looper runs what the releases posted.
        assertTrue(pool.isShutdown() && ExecutorHolder.executor == null && ev.size() == 2);

        var vr = new VideoRenderer();
        vr.listeners.add(sub);
        var surface = vr.surface = new Surface(vr.surfaceTexture = new SurfaceTexture(0));
        p.setVideoSurface(surface);
        // Type -1 releases the surface and its texture, clears both fields and detaches the
        // surface from the subscribed player.
        run(-1, vr);
        assertTrue(p.videoSurface == null && !surface.isValid() && vr.surface == null && vr.surfaceTexture == null);

        var route = new Route();
        var page = new Page();
        route.entries.add(page);
        new InstallTask(new Presenter(el), route, new Page(), 7).run();
        // Type 7 records the route's existing page as the automatic page, not the new page passed
        // in.
        assertSame(page, el.navigationState.automaticPage);

        var vs = new ViewState(new View(ctx));
        var cb = new Callback();
        new InstallTask(new ProfileHolder(0, null, null, new KeyedState(vs, null), null), "v", new Request(5, cb), 9).run();
        // The callback is registered under request code 5 in the view's cache registry.
        assertSame(cb, vs.cache.registry.entries.get(5));
    }

    @Test
    public void networkAndLifecycle() {
        var cm = shadowOf((ConnectivityManager) ctx.getSystemService("connectivity"));
        var ref = new ListenerRef(new NetworkState(ctx, true));
        var s = ref.state;
        Runnable change = new DispatchRunnable(22, new NetworkTracker(ref, new NetworkTypeSource(ctx)));
        cm.setActiveNetworkInfo(ShadowNetworkInfo.newInstance(CONNECTED, 1, 0, true, true));
        s.sampleBytes = s.totalBytes = s.samples.count = s.samples.lastIndex = 3;
        change.run(); // wifi
        // A connected type-1 network sets country US and a reported value of 2,400,000, and leaves
        // the four byte and sample fields summing to -1.
        assertTrue(s.countryCode.equals("US") && s.lastReported == 2_400_000
                && s.sampleBytes + s.totalBytes + s.samples.count + s.samples.lastIndex == -1);
        s.countryCode = "XX";
        // Type 0 with subtype 13 is a mobile network; the estimate becomes 1,200,000, and the
        // country set by hand is kept.
        cm.setActiveNetworkInfo(ShadowNetworkInfo.newInstance(CONNECTED, 0, 13, true, true));
        change.run();
        s.sampleBytes = 7;
        change.run(); // same type, country known: skipped
        assertTrue(s.countryCode.equals("XX") && s.bitrateEstimate == 1_200_000 && s.sampleBytes == 7);
        var fixed = new ListenerRef(new NetworkState(ctx, false));
        fixed.state.networkType = 2;
        run(22, new NetworkTracker(fixed, new NetworkTypeSource(ctx))); // type set, no reset: skipped
        assertEquals(2, fixed.state.networkType);
        // Keeps ref and fixed reachable up to this point, so their state cannot be collected while
        // the runs above use it.
        java.lang.ref.Reference.reachabilityFence(new Object[] {ref, fixed});

        var svc = new BaseService(() -> ev.add(3));
        svc.start();
        // Type 3 on the holder invokes the started service's callback, which logs 3.
        run(3, new PlayerHolder(svc));
        var life = new LifecycleStateHolder();
        life.state = 4;
        life.observers.add(ev::add);
        // From state 4, type 27 sends ON_PAUSE and then ON_STOP to the observers.
        run(27, new LifecycleTracker(life));
        assertEquals(List.of(3, LifecycleEvent.ON_PAUSE, LifecycleEvent.ON_STOP), ev);

        var app = new AppSecurityApplication();
        ReflectionHelpers.callInstanceMethod(app, "attachBaseContext", ReflectionHelpers.ClassParameter.from(Context.class, ctx));
        var callbacks = new LifecycleCallbacks(app);
        callbacks.onActivityPaused(null); // does nothing
        // Resuming an activity runs the check, which shows the toast and calls exit;
        // ExitTrapRunner turns that exit into this SecurityException.
        assertThrows(SecurityException.class, () -> callbacks.onActivityResumed(new Activity()));
        assertEquals("安装包校验失败，请从官方渠道重新安装。", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void mediaHelpers() {
        var caps = new DownloadChannelHandler(ctx, 0);
        var attrs = new AudioAttrs(1, 2, 0);
        var f = new TrackFormat();
        f.sampleMimeType = "audio/ac3";
        f.channelCount = 2;
        f.sampleRate = 48000;
        var af = new AudioFormat.Builder().setSampleRate(48000).setChannelMask(12).setEncoding(5).build();
        ShadowAudioSystem.setOffloadPlaybackSupport(af, attrs.getPlatformAttributes(), 2);
        // AudioFormat encoding 5 is AC-3 and channel mask 12 is stereo, so support registered for
        // that 48 kHz format must report gapless playback.
        assertTrue(caps.resolveOffloadCaps(f, attrs).gaplessSupported);
        f.channelCount = 9;
        // Nine channels and an unknown MIME type both yield the shared UNSUPPORTED instance.
        assertSame(OffloadSupport.UNSUPPORTED, caps.resolveOffloadCaps(f, attrs));
        f.channelCount = 2; f.sampleMimeType = "audio/x";
        assertSame(OffloadSupport.UNSUPPORTED, caps.resolveOffloadCaps(f, attrs));

        var enc = new DownloadChannelHandler(13);
        var rec = enc.serializeRecord(new EventMessage("urn:x", "\u0141", 1, 2, new byte[] {9}));
        // The layout is scheme, NUL, value, NUL, then the two longs as eight big-endian bytes
        // each, then the message data.
        assertArrayEquals("urn:x\0A\0\0\0\0\0\0\0\0\1\0\0\0\0\0\0\0\2\t".getBytes(), rec);
        // For scheme s with an empty value and no data, that is 2 + 1 + 16 = 19 bytes.
        assertEquals(19, enc.serializeRecord(new EventMessage("s", "", 0, 0, new byte[0])).length);

        var ext = new DownloadChannelHandler(new MessageCode("x.Missing"));
        assertNull(ext.createExtractor());
        ext.target = new MessageCode("java.lang.String"); // no Extractor: a lookup would throw
        assertNull(ext.createExtractor());

        var m = new DownloadChannelHandler(14);
        var keys = (Map<Object, Object>) m.target;
        keys.put(null, List.of("k"));
        var both = new AttributeMap(Map.of("k", 1, "x", 2));
        m.extra = new AttributeMap(Map.of("k", 1));
        // mergeState adopts the new map as extra here. It throws NullPointerException for the
        // empty map, and UnsupportedOperationException once a second key list is present.
        mergeState(m, both);
        assertSame(both, m.extra);
        assertThrows(NullPointerException.class, () -> mergeState(m, AttributeMap.EMPTY));
        keys.put("key", List.of());
        assertThrows(UnsupportedOperationException.class, () -> mergeState(m, both));
        assertEquals(new AttributeMap(Map.of("x", 2)), retainKeys(both, List.of("x", "z")));
        assertEquals(List.of(2, 3, 4, 1), List.of(countChunks(5, 2), countChunks(3, 1), countChunks(3, 0), countChunks(0, 0)));
        var queue = new SampleQueue();
        var outputs = new DownloadChannelHandler(new SampleQueue[] {queue}, new int[] {2}, 15, false);
        assertSame(queue, outputs.findTrackOutput(2));
        // Only a registered id finds its sample queue; any other id gets a discarding output.
        assertTrue(outputs.findTrackOutput(1) instanceof DiscardingTrackOutput);
        var props = new DownloadChannelHandler(20);
        ((Map<Object, Object>) props.target).put("a", 1);
        var snapshot = props.getSnapshot();
        ((Map<Object, Object>) props.target).put("b", 2);
        // The first snapshot is kept: later writes to the map do not change it, and the snapshot
        // itself rejects writes.
        assertEquals(Map.of("a", 1), props.getSnapshot());
        assertThrows(UnsupportedOperationException.class, () -> snapshot.put("c", 3));

        var parent = new SubtitleStyle();
        parent.hasFontColor = true;
        parent.fontColor = parent.fontSizeUnit = 1;
        parent.fontSize = 9;
        parent.fontFamily = "serif";
        var child = new SubtitleStyle();
        child.hasFontColor = true;
        child.fontSize = 4;
        child.inheritFrom(parent); // own values win; the size comes with the unit
        assertEquals(List.of(0, 1, 9f), List.of(child.fontColor, child.fontSizeUnit, child.fontSize));
        assertEquals("serif", child.fontFamily);

        GradientDrawable d1 = new GradientDrawable(), d2 = new GradientDrawable();
        var root = new View(ctx);
        // Half of 255 is 127.5, truncated to 127 for each drawable; fading also invalidates the
        // root view.
        new AlphaHost(d1, d2, root).fade(.5f, .5f, 100);
        assertTrue(d1.getAlpha() == 127 && d2.getAlpha() == 127 && shadowOf(root).wasInvalidated());
    }
}
