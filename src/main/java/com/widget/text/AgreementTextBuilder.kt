package com.widget.text

import android.graphics.Color
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.widget.TextView
import androidx.core.content.ContextCompat

/**
 * Builds a text view's text from pieces. A colour or span styles the piece appended last (one set
 * before the first piece styles that piece); [build] puts the text in the view.
 */
class AgreementTextBuilder private constructor(private val textView: TextView?) {
    private val pieces = mutableListOf<CharSequence>()
    private val spans = mutableListOf<Pair<Int, Any>>()

    fun append(text: CharSequence) = apply { pieces += text }

    fun setColor(color: Int) = addSpan(ForegroundColorSpan(color))

    fun setColorRes(colorRes: Int) = setColor(ContextCompat.getColor(textView!!.context, colorRes))

    fun addSpan(span: Any) = apply { spans += maxOf(pieces.size - 1, 0) to span }

    fun build() {
        val text = SpannableStringBuilder()
        val starts = pieces.map { piece -> text.length.also { text.append(piece) } }
        for ((index, span) in spans) {
            if (index < pieces.size) {
                text.setSpan(span, starts[index], starts[index] + pieces[index].length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
        }
        textView?.text = text
        // Links only answer taps with a movement method.
        if (spans.any { it.second is ClickableSpan }) {
            textView?.movementMethod = LinkMovementMethod.getInstance()
            textView?.highlightColor = Color.TRANSPARENT
        }
    }

    companion object {
        @JvmStatic
        fun create(textView: TextView?) = AgreementTextBuilder(textView)

        @JvmStatic
        fun of(textView: TextView?) = create(textView)
    }
}
