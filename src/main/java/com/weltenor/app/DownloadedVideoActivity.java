package com.weltenor.app;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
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
        // Keeps the display awake during playback.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        View decorView = getWindow().getDecorView();
        // Hides the status and navigation bars and requests sticky immersive mode.
        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);

        String downloadId = getIntent().getStringExtra("download_id");
        DownloadRecord download = downloadId != null ? registry.findDownload(this, downloadId) : null;

        // Only entries in state 3 are played; anything else, or a missing id, closes the screen at
        // once.
        if (download == null || download.state != 3) {
            finish();
            return;
        }
        CacheDataSourceFactory cacheDataSourceFactory = new CacheDataSourceFactory();
        // The shared cache is created by initCache; reading sharedCache before this call could see
        // null.
        registry.initCache(this);
        MediaCache cache = DownloadRegistry.sharedCache;
        if (cache != null) {
            cacheDataSourceFactory.cache = cache;
            // No upstream source: playback reads only what is already in the cache.
            cacheDataSourceFactory.upstreamFactory = null;
            CachedSourceFactory cacheFactory = new CachedSourceFactory(cacheDataSourceFactory);
            ComponentSupplier renderersFactory = new ComponentSupplier(1, this);
            ComponentSupplier mediaSourceFactory = new ComponentSupplier(3, cacheFactory);
            PlayerBuilder builder = new PlayerBuilder(this, renderersFactory, mediaSourceFactory);
            AudioSession player = builder.build();
            this.player = player;

            FrameLayout frameLayout = new FrameLayout(this);
            frameLayout.setBackgroundColor(Color.BLACK);

            InvalidatingView playerView = new InvalidatingView(this);
            playerView.setPlayer(player);
            playerView.setShowBuffering(2);
            playerView.setControllerShowTimeoutMs(3000);
            FrameLayout.LayoutParams frameLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            frameLayout.addView(playerView, frameLayoutParams);

            ImageButton imageButton = new ImageButton(this);
            imageButton.setContentDescription("关闭");
            imageButton.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
            imageButton.setColorFilter(Color.WHITE);
            GradientDrawable gradientDrawable = new GradientDrawable();
            gradientDrawable.setShape(GradientDrawable.OVAL);
            gradientDrawable.setColor(-1728053248);
            imageButton.setBackground(gradientDrawable);
            imageButton.setOnClickListener(new ClickForwarder(0, this));

            int buttonWidth = dpToPx(48);
            int buttonHeight = dpToPx(48);
            FrameLayout.LayoutParams buttonParams = new FrameLayout.LayoutParams(buttonWidth, buttonHeight);
            // Places the close button at the top corner on the layout-direction end side.
            buttonParams.gravity = Gravity.TOP | Gravity.END;
            buttonParams.topMargin = dpToPx(12);
            buttonParams.setMarginEnd(dpToPx(12));
            frameLayout.addView(imageButton, buttonParams);
            setContentView(frameLayout);

            DownloadRequest spec = download.request;
            ClipBuilder clipBuilder = new ClipBuilder();
            DrmBuilder drmBuilder = new DrmBuilder();
            ReadOnlyList subtitles = ReadOnlyList.EMPTY;
            LiveConfigBuilder liveConfigBuilder = new LiveConfigBuilder();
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
            LocalConfig localConfig = uri != null ? new LocalConfig(uri, mimeType, null, keyList, cacheKey, subtitles, null, -9223372036854775807L) : null;
            player.setMediaItem(new MediaEntry(mediaId, new ClipProperties(clipBuilder), localConfig, new LiveConfig(liveConfigBuilder), MediaInfo.EMPTY, requestInfo));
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
