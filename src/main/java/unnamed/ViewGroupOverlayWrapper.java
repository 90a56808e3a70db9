/*
 * A ViewWrapper that also acts as a ViewContainer: add and remove are forwarded to the inherited
 * container.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

/**
 * A {@link ViewWrapper} for a ViewGroup that passes added and removed views on to its container.
 */
public class ViewGroupOverlayWrapper extends ViewWrapper implements ViewContainer {

    public ViewGroupOverlayWrapper(Context context, ViewGroup parent, View itemView) {
        super(context, parent, itemView);
    }

    public static ViewGroupOverlayWrapper create(ViewGroup parent) {
        // The cast throws ClassCastException unless createFrom actually returned a
        // ViewGroupOverlayWrapper for this parent.
        return (ViewGroupOverlayWrapper) ViewWrapper.createFrom(parent);
    }

    @Override
    public void add(@NonNull View itemView) {
        container.add(itemView);
    }

    @Override
    public void remove(@NonNull View itemView) {
        container.remove(itemView);
    }
}
