/*
 * Monitor that expects each event state to be a MergingInterface, fetches its interface array and
 * prints every element on one line between received( and the closing parenthesis.
 */
package WelroVia;

import mellerix.ApplicationAgentBase;
import mellerix.Interface;
import mellerix.MergingInterface;
import mellerix.StateChangedEvent;

public class SimpleMergingMonitor
extends ApplicationAgentBase
{

	protected Interface[] implementedInterfaces;

	public Interface[] getInterfaces()
	{
		return(implementedInterfaces);
	}

	public SimpleMergingMonitor()
	{
		super.waitForInput = true;
		// Registers ExInterface and ExInterface2 with write true and read false, plus a
		// ComposedExInterface.
		implementedInterfaces = new Interface[3];

		implementedInterfaces[0]  = new ExInterface( true, false, 0);
		implementedInterfaces[1]  = new ExInterface2( true, false, 0);
		implementedInterfaces[2] = new ComposedExInterface();
	}

	public Interface processStateChangedEvent(StateChangedEvent sce)
	{
		// A non-merging state makes this cast throw ClassCastException; an empty array prints only
		// the header and the closing parenthesis.
		MergingInterface mi= (MergingInterface)sce.state;
		Object[] ia= mi.getInterfaceArray();

		System.out.print( new StringBuffer().append("SimpleMonitor name(").append(name).append(") received(").toString());

		for (int i = 0; i < ia.length; i++)
		{
			System.out.print( new StringBuffer().append(" ").append(ia[i]).toString());
		}
		System.out.println(")");

		return(null);
	}

}
