/*
 * Keeps reverse-geocode results in an in-memory LRU cache and mirrors that cache to
 * SharedPreferences as a Base64 string of a Java-serialized object. Each outer key comes from
 * LBSSwitchConfig using the coordinates and level. Each outer value maps the level, as a decimal
 * string, to a stored model. The constructor sizes the cache from configuration and posts a
 * background load to the log handler, which merges the loaded entries with anything added in the
 * meantime. Each add marks the cache dirty and posts a save of a deep copy to the same handler.
 * Each lookup first resizes the cache if the configured size has changed. Loading and saving are
 * both skipped while the configuration switch for SharedPreferences is closed.
 */
package com.alipay.mobilelbs.biz.cache;

import android.content.SharedPreferences;
import android.os.Handler;
import android.text.TextUtils;

import com.alipay.mobile.common.lbs.LBSLocation;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.common.logging.util.Base64;
import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobile.map.model.geocode.ReGeocodeResult;
import com.alipay.mobilelbs.biz.core.log.LBSLogManager;
import com.alipay.mobilelbs.biz.model.LBSModel;
import com.alipay.mobilelbs.biz.model.ReGeocodeModel;
import com.alipay.mobilelbs.biz.util.LBSSwitchConfig;
import com.alipay.mobilelbs.biz.util.LBSUtil;
import com.alipay.mobilelbs.biz.util.LRUCache;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 地址编码cache管理器
 *
 */
public class ReGeoCacheManager {
	
	private static final String TAG = "ReGeoCacheManager";
	/**
	 * This field is replaced wholesale by adjustLRUCache and initCacheMap, so do not hold
	 * references to an old instance.
	 */
	private LRUCache<String, Map<String, ReGeocodeModel>> mReGeocodeCache;

	/**
	 * This dirty flag is set after each add and cleared just before a save is posted, so a save
	 * request with no new data posts nothing.
	 */
	private AtomicBoolean isCacheUpdate; 
	
	private static final String REGEOCODE_SP_FILENAME = "regeocode_sp_filename";
	private static final String REGEOCODE_SP_KEYNAME = "regeocode_sp_keyname";
	
	public ReGeoCacheManager(){
		isCacheUpdate = new AtomicBoolean(false);
		mReGeocodeCache = new LRUCache<String, Map<String, ReGeocodeModel>>(LBSSwitchConfig.getConfigRegeoCacheSize());
		getCacheFromSharedPreference();
	}
	
	/**
	 * The argument is the cache loaded from SharedPreferences, and it becomes the live cache. For
	 * an outer key present in both caches, live entries are copied in only for levels the loaded
	 * map lacks, so a loaded entry wins over a live one for the same level. Keys found only in the
	 * live cache are added whole.
	 */
	private synchronized void adjustLRUCache(final LRUCache<String, Map<String, ReGeocodeModel>> appendCachedMap) {

		for (Entry<String, Map<String, ReGeocodeModel>> entry : mReGeocodeCache.entrySet()) {

			if (entry == null) {
				continue;
			}

			if (appendCachedMap.containsKey(entry.getKey())) {

				Map<String, ReGeocodeModel> mapInAppendCache = appendCachedMap
						.get(entry.getKey());
				Map<String, ReGeocodeModel> mapInMReGeocodeCache = entry.getValue();

				if (mapInMReGeocodeCache != null) {
					// A null inner map in the loaded cache is replaced with an empty one, so the
					// live entries for that key are not lost.
					if (mapInAppendCache == null) {
						mapInAppendCache = new HashMap<String, ReGeocodeModel>();
						appendCachedMap.put(entry.getKey(), mapInAppendCache);
					}
					for (Entry<String, ReGeocodeModel> entry1 : mapInMReGeocodeCache
							.entrySet()) {
						if (entry1 == null) {
							continue;
						}
						if (!mapInAppendCache.containsKey(entry1.getKey())) {
							mapInAppendCache.put(entry1.getKey(),
									entry1.getValue());
						}
					}
				}
			} else {
				appendCachedMap.put(entry.getKey(), entry.getValue());
			}
		}
		// The next lookup reconciles the adopted cache's size with the configuration through
		// initCacheMap.
		mReGeocodeCache.clear();
		mReGeocodeCache = appendCachedMap;
	}
	
