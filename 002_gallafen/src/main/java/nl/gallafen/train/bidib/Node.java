package nl.gallafen.train.bidib;

import java.io.IOException;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.IntFunction;
import java.util.logging.Level;
import java.util.logging.Logger;

import lombok.SneakyThrows;
import nl.gallafen.app.Version;
import nl.gallafen.train.bidib.remote.RemoteResponder;
import nl.gallafen.train.model.HardwareType;
import nl.gallafen.train.model.Identifier;
import nl.gallafen.util.ImmutableList;
import nl.gallafen.util.ObjectList;

/**
 * A BiDiB node
 */
public final class Node {
	private static final Logger logger = Logger.getLogger(Node.class.getName());
	public static final int MAGIC_VALUE_1 = 0xAFFE;
	public static final int MAGIC_VALUE_2 = 0xB00D;

	private final NodeId uniqueId;
	private final NodeConfig connection;
	private final Channel channel;

    private int sequenceNumber, expectedSequence;
	private BidibMessage pendingRequest;
	private BidibMessage pendingResponse;
	private long requestTime;
	private BidibError lastError;
    private boolean busy;

	private DriveState state;
	private volatile NodeTable nodeTable;
	private volatile FeatureSet features;
	private volatile String product, name;
	private volatile Version swVersion, pVersion;
	private volatile FeatureTable featureTable;
	private volatile Address address = Address.EMPTY;
	private volatile NodeId key = NodeId.EMPTY;
	private volatile boolean loaded;

	private final AtomicReference<DriveState> stateRef;

	public Node(final NodeId uniqueId, final NodeConfig connection, final Channel channel) {
		this.uniqueId = uniqueId;
		this.connection = connection;
		this.channel = channel;

        sequenceNumber = expectedSequence = 0;
		state = DriveState.UNKNOWN;
		nodeTable = NodeTable.EMPTY;
		features = FeatureSet.EMPTY;
		product = name = "";
		featureTable = FeatureTable.EMPTY;

		stateRef = new AtomicReference<>(DriveState.UNKNOWN);
	}

	private Node(final NodeId uniqueId, final Node copy) {
		this.uniqueId = uniqueId;
		this.connection = copy.connection;
		this.channel = copy.channel;

        sequenceNumber = copy.sequenceNumber;
		expectedSequence = copy.expectedSequence;
		state = copy.state;
		nodeTable = copy.nodeTable;
		features = copy.features;
		product = copy.product;
		name = copy.name;
		featureTable = copy.featureTable;

		stateRef = copy.stateRef;
	}

	/**
	 * Loads the node-information
	 */
	public void loadInfo() {
		loadSwVersion();
		loadProtocolVersion();
		if (loadFeatures()) {
			if (getStringSize() > 0) {
				loadProduct();
				loadName();
			} else if (logger.isLoggable(Level.CONFIG)) {
				logger.config("Zero string size for  node " + uniqueId);
			}
		} else if (logger.isLoggable(Level.CONFIG)) {
			logger.config("No features for node " + uniqueId);
		}
		if (uniqueId.hasNodeTable())
			loadNodeTable();
	}

	/**
	 * Loads the node-information once
	 */
	public void load() throws IOException {
		loadInfo();
		loaded = true;
	}

	/**
	 * Returns whether the node is available and not loaded yet
	 */
	public boolean isLoadable() {
		return !loaded && isAvailable();
	}

	/**
	 * Returns the address of the node in the tree
	 */
	public Address getAddress() {
		return address;
	}

	/**
	 * Sets the address of the node in the tree
	 */
	public void setAddress(final Address address) {
		this.address = address;
	}

	/**
	 * Returns the key of the node: its unique id
	 */
	public NodeId getKey() {
		return key;
	}

	public void setKey(final NodeId key) {
		this.key = key;
	}

	/**
	 * Returns whether the node is the root of its tree, the one with the empty
	 * address
	 */
	public boolean isRoot() {
		return address.isEmpty();
	}

	/**
	 * Returns whether the node reports occupancy
	 */
	public boolean isFeedbackNode() {
		return (key.getClassBits() & NodeId.CLASS_OCCUPANCY) != 0;
	}

	/**
	 * Returns whether the node has switching functions and with them inputs
	 */
	public boolean isInputNode() {
		return (key.getClassBits() & NodeId.CLASS_SWITCHING) != 0;
	}

