package com.garlano.agcrossselling2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.support.v4.content.LocalBroadcastManager;

import com.garlano.agcrossselling2.action.AGCrossSelling2Action;
import com.garlano.agcrossselling2.action.AGCrossSelling2ActionDelegate;
import com.garlano.agcrossselling2.action.AGCrossSelling2ActionFactory;
import com.garlano.agcrossselling2.action.AGCrossSelling2URLProcessorImp;
import com.garlano.agcrossselling2.attributesmatrix.AGCrossSelling2AttributesMatrix;
import com.garlano.agcrossselling2.context.AGCrossSelling2ContextManager;
import com.garlano.agcrossselling2.depedencylookup.AGCrossSelling2DependencyRegistry;
import com.garlano.agcrossselling2.ping.AGCrossSelling2PingImp;
import com.garlano.agcrossselling2.ping.AGCrossSelling2PingType;
import com.garlano.agcrossselling2.server.AGCrossSelling2RemoteConnectionImp;
import com.garlano.agcrossselling2.server.AGCrossSelling2ServerBridge;
import com.garlano.agcrossselling2.server.AGCrossSelling2ServerBridgeDelegate;
import com.garlano.agcrossselling2.state.AGCrossSelling2ActionToResponse;
import com.garlano.agcrossselling2.state.AGCrossSelling2State;
import com.garlano.agcrossselling2.userinfo.AGCrossSelling2UserInfoImp;
import com.garlano.agcrossselling2.utils.AGCrossSelling2Keys;
import com.garlano.agcrossselling2.utils.AGCrossSelling2Logger;
import com.garlano.agcrossselling2.utils.AGCrossSelling2Utils;

import java.util.AbstractMap;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The cross-selling SDK's entry: it pings the server on each resume and for goals, takes in the
 * server's answers and shows their in-app messages. All its work runs on one serial background
 * queue.
 */
public class AGCrossSelling2 implements AGCrossSelling2ServerBridgeDelegate, AGCrossSelling2ActionDelegate {

    public enum AGCrossSelling2Store {
        AGCS2_GOOGLE_STORE
    }

    public static final String AGCS2_SDK_VERSION = "2.0";
    public static final String AGCS2_OS_TYPE = "android";

    private static final ExecutorService AGCS2_QUEUE = Executors.newSingleThreadExecutor();
    /** Only touched on the AGCS2 queue. */
    private static AGCrossSelling2 instance;

    private final Context applicationContext;
    private final AGCrossSelling2AttributesMatrix attributesMatrix;
    private final AGCrossSelling2State state;
    private final AGCrossSelling2UserInfoImp userInfo;
    private final AGCrossSelling2ServerBridge serverBridge;
    private long appKey;
    private boolean initialPingSent = false;
    private long lastSessionPingMillis = 0;

    private AGCrossSelling2(Context applicationContext) {
        this.applicationContext = applicationContext;
        this.attributesMatrix = new AGCrossSelling2AttributesMatrix();
        this.state = new AGCrossSelling2State(this.attributesMatrix);
        this.userInfo = new AGCrossSelling2UserInfoImp();
        this.serverBridge = new AGCrossSelling2ServerBridge(new AGCrossSelling2RemoteConnectionImp());
        this.serverBridge.setDelegate(this);
    }

    /**
     * Runs on every resume: the activity becomes the current context, and one ping goes out: the
     * initial one until the server has given its ids, an update when the user info changed, else a
     * session ping at most once per session interval. Pending requests are sent first. logEnabled
     * turns the SDK's debug log on or off.
     */
    public static void start(final long key, boolean logEnabled, AGCrossSelling2Store store, Activity activity, String senderId) {
        AGCrossSelling2Logger.setEnabled(logEnabled);
        AGCrossSelling2ContextManager.getSingletonObject().setCurrentContext(activity);
        if (AGCrossSelling2DependencyRegistry.get(AGCrossSelling2DependencyRegistry.AGCS2_DEP_REG_URL_PROCESSOR) == null) {
            AGCrossSelling2DependencyRegistry.register(AGCrossSelling2DependencyRegistry.AGCS2_DEP_REG_URL_PROCESSOR, new AGCrossSelling2URLProcessorImp());
        }
        final Context applicationContext = activity.getApplicationContext();
        postSafeRunnableInAGCS2Queue(new Runnable() {
            @Override
            public void run() {
                // The files belong to the application, so a new application (process) loads anew.
                if (instance == null || instance.applicationContext != applicationContext) {
                    instance = new AGCrossSelling2(applicationContext);
                }
                instance.appKey = key;
                instance.serverBridge.executePendingRequests();
                instance.sendStartPing();
            }
        });
    }

    public static void reachedGoal(final int goalId) {
        postSafeRunnableInAGCS2Queue(new Runnable() {
            @Override
            public void run() {
                if (instance == null || instance.state.wasGoalAlreadyReached(goalId)) {
                    return;
                }
                instance.state.markGoalAsReached(goalId);
                HashMap<String, Object> extra = new HashMap<>();
                extra.put(AGCrossSelling2Keys.ATTR_GOAL_ID, goalId);
                instance.sendPing(AGCrossSelling2PingType.AGCrossSelling2PingGoal, instance.userInfo.getUserSettings(), extra);
            }
        });
    }

