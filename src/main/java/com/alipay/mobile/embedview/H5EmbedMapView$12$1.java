/*
 * Runs on the main thread after a ground-overlay image response arrives: it decodes the response
 * body into a bitmap, sets it as the overlay image when decoding succeeds, and then adds the
 * overlay to the map held by the enclosing listener.
 */
package com.alipay.mobile.embedview;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.webkit.WebResourceResponse;

import com.alipay.mobile.apmap.model.AdapterBitmapDescriptorFactory;
import com.alipay.mobile.common.logging.api.LoggerFactory;

class H5EmbedMapView$12$1
  implements Runnable
{
  final H5EmbedMapView$12 this$1;
  final WebResourceResponse response;

  H5EmbedMapView$12$1(H5EmbedMapView$12 outer, WebResourceResponse response) {
    this.this$1 = outer;
    this.response = response;
  }
  
  @Override
  public void run()
  {
    // A null response means nothing is decoded and no overlay is added.
    if (this.response != null)
    {
      Bitmap bitmap = BitmapFactory.decodeStream(this.response.getData());
      LoggerFactory.getTraceLogger().info("H5EmbedMapView", "set ground overlay image");
      // If decoding returns null, the options keep whatever image they already had, and the
      // overlay is still added.
      if (bitmap != null) {
        this.this$1.options.image(AdapterBitmapDescriptorFactory.fromBitmap(bitmap));
      }
      this.this$1.map.addGroundOverlay(this.this$1.options);
    }
  }
}
