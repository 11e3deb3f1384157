/*
 * Message type carrying a status code as an int, starting at zero.
 */
package ETC;

import mellerix.Interface;

public class Status extends Interface{
    public int status = 0;
}
