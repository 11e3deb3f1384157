/*
 * Contract for ports that can be closed and shown in a composition dimension.
 */
package mellerix;

import timeweaver.dimensions.CompositionDimension;

public interface CloseablePort {

	public void setCloseAndVisible( CompositionDimension viewDim, boolean b );

}
