/*
 * Waits for a ground-overlay image response, keeping the view, overlay options and map given at
 * construction; when the response is delivered, it hands the response to a runnable posted to the
 * main thread, which decodes the image and adds the overlay.
 */
package com.alipay.mobile.embedview;

import android.webkit.WebResourceResponse;

import com.alipay.mobile.apmap.AdapterAMap;
import com.alipay.mobile.apmap.model.AdapterGroundOverlayOptions;
import com.alipay.mobile.nebula.appcenter.api.H5ContentProvider;
import com.alipay.mobile.nebula.util.H5Utils;

class H5EmbedMapView$12
  implements H5ContentProvider.ResponseListen
{
  final H5EmbedMapView this$0;
  final AdapterGroundOverlayOptions options;
  final AdapterAMap map;

  H5EmbedMapView$12(H5EmbedMapView view, AdapterGroundOverlayOptions options, AdapterAMap map) {
    this.this$0 = view;
    this.options = options;
    this.map = map;
  }
  
  @Override
  public void onGetResponse(WebResourceResponse response)
  {
    // The map change happens in the runnable on the main thread, whichever thread calls this
    // method.
    H5Utils.runOnMain(new H5EmbedMapView$12$1(this, response));
  }
}
