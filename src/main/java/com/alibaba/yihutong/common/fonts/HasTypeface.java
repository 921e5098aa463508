package com.alibaba.yihutong.common.fonts;

import android.graphics.Typeface;

/**
 * Interface to denote views that have the ability to set a typeface
 *
 * 用来标记所有拥有设置字体能力的widget
 */
public interface HasTypeface {

  /**
   * Set the typeface for this component
   */
  void setTypeface(Typeface typeface);

}
