/*
 * Each call fetches MMKV's default instance, then writes or reads one String, Boolean or Int value
 * under the key.
 */
package unnamed

import com.tencent.mmkv.MMKV

/** The app's key-value store, kept in MMKV's default instance. */
object MmkvUtils {
    fun setMmkv(key: String, value: String) { MMKV.defaultMMKV().encode(key, value) }

    fun setMmkv(key: String, value: Boolean) { MMKV.defaultMMKV().encode(key, value) }

    fun setMmkv(key: String, value: Int) { MMKV.defaultMMKV().encode(key, value) }

    /**
     * Returns null for a key that was never written.
     */
    fun getMmkvString(key: String): String? = MMKV.defaultMMKV().decodeString(key)

    /**
     * An absent key reads as MMKV's default, which is false here and 0 in getMmkvInt.
     */
    fun getMmkvBoolean(key: String): Boolean = MMKV.defaultMMKV().decodeBool(key)

    fun getMmkvInt(key: String): Int = MMKV.defaultMMKV().decodeInt(key)
}
