/*
 * Keeps a process-wide list of open activities in the order they were pushed, so that
 * finishAllActivityExceptOne can close all of them except one class.
 */
package cn.torvozo.msshop.logic.business;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 界面栈：BaseUiActivity 创建时加入，销毁时移出
 */
public class ActivityManager {

    private static ActivityManager sActivityManager;
    private final List<Activity> mActivities = new ArrayList<Activity>();

    public static synchronized ActivityManager getActivityManager() {
        if (sActivityManager == null) {
            sActivityManager = new ActivityManager();
        }
        return sActivityManager;
    }

    public void pushActivity(Activity activity) {
        mActivities.add(activity);
    }

    public void popActivity(Activity activity) {
        mActivities.remove(activity);
    }

    /**
     * 关闭除指定类之外的全部界面
     */
    public void finishAllActivityExceptOne(Class<?> cls) {
        // Iterates over a copy because the loop removes items from mActivities.
        for (Activity activity : new ArrayList<Activity>(mActivities)) {
            // This is an exact class match, so subclasses of cls are finished too, and every open
            // instance of cls is kept.
            if (!activity.getClass().equals(cls)) {
                activity.finish();
                mActivities.remove(activity);
            }
        }
    }
}
