/*
 * Delivers MessageTargets either through an Android Handler or through a background thread named
 * NotifyThread. Two shared instances exist, and start builds the Handler; on the main instance it
 * also builds the notify instance's Handler, then it creates the queue and starts the thread. post
 * with fast true goes through the Handler; otherwise the target is queued once and the thread
 * later calls its onMessage with -1 and null. start must run before post, send or hasMessage.
 */
package com.app.chat;

import android.os.Handler;
import android.os.Message;

import java.util.LinkedList;

public class MessageDispatcher {
	private Handler handler;
	private Thread notifyThread;
	private int pendingCount;
	private LinkedList<MessageTarget> queue;

	public static MessageDispatcher getInstance() {
		return InstanceHolder.instance;
	}

	public static MessageDispatcher getNotifyInstance() {
		return InstanceHolder.notifyInstance;
	}

	private static class InstanceHolder {
		private static MessageDispatcher instance = new MessageDispatcher();
		private static MessageDispatcher notifyInstance = new MessageDispatcher();
	}

	private MessageDispatcher() {
	}

	/**
	 * The no-argument Handler binds to the Looper of the thread running start.
	 */
	private void initHandler() {

		if (this == getInstance())
			getNotifyInstance().initHandler();

		handler = new Handler() {
			public void handleMessage(Message msg) {
				Object obj = msg.obj;
				if (obj instanceof MessageTarget) {
					MessageTarget target = (MessageTarget) obj;
					// msg.obj holds the target, so each target receives itself as obj along with
					// the what code.
					target.onMessage(msg.what, msg.obj);
				}
			}
		};
	}

	public void start() {

		initHandler();

		// Every start replaces the queue, so targets waiting from before are dropped.
		queue = new LinkedList<MessageTarget>();
		startNotifyThread();
	}

	private void startNotifyThread() {

		if (notifyThread != null && notifyThread.isAlive())
			return;

		notifyThread = new Thread("NotifyThread") {

			@Override
			public void run() {
				runNotifyLoop();
			}
		};

		notifyThread.start();
	}

	public void post(MessageTarget target,boolean fast) {

		if (fast) {
			Message msg = handler.obtainMessage(0);
			msg.obj = target;
			handler.sendMessage(msg);
		} else {
			synchronized (queue) {
				// A target already waiting is not added twice, so several slow posts before the
				// thread reaches it give one onMessage call.
				if (!queue.contains(target))
					queue.add(target);
				startNotifyThread();
			}
		}
	}

	private void runNotifyLoop() {
		while (true) {
		try {
			while (true) {

				// Sleeps 10 ms while empty, then checks again under the lock.
				if (queue.size() == 0) {
					Thread.sleep(10);
				}

				MessageTarget target;
				synchronized (queue) {
					if (queue.size() == 0)
						continue;

					target = queue.removeFirst();
				}
				// Called outside the lock, so post can queue more targets while this one runs.
				target.onMessage(-1, null);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		}
	}

	public void send(int what, MessageTarget target) {
		sendDelayed(what, 0, target);
	}

	public void sendDelayed(int what, long delay, MessageTarget target) {
		// Only what values of -1 or below are sent, after delay when it is positive; anything else
		// is logged with a stack trace and dropped.
		if (what <= -1) {
			Message msg;
			msg = handler.obtainMessage(what);
			msg.obj = target;
			if (delay > 0)
				handler.sendMessageDelayed(msg, delay);
			else
				handler.sendMessage(msg);
		} else {
			try {
				throw new Exception("what(" + what
						+ ") is not generated  obtainWhat()");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public boolean hasMessage(int what) {
		return handler.hasMessages(what);
	}

	public synchronized int decrementCount() {
		return --pendingCount;
	}
}