	/**
	 * Returns whether the message is addressed to this node
	 */
	public boolean accepts(final Response msg) {
		return address.matches(msg.getAddress());
	}

	/**
	 * Returns whether te node is still available
	 */
	public boolean isAvailable() {
		return connection.isOpen();
	}

	/**
	 * Returns the connection-info
	 */
	public NodeConfig getConnection() {
		return connection;
	}

	/**
	 * Returns the unique-id of the node
	 */
	public NodeId getUniqueId() {
		return uniqueId;
	}

	/**
	 * Returns the property-value with the specified type
	 */
	public Identifier getProperty(final HardwareType type) {
		return uniqueId.getIdentifier(type);
	}

	/**
	 * Returns the property-value with the specified type and sub-index
	 */
	public Identifier getProperty(final HardwareType type, final int subIndex) {
		return uniqueId.getIdentifier(type, subIndex);
	}

	/**
	 * Returns the node-table if the node implements it
	 */
	public NodeTable getNodeTable() {
		return nodeTable;
	}

	/**
	 * Returns a feature with the specified type if the nodeBidib implements it
	 */
	public FeatureEntry getFeature(final Feature type) {
		return features.findEntry(type);
	}

	/**
	 * Stores the feature with the specified type and value
	 */
	public void setFeature(final Feature type, final int value) {
		final FeatureEntry current = features.findEntry(type);
		// The set is replaced only when the value actually changes.
		if (current == null || current.getValue() != value) {
			final FeatureEntry newFeature = FeatureEntry.of(type, value);
			features = features.with(newFeature);
		}
	}

	/**
	 * Returns all features that the nodeBidib implements
	 */
	public FeatureSet getFeatures() {
		return features;
	}

	/**
	 * Returns the product-description of the node
	 */
	public String getProduct() {
		return product;
	}

	/**
	 * Sets the product-description of the node
	 */
	public void setProduct(final String product) {
		this.product = product;
	}

	/**
	 * Returns the name of the node
	 */
	public String getName() {
		return name;
	}

	/**
	 * Sets the name of the node
	 */
	public void setName(final String name) {
		this.name = name;
	}

	/**
	 * Returns the software-version of the device
	 */
	public Version getSwVersion() {
		return swVersion;
	}

	/**
	 * Returns the protocol-version implemented in the device
	 */
	public Version getPVersion() {
		return pVersion;
	}

	/**
	 * Returns the sequence number for the next message of the specified type
	 */
	private int nextSequence(final CommandCode command) {
		// Sequence numbers run 1..255 and then wrap to 1; 0 is used only by commands that reset
		// the sequence or carry none. A resetting command sends 0 and makes the next sequenced
		// message use 1. Example: after 255 is sent the counter wraps and the next message carries
		// 1.
		if (!command.resetsSequence() && !command.isUnsequenced()) {
			final int sequence = sequenceNumber++;
			if (sequenceNumber > 255)
				sequenceNumber = 1;
			return sequence;
		}
		sequenceNumber = 1;
		return 0;
	}

	/**
	 * Checks the sequence number of a received message and updates the
	 * expected one
	 *
	 * @return true if the sequence number was the expected one
	 */
	private boolean checkSequence(final BidibMessage msg) {
		final int sequence = msg.getCode();
		if (sequence == 0) {
			expectedSequence = 1;
			return true;
		}
		// An expected value of 0 means nothing has been received since construction, so the first
		// message is accepted whatever number it carries.
		final boolean expected = expectedSequence == 0 || expectedSequence == sequence;
		if (!expected && logger.isLoggable(Level.WARNING))
			logger.warning("Unexpected sequence number " + sequence + " received, expecting " + expectedSequence + " for " + msg);
		// A received 0 resets the expectation to 1. Otherwise the next expected number is the
		// received one plus one, wrapping 255 to 1, so a jump in numbers is logged once and the
		// count then continues from the new value.
		expectedSequence = sequence < 255 ? sequence + 1 : 1;
		return expected;
	}

	/**
	 * Passes the message to the channel
	 */
	private void send(final BidibMessage msg) {
		channel.send(msg);
	}

	/**
	 * Sends the message with a new sequence number
	 */
	public synchronized void sendWithSequence(final BidibMessage msg) {
		send(msg.withCode(nextSequence(msg.getType())));
	}

	/**
	 * Sends a command without data
	 */
	public synchronized void sendCommand(final CommandCode command) throws IOException {
		final int sequence = nextSequence(command);
		send(BidibMessage.create(connection, sequence, command));
	}

