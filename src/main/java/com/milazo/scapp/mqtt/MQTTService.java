/*
 * Starts, stops and keeps alive an MQTT session in response to service intents, alarm ticks,
 * network broadcasts and a 15-second retry timer, each of which leads into startConnection,
 * stopConnection, onKeepAlive or reconnectIfNeeded. Blocking client calls run on one worker
 * HandlerThread, while most decisions about them are made under the service's lock on the calling
 * thread. The shared connected flag, mqttClient and the connectionState counter tell each entry
 * point whether to connect, wait or retry. Incoming messages are passed from the client's thread
 * to a main-thread Handler, which parses notify payloads and shows them as notifications.
 */
package com.milazo.scapp.mqtt;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.milazo.scapp.R;
import com.milazo.scapp.model.SCNotifyMqtt;
import com.milazo.scapp.model.SCUserManager;
import com.milazo.scapp.ui.SCApplication;
import com.milazo.scapp.ui.view.NotificationsBuilderUtil;
import com.milazo.scapp.util.AppUtils;
import com.milazo.scapp.util.DeviceUtils;
import com.milazo.scapp.util.LogUtil2;

import java.util.concurrent.atomic.AtomicInteger;

import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.MqttCallbackExtended;
import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.MqttTopic;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;

/**
 * Keeps an MQTT connection to the push broker on a background thread, subscribes to the keep-alive topic and,
 * for a logged-in user, to the user's notify topic, and shows received notify messages as Android notifications.
 */
public class MQTTService extends Service {

    public static final String TAG = MQTTService.class.getSimpleName();
    public static String serviceClassName = "com.milazo.scapp.mqtt.MQTTService";
    /**
     * Topics are built from this prefix: "app.mqtt.keepalive" for the ping topic, and
     * "app.mqtt.notify" plus "." and the user's guid for notifications.
     */
    private static String topicPrefix = "app.mqtt.";
    private static String notifyTopic = topicPrefix + "notify";
    private static String keepAliveTopic = topicPrefix + "keepalive";
    private static final String threadName = MQTTService.class.getSimpleName() + "[" + TAG + "]";

    private MqttTopic mqttTopic;
    private static MqttClient mqttClient;
    /**
     * connect passes this value to MqttClient as the server URI; the MQTT client id itself comes
     * from resolveClientId.
     */
    private String clientId = SCApplication.mqttUrl;
    private String username = "test";
    private String password = "MQTT_PASSWORD";
    private Handler workerHandler;
    private AlarmManager alarmManager;
    private NotificationsBuilderUtil notificationHelper;

    /**
     * Joins topic and payload into one string for messageHandler, which splits on it again; it
     * must not be a character that appears in topic names.
     */
    private final String separator = "❇";

    /**
     * Left empty here, so resolveClientId falls back to buildClientId unless this is set.
     */
    private String customClientId = "";

    /**
     * True only between a successful connect on the worker and the end of a disconnect; lifecycle
     * decisions check it together with connectionState.
     */
    private boolean connected = false;
    /**
     * 1 while a connect is queued or running on the worker, 2 after it succeeds, 3 while a
     * disconnect runs there, 4 after a stop or a failed connect; 0 only before the first connect.
     */
    private AtomicInteger connectionState = new AtomicInteger(0);
    private Handler reconnectHandler = null;
    /**
     * A stop that arrived while a connect was running waits on the worker thread for that connect
     * to finish; a start or reconnect that arrives meanwhile connects again after the stop.
     */
    private boolean stopDeferred = false;
    private boolean connectAfterStop = false;
    /**
     * Posted behind the pending connect on the same worker queue, so it runs only after that
     * connect has ended, stops whatever it produced, and then connects again if a start arrived in
     * between.
     */
    private final Runnable deferredStop = new Runnable() {
        @Override
        public void run() {
            synchronized (MQTTService.this) {
                MQTTService.this.stopDeferred = false;
                MQTTService.this.stopConnection();
                if (MQTTService.this.connectAfterStop) {
                    MQTTService.this.connectAfterStop = false;
                    MQTTService.this.connect();
                }
            }
        }
    };

