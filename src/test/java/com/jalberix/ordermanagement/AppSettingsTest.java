/*
 * Checks AppSettings on the Robolectric application: what clearSession and clearWiatag drop and
 * keep, how a host is normalised and split into name and protocol, the lists stored as JSON, the
 * admin password, the defaults, and which keys the change listener reports. Each test gets a fresh
 * AppSettings and an empty change list, and keys are recorded only after
 * registerPreferenceListener is called. Several expectations branch on BuildFlavor.isSelfHosted(),
 * so the same assertions hold in either flavour.
 */
package com.jalberix.ordermanagement;

import static java.util.Arrays.asList;
import static java.util.Collections.emptyList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;

import com.jalberix.ordermanagement.utils.BuildFlavor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The settings store's jobs; .ci/run runs it in both build flavours. */
@RunWith(RobolectricTestRunner.class)
public class AppSettingsTest {

    /**
     * The host read before anything is stored, and in the hosting flavour also the host after
     * clearSession.
     */
    private static final String DEFAULT_HOST = "https://main-server.example/";

    private final AppSettings settings = new AppSettings(RuntimeEnvironment.getApplication());
    private final List<String> changed = new ArrayList<>();
    /**
     * Appends each changed key in order, so tests can count writes and check which key matcher
     * accepts each one.
     */
    private final SharedPreferences.OnSharedPreferenceChangeListener listener = (preferences, key) -> changed.add(key);

    @Test
    public void clearSessionDropsTheSessionAndKeepsTheRest() {
        settings.setSid("sid-1");
        settings.setToken("token-1");
        // hasCredentials stays false with just a sid and token, and turns true once a password is
        // added.
        assertFalse(settings.hasCredentials());
        settings.setPassword("secret");
        assertTrue(settings.hasCredentials());
        settings.setHost("https://fleet.local/");
        settings.setLocalVersion("2.1");
        settings.setCustomFields(asList("weight"));
        settings.setSignatureNeeded(true);
        settings.setAdminPassword("1234");
        settings.setUnitId("unit-9");
        settings.setDriverId(7);
        settings.setUserId(8);
        settings.setMapLayer(3);

        settings.clearSession();

        assertFalse(settings.hasCredentials());
        assertEquals("", settings.getSid());
        assertEquals("", settings.getToken());
        assertEquals("", settings.getLocalVersion());
        assertNull(settings.getCustomFields());
        assertFalse(settings.isSignatureNeeded());
        // The host survives clearSession in the self-hosted flavour; in the hosting flavour it
        // goes back to DEFAULT_HOST.
        assertEquals(BuildFlavor.isSelfHosted() ? "https://fleet.local/" : DEFAULT_HOST, settings.getHost());
        // The admin password, unit, driver and user ids, and the map layer all outlive the session
        // clear.
        assertTrue(settings.isAdminPassword("1234"));
        assertEquals("unit-9", settings.getUnitId());
        assertEquals(7, settings.getDriverId());
        assertEquals(8, settings.getUserId());
        assertEquals(3, settings.getMapLayer());
    }

    @Test
    public void serverAddress() {
        assertEquals(DEFAULT_HOST, settings.getHost());
        assertEquals("main-server.example", settings.getHostName());
        settings.registerPreferenceListener(listener);

        // A path without a trailing slash is stored with one added, as the next assertion shows.
        settings.setHost("http://fleet.local:8080/app");

        assertEquals("http://fleet.local:8080/app/", settings.getHost());
        assertEquals("fleet.local", settings.getHostName());
        assertEquals("http", settings.getHostProtocol());
        // The ajax URL is the stored host plus a fixed path whose svc parameter is left as %s, to
        // be filled by String.format.
        assertEquals("http://fleet.local:8080/app/wialon/ajax.html?svc=%s", settings.getAjaxUrl());
        // The self-hosted flavour also stores the tracker host.
        assertEquals(BuildFlavor.isSelfHosted() ? 2 : 1, changed.size());
        // The hosting flavour keeps a fixed tracker host, while self-hosted takes the new server's
        // host name.
        assertEquals(BuildFlavor.isSelfHosted() ? "fleet.local" : "203.0.113.10", settings.getWiatagHost());

        // A value with no scheme gives an empty host name and protocol rather than throwing.
        settings.setHost("fleet");
        assertEquals("", settings.getHostName());
        assertEquals("", settings.getHostProtocol());
        // Writes an empty host straight into the settings preferences file under key_host,
        // skipping setHost, to show that a stored empty string is returned as is and not replaced
        // by the default.
        RuntimeEnvironment.getApplication().getSharedPreferences("settings", 0).edit().putString("key_host", "").commit();
        assertEquals("", settings.getHost());
    }

    @Test
    public void trackerKeys() {
        // The default tracker host depends on the flavour: the server's host name when
        // self-hosted, and a fixed address otherwise.
        assertEquals(BuildFlavor.isSelfHosted() ? "main-server.example" : "203.0.113.10", settings.getWiatagHost());
        assertEquals(20963, settings.getWiatagPort());
        settings.setWiatagHost("tracker.local");
        // The null write leaves tracker.local in place, as the read after clearWiatag shows.
        settings.setWiatagHost(null);
        settings.setWiatagPort(21000);
        settings.setUnitId("unit-1");
        settings.setUnitPassword("unit-secret");
        settings.setWiatagStarted(true);
        assertTrue(settings.getWiatagStarted());

        // clearWiatag drops the started flag, unit id and unit password, but keeps the tracker
        // host and port.
        settings.clearWiatag();

        assertFalse(settings.getWiatagStarted());
        assertEquals("", settings.getUnitId());
        assertEquals("", settings.getUnitPassword());
        assertEquals("tracker.local", settings.getWiatagHost());
        assertEquals(21000, settings.getWiatagPort());
    }

