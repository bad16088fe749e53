package itl.enabler.api;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.Socket;
import java.util.ArrayList;
import java.util.EventListener;
import java.util.EventObject;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Provides an interface that enables an application to connect to, and to
 * communicate with a forecourt controller.
 * <p>
 * APIConnection provides the lowest level of the TCP communication methods of the
 * forecourt API. The interface manages the transmission of data as well as the listening
 * for response data.
 */

class APIConnection implements Runnable {

	private static final String MODULE = "ApiConnect";
	private final static int ENABLER_PORT = 2322;

	private final static int RX_TIMEOUT = 10000;
	private final static int RX_CONFIG_TIMEOUT = 20000;
	private static final int RX_TIMEOUT_DBG = 60000;
	private static final int RX_CONFIG_TIMEOUT_DBG = 60000;
	private static final int READ_THREAD_JOIN_WAIT = 1000;
	private static final int TX_TIMEOUT = 6000;
	private static final int READ_CHUNK_SIZE = 8192;
	private boolean debugMode = false;
	/**
	 * Computed once at construction while debugMode is still false, so this starts at RX_TIMEOUT;
	 * setDebugMode and setUseConfigTimeout recompute it later.
	 */
	private int rxTimeOut = (debugMode) ? RX_TIMEOUT_DBG : RX_TIMEOUT;
	private boolean useConfigTimeout = false;
	private Timer rxTimer = null;
	private Timer txTimer = null;
	private boolean noTimeout = false;
	private Socket tcpClient;
	private DataInputStream netInStream;
	private DataOutputStream netOutStream;
	private Thread readThread;
	private int authenID = 0;
	private boolean usingSSL = false;
	private ArrayList<ApiConnectionEventListener> apiConnectionlisteners = new ArrayList<ApiConnectionEventListener>();

	
	/**
	 * Fires every TX_TIMEOUT ms with no successful write; each write cancels and reschedules it,
	 * so it reports idle sending rather than a stuck send.
	 */
	private class TxTimeOutTask extends TimerTask {
		@Override
		public void run() {

			Forecourt.log.writeDetail(MODULE,"Timeout on Send");
			fireOnSendTimeoutEvent();
		}
	}

	/**
	 * Fires every rxTimeOut ms unless a message arrives first; with noTimeout set it keeps firing
	 * but does nothing.
	 */
	private class RxTimeOutTask extends TimerTask {
		@Override
		public void run() {

			if (isNoTimeout()) {
				return;
			}
			// Hearbeat time out, close the tcp connection
			Forecourt.log.writeNormal(MODULE,"Timeout on Read, missing heartbeat");
			closeConnection();
		}
	}
	
	/**
	 * readThread, loop for receiving data from the socket.
	 */
	public void run() {
		Forecourt.log.writeNormal(MODULE,"readThread start");
		try {
			byte [] message = null;
			// read() stores each message's header value in the authenID field.
			while ((message = read()) != null) {
				// Any complete message, heartbeat or not, counts as proof the link is alive and
				// restarts the receive timeout.
				resetRxTimer();
				fireOnReceiveEvent(authenID,message);
			}
			// A null length read means the stream ended or failed; closing here cancels both
			// timers before listeners hear of the disconnect.
			if (tcpClient != null) {
				closeConnection();
			}
			fireOnDisconnectEvent();
		} catch (Exception ex) {
			ex.printStackTrace();
			Forecourt.log.writeDebug(MODULE,"Read thread exception:" + ex.getMessage());
			this.closeConnection();
			fireOnDisconnectEvent();
		}
	}

