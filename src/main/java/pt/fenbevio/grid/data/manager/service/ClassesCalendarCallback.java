/*
 * Turns a calendar response into classes grouped by weekday and hands them to every registered
 * calendar listener on the main executor. On success, the fetched classes are sorted and saved
 * through the repository's local source. On error, the locally stored classes are used instead.
 * MapConsumer and CalendarErrorConsumer carry either the grouped map or the failing wrapper to
 * each listener.
 */
package pt.fenbevio.grid.data.manager.service;

import java8.util.stream.StreamSupport;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import pt.fenbevio.grid.data.model.Classes;
import pt.fenbevio.grid.data.model.ClassesCalendarResponse;
import pt.fenbevio.grid.data.manager.service.listener.ClassesCallback;
import pt.fenbevio.grid.data.manager.service.listener.Subscribable;
import pt.fenbevio.grid.ui.common.DataWrapper;
import pt.fenbevio.grid.util.CollectionUtils;

class ClassesCalendarCallback implements Subscribable<ClassesCalendarResponse> {
    final GridRepository repository;

    ClassesCalendarCallback(GridRepository repository) {
        this.repository = repository;
    }

    static void notifyClassesGrouped(LinkedHashMap map, ClassesCallback callback) {
        callback.onClassesGrouped(map);
    }

    static void notifyCalendarError(DataWrapper wrapper, ClassesCallback callback) {
        callback.onError(wrapper.getException());
    }

    @Override
    public void register(final DataWrapper<ClassesCalendarResponse> wrapper) {
        final LinkedHashMap<Integer, ArrayList<Classes>> map;
        List<Classes> classes = null;

        // Get classes from wrapper status:
        if (wrapper.isSuccess()) {
            classes = wrapper.getData().getClasses();
        } else if (wrapper.hasError()) {
            classes = repository.localSource.getClasses(false);
        }

        // Only freshly fetched data is sorted and persisted, so the cached read from the error
        // branch is never written back over itself.
        if (wrapper.isSuccess()) {
            repository.sortClasses(classes);
            repository.localSource.saveClasses(classes);
        }

        // Group classes by weekday:
        map = groupByWeekday(classes);
        repository.executors.getMainExecutor().execute(() -> {
            // A failed fetch still counts as a result when the local cache produced classes;
            // listeners get the error only when there is nothing grouped to show.
            if (wrapper.isSuccess()
                    || CollectionUtils.isNotEmpty(map)) {
                StreamSupport.stream(repository.calendarListeners).forEach(new MapConsumer(map));
            } else {
                StreamSupport.stream(repository.calendarListeners).forEach(new CalendarErrorConsumer(wrapper));
            }
        });
    }

    /**
     * Keys follow the order in which weekdays first appear, and each list keeps input order:
     * weekdays 2, 5, 2 give {2=[first, third], 5=[second]}.
     */
    private LinkedHashMap<Integer, ArrayList<Classes>> groupByWeekday(List<Classes> classList) {
        if (null == classList) return null;
        LinkedHashMap<Integer, ArrayList<Classes>> map = new LinkedHashMap<>();
        for (Classes classes : classList) {
            int day = classes.getWeekday();
            if (!map.containsKey(day)) {
                map.put(day, new ArrayList<>());
            }
            map.get(day).add(classes);
        }
        return map;
    }
}
