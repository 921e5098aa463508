// Stand-in for the mPaaS Nebula H5 container: H5Plugin, a JS-API plugin of an H5 page.
package com.alipay.mobile.h5container.api;

public interface H5Plugin {
    /** Adds the actions this plugin takes to the filter; called once when the page creates the plugin. */
    void onPrepare(H5EventFilter filter);

    /** Called before handleEvent; true stops the event here. */
    boolean interceptEvent(H5Event event, H5BridgeContext context);

    /** True when the plugin has handled (answered) the event. */
    boolean handleEvent(H5Event event, H5BridgeContext context);

    void onRelease();
}
