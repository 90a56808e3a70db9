package unnamed

import androidx.recyclerview.widget.DefaultItemAnimator

/** Row animator of the city drawer list; the durations are set by its caller. */
class CityItemAnimator : DefaultItemAnimator() {
    init {
        supportsChangeAnimations = false
    }
}
