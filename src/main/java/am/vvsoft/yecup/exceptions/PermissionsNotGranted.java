/*
 * Unchecked exception for permissions that were not granted; it carries a message.
 */
package am.vvsoft.yecup.exceptions;

public class PermissionsNotGranted extends RuntimeException {
    public PermissionsNotGranted(String message) {
        super(message);
    }
}
