/*
 * Registers no interfaces: the inherited table is set to a zero-length array.
 */
package Boeing;

import mellerix.ApplicationAgentBase;
import mellerix.Interface;

public class POA_OpenEDComponentProxy extends
        ApplicationAgentBase {
    
    public
    POA_OpenEDComponentProxy ()
    {
        super();
        super.implementedInterfaces = new Interface[0];
    }
    
}
