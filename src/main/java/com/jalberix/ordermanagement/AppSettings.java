/*
 * Stores the app's login session, server addresses, tracker unit data and user options in a
 * private SharedPreferences file named "settings", with one typed getter and setter per key.
 * Setters write through a shared editor and commit synchronously. clearSession and clearWiatag
 * each remove a group of keys in a single commit. The is...Key methods let a listener added with
 * registerPreferenceListener work out which setting changed, by comparing the key it receives
 * against the private key constants. The host name, the protocol and the ajax URL are all derived
 * from the one stored host string, so setHost must run before they reflect a new server.
 */
package com.jalberix.ordermanagement;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jalberix.ordermanagement.utils.BuildFlavor;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * Synchronized methods lock on this instance only, so two AppSettings objects do not exclude each
 * other's writes, and the methods without synchronized are not guarded even within one instance.
 */
public class AppSettings {
	/**
	 * These strings are the names of the entries in the preferences file; renaming one leaves any
	 * value already saved under the old name unread.
	 */
	private static final String KEY_ADMIN_PASSWORD = "key_admin_password";
	private static final String KEY_ADMIN_PASSWORD_ENABLE = "key_admin_password_enable";
	private static final String KEY_CUSTOM_FIELDS = "key_custom_fields";
	private static final String KEY_DRIVER_ID = "key_driver_id";
	private static final String KEY_FCM_TOKEN = "key_fcm_token";
	private static final String KEY_GIS_RENDER_URL = "key_gis_render_url";
	private static final String KEY_GOOGLE_TRAFFIC = "key_google_traffic";
	private static final String KEY_LAST_ORDER_UPDATE_TIME = "key_last_order_update_time";
	private static final String KEY_HOST = "key_host";
	private static final String KEY_IMAGE_QUALITY = "key_image_quality";
	private static final String KEY_IMAGE_QUALITY_SETTINGS_AVAILABLE = "key_is_image_quality_settings_available";
	private static final String KEY_IS_SIGNATURE_NEEDED = "key_is_signature_needed";
	private static final String KEY_WIATAG_STARTED = "key_is_wiatag_started";
	private static final String KEY_JUST_LOGED_IN = "key_just_loged_in";
	private static final String KEY_LOCAL_VERSION = "key_local_version";
	private static final String KEY_MAP_LAYER = "key_map_layer";
	private static final String KEY_MAP_LAYER_SETTINGS_AVAILABLE = "key_is_map_layer_settings_available";
	private static final String KEY_METRIC_TYPE = "key_metric_type";
	private static final String KEY_PASSWORD = "key_password";
	private static final String KEY_PHONE_NUMBER = "key_phone_number";
	private static final String KEY_PUSH_MESSAGES = "key_push_messages";
	private static final String KEY_RESOURCE_ID = "key_resource_id";
	private static final String KEY_NOTIFICATION_SOUND = "key_notification_sound";
	private static final String KEY_NOTIFICATION_SETTINGS_AVAILABLE = "key_is_notification_settings_available";
	private static final String KEY_OFFLINE_MODE = "key_offline_mode";
	private static final String KEY_REJECT_REASON = "key_reject_reason";
	private static final String KEY_SID = "key_sid";
	private static final String KEY_TOKEN = "key_token";
	private static final String KEY_TRACKER_MODE_CHANGING_AVAILABLE = "key_is_tracker_mode_changing_available";
	private static final String KEY_USER_ID = "key_user_id";
	private static final String KEY_VERSION_CODE_TO_SKIP = "key_version_code_to_skip";
	private static final String KEY_UNIT_ID = "key_unit_id";
	private static final String KEY_UNIT_PASSWORD = "key_unit_password";
	private static final String KEY_WIATAG_HOST = "key_wiatag_host";
	private static final String KEY_WIATAG_PORT = "key_wiatag_port";
	private static final String KEY_WSDK_VERSION = "key_wsdk_version";
	private static final String KEY_HAS_NEW_CHAT_MESSAGES = "key_has_new_chat_messages";
	private static final String KEY_TUTORIAL_WAS_SHOWN = "key_tutorial_was_shown";

