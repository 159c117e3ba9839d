/*
 * Empty class with no members, passed to ResultCallback alongside each result.
 */
package app.session;

public class Session {
}
