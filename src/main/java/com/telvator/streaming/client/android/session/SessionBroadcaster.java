/*
 * Turns stream session callbacks into broadcasts on one shared action, sent through
 * SessionManager's context, so SessionManager must be connected. An event.id extra tells the
 * events apart: 1 idle warning, 2 stopped, 3 error or disconnect, 4 state change and 5 started;
 * GameSession sends 0 when a host is found. The reason key and description go along whenever an
 * error code is given.
 */
package com.telvator.streaming.client.android.session;

import android.content.Intent;

import com.telvator.streaming.client.errors.StreamErrorCode;
import com.telvator.streaming.client.control.ClientCommand;
import com.telvator.streaming.client.control.SessionHandler;

final class SessionBroadcaster implements SessionHandler {

	@Override
	public void onIdleWarning() {

		Intent intent = new Intent();
		intent.setAction("com.unitedcoders.android.broadcasttest.SHOWTOAST");
		// session ready
		intent.putExtra("event.id", 1);
		SessionManager.getInstance().getContext().sendBroadcast(intent);

	}

	@Override
	public void onError(StreamErrorCode reasonCode) {
		
		Intent intent = new Intent();
		intent.setAction("com.unitedcoders.android.broadcasttest.SHOWTOAST");
		
		// Only a control-channel disconnect or a lost network connection counts as an error (3);
		// any other reason, null included, reports the session as stopped (2).
		if (reasonCode != null && (reasonCode == StreamErrorCode.ControlChannelDisconnect || reasonCode == StreamErrorCode.NetworkConnectionLost)) {
		
			// session error
			intent.putExtra("event.id", 3);
		} else {
			
			// session stopped
			intent.putExtra("event.id", 2);
		}
		
		if (reasonCode != null) {
			intent.putExtra("extra.data",reasonCode.getCode());
			intent.putExtra("extra.reason",reasonCode.getKey());
			intent.putExtra("event.msg",reasonCode.getDescription());
		}

		SessionManager.getInstance().getContext().sendBroadcast(intent);
		
	}

	@Override
	public void onStateChanged(ClientCommand newState) {
		
		Intent intent = new Intent();
		intent.setAction("com.unitedcoders.android.broadcasttest.SHOWTOAST");
		// state changed
		intent.putExtra("event.id", 4);
		// Sends both the command's numeric code and its enum name.
		intent.putExtra("extra.state.command", newState.code);
		intent.putExtra("extra.data", newState.name());
		SessionManager.getInstance().getContext().sendBroadcast(intent);

	}

	@Override
	public void onStarted() {
		
		Intent intent = new Intent();
		intent.setAction("com.unitedcoders.android.broadcasttest.SHOWTOAST");
		// session started
		intent.putExtra("event.id", 5);
		SessionManager.getInstance().getContext().sendBroadcast(intent);
		
	}

	
	@Override
	public void onDisconnected(StreamErrorCode errorCode) {
		
		Intent intent = new Intent();
		intent.setAction("com.unitedcoders.android.broadcasttest.SHOWTOAST");

		// session error
		intent.putExtra("event.id", 3);
		
		if (errorCode != null) {
			intent.putExtra("extra.reason",errorCode.getKey());
			intent.putExtra("event.msg",errorCode.getDescription());
		}

		SessionManager.getInstance().getContext().sendBroadcast(intent);
	}

}
