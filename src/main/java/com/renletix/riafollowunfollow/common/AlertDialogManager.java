/*
 * Builds an AlertDialog on the given context with the title and message. It adds a positive OK
 * button whose listener only dismisses the dialog, then shows it at once. Nothing is returned, so
 * callers cannot close it themselves.
 */
package com.renletix.riafollowunfollow.common;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * Shows a simple alert with a title, a message and an OK button that closes it.
 */
public class AlertDialogManager {

	/**
	 * status, where given, picks the info icon (true) or the alert icon (false).
	 */
	public void showAlertDialog(Context context, String title, String message, Boolean status) {
		AlertDialog alertDialog = new AlertDialog.Builder(context).create();
		alertDialog.setTitle(title);
		alertDialog.setMessage(message);
		// A null status sets no icon at all.
		if (status != null)
			alertDialog.setIcon(status ? android.R.drawable.ic_dialog_info : android.R.drawable.ic_dialog_alert);
		alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		alertDialog.show();
	}
}
