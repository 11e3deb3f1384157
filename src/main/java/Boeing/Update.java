/*
 * Empty Interface subclass, read-flagged in the OpenED and push data source agent tables.
 */
package Boeing;

import mellerix.Interface;

public class Update extends Interface{
}
