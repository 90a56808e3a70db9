package unnamed

import com.evravio.weather.timely.diary.bean.WriteRecordBean
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

/**
 * Keeps the diary entries as one JSON array under DIARY_LIST in MmkvUtils, so they survive
 * restarts. Each entry is identified by its id, handed out from the DIARY_ID counter on first save.
 */
object DiaryManager {
    private const val DIARY_LIST = "diary_list"
    private const val DIARY_ID = "diary_id"
    private val gson = Gson()

    /** Every saved entry, oldest first; a fresh copy on each call. */
    fun getDiaryList(): List<WriteRecordBean> {
        val json = MmkvUtils.getMmkvString(DIARY_LIST)
        if (json.isNullOrEmpty()) return ArrayList()
        return gson.fromJson<List<WriteRecordBean>>(json, object : TypeToken<List<WriteRecordBean>>() {}.type)
            ?: ArrayList()
    }

    /** Adds [record] when its id is 0 (giving it a new id), otherwise replaces the entry with the same id. */
    fun saveDiary(record: WriteRecordBean) {
        val list = getDiaryList().toMutableList()
        val index = list.indexOfFirst { it.id == record.id }
        if (record.id == 0 || index < 0) {
            if (record.id == 0) {
                record.id = MmkvUtils.getMmkvInt(DIARY_ID) + 1
                MmkvUtils.setMmkv(DIARY_ID, record.id)
            }
            list.add(record)
        } else {
            list[index] = record
        }
        MmkvUtils.setMmkv(DIARY_LIST, gson.toJson(list))
    }
}
