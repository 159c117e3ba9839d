/*
 * Logging contract with separate info and debug methods, each taking a tag and a message.
 */
package app.log2;

public interface Logger {
    public void info(String tag, String info);

    public void debug(String tag, String debug);

}
