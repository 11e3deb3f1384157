package mellerix;

/** Like Visitor, except it invokes a visit() method that
    accepts three parameters.  The first is like the single
    parameter accepted by Visitor.  The second is an additional
    object to operate on, and the final parameter carriers
    extra information.
*/

public interface Visitor2
{
  /**
   * Same as Visitor.visit, with a second object and extra information passed along.
   */
  public void visit(Object placeToVisit, Object secondObj, Object extraInfo);
}
