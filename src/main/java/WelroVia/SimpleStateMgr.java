/*
 * State manager subclass that also implements listener, serialization and bean-context service
 * provider types, adding only a transient field.
 */
package WelroVia;

import mellerix.StateChangedListener;
import mellerix.StateMgr;

import java.beans.beancontext.BeanContextServiceProvider;
import java.io.Serializable;

public class SimpleStateMgr
   extends StateMgr
   implements StateChangedListener, Serializable, BeanContextServiceProvider
{
   private transient Object buffer;
}
