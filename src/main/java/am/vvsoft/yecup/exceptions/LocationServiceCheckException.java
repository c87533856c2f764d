/*
 * Unchecked exception that signals a failed location service check and carries a message.
 */
package am.vvsoft.yecup.exceptions;

public class LocationServiceCheckException extends RuntimeException {

    public LocationServiceCheckException(String message) {
        super(message);
    }

}
