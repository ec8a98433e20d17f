// Stand-in for the AR engine's log levels (part of the Unity/AlleRia native engine, not available here).
package cn.alleria.engine;

public enum LogLevel {
    LOG_DEBUG, LOG_INFO, LOG_WARN, LOG_ERROR
}
