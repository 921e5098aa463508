/*
 * Plays a recorded video file, looping on a full-screen SurfaceView, and lets the user keep it
 * (RESULT_OK with its duration) or discard it (RESULT_CANCELED). An integer state machine drives
 * playback. initMediaPlayer sets the data source, surfaceCreated calls prepareAsync, and playback
 * begins only once the surface exists and a positive video size has been reported, whichever
 * callback arrives last. Single taps go through startOrPause, which also rebuilds the player from
 * idle, preparing, error or end states. A thumbnail covers the surface until playback starts and
 * reappears when playback stops.
 */
package com.alibaba.yihutong.video.ui

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.media.MediaPlayer
import android.os.Bundle
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.SurfaceHolder
import android.view.SurfaceView
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import com.alibaba.yihutong.video.R
import com.alibaba.yihutong.video.VideoBaseActivity
import java.io.IOException

class PlayerRecordActivity : VideoBaseActivity(), SurfaceHolder.Callback {

    /**
     * Returns the inverse of isFullWindow, which is a constant true, so this is false.
     */
    override fun fitSystemWindows(): Boolean {
        return !isFullWindow
    }

    private fun giveUp() {
        setResult(RESULT_CANCELED)
        finish()
    }

    /**
     * The duration is read from the player when the button is tapped; MediaPlayer reports it in
     * milliseconds.
     */
    private fun chooseThisVideo() {
        val intent = Intent()
        intent.putExtra("duration", player?.duration)

        "duration=" + player?.duration

        setResult(RESULT_OK, intent)
        finish()
    }

    /**
     * True selects fill-and-crop sizing in tryResetSurfaceSize; false fits the whole frame inside
     * the parent.
     */
    private var mIsCrop: Boolean = false

    private val isFullWindow = true

    private var surfaceView: SurfaceView? = null
    private var player: MediaPlayer? = null
    /**
     * Holds one of the STATE_ constants; after this initial value it changes only through
     * updateState.
     */
    private var mState = STATE_IDLE
    private var mPath: String? = null
    private var mVideoThumbPath: String? = null
    private var isSurfaceCreated = false

    private var ivVideoThumb: ImageView? = null
    private var ivPlayStart: ImageView? = null

    private var currentVideoWidth: Int = 0
    private var currentVideoHeight: Int = 0

    /**
     * Reset for each new player and set once a positive size is reported; startPlay waits for it
     * so the surface is resized before frames are shown.
     */
    private var isVideoSizeMeasured: Boolean = false

