/*
 * Logger that writes both info and debug messages to standard output as tag:message, with no
 * difference between the two levels.
 */
package app.log2;

public class ConsoleLogger implements Logger {
    @Override
    public void info(String tag, String info) {
        System.out.println(tag + ":" + info);
    }

    @Override
    public void debug(String tag, String debug) {
        System.out.println(tag + ":" + debug);
    }
}
