package stub;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

/** A finger drag of dy pixels over a view: down, two moves, up. */
public final class Pull {

    private Pull() {
    }

    public static void drag(View v, float dy) {
        long t = SystemClock.uptimeMillis();
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int a : actions) {
            v.dispatchTouchEvent(MotionEvent.obtain(t, t, a, 10, a == MotionEvent.ACTION_DOWN ? 100 : 100 + dy, 0));
        }
    }
}
