/*
 * Clears the app's notifications, waits one second, then starts PTANActivity and finishes itself
 * so that back does not return here. If the sleep is interrupted, neither the start nor the finish
 * happens.
 */
package de.oblelix.android.ptancore;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import base.BaseActivity;

public class SplashActivity extends BaseActivity {

    @Override
    public final void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final NotificationManager manager = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
        if (null != manager) {
            manager.cancelAll();
        }
        try {
            Thread.sleep(1000L);
            startActivity(new Intent(this, PTANActivity.class));
            finish();
        } catch (InterruptedException e) {
            e.getMessage();
        }
    }
}
