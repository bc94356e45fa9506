/*
 * Declares a ViewModel with no state or methods of its own.
 */
package pt.fenbevio.grid.ui.agenda.schedule;

import androidx.lifecycle.ViewModel;

public class ScheduleViewModel extends ViewModel {
}