    @SuppressLint("ClickableViewAccessibility")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The full-screen flag is applied before setContentView inflates the layout.
        if (isFullWindow) {
            window.setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN
            )
        }
        setContentView(R.layout.activity_player_record)
        mPath = intent.getStringExtra(KEY_PATH)
        mVideoThumbPath = intent.getStringExtra(KEY_VIDEO_THUMB_PATH)
        surfaceView = findViewById(R.id.surface_view)
        ivVideoThumb = findViewById(R.id.video_thumb_view)
        ivPlayStart = findViewById(R.id.ivPlayStart)
        // The !! means the layout must contain both buttons, or onCreate throws.
        findViewById<View>(R.id.btnGiveUp)!!.setOnClickListener { giveUp() }
        findViewById<View>(R.id.btnConfirm)!!.setOnClickListener { chooseThisVideo() }

        // The callback is registered before the surface exists, so surfaceCreated is what starts
        // preparation.
        surfaceView?.holder?.addCallback(this)

        val simpleOnGestureListener = object :
            GestureDetector.SimpleOnGestureListener() {
            override fun onSingleTapConfirmed(e: MotionEvent): Boolean {
                startOrPause()
                return true
            }
        }
        val gestureDetector = GestureDetector(this, simpleOnGestureListener)
        // Every event is consumed so the detector sees the full down/up sequence it needs to
        // confirm a single tap.
        surfaceView?.setOnTouchListener { v, event ->
            gestureDetector.onTouchEvent(event)
            true
        }

        initMediaPlayer()
        loadVideoThumb()
    }

    private fun loadVideoThumb() {
        var bitmap: Bitmap? = null
        if (mVideoThumbPath != null) {
            // decodeFile returns null for a missing or undecodable file, and setImageBitmap(null)
            // then leaves the view empty.
            bitmap = BitmapFactory.decodeFile(mVideoThumbPath)
            ivVideoThumb?.setImageBitmap(bitmap)
        }
    }

    private fun initMediaPlayer() {
        isVideoSizeMeasured = false
        // If setDataSource throws, mState keeps its earlier value, so prepareStart will not
        // prepare this player.
        val player = MediaPlayer()
        try {
            player.reset()
            // While looping, playback restarts at the end of the stream instead of normally
            // reaching COMPLETED.
            player.isLooping = true
            player.setDataSource(mPath)
            updateState(STATE_INITIALIZED)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        this.player = player

        // If the size is not yet known, startPlay does nothing and the state stays PREPARED for
        // the size listener to finish.
        player.setOnPreparedListener {
            updateState(STATE_PREPARED)
            startPlay()
        }

        this.player?.setOnErrorListener { _, what, _ ->
            "onError what:$what"
            updateState(STATE_ERROR)
            // Returning true marks the error as handled, so MediaPlayer does not also call the
            // completion listener, which would overwrite ERROR with COMPLETED.
            true
        }

        this.player?.setOnCompletionListener {
            updateState(STATE_COMPLETED)
        }

        this.player?.setOnVideoSizeChangedListener { mp, width, height ->
            "视频大小被改变->$width/$height"
            // Zero sizes are ignored, so until a positive size arrives startPlay never gets past
            // its check.
            if (width > 0 && height > 0) {
                currentVideoWidth = width
                currentVideoHeight = height
                tryResetSurfaceSize(surfaceView!!, video_width = width, video_height = height)
                isVideoSizeMeasured = true
                // Before preparation finishes, the prepared listener starts playback instead.
                if (mState == STATE_PREPARED) startPlay()
            }
        }
    }

    /**
     * The else branch covers IDLE, PREPARING, ERROR and END: the player is released, rebuilt and
     * prepared again.
     */
    private fun startOrPause() {
        when (mState) {
            STATE_PLAYING -> pausePlay()
            STATE_PAUSED, STATE_PREPARED, STATE_COMPLETED -> startPlay()
            STATE_STOPPED, STATE_INITIALIZED -> prepareStart()
            else -> {
                player?.release()
                initMediaPlayer()
                prepareStart()
            }
        }
    }

    private fun prepareStart() {
        // MediaPlayer accepts prepareAsync only from the Initialized or Stopped state, and this
        // guard mirrors that.
        if (mState == STATE_STOPPED || mState == STATE_INITIALIZED) {
            try {
                player?.prepareAsync()
                updateState(STATE_PREPARING)
            } catch (e: IOException) {
            }

        }
    }

    private fun startPlay() {
        // Example: prepared fires first with no size, so nothing starts. The later size callback
        // sees PREPARED and calls this method again.
        if (isSurfaceCreated and isVideoSizeMeasured) {
            // The display is set again because the surface may have been recreated since the
            // player was configured.
            player?.setDisplay(surfaceView?.holder)
            player?.start()
            updateState(STATE_PLAYING)
            ivVideoThumb?.visibility = View.GONE
        }
    }

    /**
     * The state becomes PAUSED whatever it was before, so the next tap takes the startPlay branch.
     */
    private fun pausePlay() {
        player?.pause()
        updateState(STATE_PAUSED)
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onPause() {
        super.onPause()
        pausePlay()
    }

    /**
     * After stop the state is STOPPED, so the next surfaceCreated or tap prepares the player again
     * through prepareStart.
     */
    private fun stopPlay() {
        if (mState == STATE_PLAYING || mState == STATE_PAUSED) {
            player?.stop()
            updateState(STATE_STOPPED)
            ivVideoThumb?.visibility = View.VISIBLE
        }
    }

    /**
     * After this the state is END, so a later tap rebuilds the player through startOrPause.
     */
    private fun release() {
        updateState(STATE_END)
        player?.release()
        player = null
    }


    /**
     * Example in fit mode: a 1920x1080 video in a 1080x1920 parent gives a width of 1080, a height
     * of 607 and top and bottom margins of 656. In crop mode the same inputs give a height of
     * 1920, a width of 3413 and side margins of -1166, so the view overflows centred.
     */
    private fun tryResetSurfaceSize(surfaceView: View, video_width: Int, video_height: Int) {
        // Before the parent has been laid out its size is 0, and nothing is changed.
        val parent = surfaceView.parent as ViewGroup
        val parent_width = parent.width
        val parent_height = parent.height
        if (parent_width > 0 && parent_height > 0) {
            val params1 = surfaceView.layoutParams
            val params = params1 as ViewGroup.MarginLayoutParams
            // 如果是裁减模式（画面充满父布局的整个视口）
            if (mIsCrop) {
                // Crop mode matches the dimension where the video is relatively smaller, so the
                // other dimension overflows the parent.
                if (video_width.toFloat() / video_height < parent_width.toFloat() / parent_height) {
                    params.width = parent_width
                    params.height = (parent_width.toFloat() / (video_width.toFloat() / video_height)).toInt()
                    params.setMargins(
                        0, (parent_height - params.height) / 2, 0, (parent_height - params.height) / 2
                    )
                } else {
                    params.height = parent_height
                    params.width = (video_width.toFloat() / video_height * parent_height.toFloat()).toInt()
                    params.setMargins(
                        (parent_width - params.width) / 2, 0, (parent_width - params.width) / 2, 0
                    )
                }
            } else {
                // Fit mode matches the dimension where the video is relatively larger, so the
                // other dimension leaves centred bars.
                if (video_width.toFloat() / video_height > parent_width.toFloat() / parent_height) {
                    params.width = parent_width
                    params.height = (parent_width.toFloat() / (video_width.toFloat() / video_height)).toInt()
                    params.setMargins(
                        0, (parent_height - params.height) / 2, 0, (parent_height - params.height) / 2
                    )
                } else {
                    params.height = parent_height
                    params.width = (video_width.toFloat() / video_height * parent_height.toFloat()).toInt()
                    params.setMargins(
                        (parent_width - params.width) / 2, 0, (parent_width - params.width) / 2, 0
                    )
                }
            }
            surfaceView.layoutParams = params
        }
    }

    private fun updateState(state: Int) {
        mState = state

        // The play icon is hidden only while playing; every other state shows it.
        if (state == STATE_PLAYING) {
            ivPlayStart?.visibility = View.GONE
        } else {
            ivPlayStart?.visibility = View.VISIBLE
        }

        "updateState:$state"
    }

    /**
     * On first launch the state is INITIALIZED, so this is where asynchronous preparation begins.
     */
    override fun surfaceCreated(holder: SurfaceHolder) {
        isSurfaceCreated = true
        player?.setDisplay(holder)
        prepareStart()
    }

    override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {

    }

    /**
     * Playback stops here because the display surface is going away.
     */
    override fun surfaceDestroyed(holder: SurfaceHolder) {
        isSurfaceCreated = false
        stopPlay()
    }

    /**
     * Stop runs before release so the thumbnail is shown again; afterwards player is null.
     */
    override fun onStop() {
        super.onStop()
        stopPlay()
        release()
    }

    companion object {
        private val TAG = PlayerRecordActivity::class.java.simpleName
        const val KEY_VIDEO_THUMB_PATH = "video_thumb_path"
        const val KEY_PATH = "path"

        /**
         * These values are only compared for equality.
         */
        const val STATE_IDLE = 1
        const val STATE_INITIALIZED = 2
        const val STATE_PREPARING = 3
        const val STATE_PREPARED = 4
        const val STATE_PLAYING = 5
        const val STATE_PAUSED = 6
        const val STATE_STOPPED = 7
        const val STATE_COMPLETED = 8
        const val STATE_ERROR = 9
        const val STATE_END = 10

        /**
         * The caller gets RESULT_OK with "duration" or RESULT_CANCELED in onActivityResult under
         * requestCode.
         */
        fun start(context: Activity, path: String, videoThumbPath: String?, requestCode: Int) {
            val intent = Intent(context, PlayerRecordActivity::class.java)
            intent.putExtra(KEY_PATH, path)
            intent.putExtra(KEY_VIDEO_THUMB_PATH, videoThumbPath)
            context.startActivityForResult(intent, requestCode)
        }
    }
}
