package com.tappx;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public class TrackInstall {

	/**
	 * The application meta-data entry that holds the install-tracking server's URL. Without it
	 * nothing is sent.
	 */
	static final String META_DATA_URL = "com.tappx.track_install_url";

	/**
	 * True while a send is on its way, and for the rest of the process once the server accepted it.
	 */
	private static boolean m_sending = false;

	// --------------------------------------------------------------------------------------------
	//
	// SendTrackInstallIfNeeded: sends the install data once per install. The reply goes to
	// TrackInstallSendHandler, which stores "sp_tappx_referrer_send" = "1" when the server
	// accepted it, and to TrackInstallResultLogHandler.
	//
	// --------------------------------------------------------------------------------------------

	static synchronized void SendTrackInstallIfNeeded( final Activity p_activity ){
		if( p_activity == null || m_sending ) return;
		// The reply handlers need a looper: a call from another thread runs on the UI thread.
		if( Looper.myLooper() == null ) {
			p_activity.runOnUiThread( new Runnable() { public void run() { SendTrackInstallIfNeeded( p_activity ); } } );
			return;
		}
		final Context context = p_activity.getApplicationContext();
		if( _PrivateSharedPreferences.getString( context, "sp_tappx_referrer_send", "" ).equals("1") ) return;

		final Handler log_handler = new TrackInstallResultLogHandler();
		String url = null;
		try {
			Bundle meta = context.getPackageManager().getApplicationInfo( context.getPackageName(), PackageManager.GET_META_DATA ).metaData;
			if( meta != null ) url = meta.getString( META_DATA_URL );
		} catch( PackageManager.NameNotFoundException e ) {
			// no meta-data: no server
		}
		if( url == null || url.trim().equals("") ) {
			sendResult( log_handler, "ERROR", "No install tracking server set" );
			return;
		}

		final String server = url;
		final Handler send_handler = new TrackInstallSendHandler( context );
		m_sending = true;
		new Thread( new Runnable() { public void run() {
			String reply = "";
			// The advertising id is read here, off the main thread, as _DeviceInfo reads it.
			String adid = "";
			try {
				Object info = _DeviceInfo.readAdvertisingIdInfo( context );
				adid = _Utils.GetString( (String) info.getClass().getMethod( "getId" ).invoke( info ), "" );
			} catch( Throwable e ) {
				// no advertising id: it is sent empty
			}
			try {
				String body = "tb=" + URLEncoder.encode( context.getPackageName(), "UTF-8" )
						+ "&SDKType=" + URLEncoder.encode( _SDKInfo.SDKType(), "UTF-8" )
						+ "&SDKVersion=" + URLEncoder.encode( _SDKInfo.SDKVersion(), "UTF-8" )
						+ "&taid=" + URLEncoder.encode( adid, "UTF-8" );
				HttpURLConnection connection = (HttpURLConnection) new URL( server ).openConnection();
				connection.setConnectTimeout( 10000 );
				connection.setReadTimeout( 10000 );
				connection.setDoOutput( true );
				connection.setRequestProperty( "Content-Type", "application/x-www-form-urlencoded" );
				OutputStream out = connection.getOutputStream();
				out.write( body.getBytes( "UTF-8" ) );
				out.close();
				InputStream in = connection.getInputStream();
				ByteArrayOutputStream text = new ByteArrayOutputStream();
				byte[] buffer = new byte[1024];
				for( int n; ( n = in.read( buffer ) ) > 0; ) text.write( buffer, 0, n );
				in.close();
				reply = text.toString( "UTF-8" );
				sendResult( send_handler, "HTML", reply );
				sendResult( log_handler, "HTML", reply );
			} catch( Exception e ) {
				sendResult( log_handler, "ERROR", e.toString() );
			}
			// Only an accepted send ends the tracking; anything else may be tried again.
			if( !reply.trim().equals("1") ) {
				synchronized( TrackInstall.class ) { m_sending = false; }
			}
		} } ).start();
	}

	private static void sendResult( Handler p_handler, String p_key, String p_text ){
		Message msg = p_handler.obtainMessage();
		Bundle b = new Bundle();
		b.putCharSequence( p_key, p_text );
		msg.setData( b );
		p_handler.sendMessage( msg );
	}

	///////////////////////////////////////////////////////////////////////////////////////

	enum EnumMode { NORMAL,
			GETCLASS,
			TESTINSTALL };


	// Getter
	static EnumMode getMode(){
		return m_mode;
	}

	/**
	 * Starts as NORMAL, which keeps TrackInstallResultLogHandler from logging.
	 */
	private static EnumMode m_mode = EnumMode.NORMAL;

}
