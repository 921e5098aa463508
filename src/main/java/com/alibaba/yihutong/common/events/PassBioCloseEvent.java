/*
 * Empty serializable marker event, kept from shrinking by @Keep.
 */
package com.alibaba.yihutong.common.events;

import androidx.annotation.Keep;

import java.io.Serializable;

@Keep
public class PassBioCloseEvent implements Serializable {
}
