/*
 * Empty Interface subclass, registered write-flagged at index 2 of BM__PassiveComponentSkeleton.
 */
package Boeing;

import mellerix.Interface;

public class BM__PassiveComponentSkeleton_Void extends Interface {
}