	/**
	 * Sends a command with a single data-byte
	 */
	public synchronized void sendCommand(final CommandCode command, final int value) throws IOException {
		final int sequence = nextSequence(command);
		send(BidibMessage.createWithHeaderByte(connection, sequence, command, value));
	}

	/**
	 * Sends a command with the specified data-bytes
	 */
	public synchronized void sendCommand(final CommandCode command, final int... values) throws IOException {
		final int sequence = nextSequence(command);
		send(BidibMessage.createWithHeaderBytes(connection, sequence, command, values));
	}

	/**
	 * Sends the specified commands as one batch
	 */
	public synchronized void sendCommands(final CommandCode... commands) {
		final int length = commands.length;
		if (length == 0)
			return;
		final ImmutableList list = ImmutableList.generate(length,
				(IntFunction<BidibMessage>) index -> BidibMessage.create(connection, nextSequence(commands[index]), commands[index]));
		channel.send(list);
	}

	/**
	 * Sends the command count times as one batch, with consecutive data-bytes
	 * starting at firstValue
	 */
	public synchronized void sendSeries(final CommandCode command, final int count, final int firstValue) {
		if (count == 0)
			return;
		final ImmutableList list = ImmutableList.generate(count,
				(IntFunction<BidibMessage>) index -> BidibMessage.createWithHeaderByte(connection, nextSequence(command), command, firstValue + index));
		channel.send(list);
	}

	/**
	 * Sends a command without data and waits for the response
	 */
	public synchronized BidibMessage request(final CommandCode command) {
		final int sequence = nextSequence(command);
		return exchange(BidibMessage.create(connection, sequence, command));
	}

	/**
	 * Sends a command with the specified data-bytes and waits for the response
	 */
	public synchronized BidibMessage request(final CommandCode command, final int... values) {
		final int sequence = nextSequence(command);
		return exchange(BidibMessage.createWithHeaderBytes(connection, sequence, command, values));
	}

	/**
	 * Sends the message with a new sequence number and waits for the response
	 */
	public synchronized BidibMessage request(final BidibMessage msg) {
		return exchange(msg.withCode(nextSequence(msg.getType())));
	}

	/**
	 * Sends the message once no other request is pending and waits for the
	 * response, resending it once when no answer arrives in time
	 *
	 * @return the response, null if none arrived
	 */
	private synchronized BidibMessage exchange(final BidibMessage msg) {
		// Only one request may wait for an answer at a time, and none while the node has reported
		// a stall. Callers wait on this monitor until exchange or a stall-release calls notifyAll.
		// An interrupt gives up with null and keeps the interrupt flag set.
		while (pendingRequest != null || busy) {
			try {
				wait();
			} catch (final InterruptedException e) {
				Thread.currentThread().interrupt();
				return null;
			}
		}
		send(msg);
		final long startTime = System.currentTimeMillis();
		pendingRequest = msg;
		requestTime = startTime;
		pendingResponse = null;
		// The first wait is 200 ms. A resend happens only when that wait ends with neither an
		// answer nor an error; a reported error ends the exchange without a retry. The retry takes
		// a fresh sequence number and waits another 100 ms.
		BidibMessage response = waitForResponse(msg, 200);
		if (response == null && lastError == null) {
			final BidibMessage retry = msg.withCode(nextSequence(msg.getType()));
			if (logger.isLoggable(Level.INFO))
				logger.info("Resending: " + retry);
			send(retry);
			pendingRequest = retry;
			requestTime = System.currentTimeMillis();
			response = waitForResponse(retry, 100);
		}
		// These fields are cleared before the waiting threads are woken, so the next queued
		// request starts from a clean state and does not see this answer or error.
		pendingRequest = null;
		pendingResponse = null;
		lastError = null;
		if (response == null) {
			if (logger.isLoggable(Level.WARNING))
				logger.warning("No answer: " + msg);
		} else if (logger.isLoggable(Level.CONFIG)) {
			final long elapsed = System.currentTimeMillis() - startTime;
			if (elapsed > 100L)
				logger.config("Response after " + elapsed + " ms : " + response);
		}
		notifyAll();
		return response;
	}

