/*
 * Empty Interface subclass that agents register as a write-flagged entry, paired with
 * AddConnection.
 */
package Boeing;

import mellerix.Interface;

public class AddConnection_Void 
	extends Interface
{

}
