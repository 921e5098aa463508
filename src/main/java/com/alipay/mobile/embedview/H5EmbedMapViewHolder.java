/*
 * Applies map UI settings and animates markers for an embedded map view. Each setter records its
 * value in mSetting as 1 or 0 and pushes it to the map's UI settings; compareAndSet forwards only
 * the fields that are set. translateMarker moves a marker found by page-level id to a destination,
 * rotating it for large enough moves. It tracks running translations in mAnimStateCache, stores
 * final positions in mAnimPositionCache and notifies the web page when one ends.
 * playMarkerAnimation plays a bounce made of a screen-space lift combined with a scale.
 */
package com.alipay.mobile.embedview;

import android.graphics.Point;
import android.text.TextUtils;
import android.util.Log;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.antui.utils.DensityUtil;
import com.alipay.mobile.apmap.AdapterAMap;
import com.alipay.mobile.apmap.animation.AdapterAnimation;
import com.alipay.mobile.apmap.animation.AdapterAnimationSet;
import com.alipay.mobile.apmap.animation.AdapterScaleAnimation;
import com.alipay.mobile.apmap.animation.AdapterTranslateAnimation;
import com.alipay.mobile.apmap.model.AdapterLatLng;
import com.alipay.mobile.apmap.model.AdapterMarker;
import com.alipay.mobile.apmap.model.AdapterPolyline;
import com.alipay.mobile.apmap.util.AdapterUtil;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.h5container.api.H5BridgeContext;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class H5EmbedMapViewHolder {
	public static float SCALE_DEFAULT = 16.0f;
	private H5EmbedMapView mapView;
	/**
	 * Mirrors the last value each setter applied as 1 (on) or 0 (off), so the holder can report
	 * current state.
	 */
	public H5EmbedMapView.MapSetting mSetting;
	public List<AdapterPolyline> mAdapterPolylines = new ArrayList<AdapterPolyline>();

	/**
	 * Keyed by the page-level H5EmbedMapView.Marker id and written only when a translation ends,
	 * so each entry is that marker's last animated destination.
	 */
	public final Map<String,AdapterLatLng> mAnimPositionCache = new HashMap<String, AdapterLatLng>(); // markerId -> position
	/**
	 * Keyed by the map marker's own getId(), not the page-level id; reads and writes in
	 * translateMarker synchronize on this holder.
	 */
	public final Set<String> mAnimStateCache = new HashSet<String>(); // ids of markers currently animating

	public H5EmbedMapViewHolder(H5EmbedMapView mapView) {
		this.mapView = mapView;
		this.mSetting = new H5EmbedMapView.MapSetting();
	}

	/**
	 * mSetting keeps the new position even if the map call below throws, since it is stored before
	 * the try; failures are logged, not rethrown.
	 */
	private void applyLogoPosition(H5EmbedMapView.LogoPos logoPosition){
		mSetting.logoPosition = logoPosition;

		try {
			// Converts the dp center to pixels with the view density, e.g. 10dp at density 3
			// becomes 30px.
			int x = DensityUtil.dip2px(mapView.getContext(), logoPosition.centerX);
			int y = DensityUtil.dip2px(mapView.getContext(), logoPosition.centerY);
			LoggerFactory.getTraceLogger().error("H5EmbedMapViewHolder", "x = "+x +" y = "+y+" logoPosition.x ="+logoPosition.centerX+" logoPosition.y"+logoPosition.centerY);
			mapView.getAMap().getUiSettings().setLogoCenter(x, y);
		} catch (Throwable throwable) {
			LoggerFactory.getTraceLogger().error("H5EmbedMapViewHolder", Log.getStackTraceString(throwable));
		}
	}

	/**
	 * After this, getPositionFromAnimCache returns null for every id until another translation
	 * finishes.
	 */
	public final void cleanAnimCache() {
		mAnimPositionCache.clear();
		mAnimStateCache.clear();
	}

	// -1 表示未设置，保持不变
	public final void compareAndSet(H5EmbedMapView.MapSetting setting) {
		// Any value other than -1 goes through the setter, and only 1 means on, so 0 or any other
		// number turns the feature off; logoPosition counts as unset when null.
		if (setting.gestureEnable != -1) {
			setGestureEnable(setting.gestureEnable == 1);
		}
		if (setting.showCompass != -1) {
			setShowCompass(setting.showCompass == 1);
		}
		if (setting.showScale != -1) {
			setShowScale(setting.showScale == 1);
		}
		if (setting.tiltGesturesEnabled != -1) {
			setTiltGesturesEnable(setting.tiltGesturesEnabled == 1);
		}
		if (setting.showMapText != -1) {
			setShowMapText(setting.showMapText == 1);
		}
		if (setting.trafficEnabled != -1) {
			setTrafficEnable(setting.trafficEnabled == 1);
		}
		if (setting.logoPosition != null) {
			applyLogoPosition(setting.logoPosition);
		}
	}

	/**
	 * Null for an id whose translation never finished, or after cleanAnimCache.
	 */
	public final AdapterLatLng getPositionFromAnimCache(String markerId) {
		return mAnimPositionCache.get(markerId);
	}

	public final void setGestureEnable(boolean enable) {
		mSetting.gestureEnable = enable ? 1 : 0;
		mapView.getAMap().getUiSettings().setAllGesturesEnabled(enable);
	}

	public final void setShowCompass(boolean show) {
		mSetting.showCompass = show ? 1 : 0;
		mapView.getAMap().getUiSettings().setCompassEnabled(show);
	}

	public final void setShowScale(boolean show) {
		mSetting.showScale = show ? 1 : 0;
		mapView.getAMap().getUiSettings().setScaleControlsEnabled(show);
	}

	/**
	 * One flag drives both tilt and rotate gestures, and mSetting stores it once.
	 */
	public final void setTiltGesturesEnable(boolean enable){
		mSetting.tiltGesturesEnabled = enable? 1:0;
		mapView.getAMap().getUiSettings().setTiltGesturesEnabled(enable);
		mapView.getAMap().getUiSettings().setRotateGesturesEnabled(enable);
	}

	public final void setShowMapText(boolean show) {
		mSetting.showMapText = show ? 1 : 0;
		mapView.getAMap().showMapText(show);
	}

	public final void setTrafficEnable(boolean enable){
		mSetting.trafficEnabled = enable ? 1 : 0;
		mapView.getAMap().setTrafficEnabled(enable);
	}

	/**
	 * Returns silently, with no callback to the web page, when marker animation is unavailable or
	 * no on-screen marker has translate.markerId.
	 */
	public final void translateMarker(final H5EmbedMapView.TranslateMarker translate, final H5BridgeContext bridgeContext) {

		if (!AdapterUtil.isMarkerAnimAvailable()) {
			return;
		}

		final AdapterMarker marker = findMarkerById(translate.markerId);
		if (marker == null) {
			return;
		}
		final AdapterLatLng destinationLatLng = new AdapterLatLng(translate.destination.latitude, translate.destination.longitude);
		AdapterTranslateAnimation translateAnimation = new AdapterTranslateAnimation(destinationLatLng);
		translateAnimation.setInterpolator(new LinearInterpolator());
		translateAnimation.setDuration(translate.duration);

		// A move of at most 0.000002 degrees on both axes keeps the current angle; e.g. a latitude
		// change of 0.000001 with equal longitude leaves rotation unchanged.
		if(Math.abs(destinationLatLng.getLatitude() - marker.getPosition().getLatitude()) > 0.000002
				|| Math.abs(destinationLatLng.getLongitude() - marker.getPosition().getLongitude()) > 0.000002){//平移距离足够大才改变方向
			if(translate.autoRotate){
				// The map angle is 360 minus the bearing from calculateRotate, so a bearing of 90
				// becomes 270; the fixed-rotate branch uses the same conversion.
				marker.setRotateAngle(360.0f - H5MapUtils.calculateRotate(marker.getPosition().getLatitude(), marker.getPosition().getLongitude(), destinationLatLng.getLatitude(), destinationLatLng.getLongitude()));
			}else{
				marker.setRotateAngle(360 - translate.rotate);
			}
		}

		translateAnimation.setAnimationListener(new AdapterAnimation.AdapterAnimationListener() {
			@Override
			public void onAnimationStart() {
			}

			@Override
			public void onAnimationEnd() {
				// cache result
				marker.setPosition(destinationLatLng);
				if (marker.getObject() instanceof H5EmbedMapView.Marker) {
					H5EmbedMapView.Marker markerInfo = (H5EmbedMapView.Marker) marker.getObject();
					String key = markerInfo.id; // markerId
					mAnimPositionCache.put(key, destinationLatLng);
				}
				// Same lock as the start check below, so a finished marker can be translated
				// again.
				synchronized (H5EmbedMapViewHolder.this) {
					mAnimStateCache.remove(marker.getId());
				}
				JSONObject retValue = new JSONObject();
				JSONObject data = new JSONObject();
				// element and translateMarkerId let the page match this event to its request.
				data.put("element", translate.element);
				data.put("translateMarkerId", translate.translateMarkerId);
				retValue.put("data", data );
				bridgeContext.sendToWeb("nbcomponent.map.animationEnd", retValue ,null);
				LoggerFactory.getTraceLogger().info("H5EmbedMapViewHolder", "animationEnd id:" + translate.markerId);
			}
		});
		marker.setFlat(true);
		marker.setAnimation(translateAnimation);
		// Check-and-add under the lock means a second translate for a marker still moving does not
		// start, though its rotation and animation were already set above and no animationEnd is
		// sent for it.
		synchronized (H5EmbedMapViewHolder.this) {
			if (!mAnimStateCache.contains(marker.getId())) {
				mAnimStateCache.add(marker.getId());
				marker.startAnimation();
			}
		}
	}

	/**
	 * Searches only markers from getMapScreenMarkers, skipping nulls and markers without an
	 * H5EmbedMapView.Marker object; first match wins, null if none.
	 */
	private AdapterMarker findMarkerById(String markerId){
		List<AdapterMarker> adapterMarkers = mapView.getAMap().getMapScreenMarkers();
		// try find marker
		for (AdapterMarker m : adapterMarkers) {
			if(m==null ||!(m.getObject() instanceof H5EmbedMapView.Marker))
				continue;

			H5EmbedMapView.Marker item = (H5EmbedMapView.Marker) m.getObject();
			if(TextUtils.equals(item.id,markerId)){
				return m;
			}
		}
		return null;
	}

	/**
	 * 播放弹跳动画
	 */
	public final void playMarkerAnimation(String markerId, int dropHeight) {

		if (!AdapterUtil.isMarkerAnimAvailable()) {
			return;
		}

		final AdapterMarker marker = findMarkerById(markerId);
		if (marker == null) {
			return;
		}

		AdapterAMap adapterAMap = mapView.getAMap();
		AdapterAnimationSet adapterAnimationSet = new AdapterAnimationSet(false);

		// up translate animation
		AdapterLatLng adapterLatLng = marker.getPosition();
		// Position to screen pixels, up 50dp (screen y grows downward), then back to lat/lng, so
		// the lift is the same on screen at any zoom.
		Point screenPoint = adapterAMap.getProjection().toScreenLocation(adapterLatLng);

		screenPoint.y -= mapView.convertDp(50.0);

		AdapterLatLng translatePoint = adapterAMap.getProjection().fromScreenLocation(screenPoint);
		AdapterAnimation animation = new AdapterTranslateAnimation(translatePoint);
		// Goes out and back: first half 0.5 - 2(0.5 - t)², giving 0 at t=0, 0.375 at 0.25, 0.5 at
		// 0.5; second half 0.5 - sqrt((t - 0.5)(1.5 - t)), giving about 0.067 at 0.75 and 0 at 1,
		// so the marker peaks halfway up the lift and lands where it began.
		animation.setInterpolator(new Interpolator() {
			@Override
			public float getInterpolation(float input) {
				double result;
				if (input <= 0.5) {
					result = 0.5 - 2.0 * (0.5 - input) * (0.5 - input);
				} else {
					result = 0.5 - Math.sqrt((input - 0.5f) * (1.5f - input));
				}
				return (float) result;
			}
		});
		animation.setDuration(600);

		AdapterScaleAnimation scaleAnimation = new AdapterScaleAnimation(1.1f, 1.0f, 0.9f, 1.0f);
		scaleAnimation.setInterpolator(new AccelerateInterpolator());
		scaleAnimation.setDuration(600);

		adapterAnimationSet.addAnimation(animation);
		adapterAnimationSet.addAnimation(scaleAnimation);

		// This path neither checks nor updates mAnimStateCache, so it can start while a
		// translation is marked running.
		marker.setAnimation(adapterAnimationSet);
		marker.startAnimation();
	}
}
