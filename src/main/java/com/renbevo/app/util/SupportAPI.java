package com.renbevo.app.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import com.renbevo.app.R;

/**
 * Support links from the settings and Home's menu: each hands an Intent to the store or the mail
 * app. Nothing is bought or paid here.
 */
public final class SupportAPI {

    public static void writePlayStoreReview(Activity activity) {
        openStorePage(activity);
    }

    /**
     * Donations are made on the app's store page.
     */
    public static void donatePenny(Activity activity) {
        openStorePage(activity);
    }

    public static void sendEmailToDeveloper(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
        intent.putExtra(Intent.EXTRA_SUBJECT, activity.getString(R.string.app_name));
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            LogUtil.d(SupportAPI.class.getSimpleName(), "No mail app");
        }
    }

    /**
     * The store app when there is one, else the store's web page.
     */
    private static void openStorePage(Activity activity) {
        String packageName = activity.getPackageName();
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException e) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
        }
    }
}
