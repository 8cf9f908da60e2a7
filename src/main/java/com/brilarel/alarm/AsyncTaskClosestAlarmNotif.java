/*
 * Runs AlarmsTabs.show_closestAlarmNotificationUpdateWidget off the main thread with the first
 * Context given to execute, and returns no result and reports no progress.
 */
package com.brilarel.alarm;

import android.content.Context;
import android.os.AsyncTask;

class AsyncTaskClosestAlarmNotif extends AsyncTask<Context, Void, Void> {

    @Override
    protected Void doInBackground(Context... params) {
        AlarmsTabs.show_closestAlarmNotificationUpdateWidget(params[0]);
        return null;
    }

    @Override
    protected void onProgressUpdate(Void... values) {
    }

    protected void onPostExecute(int i) {
    }

}
