/*
 * Sends a request to the GaldeRio app and receives its result asynchronously. A send first
 * launches the app's activity with a bundle that describes the caller and carries the request as
 * JSON. It then binds the app's service, retrying through BindServiceTask. When the connection
 * arrives, requestPayResult sends the caller's package name and registers remoteCallback, and
 * results come back through PayResultCallback on the main-thread handler. The fields callback,
 * remoteService and bindTask are shared with those helper classes and reset by detach.
 */
package com.galderio.sdk.impl;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;

import com.google.gson.Gson;
import com.galderio.sdk.GaldeRioApi;
import com.galderio.sdk.GaldeRioCallback;
import com.galderio.sdk.base.BaseRequest;
import com.galderio.sdk.util.AppUtils;

import galderio.remote.service.aidl.IGaldeRioCallback;
import galderio.remote.service.aidl.IGaldeRioService;

/**
 * Talks to the GaldeRio app by starting its activity and then binding its service to receive the
 * result.
 */
public final class GaldeRioApiImpl implements GaldeRioApi {
	
	@Override
	public int openGaldeRio() {
		// Return codes: -1 means the app is not installed, -2 means launching it threw, and 0
		// means it was started.
		if (!hasGaldeRioInstalled())
			return -1;

		try {
			PackageManager packageManager = this.context.getPackageManager();
			Intent intent = packageManager.getLaunchIntentForPackage(PACKAGE_NAME);
			this.context.startActivity(intent);
		} catch (Exception e) {
			return -2;
		}
		return 0;
	}

	@Override
	public int sendPayReq(BaseRequest req, GaldeRioCallback cb) {
		// The callback is stored before any check, so each send replaces the one that will receive
		// later async results. cb must be non-null because failure paths call it directly.
		callback = cb;
		int code = 0;

		if (!hasGaldeRioInstalled()) {
			callback.payResult("fail", "The GaldeRio APP is not installed");
			return -1;
		}

		// A false result from checkValueEmpty means a required field failed, reported as code -3.
		if (!req.checkValueEmpty()) {
			callback.payResult("fail", "Required fields cannot be empty");
			return -3;
		}

		try {
			Bundle bundle = new Bundle();
			// Here the source name is the package name, whereas sendReq sends the app name
			// instead.
			bundle.putString("_galderio_source_name", context.getPackageName());
			bundle.putString("_galderio_source_version", AppUtils.getVersionName(GaldeRioApiImpl.this.context));
			String signature;
			try {
				// Takes the first signing certificate as a char string. If the own package can't
				// be found, null is put in the bundle.
				signature = context.getPackageManager().getPackageInfo(context.getPackageName(),
						PackageManager.GET_SIGNATURES).signatures[0].toCharsString();
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
				signature = null;
			}
			bundle.putString("_galderio_source_signature", signature);
			bundle.putString("_galderio_sdk_version", "1.0.2");
			Gson gson = new Gson();
			// Gson serializes the request's fields, so the JSON keys follow the request class's
			// field names.
			bundle.putString("_galderio_sdk_content", gson.toJson(req));

			Intent openAppIntent = new Intent();
			openAppIntent.setClassName(PACKAGE_NAME, "com.foorich.galderio.openapi.GaldeRioActivity");
			// NEW_TASK is required because the stored context is the application context, not an
			// Activity.
			openAppIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			openAppIntent.putExtras(bundle);
			context.startActivity(openAppIntent);
			// When a service proxy is already held, binding is skipped and the result is requested
			// at once.
			if (remoteService == null) {
				// On devices reporting manufacturer meizu, the service is started explicitly by
				// component before binding. Elsewhere it is bound through an intent that carries
				// only a package and an action.
				if (AppUtils.getManufacturer().equalsIgnoreCase("meizu")) {
					Intent intent = new Intent();
					intent.setAction("com.foorich.galderio.app.GaldeRioService");
					intent.setComponent(new ComponentName(PACKAGE_NAME, "com.foorich.galderio.app.GaldeRioService"));
					intent.putExtras(bundle);
					context.startService(intent);
					bindTask = new BindServiceTask(intent);
					// The first bind attempt runs 500 ms after the activity is started, and later
					// attempts come from BindServiceTask itself.
					handler.postDelayed(bindTask, 500L);
				} else {
					Intent intent2 = new Intent();
					intent2.setPackage(PACKAGE_NAME);
					intent2.setAction("com.foorich.galderio.app.IGaldeRioService");
					intent2.putExtras(bundle);
					bindTask = new BindServiceTask(intent2);
					handler.postDelayed(bindTask, 500L);
				}
			} else {
				requestPayResult();
			}
		} catch (Exception e) {
			e.printStackTrace();
			callback.payResult("fail", "The call to the GaldeRio APP failed");
			code = -2;
		}
		// A result of 0 only means the request was dispatched. The payment outcome arrives later
		// through callback.payResult.
		return code;
	}
	
