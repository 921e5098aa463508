/*
 * Collects display options in a Builder and applies them in onCreate, which runs on the first
 * show. Because the dialog keeps the Builder itself and reads its fields there, setter calls made
 * after build but before the first show still take effect. Every view id looked up must exist in
 * core_dialog_message, the layout ConfirmDialog also uses, or the !! throws. By default the title
 * divider, close and cancel buttons are shown and the material button row is used.
 */
package com.alibaba.yihutong.common.view

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.alibaba.yihutong.common.R

/**
 * Title, message and up to two buttons; each button closes the dialog and then runs its block.
 * Made through [Builder].
 */
class MessageDialog private constructor(context: Context, private val builder: Builder) : Dialog(context) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.core_dialog_message)
        val title = findViewById<TextView>(R.id.core_dialog_title)!!
        val content = findViewById<TextView>(R.id.core_dialog_content)!!
        val close = findViewById<TextView>(R.id.core_dialog_close)!!
        val cancel = findViewById<TextView>(R.id.core_dialog_cancel)!!
        val confirm = findViewById<TextView>(R.id.core_dialog_confirm)!!

        title.text = builder.title
        title.visibility = if (builder.title.isNullOrEmpty()) View.GONE else View.VISIBLE
        findViewById<View>(R.id.core_dialog_title_divider)!!.visibility =
            if (builder.showTitleDivider) View.VISIBLE else View.GONE
        content.text = builder.content
        close.visibility = if (builder.showClose) View.VISIBLE else View.GONE
        // Close only dismisses and runs neither block, so code that must react to closing cannot
        // rely on blockCancel.
        close.setOnClickListener { dismiss() }
        // Null text keeps the layout's own button labels.
        builder.cancelText?.let { cancel.text = it }
        builder.confirmText?.let { confirm.text = it }
        cancel.visibility = if (builder.showCancel) View.VISIBLE else View.GONE
        cancel.setOnClickListener {
            // Dismissing before running the block lets the block show another dialog or finish the
            // activity without this dialog still on screen.
            dismiss()
            builder.blockCancel?.invoke()
        }
        confirm.setOnClickListener {
            dismiss()
            builder.blockConfirm?.invoke()
        }
        // With materialDesign off, the buttons keep the gravity and layout params the layout gave
        // them.
        if (builder.materialDesign) {
            // Material style: text buttons side by side at the end of the row.
            findViewById<LinearLayout>(R.id.core_dialog_buttons)!!.gravity = Gravity.END
            for (button in listOf(cancel, confirm)) {
                // New wrap-content params replace whatever params the layout gave the buttons, so
                // each button sizes to its own text.
                button.layoutParams = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT
                )
            }
        }
    }

    class Builder(private val context: Context) {
        internal var title: String? = null
        internal var content: String? = null
        internal var confirmText: String? = null
        internal var cancelText: String? = null
        internal var showTitleDivider = true
        internal var showClose = true
        internal var showCancel = true
        internal var materialDesign = true
        /**
         * Both blocks are optional; a button without a block only closes the dialog.
         */
        internal var blockConfirm: (() -> Unit)? = null
        internal var blockCancel: (() -> Unit)? = null

        fun setTitle(title: String?) = apply { this.title = title }
        fun setContent(content: String?) = apply { this.content = content }
        fun setConfirmText(text: String?) = apply { confirmText = text }
        fun setCancelText(text: String?) = apply { cancelText = text }
        fun setShowTitleDivider(show: Boolean) = apply { showTitleDivider = show }
        fun setShowClose(show: Boolean) = apply { showClose = show }
        fun setShowCancel(show: Boolean) = apply { showCancel = show }
        fun setMaterialDesign(material: Boolean) = apply { materialDesign = material }
        fun setBlockConfirm(block: () -> Unit) = apply { blockConfirm = block }
        fun setBlockCancel(block: () -> Unit) = apply { blockCancel = block }

        /**
         * Passes this Builder itself, not a copy, so later setter calls still reach the dialog
         * until it is first shown.
         */
        fun build(): MessageDialog = MessageDialog(context, this)
    }
}
