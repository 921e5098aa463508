/*
 * Builds its whole layout in code and keeps the typed digits in one StringBuilder that both the
 * pad and the boxes read. Each key press edits the buffer, redraws every box from its length, and
 * reports a full code to the listener. The view never empties the buffer by itself, so the owner
 * calls cleanAllTv after a finished code and can lock the pad with setEnable meanwhile.
 */
package com.alibaba.yihutong.account.widget

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.GridLayout
import android.widget.LinearLayout
import android.widget.TextView

/**
 * 4位密码输入键盘: four boxes that show a dot per digit, an error line, and a pad of the digits
 * 0-9 with a delete key. The fourth digit hands the code to [PassListener.onPassFinish].
 */
class PayPassView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {

    interface PassListener {
        fun onPassFinish(password: String)
        fun onPayClose()
    }

    private val boxes = ArrayList<TextView>()
    private val errorView = TextView(context)
    private val pad = GridLayout(context)
    private val input = StringBuilder()
    private var listener: PassListener? = null

    init {
        orientation = VERTICAL
        val boxRow = LinearLayout(context)
        boxRow.gravity = Gravity.CENTER
        for (i in 0 until PASS_LENGTH) {
            val box = TextView(context)
            box.gravity = Gravity.CENTER
            box.textSize = 24f
            box.minWidth = (48 * resources.displayMetrics.density).toInt()
            boxes.add(box)
            boxRow.addView(box)
        }
        addView(boxRow)
        errorView.gravity = Gravity.CENTER
        addView(errorView)
        pad.columnCount = 3
        // Twelve keys fill the 3-column grid as four rows; the empty key keeps 0 under 8 and gets
        // no click listener.
        val keys = arrayOf("1", "2", "3", "4", "5", "6", "7", "8", "9", "", "0", DELETE)
        for (key in keys) {
            val keyView = TextView(context)
            keyView.text = key
            keyView.gravity = Gravity.CENTER
            keyView.textSize = 22f
            keyView.minWidth = (96 * resources.displayMetrics.density).toInt()
            keyView.minHeight = (56 * resources.displayMetrics.density).toInt()
            if (key.isNotEmpty()) {
                keyView.setOnClickListener { onKey(key) }
            }
            pad.addView(keyView)
        }
        addView(pad)
    }

    private fun onKey(key: String) {
        // Checked as well as each key's own enabled flag.
        if (!pad.isEnabled) return
        if (key == DELETE) {
            if (input.isNotEmpty()) {
                input.deleteCharAt(input.length - 1)
            }
        } else if (input.length < PASS_LENGTH) {
            // Digits past the fourth are dropped, so a full buffer stays at four until a delete or
            // cleanAllTv.
            input.append(key)
        }
        for (i in boxes.indices) {
            boxes[i].text = if (i < input.length) "\u25CF" else ""
        }
        // Runs after any press that leaves four digits, so another digit press on a full buffer
        // reports the same code again.
        if (input.length == PASS_LENGTH) {
            listener?.onPassFinish(input.toString())
        }
    }

    fun getErrorView(): TextView = errorView

    /**
     * A locked pad takes no digits.
     */
    fun setEnable(enable: Boolean) {
        pad.isEnabled = enable
        for (i in 0 until pad.childCount) {
            pad.getChildAt(i).isEnabled = enable
        }
    }

    fun cleanAllTv() {
        // Empties the buffer along with the boxes, so the next digit starts a new code.
        input.setLength(0)
        for (box in boxes) {
            box.text = ""
        }
    }

    fun setPayClickListener(listener: PassListener) {
        this.listener = listener
    }

    companion object {
        private const val PASS_LENGTH = 4
        private const val DELETE = "\u232B"
    }
}