	/**
	 * Tile URL returned by getGisRenderUrl when no value is stored or the stored value is empty.
	 */
	private static final String DEF_GIS_RENDER_URL = "https://map-tiles.example/";
	/**
	 * Default used by getHost, getHostName and getHostProtocol when no host is stored;
	 * clearSession removes the stored host on builds that are not self-hosted, which brings this
	 * default back.
	 */
	private final static String DEFAULT_HOST_NONROUTIFIC = "https://main-server.example/";

	/**
	 * Opened once per instance, and every getter reads from it rather than caching, so a value
	 * committed through another AppSettings instance is seen on the next get.
	 */
	private SharedPreferences preferences;
	private SharedPreferences.Editor editor;

	/**
	 * The lint suppression covers the editor created here without a commit; each setter commits
	 * its own put later.
	 */
	@SuppressLint("CommitPrefEdits")
	public AppSettings(Context context){
		preferences = context.getSharedPreferences("settings", Context.MODE_PRIVATE);
		// A single editor is kept for the object's lifetime. Pending puts and removes from any
		// setter land in this one editor, which is why most setters are synchronized around put
		// plus commit. clearSession and clearWiatag build their batches in editors of their own.
		editor = preferences.edit();
	}

	/**
	 * Falls back to port 20963 when no port was saved; clearWiatag does not remove this key, so a
	 * saved port survives it.
	 */
	public synchronized int getWiatagPort(){
		return preferences.getInt(KEY_WIATAG_PORT, 20963);
	}

	public synchronized void setNotificationSound(String sound){
		editor.putString(KEY_NOTIFICATION_SOUND, sound).commit();
	}

	public synchronized String getWsdkVersion(){
		return preferences.getString(KEY_WSDK_VERSION, "");
	}

	public synchronized void setToken(String token){
		editor.putString(KEY_TOKEN, token).commit();
	}

	public synchronized Boolean getHasNewChatMessages(){
		return preferences.getBoolean(KEY_HAS_NEW_CHAT_MESSAGES, false);
	}

	public void setTrackerModeChangingAvailable(boolean trackerModeChangingAvailable){
		editor.putBoolean(KEY_TRACKER_MODE_CHANGING_AVAILABLE, trackerModeChangingAvailable).commit();
	}

	/**
	 * Compares the key by exact name; a null key gives false, as in every other is...Key helper
	 * here.
	 */
	public synchronized boolean isAdminPasswordEnableKey(String key){
		return key != null && KEY_ADMIN_PASSWORD_ENABLE.equals(key);
	}

	public synchronized void setTutorialWasShown(boolean flag){
		editor.putBoolean(AppSettings.KEY_TUTORIAL_WAS_SHOWN, flag).commit();
	}

	public boolean isAdminPasswordEnable(){
		return preferences.getBoolean(KEY_ADMIN_PASSWORD_ENABLE, false);
	}

	public synchronized void setUnitId(String unitId){
		editor.putString(KEY_UNIT_ID, unitId).commit();
	}

	public synchronized boolean isAdminPasswordKey(String key){
		return key != null && KEY_ADMIN_PASSWORD.equals(key);
	}

	public synchronized void setUnitPassword(String unitPassword){
		editor.putString(KEY_UNIT_PASSWORD, unitPassword).commit();
	}

	/**
	 * equals is called on the stored value, which is never null here, so a null argument simply
	 * gives false rather than throwing.
	 */
	public boolean isAdminPassword(String password){
		return getAdminPassword().equals(password);
	}

	public synchronized void setUserId(long userId){
		editor.putLong(KEY_USER_ID, userId).commit();
	}

	public synchronized boolean isGoogleTrafficKey(String key){
		return key != null && KEY_GOOGLE_TRAFFIC.equals(key);
	}

	public void setVersionCodeToSkip(int versionCode){
		editor.putInt(KEY_VERSION_CODE_TO_SKIP, versionCode).commit();
	}

