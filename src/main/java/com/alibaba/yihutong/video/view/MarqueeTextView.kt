/*
 * A text view that always reports itself focused, so a marquee keeps scrolling without the view
 * holding real focus.
 */
package com.alibaba.yihutong.video.view

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

class MarqueeTextView @JvmOverloads constructor(context: Context,
                                                attrs: AttributeSet? = null,
                                                defStyleAttr: Int = 0)
    : AppCompatTextView(context, attrs, defStyleAttr) {

    // 返回true保证跑马灯效果(跑走了又回来重新跑)/false跑马灯效果(跑走了不会再回来了)
    override fun isFocused() = true
}
