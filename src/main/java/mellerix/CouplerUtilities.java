package mellerix;

import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.MethodDescriptor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Hashtable;

/**
 * This utility class provides a couple methods for convenience with
 * bean-based components.
 */
public class CouplerUtilities {

    /**
     * Return the method in the given class that matches the given
     * description.  The description string is calculated from
     * Method.toString().  This is somewhat inefficient in that it does a
     * linear search.
     */

     static Hashtable preloadedMethods = new java.util.Hashtable();

     /**
      * The cache is keyed by the description string alone, not by class, and is checked first. On
      * a miss the BeanInfo descriptors are searched in order, and the found method is not stored.
      * With no match this throws NoSuchMethodException.
      */
     public static Method getMethod(Class clazz, String methodDescription)
            throws  IllegalAccessException, IllegalArgumentException,
                    InvocationTargetException, IntrospectionException,
                    NoSuchMethodException
    {
       Method m = (Method)(preloadedMethods.get(methodDescription));
        if(m==null){
            BeanInfo bi = Introspector.getBeanInfo(clazz);
            MethodDescriptor[] descriptors = bi.getMethodDescriptors();
            for (int i = 0; i < descriptors.length; ++i) {
                if (descriptors[i].getMethod().toString().equals(methodDescription))
                    return descriptors[i].getMethod();
            }
            throw new NoSuchMethodException();
            }
        return m;
    }
	static final int MAX_CACHED = 50;
    public static Object invoke(Object instance, String methodDescription,
                                Object[] args)
            throws  IllegalAccessException, IllegalArgumentException,
                    InvocationTargetException, IntrospectionException,
                    NoSuchMethodException
    {
        // The lookup uses the runtime class of instance. A null instance therefore fails before
        // any method is found.
        return (getMethod(instance.getClass(), methodDescription).invoke(instance,
                args));
    }

    
}
