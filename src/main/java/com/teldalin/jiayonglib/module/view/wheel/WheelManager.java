/*
 * Exposes WheelPicker to React Native as "YtWheelPicker" and maps JS props onto it: items,
 * looping, selected position, colours and text size. The items array is turned into display
 * strings. Each selection the picker reports is sent back to JS as a "topChange" event carrying
 * the position and the string at that position in the picker's data.
 */
package com.teldalin.jiayonglib.module.view.wheel;

import android.graphics.Color;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableType;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.annotations.ReactProp;
import com.facebook.react.uimanager.events.RCTEventEmitter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class WheelManager extends SimpleViewManager<WheelPicker> {

    public static final String DATA = "data";
    public static final String POSITION = "position";
    /**
     * React Native's built-in event mapping delivers topChange to the JS onChange prop.
     */
    public static final String EVENT_NAME = "topChange";

    /**
     * Converts each JS array entry to one string, so list size and positions match the JS array.
     * Null and unhandled types become empty strings.
     */
    private ArrayList<String> arrayToList(ReadableArray readableArray) {
        ArrayList<String> strList = new ArrayList<>();

        for (int index = 0; index < readableArray.size(); index++) {
            String item = "";
            ReadableType readableType = readableArray.getType(index);
            switch (readableType) {
                case Boolean:
                    item = String.valueOf(readableArray.getBoolean(index));
                    break;
                case Number:
                    // Whole numbers in int range are shown as integers; other values keep their fraction.
                    double number = readableArray.getDouble(index);
                    // Examples: 3.0 becomes "3", 2.5 stays "2.5", and 1e10 exceeds int range,
                    // becoming "1.0E10".
                    if (number == Math.rint(number) && number >= Integer.MIN_VALUE && number <= Integer.MAX_VALUE) {
                        item = String.valueOf((int) number);
                    } else {
                        item = String.valueOf(number);
                    }
                    break;
                case String:
                    item = readableArray.getString(index);
                    break;
                case Map: {
                    // A map yields the value of whichever entry the iteration visits last, cast to
                    // String. An empty map leaves the item empty.
                    Map<String, Object> map = readableArray.getMap(index).toHashMap();
                    Set<Map.Entry<String, Object>> set = map.entrySet();
                    for (Map.Entry<String, Object> m : set) {
                        m.getKey();
                        item = (String) m.getValue();
                    }
                    break;
                }
                default:
                    break;
            }
            strList.add(item);
        }
        return strList;
    }

    /**
     * The position must index into data, so the picker's data and the reported position have to
     * agree.
     */
    private WritableMap getEventData(List<String> data, int position) {
        WritableMap map = Arguments.createMap();
        map.putInt(POSITION, position);
        map.putString(DATA, data.get(position));
        return map;
    }

    private void nativeCallRn(final WheelPicker wheelPicker, int position) {
        System.out.println("get select position :" + position);
        // The view was created with a ThemedReactContext, which is a ReactContext, so the cast
        // holds for views made by createViewInstance.
        ReactContext reactContext = (ReactContext) wheelPicker.getContext();
        // The event is addressed by the view's React tag, so JS routes it to the component that
        // owns this picker.
        reactContext.getJSModule(RCTEventEmitter.class).receiveEvent(wheelPicker.getId(), EVENT_NAME, getEventData(wheelPicker.getData(), position));
    }

    @Override
    protected WheelPicker createViewInstance(final ThemedReactContext reactContext) {
        final WheelPicker wheelPicker = new WheelPicker(reactContext);
        wheelPicker.setOnItemSelectedListener(new WheelPicker.OnItemSelectedListener() {
            @Override
            public void onItemSelected(WheelPicker picker, Object data, int position) {
                System.out.println("get select data :" + data);
                nativeCallRn(picker, position);
            }
        });
        return wheelPicker;
    }

    @Override
    public String getName() {
        return "YtWheelPicker";
    }

    @ReactProp(name = "items")
    public void setItems(WheelPicker view, ReadableArray array) {
        ArrayList<String> strList = arrayToList(array);
        System.out.println("set items data" + strList.size());
        view.setData(strList);
    }

    /**
     * Looping is on unless JS passes false.
     */
    @ReactProp(defaultBoolean = true, name = "loop")
    public void setIsLoop(WheelPicker view, boolean isLoop) {
        System.out.println("set is loop " + isLoop);
        view.setCyclic(isLoop);
    }

    @ReactProp(name = "selectedItemPosition")
    public void setSelectedItemPosition(WheelPicker view, int position) {
        System.out.println("set select item postion" + position);
        view.setSelectedItemPosition(position);
    }

    @ReactProp(name = "selectedItemTextColor")
    public void setSelectedItemTextColor(WheelPicker view, String selectedItemTextColor) {
        System.out.println("set select item color" + selectedItemTextColor);
        if (selectedItemTextColor == null) {
            return;
        }
        try {
            view.setSelectedItemTextColor(Color.parseColor(selectedItemTextColor));
        } catch (IllegalArgumentException ex) {
            // Unrecognized formats leave the current color.
        }
    }

    @ReactProp(name = "textColor")
    public void setTextColor(WheelPicker view, String textColor) {
        System.out.println("set text color " + textColor);
        if (textColor == null) {
            return;
        }
        try {
            view.setItemTextColor(Color.parseColor(textColor));
        } catch (IllegalArgumentException ex) {
            // Unrecognized formats leave the current color.
        }
    }

    @ReactProp(defaultInt = 14, name = "textSize")
    public void setTextSize(WheelPicker view, int textSize) {
        float scale = view.getResources().getDisplayMetrics().density;
        System.out.println("set text size " + textSize * scale + 0.5f);
        // Converts the dp value to pixels, rounding to nearest. For example, 14 at density 3 gives
        // 42.5, which is truncated to 42.
        view.setItemTextSize((int) (textSize * scale + 0.5f));
    }
}
