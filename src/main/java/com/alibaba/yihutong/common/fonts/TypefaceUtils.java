package com.alibaba.yihutong.common.fonts;

import android.content.res.AssetManager;
import android.graphics.Typeface;
import io.github.inflationx.calligraphy3.CalligraphyTypefaceSpan;

import java.util.HashMap;
import java.util.Map;

/**
 * Simple class to load typefaces with a cache around them.
 *
 * 字体工具类
 *
 * 缓存的字体对象上,增加一层自定义对象
 *  1. 减少异常处理
 *  2. 附加更多的自定义属性或逻辑
 *
 */
public final class TypefaceUtils {
  /**
   * 缓存的字体对象
   *   key:  assets中的字体路径
   *   value: 字体对象
   */
  private static final Map<String, Typeface> typefaceCache = new HashMap<>();

  /**
   * key:  字体对象
   * value: CalligraphyTypefaceSpan
   *
   * 字体对象额外加上一层其他自定义属性
   */
  private static final Map<Typeface, CalligraphyTypefaceSpan> spanCache = new HashMap<>();

  private TypefaceUtils() {
  }

  /**
   * Get the span to use for creating a spannable string of the typeface
   * 创建一个适配'Spannable'属性的自定义字体对象
   */
  public static CalligraphyTypefaceSpan getSpan(final Typeface typeface) {
    // A null typeface gets no span, so null is never stored as a key in spanCache.
    if (typeface == null) {
      return null;
    }

    // 同步方式创建字体, 防止并发处理问题
    synchronized (spanCache) {
      // The check and the put share one lock, so each typeface maps to a single span that later
      // calls reuse.
      if (!spanCache.containsKey(typeface)) {
        CalligraphyTypefaceSpan span = new CalligraphyTypefaceSpan(typeface);
        spanCache.put(typeface, span);
        return span;
      }
      return spanCache.get(typeface);
    }
  }

  /**
   * 校验该字体对象是否存在缓存中
   */
  public static boolean isCached(final Typeface typeface) {
    // This searches the cached values rather than the keys. A null typeface reports false even if
    // a failed path cached null.
    return typeface != null && typefaceCache.containsValue(typeface);
  }

  /**
   * Loads a typeface from the assets folder while handling the exception and caching the result.
   * 加载字体
   *
   * @param assets the application's AssetManager
   * @param assetPath the string path for the asset
   *
   * @return the typeface specified, or null if the path was invalid
   */
  public static Typeface loadAsset(final AssetManager assets, final String assetPath) {
    synchronized (typefaceCache) {
      try {
        // 判断要加载的字体是否已经存在
        if (!typefaceCache.containsKey(assetPath)) {

          // 加载字体
          Typeface typeface = Typeface.createFromAsset(assets, assetPath);

          // 将字体进行缓存
          typefaceCache.put(assetPath, typeface);

          // 返回字体
          return typeface;
        }
      } catch (Exception e) {
        // 字体无法创建容错
        String warningTemplate =
            "Can't create asset from %s. Make sure you have passed in the correct path and file name.";
        warningTemplate = String.format(warningTemplate, assetPath);

        // Caching null makes later calls for this path skip createFromAsset. They return null from
        // the cache without retrying.
        typefaceCache.put(assetPath, null);

        return null;
      }

      // 缓存中获取字体
      return typefaceCache.get(assetPath);
    }
  }
}