	public synchronized boolean isHasNewChatMessagesKey(String key){
		return key != null && KEY_HAS_NEW_CHAT_MESSAGES.equals(key);
	}

	/**
	 * A null host is ignored and the previously stored tracker host is kept.
	 */
	public synchronized void setWiatagHost(String host){
		if(host != null){
			editor.putString(KEY_WIATAG_HOST, host).commit();
		}
	}

	public synchronized boolean isImageQualityKey(String key){
		return key != null && KEY_IMAGE_QUALITY.equals(key);
	}

	public synchronized void setWiatagPort(int port){
		editor.putInt(KEY_WIATAG_PORT, port).commit();
	}

	/**
	 * Defaults to true, so the option stays available until false is committed through
	 * setImageQualitySettingsAvailable; the map-layer, notification and tracker-mode availability
	 * flags follow the same rule.
	 */
	public boolean isImageQualitySettingsAvailable(){
		return preferences.getBoolean(KEY_IMAGE_QUALITY_SETTINGS_AVAILABLE, true);
	}

	public synchronized void setWiatagStarted(boolean isWiatagStarted){
		editor.putBoolean(KEY_WIATAG_STARTED, isWiatagStarted).commit();
	}

	public synchronized boolean isJustLogedIn(){
		return preferences.getBoolean(KEY_JUST_LOGED_IN, false);
	}

	public synchronized void setWsdkVersionValue(String wsdkVersion){
		editor.putString(KEY_WSDK_VERSION, wsdkVersion).commit();
	}

	/**
	 * Tests only that all three keys are present, not that their values are non-empty, so a stored
	 * empty token still counts; clearSession removes all three, which makes this false again.
	 */
	public boolean hasCredentials(){
		return preferences.contains(KEY_PASSWORD) && preferences.contains(KEY_TOKEN) && preferences.contains(KEY_SID);
	}

	/**
	 * Android's SharedPreferences holds registered listeners weakly, so a caller must keep its own
	 * strong reference for as long as it wants callbacks.
	 */
	public synchronized void unregisterPreferenceListener(SharedPreferences.OnSharedPreferenceChangeListener listener){
		preferences.unregisterOnSharedPreferenceChangeListener(listener);
	}

	public synchronized boolean isMapLayerKey(String key){
		return key != null && KEY_MAP_LAYER.equals(key);
	}

	public synchronized boolean isGoogleTraffic(){
		return preferences.getBoolean(KEY_GOOGLE_TRAFFIC, false);
	}

	public boolean isMapLayerSettingsAvailable(){
		return preferences.getBoolean(KEY_MAP_LAYER_SETTINGS_AVAILABLE, true);
	}

	public synchronized boolean isTutorialWasShown(){
		return preferences.getBoolean(AppSettings.KEY_TUTORIAL_WAS_SHOWN, false);
	}

	public boolean isNotificationSettingsAvailable(){
		return preferences.getBoolean(KEY_NOTIFICATION_SETTINGS_AVAILABLE, true);
	}

	public synchronized boolean isNotificationSoundKey(String key){
		return key != null && KEY_NOTIFICATION_SOUND.equals(key);
	}

	public synchronized boolean isOfflineModeKey(String key){
		return key != null && KEY_OFFLINE_MODE.equals(key);
	}

	/**
	 * True for any of the five keys that control whether an option is offered, including the
	 * admin-password-enable flag, so one listener branch can react to all of them.
	 */
	public synchronized boolean isSettingsAvailableKey(String key){
		return key != null && (KEY_ADMIN_PASSWORD_ENABLE.equals(key) ||
		KEY_IMAGE_QUALITY_SETTINGS_AVAILABLE.equals(key) ||
		KEY_NOTIFICATION_SETTINGS_AVAILABLE.equals(key) ||
		KEY_TRACKER_MODE_CHANGING_AVAILABLE.equals(key) ||
		KEY_MAP_LAYER_SETTINGS_AVAILABLE.equals(key));
	}

	public synchronized boolean isPushMessages(){
		return preferences.getBoolean(KEY_PUSH_MESSAGES, true);
	}

