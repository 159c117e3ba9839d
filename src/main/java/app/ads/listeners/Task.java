/*
 * A unit of work exposing a single no-argument execute method.
 */
package app.ads.listeners;

public interface Task {
    void execute();
}
