/*
 * Routes a view click by kind: 0 casts target to an Activity and finishes it, any other kind casts
 * it to Action and calls perform, so the target must match its kind or the cast throws.
 */
package unnamed;

import android.app.Activity;
import android.view.View;

/**
 * Kind 0 closes the activity; kind 1 performs the action.
 */
public final class ClickForwarder implements View.OnClickListener {
    public final int kind;
    public final Object target;

    public ClickForwarder(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onClick(View view) {
        if (kind == 0) {
            ((Activity) target).finish();
        } else {
            ((Action) target).perform();
        }
    }
}
