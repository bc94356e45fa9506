/*
 * Maps twelve layout resources to their generated binding classes. A static SparseIntArray turns a
 * resource id into a small local constant, and getDataBinder switches on that constant, checks the
 * root view's tag against the expected "layout/<name>_0" string and builds the matching binding.
 * getLayoutId goes the other way, from a tag to a resource id, through a resource lookup on
 * App.getInstance(), so it needs the application to be created first. Layouts outside the table
 * give null or 0, leaving them to the mapper returned by collectDependencies.
 */
package pt.fenbevio.grid;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.library.baseAdapters.DataBinderMapperImpl;

import java.util.ArrayList;
import java.util.List;

import pt.fenbevio.grid.databinding.AbsenceListFragmentBindingImpl;
import pt.fenbevio.grid.databinding.ClassDetailFragmentBindingImpl;
import pt.fenbevio.grid.databinding.AccessLogFragmentBindingImpl;
import pt.fenbevio.grid.databinding.AddEventFragmentBindingImpl;
import pt.fenbevio.grid.databinding.DayEventsFragmentBindingImpl;
import pt.fenbevio.grid.databinding.EventDetailFragmentBindingImpl;
import pt.fenbevio.grid.databinding.FragmentMoreOptionsBindingImpl;
import pt.fenbevio.grid.databinding.FragmentSchoolCalendarBindingImpl;
import pt.fenbevio.grid.databinding.FullScreenDocumentFragmentBindingImpl;
import pt.fenbevio.grid.databinding.IncludeScreenStateBindingImpl;
import pt.fenbevio.grid.databinding.OcorrenciaDetailFragmentBindingImpl;
import pt.fenbevio.grid.databinding.ReportAbsenceFragmentBindingImpl;

public class DataBinderMapper extends androidx.databinding.DataBinderMapper {
    private static final int LAYOUT_ABSENCELISTFRAGMENT = 1;
    private static final int LAYOUT_ACCESSLOGFRAGMENT = 2;
    private static final int LAYOUT_ADDEVENTFRAGMENT = 3;
    private static final int LAYOUT_CLASSDETAILFRAGMENT = 4;
    private static final int LAYOUT_DAYEVENTSFRAGMENT = 5;
    private static final int LAYOUT_EVENTDETAILFRAGMENT = 6;
    private static final int LAYOUT_FRAGMENTMOREOPTIONS = 7;
    private static final int LAYOUT_FRAGMENTSCHOOLCALENDAR = 8;
    private static final int LAYOUT_FULLSCREENDOCUMENTFRAGMENT = 9;
    private static final int LAYOUT_INCLUDESCREENSTATE = 10;
    private static final int LAYOUT_OCORRENCIADETAILFRAGMENT = 11;
    private static final int LAYOUT_REPORTABSENCEFRAGMENT = 12;
    /**
     * Capacity 12 matches the number of entries. SparseIntArray.get returns 0 for a missing key,
     * which is why the constants start at 1 and callers test for a value above 0.
     */
    private static final SparseIntArray layoutIds = new SparseIntArray(12);

    static {
        // Each value is its LAYOUT_ constant, which the switch in getDataBinder() matches.
        layoutIds.put(pt.fenbevio.studo.R.layout.absence_list_fragment, LAYOUT_ABSENCELISTFRAGMENT);
        layoutIds.put(pt.fenbevio.studo.R.layout.access_log_fragment, LAYOUT_ACCESSLOGFRAGMENT);
        layoutIds.put(pt.fenbevio.studo.R.layout.add_event_fragment, LAYOUT_ADDEVENTFRAGMENT);
        layoutIds.put(pt.fenbevio.studo.R.layout.class_detail_fragment, LAYOUT_CLASSDETAILFRAGMENT);
        layoutIds.put(pt.fenbevio.studo.R.layout.day_events_fragment, LAYOUT_DAYEVENTSFRAGMENT);
        layoutIds.put(pt.fenbevio.studo.R.layout.event_detail_fragment, LAYOUT_EVENTDETAILFRAGMENT);
        layoutIds.put(pt.fenbevio.studo.R.layout.fragment_more_options, LAYOUT_FRAGMENTMOREOPTIONS);
        layoutIds.put(pt.fenbevio.studo.R.layout.fragment_school_calendar, LAYOUT_FRAGMENTSCHOOLCALENDAR);
        layoutIds.put(pt.fenbevio.studo.R.layout.full_screen_document_fragment, LAYOUT_FULLSCREENDOCUMENTFRAGMENT);
        layoutIds.put(pt.fenbevio.studo.R.layout.include_screen_state, LAYOUT_INCLUDESCREENSTATE);
        layoutIds.put(pt.fenbevio.studo.R.layout.ocorrencia_detail_fragment, LAYOUT_OCORRENCIADETAILFRAGMENT);
        layoutIds.put(pt.fenbevio.studo.R.layout.report_absence_fragment, LAYOUT_REPORTABSENCEFRAGMENT);
    }

