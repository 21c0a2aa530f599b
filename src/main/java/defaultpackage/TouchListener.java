package defaultpackage;

import android.view.MotionEvent;

public interface TouchListener {
    void onUp(MotionEvent event);

    void onMove(MotionEvent event);

    void onDown(MotionEvent event);
}
