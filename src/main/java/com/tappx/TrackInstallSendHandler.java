/*
 * Runs on the looper of the thread that created it and, when the "HTML" reply trimmed is exactly
 * "1", stores the flag that keeps TrackInstall from sending again.
 */
package com.tappx;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

class TrackInstallSendHandler extends Handler {

   private final Context mContext;

   // This handler stores whether the server accepted the install data
   TrackInstallSendHandler(Context p_context){
      mContext = p_context;
   }

   @Override
   public void handleMessage(final Message p_msg) {
      if( p_msg != null ){
         Bundle b = p_msg.getData();
         if( b != null ){
              String ok = _Utils.GetString(b.getCharSequence("HTML"), "");
              // A reply like " 1\n" counts as accepted; "0", an empty reply or any other text only
              // logs ti->ko, and TrackInstall may send again later.
              if( ok.trim().equals("1") ) {
                 _PrivateSharedPreferences.saveString( mContext, "sp_tappx_referrer_send", "1" ) ;
                 Log.i(":tappx_v2.2.09", "ti->ok");
              }
              else {
                  Log.i(":tappx_v2.2.09", "ti->ko");
              }
         }
      }
   }

}