	/**
	 * Waits until a response or an error arrives or the timeout, counted from
	 * the last send, passes
	 */
	private synchronized BidibMessage waitForResponse(final BidibMessage msg, final int timeout) {
		// The remaining time is counted from requestTime rather than from the start of this call,
		// so a resend from resend() that updates requestTime also extends the wait. Wake-ups
		// without an answer loop until the time is used up. An interrupt is recorded and the wait
		// goes on.
		for (long remaining = timeout; remaining > 0L; remaining = requestTime + timeout - System.currentTimeMillis()) {
			try {
				wait(remaining);
			} catch (final InterruptedException e) {
				Thread.currentThread().interrupt();
			}
			final BidibMessage response = pendingResponse;
			if (response != null || lastError != null)
				return response;
		}
		return null;
	}

	/**
	 * Handles a received message while a request is pending
	 *
	 * @return true if the message was consumed
	 */
	public synchronized boolean handleResponse(final BidibMessage msg) {
		// The sequence is tracked for every received message, including ones that do not belong to
		// a pending request.
		checkSequence(msg);
		// A message is consumed only while a request is waiting and has no answer yet. After that,
		// any later message is left to the caller.
		if (pendingRequest != null && pendingResponse == null) {
			if (pendingRequest.matchesReply(msg)) {
				pendingResponse = msg;
				notifyAll();
				return true;
			}
			final CommandCode type = msg.getType();
			if (type.isError()) {
				final BidibError error = BidibError.fromCode(msg.getByteAt(0));
				if (logger.isLoggable(Level.WARNING))
					logger.warning("Error (" + error.getOrdinal() + ") " + error.name() + " : " + msg);
				// For a sequence error, byte 1 is the first lost sequence and the optional byte 2
				// is the end of the range. When byte 2 is missing, the range ends at the next
				// number this node would send. The request keeps waiting rather than failing.
				if (error.isSequenceError()) {
					final int length = msg.getLength();
					resend(msg.getByteAt(1), length > 2 ? msg.getByteAt(2) : sequenceNumber);
				} else {
					lastError = error;
					notifyAll();
				}
				return true;
			}
			if (type.isStall()) {
				// A non-zero byte means stalled. Releasing the stall wakes requests blocked in
				// exchange.
				final boolean stalled = msg.getByteAt(0) != 0;
				busy = stalled;
				if (!stalled)
					notifyAll();
				return true;
			}
			return false;
		}
		return false;
	}

	/**
	 * Resends the pending request if its sequence number lies in the
	 * specified range
	 */
	private synchronized void resend(final int from, final int to) {
		int count = 0;
		// Walks sequence numbers from from up to, but not including, to, wrapping 255 to 1 and
		// skipping 0 as nextSequence does. When from equals to, nothing is resent. A from of 0 or
		// above 255 never meets 1..255 again, so it only ends if to is 0 or out of range in the
		// same way.
		for (int sequence = from; sequence != to; sequence = sequence == 255 ? 1 : sequence + 1) {
			final BidibMessage pending = pendingRequest;
			if (pending.getCode() == sequence) {
				final BidibMessage retry = pending.withCode(nextSequence(pending.getType()));
				try {
					send(retry);
					pendingRequest = retry;
					requestTime = System.currentTimeMillis();
				} catch (final Exception e) {
					// I/O failures of the channel surface undeclared
					if (!(e instanceof IOException))
						throw e;
					channel.reportError((IOException) e);
				}
				count++;
				if (logger.isLoggable(Level.CONFIG))
					logger.config("Sequence resend " + retry);
			}
		}
		if (count == 0 && logger.isLoggable(Level.INFO))
			logger.info("Sequence error (" + from + "), but no retransmits.");
	}

	/**
	 * Returns whether acknowledge-messaging is on and heed must be given on
	 * errors
	 */
	public boolean isSecureAckOn() {
		final FeatureEntry ack = getFeature(Feature.BM_SECACK_ON);
		return ack != null && ack.getValue() != 0;
	}

	/**
	 * Returns whether position-lock via acknowledge-messages is on
	 */
	public boolean isPositionSecAckOn() {
		final FeatureEntry posAck = getFeature(Feature.BM_POSITION_SECACK);
		return posAck != null && posAck.getValue() != 0;
	}

	/**
	 * Returns the max size of strings that this device can communicate
	 */
	public int getStringSize() {
		final FeatureEntry feature = getFeature(Feature.STRING_SIZE);
		return feature != null ? feature.getValue() : 0;
	}

