package com.galderio.sdk;

import android.content.Context;

import com.galderio.sdk.impl.GaldeRioApiImpl;

/**
 * UePay工厂类，用来创建{@link GaldeRioApi}实例。
 */
public final class GaldeRioFactory {

	private static GaldeRioFactory instance;
	private Context context;
	private GaldeRioApi sGaldeRioApi;
	
	private GaldeRioFactory(Context context) {
		this.context = context;
	}
	
	/**
	 * Double-checked creation. Only the first caller's context is kept, and later contexts are
	 * ignored.
	 */
	public static GaldeRioFactory get(Context context) {
		if (instance == null) {
			synchronized (GaldeRioFactory.class) {
				if (instance == null) {
					instance = new GaldeRioFactory(context);
				}
			}
		}
		return instance;
	}
	
	/**
	 * Returns the same GaldeRioApiImpl on every call, bound to the context this factory was created
	 * with.
	 */
	public GaldeRioApi createApi() {
		if (sGaldeRioApi == null) {		
			sGaldeRioApi = new GaldeRioApiImpl(context);
		}
		return sGaldeRioApi;
	}
}
