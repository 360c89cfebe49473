/*
 * Keeps a process-wide static list of activities that callers register and unregister, so all
 * registered activities can be finished at once or searched for a MainActivity. The list is
 * created on the first add; remove, finishAll and hasMainActivity treat a list that was never
 * created as empty.
 */
package com.valvato.miyan.module.others.util;

import android.app.Activity;

import com.valvato.miyan.module.MainActivity;

import java.util.ArrayList;

public class ActivityStack {

    /**
     * Stays null until the first addActivity call and is shared by every static method here.
     */
    private static ArrayList<Activity> activityList;

    private static ArrayList<Activity> getActivityList() {
        if (activityList == null)
            activityList = new ArrayList<Activity>();
        return activityList;
    }

    /**
     * add activity
     */
    public static void addActivity(Activity activity) {
        Logger.logDebug("ActivityUtils add:" + activity);
        activityList = ActivityStack.getActivityList();
        activityList.add(activity);
    }

    /**
     * remove activity
     */
    public static void removeActivity(Activity activity) {
        if (activityList == null)
            return;
        Logger.logDebug("ActivityUtils remove:" + activity);
        activityList.remove(activity);

    }

    /**
     * finish all
     */
    public static void finishAll() {
        if (activityList != null) {
            // Finishes each non-null entry, then clears the list so later calls see it empty;
            // System.gc afterwards only requests a collection.
            for (Activity activity : activityList) {
                if (activity != null)
                    activity.finish();
            }
            activityList.clear();
        }
        System.gc();
    }

    /**
     * True if any registered entry is a MainActivity or a subclass of it; false when nothing was
     * ever added.
     */
    public static boolean hasMainActivity() {
        if (activityList != null) {
            for (Activity activity : activityList) {
                if (activity instanceof MainActivity)
                    return true;
            }
        }
        return false;
    }

}