	/**
	 * Write the specified message (xml) as a byte stream via the network stream
	 * @param message
	 * @throws IOException
	 */
	void write(String message) throws IOException {
		// Heartbeat traffic is logged at detail level so it does not flood the debug log.
		if (message.contains("Heartbeat")) {
			Forecourt.log.writeDetail(MODULE,String.format("write :%s", message));
		}
		else {
			Forecourt.log.writeDebug(MODULE,String.format("write :%s", message));
		}
		// Header and body must go out as one unit; locking the stream keeps concurrent writers
		// from interleaving frames.
		synchronized (netOutStream) {
			try {			
				if (tcpClient == null) {
					throw new IOException("Connection closed");
				}
				// Write the message size as int. java does this as big-endian.
				tcpClient.setTcpNoDelay(false);
				// Frame header is a 4-byte big-endian length followed by a 2-byte field, then the
				// body. The length is the character count, which equals the byte count because
				// writeBytes keeps only the low byte of each char.
				netOutStream.writeInt(message.length()); 
				// authenID
				netOutStream.writeShort(0); 
				// Nagle is left on while the header is queued and turned off before the body, so
				// header and body tend to leave together and the flush sends at once.
				tcpClient.setTcpNoDelay(true);
				netOutStream.writeBytes(message);
				netOutStream.flush();
				resetTxTimer();
			} catch (IOException ex) {
				Forecourt.log.writeDebug(MODULE,String.format("write exception :(%s)",ex.getMessage() ) );
				throw ex;
			}

		}
	}

	/**
	 * Connect to the Forecourt Controller.
	 *
	 * @param hostNameAdr - Forecourt Controller to connect to
	 * @return true if the connection succeeds ,false otherwise
	 */

	boolean openConnection(String hostNameAdr) {

		Forecourt.log.writeNormal(MODULE,"openConnection");

		// Reopening an open connection first tears down the old socket and timers so they are not
		// leaked.
		if (this.isOpen()) {
			//the connection is already open, so treat this as an unintended disconnect
			//to ensure proper clean-up of connection, etc
			closeConnection();
		}
		try {
			 
			tcpClient = new Socket(hostNameAdr,ENABLER_PORT);
	
			netInStream = new DataInputStream(tcpClient.getInputStream());
			netOutStream = new DataOutputStream(tcpClient.getOutputStream());

			// Set up the timer TimerTask and schedule it
			rxTimer = new Timer();
			// First check comes rxTimeOut ms after connecting, then repeats at that period until
			// reset.
			rxTimer.schedule(new RxTimeOutTask(), rxTimeOut, rxTimeOut);
			// Set up the tx timer
			txTimer = new Timer();
			txTimer.schedule(new TxTimeOutTask(), TX_TIMEOUT, TX_TIMEOUT);

			readThread = new Thread(this);
			readThread.setName("ApiConnection Read Thread");
			// The reader starts after the timers, since the first receive calls resetRxTimer.
			readThread.start();
			
			fireOnConnectEvent();
			return true;

		} catch (Exception e) {
			Forecourt.log.writeNormal(MODULE,"connect failed: " + e.getMessage() );
			this.closeConnection();
			return false;
		}
	}

	/**
	 * Shut down the connection to the Forecourt Controller.
	 */

	void disconnect() {

		Forecourt.log.writeNormal(MODULE,"disconnect");
		closeConnection();
		try {
			// Waits at most READ_THREAD_JOIN_WAIT ms; the reader may still be running when this
			// returns.
			readThread.join(READ_THREAD_JOIN_WAIT);
		} catch (InterruptedException e) {
			StringWriter sw = new StringWriter();
			PrintWriter pw = new PrintWriter(sw);
			e.printStackTrace(pw);
			Forecourt.log.writeNormal(MODULE, sw.toString());
			Thread.currentThread().interrupt();
		}
	}

	/**
	 * @returns true if we have a valid open tcp connection.
	 */
	boolean isOpen() {

		boolean result = false;
		if (tcpClient == null) {
			result = false;
		} else {
			result = !tcpClient.isClosed();
		}
		return result;
	}

	/**
	 *
	 * @returns true if the address is the local machine
	 */
	public boolean isLocal() {
		String addr = getConnectionAddress();
		return addr != null && ((addr.contains("localhost")) ||
			(addr.contains("127.0.0.1")));
	}

	/**
	 *
	 * @returns the address of the connection if we are connected, otherwise null
	 */
	public String getConnectionAddress() {
		if (tcpClient != null && isOpen()) {
			return tcpClient.getInetAddress().toString();
		}
		else {
			return null;
		}
	}

