/*
 * Handler that holds its owner only weakly and passes each message, with the owner, to a listener,
 * so queued messages don't keep the owner in memory.
 */
package com.brarivik.paxz.base;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * 基础Handler
 */
@SuppressWarnings("unused")
public class BaseHandler extends Handler {

	public interface OnHandleMsgListener{
		void handleMessage(Object clazz, Message msg);
	}

	private WeakReference<?> reference = null;
	private OnHandleMsgListener listener = null;

	public BaseHandler(Object obj, OnHandleMsgListener listener) {

		this.listener = listener;
		reference = new WeakReference<Object>(obj);
	}

	@Override
	public void handleMessage(Message msg) {

		// Null once the owner has been garbage-collected; the listener still gets the message with
		// a null owner.
		Object object = reference.get();
		if (listener != null)
			listener.handleMessage(object, msg);
	}
}
