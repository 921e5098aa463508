/*
 * Runs on a posted runnable after an icon image response arrives: it decodes the response into a
 * bitmap and, when val$a has a non-empty iconAppendStr, draws that string onto the image in
 * iconAppendStrColor via H5MapUtils.getIconWithString, then passes the result to
 * H5EmbedMapView.access$6400.
 */
package com.alipay.mobile.embedview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.webkit.WebResourceResponse;

class H5EmbedMapView$4$1
  implements Runnable
{
  final H5EmbedMapView$4 this$1;
  final WebResourceResponse response;

  H5EmbedMapView$4$1(H5EmbedMapView$4 outer, WebResourceResponse response) {
    this.this$1 = outer;
    this.response = response;
  }
  
  @Override
  public void run()
  {
    // A null response skips decoding and never reaches access$6400.
    if (this.response != null)
    {
      Bitmap decoded = BitmapFactory.decodeStream(this.response.getData());
      Bitmap bitmap = decoded;
      if (!TextUtils.isEmpty(this.this$1.val$a.iconAppendStr)) {
        // decoded is passed to getIconWithString unchanged, even when decoding returned null.
        bitmap = H5MapUtils.getIconWithString((Context)this.this$1.this$0.b.get(), this.this$1.val$a.iconAppendStr, this.this$1.val$a.iconAppendStrColor, decoded);
      }
      // Here the bitmap is the second argument, between val$b and val$a.
      H5EmbedMapView.access$6400(this.this$1.this$0, this.this$1.val$b, bitmap, this.this$1.val$a, this.this$1.val$c);
    }
  }
}