    /**
     * Sends a state-command to the system
     */
    public synchronized BidibMessage requestState(final DriveState state) {
        // The requested state is held only while the request runs. It is reset to UNKNOWN
        // afterwards, even on failure, so watchdogPoll skips while a state change is in flight if
        // that state is transient.
        this.state = state;
        try {
            return request(CommandCode.CS_SET_STATE, state.getOrdinal());
		} catch (final Exception e) {
			// I/O failures of the channel surface undeclared
			if (e instanceof IOException)
				channel.reportError((IOException) e);
			else
				e.printStackTrace();
            return null;
        } finally {
			this.state = DriveState.UNKNOWN;
		}
	}

    /**
     * Sends a watchdog-poll
     */
    public synchronized void watchdogPoll() {
		// A poll is sent only when no state change is in progress and the last stored state is GO.
		if (state.isTransient() || getState() != DriveState.GO) {
			if (logger.isLoggable(Level.FINE))
			    logger.finer("Watchdog ignored for " + getUniqueId().getLabel());
		} else {
			try {
				sendCommand(CommandCode.CS_SET_STATE, DriveState.GO.getOrdinal());
			} catch (final Exception e) {
				// I/O failures of the channel surface undeclared
				if (e instanceof IOException)
					channel.reportError((IOException) e);
				else
					e.printStackTrace();
			}
			if (logger.isLoggable(Level.FINER))
                logger.finer("Watchdog poll for " + getUniqueId().getLabel());
        }
    }

    /**
     * Returns the current node-state
     */
    public DriveState getState() {
		return stateRef.get();
	}

	/**
	 * Stores the current node-state
	 */
	public void storeState(final DriveState stateNode) {
		stateRef.set(stateNode);
	}

	/**
	 * Sets the current node-state and returns the previous one
	 */
	public DriveState swapState(final DriveState stateNode) {
		return stateRef.getAndSet(stateNode);
	}

	/**
	 * Describes this node
	 */
	public void describe(final StringBuilder str) {
		str.append("Node\n");
		uniqueId.appendTo(str);
		str.append('\n');
		connection.appendTo(str);
		str.append("\nProduct=");
		str.append(product);
		str.append("\nName=");
		str.append(name);
	}

	/**
	 * Returns a text-description of this node
	 */
	@Override
	public String toString() {
		final StringBuilder str = new StringBuilder();
		describe(str);
		return str.toString();
	}

	/**
	 * Disable the connected system
	 */
	public void disable() throws IOException {
		sendCommand(CommandCode.SYS_DISABLE);
	}

	/**
	 * Enable traffic with the connected system
	 */
	public void enable() throws IOException {
		sendCommand(CommandCode.SYS_ENABLE);
	}

	/**
	 * Sends a get-magic-request
	 */
	@SneakyThrows
	public int getMagic(final int repeat) {
		// Each attempt already includes exchange's own resend. If every attempt goes unanswered,
		// an IOException is thrown without being declared.
		for (int i = 0; i < repeat; i++) {
			final BidibMessage msg = request(CommandCode.SYS_GET_MAGIC);
			if (msg != null)
                return msg.getIntAt(0);
        }
		throw new IOException("Not a known BiDiB-system");
	}

	/**
	 * Tests if the connection supports a magic value
	 *
	 * @return - true if the device is probably a BiDiB-system, false otherwise
	 */
	public boolean isKnownMagic() {
		final BidibMessage msg = request(CommandCode.SYS_GET_MAGIC);
		if (msg != null) {
			final int magic = msg.getIntAt(0);
			return magic == MAGIC_VALUE_1 || magic == MAGIC_VALUE_2;
		}
		return false;
	}

	/**
	 * Returns the sub-node
	 *
	 * @return this on any error
	 */
	public final Node getSubNode() {
		// An empty unique id means there is nothing to query. In that case, or when no answer
		// arrives, this node itself is returned.
		if (!uniqueId.isEmpty()) {
			final BidibMessage stateRef = request(CommandCode.SYS_GET_UNIQUE_ID);
			if (stateRef != null) {
				int offset = 0;
				final NodeId addUniqueId = NodeId.fromMessage(stateRef, offset);
				// The sub-node shares this node's connection, channel and state reference, so
				// state changes on either are seen by both.
				return new Node(addUniqueId, this);
			}
		}
		return this;
	}

	/**
	 * Requests this nodeBidibs protocol-version over the node's connection
	 */
	private void loadProtocolVersion() {
		final BidibMessage response = request(CommandCode.SYS_GET_P_VERSION);
		if (response != null) {
			final Version version = parseVersion(response, 0, 2);
			if (version != null)
                pVersion = version;
        }
    }

