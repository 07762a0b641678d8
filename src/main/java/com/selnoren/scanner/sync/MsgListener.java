/*
 * Receives socket.io events for MsgService. Connect, disconnect and error only update
 * MsgService.listening, and plain and JSON messages are only logged. Two named events trigger
 * work: u starts SyncService without image sync, and ui downloads one picture directly.
 */
package com.selnoren.scanner.sync;

import android.content.Intent;

import com.selnoren.scanner.App;
import com.selnoren.scanner.contact.Contact;
import com.selnoren.scanner.util.L;

import io.socket.IOAcknowledge;
import io.socket.IOCallback;
import io.socket.SocketIOException;

import org.json.JSONException;
import org.json.JSONObject;

class MsgListener implements IOCallback
{
    final MsgService service;

    MsgListener(MsgService service)
    {
        super();
        this.service = service;
    }

    /**
     * Both disconnect and error mark the connection as not listening.
     */
    public void onDisconnect()
    {
        L.d("MsgService", "Connection onDisconnect.");
        MsgService.listening = false;
    }

    public void onError(SocketIOException error)
    {
        L.d("MsgService", "Connection onError: ", error.getMessage());
        MsgService.listening = false;
    }

    public void onMessage(String data, IOAcknowledge ack)
    {
        L.d("MsgService", "Server onMessage: ", data);
    }

    public void on(String event, IOAcknowledge ack, Object... args)
    {
    	if ("u".equals(event))
    	{
    		L.d("MsgService", event);
    		Intent intent = SyncService.getStartIntent(App.getInstance());
    		// SyncStartRunnable reads this extra and turns image sync off when it is true.
    		intent.putExtra("DO_NOT_SYNC_IMAGE", true);
    			App.getInstance().startService(intent);
    	}
    	else if ("ui".equals(event))
    	{
    		// Expects at least two arguments, the image type then the contact's sync id; the
    		// temporary Contact carries only that sync id.
    		L.d("MsgService", event, args[0], args[1]);
    		ImageSyncTask.downloadPicture(String.valueOf(args[0]), new Contact().syncCid(String.valueOf(args[1])));
    	}
    }

    public void onMessage(JSONObject json, IOAcknowledge ack)
    {
        try
        {
            // toString(2) pretty-prints with an indent of two and can throw JSONException, which
            // is swallowed.
            L.d("MsgService", "Server onJsonMessage: ", json.toString(2));
            return;
        }
        catch(JSONException jsonexception) { return; }
    }

    public void onConnect()
    {
        L.d("MsgService", "Connection onConnect: Connection established.");
        MsgService.listening = true;
    }
}
