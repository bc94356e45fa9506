/*
 * A Consumer that appends the description of each Activity it receives to a list the caller
 * supplies, so the caller reads the results from that list.
 */
package pt.fenbevio.grid.data.source.local;

import java8.util.function.Consumer;

import java.util.List;

import pt.fenbevio.grid.data.model.Activity;

class ActivityNameCollector implements Consumer<Activity> {
    private final List<String> descriptions;

    ActivityNameCollector(List<String> descriptions) {
        this.descriptions = descriptions;
    }

    @Override
    public void accept(Activity activity) {
        descriptions.add(activity.getDescription());
    }
}
