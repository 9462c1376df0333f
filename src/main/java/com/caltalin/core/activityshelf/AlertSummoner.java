/*
 * Shows the two dialogs on the current activity's UI thread through runOnUiThread, so either entry
 * point can be called from any thread. The mobile-data answer is saved in the "publbooks"
 * preferences and then passed to the delegate. The credentials answer goes back to ShelfModel
 * through one of four send methods, picked by passwordOnly and isUpdate. Dismissing the
 * credentials dialog, or having no activity to show it on, goes through cancel instead.
 */
package com.caltalin.core.activityshelf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.EditText;

import com.caltalin.core.application.MApplication;
import com.caltalin.core.model.shelf.ShelfModel;
import com.example.localizer.R;

/**
 * Dialogs that the model needs answered, shown on the current activity: the mobile-data question
 * and the credentials of protected publications.
 */
public class AlertSummoner {

	/**
	 * With a delegate the user is asked once whether to download over mobile data; the answer is
	 * stored and handed to the delegate. Without one the user is only told that downloads wait
	 * for Wi-Fi.
	 */
	public static void onCellularAlert(final CellularAlertDelegate delegate, final int messageType) {
		// With no foreground activity nothing is shown, and the delegate is never called.
		final Activity activity = MApplication.getCurrentActivity();
		if (activity == null)
			return;
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				AlertDialog.Builder builder = new AlertDialog.Builder(activity);
				if (delegate == null) {
					builder.setTitle(R.string.NO_WIFI_SETTING_ALERT_TITLE)
							.setMessage(R.string.NO_WIFI_SETTING_ALERT_MESSAGE)
							.setNeutralButton(R.string.OK_BUTTON_TITLE, null);
				} else {
					// One listener serves both buttons, and which tells them apart: only the
					// positive button means yes.
					DialogInterface.OnClickListener answer = new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							boolean useCellular = which == DialogInterface.BUTTON_POSITIVE;
							SharedPreferences.Editor editor = MApplication.getAppContext().getSharedPreferences("publbooks", Context.MODE_PRIVATE).edit();
							// first_cellular set to false marks the question as answered.
							// use_cellular is the same key that SettingsManager's switch writes.
							// commit stores both values before the delegate is told.
							editor.putBoolean("first_cellular", false).putBoolean("use_cellular", useCellular).commit();
							delegate.onCellularOptionSelected(useCellular, messageType);
						}
					};
					// Because the dialog cannot be cancelled, it closes only through Yes or No,
					// and each of them reaches the delegate.
					builder.setTitle(R.string.NO_WIFI_ALERT_TITLE)
							.setMessage(R.string.NO_WIFI_ALERT_MESSAGE)
							.setPositiveButton(R.string.YES_BUTTON_TITLE, answer)
							.setNegativeButton(R.string.NO_BUTTON_TITLE, answer)
							.setCancelable(false);
				}
				builder.show();
			}
		});
	}

	/**
	 * Asks for the password (passwordOnly) or the login and password of a publication that is
	 * being opened or updated; isError words it as a repeated request after a wrong entry.
	 */
	public static void onGetCredentials(final boolean passwordOnly, final boolean isUpdate, final String bookId, final String bookName, final boolean isError) {
		final Activity activity = MApplication.getCurrentActivity();
		// With no activity the request is dropped at once, just as if the user had pressed Cancel.
		if (activity == null) {
			cancel(isUpdate, bookId);
			return;
		}
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// The layout and its fields come from the app's R, while titles and messages come
				// from the localizer's R.
				final View view = activity.getLayoutInflater().inflate(com.mediaparts.idealstandard.R.layout.credentials, null);
				final EditText login = (EditText) view.findViewById(com.mediaparts.idealstandard.R.id.Credentials_Login);
				final EditText password = (EditText) view.findViewById(com.mediaparts.idealstandard.R.id.Credentials_Password);
				// In password-only mode the login field is hidden, and the matching send branches
				// never read it.
				if (passwordOnly)
					login.setVisibility(View.GONE);
				// Three flags pick a title and a message. For example, passwordOnly, isError and
				// isUpdate all true give PASSWORD_ERROR_ALERT_TITLE with
				// PASSWORD_ERROR_ALERT_MESSAGE_UPDATE.
				int title, message;
				if (passwordOnly) {
					title = isError ? R.string.PASSWORD_ERROR_ALERT_TITLE : R.string.PASSWORD_ALERT_TITLE;
					if (isError)
						message = isUpdate ? R.string.PASSWORD_ERROR_ALERT_MESSAGE_UPDATE : R.string.PASSWORD_ERROR_ALERT_MESSAGE_OPEN;
					else
						message = isUpdate ? R.string.PASSWORD_ALERT_MESAGE_UPDATE : R.string.PASSWORD_ALERT_MESAGE_OPEN;
				} else {
					title = isError ? R.string.LOGIN_AND_PASSWORD_ERROR_ALERT_TITLE : R.string.LOGIN_AND_PASSWORD_ALERT_TITLE;
					if (isError)
						message = isUpdate ? R.string.LOGIN_AND_PASSWORD_ERROR_ALERT_MESSAGE_UPDATE : R.string.LOGIN_AND_PASSWORD_ERROR_ALERT_MESSAGE_OPEN;
					else
						message = isUpdate ? R.string.LOGIN_AND_PASSWORD_ALERT_MESAGE_UPDATE : R.string.LOGIN_AND_PASSWORD_ALERT_MESAGE_OPEN;
				}
				new AlertDialog.Builder(activity)
						.setTitle(title)
						.setMessage(activity.getString(message, bookName))
						.setView(view)
						.setCancelable(false)
						.setPositiveButton(isUpdate ? R.string.UPDATE_BUTTON_TITLE : R.string.OPEN_BUTTON_TITLE, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								ShelfModel model = ShelfModel.getSharedModel();
								String pw = password.getText().toString();
								// Update requests carry bookId. Opening a book sends only the
								// password, or the login and password, with no id.
								if (passwordOnly && isUpdate)
									model.updateSendPassword(pw, bookId);
								else if (passwordOnly)
									model.sendPassword(pw);
								else if (isUpdate)
									model.updateSendCredentials(login.getText().toString(), pw, bookId);
								else
									model.sendCredentials(login.getText().toString(), pw);
							}
						})
						.setNegativeButton(R.string.CANCEL_BUTTON_TITLE, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								cancel(isUpdate, bookId);
							}
						})
						.show();
			}
		});
	}

	/**
	 * An update is cancelled by its book id. Opening a book is cancelled through
	 * cancelAddBook(false, null).
	 */
	private static void cancel(boolean isUpdate, String bookId) {
		if (isUpdate)
			ShelfModel.getSharedModel().cancelUpdate(bookId);
		else
			ShelfModel.getSharedModel().cancelAddBook(false, null);
	}
}
