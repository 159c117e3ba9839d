/*
 * Describes an ad's width and height, and whether it is fullscreen and closable.
 */
package app.ads.models;

public interface AdSize {

    int getWidth();

    int getHeight();
    boolean isFullscreen();
    boolean isClosable();
}
