package app.net.support;

import android.os.Handler;
import android.os.Looper;

/**
 * Polls a condition on a looper thread: its handler's callback (PollCallback) runs one check per
 * message, every intervalMs, until shouldStop() is true or maxPolls checks have run.
 */
abstract class Poller {
    /**
     * Checks run so far; polling ends when this reaches maxPolls, even if shouldStop() stays
     * false.
     */
    int pollCount;
    int maxPolls;
    boolean polling;
    long intervalMs;
    Looper looper;
    Handler handler;

    /** Whether the polled condition is met, so polling can stop. */
    abstract boolean shouldStop();
}
