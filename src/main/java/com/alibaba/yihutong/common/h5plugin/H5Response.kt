/*
 * Wraps a plugin's result for the page. The shorter constructors leave code at 0 and tag null, and
 * the one-argument form always marks success.
 */
package com.alibaba.yihutong.common.h5plugin

/**
 * The answer a JS plugin sends to the page (see H5PluginManagerKt.callbackToH5); fastjson writes the
 * public fields, and leaves out the null ones.
 */
class H5Response<T> @JvmOverloads constructor(
    @JvmField var success: Boolean = false,
    @JvmField var message: String? = null,
    @JvmField var data: T? = null,
    /** 0 on success; the failure code otherwise (see JSCommonCode). */
    @JvmField var code: Int = 0,
    /** The caller's tag of the upload this answers. */
    @JvmField var tag: String? = null
) {
    /** A successful answer carrying data. */
    constructor(data: T?) : this(true, null, data)

    /**
     * The message stays null, so the serialized answer has no message field.
     */
    constructor(success: Boolean, data: T?) : this(success, null, data)
}