	public boolean isSignatureNeeded(){
		return preferences.getBoolean(KEY_IS_SIGNATURE_NEEDED, false);
	}

	public boolean isTrackerModeChangingAvailable(){
		return preferences.getBoolean(KEY_TRACKER_MODE_CHANGING_AVAILABLE, true);
	}

	public synchronized boolean isWiatagStartedKey(String key){
		return key != null && KEY_WIATAG_STARTED.equals(key);
	}

	public synchronized Boolean getWiatagStarted(){
		return preferences.getBoolean(KEY_WIATAG_STARTED, false);
	}

	/**
	 * Listener callbacks run after each commit made through this instance's editor or through the
	 * batch editors of clearSession and clearWiatag.
	 */
	public synchronized void registerPreferenceListener(SharedPreferences.OnSharedPreferenceChangeListener listener){
		preferences.registerOnSharedPreferenceChangeListener(listener);
	}

	/**
	 * Removes the login data and the server-derived values in a separate editor, so nothing still
	 * pending in the shared editor is committed along with them; user id, driver id, phone number,
	 * map layer, image quality, the push token and the tracker keys all survive logout.
	 */
	public synchronized void clearSession(){
		SharedPreferences.Editor sessionEditor = preferences.edit().remove(KEY_PASSWORD)
					   .remove(KEY_TOKEN)
					   .remove(KEY_SID)
					   .remove(KEY_LOCAL_VERSION)
					   .remove(KEY_WSDK_VERSION)
					   .remove(KEY_GIS_RENDER_URL)
					   .remove(KEY_LAST_ORDER_UPDATE_TIME)
					   .remove(KEY_CUSTOM_FIELDS)
					   .remove(KEY_REJECT_REASON)
					   .remove(KEY_IS_SIGNATURE_NEEDED);
		// self-hosted builds keep the configured host after logout
		if(!BuildFlavor.isSelfHosted()){
			// Editor methods return the same editor, so the host removal joins the same batch as
			// the other removals.
			sessionEditor = sessionEditor.remove(KEY_HOST);
		}
		// One synchronous commit applies every removal together.
		sessionEditor.commit();
	}

	public String getAdminPassword(){
		return preferences.getString(KEY_ADMIN_PASSWORD, "");
	}

	public synchronized void clearWiatag(){
		preferences.edit().remove(KEY_WIATAG_STARTED)
			  .remove(KEY_UNIT_ID)
			  .remove(KEY_UNIT_PASSWORD)
			  .commit();
	}

	/**
	 * Returns the default server when no host is stored; a stored empty value is returned as ""
	 * instead of being replaced, unlike getGisRenderUrl.
	 */
	public synchronized String getHost(){
		String host = preferences.getString(KEY_HOST, DEFAULT_HOST_NONROUTIFIC);
		return TextUtils.isEmpty(host) ? "" : host;
	}

	public void setAdminPassword(String password){
		editor.putString(KEY_ADMIN_PASSWORD, password).commit();
	}

	/**
	 * Gson's fromJson gives null for the empty default, so this returns null until setCustomFields
	 * runs and again after clearSession; setCustomFields stores "[]" for a null list.
	 */
	public List<String> getCustomFields(){
		Gson gson = new Gson();
		return gson.fromJson(preferences.getString(KEY_CUSTOM_FIELDS, ""), new TypeToken<List<String>>(){}.getType());
	}

	public void setAdminPasswordEnable(boolean adminPasswordEnable){
		editor.putBoolean(KEY_ADMIN_PASSWORD_ENABLE, adminPasswordEnable).commit();
	}

	public synchronized long getDriverId(){
		return preferences.getLong(KEY_DRIVER_ID, 0);
	}

	public synchronized void setHost(String host){
		if(!host.endsWith("/")){
			host = host + "/";
		}
		editor.putString(KEY_HOST, host).commit();
		if(BuildFlavor.isSelfHosted()){
			setWiatagHost(getHostName());
		}
	}

