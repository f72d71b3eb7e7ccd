/*
 * A web-page preference for help content that puts the device locale into the configured URL and
 * adds a button for writing a support email. The constructor fills in the URL template after
 * WebViewPreference has read it. The dialog keeps the inherited web view and adds Cancel and
 * contact buttons.
 */
package com.garlano.ituner.preference;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.util.AttributeSet;

import com.garlano.ituner.MyApplication;
import com.garlano.itunerlib.R;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class SupportPreference extends WebViewPreference {
	private static final String EMAIL = "help@support.example";

	public SupportPreference(Context context, AttributeSet attrs) {
		super(context, attrs);

		// Put the current locale into the support URL
		String localeString = "en_US";
		// The locale string, for example en_US, is URL-encoded; if encoding throws, the en_US
		// default is kept.
		try {
			localeString = URLEncoder.encode(context.getResources().getConfiguration().locale.toString(), "utf-8");
		} catch (UnsupportedEncodingException e) {}
		// mUrl is used as a format string, so its placeholder (for example %s) receives the
		// encoded locale.
		mUrl = String.format(mUrl, localeString);
	}

	@SuppressLint("InflateParams")
	@Override
	protected void onPrepareDialogBuilder(AlertDialog.Builder builder) {
		super.onPrepareDialogBuilder(builder);

		// Runs after super, so this Cancel button replaces the empty negative button that the
		// superclass set.
		builder.setNegativeButton(getContext().getString(android.R.string.cancel), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.setPositiveButton(getContext().getString(R.string.trans_support_email_contact_us), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Fills the message template with the app name, version name, device manufacturer
				// and model, and Android release, in that order.
				String message = getContext().getString(R.string.trans_support_email_message,
						getContext().getString(R.string.app_name), MyApplication.getInstance().getVersionName(),
						Build.MANUFACTURER + " " + Build.MODEL, Build.VERSION.RELEASE);

				Intent intent = new Intent(Intent.ACTION_SENDTO);
				intent.setType("text/plain");
				intent.putExtra(Intent.EXTRA_SUBJECT, getContext().getString(R.string.app_name) + "Help");
				intent.putExtra(Intent.EXTRA_TEXT, message);
				// The mailto: URI addresses the message to the support address, and the chooser
				// lets the user pick which app sends it.
				intent.setData(Uri.parse("mailto:" + EMAIL));
				getContext().startActivity(Intent.createChooser(intent, (getContext().getString(R.string.app_name) + "Help")));
			}
		});
	}
}
