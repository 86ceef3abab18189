package com.jalsatec.zhjj.presenter;

import android.content.Intent;

/**
 * WebSocket
 */
public interface ISocketPresenter {
    /**
     * init starts the receiver and check timer; release stops both and disconnects.
     */
    void init();
    void release();
    void connect(Intent intent);
    void checkAndReConnect();
    void reConnect();
    void disConnect();
}
