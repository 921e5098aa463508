/*
 * An open Activity base for video screens that adds nothing to BaseActivity.
 */
package com.alibaba.yihutong.video

import com.alibaba.yihutong.common.BaseActivity

open class VideoBaseActivity : BaseActivity()
