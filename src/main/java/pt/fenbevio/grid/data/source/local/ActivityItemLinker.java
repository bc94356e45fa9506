/*
 * A Consumer that links every ActivityItem it receives to the one Activity given at construction.
 */
package pt.fenbevio.grid.data.source.local;

import java8.util.function.Consumer;

import pt.fenbevio.grid.data.model.Activity;
import pt.fenbevio.grid.data.model.ActivityItem;

class ActivityItemLinker implements Consumer<ActivityItem> {
    private final Activity activity;

    ActivityItemLinker(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void accept(ActivityItem activityItem) {
        // The item's foreign key holds the activity's description, not a numeric id.
        activityItem.setActivity_fk(activity.getDescription());
    }
}
