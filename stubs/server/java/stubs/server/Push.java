// Stand-in for the app's backend (see StubServer): its push side. Publishes {"title","body","type"}
// to the MQTT broker (Mosquitto on this machine) on app.mqtt.notify.<guid> for events that concern
// that user; type 1 = comment, 2 = like, 0 = other (NotificationsBuilderUtil's NOTIFY_*).
package stubs.server;

import com.google.gson.JsonObject;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;

import java.nio.charset.StandardCharsets;

class Push {
    static String brokerUrl = "tcp://localhost:1883";
    private static MqttClient client;

    /** Tells ownerGuid what actor did; nothing when they are the same user or the broker is away. */
    static synchronized void notify(State.User actor, String ownerGuid, int type, String body) {
        if (ownerGuid == null || ownerGuid.equals(actor.guid)) return;
        JsonObject o = new JsonObject();
        o.addProperty("title", Json.nz(actor.nickname));
        o.addProperty("body", body);
        o.addProperty("type", type);
        try {
            if (client == null || !client.isConnected()) {
                client = new MqttClient(brokerUrl, "stub-server-" + System.nanoTime(), new MemoryPersistence());
                MqttConnectOptions opts = new MqttConnectOptions();
                opts.setUserName("test");
                opts.setPassword("MQTT_PASSWORD".toCharArray());
                opts.setConnectionTimeout(3);
                client.connect(opts);
            }
            MqttMessage m = new MqttMessage(o.toString().getBytes(StandardCharsets.UTF_8));
            m.setQos(1);
            client.publish("app.mqtt.notify." + ownerGuid, m);
        } catch (Exception e) {
            System.err.println("push to " + ownerGuid + " not sent: " + e.getMessage());
            client = null;
        }
    }
}
