// Stand-in for the launcher-shortcut library's settings request: start() opens a settings page.
package com.dratador.shortcut.setting;

public interface SettingRequest {
    void start();
}
