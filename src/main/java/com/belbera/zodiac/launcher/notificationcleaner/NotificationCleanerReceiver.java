/*
 * Listens for app uninstalls and clears the removed package out of the notification-cleaner data
 * held by its content provider. A full removal first makes a synchronous provider call to drop the
 * package from the unblock list. It then posts work to the main thread that deletes that package's
 * stored notifications and calls NotificationGuideLauncher.launch().
 */
package com.belbera.zodiac.launcher.notificationcleaner;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.belbera.zodiac.launcher.notificationcleaner.data.NotificationCleanerProvider;
import com.priledor.style.picscollage.BaseApplication;
import com.priledor.style.picscollage.NotificationGuideLauncher;
import com.priledor.style.picscollage.MainThreadHandler;
import com.priledor.style.picscollage.SafeBroadcastReceiver;

public class NotificationCleanerReceiver extends SafeBroadcastReceiver {
	
	@Override
	public void onSafeReceive(Context c, Intent intent) {
		if (intent == null || TextUtils.isEmpty(intent.getAction())) {
			return;
		}
		Context context = BaseApplication.getContext();
		// Below API 18 every broadcast is ignored.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
			switch (intent.getAction()) {
				case Intent.ACTION_PACKAGE_REMOVED:
					// Updates (replacing installs) keep the app's data
					boolean replacing = intent.getBooleanExtra(Intent.EXTRA_REPLACING, false);
					if (!replacing) {
						Uri data = intent.getData();
						if (data != null) {
							// For a package URI such as "package:com.example.app" this yields
							// "com.example.app".
							final String packageName = data.getSchemeSpecificPart();
							if (!TextUtils.isEmpty(packageName)) {
								final Bundle bundle = new Bundle();
								bundle.putString("EXTRA_APP_PACKAGE_NAME", packageName);
								// call() returns before the Runnable is posted, so the
								// unblock-list removal is always requested before the notification
								// rows are deleted.
								context.getContentResolver().call(NotificationCleanerProvider.getProviderUri(context),
										"METHOD_REMOVE_APP_FROM_UNBLOCK_LIST",
										null, bundle);

								MainThreadHandler.post(new Runnable() {
									@Override
									public void run() {
										Context c = BaseApplication.getContext();

										// The package name is passed as a bound selection
										// argument.
										c.getContentResolver().delete(NotificationCleanerProvider.getNotificationsUri(c),
												"package_name=?",
												new String[]{packageName});

										NotificationGuideLauncher.launch();
									}
								});
							}
						}
					}
					break;
			}
		}
	}
}