    @Override
    public List<androidx.databinding.DataBinderMapper> collectDependencies() {
        // The only other mapper returned is the adapters library's mapper.
        ArrayList<androidx.databinding.DataBinderMapper> result = new ArrayList<androidx.databinding.DataBinderMapper>(1);
        result.add(new DataBinderMapperImpl());
        return result;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
        // Example: R.layout.day_events_fragment gives 5 and reaches the DayEventsFragment case. An
        // id that is not in the table gives 0, skips the whole block and returns null at the end.
        int localizedLayoutId = layoutIds.get(layoutId);
        if (localizedLayoutId > 0) {
            // A null tag on a known layout throws rather than returning null, because only the tag
            // tells which variant of the layout was inflated.
            final Object tag = view.getTag();
            if (tag == null) {
                throw new RuntimeException("view must have a tag");
            }
            switch (localizedLayoutId) {
                case LAYOUT_ABSENCELISTFRAGMENT: {
                    // The literal's equals accepts a tag of any type. Anything other than this
                    // exact string, such as a "_1" variant or a non-String object, falls through
                    // to the throw below.
                    if ("layout/absence_list_fragment_0".equals(tag)) {
                        return new AbsenceListFragmentBindingImpl(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for absence_list_fragment is invalid. Received: " + tag);
                }
                case LAYOUT_ACCESSLOGFRAGMENT: {
                    if ("layout/access_log_fragment_0".equals(tag)) {
                        return new AccessLogFragmentBindingImpl(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for access_log_fragment is invalid. Received: " + tag);
                }
                case LAYOUT_ADDEVENTFRAGMENT: {
                    if ("layout/add_event_fragment_0".equals(tag)) {
                        return new AddEventFragmentBindingImpl(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for add_event_fragment is invalid. Received: " + tag);
                }
                case LAYOUT_CLASSDETAILFRAGMENT: {
                    if ("layout/class_detail_fragment_0".equals(tag)) {
                        return new ClassDetailFragmentBindingImpl(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for class_detail_fragment is invalid. Received: " + tag);
                }
                case LAYOUT_DAYEVENTSFRAGMENT: {
                    if ("layout/day_events_fragment_0".equals(tag)) {
                        return new DayEventsFragmentBindingImpl(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for day_events_fragment is invalid. Received: " + tag);
                }
                case LAYOUT_EVENTDETAILFRAGMENT: {
                    if ("layout/event_detail_fragment_0".equals(tag)) {
                        return new EventDetailFragmentBindingImpl(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for event_detail_fragment is invalid. Received: " + tag);
                }
                case LAYOUT_FRAGMENTMOREOPTIONS: {
                    if ("layout/fragment_more_options_0".equals(tag)) {
                        return new FragmentMoreOptionsBindingImpl(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_more_options is invalid. Received: " + tag);
                }
                case LAYOUT_FRAGMENTSCHOOLCALENDAR: {
                    if ("layout/fragment_school_calendar_0".equals(tag)) {
                        return new FragmentSchoolCalendarBindingImpl(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_school_calendar is invalid. Received: " + tag);
                }
                case LAYOUT_FULLSCREENDOCUMENTFRAGMENT: {
                    if ("layout/full_screen_document_fragment_0".equals(tag)) {
                        return new FullScreenDocumentFragmentBindingImpl(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for full_screen_document_fragment is invalid. Received: " + tag);
                }
                case LAYOUT_INCLUDESCREENSTATE: {
                    if ("layout/include_screen_state_0".equals(tag)) {
                        return new IncludeScreenStateBindingImpl(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for include_screen_state is invalid. Received: " + tag);
                }
                case LAYOUT_OCORRENCIADETAILFRAGMENT: {
                    if ("layout/ocorrencia_detail_fragment_0".equals(tag)) {
                        return new OcorrenciaDetailFragmentBindingImpl(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for ocorrencia_detail_fragment is invalid. Received: " + tag);
                }
                case LAYOUT_REPORTABSENCEFRAGMENT: {
                    if ("layout/report_absence_fragment_0".equals(tag)) {
                        return new ReportAbsenceFragmentBindingImpl(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for report_absence_fragment is invalid. Received: " + tag);
                }
            }
        }
        // Reached only for layout ids that are not among the twelve in layoutIds.
        return null;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId) {
        // A null or empty array returns null before any lookup.
        if (views == null || views.length == 0) {
            return null;
        }
        int localizedLayoutId = layoutIds.get(layoutId);
        if (localizedLayoutId > 0) {
            // Only the first view's tag is read, and a missing tag throws. For a known layout that
            // has a tag, no binding is built on this path, and execution falls through to return
            // null.
            final Object tag = views[0].getTag();
            if (tag == null) {
                throw new RuntimeException("view must have a tag");
            }
        }
        return null;
    }

    @Override
    public int getLayoutId(String tag) {
        // Tags have the form "layout/<name>_0".
        if (tag == null || !tag.startsWith("layout/") || !tag.endsWith("_0")) {
            return 0;
        }
        // Example: "layout/day_events_fragment_0" is 28 characters, so substring(7, 26) gives
        // "day_events_fragment".
        String name = tag.substring("layout/".length(), tag.length() - 2);
        // getIdentifier returns 0 when the app package has no layout with that name. Calling this
        // before App.onCreate makes getInstance() null and throws NullPointerException.
        int id = App.getInstance().getResources().getIdentifier(name, "layout", App.getInstance().getPackageName());
        // A name that resolves to a real layout outside the twelve mapped ones also returns 0,
        // since its lookup in layoutIds gives 0.
        return layoutIds.get(id) > 0 ? id : 0;
    }

    @Override
    public String convertBrIdToString(int localId) {
        // BR ids used by the bindings: 0 _all, 1 state, 2 successMessage, 3 viewModel.
        String[] names = {"_all", "state", "successMessage", "viewModel"};
        // Example: 3 gives "viewModel". Any id outside 0..3, negatives included, gives null.
        return localId >= 0 && localId < names.length ? names[localId] : null;
    }
}
