/*
 * Sets up process-wide services when the app starts and exposes them through static fields and
 * getters: the Baidu map SDK, JPush, Universal Image Loader, a Volley request queue with two
 * Volley image loaders, and the Easemob chat helper. onCreate runs these steps in a fixed order.
 * initHelper assigns appContext and instance, so both are null until it has run. The class also
 * keeps a static list of open activities so screens can be finished together. It holds simple
 * session flags (token, ready, enabled) and shared record and activity state objects. Contact
 * list, HX id, password and logout calls are passed straight to the static DemoHXSDKHelper.
 */
package com.quatatra.ski.ui.act;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;

import cn.jpush.android.api.JPushInterface;

import com.baidu.mapapi.SDKInitializer;
import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMChatOptions;
import com.easemob.im.DemoHXSDKHelper;
import com.easemob.im.domain.User;
import com.quatatra.ski.http.DiskBitmapCache;
import com.quatatra.ski.http.VolleyManager;
import com.quatatra.ski.logic.ActivityState;
import com.quatatra.ski.logic.RecordInfo;
import com.quatatra.ski.utils.AppInitializer;
import com.quatatra.ski.utils.LruBitmapCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SkiApplication extends Application {
	public final static String PICTURES_DIR = "Pictures";
	private static SkiApplication instance;
	public static Context appContext;
	private static com.android.volley.RequestQueue requestQueue;
	private static com.android.volley.toolbox.ImageLoader imageLoader;
	private static com.android.volley.toolbox.ImageLoader cacheImageLoader;
	private com.android.volley.toolbox.ImageLoader.ImageCache imageCache;
	private DiskBitmapCache diskBitmapCache;
	private String token;

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	private static List<Activity> activities = new ArrayList<Activity>();
	/**
	 * 1024 * 1024 * 15 = 15,728,640, passed as the size argument when the DiskBitmapCache is built
	 * in onCreate.
	 */
	private static int cacheSize = 1024 * 1024 * 15;
	/**
	 * PNG is lossless, so Bitmap.compress ignores the quality of 100 passed alongside it.
	 */
	private static Bitmap.CompressFormat compressFormat = Bitmap.CompressFormat.PNG;
	private static int compressQuality = 100;

	public static String userName = "";
	public final String usernameKey = "username";
	public boolean enabled = true;
	private boolean ready = false;
	public static RecordInfo recordInfo;
	public ActivityState activityState;
	/**
	 * Created when the class loads, before onCreate, so hxHelper is never null here; its onInit is
	 * called only later, in initHelper.
	 */
	public static DemoHXSDKHelper hxHelper = new DemoHXSDKHelper();

	@Override
	public void onCreate() {
		super.onCreate();
		VolleyManager.init(getApplicationContext());
		SDKInitializer.initialize(this);
		this.initImageLoader();
		enabled = true;
		ready = false;
		JPushInterface.init(getApplicationContext());
		recordInfo = new RecordInfo();
		activityState = new ActivityState();
		// One request queue is shared by both Volley image loaders. imageLoader uses
		// SkiNoopImageCache, while cacheImageLoader keeps bitmaps in an LruBitmapCache.
		requestQueue = com.android.volley.toolbox.Volley.newRequestQueue(this);
		diskBitmapCache = new DiskBitmapCache(this, PICTURES_DIR, cacheSize,
				compressFormat, compressQuality);
		imageCache = new SkiNoopImageCache(this);
		imageLoader = new com.android.volley.toolbox.ImageLoader(requestQueue, imageCache);
		cacheImageLoader = new com.android.volley.toolbox.ImageLoader(requestQueue, new LruBitmapCache());
		AppInitializer.init();
		// initHelper runs before setupChatOptions, so the chat helper's onInit has already been
		// called when the chat options are read.
		this.initHelper();
		setupChatOptions();
	}

	public boolean getReady() {
		return ready;
	}

	public void setReady(boolean ready) {
		this.ready = ready;
	}

	public boolean getEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	/**
	 * Registers listeners on the chat manager's options, so notification text and notification
	 * clicks are handled with this application as context.
	 */
	private void setupChatOptions() {
		EMChatOptions chatOptions = EMChatManager.getInstance().getChatOptions();
		chatOptions.setNotifyText(new ImNotifyListener(this));
		chatOptions.setOnNotificationClickListener(
				new ImNotificationClickListener(this));
	}

	private void initHelper() {
		// appContext and instance are set only here, near the end of onCreate; reads that happen
		// earlier see null.
		appContext = this;
		instance = this;
		hxHelper.onInit(appContext);
	}

	public static com.android.volley.toolbox.ImageLoader getImageLoader() {
		return imageLoader;
	}

	public static com.android.volley.toolbox.ImageLoader getCacheImageLoader() {
		return cacheImageLoader;
	}

	public com.android.volley.toolbox.ImageLoader.ImageCache getImageCache() {
		return imageCache;
	}

	public com.android.volley.RequestQueue getRequestQueue() {
		return requestQueue;
	}

	/**
	 * The contains check ignores duplicate adds, so each activity appears at most once in the
	 * list.
	 */
	public static void addActivity(Activity activity) {
		if (!activities.contains(activity)) {
			activities.add(activity);
		}
	}

	/**
	 * Finishes the activity only if it was registered; an activity that is not in the list is left
	 * running.
	 */
	public static void removeActivity(Activity activity) {
		if (activities.contains(activity)) {
			activities.remove(activity);
			activity.finish();
		}
	}

	/**
	 * Finishes every registered activity but does not clear the list. If an exception is thrown,
	 * its stack trace is printed and the remaining activities in the loop are skipped.
	 */
	public static void finishAllActivities() {
		try {
			for (Activity activity : activities) {
				activity.finish();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Configures the global Universal Image Loader singleton, which needs this init before it can
	 * display images. Settings: lower thread priority, in-memory images capped at 480x800, a
	 * weak-reference memory cache, one size per image in memory, MD5-named disk files and newest
	 * tasks first (LIFO).
	 */
	private void initImageLoader() {
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getApplicationContext())
				.threadPriority(Thread.NORM_PRIORITY - 2)
				.memoryCacheExtraOptions(480, 800)
				.memoryCache(new WeakMemoryCache())
				.denyCacheImageMultipleSizesInMemory()
				.discCacheFileNameGenerator(new Md5FileNameGenerator())
				.tasksProcessingOrder(QueueProcessingType.LIFO).build();
		ImageLoader.getInstance().init(config);
	}

	/**
	 * Returns null until onCreate has reached initHelper.
	 */
	public static SkiApplication getInstance() {
		return instance;
	}

	/**
	 * 获取内存中好友user list
	 */
	public Map<String, User> getContactList() {
		return hxHelper.getContactList();
	}

	/**
	 * 设置好友user list到内存中
	 */
	public void setContactList(Map<String, User> contactList) {
		hxHelper.setContactList(contactList);
	}

	/**
	 * 获取当前登陆用户的环信Id
	 */
	public String getHXId() {
		return hxHelper.getHXId();
	}

	/**
	 * 获取password
	 */
	public String getPassword() {
		return hxHelper.getPassword();
	}

	public void setHXId(String hxid) {
		hxHelper.setHXId(hxid);
	}

	public void setPassword(String pwd) {
		hxHelper.setPassword(pwd);
	}

	/**
	 * 退出登陆
	 */
	public void logout(final EMCallBack emCallBack) {
		hxHelper.logout(emCallBack);
	}
}