    /**
     * Builds the MQTT client id from the device identifiers.
     *
     * @param context application's context
     * @return the client id
     */
    public static String buildClientId(Context context) {

        // Concatenates the Android id, IMEI, serial number and default password into one string; a
        // null part is appended as the text "null".
        return DeviceUtils.getAndroidId(context) + DeviceUtils.getImei(context) + DeviceUtils.getSerialNumber() + SCApplication.defaultPassword;
    }

    /**
     * Message what 1 is the only reconnect message; removing it first keeps at most one retry
     * pending, so repeated calls push the retry back instead of stacking them.
     */
    private void scheduleReconnectDelayed(long delayInMilliseconds) {
        reconnectHandler.removeMessages(1);
        reconnectHandler.sendEmptyMessageDelayed(1, delayInMilliseconds);
    }

    /**
     * Shows a notification for a message that arrived on the notify topic.
     *
     * @param subscriptionIdentifier the topic the message arrived on
     * @param message                the message payload as JSON
     */
    private void dispatchMessage(String subscriptionIdentifier, String message) {
        // An empty topic or payload is dropped; on the notify topic, a payload that Gson cannot
        // parse is only logged, and any other topic is ignored.
        if (TextUtils.isEmpty(subscriptionIdentifier) || TextUtils.isEmpty(message)) {
            return;
        }
        // contains also matches the per-user topic, e.g. "app.mqtt.notify.abc" contains
        // "app.mqtt.notify".
        if (subscriptionIdentifier.contains(notifyTopic)) {
            SCNotifyMqtt scNotifyMqtt = null;
            try {
                scNotifyMqtt = new Gson().fromJson(message, SCNotifyMqtt.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (scNotifyMqtt != null) {
                showNotification(scNotifyMqtt.getTitle(), scNotifyMqtt.getBody(), scNotifyMqtt.getType());
            }
        }
    }


    private void showNotification(String title, String body, int type) {
        // An empty title falls back to the app name; body and type are passed as given.
        notificationHelper.showNotification(TextUtils.isEmpty(title) ? getResources().getString(R.string.app_name) : title, body, type);
    }


    public static void sendStopIntent(Context context) {
        Intent sendIntent = new Intent(context, MQTTService.class);
        sendIntent.setAction(actionStop);
        context.startService(sendIntent);
    }


    public static void sendReconnectIntent(Context context) {
        Intent sendIntent = new Intent(context, MQTTService.class);
        sendIntent.setAction(actionReconnect);
        context.startService(sendIntent);
    }


    private static final String actionStart = TAG + ".START";
    private static final String actionStop = TAG + ".STOP";
    private static final String actionKeepAlive = TAG + ".KEEPALIVE";
    private static final String actionReconnect = TAG + ".RECONNECT";

    private BroadcastReceiver networkReceiver;

    /**
     * Registers networkReceiver, which onCreate must have assigned before this call.
     */
    private void registerNetworkReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.peltelix.net.NETWORK_AVAILABLE_CHANGE");
        registerReceiver(networkReceiver, filter);
    }


    public static void sendKeepAliveIntent(Context context) {
        Intent sendIntent = new Intent(context, MQTTService.class);
        sendIntent.setAction(actionKeepAlive);
        context.startService(sendIntent);
    }


    private String resolveClientId(Context context) {
        if (!TextUtils.isEmpty(this.customClientId)) {
            return customClientId;
        } else {
            return buildClientId(context);
        }
    }


    /**
     * All retries go through here, so each waits 15000 ms before reconnectCallback runs.
     */
    private void scheduleReconnect() {
        scheduleReconnectDelayed(15000);
    }

    /**
     * Returns null when no client id can be resolved, which the connect worker turns into a
     * failure and a retry. A clean session means the broker keeps no subscriptions between
     * sessions, so connect subscribes again after every connect; keep-alive is 20 s and the
     * connection timeout 30 s.
     */
    private MqttConnectOptions createConnectOptions() {
        if (TextUtils.isEmpty(this.resolveClientId(this))) {
            return null;
        }

        try {
            MqttConnectOptions opts = new MqttConnectOptions();
            opts.setCleanSession(true);
            opts.setAutomaticReconnect(true);
            opts.setKeepAliveInterval(20);
            opts.setConnectionTimeout(30);
            opts.setUserName(this.username);
            opts.setPassword(this.password.toCharArray());
            return opts;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Cancels any leftover keep-alive alarm before connecting, since a successful connect arms a
     * new one; does nothing while connected is true.
     */
    private synchronized void startConnection() {
        if (!this.connected) {
            if (this.isKeepAliveScheduled()) {
                this.cancelKeepAlive();
            }
            this.connect();
        }
    }

    /**
     * Always cancels the keep-alive alarm and any pending retry first. What follows depends on
     * state: a running connect defers the stop, an idle client is dropped at once, a connected
     * client is disconnected on the worker, and a disconnect already under way (state 3) is left
     * alone.
     */
    private synchronized void stopConnection() {
        this.cancelKeepAlive();
        this.reconnectHandler.removeMessages(1);
        if (!this.connected) {
            // Clearing connectAfterStop below drops any connect requested before this stop.
            if (this.connectionState.get() == 1) {
                // A connect is still running on the worker thread; the stop is repeated there once
                // it has finished.
                this.connectAfterStop = false;
                if (!this.stopDeferred) {
                    this.stopDeferred = true;
                    this.workerHandler.post(this.deferredStop);
                }
            } else if (this.connectionState.get() != 3) {
                // Nothing is running, so the client is dropped here without a disconnect call.
                this.mqttClient = null;
                this.connectionState.set(4);
            }
        } else if (this.connectionState.get() != 1 && this.connectionState.get() != 3) {
            if (this.mqttClient != null) {
                // State 3 is set before posting so that connect and reconnectIfNeeded refuse to
                // start a new session until the worker sets state 4.
                this.connectionState.set(3);

                this.workerHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            MQTTService.this.mqttClient.disconnect(10000L);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // After a lost connection disconnect() throws and leaves the client's own
                        // automatic reconnect running; close() ends it, so the dropped client
                        // cannot come back and take the client id from the next connection.
                        try {
                            MQTTService.this.mqttClient.close();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // Reset only after disconnect and close have returned, so a connect posted
                        // later on the same worker starts from a clean state.
                        MQTTService.this.mqttClient = null;
                        MQTTService.this.connected = false;
                        MQTTService.this.mqttTopic = null;
                        MQTTService.this.connectionState.set(4);
                        MQTTService.this.cancelKeepAlive();
                    }
                });
            } else {
                // connected is true but there is no client, so only the state is reset.
                this.connectionState.set(4);
            }

        }
    }

    /**
     * Creates the client on the calling thread and runs the blocking connect and subscribe on the
     * worker. Skipped, with a retry in 15 s, when no client id resolves or a disconnect is
     * running; while another connect is running it only asks a deferred stop to connect again
     * afterwards.
     */
    private synchronized void connect() {
        String clientId;
        if (!TextUtils.isEmpty((clientId = this.resolveClientId(this))) && this.connectionState.get() != 3) {
            this.reconnectHandler.removeMessages(1);
            if (this.connectionState.get() != 1) {
                String url = this.clientId;
                LogUtil2.error(TAG, clientId);

                try {
                    this.mqttClient = new MqttClient(url, clientId, new MemoryPersistence());

                } catch (MqttException e) {
                    e.printStackTrace();
                }
                // Set before posting, so a stop that arrives before the worker finishes sees state
                // 1 and defers itself behind this runnable.
                this.connectionState.set(1);
                this.workerHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            MqttConnectOptions opts = MQTTService.this.createConnectOptions();
                            if (opts == null) {
                                throw new IllegalArgumentException("MqttConnectOptions is null");
                            } else {
                                // Topics are read at connect time, so a login after connecting
                                // adds the notify topic only on the next connect.
                                MQTTService.this.mqttClient.connect(opts);
                                MQTTService.this.mqttClient.subscribe(MQTTService.getSubscribeTopics());
                                MQTTService.this.mqttClient.setCallback(MQTTService.this.mqttCallback);
                                // The alarm is armed and connected set only after connect and
                                // subscribe both succeed; any failure before that goes to the
                                // catch.
                                MQTTService.this.scheduleKeepAlive();
                                MQTTService.this.connected = true;
                                MQTTService.this.connectionState.set(2);
                                MQTTService.this.reconnectHandler.removeMessages(1);
                                if (mqttClient != null) {
                                    LogUtil2.debug(TAG, "connect isConnected=" + mqttClient.isConnected());
                                }
                            }
                        } catch (Exception e) {
                            // Any failure, including null options, ends with the client dropped,
                            // state 4 and a retry in 15 s.
                            try {
                                MQTTService.this.mqttClient.disconnect(10000L);
                                MQTTService.this.mqttClient = null;
                            } catch (Exception e2) {
                                MQTTService.this.mqttClient = null;
                            }

                            MQTTService.this.connectionState.set(4);
                            MQTTService.this.scheduleReconnect();
                        }
                    }
                });
            } else if (this.stopDeferred) {
                // A connect request while a connect runs and a stop is waiting is remembered, so
                // deferredStop reconnects after stopping.
                this.connectAfterStop = true;
            }
        } else {
            this.scheduleReconnect();
        }
    }

    /**
     * Built with the looper of the thread that constructs the service, Android's main thread, so
     * notifications are shown there rather than on the client's thread.
     */
    @SuppressLint("HandlerLeak")
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case messageWhat:
                    if (msg.obj != null) {

                        StringBuffer result = new StringBuffer();
                        result.append((String) msg.obj);
                        String[] resultArgs = null;
                        // A string like "app.mqtt.notify.abc❇{...}" splits into the topic and the
                        // JSON payload; a result with fewer than two parts is dropped.
                        if (result != null && result.toString().length() > 0) {
                            resultArgs = result.toString().split(separator);
                        }
                        if (resultArgs != null && resultArgs.length >= 2) {
                            MQTTService.this.dispatchMessage(resultArgs[0], resultArgs[1]);
                        }

                    }
                    break;
            }
        }
    };

    /**
     * When logged out, or without a user guid, only the keep-alive topic is subscribed; for guid
     * "abc" the result is "app.mqtt.keepalive" and "app.mqtt.notify.abc".
     */
    private static String[] getSubscribeTopics() {
        if (!SCUserManager.getInstance().isLogin() || SCUserManager.getInstance().getUserInfo() == null || TextUtils.isEmpty(SCUserManager.getInstance().getUserInfo().getGuid())) {
            return new String[]{keepAliveTopic};
        }
        StringBuffer guid = new StringBuffer(SCUserManager.getInstance().getUserInfo().getGuid());
        LogUtil2.info(TAG, guid.toString());

        return new String[]{keepAliveTopic, notifyTopic + "." + guid};
    }

    MqttCallbackExtended mqttCallback = new MqttCallbackExtended() {

        @Override
        public void messageArrived(String topic, MqttMessage message) {
            LogUtil2.debug(TAG, "messageArrived3:topic= " + topic);
            LogUtil2.debug(TAG, "messageArrived3: message=" + new String(message.getPayload()));
            // The service's own pings arrive here too, since it subscribes to the topic it
            // publishes keep-alives on; they are dropped.
            if (topic.equals(MQTTService.keepAliveTopic)) {
                return;
            }

            // hand the message over to the main thread
            Message msg = new Message();
            msg.obj = new String(topic + separator + new String(message.getPayload()));
            msg.what = messageWhat;

            messageHandler.sendMessage(msg);
        }

        @Override
        public void connectionLost(Throwable cause) {
            // Resets state first, then schedules a retry since the disconnect finishes on the
            // worker thread; without network, reconnect waits for the network broadcast.
            MQTTService.this.stopConnection();
            if (MQTTService.this.isNetworkAvailable()) {
                MQTTService.this.scheduleReconnect();
            }

        }

        @Override
        public void deliveryComplete(IMqttDeliveryToken token) {
            LogUtil2.debug(TAG, "delivery Complete ");
        }

        @Override
        public void connectComplete(boolean reconnect, String serverURI) {
            LogUtil2.debug(TAG, "connect Complete:" + Thread.currentThread().getId());
        }
    };
    int handShaked = 0;

    /**
     * One zero byte; only its arrival matters, and messages on the keep-alive topic are dropped on
     * receipt.
     */
    private static final byte[] keepAlivePayload = new byte[]{0};

    /**
     * The first alarm fires 30000 ms from now, then every 30000 ms, waking the device; each tick
     * starts the service with the keep-alive action, which calls onKeepAlive.
     */
    private void scheduleKeepAlive() {
        Intent intent = new Intent();
        intent.setClass(this, MQTTService.class);
        intent.setAction(actionKeepAlive);
        PendingIntent pending = PendingIntent.getService(this, 0, intent, 0);
        this.alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + 30000, 30000L, pending);
    }

    /**
     * Builds a PendingIntent equal to the one scheduleKeepAlive used (same component, action and
     * request code 0), which is what AlarmManager.cancel matches on.
     */
    private void cancelKeepAlive() {
        Intent intent = new Intent();
        intent.setClass(this, MQTTService.class);
        intent.setAction(actionKeepAlive);
        PendingIntent pending = PendingIntent.getService(this, 0, intent, 0);
        this.alarmManager.cancel(pending);
    }

    /**
     * Publishes a ping when the session is up; a failed publish stops the session and retries in
     * 15 s, and a session that is down is reconnected.
     */
    private synchronized void onKeepAlive() {
        if (this.isClientConnected()) {
            try {
                this.publishKeepAlive();
            } catch (Exception e) {
                this.stopConnection();
                this.scheduleReconnect();
            }
        } else {
            this.reconnectIfNeeded();
        }

    }

    /**
     * Does nothing while connected and holding a client. While a disconnect is running it waits 15
     * s, since connect would refuse state 3 anyway.
     */
    private synchronized void reconnectIfNeeded() {
        if (!this.connected || this.mqttClient == null) {
            if (this.connectionState.get() == 3) {
                this.scheduleReconnect();
            } else {
                this.connect();
            }
        }

    }

    private boolean isNetworkAvailable() {
        return AppUtils.isNetworkAvailable(this);
    }

    /**
     * True only when the service flag, a non-null client and the client's own isConnected all
     * agree.
     */
    private boolean isClientConnected() {
        if (connected && mqttClient != null) {
            LogUtil2.debug(TAG, "isConnected isConnected=" + mqttClient.isConnected());
        }
        if (connected && mqttClient != null) {
            boolean isConnected = mqttClient.isConnected();
        }
        return this.mqttClient != null && this.connected && this.mqttClient.isConnected();
    }

    /**
     * The topic object is cached in mqttTopic and cleared when a disconnect completes, so a new
     * client gets its own. QoS 1 asks the broker to acknowledge the ping.
     */
    private synchronized MqttDeliveryToken publishKeepAlive() throws NotConnectedException, MqttException {
        if (!this.isClientConnected()) {
            throw new MQTTService.NotConnectedException();
        } else {
            if (this.mqttTopic == null) {
                this.mqttTopic = this.mqttClient.getTopic(keepAliveTopic);
            }

            MqttMessage message = new MqttMessage(keepAlivePayload);
            message.setQos(1);
            return this.mqttTopic.publish(message);

        }
    }

    /**
     * FLAG_NO_CREATE returns null instead of creating a PendingIntent when no match exists.
     */
    private synchronized boolean isKeepAliveScheduled() {
        Intent intent = new Intent();
        intent.setClass(this, MQTTService.class);
        intent.setAction(actionKeepAlive);
        PendingIntent pi = PendingIntent.getService(this, 0, intent, PendingIntent.FLAG_NO_CREATE);
        return pi != null;
    }

    @Override
    public IBinder onBind(Intent arg0) {
        return null;
    }

    /**
     * reconnectHandler is created with this thread's looper, so retries from reconnectCallback run
     * on the main thread.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        this.reconnectHandler = new Handler(this.reconnectCallback);
        this.networkReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent == null) {
                    return;
                }

                String action = intent.getAction();
                byte actionIndex = -1;
                // The action is matched by hash code and then confirmed with equals; only the
                // network-availability broadcast sets an index.
                switch (action.hashCode()) {
                    case -694588866:
                        if (action.equals("com.peltelix.net.NETWORK_AVAILABLE_CHANGE")) {
                            actionIndex = 0;
                        }
                }

                switch (actionIndex) {
                    case 0:
                        // Only a change to available triggers a reconnect; losing the network is
                        // left to the client's connectionLost.
                        boolean available = intent.getBooleanExtra("network_available", false);
                        if (available) {
                            MQTTService.this.reconnectIfNeeded();
                        }
                    default:
                }
            }
        };
        // A single worker thread runs connect, disconnect and deferred stops one at a time in the
        // order posted, which the deferred-stop logic relies on.
        HandlerThread thread = new HandlerThread(threadName);
        thread.start();
        this.workerHandler = new Handler(thread.getLooper());
        this.alarmManager = (AlarmManager) this.getSystemService(Context.ALARM_SERVICE);
        this.registerNetworkReceiver();
        if (this.notificationHelper == null) {
            this.notificationHelper = new NotificationsBuilderUtil(this);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // stopConnection posts its disconnect to the worker; quitSafely lets messages already due
        // run before the looper ends, so that disconnect still runs.
        this.stopConnection();

        if (this.workerHandler != null) {
            this.workerHandler.getLooper().quitSafely();
        }

        // unregisterReceiver throws if the receiver is not registered; that failure is ignored.
        try {
            this.unregisterReceiver(this.networkReceiver);
        } catch (Exception e) {
        }

    }

    @Override
    public int onStartCommand(Intent intent, int flag, int startId) {
        // a sticky restart delivers a null intent
        String action = intent != null ? intent.getAction() : null;
        // Unknown actions are ignored.
        if (action != null) {

            if (action.equals(actionStart)) {
                this.startConnection();
            } else if (action.equals(actionStop)) {
                this.stopConnection();
            } else if (action.equals(actionKeepAlive)) {
                this.onKeepAlive();
            } else if (action.equals(actionReconnect)) {
                this.reconnectIfNeeded();
            }
        }

        // If the process is killed, the system restarts the service and delivers the last intent
        // again.
        return START_REDELIVER_INTENT;
    }

    private static final int messageWhat = 1000;
    private Handler.Callback reconnectCallback = new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // Retries keep waiting 15 s at a time while no client id resolves. Returning false
            // lets the Handler's own handleMessage run as well.
            if (msg.what == 1) {
                if (TextUtils.isEmpty(MQTTService.this.resolveClientId(MQTTService.this))) {
                    MQTTService.this.scheduleReconnect();
                } else {
                    MQTTService.this.reconnectIfNeeded();
                }
            }

            return false;
        }
    };

    private class NotConnectedException extends Exception {
        private NotConnectedException() {
        }
    }

}