    @Test
    public void jsonLists() {
        // Custom fields read null before any write, while reject reasons read as an empty list;
        // after setCustomFields(null), the getter gives an empty list.
        assertNull(settings.getCustomFields());
        assertEquals(emptyList(), settings.getRejectReason());
        settings.setCustomFields(null);
        assertEquals(emptyList(), settings.getCustomFields());
        settings.registerPreferenceListener(listener);

        // The second, identical write reports no change, so together with the reject reasons only
        // two keys are recorded.
        settings.setCustomFields(asList("weight", "volume"));
        settings.setCustomFields(asList("weight", "volume"));
        settings.setRejectReason(asList("closed", "no one home"));

        assertEquals(2, changed.size());
        assertEquals(asList("weight", "volume"), settings.getCustomFields());
        assertEquals(asList("closed", "no one home"), settings.getRejectReason());
    }

    @Test
    public void adminPassword() {
        // With no admin password stored, the empty string matches; the password and its enable
        // flag are separate settings.
        assertTrue(settings.isAdminPassword(""));
        settings.setAdminPassword("1234");
        assertTrue(settings.isAdminPassword("1234"));
        assertFalse(settings.isAdminPassword("123"));
        assertFalse(settings.isAdminPasswordEnable());
        settings.setAdminPasswordEnable(true);
        assertTrue(settings.isAdminPasswordEnable());
    }

    @Test
    public void optionDefaults() {
        assertEquals(1, settings.getMapLayer());
        assertEquals(0, settings.getImageQuality());
        assertEquals(0, settings.getMetricType());
        assertEquals("", settings.getNotificationSound());
        assertTrue(settings.isPushMessages());
        assertFalse(settings.isGoogleTraffic());
        assertFalse(settings.isTutorialWasShown());
        assertFalse(settings.isJustLogedIn());
        assertFalse(settings.getHasNewChatMessages());
        assertEquals(0, settings.getVersionCodeToSkip());
        assertFalse(settings.isSignatureNeeded());
        assertTrue(settings.isImageQualitySettingsAvailable());
        assertTrue(settings.isNotificationSettingsAvailable());
        assertTrue(settings.isTrackerModeChangingAvailable());
        assertTrue(settings.isMapLayerSettingsAvailable());
        assertEquals(0, settings.getResourceId());
        assertEquals("", settings.getPhoneNumber());
        assertEquals("", settings.getFcmToken());
        assertEquals(0, settings.getLastOrderUpdateTime());
        assertEquals("", settings.getWsdkVersion());
        assertEquals("https://map-tiles.example/", settings.getGisRenderUrl());
        // An empty render URL falls back to the default; a non-empty one is returned as it was
        // set.
        settings.setGisRenderUrl("");
        assertEquals("https://map-tiles.example/", settings.getGisRenderUrl());
        settings.setGisRenderUrl("https://tiles.local/");
        assertEquals("https://tiles.local/", settings.getGisRenderUrl());
    }

    @Test
    public void listenerHearsChangesTheMatchersName() {
        // Twelve setters run while the listener is registered; the setMapLayer after unregistering
        // must not be recorded.
        settings.registerPreferenceListener(listener);
        settings.setAdminPassword("1");
        settings.setAdminPasswordEnable(true);
        settings.setHasNewChatMessages(true);
        settings.setImageQuality(2);
        settings.setMapLayer(2);
        settings.setNotificationSound("bell");
        settings.setOfflineMode(true);
        settings.setWiatagStarted(true);
        settings.setImageQualitySettingsAvailable(false);
        settings.setNotificationSettingsAvailable(false);
        settings.setTrackerModeChangingAvailable(false);
        settings.setMapLayerSettingsAvailable(false);
        settings.unregisterPreferenceListener(listener);
        settings.setMapLayer(3);

        // Each recorded key is checked against the matcher for its setter; isMapLayerKey rejects
        // the image quality key, and isGoogleTrafficKey(null) is false.
        assertEquals(12, changed.size());
        assertTrue(settings.isAdminPasswordKey(changed.get(0)));
        assertTrue(settings.isAdminPasswordEnableKey(changed.get(1)));
        assertTrue(settings.isHasNewChatMessagesKey(changed.get(2)));
        assertTrue(settings.isImageQualityKey(changed.get(3)));
        assertTrue(settings.isMapLayerKey(changed.get(4)));
        assertTrue(settings.isNotificationSoundKey(changed.get(5)));
        assertTrue(settings.isOfflineModeKey(changed.get(6)));
        assertTrue(settings.isWiatagStartedKey(changed.get(7)));
        assertFalse(settings.isMapLayerKey(changed.get(3)));
        assertFalse(settings.isGoogleTrafficKey(null));
        for (int i = 0; i < changed.size(); i++) {
            // isSettingsAvailableKey must hold for the admin password enable key (index 1) and the
            // four availability flags (indices 8 to 11), and fail for the rest; the key itself is
            // the failure message.
            assertEquals(changed.get(i), i == 1 || i >= 8, settings.isSettingsAvailableKey(changed.get(i)));
        }
    }
}
