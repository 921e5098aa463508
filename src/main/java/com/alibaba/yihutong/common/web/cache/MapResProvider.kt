/*
 * Supplies local responses for fonts and images to the web container. register() loads the on-disk
 * cache index and installs an instance as the container's H5ResProvider. The container asks
 * contains() whether to intercept a URL and then calls getResource() for the stream. Three named
 * font files are always intercepted and served from app assets. Image URLs are served from
 * ResourceCache when a matching file exists; a first miss starts ResourceCache.download and
 * declines interception. Both overrides pass isCustomClient as false.
 */
package com.alibaba.yihutong.common.web.cache

import com.alibaba.yihutong.common.ServiceProvider
import com.alibaba.yihutong.common.utils.extension.endsWithOnce
import com.alibaba.yihutong.common.utils.extension.getAssetsFileInputStream
import com.alibaba.yihutong.common.utils.extension.getUrlInputStream
import com.alipay.mobile.nebula.provider.H5ResProvider
import com.alipay.mobile.nebula.util.H5Utils

import java.io.InputStream

/**
 * 在线地图离线缓存
 */
class MapResProvider : H5ResProvider {
    companion object {
        private val mCacheImageFormat: List<String> = mutableListOf(".jpg", ".gif", ".png", ".svg")
        const val TAG = "MapResProvider"
        const val TTF_FILE_NAME = "Ming_MSCS.ttf"
        const val NEW_TTF_FILE_NAME = "subset-MingExt.ttf"
        const val TTF_DSI_FILE_NAME = "Ming-MSCS-DSI.ttf"

        /**
         *  判断是否可以缓存
         */
        private fun isCache(url: String, needCacheCss: Boolean): Boolean {
            // Font URLs qualify whatever their extension.
            if (containsTTFile(url)) {
                return true
            }
            // Font URLs and image URLs count as cacheable.
            return url.endsWithOnce(mCacheImageFormat)
        }

        /**
         * 加载无网络状态的内容
         */
        fun getResource(url: String, isCustomClient: Boolean): InputStream? {
            ServiceProvider.getLoggerService()?.debug(TAG, "Intercept URL:$url")
            // Names are matched as substrings anywhere in the URL and answered from bundled assets
            // instead of the network.
            if (url.contains(TTF_FILE_NAME)) {
                return TTF_FILE_NAME.getAssetsFileInputStream()
            }
            if (url.contains(NEW_TTF_FILE_NAME)) {
                return NEW_TTF_FILE_NAME.getAssetsFileInputStream()
            }
            if (url.contains(TTF_DSI_FILE_NAME)) {
                return TTF_DSI_FILE_NAME.getAssetsFileInputStream()
            }
            // If the cache lookup yields null, control falls through to a direct network read.
            if (isCache(url, !isCustomClient)) {
                if (ResourceCache.contains(url)) {
                    ResourceCache.getResource(url)?.let {
                        return it
                    }
                }
            }
            // Non-cacheable URLs and cache misses are read from the URL itself.
            return url.getUrlInputStream()
        }

        /**
         * 是否需要对当前url的资源进行拦截
         *
         * @return 为 true 表示 app 可对资源进行内容替换，否则交给 h5container 自己处理
         */
        fun needInterceptResourceLoad(url: String, isCustomClient: Boolean): Boolean {
            if (containsTTFile(url)) {
                return true
            }
            if (isCache(url, !isCustomClient)) {
                // On an uncached image, a background download starts and false is returned so the
                // container loads it normally; later calls intercept once ResourceCache.contains
                // reports the file.
                if (!ResourceCache.contains(url)) {
                    ResourceCache.download(url)
                    return false
                }
                return true
            }
            return false
        }

        @JvmStatic
        fun register() {
            // 初始化缓存
            ResourceCache.init()
            // The instance is registered under the H5ResProvider interface name as its key.
            H5Utils.setProvider(
                H5ResProvider::class.java.name,
                MapResProvider()
            )
        }

        /**
         * A plain substring check, so a font name inside a query string also matches.
         */
        private fun containsTTFile(url: String): Boolean {
            return (url.contains(TTF_FILE_NAME)
                    || url.contains(NEW_TTF_FILE_NAME)
                    || url.contains(TTF_DSI_FILE_NAME))
        }
    }

    /**
     * The container's intercept decision, always treating the caller as not a custom client.
     */
    override fun contains(url: String): Boolean {
        return needInterceptResourceLoad(url, false)
    }

    override fun getResource(url: String): InputStream? {
        return getResource(url, false)
    }
}
