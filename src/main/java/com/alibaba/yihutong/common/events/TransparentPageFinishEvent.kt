/*
 * Empty serializable event class that carries no data beyond its type.
 */
package com.alibaba.yihutong.common.events

import androidx.annotation.Keep
import java.io.Serializable

@Keep
class TransparentPageFinishEvent : Serializable {
}
