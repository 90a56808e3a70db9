/*
 * Wires the calculators tab once its view exists: BaseFragment inflates fragment_calcul, then the
 * no-argument onViewCreated pads the top bar below the status bar with dark text and gives each of
 * the three entry rows a click that starts its own calculator activity. The fragment keeps no
 * state.
 */
package unnamed

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.RelativeLayout
import com.evravio.weather.timely.R
import com.evravio.weather.timely.calcul.BMICalculatorActivity
import com.evravio.weather.timely.calcul.CalHealthActivity
import com.evravio.weather.timely.calcul.CalSCActivity

/** The calculators tab: one entry for each of the three calculator screens. */
class CalculFragment : BaseFragment() {

    override fun getLayoutId(): Int = R.layout.fragment_calcul

    override fun onViewCreated() {
        val root = requireView()
        fitStatusBar(root.findViewById<RelativeLayout>(R.id.rl_calcul_top), true)
        open(root.findViewById(R.id.ll_cal_bmi), BMICalculatorActivity::class.java)
        open(root.findViewById(R.id.ll_cal_health), CalHealthActivity::class.java)
        open(root.findViewById(R.id.ll_cal_sc), CalSCActivity::class.java)
    }

    /**
     * The hosting activity is read with requireActivity when the tap happens, not when the
     * listener is set, and each tap builds a new Intent.
     */
    private fun open(entry: View, screen: Class<out Activity>) {
        entry.setOnClickListener { startActivity(Intent(requireActivity(), screen)) }
    }
}
