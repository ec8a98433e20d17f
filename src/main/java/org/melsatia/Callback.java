package org.melsatia;

/**
 * 回调接口
 */
public interface Callback {
    /**
     * 消息到达通知
     */
    public void onMessage(String topic, Message2 message2);

    /**
     * 错误信息通知
     */
    public void onError(Throwable throwable);

    /**
     * 事件通知
     */
    public void onEvent(Event event);
}
