/*
 * Declares a memberless interface, so implementing classes gain a type but no required methods.
 */
package com.alibaba.yihutong.common.view.adapter.module

interface DraggableModule {

}
