/*
 * A Runnable that holds the view and context until it runs, then hands both to
 * LockSimpleDateView.buildCalendar. The build can be deferred by posting the task.
 */
package defaultpackage;

import android.content.Context;

import com.b1.b2.b3.ui.view.LockSimpleDateView;

/** Builds the lock screen's month calendar once the view is attached. */
public class CalendarRefreshTask implements Runnable {
    private final LockSimpleDateView view;
    private final Context context;

    public CalendarRefreshTask(LockSimpleDateView view, Context context) {
        this.view = view;
        this.context = context;
    }

    @Override
    public void run() {
        LockSimpleDateView.buildCalendar(view, context);
    }
}
