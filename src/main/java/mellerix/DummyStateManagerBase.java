/*
 * Concrete StateManagerBase that adds nothing, usable wherever an instance is needed.
 */
package mellerix;

public class DummyStateManagerBase extends StateManagerBase {}
