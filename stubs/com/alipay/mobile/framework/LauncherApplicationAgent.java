// Stand-in for the mPaaS framework's LauncherApplicationAgent: holds the Application and the one MicroApplicationContext.
package com.alipay.mobile.framework;

import android.app.Application;

import java.util.Observable;
import java.util.Observer;

public class LauncherApplicationAgent {
    private static final LauncherApplicationAgent INSTANCE = new LauncherApplicationAgent();
    private static final Observable WAIT_INIT = new Observable() {
        @Override
        public void notifyObservers(Object arg) {
            setChanged();
            super.notifyObservers(arg);
        }
    };

    private final MicroApplicationContext microApplicationContext = new MicroApplicationContext();
    private Application application;

    public static LauncherApplicationAgent getInstance() {
        return INSTANCE;
    }

    /** Observers are told true when the framework starts waiting for init and false once it is done. */
    public static void addWaitInitObserver(Observer observer) {
        WAIT_INIT.addObserver(observer);
    }

    public static void notifyWaitInit(boolean waiting) {
        WAIT_INIT.notifyObservers(waiting);
    }

    public Application getApplicationContext() {
        return application;
    }

    public void setApplicationContext(Application application) {
        this.application = application;
    }

    public MicroApplicationContext getMicroApplicationContext() {
        return microApplicationContext;
    }
}
