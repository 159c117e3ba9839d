/*
 * Package-private class with no members and no behaviour.
 */
package app.entity;

class Marker {
}
