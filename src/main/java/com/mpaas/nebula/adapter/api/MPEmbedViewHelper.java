/*
 * Registers embed view classes: each call appends a config entry to the shared
 * H5EmbedViewConfigList list and, when flagged, adds the class name to the hold-mode and hybrid
 * collections of MPEmbedViewUcConfig. Both public overloads pass true for both flags.
 */
package com.mpaas.nebula.adapter.api;

import com.alipay.mobile.nebula.config.H5EmbedViewConfig;
import com.alipay.mobile.nebula.view.MPEmbedViewUcConfig;
import com.alipay.mobile.nebulaconfig.util.H5EmbedViewConfigList;

public final class MPEmbedViewHelper{

    @Deprecated
    public static final void registerEmbedView(String productId , String tag , String className){
        registerEmbedView(productId , tag , className , true , true );
    }


    public static final void registerEmbedView(String tag , String className){
        // Without a product id, an empty string is used in its place.
        registerEmbedView("" , tag , className , true , true );
    }

    private static final void registerEmbedView(String productId , String tag , String className , boolean holdMode , boolean hyBrid ){

        H5EmbedViewConfigList.embedViewList.add(new H5EmbedViewConfig(productId , tag , className));
        if(holdMode){
            MPEmbedViewUcConfig.holdModeEmbedViewConfig.add(className);
        }
        if(hyBrid){
            MPEmbedViewUcConfig.hybridEmbedViewConfig.add(className);
        }
    }

    private MPEmbedViewHelper(){

    }

}
