/*
 * Registers a native view named "PickerView" with React Native and backs it with ReactPickerView.
 * The whole "nativeProps" map is forwarded to the view's setData. A "show" command is mapped to id
 * 1, which receiveCommand turns into a show() call, and "onValueChange" is exported as a direct
 * event. Border colour props are split into RGB and alpha parts and routed to a spacing index.
 */
package com.teldalin.jiayonglib.module.view.picker.picker;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.common.MapBuilder;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewGroupManager;
import com.facebook.react.uimanager.annotations.ReactProp;
import com.facebook.react.uimanager.annotations.ReactPropGroup;

import java.util.HashMap;
import java.util.Map;

/**
 * The SPACING_TYPES order matches the names order in setBorderColor, so a prop's index in that
 * list selects its spacing slot.
 */
public class PickerViewManager extends ViewGroupManager<ReactPickerView> {

    private final static int[] SPACING_TYPES = {
            8, // all
            0, // left
            2, // right
            1, // top
            3  // bottom
    };

    @Override
    public String getName() {
        return "PickerView";
    }

    @Override
    @NonNull
    protected ReactPickerView createViewInstance(@NonNull ThemedReactContext reactContext) {
        return new ReactPickerView(reactContext);
    }

    @Override
    public @Nullable Map getExportedCustomDirectEventTypeConstants() {
        return MapBuilder.of("onValueChange", MapBuilder.of("registrationName", "onValueChange"));
    }

    @ReactProp(name = "nativeProps")
    public void setProps(ReactPickerView view, @Nullable ReadableMap data) {
        view.setData(data);
    }

    /**
     * JS resolves "show" to id 1 through this map, and receiveCommand compares against the same
     * number.
     */
    @Override
    public Map<String, Integer> getCommandsMap() {
        Map<String, Integer> commandMaps = new HashMap<>();
        commandMaps.put("show", 1);
        return commandMaps;
    }

    @Override
    public void receiveCommand(@NonNull ReactPickerView root, int commandId, @Nullable ReadableArray args) {
        if (commandId == 1) {
            root.show();
        }
        // The superclass still receives every command, including "show" after it has been handled
        // here.
        super.receiveCommand(root, commandId, args);
    }

    @ReactPropGroup(customType = "Color", names = {"borderColor", "borderLeftColor",
            "borderRightColor", "borderTopColor", "borderBottomColor"})
    public void setBorderColor(ReactPickerView view, int index, Integer color) {
        // 1E21F stands for an undefined value
        float rgbComponent = color == null ? 1E21F : (float) (color & 0x00FFFFFF);
        // The unsigned shift keeps alpha positive. For example, 0x80FF0000 gives rgb 0xFF0000
        // (16711680) and alpha 0x80 (128).
        float alphaComponent = color == null ? 1E21F : (float) ((color & 0xFF000000) >>> 24);
        // The prop index maps to spacing slots: borderColor (0) goes to 8 and borderLeftColor (1)
        // goes to 0, following the order in the names list.
        view.setBorderColor(SPACING_TYPES[index], rgbComponent, alphaComponent);
    }
}
