/*
 * Reads entries only through DiaryManager, which parses storage anew on each call, and shows them
 * by replacing the adapter's whole list. That list is reloaded when the view is created, on every
 * resume, and whenever edit is called; edit is the EditDiaryInterface callback this fragment hands
 * to WriteDiaryActivity.start with each entry it opens.
 */
package unnamed

import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.evravio.weather.timely.R
import com.evravio.weather.timely.diary.DiaryCalendarActivity
import com.evravio.weather.timely.diary.WriteDiaryActivity
import com.evravio.weather.timely.diary.adapter.DiaryListAdapter
import com.evravio.weather.timely.diary.bean.WriteRecordBean
import com.evravio.weather.timely.diary.listener.EditDiaryInterface
import android.content.Intent

/**
 * The diary tab: opens the diary calendar, writes an entry for today (at most
 * DiaryCalendarActivity.MAX_DIARY_PER_DAY a day) and lists every entry, each opening the editor.
 */
class DiaryFragment : BaseFragment(), EditDiaryInterface {

    /**
     * Built on first use and kept for the fragment's lifetime, so a recreated view reattaches the
     * same adapter.
     */
    private val diaryListAdapter by lazy { DiaryListAdapter() }

    override fun getLayoutId(): Int = R.layout.fragment_diary

    override fun onViewCreated() {
        val root = requireView()
        fitStatusBar(root.findViewById<RelativeLayout>(R.id.rl_diary_top), true)
        root.findViewById<TextView>(R.id.tv_open_calendar).setOnClickListener {
            startActivity(Intent(requireActivity(), DiaryCalendarActivity::class.java))
        }
        root.findViewById<TextView>(R.id.tv_write_diary).extClick { writeToday() }

        val rcv = root.findViewById<RecyclerView>(R.id.rcv_diary_all)
        rcv.layoutManager = LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false)
        rcv.adapter = diaryListAdapter
        // The position indexes the data set by the latest refresh, so the tapped row's entry is
        // the one opened.
        diaryListAdapter.setOnItemClickListener { _, _, position ->
            WriteDiaryActivity.start(requireActivity(), diaryListAdapter.data[position], this)
        }
        diaryListAdapter.setEmptyView(R.layout.layout_diary_empty)
        refreshDiaryList()
    }

    override fun onResume() {
        super.onResume()
        // Entries written from the calendar screen show here when the tab comes back.
        if (view != null) refreshDiaryList()
    }

    private fun writeToday() {
        val today = CalendarUtils.getToday()
        // Entries' time arrays are distinct objects, so today's {year, month, day} is matched by
        // content; once the count reaches the limit, a toast shows and no editor opens.
        val count = DiaryManager.getDiaryList().count { it.time.contentEquals(today) }
        if (count >= DiaryCalendarActivity.MAX_DIARY_PER_DAY) {
            showShortToast(requireContext(), "同一天内，最多可写${DiaryCalendarActivity.MAX_DIARY_PER_DAY}篇日记")
            return
        }
        // The new entry only carries today's date; DiaryManager.saveDiary adds it with a fresh id
        // when its id is 0.
        WriteDiaryActivity.start(requireActivity(), WriteRecordBean().apply { time = today }, this)
    }

    private fun refreshDiaryList() {
        // setNewInstance swaps in a mutable copy of the whole list and rebinds every row.
        diaryListAdapter.setNewInstance(DiaryManager.getDiaryList().toMutableList())
    }

    /**
     * The status text is not read; any call reloads the full list.
     */
    override fun edit(status: String) {
        refreshDiaryList()
    }
}
