/*
 * Logging sink with an info call and an error call that also carries an exception.
 */
package com.dratador.shortcut.utils;

public interface Printer {
    void info(String tag, String info);
    void error(String tag, String error, Exception e);
}
