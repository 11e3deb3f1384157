package mellerix;

/**
 * <p>Title: Any parameter</p>
 *
 * <p>Description: leaves unspecified</p>
 *
  */
public class AnyParameter extends DataFlowInterface {

}
