/*
 * Updates a player's battery icon from battery broadcasts. The level and scale extras of each
 * intent are turned into a whole percentage, which picks one of ten drawables. The ImageView given
 * to the constructor is the only state, and it changes on every broadcast that carries extras.
 */
package com.alibaba.yihutong.video.player.controller;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Bundle;
import android.widget.ImageView;

import com.alibaba.yihutong.video.R;

/**
 * 电池状态和电量接收器
 */

public class BatteryReceiver extends BroadcastReceiver {
    private ImageView imageView;

    public BatteryReceiver(ImageView imageView) {
        this.imageView = imageView;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle extras = intent.getExtras();
        if (extras == null) return;
        int current = extras.getInt(BatteryManager.EXTRA_LEVEL);// 获得当前电量
        int total = extras.getInt(BatteryManager.EXTRA_SCALE);//获得手机总电量
        // Integer division truncates: level 37 of scale 100 gives 37, and level 1 of scale 3 gives
        // 33.
        int percent = current * 100 / total;

        // The icons step by ten, centred on each icon's value: below 15 uses the 10 icon, 15 to 24
        // the 20 icon, and so on, while 95 and above uses the full icon. For example, 37 falls in
        // 35 to 44 and shows the 40 icon.
        if (percent < 15) {
            imageView.setImageResource(R.drawable.dkplayer_ic_action_battery_10);
        } else if (percent < 25) {
            imageView.setImageResource(R.drawable.dkplayer_ic_action_battery_20);
        } else if (percent < 35) {
            imageView.setImageResource(R.drawable.dkplayer_ic_action_battery_30);
        } else if (percent < 45) {
            imageView.setImageResource(R.drawable.dkplayer_ic_action_battery_40);
        } else if (percent < 55) {
            imageView.setImageResource(R.drawable.dkplayer_ic_action_battery_50);
        } else if (percent < 65) {
            imageView.setImageResource(R.drawable.dkplayer_ic_action_battery_60);
        } else if (percent < 75) {
            imageView.setImageResource(R.drawable.dkplayer_ic_action_battery_70);
        } else if (percent < 85) {
            imageView.setImageResource(R.drawable.dkplayer_ic_action_battery_80);
        } else if (percent < 95) {
            imageView.setImageResource(R.drawable.dkplayer_ic_action_battery_90);
        } else {
            imageView.setImageResource(R.drawable.dkplayer_ic_action_battery);
        }
    }
}
