/*
 * Carries one interface as an event; set reuses the object by replacing both its source and its
 * interface.
 */
package mellerix;

public class InterfaceChangedEvent extends java.util.EventObject implements java.io.Serializable {
	
	public InterfaceChangedEvent (Object source,Object o) {
		super(source);
		this.interfaze = (Interface)o;
	}
	
	public void set(Object source,Object o) {
		this.source = source;
		this.interfaze = (Interface) o;
	}
	
	public Interface interfaze;
	
	
}
