/*
 * Static logging facade that forwards every call to one ConsoleLogger, created in the static
 * initializer when the class loads.
 */
package app.log2;

public class Log2 {
    private static Logger logger;
    static {
        logger = new ConsoleLogger();
    }
    public static void info(String tag, String info) {
        logger.info(tag, info);
    }
    public static void debug(String tag, String debug) {
        logger.debug(tag, debug);
    }
}
