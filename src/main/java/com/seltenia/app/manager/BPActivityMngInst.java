package com.seltenia.app.manager;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's live activities, oldest first.
 */
public enum BPActivityMngInst {
    INSTANCE;

    private final List<Activity> activities = new ArrayList<>();

    public synchronized void addActivity(Activity activity) {
        activities.add(activity);
    }

    public synchronized void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    /**
     * A copy, so callers may go through it while activities come and go.
     */
    public synchronized List<Activity> getActivities() {
        return new ArrayList<>(activities);
    }
}
