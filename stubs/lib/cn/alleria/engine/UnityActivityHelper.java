// Stand-in for Unity's activity helper of the AR engine (the Unity/AlleRia native engine is not
// available here): the engine's log goes to android.util.Log and is kept for reading.
package cn.alleria.engine;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class UnityActivityHelper {
    public static final List<String> messages = new ArrayList<>();

    public static synchronized void log(LogLevel level, String message) {
        messages.add(message);
        Log.println(level == LogLevel.LOG_ERROR ? Log.ERROR : Log.INFO, "AlleRia", message);
    }
}
