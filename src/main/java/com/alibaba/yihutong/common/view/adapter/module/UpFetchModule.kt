/*
 * Declares an empty interface, usable only as a type marker since it requires nothing.
 */
package com.alibaba.yihutong.common.view.adapter.module

interface UpFetchModule {

}
