package unnamed;

import android.content.Context;
import android.content.res.Configuration;
import android.window.SurfaceSyncGroup;

import java.util.Locale;

/**
 * Kind 3 answers the localization channel for the kind-23 handler in target, whose extra holds
 * the Context; the keyboard channel's host keeps the dispatcher; a player view keeps its surface
 * sync group.
 */
public final class SurfaceHolderHost implements CallHandler {
    public final int kind;
    public final Object target;
    public KeyboardDispatcher dispatcher;
    public SurfaceSyncGroup syncGroup;

    public SurfaceHolderHost(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void handleMethodCall(ChannelCall call, CallResult result) {
        // Only kind 3 carries a Context; every other kind leaves context null and answers not
        // implemented.
        Context context = kind == 3 ? (Context) ((DownloadChannelHandler) target).extra : null;
        if (context == null || !call.method.equals("Localization.getStringResource")) {
            result.notImplemented();
            return;
        }
        // A null locale keeps the Context's own configuration. Otherwise a copy gets the locale,
        // so the Context's shared configuration is left as it was.
        String locale = (String) call.argument("locale");
        if (locale != null) {
            Configuration configuration = new Configuration(context.getResources().getConfiguration());
            configuration.setLocale(Locale.forLanguageTag(locale));
            context = context.createConfigurationContext(configuration);
        }
        // getIdentifier gives 0 for an unknown key, which is answered as a null success rather
        // than an error.
        int id = context.getResources().getIdentifier((String) call.argument("key"), "string", context.getPackageName());
        result.success(id != 0 ? context.getString(id) : null);
    }
}
