package app.refresh;

import android.content.Context;
import android.view.View;

/** The head view that the TAN screen hands to its pull-to-refresh layout. */
public final class RefreshHeadView extends View {

    /**
     * Adds nothing to View, so it shows only its background.
     */
    public RefreshHeadView(Context context) {
        super(context);
    }
}
