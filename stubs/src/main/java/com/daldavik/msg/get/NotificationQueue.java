/*
 * Stand-in for the push-ad SDK's NotificationQueue: the ids of the shown notifications, first in
 * first out.
 */
package com.daldavik.msg.get;

import android.content.Context;

import java.util.LinkedList;

public class NotificationQueue {
	private final LinkedList<Integer> ids = new LinkedList<Integer>();

	public NotificationQueue(Context context) {
	}

	public synchronized void enqueue(int id) {
		ids.add(id);
	}

	public synchronized int size() {
		return ids.size();
	}

	/** Removes and returns the first id. */
	public synchronized Integer oldest() {
		return ids.poll();
	}

	public synchronized void reset() {
		ids.clear();
	}
}
