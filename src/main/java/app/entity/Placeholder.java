/*
 * Declares an empty package-private class with no fields or methods.
 */
package app.entity;

class Placeholder {}