	public synchronized String getFcmToken(){
		return preferences.getString(KEY_FCM_TOKEN, "");
	}

	/**
	 * A null list becomes an empty list and is stored as "[]"; the put and commit are skipped when
	 * the JSON already equals the stored string.
	 */
	public void setCustomFields(List<String> customFieldsList){
		if(customFieldsList == null){
			customFieldsList = new ArrayList<String>();
		}
		Gson gson = new Gson();
		String value = gson.toJson(customFieldsList);
		if(!value.equals(preferences.getString(KEY_CUSTOM_FIELDS, ""))){
			editor.putString(KEY_CUSTOM_FIELDS, value).commit();
		}
	}

	/**
	 * Both a missing value and an empty stored value fall back to the default tile URL.
	 */
	public synchronized String getGisRenderUrl(){
		String gisRenderUrl = preferences.getString(KEY_GIS_RENDER_URL, DEF_GIS_RENDER_URL);
		return TextUtils.isEmpty(gisRenderUrl) ? DEF_GIS_RENDER_URL : gisRenderUrl;
	}

	public synchronized void setDriverId(long driverId){
		editor.putLong(KEY_DRIVER_ID, driverId).commit();
	}

	public synchronized String getHostName(){
		String host = preferences.getString(KEY_HOST, DEFAULT_HOST_NONROUTIFIC);
		try {
			URL url = new URL(host);
			return url.getHost();
		} catch (MalformedURLException e) {
			return "";
		}
	}

	public synchronized void setFcmToken(String fcmToken){
		editor.putString(KEY_FCM_TOKEN, fcmToken).commit();
	}

	public synchronized int getImageQuality(){
		return preferences.getInt(KEY_IMAGE_QUALITY, 0);
	}

	public synchronized void setGisRenderUrl(String gisRenderUrl){
		editor.putString(KEY_GIS_RENDER_URL, gisRenderUrl).commit();
	}

	public synchronized long getLastOrderUpdateTime(){
		return preferences.getLong(KEY_LAST_ORDER_UPDATE_TIME, 0);
	}

	public synchronized void setHasNewChatMessages(boolean hasNewChatMessages){
		editor.putBoolean(KEY_HAS_NEW_CHAT_MESSAGES, hasNewChatMessages).commit();
	}

	public synchronized String getLocalVersion(){
		return preferences.getString(KEY_LOCAL_VERSION, "");
	}

	public synchronized void setImageQuality(int imageQuality){
		editor.putInt(KEY_IMAGE_QUALITY, imageQuality).commit();
	}

	public synchronized int getMapLayer(){
		return preferences.getInt(KEY_MAP_LAYER, 1);
	}

	public void setImageQualitySettingsAvailable(boolean imageQualitySettingsAvailable){
		editor.putBoolean(KEY_IMAGE_QUALITY_SETTINGS_AVAILABLE, imageQualitySettingsAvailable).commit();
	}

	public synchronized int getMetricType(){
		return preferences.getInt(KEY_METRIC_TYPE, 0);
	}

	public void setSignatureNeeded(boolean signatureNeeded){
		editor.putBoolean(KEY_IS_SIGNATURE_NEEDED, signatureNeeded).commit();
	}

	public synchronized String getPassword(){
		return preferences.getString(KEY_PASSWORD, "");
	}

	public synchronized void setJustLogedIn(boolean flag){
		editor.putBoolean(KEY_JUST_LOGED_IN, flag).commit();
	}

	public synchronized String getPhoneNumber(){
		return preferences.getString(KEY_PHONE_NUMBER, "");
	}

	public synchronized void setLastOrderUpdateTime(long lastOrderUpdateTime){
		editor.putLong(KEY_LAST_ORDER_UPDATE_TIME, lastOrderUpdateTime).commit();
	}

	public synchronized String getHostProtocol(){
		String host = preferences.getString(KEY_HOST, DEFAULT_HOST_NONROUTIFIC);
		try {
			URL url = new URL(host);
			return url.getProtocol();
		} catch (MalformedURLException e) {
			return "";
		}
	}

