package com.weltenor.app;

import android.app.Activity;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import unnamed.AudioSession;
import unnamed.CacheDataSourceFactory;
import unnamed.CachedSourceFactory;
import unnamed.ClickForwarder;
import unnamed.ClipBuilder;
import unnamed.ClipProperties;
import unnamed.ComponentSupplier;
import unnamed.DownloadRecord;
import unnamed.DownloadRegistry;
import unnamed.DownloadRequest;
import unnamed.DrmBuilder;
import unnamed.Failures;
import unnamed.InvalidatingView;
import unnamed.LiveConfig;
import unnamed.LiveConfigBuilder;
import unnamed.LocalConfig;
import unnamed.MediaCache;
import unnamed.MediaInfo;
import unnamed.MediaEntry;
import unnamed.PlayerBuilder;
import unnamed.ReadOnlyList;
import unnamed.RequestInfo;

public final class DownloadedVideoActivity extends Activity {
    public AudioSession player;

    /**
     * Truncates toward zero, so at density 2.75, 12 dp gives 33 px.
     */
    public final int dpToPx(int dp) {
        return (int) (dp * getResources().getDisplayMetrics().density);
    }

    @Override // android.app.Activity
    public final void onCreate(Bundle savedInstanceState) {
        DownloadRegistry registry = DownloadRegistry.INSTANCE;
        super.onCreate(savedInstanceState);
        // 128 is FLAG_KEEP_SCREEN_ON, keeping the display awake during playback.
        getWindow().addFlags(128);
        View decorView = getWindow().getDecorView();
        // Hides the navigation bar (2), the status bar (4) and requests sticky immersive mode
        // (4096).
        decorView.setSystemUiVisibility(4 | 4098);

        String stringExtra = getIntent().getStringExtra("download_id");
        DownloadRecord download = stringExtra != null ? registry.findDownload(this, stringExtra) : null;

        // Only entries in state 3 are played; anything else, or a missing id, closes the screen at
        // once.
        if (download == null || download.state != 3) {
            finish();
            return;
        }
        CacheDataSourceFactory trackSelection = new CacheDataSourceFactory();
        // The shared cache is created by initCache; reading sharedCache before this call could see
        // null.
        registry.initCache(this);
        MediaCache cache = DownloadRegistry.sharedCache;
        if (cache != null) {
            trackSelection.cache = cache;
            // No upstream source: playback reads only what is already in the cache.
            trackSelection.upstreamFactory = null;
            CachedSourceFactory cacheFactory = new CachedSourceFactory(trackSelection);
            ComponentSupplier httpFactory = new ComponentSupplier(1, this);
            ComponentSupplier dataSourceFactory = new ComponentSupplier(3, cacheFactory);
            PlayerBuilder builder = new PlayerBuilder(this, httpFactory, dataSourceFactory);
            AudioSession player = builder.build();
            this.player = player;

            FrameLayout frameLayout = new FrameLayout(this);
            frameLayout.setBackgroundColor(-16777216);

            InvalidatingView playerView = new InvalidatingView(this);
            playerView.setPlayer(player);
            playerView.setShowBuffering(2);
            playerView.setControllerShowTimeoutMs(3000);
            FrameLayout.LayoutParams frameLayoutParams = new FrameLayout.LayoutParams(-1, -1);
            frameLayout.addView(playerView, frameLayoutParams);

            ImageButton imageButton = new ImageButton(this);
            imageButton.setContentDescription("关闭");
            imageButton.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
            imageButton.setColorFilter(-1);
            GradientDrawable gradientDrawable = new GradientDrawable();
            gradientDrawable.setShape(GradientDrawable.OVAL);
            gradientDrawable.setColor(-1728053248);
            imageButton.setBackground(gradientDrawable);
            imageButton.setOnClickListener(new ClickForwarder(0, this));

            int buttonWidth = dpToPx(48);
            int buttonHeight = dpToPx(48);
            FrameLayout.LayoutParams buttonParams = new FrameLayout.LayoutParams(buttonWidth, buttonHeight);
            // 8388661 is Gravity.TOP | Gravity.END, placing the close button at the top corner on
            // the layout-direction end side.
            buttonParams.gravity = 8388661;
            buttonParams.topMargin = dpToPx(12);
            buttonParams.setMarginEnd(dpToPx(12));
            frameLayout.addView(imageButton, buttonParams);
            setContentView(frameLayout);

            DownloadRequest spec = download.request;
            ClipBuilder dataSourceFactory2 = new ClipBuilder();
            DrmBuilder extractorsFactory = new DrmBuilder();
            List list = Collections.EMPTY_LIST;
            ReadOnlyList drmSessionManager = ReadOnlyList.EMPTY;
            LiveConfigBuilder loadErrorHandlingPolicy = new LiveConfigBuilder();
            RequestInfo requestInfo = RequestInfo.EMPTY;
            String mediaId = spec.id;
            Uri uri = spec.uri;
            String cacheKey = spec.cacheKey;
            String mimeType = spec.mimeType;
            List streamKeys = spec.streamKeys;
            // Copies the stream keys so later changes to the download spec cannot alter the
            // playing item.
            List keyList = (streamKeys == null || streamKeys.isEmpty()) ? Collections.EMPTY_LIST : Collections.unmodifiableList(new ArrayList(streamKeys));
            // Without a URI there is no local configuration; -9223372036854775807L is the
            // unset-time marker Long.MIN_VALUE + 1.
            LocalConfig localConfig = uri != null ? new LocalConfig(uri, mimeType, null, keyList, cacheKey, drmSessionManager, null, -9223372036854775807L) : null;
            player.setMediaItem(new MediaEntry(mediaId, new ClipProperties(dataSourceFactory2), localConfig, new LiveConfig(loadErrorHandlingPolicy), MediaInfo.EMPTY, requestInfo));
            player.prepare();
            player.setPlayWhenReady(true);
            return;
        }
        Failures.invalidArgument("Required value was null.");
        return;
    }

    @Override // android.app.Activity
    public final void onDestroy() {
        // Releasing and clearing the field means onStop after destroy, or a second destroy, does
        // nothing.
        AudioSession player = this.player;
        if (player != null) {
            player.release();
        }
        this.player = null;
        super.onDestroy();
    }

    @Override // android.app.Activity
    public final void onStop() {
        AudioSession player = this.player;
        if (player != null) {
            // Pauses only; the player is kept so playback can resume without rebuilding.
            player.setPlayWhenReady(false);
        }
        super.onStop();
    }
}
