/*
 * Empty Interface subclass that agents register as a read-flagged entry.
 */
package Boeing;

import mellerix.Interface;

public class AddConnection 
	extends Interface
{

}