	/**
	 * This makes a deep copy with the same capacity: a new inner HashMap for each key and a clone
	 * of each model. Serialization can then run on the snapshot while adds keep changing the live
	 * maps.
	 */
	private synchronized LRUCache<String, Map<String, ReGeocodeModel>> cloneLRUCache() {

		LRUCache<String, Map<String, ReGeocodeModel>> newCache = new LRUCache<String, Map<String, ReGeocodeModel>>(
				mReGeocodeCache.getmCacheSize());

		for (Entry<String, Map<String, ReGeocodeModel>> entry : mReGeocodeCache
				.entrySet()) {
			if (entry == null) {
				continue;
			}
			Map<String, ReGeocodeModel> oldMap = entry.getValue();
			Map<String, ReGeocodeModel> newMap = new HashMap<String, ReGeocodeModel>();

			for (Entry<String, ReGeocodeModel> entry1 : oldMap.entrySet()) {
				if (entry1 == null) {
					continue;
				}

				ReGeocodeModel model = entry1.getValue();
				newMap.put(entry1.getKey(), model.clone());
			}
			newCache.put(entry.getKey(), newMap);
		}
		return newCache;

	}
	/**
	 * Returns null when nothing is stored. Any decode or deserialization failure is logged and
	 * also returns null, so the caller keeps the live cache unchanged.
	 */
	private LRUCache<String, Map<String, ReGeocodeModel>> getCacheFromSP(){
		
		try {
			SharedPreferences sp = LauncherApplicationAgent.getInstance()
					.getApplicationContext()
					.getSharedPreferences(REGEOCODE_SP_FILENAME, 0);
			String base64Str = sp.getString(REGEOCODE_SP_KEYNAME, "");
			
			if(TextUtils.isEmpty(base64Str)){
				return null;
			}
			byte[] encodeBytes = Base64.decode(base64Str);

			ByteArrayInputStream byteInput = new ByteArrayInputStream(
					encodeBytes);

			ObjectInputStream objInput = new ObjectInputStream(byteInput);

			// This is an unchecked cast: the generic types are not verified at runtime, only the
			// raw LRUCache class.
			LRUCache<String, Map<String, ReGeocodeModel>> readObj = (LRUCache<String, Map<String, ReGeocodeModel>>) objInput.readObject();

			objInput.close();
			byteInput.close();
			return readObj;
			
			
		} catch (Throwable t) {
			LoggerFactory.getTraceLogger().error(TAG,"getCacheFromSP, msg="+t);
		}
		return null;
	}
	
	/**
	 * 刷新cache大小
	 */
	private void initCacheMap(){
		// The cache is rebuilt only when the configured size differs from the current capacity. A
		// size of zero or less installs an empty cache of capacity 0, with negatives clamped,
		// which turns add and lookup into no-ops. Growing copies every entry. Shrinking skips the
		// first size-minus-limit entries in iteration order; for example, with 8 entries and a new
		// limit of 5, the first 3 are dropped and the last 5 are kept.
		int configCacheSizeByBiz = LBSSwitchConfig.getConfigRegeoCacheSize();
		if(configCacheSizeByBiz == mReGeocodeCache.getmCacheSize()){
			return;
		}
		LRUCache<String, Map<String, ReGeocodeModel>> newCache = new LRUCache<String, Map<String, ReGeocodeModel>>(configCacheSizeByBiz<0 ? 0: configCacheSizeByBiz);
		if(configCacheSizeByBiz <= 0){
			mReGeocodeCache.clear();
			mReGeocodeCache = newCache;
			return;
		}
		if(mReGeocodeCache.getmCacheSize() < configCacheSizeByBiz){
			//如果变大，直接copy
			newCache.putAll(mReGeocodeCache);
		}else{
			//如果变小,则抛弃多余的缓存
			Iterator<Entry<String, Map<String, ReGeocodeModel>>> iterator = mReGeocodeCache.entrySet().iterator();
			// This counter counts down toward the limit, and entries are discarded while it is
			// still above the limit.
			int size = mReGeocodeCache.size();
			while (iterator.hasNext())
			{
				Entry entry = iterator.next();
				if(size > configCacheSizeByBiz){
					size--;
				}else{
					if(entry != null)
						newCache.put((String)entry.getKey(), (Map<String, ReGeocodeModel>)entry.getValue());
				}
			}
		}
		mReGeocodeCache.clear();
		mReGeocodeCache = newCache;
	}
	
