/*
 * Holds the overlay of a host ViewGroup (the window's content view): views added to container are
 * drawn above the host's children without being laid out among them.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroupOverlay;

public class ViewWrapper {

    protected final ViewGroupOverlay container;

    public ViewWrapper(Context context, ViewGroup hostView, View requestingView) {
        container = hostView.getOverlay();
    }

    /**
     * Returns a ViewGroupOverlayWrapper on the content view (android.R.id.content) that holds view,
     * or null when view is not inside one.
     */
    public static ViewWrapper createFrom(View view) {
        ViewGroup contentView = getContentView(view);
        if (contentView == null) {
            return null;
        }
        return new ViewGroupOverlayWrapper(contentView.getContext(), contentView, view);
    }

    static ViewGroup getContentView(View view) {
        View current = view;
        while (current != null) {
            if (current.getId() == android.R.id.content && current instanceof ViewGroup) {
                return (ViewGroup) current;
            }
            current = current.getParent() instanceof View ? (View) current.getParent() : null;
        }
        return null;
    }
}
