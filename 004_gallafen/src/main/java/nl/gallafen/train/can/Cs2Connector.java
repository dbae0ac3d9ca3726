/*
 * Socket controller for a CS2 station. It gives SocketController fixed send and receive ports, a
 * 128-byte buffer and a 2-second timeout. For each connection it builds a CommandStation from the
 * current layout, context and tuning settings. The settings are read only when a session is
 * created, so a setter call takes effect on the next session.
 */
package nl.gallafen.train.can;

import nl.gallafen.train.control.Connection;
import nl.gallafen.train.control.InterfaceType;
import nl.gallafen.train.control.Request;
import nl.gallafen.train.control.SocketController;
import nl.gallafen.train.devices.PropertySchema;
import nl.gallafen.train.measure.Scale;
import nl.gallafen.train.model.ControlHandler;
import nl.gallafen.train.model.ControlType;
import nl.gallafen.train.model.decoder.DecoderSpec;

public class Cs2Connector extends SocketController {
				public static final int SEND_PORT = 15731;
				public static final int RECEIVE_PORT = 15730;
				public static final int TIMEOUT_MS = 2_000;
				private static final int BUFFER_SIZE = 128;
				
				
				public static final int DEFAULT_INTERVAL = 1_000;
				
				/**
				 * These fields are volatile so that a value set from one thread is seen by the
				 * thread that creates the next session.
				 */
				private volatile int pollInterval = DEFAULT_INTERVAL;
				private volatile int retryCount = 0;
				private volatile int retryDelay = 0;
				private volatile boolean optionEnabled = true;
				/**
				 * packetSize starts at the same 128 bytes as the buffer passed to the superclass,
				 * but changing it leaves that buffer's size as it was.
				 */
				private volatile int packetSize = BUFFER_SIZE;
				public Cs2Connector(ControlHandler handler) {
						super(handler, BUFFER_SIZE, false, SEND_PORT, RECEIVE_PORT, TIMEOUT_MS);
				}
				
				protected CommandStation createSession(Connection connection) {
						return new CommandStation(getLayout(), getContext(), connection, getPollInterval(), getPacketSize(), getRetryCount(), getRetryDelay(), isOptionEnabled());
				}
				
				@Override
				public InterfaceType getInterfaceType() {
						return InterfaceType.CS2;
				}
				
				@Override
				public PropertySchema getPropertySchema() {
						return PropertySchema.DEVICE;
				}
				
				/**
				 * DCC, Motorola and Selectrix get fixed counts of 29, 5 and 2 functions; any other
				 * protocol uses the count stored in the decoder spec.
				 */
				@Override
				public int functionCount(DecoderSpec protocolCode) {
						
						switch(protocolCode.getProtocol()) {
							case DCC:
									return 29;
							case MOTOROLA:
									return 5;
							case SELECTRIX:
									return 2;
						}
						return protocolCode.getFunctionCount();
				}
				
				@Override
				public boolean isSupported(ControlType objectType) {
						// Only vehicles and feedback sensors are supported; every other control
						// type gives false.
						return objectType == ControlType.VEHICLES || objectType == ControlType.FEEDBACKS;
				}
				
				public int getPollInterval() {
						return pollInterval;
				}
				
				public void setPollInterval(int pollInterval) {
						this.pollInterval = pollInterval;
				}
				
				public int getPacketSize() {
						return packetSize;
				}
				
				public void setPacketSize(int packetSize) {
						this.packetSize = packetSize;
				}
				
				public int getRetryCount() {
						return retryCount;
				}
				
				public void setRetryCount(int retryCount) {
						this.retryCount = retryCount;
				}
				
				public int getRetryDelay() {
						return retryDelay;
				}
				
				public void setRetryDelay(int retryDelay) {
						this.retryDelay = retryDelay;
				}
				
				public boolean isOptionEnabled() {
						return optionEnabled;
				}
				public void setOptionEnabled(boolean enabled) { optionEnabled = enabled; }
				@Override
				public Scale getScale() {
						return Scale.ALIAS_SIXTEEN;
				}
				
				@Override
				protected Request createController(Connection connection) {
						// Session creation goes through createSession, so a subclass can change
						// how sessions are built by overriding that one method.
						return createSession(connection);
				}
				
		}
