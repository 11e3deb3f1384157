/*
 * Interface subtype that adds no members.
 */
package mellerix;

public class Tick extends Interface {}