	/**
	 * Requests this nodeBidibs software-version over the node's connection
	 */
	private void loadSwVersion() {
		final BidibMessage response = request(CommandCode.SYS_GET_SW_VERSION);
		if (response != null) {
			final Version version = parseVersion(response, 0, 3);
			if (version != null)
                swVersion = version;
        }
    }

	/**
	 * Parses a version from a response
	 *
	 * @return a version if the response conveys it, null on error
	 */
	private static Version parseVersion(final BidibMessage response, final int startIndex, final int parts) {
		// Version bytes are sent in least-significant-first order: patch, minor, major for three
		// parts and minor, major for two parts. A part that is not sent is passed as -1. Example:
		// for bytes 5,2,1 with three parts the result is Version.of(1, 2, 5).
		if (response.getLength() - startIndex >= parts) {
			int offset = startIndex;
			final int patch = parts > 2 ? response.getByteAt(offset++) : -1;
			final int minor = parts > 1 ? response.getByteAt(offset++) : -1;
            return Version.of(response.getByteAt(offset++), minor, patch);
        }
		return null;
	}

	/**
	 * Requests this nodeBidibs product-description over the node's
	 * connection
	 */
	private void loadProduct() {
		final String productResult = requestString(0, 0);
		if (productResult != null)
            product = productResult;
    }

	/**
	 * Requests this nodeBidibs name over the node's connection
	 */
	private void loadName() {
		final String nameResult = requestString(0, 1);
		if (nameResult != null)
            name = nameResult;
    }

	/**
	 * Sends a STRING_GET message over the node's connection and returns any
	 * received result
	 */
	private String requestString(final int namespace, final int index) {
		final BidibMessage msg = request(CommandCode.STRING_GET, namespace, index);
		if (msg != null && msg.getLength() > 2) {
			final int resNamespace = msg.getByteAt(0);
			final int resIndex = msg.getByteAt(1);
			if (resNamespace == namespace && resIndex == index) {
				int offset = 2;
				return msg.getStringAt(offset);
			}
		}
		return null;
	}

	/**
	 * Requests this nodeBidibs features over the node's connection
	 *
	 * @return - true if the exchange succeeded, false otherwise
	 */
	private boolean loadFeatures() {
		final BidibMessage getAll = request(CommandCode.FEATURE_GETALL);
		if (getAll == null)
            return false;
        int offset = 0;
        // Byte 0 of the reply is the count the node announces. Each feature is then fetched with a
        // separate GETNEXT. Fetching stops early on no answer or FEATURE_NA, and the features
        // gathered so far are kept.
        final int count = getAll.getByteAt(offset);
		if (count == 0) {
			features = FeatureSet.EMPTY;
			featureTable = FeatureTable.EMPTY;
			return true;
		}
		final ObjectList list = ObjectList.withCapacity(count);
		for (int i = 0; i < count; i++) {
			final BidibMessage getNext = request(CommandCode.FEATURE_GETNEXT);
			if (getNext == null || getNext.getType() == CommandCode.FEATURE_NA)
                break;
            offset = 0;
            final int featureType = getNext.getByteAt(offset++);
			final int featureValue = getNext.getByteAt(offset++);
			final Feature type = Feature.fromCode(featureType);
			// Reserved feature codes are dropped, so the set can hold fewer entries than the
			// announced count.
			if (!type.isNone())
                list.add(FeatureEntry.of(type, featureValue));
        }
		list.sort();
		features = FeatureSet.of(list.toList());
		featureTable = featureTable.withFeatures(uniqueId, features);
		return true;
	}

	/**
	 * Returns the table of known features
	 */
	public FeatureTable getFeatureTable() {
		return featureTable;
	}

	/**
	 * Sets the specified feature in this node over the specified interface
	 *
	 * @return true if the exchange succeeded, false otherwise
	 */
	public boolean applyFeature(final NodeConfig reference, final FeatureEntry feature) {
		final Feature type = feature.getFeature();
		final int value = feature.getValue();
		final BidibMessage response = request(CommandCode.FEATURE_SET, type.getOrdinal(), value);
		if (response != null && response.getLength() > 1) {
			int offset = 0;
			final int respType = response.getByteAt(offset++);
			final int respValue = response.getByteAt(offset++);
			if (respType == type.getOrdinal() && respValue == value) {
				features = features.with(feature);
				featureTable = featureTable.withFeatures(uniqueId, features);
				return true;
			}
		}
		return false;
	}

