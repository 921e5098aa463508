/*
 * Handles binding events for the service requested by GaldeRioApiImpl. A connection stores the
 * remote proxy on the owning instance and immediately requests the result. A disconnection clears
 * the proxy, so the next send binds again instead of calling a dead service.
 */
package com.galderio.sdk.impl;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import galderio.remote.service.aidl.IGaldeRioService;

/**
 * Receives binding events for GaldeRioApiImpl and stores the remote interface on it.
 */
class GaldeRioServiceConnection implements ServiceConnection {
	final GaldeRioApiImpl apiImpl;

	@Override
	public void onServiceConnected(ComponentName name, IBinder service) {
		// Wraps the raw binder as an IGaldeRioService proxy and stores it in the field that sends
		// check to skip binding.
		apiImpl.remoteService = IGaldeRioService.Stub.asInterface(service);
		new StringBuilder().append("onServiceConnected:").append(apiImpl.remoteService);
		// Must follow the assignment above, because requestPayResult does nothing while
		// remoteService is null.
		apiImpl.requestPayResult();
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
		apiImpl.remoteService = null;
		new StringBuilder().append("onServiceDisconnected:").append(name.getClassName());
	}

	GaldeRioServiceConnection(GaldeRioApiImpl apiimpl) {
		apiImpl = apiimpl;
	}

	@Override
	public void onBindingDied(ComponentName name) {
		new StringBuilder().append("onBindingDied:").append(name.getClassName());
	}

	@Override
	public void onNullBinding(ComponentName name) {
		new StringBuilder().append("onNullBinding:").append(name.getClassName());
	}
}
