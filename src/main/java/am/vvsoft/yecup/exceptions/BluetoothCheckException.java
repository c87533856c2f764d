/*
 * Unchecked exception that signals a failed Bluetooth check and carries a message.
 */
package am.vvsoft.yecup.exceptions;

public class BluetoothCheckException extends RuntimeException {

    public BluetoothCheckException(String message) {
        super(message);
    }

}
