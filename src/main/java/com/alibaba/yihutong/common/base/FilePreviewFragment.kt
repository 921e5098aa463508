/*
 * Shows a PDF from a local file path, loaded once when the view is created, in a PDFView that
 * fills the fragment.
 */
package com.alibaba.yihutong.common.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.alibaba.android.arouter.facade.annotation.Route
import com.github.barteksc.pdfviewer.PDFView
import java.io.File

/**
 * The file preview as a fragment ("/common/preview_file"): the PDF at the "pdfPath" argument, the key that the
 * account module's preview screen reads.
 */
@Route(path = "/common/preview_file")
class FilePreviewFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val pdfView = PDFView(inflater.context, null)
        val path = arguments?.getString("pdfPath")
        // A missing argument, a missing file or a directory leaves the view empty and raises no
        // error.
        if (path != null && File(path).isFile) pdfView.fromFile(File(path)).load()
        return pdfView
    }
}
