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
public class WrappedViewHolder extends ViewWrapper implements ViewContainer {

    public WrappedViewHolder(Context context, ViewGroup parent, View itemView) {
        super(context, parent, itemView);
    }

    public static WrappedViewHolder create(ViewGroup parent) {
        // The cast throws ClassCastException unless createFrom actually returned a
        // WrappedViewHolder for this parent.
        return (WrappedViewHolder) ViewWrapper.createFrom(parent);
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
