/*
 * Stand-in for the link to the outside modelling tool, which is a separate host program that is not
 * part of this project: it is never connected, and what is written to it is printed.
 */
package timeweaver;

public class RoseProxy {
    public boolean isConnected() {
        return false;
    }

    public void writeUTF(String message) {
        System.out.println("RoseProxy (not connected): " + message);
    }
}
