/*
 * Defines what a custom title bar must support for H5 pages: title text and colour, option menu,
 * visibility, shadow and back-key interception.
 */
package com.alibaba.yihutong.common.h5plugin.intercept

interface CustomH5TitleView {

    fun setTitle(event: SetTitleEvent?)

    fun showOptionMenu()
    fun hideOptionMenu()
    fun setOptionMenu(event: SetOptionMenuEvent?)
    fun onInterceptBackEvent(interrupt: Boolean)

    fun setShadowVisible(enable: Boolean)

    fun setTitleVisible(enable: Boolean)
    fun setTitleColor(event: SetTitleColorEvent?);
}