	/**
	 *
	 * @return indicates if the socket is secured with SSL.
	 */
	public boolean isSecure() {
		return usingSSL;
	}

	boolean isNoTimeout() {
		return noTimeout;
	}

	void setNoTimeout(boolean noTimeout) {
		this.noTimeout = noTimeout;
	}

	boolean isDebugMode() {
		return debugMode;
	}

	void setDebugMode(boolean debugMode) {
		this.debugMode = debugMode;
		// Debug mode also suppresses receive timeouts, on top of choosing the longer period.
		noTimeout = debugMode;
		// The new period only takes effect the next time the receive timer is scheduled.
		if (isUseConfigTimeout()) {
			rxTimeOut =  (debugMode) ? RX_CONFIG_TIMEOUT_DBG : RX_CONFIG_TIMEOUT;
		} else {
			rxTimeOut =  (debugMode) ? RX_TIMEOUT_DBG : RX_TIMEOUT;
		}
	}

	int getRxTimeOut() {
		return rxTimeOut;
	}

	boolean isUseConfigTimeout() {
		return useConfigTimeout;
	}

	void setUseConfigTimeout(boolean useConfigTimeout) {
		this.useConfigTimeout = useConfigTimeout;
		if (useConfigTimeout) {
			rxTimeOut = (debugMode) ? RX_CONFIG_TIMEOUT_DBG : RX_CONFIG_TIMEOUT;
		} else {
			rxTimeOut =  (debugMode) ? RX_TIMEOUT_DBG : RX_TIMEOUT;
		}
	}

	/*
	 * Event handling
	 */


	void addApiConnectionListener(ApiConnectionEventListener ev) {
		apiConnectionlisteners .add(ev);
	}

	void removeApiConnectionListener(ApiConnectionEventListener ev) {
		apiConnectionlisteners.remove(ev);
	}

	private void fireOnReceiveEvent(int authenID, byte [] message) {
		String msgString = new String(message);

		if (msgString.contains("Heartbeat"))
		{
			Forecourt.log.writeDetail(MODULE,"fireOnReceiveEvent :\n" + msgString);
		}
		else {
			Forecourt.log.writeDebug(MODULE,"fireOnReceiveEvent :\n" + msgString);
		}
		OnReceivedEventArgs ev = new OnReceivedEventArgs(this, authenID, message);
		// Listeners are called on the read thread; an exception from one is swallowed so the
		// others still run.
		for (int i = 0; i < apiConnectionlisteners.size(); i++) {
			ApiConnectionEventListener el = apiConnectionlisteners.get(i);
			try {
				el.onReceiveEvent(ev);
			} catch (Exception ex) {
				// Do nothing
			}
		}
	}


	private void fireOnDisconnectEvent() {
		EventObject ev = new EventObject(this);
		for (int i = 0; i < apiConnectionlisteners.size(); i++) {
			ApiConnectionEventListener el = apiConnectionlisteners.get(i);
			try {
				el.onDisconnectEvent(ev);
			} catch (Exception ex) {
				// Do nothing
			}
		}
	}

	private void fireOnConnectEvent() {
		EventObject ev = new EventObject(this);
		for (int i = 0; i < apiConnectionlisteners.size(); i++) {
			ApiConnectionEventListener el = apiConnectionlisteners.get(i);
			try {
				el.onConnectEvent(ev);
			} catch (Exception ex) {
				// Do nothing
			}
		}
	}
	
	private void fireOnSendTimeoutEvent() {
		EventObject ev = new EventObject(this);
		for (int i = 0; i < apiConnectionlisteners.size(); i++) {
			ApiConnectionEventListener el = apiConnectionlisteners.get(i);
			try {
				el.onSendTimeoutEvent(ev);
			} catch (Exception ex) {
				// Do nothing
			}
		}
	}