	/**
	 * 保存缓存
	 * @param cachedMap
	 */
	private void saveCacheToSP(final LRUCache<String, Map<String, ReGeocodeModel>> cachedMap){
		
		try {
			// This runs on the handler thread. commit() writes synchronously there, and any
			// failure is only logged.
			SharedPreferences sp = LauncherApplicationAgent.getInstance().getApplicationContext().getSharedPreferences(REGEOCODE_SP_FILENAME, 0);
			SharedPreferences.Editor editor = sp.edit();
			
			ByteArrayOutputStream byteArr = new ByteArrayOutputStream();
			ObjectOutputStream objOutput = new ObjectOutputStream(byteArr);
			
			objOutput.writeObject(cachedMap);
			String base64Str = Base64.encode(byteArr.toByteArray());
			
			objOutput.close();
			byteArr.close();
			
			editor.putString(REGEOCODE_SP_KEYNAME, base64Str);
			editor.commit();
		} catch (Throwable e) {
			LoggerFactory.getTraceLogger().error(TAG,"saveCacheToSP error, msg="+e);
		}
	}

	/**
	 * 把逆地址编码结果添加到缓存
	 * @param latitude
	 * @param longitude
	 * @param result
	 * @param regeoLevel
	 */
	public synchronized void addReGeocodeResultToCache(double latitude,
			double longitude, ReGeocodeResult result, int regeoLevel) {

		// A null result is logged and not cached.
		if (result == null) {
			LoggerFactory.getTraceLogger().info(TAG,"addReGeocodeResultToCache, result == null");
			return;
		}

		// A capacity of 0 means caching is disabled.
		if (mReGeocodeCache.getmCacheSize() == 0) {
			// 如果cache设置为0
			return;
		}
		// Levels below 6 are stored and looked up as 6, so requests at level 3 and level 5 share
		// the "6" entry.
		if (regeoLevel < 6){
			regeoLevel = 6;
		}

		/**
		 * 1.如果反查的level为10 ,即获取详细的streetNumber,而streetNumber为空，
		 * 
		 * 存储cache只会浪费空间，不存储cahe
		 */
		if (regeoLevel == 10 && result.getStreetNumber() == null) {
			return;
		}
		
		/**
		 * 2.如果反查的level为11, 即获取详细的POI列表, 而pois为空,不存储cache.
		 */
		if (regeoLevel == 11 && result.getPois() == null) {
			return;
		}
			
		// The key is built by the same function as in getRegeocodeResultFromCache, so a hit needs
		// the same coordinates and normalized level.
		String key = LBSSwitchConfig.getRegeoKeyByRegeoVersionAndLatLonPoint(
				latitude, longitude, regeoLevel);
		ReGeocodeModel newModel = new ReGeocodeModel(result);
		Map<String, ReGeocodeModel> map = mReGeocodeCache.get(key);
		if (null == map) {
			map = new HashMap<String, ReGeocodeModel>();
			map.put(String.valueOf(regeoLevel), newModel);
			mReGeocodeCache.put(key, map);
		} else {
			// This replaces any earlier model stored for this level under this key.
			map.put(String.valueOf(regeoLevel), newModel);
		}
		// The flag is set before the save request, because saveCacheToSharedPreference posts
		// nothing while it is false.
		isCacheUpdate.set(true);
		saveCacheToSharedPreference();
	}