    /**
     * Tells the shown in-app messages that the orientation may have changed.
     */
    public static void onConfigurationChanged(Configuration newConfig) {
        Context context = AGCrossSelling2ContextManager.getSingletonObject().getCurrentContext();
        if (context != null) {
            LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(AGCrossSelling2Utils.AGCS2_ORIENTATION_CHANGED_INTENT_ACTION_NAME));
        }
    }

    /**
     * Runs the runnable on the AGCS2 queue; an exception it throws is logged, and the queue goes on.
     */
    public static void postSafeRunnableInAGCS2Queue(final Runnable runnable) {
        AGCS2_QUEUE.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    runnable.run();
                } catch (Exception e) {
                    AGCrossSelling2Logger.logException(e);
                }
            }
        });
    }

    private void sendStartPing() {
        if (!this.state.areServerProvidedAttributesDefined()) {
            if (!this.initialPingSent) {
                this.initialPingSent = true;
                this.sendPing(AGCrossSelling2PingType.AGCrossSelling2PingInitial, this.saveUserSettings(), null);
            }
        } else if (this.userInfo.areThereAnyChangesToUserInfo()) {
            this.sendPing(AGCrossSelling2PingType.AGCrossSelling2PingUpdate, this.saveUserSettings(), null);
        } else if (System.currentTimeMillis() - this.lastSessionPingMillis >= AGCrossSelling2Utils.AGCS2_MAX_SESSION_INTERVAL) {
            this.sendSessionPing();
        }
    }

    /**
     * Saves the current user info as the baseline for the next change check, and returns a copy.
     */
    private AbstractMap<String, Object> saveUserSettings() {
        AbstractMap<String, Object> settings = this.userInfo.getUserSettings();
        this.userInfo.saveSettings(settings);
        return new HashMap<>(settings);
    }

    private void sendSessionPing() {
        this.lastSessionPingMillis = System.currentTimeMillis();
        this.sendPing(AGCrossSelling2PingType.AGCrossSelling2PingSession, this.userInfo.getUserSettings(), null);
    }

    /**
     * Adds the state's and the SDK's attributes to the user info; the matrix picks what is sent.
     */
    private void sendPing(AGCrossSelling2PingType type, AbstractMap<String, Object> userSettings, AbstractMap<String, Object> extra) {
        AbstractMap<String, Object> attributes = this.state.attributesFromUserSettings(userSettings);
        attributes.put(AGCrossSelling2Keys.ATTR_IAPID, this.appKey);
        attributes.put(AGCrossSelling2Keys.ATTR_SDK_VERSION, AGCS2_SDK_VERSION);
        attributes.put(AGCrossSelling2Keys.ATTR_OST, AGCS2_OS_TYPE);
        attributes.put(AGCrossSelling2Keys.ATTR_DEV_TIME, System.currentTimeMillis() / 1000);
        if (extra != null) {
            attributes.putAll(extra);
        }
        this.serverBridge.sendPing(AGCrossSelling2PingImp.pingFromTypeWithAttributesusingAttributesMatrix(type, attributes, this.attributesMatrix));
    }

    @Override
    public void receivedResponseFromServer(HashMap<String, Object> response) {
        if (this.state.receivedServerResponse(response) == AGCrossSelling2ActionToResponse.AGCrossSelling2ActionToResponseSendSessionPing) {
            this.sendSessionPing();
        }
        Object messages = response.get(AGCrossSelling2Keys.ATTR_IAM);
        if (messages instanceof List) {
            for (Object settings : (List) messages) {
                if (settings instanceof AbstractMap) {
                    AGCrossSelling2Action action = AGCrossSelling2ActionFactory.ActionFromSettingsAndWithDelegate((AbstractMap<String, Object>) settings, this);
                    if (action != null) {
                        action.execute();
                    }
                }
            }
        }
    }

    /**
     * Sends the tracking ping of a finished in-app message: its id, the button, its type and trigger.
     */
    @Override
    public void actionfinishedWithButtonIdentifier(AGCrossSelling2Action action, String buttonIdentifier) {
        HashMap<String, Object> extra = new HashMap<>();
        AGCrossSelling2Utils.putObjectInMapSafely(extra, AGCrossSelling2Keys.ATTR_MSG_ID, action.getIdentifier());
        AGCrossSelling2Utils.putObjectInMapSafely(extra, AGCrossSelling2Keys.ATTR_MSG_BTN, buttonIdentifier);
        if (action.getType() != null) {
            extra.put(AGCrossSelling2Keys.ATTR_MSG_TYPE, action.getType().ordinal());
        }
        AGCrossSelling2Utils.putObjectInMapSafely(extra, AGCrossSelling2Keys.ATTR_TRIGGER_TYPE, action.getTriggerType());
        this.sendPing(AGCrossSelling2PingType.AGCrossSelling2PingTracking, this.userInfo.getUserSettings(), extra);
    }
}
