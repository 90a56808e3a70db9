/*
 * Stand-in for Anko's listener helpers (anko-sdk27-listeners; Anko is not served): the TextWatcher
 * builder, and the RadioGroup / click listeners.
 */
package org.jetbrains.anko.sdk27.listeners

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.RadioGroup
import android.widget.TextView

fun View.onClick(handler: (View?) -> Unit) = setOnClickListener(handler)

fun RadioGroup.onCheckedChange(listener: (RadioGroup?, Int) -> Unit) = setOnCheckedChangeListener(listener)

fun TextView.textChangedListener(init: TextWatcherBuilder.() -> Unit) = addTextChangedListener(TextWatcherBuilder().apply(init))

class TextWatcherBuilder : TextWatcher {
    private var onTextChanged: ((CharSequence?, Int, Int, Int) -> Unit)? = null

    fun onTextChanged(listener: (CharSequence?, Int, Int, Int) -> Unit) {
        onTextChanged = listener
    }

    // Only onTextChanged can be set here, so this callback and afterTextChanged do nothing, while
    // Anko's builder also takes beforeTextChanged and afterTextChanged handlers.
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        onTextChanged?.invoke(s, start, before, count)
    }

    override fun afterTextChanged(s: Editable?) {}
}