	/**
	 * Requests the node-table of the implementing node
	 */
	public void loadNodeTable() {
		final int i = connection.getId();
		// Connections with id 4 never load a node table.
		if (i == 4)
            return;
        final BidibMessage nodeGetAll = request(CommandCode.NODETAB_GETALL);
		if (nodeGetAll == null)
            return;
        final int count = nodeGetAll.getByteAt(0);
		if (count == 0) {
			nodeTable = NodeTable.EMPTY;
			return;
		}
        final ObjectList list = ObjectList.withCapacity(count);
		final int interfaceId = connection.getId();
		int root = 0;
		int highestAddr = -1;
        final NodeRegistry registry = channel.getRegistry();

        for (int i1 = 0; i1 < count; i1++) {
			final BidibMessage nodeGetNext = request(CommandCode.NODETAB_GETNEXT);
			if (nodeGetNext == null || nodeGetNext.getType() == CommandCode.NODE_NA)
                break;
            int offset = 0;
            final int baseAddress = nodeGetNext.getByteAt(offset++);
			final int localAddr = nodeGetNext.getByteAt(offset++);

			final NodeId uniqueId = NodeId.fromMessage(nodeGetNext, offset);
			final NodeConfig interfaceInfo = connection.forAddress(localAddr);
			Node node = registry.findNode(uniqueId);
			// A node already in the registry is reused only when it is still reached over the same
			// connection. Otherwise a new node is created on the local address's connection.
			if (node == null || !node.getConnection().matches(interfaceInfo)) {
				node = new Node(uniqueId, interfaceInfo, channel);
			}
			// The entry with local address 0 is the root, and its base address becomes the table's
			// root address.
			if (localAddr == 0)
                root = baseAddress;
            list.add(node);
            if (localAddr > highestAddr)
                highestAddr = localAddr;
        }

		// The last argument is one past the highest local address seen. For example, addresses 0,
		// 1 and 3 give 4. When no GETNEXT succeeds it is 0.
		nodeTable = NodeTable.build(root, list.toList(), interfaceId, highestAddr + 1);
	}

	/**
	 * Removes any node with the specified id from this node-table
	 */
	public void updateNode(final NodeId other) {
		nodeTable = nodeTable.without(other);
	}

	/**
	 * Updates any matching node in this node-table with the specified node
	 */
	public void updateNode(final Node node) {
		nodeTable = nodeTable.with(node);
	}

