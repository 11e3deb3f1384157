/*
 * Declares an empty package-private class with no fields, constructors or methods.
 */
package mellerix;

class RXMLToBeans$1 {
}
