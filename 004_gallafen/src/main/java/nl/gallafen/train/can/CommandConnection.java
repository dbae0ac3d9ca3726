/*
 * Adapts a CAN connection so that each incoming byte message is treated as a Cs2Message and passed
 * to the owning command station's dispatchEvent.
 */
package nl.gallafen.train.can;

import nl.gallafen.io.ByteMessage;
import nl.gallafen.train.control.Connection;
import nl.gallafen.train.control.ConnectionListener;

class CommandConnection extends CanConnection {
				final CommandStation owner;
				CommandConnection(CommandStation commandStation, Connection connection, ConnectionListener listener) {
						super(connection, listener);
						owner = commandStation;
				}
				protected void timeoutFor(Cs2Message message) {
						owner.dispatchEvent(message);
				}
				
		
				@Override
				protected void processMessage(ByteMessage message) {
						// A ByteMessage that is not a Cs2Message makes this cast throw
						// ClassCastException.
						timeoutFor((Cs2Message)message);
				}
		
		}
