/*
 * Empty package-private class with no fields or methods.
 */
package app.ads.models;

class AdPlaceholder {
}
