/*
 * Passes each message to a MessageHandler that it reaches only through a WeakReference, so queued
 * messages do not keep that receiver reachable.
 */
package com.oblafen.douyinba.jiemian.musicviewanim;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

//WeakWrapperHandler使用弱引用使用后的代码
public class WeakWrapperHandler extends Handler {
    private WeakReference<MessageHandler> mMessageHandler;

     public interface MessageHandler {
         void handleMessage(Message msg);
    }

    public WeakWrapperHandler(MessageHandler messageHandler){
        mMessageHandler = new WeakReference<MessageHandler>(messageHandler);
    }
    @Override
    public void handleMessage(Message msg) {
         // Once the receiver has been collected, get returns null and the message is dropped.
         MessageHandler messageHandler = mMessageHandler.get();
         if (messageHandler != null){
             messageHandler.handleMessage(msg);
         }
    }
}
