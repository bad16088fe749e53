/*
 * Gives do-nothing bodies for all four connection listener callbacks, so a subclass can override
 * only the events it needs and ignore the rest.
 */
package itl.enabler.api;

import java.util.EventObject;

class APIConnectionEventAdapter implements APIConnection.ApiConnectionEventListener
{

	@Override
	public void onReceiveEvent(OnReceivedEventArgs evArgs) {
		// Do nothing
	}

	@Override
	public void onDisconnectEvent(EventObject eventObject) {
		// Do nothing
	}

	@Override
	public void onConnectEvent(EventObject eventObject) {
		// Do nothing
	}
	
	@Override
	public void onSendTimeoutEvent(EventObject eventObject) {
		// Do nothing
	}


}
