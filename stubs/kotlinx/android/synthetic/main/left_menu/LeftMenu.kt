/*
 * Stands in for the kotlin-android-extensions synthetic accessors of layout left_menu
 * (kotlinx.android.synthetic.main.left_menu.*), as the removed compiler plugin generated them.
 */
package kotlinx.android.synthetic.main.left_menu

import android.widget.TextView
import androidx.fragment.app.Fragment
import com.evravio.weather.timely.R
import com.yanzhenjie.recyclerview.SwipeRecyclerView

val Fragment.recycler_city: SwipeRecyclerView
    get() = requireView().findViewById(R.id.recycler_city)

val Fragment.btn_add: TextView
    get() = requireView().findViewById(R.id.btn_add)