	/**
	 * 从sp里面读取缓存
	 */
	public void getCacheFromSharedPreference() {
		
		// The load is asynchronous, and it is skipped when no handler exists. Lookups made before
		// it finishes can miss entries that were persisted.
		if (LBSSwitchConfig.isConfigRegeoCacheToSpClosed()) {
			// 如果open开关里面提供的业务编号关闭
			return;
		}
		
		Handler handler = LBSLogManager.getmLogHandler();
		if (null != handler) {
			handler.post(new Runnable() {
				
				@Override
				public void run() {
					final LRUCache<String, Map<String, ReGeocodeModel>> mSpCache = getCacheFromSP();
					if(null == mSpCache){
						//从sp中读取为空，直接返回
						return;
					}
					//读取的缓存 追加到当前缓存
					adjustLRUCache(mSpCache);
				}
			});
		}
	}
	
	/**
	 * 逆地址编码readdress接口调用，入参是LBS实位结果的List
	 * additional：只取一个有地址信息的定位结果
	 * @param lbsLocationList
	 * @param regeoLevel
	 * @return
	 */
	public synchronized LBSModel getRegeocodeResultByLocationList(List<LBSLocation> lbsLocationList, int regeoLevel){
		// Returns a model for the first non-null location that has a cache hit, or null if none
		// does. That location object is modified in place: its level is set and it is filled from
		// the result.
		for (int i = 0; i < lbsLocationList.size(); i++) {
			LBSLocation lbsLocation = lbsLocationList.get(i);
			if (lbsLocation == null) {
				continue;
			}
			ReGeocodeResult result = getRegeocodeResultFromCache(
					lbsLocation.getLatitude(), lbsLocation.getLongitude(), regeoLevel);
			if (result != null) {
				lbsLocation.setReGeocodeLevel(regeoLevel);
				// This runs before the location is filled, so the fill copies the result as
				// adjusted for this level.
				LBSUtil.chooseAdcodeByRegeoCodeLevel(result, regeoLevel);
				LBSUtil.fillLBSLocationWithRegeocodeResult(lbsLocation,
						result);

				LBSModel lbsModel = new LBSModel();
				lbsModel.setmLBSLocation(lbsLocation);
				lbsModel.setmReGeocodeResult(result);
				return lbsModel;
			}
		}
		return null;
	}
	
	/**
	 * 从缓存里面获取逆地址编码结果
	 * @param latitude
	 * @param longitude
	 * @param regeoLevel
	 * @return
	 */
	public synchronized ReGeocodeResult getRegeocodeResultFromCache(double latitude,
			double longitude, int regeoLevel) {
		if (regeoLevel < 6){
			regeoLevel = 6;
		}
	
		/**
		 * 刷新缓存大小
		 */
		initCacheMap();
		if (mReGeocodeCache.getmCacheSize() == 0 || mReGeocodeCache.isEmpty()) {
			return null;
		}

		String key = LBSSwitchConfig.getRegeoKeyByRegeoVersionAndLatLonPoint(
				latitude, longitude, regeoLevel);
		Map<String, ReGeocodeModel> map = mReGeocodeCache.get(key);
		if (null == map) {
			return null;
		}

		ReGeocodeModel reGeocodeModel = map.get(String.valueOf(regeoLevel));
		if(reGeocodeModel == null){
			return null;
		}
		
		// The cache stores ReGeocodeModel objects, and each hit converts one back to a
		// ReGeocodeResult.
		return reGeocodeModel.initReGeoResultFromReGeocodeModel();
	}
	
	/**
	 * 保存缓存到sp中
	 */
	public void saveCacheToSharedPreference() {

		if (LBSSwitchConfig.isConfigRegeoCacheToSpClosed()) {
			// 如果open开关里面提供的业务编号关闭
			return;
		}
		// The flag is cleared before posting, so adds made while the save is queued mark the cache
		// dirty again.
		if (isCacheUpdate.get()) {
			isCacheUpdate.set(false);
			Handler handler = LBSLogManager.getmLogHandler();
		
			if (null != handler) {
				handler.post(new Runnable() {
					@Override
					public void run() {
						// The clone is taken on the handler thread under the manager's lock, and
						// serialization runs after the lock is released.
						saveCacheToSP(cloneLRUCache());
					}
				});
			}
		}
	}
}
