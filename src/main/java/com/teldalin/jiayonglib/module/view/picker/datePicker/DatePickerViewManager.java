/*
 * Registers DatePickerView as a React Native native view named "DatePickerView". It creates
 * instances, maps the JavaScript "show" command to id 1, exports the onValueChange direct event,
 * and passes the whole "nativeProps" map to the view's setData.
 */
package com.teldalin.jiayonglib.module.view.picker.datePicker;

import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.common.MapBuilder;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewGroupManager;
import com.facebook.react.uimanager.annotations.ReactProp;
import com.facebook.react.uimanager.annotations.ReactPropGroup;

import java.util.HashMap;
import java.util.Map;

public class DatePickerViewManager extends ViewGroupManager<DatePickerView> {

  // all, left, right, top, bottom
  private static final int[] SPACING_TYPES = {
          8,
          0,
          2,
          1,
          3,
  };


  @Override
  public String getName() {
    return "DatePickerView";
  }

  @Override
  protected DatePickerView createViewInstance(ThemedReactContext reactContext) {
    return new DatePickerView(reactContext);
  }


  @Override
  public Map<String, Integer> getCommandsMap() {
    Map<String, Integer> commandsMap = new HashMap<>();
    commandsMap.put("show", 1);
    return commandsMap;
  }

  @Override
  public void receiveCommand(
          DatePickerView root,
          int commandId,
          ReadableArray args
  ) {
    if (commandId == 1) {
      root.show();
    }
    // The base handler still runs after the show command is handled.
    super.receiveCommand(root, commandId, args);
  }

  @Override
  public Map getExportedCustomDirectEventTypeConstants() {
    return MapBuilder.of(
            "onValueChange",
            MapBuilder.of("registrationName", "onValueChange")
    );
  }

  /**
   * The position of a name in the names array selects its spacing type: borderColor maps to 8,
   * then left 0, right 2, top 1, bottom 3.
   */
  @ReactPropGroup(
          names = {"borderColor", "borderLeftColor", "borderRightColor",
                  "borderTopColor", "borderBottomColor",
          },
          customType = "Color"
  )
  public void setBorderColor(DatePickerView view, int index, Integer color) {
    // A non-null colour is split into its low 24 bits and its top 8 bits; for example 0x80FF0000
    // gives 16711680 and 128. A null colour passes 1E21F for both parts.
    float rgbComponent =
            color == null ? 1E21F : (float) ((int) color & 0x00ffffff);
    // The unsigned shift keeps the alpha between 0 and 255 even when the colour int is negative.
    float alphaComponent = color == null ? 1E21F : (float) ((int) color >>> 24);
    view.setBorderColor(SPACING_TYPES[index], rgbComponent, alphaComponent);
  }



  @ReactProp(name = "nativeProps")
  public void setProps(DatePickerView view, ReadableMap props) {
    view.setData(props);
  }


}
