package mellerix;

import java.net.URL;
import java.net.URLClassLoader;
import java.net.URLStreamHandlerFactory;

/**
 * This singleton subclass of URLClassLoader allows new URLs to be added to
 * the classpath.  The addURL method of URLClassLoader is protected, so
 * we let it be called from appendURL.
 */
public class CouplerLoader extends URLClassLoader {

	/**
	 * Shared instance. It stays null until setInstance is called, and instance() returns whatever
	 * was set last.
	 */
	static CouplerLoader theInstance;

	public static void setInstance(CouplerLoader theInstance) {
		CouplerLoader.theInstance = theInstance;

	}

	public static CouplerLoader instance() {
		return theInstance;
	}

	public CouplerLoader(java.net.URL[] urls) {
		super(urls);
	}

	public CouplerLoader(java.net.URL[] urls, ClassLoader parent) {
		super(urls, parent);
	}

	public CouplerLoader(java.net.URL[] urls, ClassLoader parent,
			URLStreamHandlerFactory factory) {
		super(urls, parent, factory);
	}

	/**
	 * Failures are printed rather than thrown. Later class loads through this loader also search
	 * the added URL.
	 */
	public void appendURL(java.net.URL url) {
		try {
			addURL(url);
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}
}
