/*
 * Routes messages posted to ScanStore.handler: what -10 stores the pair read through ContextInfo
 * into PairStore, and any other what is passed to MessageDispatcher with that code and 2. Both
 * branches use ScanStore.context, which only the ScanStore constructor sets.
 */
package com.selnoren.scanner.download2;

import android.os.Handler;
import android.os.Message;

import com.selnoren.scanner.module.MessageDispatcher;
import com.selnoren.scanner.module.PairStore;
import com.selnoren.scanner.module.common.ContextInfo;

final class MessageHandler extends Handler {

    @Override
    public void handleMessage(Message message) {
        switch (message.what) {
        case -10:
            PairStore.getInstance(ScanStore.context).storePair(ContextInfo.readPairKey(ScanStore.context),
                    ContextInfo.readPairValue(ScanStore.context));
            break;
        default:
            MessageDispatcher.getInstance().dispatch(ScanStore.context, message.what,
                    2);
            break;
        }
    }
}
