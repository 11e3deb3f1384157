package mellerix;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.beans.PropertyVetoException;
import java.beans.VetoableChangeListener;
import java.beans.VetoableChangeSupport;
import java.beans.beancontext.BeanContext;
import java.beans.beancontext.BeanContextChild;
import java.beans.beancontext.BeanContextServiceAvailableEvent;
import java.beans.beancontext.BeanContextServiceRevokedEvent;
import java.beans.beancontext.BeanContextServiceRevokedListener;
import java.beans.beancontext.BeanContextServicesListener;
import java.io.Serializable;
import java.util.EventListener;
import java.util.LinkedList;
import java.util.ListIterator;

/**
 * This class implements the <b><code>BeanContextChild</code></b> interface as well as
 * the <b><code>BeanContextServiceRevokedListener</code></b> and
 * <b><code>BeanContextServicesListener</code></b> interfaces. Property and vetoable
 * change listeners are registered per property name.
 * @see java.beans.beancontext.BeanContextChildSupport
 */
public abstract class CouplerContextChildSupport
	implements BeanContextChild, BeanContextServiceRevokedListener, BeanContextServicesListener,
		EventListener, Serializable
{

	/**
	 * Listeners are kept per property name in a list built on first use; adding the same pair
	 * twice means it is called twice.
	 */
	public void addPropertyChangeListener( String propertyName, PropertyChangeListener listener ) {
		if (propertyListeners == null) {
			propertyListeners = new LinkedList();
		}
		propertyListeners.add( new PropertyListenerEntry( propertyName, listener ));
	}

	/**
	 * Only the first matching entry is removed.
	 */
	public void removePropertyChangeListener( String propertyName, PropertyChangeListener listener ) {
		if (propertyListeners == null) {
			return;
		}
		for (ListIterator it = propertyListeners.listIterator();
				 it.hasNext();) {
			PropertyListenerEntry pe = (PropertyListenerEntry)it.next();
			if (pe.propertyName.equals( propertyName ) &&
				pe.listener.equals( listener )) {
				it.remove();
				break;
			}
		}
	}

	/**
	 * Notifies listeners of the exact property name in order of registration; unlike
	 * PropertyChangeSupport, it still notifies when old and new are equal.
	 */
	public void firePropertyChange( String propertyName, Object oldValue, Object newValue ) {
		if (propertyListeners == null) {
			return;
		}
		PropertyChangeEvent pce;
		pce = new PropertyChangeEvent( this, propertyName, oldValue, newValue );
		for (ListIterator it = propertyListeners.listIterator();
				 it.hasNext();) {
			PropertyListenerEntry pe = (PropertyListenerEntry)it.next();
			if (pe.propertyName.equals( propertyName )) {
				pe.listener.propertyChange( pce );
			}
		}
	}


	public void addVetoableChangeListener( String propertyName, VetoableChangeListener listener ) {
		if (vetoablePropertyListeners == null) {
			vetoablePropertyListeners = new LinkedList();
		}
		vetoablePropertyListeners.add( new VetoablePropertyListenerEntry( propertyName, listener ));
	}



	/**
	 * Fires a vetoable property update to all listeners that have registered interest in the property
	 * by the specific name.
	 * @param propertyName  The programmatic name of the property that was changed.
	 * @param oldValue The old value of the property.
	 * @param newValue The new value of the property.
	 * @see java.beans.VetoableChangeListener
	 */
	public void fireVetoableChange( String propertyName, Object oldValue, Object newValue )
					throws PropertyVetoException
	{
		if (vetoablePropertyListeners == null) {
			return;
		}
		PropertyChangeEvent pce;
		pce = new PropertyChangeEvent( this, propertyName, oldValue, newValue );
		// A veto is passed on to the caller; any other exception from a listener is printed and
		// the loop goes on.
		for (ListIterator it = vetoablePropertyListeners.listIterator();
				 it.hasNext();) {
			VetoablePropertyListenerEntry pe = (VetoablePropertyListenerEntry)it.next();
			try {
				if (pe.propertyName.equals( propertyName )) {
					pe.listener.vetoableChange( pce );
				}
			} catch (PropertyVetoException pve) {
				throw pve;
			} catch (Exception ex) {
				// don't leave if someone fails too
				ex.printStackTrace();
			}
		}

	}

	/**
	 * Only the first entry matching both name and listener is removed.
	 */
	public void removeVetoableChangeListener( String propertyName, VetoableChangeListener listener ) {
		if (vetoablePropertyListeners == null) {
			return;
		}
		for (ListIterator it = vetoablePropertyListeners.listIterator();
				 it.hasNext();) {
			VetoablePropertyListenerEntry pe = (VetoablePropertyListenerEntry)it.next();
			if (pe.propertyName.equals( propertyName ) &&
				pe.listener.equals( listener )) {
				it.remove();
				break;
			}
		}
	}


	//
	// Implementation of the BeanContextChild interface
	//

	/**
	 * Gets the <code>BeanContext</code> associated with this <code>BeanContextChild</code>.
	 * @return the current <code>BeanContext</code> associated with this <code>BeanContextChild</code>.
	 */
	public BeanContext getBeanContext() {
		return _beanContext;
	}

	/**
	 * Sets the <code>BeanContext</code> associated with this <code>BeanContextChild</code>.
	 * @param newBeanContext the <code>BeanContext</code> to associate with this <code>BeanContextChild</code>.
	 */
	public void setBeanContext(BeanContext newBeanContext) {
		_beanContext = newBeanContext;
	}

	public abstract void serviceAvailable( BeanContextServiceAvailableEvent bcsae );

	public abstract void serviceRevoked( BeanContextServiceRevokedEvent bcsre );

	protected void initializeBeanContextResource() {
		return;
	}

	protected void releaseBeanContextResources() {
		return;
	}

	public transient BeanContextChild beanContextChildPeer = null;

	public BeanContextChild getBeanContextChildPeer() {
		return null;
	}

	/**
	 * Reports whether <code>setBeanContext()</code> is delegated to the peer.
	 * Always false.
	 */
	public boolean isDelegated() {
		return false;
	}

	public boolean validatePendingSetBeanContext(BeanContext newBeanContext) {
		return true;
	}

	/**
	 * Not used by this class.
	 */
	protected transient PropertyChangeSupport pcSupport = null;

	/**
	 * Transient, so registrations are lost on serialization and must be made again afterwards.
	 */
	transient LinkedList propertyListeners = null;
	transient LinkedList vetoablePropertyListeners = null;

	/**
	 * Read and written by the bean context accessors; the protected beanContext field below is
	 * separate.
	 */
	transient BeanContext _beanContext;

	protected transient BeanContext beanContext = null;

	/**
	 * Not used by this class.
	 */
	protected boolean rejectedSetBCOnce = false;

	protected transient VetoableChangeSupport vcSupport = null;

}
