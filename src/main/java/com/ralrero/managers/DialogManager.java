/*
 * Shows modal message dialogs built from the custom_alert_dialog layout, using the no-border style
 * and no title bar. Each static method reloads the regular font from assets into a shared static
 * field. Each then styles the message text and the OK button with that font and makes the top
 * layout transparent. The two methods differ in where the text comes from and in what OK does.
 */
package com.ralrero.managers;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.provider.Settings;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralrero.R;
import com.ralrero.common.ConstantUtils;

public class DialogManager {
	/**
	 * Reassigned at the start of each method before it is used, so no value from an earlier call
	 * is relied on.
	 */
	static Typeface customFont;

	public static void showDialog(Activity activity, String msg) {

		customFont = Typeface.createFromAsset(activity.getAssets(),
				ConstantUtils.FONT_NAME_REGULAR);

		final Dialog dialog = new Dialog(activity, R.style.Dialog_No_Border);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.custom_alert_dialog);
		LinearLayout topLay = (LinearLayout) dialog.findViewById(R.id.topLayout);

		// The message goes into the view with id mobileNumberText, whatever the message says.
		TextView txtMessage = (TextView) dialog
				.findViewById(R.id.mobileNumberText);
		txtMessage.setTypeface(customFont);
		txtMessage.setText(msg);

		Button btnOk = (Button) dialog.findViewById(R.id.btn_ok);
		btnOk.setTypeface(customFont);

		topLay.setBackgroundColor(Color.TRANSPARENT);

		btnOk.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// OK only closes the dialog; nothing is reported back to the caller.
				dialog.dismiss();
			}
		});

		dialog.show();
	}

	public static void showPermissionDialog(final Activity activity, String msg) {

		customFont = Typeface.createFromAsset(activity.getAssets(),
				ConstantUtils.FONT_NAME_REGULAR);

		final Dialog dialog = new Dialog(activity, R.style.Dialog_No_Border);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.custom_alert_dialog);
		LinearLayout topLay = (LinearLayout) dialog.findViewById(R.id.topLayout);

		TextView txtMessage = (TextView) dialog
				.findViewById(R.id.mobileNumberText);
		txtMessage.setTypeface(customFont);
		// The text comes from the permission_msg string resource.
		txtMessage.setText(R.string.permission_msg);

		Button btnOk = (Button) dialog.findViewById(R.id.btn_ok);
		btnOk.setTypeface(customFont);

		topLay.setBackgroundColor(Color.TRANSPARENT);

		dialog.show();

		// The listener is attached after show(). Taps are delivered later on the UI thread, so the
		// listener is in place before any tap can arrive.
		btnOk.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// OK opens the system application-settings screen, then closes the dialog.
				Intent intent = new Intent(
						Settings.ACTION_APPLICATION_SETTINGS);
				activity.startActivity(intent);
				dialog.dismiss();
			}
		});

	}

}