	/**
	 * Follows the same flow and return codes as sendPayReq, except that the bundle names the
	 * caller by app name rather than package name.
	 */
	@Override
	public int sendReq(BaseRequest req, GaldeRioCallback cb) {
		int code = 0;
		
		callback = cb;
		
		if (!hasGaldeRioInstalled()) {
			callback.payResult("fail", "The GaldeRio APP is not installed");
			return -1;
		}

		if (!req.checkValueEmpty()) {
			callback.payResult("fail", "Required fields cannot be empty");
			return -3;
		}
		
		try {
			Bundle bundle = new Bundle();
			bundle.putString("_galderio_source_name", AppUtils.getAppName(GaldeRioApiImpl.this.context));
			bundle.putString("_galderio_source_version", AppUtils.getVersionName(GaldeRioApiImpl.this.context));
			String signature;
			try {
				signature = context.getPackageManager().getPackageInfo(context.getPackageName(),
						PackageManager.GET_SIGNATURES).signatures[0].toCharsString();
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
				signature = null;
			}
			bundle.putString("_galderio_source_signature", signature);
			bundle.putString("_galderio_sdk_version", "1.0.2");
			Gson gson = new Gson();
			bundle.putString("_galderio_sdk_content", gson.toJson(req));

			Intent openAppIntent = new Intent();
			openAppIntent.setClassName(PACKAGE_NAME, "com.foorich.galderio.openapi.GaldeRioActivity");
			openAppIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			openAppIntent.putExtras(bundle);
			context.startActivity(openAppIntent);
			if (remoteService == null) {
				if (AppUtils.getManufacturer().equalsIgnoreCase("meizu")) {
					Intent intent = new Intent();
					intent.setAction("com.foorich.galderio.app.GaldeRioService");
					intent.setComponent(new ComponentName(PACKAGE_NAME, "com.foorich.galderio.app.GaldeRioService"));
					intent.putExtras(bundle);
					context.startService(intent);
					bindTask = new BindServiceTask(intent);
					handler.postDelayed(bindTask, 500L);
				} else {
					Intent intent2 = new Intent();
					intent2.setPackage(PACKAGE_NAME);
					intent2.setAction("com.foorich.galderio.app.IGaldeRioService");
					intent2.putExtras(bundle);
					bindTask = new BindServiceTask(intent2);
					handler.postDelayed(bindTask, 500L);
				}
			} else {
				requestPayResult();
			}
		} catch (Exception e) {
			e.printStackTrace();
			callback.payResult("fail", "The call to the GaldeRio APP failed");
			code = -2;
		}
		
		return code;
	}
	
	/**
	 * Runs after binding, either from onServiceConnected or when a send finds the service already
	 * bound. A RemoteException is only printed, so the callback receives nothing in that case.
	 */
	final void requestPayResult() {
		try {
			if (remoteService != null) {
				String response = remoteService.sendRequest(context.getPackageName());
				new StringBuilder().append("sendPayReq response: ").append(response);
				// Registering remoteCallback routes the remote app's onResult calls to
				// PayResultCallback.
				remoteService.registerCallback(remoteCallback);
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public boolean hasGaldeRioInstalled() {
		boolean hasInstalled = false;
		try {
			// getPackageInfo throws when the package is absent, so the catch turns that into
			// false.
			PackageInfo packageInfo = context.getPackageManager().getPackageInfo(PACKAGE_NAME, 0);
			if (packageInfo != null) {
				hasInstalled = true;
			}
		} catch (Exception e) {
			hasInstalled = false;
		}
		return hasInstalled;
	}
	
	@Override
	public void detach() {
		try {
			// Setting cancelled stops the retry loop the next time run executes, and dropping the
			// reference lets a later send create a new task.
			if (bindTask != null) {
				bindTask.cancelled = true;
				bindTask = null;
			}
			if (remoteService != null) {
				// The same remoteCallback object that was registered is unregistered, which is why
				// it is created once per instance.
				remoteService.unregisterCallback(remoteCallback);
				remoteService = null;
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}
	
	/* package */GaldeRioCallback callback;
	/* package */ IGaldeRioService remoteService;
	/**
	 * Both objects are created once and reused for every request made through this instance.
	 */
	private ServiceConnection serviceConnection = new GaldeRioServiceConnection(this);
	private IGaldeRioCallback remoteCallback = new PayResultCallback(this);
	
	private Context context;
	private BindServiceTask bindTask;
	
	/* package */Handler handler;
	public GaldeRioApiImpl(Context context) {
		// Only the application context is kept, whatever context is passed in.
		this.context = context.getApplicationContext();
		// The main-looper handler makes both the bind retries and the result delivery run on the
		// main thread.
		handler = new Handler(Looper.getMainLooper());
	}

	// Tries to bind the GaldeRio service once a second, at most 30 times, until bound or cancelled.
	private class BindServiceTask implements Runnable {
		int retryCount;
		boolean bound;
		Intent intent;
		boolean cancelled;

		public BindServiceTask(Intent intent) {
			this.intent = intent;
		}

		@Override
		public void run() {
			// Stops once bound, after 30 attempts, or after detach. If binding never succeeds,
			// attempts run at 0.5 s, 1.5 s and so on up to 29.5 s after the send.
			if ((!bound) && (retryCount < 30) && (!cancelled)) {
				retryCount += 1;
				// Flag 1 is Context.BIND_AUTO_CREATE, which lets binding create the remote
				// service.
				bound = context.bindService(intent, serviceConnection, 1);
				new StringBuilder().append("BindServiceTask ---> bindService: ").append(bound);
				new StringBuilder().append("BindServiceTask ---> retry: ").append(retryCount);
				// The task reposts itself even after a successful bind, and the next run sees
				// bound and ends.
				handler.postDelayed(this, 1000L);
			}
		}
	}
	
	public static String TAG = "GaldeRioApiImpl";
	private static final String PACKAGE_NAME = "com.foorich.galderio";
}
