package com.fenmeria.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Build;

import java.util.ArrayList;
import java.util.List;

/**
 * Registers broadcast receivers on the application context and remembers which are registered,
 * so a receiver is never registered twice or unregistered when it is not. One instance (ref) is
 * shared.
 */
public final class ReceiverManager {

	public static ReceiverManager ref;

	private final Context context;
	private final List<BroadcastReceiver> receivers = new ArrayList<>();

	public ReceiverManager(Context context) {
		this.context = context.getApplicationContext();
	}

	public boolean isReceiverRegistered(BroadcastReceiver receiver) {
		return receivers.contains(receiver);
	}

	public void registerReceiver(BroadcastReceiver receiver, IntentFilter filter) {
		if (isReceiverRegistered(receiver)) {
			return;
		}
		receivers.add(receiver);
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.TIRAMISU) {
			context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			context.registerReceiver(receiver, filter);
		}
	}

	public void unregisterReceiver(BroadcastReceiver receiver) {
		if (receivers.remove(receiver)) {
			context.unregisterReceiver(receiver);
		}
	}
}
