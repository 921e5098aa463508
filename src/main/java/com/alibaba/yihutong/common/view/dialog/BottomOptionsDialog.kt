/*
 * Shows a list of text options in a bottom sheet and reports which one was tapped. Builder
 * collects the items, an optional click listener and whether a cancel row appears, and build()
 * turns them into a fragment. The items and the cancel flag travel in the fragment arguments,
 * which onCreateView reads to fill the ListView. The listener is set straight on the instance's
 * field, so only the instance returned by build() carries it.
 */
package com.alibaba.yihutong.common.view.dialog

import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ListView
import android.widget.TextView
import androidx.annotation.ArrayRes
import androidx.fragment.app.FragmentManager
import com.alibaba.yihutong.common.R
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

class BottomOptionsDialog : BottomSheetDialogFragment() {

    private var mOnClickListener: DialogInterface.OnClickListener? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {


        val view = inflater.inflate(R.layout.dialog_options, container, false)
        val listView = view.findViewById<ListView>(R.id.listView)
        val cancelView = view.findViewById<TextView>(R.id.tv_cancel)
        val cancelLine = view.findViewById<View>(R.id.view_line_cancel)
        // arguments!! throws if the fragment was made without arguments, but newInstance always
        // sets them. A missing array leaves the list without an adapter, so it shows no rows.
        val sensors = arguments!!.getCharSequenceArray(KEY_POINT_TYPE)
        val showCancel = arguments!!.getBoolean(KEY_SHOW_CANCEL, true)
        sensors?.apply {
            listView.adapter = ArrayAdapter<CharSequence>(
                context!!,
                R.layout.item_dialog_options, R.id.tvOptionTitle, this
            )
        }
        // The position is the index into the items array, so tapping the third option passes 2,
        // along with this fragment's Dialog.
        listView.setOnItemClickListener { parent, view, position, id ->
            mOnClickListener?.onClick(dialog, position)
        }

        // Both the cancel text and its separator line are hidden, so no stray divider is left
        // behind.
        if (!showCancel) {
            cancelView.visibility = View.GONE
            cancelLine.visibility = View.GONE
        }

        cancelView.setOnClickListener {
            dismiss()
        }

        return view
    }

    fun show(fragmentManager: FragmentManager) {
        try {
            // The tag is the class's simple name. Anything the transaction throws, such as
            // IllegalStateException when it is committed after state is saved, is printed, and the
            // dialog is then not shown.
            show(fragmentManager, BottomOptionsDialog::class.java.simpleName)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        private const val KEY_POINT_TYPE = "POINT_TYPE"
        private const val KEY_SHOW_CANCEL = "SHOW_CANCEL"
        /**
         * This is private, so build() is the only way to create the dialog with its arguments.
         */
        private fun newInstance(strs: Array<CharSequence>, showCancel: Boolean): BottomOptionsDialog {
            val fragment = BottomOptionsDialog()
            fragment.arguments = Bundle().apply {
                putCharSequenceArray(KEY_POINT_TYPE, strs)
                putBoolean(KEY_SHOW_CANCEL, showCancel)
            }
            return fragment
        }
    }

    class Builder(private val mContext: Context) {
        private lateinit var mItems: Array<CharSequence>
        private var mOnClickListener: DialogInterface.OnClickListener? = null
        private var mShowCancel: Boolean = true
        fun setItems(
            @ArrayRes itemsId: Int,
            listener: DialogInterface.OnClickListener?
        ): Builder {
            // getTextArray keeps any styling in the string-array resource, which is why the items
            // are CharSequence rather than String.
            val items = mContext.resources.getTextArray(itemsId)
            this.mItems = items
            mOnClickListener = listener
            return this
        }

        fun setItems(
            items: Array<CharSequence>,
            listener: DialogInterface.OnClickListener?
        ): Builder {
            this.mItems = items
            mOnClickListener = listener
            return this
        }

        fun showCancel(showCancel: Boolean): Builder {
            mShowCancel = showCancel
            return this
        }

        /**
         * mItems is lateinit, so calling build() before either setItems throws
         * UninitializedPropertyAccessException.
         */
        fun build(): BottomOptionsDialog {
            return newInstance(this.mItems, this.mShowCancel).apply {
                // Inside apply, the bare name would be the fragment's own field, so this@Builder
                // is needed to read the builder's listener.
                mOnClickListener = this@Builder.mOnClickListener
            }
        }
    }
}
