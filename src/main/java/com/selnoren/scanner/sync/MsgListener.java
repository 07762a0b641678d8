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

    MsgListener(MsgService msgservice1)
    {
        super();
        service = msgservice1;
    }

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

    public void onMessage(String s, IOAcknowledge ack)
    {
        L.d("MsgService", "Server onMessage: ", s);
    }

    public void on(String s, IOAcknowledge ack, Object... aobj)
    {
    	if ("u".equals(s))
    	{
    		L.d("MsgService", s);
    		Intent intent = SyncService.getStartIntent(App.getInstance());
    		intent.putExtra("DO_NOT_SYNC_IMAGE", true);
    			App.getInstance().startService(intent);
    	}
    	else if ("ui".equals(s))
    	{
    		L.d("MsgService", s, aobj[0], aobj[1]);
    		ImageSyncTask.downloadPicture(String.valueOf(aobj[0]), new Contact().syncCid(String.valueOf(aobj[1])));
    	}
    }

    public void onMessage(JSONObject jsonobject, IOAcknowledge ack)
    {
        try
        {
            L.d("MsgService", "Server onJsonMessage: ", jsonobject.toString(2));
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