	/**
	 * Handles a request supplied by a BiDiB-system
	 */
	public void handleRequest(final RemoteResponder responder, final BidibMessage msg) {
		final CommandCode command = msg.getType();
		switch (command) {
			case SYS_GET_MAGIC:
				// The magic value is sent as two bytes, low byte first.
				responder.send(BidibMessage.createWithHeaderBytes(connection, 0, CommandCode.SYS_MAGIC, MAGIC_VALUE_1 & 0xFF, MAGIC_VALUE_1 >>> 8 & 0xFF));
				break;
			case SYS_GET_UNIQUE_ID: {
				final int class_id = uniqueId.getIdPart0();
				final int vendor_id = uniqueId.getIdPart1();
				final int product_id = uniqueId.getIdPart2();
				// The id parts go out low byte first: two bytes for part 0, one for part 1 and
				// four for part 2.
				responder.send(BidibMessage.createWithHeaderBytes(connection, 0, CommandCode.SYS_UNIQUE_ID, class_id & 0xFF, class_id >> 8 & 0xFF,
						vendor_id, product_id & 0xFF, product_id >> 8 & 0xFF, product_id >> 16 & 0xFF, product_id >> 24 & 0xFF));
				break;
			}
			case SYS_GET_SW_VERSION: {
				final Version version = swVersion;
				if (version != null) {
					responder.send(BidibMessage.createWithHeaderBytes(connection, 0, CommandCode.SYS_SW_VERSION, version.getPatch(), version.getMinor(),
							version.getMajor()));
				} else {
					sendUnsupported(msg);
				}
				break;
			}
			case SYS_GET_P_VERSION: {
				final Version version = pVersion;
				if (version != null) {
					responder.send(BidibMessage.createWithHeaderBytes(connection, 0, CommandCode.SYS_P_VERSION, version.getMinor(), version.getMajor()));
				} else {
					sendUnsupported(msg);
				}
				break;
			}
			case SYS_ENABLE:
				logger.fine("Receiver: System enable");
				break;
			case SYS_DISABLE:
				logger.fine("Receiver: System disable");
				break;
			case SYS_CLOCK:
				logger.fine("Receiver: System clock");
				break;
			case STRING_GET:
				// The namespace is read from byte 1. Namespace 0 answers with the product and 1
				// with the name.
				final int namespace = msg.getByteAt(1);
				if (namespace == 0) {
					responder.send(BidibMessage.createWithHeaderText(connection, 0, CommandCode.STRING, product, 0, 0));
				} else if (namespace == 1) {
					responder.send(BidibMessage.createWithHeaderText(connection, 0, CommandCode.STRING, name, 0, 1));
				} else {
					sendUnsupported(msg);
				}
				break;
			case NODETAB_GETALL:
				if (logger.isLoggable(Level.CONFIG))
                    logger.config("Node table get all = " + nodeTable.size());
                // GETALL rewinds the per-connection cursor that GETNEXT then advances. A GETNEXT
                // past the end answers NODE_NA.
                responder.cursors().reset(connection, 0);
				responder.send(BidibMessage.createWithHeaderByte(connection, 0, CommandCode.NODETAB_COUNT, nodeTable.size()));
				break;
			case NODETAB_GETNEXT: {
				final int index = responder.cursors().counter(connection).getAndIncrement();
				final Node node = nodeTable.getEntry(index);
				if (node != null) {
					final int rootAddr = nodeTable.getDepth();
					final int localAddr = node.getConnection().indexFor(connection.getId());
					final NodeId nodeUniqueId = node.getUniqueId();
					final int part0 = nodeUniqueId.getIdPart0();
					final int part1 = nodeUniqueId.getIdPart1();
					final int part2 = nodeUniqueId.getIdPart2();
					responder.send(BidibMessage.createWithHeaderBytes(connection, 0, CommandCode.NODETAB, rootAddr, localAddr, part0 & 0xFF, part0 >> 8 & 0xFF,
							part1, part2 & 0xFF, part2 >> 8 & 0xFF, part2 >> 16 & 0xFF, part2 >> 24 & 0xFF));
				} else {
					responder.send(BidibMessage.createWithHeaderByte(connection, 0, CommandCode.NODE_NA, -1));
				}
				break;
			}
			case FEATURE_GETALL:
				if (logger.isLoggable(Level.CONFIG))
                    logger.config("Features get all = " + features.size());
                responder.cursors().reset(connection, 0);
				responder.send(BidibMessage.createWithHeaderByte(connection, 0, CommandCode.FEATURE_COUNT, features.size()));
				break;
			case FEATURE_GETNEXT: {
				final int max = responder.cursors().counter(connection).getAndIncrement();
				final FeatureEntry feature = features.getEntry(max);
				if (feature != null) {
					final int id = feature.getFeature().getOrdinal();
					final int value = feature.getValue();
					responder.send(BidibMessage.createWithHeaderBytes(connection, 0, CommandCode.FEATURE, id, value));
				} else {
					responder.send(BidibMessage.createWithHeaderByte(connection, 0, CommandCode.FEATURE_NA, -1));
				}
				break;
			}
			case FEATURE_GET: {
				final int featureType = msg.getByteAt(0);
				final Feature type = Feature.fromCode(featureType);
				// Reserved types are reported as not available even if they are present in the
				// set.
				final FeatureEntry feature = type.isNone() ? null : features.findEntry(type);
				if (feature != null) {
					final int value = feature.getValue();
					responder.send(BidibMessage.createWithHeaderBytes(connection, 0, CommandCode.FEATURE, featureType, value));
				} else {
					responder.send(BidibMessage.createWithHeaderByte(connection, 0, CommandCode.FEATURE_NA, featureType));
				}
				break;
			}
			case BM_MIRROR_FREE:
				break;
			case BM_MIRROR_MULTIPLE:
				break;
			case BM_MIRROR_OCC:
				break;
			case BM_MIRROR_POSITION:
				break;
			default:
				sendUnsupported(msg);
				break;
		}
	}

	/**
	 * Sends the specified message back with a new sequence number
	 */
	private void sendUnsupported(final BidibMessage msg) {
		try {
			sendWithSequence(msg);
			if (logger.isLoggable(Level.FINE))
                logger.fine(msg.toString());
        } catch (final Exception e) {
			// I/O failures of the channel surface undeclared
			if (!(e instanceof IOException))
				throw e;
			channel.reportError((IOException) e);
		}
	}

}
