package mellerix;

/** Users of this interface implement the visit method to
    perform the actions that should be taken when a Visitor
    visits an object
*/
public interface Visitor
{
  /** Performs the necessary actions on the supplied object */
  public void visit(Object placeToVisit);
}
