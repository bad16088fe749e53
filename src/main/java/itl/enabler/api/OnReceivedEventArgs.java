/*
 * Carries one received message as a byte array, with an authentication id, to listeners through
 * the standard EventObject source.
 */
package itl.enabler.api;

import java.util.EventObject;

class OnReceivedEventArgs extends EventObject {

    private int authenticationID;
    public int getAuthenticationID() {
        return authenticationID;
    }

    private byte[] message;
    public byte[] getMessage() {
        return message;
    }

    public OnReceivedEventArgs(Object source, int authenticationID, byte[] message) {
        super(source);
        this.authenticationID = authenticationID;
        // The array is kept and returned as the same reference, not a copy.
        this.message = message;
    }

}
