/*
 * Plays one remote video in a SurfaceView through a single MediaPlayer, and a tap on the picture
 * pauses or resumes it. onCreate reads the extras, wires the views and calls preparePlayer, which
 * prepares the player asynchronously. The prepared listener and surfaceCreated can both attach the
 * display, so whichever of the two finishes second makes the connection. The player, prepared and
 * surfaceHolder fields are shared by these callbacks. releasePlayer clears the first two, and a
 * retry from the status view always releases the old player before preparing a new one.
 */
package com.alibaba.yihutong.video.ui

import android.media.MediaPlayer
import android.os.Bundle
import android.view.SurfaceHolder
import android.view.SurfaceView
import android.view.View
import android.widget.TextView
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.yihutong.video.R
import com.alibaba.yihutong.video.VideoBaseActivity
import com.alibaba.yihutong.video.view.StatusView

/**
 * Plays the video at "url" with the title "title" (H5 previewVideo); a tap pauses or resumes, an
 * error shows the status view with a retry.
 */
@Route(path = "/video/preview")
class PlayerActivity : VideoBaseActivity(), SurfaceHolder.Callback {

    /**
     * Null before onCreate and after releasePlayer; every use goes through a null check or a local
     * copy.
     */
    private var player: MediaPlayer? = null
    private var url: String? = null
    private var surfaceHolder: SurfaceHolder? = null
    /**
     * True only between the prepared callback and the next release or re-prepare; togglePlay,
     * onPause and surfaceCreated touch the player only when it is set.
     */
    private var prepared = false
    private lateinit var statusView: StatusView

    override fun fitSystemWindows(): Boolean {
        return false
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.video_activity_player)
        url = intent.getStringExtra(KEY_URL)
        // A missing title extra shows as empty text rather than "null".
        findViewById<TextView>(R.id.tv_player_title)!!.text = intent.getStringExtra(KEY_TITLE) ?: ""
        findViewById<View>(R.id.iv_player_back)!!.setOnClickListener { finish() }
        statusView = findViewById(R.id.player_status)!!
        val surfaceView = findViewById<SurfaceView>(R.id.player_surface)!!
        surfaceView.holder.addCallback(this)
        surfaceView.setOnClickListener { togglePlay() }
        preparePlayer()
    }

    private fun preparePlayer() {
        statusView.visibility = View.GONE
        // Reset before the new player exists, so a tap during preparation is ignored by
        // togglePlay.
        prepared = false
        val player = MediaPlayer()
        this.player = player
        player.setOnPreparedListener {
            prepared = true
            // If the surface does not exist yet, surfaceCreated attaches it later, because
            // prepared is now true.
            surfaceHolder?.let { holder -> it.setDisplay(holder) }
            it.start()
        }
        player.setOnErrorListener { _, _, _ ->
            showError()
            // Returning true marks the error as handled, so MediaPlayer does not also call a
            // completion listener.
            true
        }
        try {
            player.setDataSource(url)
            // An exception from setDataSource or prepareAsync ends in the same error view as a
            // playback error.
            player.prepareAsync()
        } catch (e: Exception) {
            e.printStackTrace()
            showError()
        }
    }

    private fun showError() {
        statusView.setMessage(getString(R.string.video_play_error))
        statusView.setButtonTextAndAction(getString(R.string.video_retry), View.OnClickListener {
            // The old player is released first, so its listeners cannot fire on top of the new
            // one.
            releasePlayer()
            preparePlayer()
        })
        statusView.visibility = View.VISIBLE
    }

    private fun togglePlay() {
        val player = player ?: return
        if (!prepared) {
            return
        }
        if (player.isPlaying) player.pause() else player.start()
    }

    override fun onPause() {
        super.onPause()
        // prepared is checked first so that isPlaying is only asked of a prepared player.
        if (prepared && player?.isPlaying == true) {
            player?.pause()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        releasePlayer()
    }

    private fun releasePlayer() {
        player?.release()
        player = null
        prepared = false
    }

    override fun surfaceCreated(holder: SurfaceHolder) {
        surfaceHolder = holder
        if (prepared) {
            player?.setDisplay(holder)
        }
    }

    override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {
    }

    override fun surfaceDestroyed(holder: SurfaceHolder) {
        surfaceHolder = null
        // Detached so the player stops drawing into a destroyed surface; a later surfaceCreated
        // attaches the new one.
        player?.setDisplay(null)
    }

    companion object {
        const val KEY_URL = "url"
        const val KEY_TITLE = "title"
    }
}
