/*
 * ARouter callback for an ad link opened when a user type is set. Once the link's route resolves,
 * the propaganda page moves on to its next page. Lost, interrupted and arrival events are ignored.
 */
package com.alibaba.yihutong;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.callback.NavigationCallback;

    class GoNextCallback implements NavigationCallback {
        final PropagandaActivity activity;


        GoNextCallback(PropagandaActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onArrival(Postcard postcard) {

        }

        @Override
        public void onFound(Postcard postcard) {
            // ARouter calls this once the link resolves, and it still opens the link's own target
            // afterwards.
            ActivityHelperKt.goToNextPage(activity);
        }

        @Override
        public void onInterrupt(Postcard postcard) {

        }

        @Override
        public void onLost(Postcard postcard) {

        }
    }
