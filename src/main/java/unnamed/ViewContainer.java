/*
 * Something that views can be added to and removed from (ViewGroupOverlayWrapper).
 */
package unnamed;

import android.view.View;

import androidx.annotation.NonNull;

public interface ViewContainer {
    void add(@NonNull View view);

    void remove(@NonNull View view);
}
