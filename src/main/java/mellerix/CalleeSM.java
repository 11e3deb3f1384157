/*
 * State manager for the callee side; it adds nothing to StateManagerBase.
 */
package mellerix;

public class CalleeSM extends StateManagerBase {



}
