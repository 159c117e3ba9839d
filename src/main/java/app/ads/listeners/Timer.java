/*
 * Contract for a cancellable scheduled timer with state queries and an adjustable interval.
 */
package app.ads.listeners;

public interface Timer {

    void schedule(int delay, String message, long startTime);

    void cancel();

    boolean isActive();

    boolean isExpired();

    void setInterval(long interval);
}
