/*
 * Shows a PDF either from a local file path or after downloading a URL into the cache directory. A
 * valid local file wins over the URL; with neither, the empty view shows the failure text. The
 * download runs on BackgroundExecutor and posts its result back to the UI thread, where show and
 * showEmpty switch between the PDF container and the empty view.
 */
package com.alibaba.yihutong.account.ui.activity

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.fastjson.JSON
import com.alibaba.yihutong.account.R
import com.alibaba.yihutong.account.databinding.ActivityMyPdfBinding
import com.alibaba.yihutong.common.BaseActivity
import com.alibaba.yihutong.common.utils.BackgroundExecutor
import java.io.File
import java.net.HttpURLConnection
import java.net.URL

/**
 * 文件预览页面 (/account/myPdf): shows the PDF at "pdfPath", or downloads "pdfUrl" (with the
 * "headers" JSON) to the cache first. "fileName" is the title.
 */
@Route(path = "/account/myPdf")
class FilePreviewActivity : BaseActivity() {

    private lateinit var binding: ActivityMyPdfBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityMyPdfBinding.inflate(layoutInflater)
        setContentView(binding.root)
        binding.titleBar.setOnLeftClickListener { finish() }
        val fileName = intent.getStringExtra("fileName")
        if (!TextUtils.isEmpty(fileName)) binding.titleBar.setCenterText(fileName)
        val path = intent.getStringExtra("pdfPath")
        val url = intent.getStringExtra("pdfUrl")
        // A path that is set but is not an existing file falls through to the URL branch, so the
        // download still runs.
        if (!TextUtils.isEmpty(path) && File(path!!).isFile) {
            show(File(path))
        } else if (!TextUtils.isEmpty(url)) {
            binding.tvStatus.setText(R.string.account_file_loading)
            download(url!!, intent.getStringExtra("headers"))
        } else {
            showEmpty()
        }
    }

    private fun download(url: String, headers: String?) {
        BackgroundExecutor.getInstance().execute {
            // The cache name comes from the URL's hash in hex. For example, a hashCode of 255
            // gives preview_ff.pdf, so the same URL overwrites the same file each time.
            val file = File(cacheDir, "preview_" + Integer.toHexString(url.hashCode()) + ".pdf")
            try {
                val connection = URL(url).openConnection() as HttpURLConnection
                if (!TextUtils.isEmpty(headers)) {
                    // Each key of the headers JSON object becomes a request property, with its
                    // value turned into a string.
                    JSON.parseObject(headers)?.forEach { (k, v) -> connection.setRequestProperty(k, v.toString()) }
                }
                // use closes both streams even when the copy throws. Any exception, including a
                // failed connection or a headers string that is not valid JSON, ends in the empty
                // view.
                connection.inputStream.use { input -> file.outputStream().use { input.copyTo(it) } }
                runOnUiThread { show(file) }
            } catch (e: Exception) {
                runOnUiThread { showEmpty() }
            }
        }
    }

    private fun show(file: File) {
        binding.llEmptyView.visibility = View.GONE
        binding.llPdfBg.visibility = View.VISIBLE
        // A file the view cannot open, such as a partial or non-PDF download, also ends in the
        // empty view.
        binding.pdfView.fromFile(file).onError { showEmpty() }.load()
    }

    private fun showEmpty() {
        binding.llPdfBg.visibility = View.GONE
        binding.llEmptyView.visibility = View.VISIBLE
        binding.tvStatus.setText(R.string.account_file_open_fail)
    }
}
