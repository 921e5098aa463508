package com.alibaba.yihutong.common.view.dialog

import android.app.Dialog
import android.content.DialogInterface
import android.view.ViewTreeObserver

/**
 * Clears the delegate [DialogInterface.OnClickListener] from
 * parent dialogs when the dialog detaches from the window.
 */
class ClearOnDetachListener(private var delegate: DialogInterface.OnClickListener?) :
    DialogInterface.OnClickListener {

    /**
     * 解耦Dialog View
     * @param dialog Dialog
     */
    fun clearOnDetach(dialog: Dialog) {
        // Only the delegate reference is dropped on detach; the wrapper itself stays usable and
        // later clicks become no-ops.
        dialog.window?.decorView?.viewTreeObserver?.addOnWindowAttachListener(object :
            ViewTreeObserver.OnWindowAttachListener {
            override fun onWindowAttached() {}

                override fun onWindowDetached() {
                    delegate = null
                }
            })
    }

    /**
     * After detach the delegate is null, so clicks are ignored instead of reaching the cleared
     * listener.
     */
    override fun onClick(dialog: DialogInterface?, which: Int) {
        delegate?.onClick(dialog, which)
    }
}
