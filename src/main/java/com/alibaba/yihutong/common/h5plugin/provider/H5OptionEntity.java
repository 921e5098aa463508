/*
 * Holds the option menu's title, colour string, icon, font size, type name and text colour, filled
 * from page JSON or URL options.
 */
package com.alibaba.yihutong.common.h5plugin.provider;

import android.graphics.Color;

import androidx.annotation.Keep;

import java.io.Serializable;

@Keep
public class H5OptionEntity implements Serializable {
    public String title;
    public String color;
    public String icon;
    public int font;
    public String optionType;
    /**
     * Defaults to white when no numeric colour is applied.
     */
    public int textColor = Color.WHITE;

    @Override
    public String toString() {
        return "H5OptionEntity{" +
                "title='" + title + '\'' +
                ", color=" + color +
                ", icon='" + icon + '\'' +
                ", optionType='" + optionType + '\'' +
                '}';
    }
}
