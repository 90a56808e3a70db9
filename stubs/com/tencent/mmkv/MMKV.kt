/*
 * Stand-in for Tencent MMKV (com.tencent.mmkv.MMKV). The served library needs its native code,
 * which cannot load on a desktop JVM; this keeps the app's key-value pairs in a properties file
 * under the app's files dir, with only the members the app calls.
 */
package com.tencent.mmkv

import android.content.Context
import java.io.File
import java.util.Properties

class MMKV private constructor(private val file: File) {
    private val values = Properties().apply { if (file.exists()) file.inputStream().use { load(it) } }

    fun encode(key: String, value: String): Boolean = put(key, value)
    fun encode(key: String, value: Boolean): Boolean = put(key, value.toString())
    fun encode(key: String, value: Int): Boolean = put(key, value.toString())

    fun decodeString(key: String): String? = synchronized(this) { values.getProperty(key) }
    fun decodeBool(key: String): Boolean = decodeString(key)?.toBoolean() ?: false
    fun decodeInt(key: String): Int = decodeString(key)?.toIntOrNull() ?: 0

    private fun put(key: String, value: String): Boolean = synchronized(this) {
        values.setProperty(key, value)
        file.parentFile?.mkdirs()
        file.outputStream().use { values.store(it, null) }
        true
    }

    companion object {
        private var root: File? = null
        private var default: MMKV? = null

        @JvmStatic
        fun initialize(context: Context): String {
            val dir = File(context.filesDir, "mmkv")
            synchronized(this) { root = dir; default = null }
            return dir.absolutePath
        }

        @JvmStatic
        fun defaultMMKV(): MMKV = synchronized(this) {
            default ?: MMKV(File(checkNotNull(root) { "MMKV.initialize was not called" }, "mmkv.default")).also { default = it }
        }
    }
}
