/*
 * Relays a Player's playback events to the web page. Five callbacks each build a JSON object with
 * a string status code and the URL, send it through h5Bridge under its own event name, and log it.
 * h5Bridge is not set by the constructor and must be assigned afterwards; until then, events are
 * only logged.
 */
package com.alibaba.yihutong.common.h5plugin.media

import com.alibaba.fastjson.JSONObject
import com.alibaba.yihutong.common.ServiceProvider
import com.alipay.mobile.h5container.api.H5Bridge
import player.Player
import player.PlayerListener

class MediaPlayerListener(private var mPlay: Player?): PlayerListener {

    /**
     * While this is null, the ?. calls skip sending, so the page gets no events.
     */
    var h5Bridge:H5Bridge? = null

    /**
     * Preparing and prepared send nothing, so the page first hears of a sound when it starts
     * playing.
     */
    override fun onPreparing(url: String?) {
    }

    override fun onPrepared(url: String?) {
    }

    override fun onPlay(url:String?) {
        val json = JSONObject()
        // Status codes across these callbacks: 1 playing, 2 paused, 3 finished, 4 stopped, 5
        // error.
        json.put("status","1")
        json.put("url",url)
        h5Bridge?.sendDataWarpToWeb("soundPlaying",json,null)
        ServiceProvider.getLoggerService()?.debug(TAG,"onPlay url："+url)
    }

    override fun onComplete(url:String?) {
        val json = JSONObject()
        json.put("status","3")
        json.put("url",url)
        h5Bridge?.sendDataWarpToWeb("soundPlayFinished",json,null)
        ServiceProvider.getLoggerService()?.debug(TAG,"onComplete url："+url)
    }

    override fun onError(url: String?, type: Int, extra: Int) {
        val json = JSONObject()
        json.put("status","5")
        json.put("url",url)
        // Only the URL reaches the page; the player's type and extra are dropped.
        h5Bridge?.sendDataWarpToWeb("soundPlayError",json,null)
        ServiceProvider.getLoggerService()?.debug(TAG,"onError url："+url)
    }

    override fun onStopped(url: String?) {
        val json = JSONObject()
        json.put("status","4")
        json.put("url",url)
        h5Bridge?.sendDataWarpToWeb("soundPlayStopped",json,null)
        ServiceProvider.getLoggerService()?.debug(TAG,"onStopped url："+url)
    }

    override fun onPause(url: String?) {
        val json = JSONObject()
        json.put("status","2")
        json.put("url",url)
        h5Bridge?.sendDataWarpToWeb("soundPlayPause",json,null)
        ServiceProvider.getLoggerService()?.debug(TAG,"onPause url："+url)
    }

    private fun releasePlayer() {
        mPlay?.removeListener(this)
        mPlay = null
    }

    companion object {
        const val TAG = "MediaPlayerListener"
    }
}
