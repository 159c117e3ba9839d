/*
 * Single-method check reporting whether the implementing object is currently valid.
 */
package app.ads.listeners;

public interface Validator {

    boolean isValid();
}
