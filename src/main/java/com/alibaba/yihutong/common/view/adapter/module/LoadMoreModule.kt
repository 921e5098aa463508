/*
 * Declares an interface with no members; implementers owe nothing beyond carrying this type.
 */
package com.alibaba.yihutong.common.view.adapter.module

interface LoadMoreModule {

}
