package unnamed;

import android.view.View;

/**
 * A view's pending state; refresh redraws the view and clears dirty.
 */
public final class ViewState {
    public final Cache cache = new Cache();
    public final View view;
    public boolean dirty;

    public ViewState(View view) {
        this.view = view;
    }

    public void refresh() {
        // Cleared first; invalidate only schedules the redraw.
        dirty = false;
        view.invalidate();
    }
}
