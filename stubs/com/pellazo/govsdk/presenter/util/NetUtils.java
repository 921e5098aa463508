// Stand-in for the BNU pay SDK (com.pellazo.govsdk): a value as text, null as "".
package com.pellazo.govsdk.presenter.util;

public class NetUtils {
    public static String null2Empty(Object value) {
        return value == null ? "" : String.valueOf(value);
    }
}
