/*
 * Logs the install-tracking reply that TrackInstall posts: a non-empty "ERROR" entry is logged
 * instead of the "HTML" entry, and nothing is logged when TrackInstall.getMode() is NORMAL.
 */
package com.tappx;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

// This handler logs the result of the check of the server

class TrackInstallResultLogHandler extends Handler {

   @Override
   public void handleMessage(final Message p_msg) {
       if( p_msg != null ){
           Bundle b = p_msg.getData();
           if( b != null ) {
               String result_from_server = _Utils.GetString(b.getCharSequence("HTML"), "");
               String result_error       = _Utils.GetString(b.getCharSequence("ERROR"), "");
               // In the default NORMAL mode the handler stays silent; the other modes make the
               // result visible in the log.
               if( TrackInstall.getMode() != TrackInstall.EnumMode.NORMAL ) {
                   if (result_error != null && result_error.length() > 0) {
                       Log.i(":tappx_v2.2.09", "TrackInstall Error: " + result_error);
                   }
                   else {
                       Log.i(":tappx_v2.2.09", "TrackInstall result: " + result_from_server);
                   }
               }
           }
       }
   }

}