	public synchronized void setLocalVersion(String localVersion){
		editor.putString(KEY_LOCAL_VERSION, localVersion).commit();
	}

	/**
	 * The "[]" default gives an empty list, unlike getCustomFields, whose empty default gives
	 * null.
	 */
	public List<String> getRejectReason(){
		Gson gson = new Gson();
		return gson.fromJson(preferences.getString(KEY_REJECT_REASON, "[]"), new TypeToken<List<String>>(){}.getType());
	}

	public synchronized void setMapLayer(int mapLayer){
		editor.putInt(KEY_MAP_LAYER, mapLayer).commit();
	}

	public synchronized long getResourceId(){
		return preferences.getLong(KEY_RESOURCE_ID, 0);
	}

	public void setMapLayerSettingsAvailable(boolean mapLayerSettingsAvailable){
		editor.putBoolean(KEY_MAP_LAYER_SETTINGS_AVAILABLE, mapLayerSettingsAvailable).commit();
	}

	// returns a format string; the remaining %s takes the service name
	public synchronized String getAjaxUrl(){
		return getHost() + "wialon/ajax.html?svc=%s";
	}

	public synchronized void setMetricType(int metricType){
		editor.putInt(KEY_METRIC_TYPE, metricType).commit();
	}

	public synchronized String getSid(){
		return preferences.getString(KEY_SID, "");
	}

	public void setNotificationSettingsAvailable(boolean notificationSettingsAvailable){
		editor.putBoolean(KEY_NOTIFICATION_SETTINGS_AVAILABLE, notificationSettingsAvailable).commit();
	}

	public synchronized String getNotificationSound(){
		return preferences.getString(KEY_NOTIFICATION_SOUND, "");
	}

	public synchronized void setOfflineMode(boolean isOfflineMode){
		editor.putBoolean(KEY_OFFLINE_MODE, isOfflineMode).commit();
	}

	public synchronized String getToken(){
		return preferences.getString(KEY_TOKEN, "");
	}

	public synchronized void setPassword(String password){
		editor.putString(KEY_PASSWORD, password).commit();
	}

	public synchronized String getUnitId(){
		return preferences.getString(KEY_UNIT_ID, "");
	}

	public synchronized void setPhoneNumber(String phoneNumber){
		editor.putString(KEY_PHONE_NUMBER, phoneNumber).commit();
	}

	public synchronized String getUnitPassword(){
		return preferences.getString(KEY_UNIT_PASSWORD, "");
	}

	public synchronized void setPushMessages(boolean pushMessages){
		editor.putBoolean(KEY_PUSH_MESSAGES, pushMessages).commit();
	}

	public synchronized long getUserId(){
		return preferences.getLong(KEY_USER_ID, 0L);
	}

	/**
	 * Compares against "" when nothing is stored, so the first save of an empty list still writes
	 * "[]".
	 */
	public void setRejectReason(List<String> reasons){
		if(reasons == null){
			reasons = new ArrayList<String>();
		}
		Gson gson = new Gson();
		String json = gson.toJson(reasons);
		if(!json.equals(preferences.getString(KEY_REJECT_REASON, ""))){
			editor.putString(KEY_REJECT_REASON, json).commit();
		}
	}

	public int getVersionCodeToSkip(){
		return preferences.getInt(KEY_VERSION_CODE_TO_SKIP, 0);
	}

	public synchronized void setResourceId(long resourceId){
		editor.putLong(KEY_RESOURCE_ID, resourceId).commit();
	}

	/**
	 * With no stored tracker host, self-hosted builds use the main server's host name and other
	 * builds use a fixed address. setHost keeps this value in step only on self-hosted builds, and
	 * clearWiatag does not remove it.
	 */
	public synchronized String getWiatagHost(){
		return preferences.getString(KEY_WIATAG_HOST,
				BuildFlavor.isSelfHosted() ? getHostName() : "203.0.113.10");
	}

	public synchronized void setSid(String sid){
		editor.putString(KEY_SID, sid).commit();
	}

}