	/**
	 * Read one message from the input stream: length, authenID, then the
	 * message bytes.
	 *
	 * @return the message bytes, or null if the length could not be read
	 */
	private byte [] read() throws Exception {

		int messageLength = 0;
		try {
			// Failure to read the length, including end of stream, is the normal way the read loop
			// ends.
			messageLength = netInStream.readInt();
		} catch (IOException ex) {
			return null;
		}
		// get the AuthenID
		authenID =  netInStream.readUnsignedShort();
		// The length is checked after the 2-byte field is consumed, so a negative length still
		// reads a complete header before failing.
		if (messageLength < 0) {
			throw new IOException("Invalid message length: " + messageLength);
		}
		byte  [] messageBytes = readMessage(messageLength);
		return  messageBytes;
	}

	/**
	 * Read a message body of the given length in chunks, so that the buffer
	 * only grows as data actually arrives.
	 */
	private byte [] readMessage(int messageLength) throws Exception {
		// The buffer starts at no more than READ_CHUNK_SIZE, so a huge declared length costs
		// memory only as bytes arrive; e.g. 20000 bytes is read as 8192, 8192, 3616.
		int chunkSize = Math.min(messageLength, READ_CHUNK_SIZE);
		// A zero length gives an empty array without entering the loop.
		ByteArrayOutputStream out = new ByteArrayOutputStream(chunkSize);
		byte [] chunk = new byte[chunkSize];
		int remaining = messageLength;
		while (remaining > 0) {
			int len = Math.min(remaining, chunk.length);
			readAll(chunk, len);
			out.write(chunk, 0, len);
			remaining -= len;
		}
		return out.toByteArray();
	}

	private int readAll(byte block [], int readLength) throws Exception
	{
		int bytesRead = 0;
		int bytesRemaining = readLength;
		int dataRead = 0;
		int readIndex = 0;
		while (bytesRead < readLength)
		{
			// read returns -1 at end of stream, which ends the message short.
			dataRead = netInStream.read(block, readIndex, bytesRemaining);
			if (dataRead < 0) {
				throw new EOFException("End of stream in message body");
			}
			if (dataRead == 0) {
				break;
			}
			bytesRemaining -= dataRead;
			bytesRead += dataRead;
			readIndex += dataRead;
		}
		return bytesRead;
	}

	/**
	 * Reset the receive timer.
	 */
	private void resetRxTimer() {
		// A cancelled Timer cannot be rescheduled, so a fresh Timer (and thread) is created each
		// time.
		rxTimer.cancel();
		rxTimer = new Timer();
		rxTimer.schedule(new RxTimeOutTask(), rxTimeOut, rxTimeOut);
	}

	/**
	 * Reset the transmit timer.
	 */
	private void resetTxTimer() {
		txTimer.cancel();
		txTimer = new Timer();
		txTimer.schedule(new TxTimeOutTask(), TX_TIMEOUT, TX_TIMEOUT);
	}

	/**
	 * Close and stop the connection.
	 */
	private void closeConnection() {

		Forecourt.log.writeNormal(MODULE,"closeConnection");

		// Only an open socket is cleaned up; if the socket is already closed the timers are left
		// running.
		if (this.isOpen()) {
			try {
				// cancel the timer
				rxTimer.cancel();
				txTimer.cancel();

				tcpClient.close();
				tcpClient = null;
				// When called from the read thread itself this join just waits out its time limit.
				readThread.join(READ_THREAD_JOIN_WAIT);
				Forecourt.log.writeNormal(MODULE,"readThread stopped");
			} catch (Exception e) {}
		}
	}

	interface ApiConnectionEventListener extends EventListener {
		/**
		 * A message has been received from the API
		 * 
		 * @param evArgs
		 *            The received message
		 */
		void onReceiveEvent(OnReceivedEventArgs evArgs);

		/**
		 * The library has been disconnected from the API
		 * 
		 * @param eventObject
		 *            Void event args
		 */
		void onDisconnectEvent(EventObject eventObject);
		
		/**
		 * The library has been connected to the API
		 * 
		 * @param eventObject
		 *            Void
		 */
		void onConnectEvent(EventObject eventObject);
		
		/**
		 * An attempted send has timed out
		 * 
		 * @param eventObject
		 *            Void event args
		 */
		void onSendTimeoutEvent(EventObject eventObject);
	}
}
