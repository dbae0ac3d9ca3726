/*
 * Applies interface changes to a Connection2, or forwards them to the server when a client session
 * exists. Locally, status and online changes drive power and the connection. Any other change is
 * written through trySetProperty and broadcast to connected clients, and a completed progress is
 * followed by a delayed ReconnectTask.
 */
package nl.gallafen.train.layout;

import java.io.IOException;
import nl.gallafen.util.ValueParser;
import nl.gallafen.common.Progress;
import nl.gallafen.train.control.Connection2;
import nl.gallafen.train.control.InterfaceChange;
import nl.gallafen.train.control.InterfaceStatus;
import nl.gallafen.train.decode.ObjectClass;
import nl.gallafen.train.model.AppContext;
import nl.gallafen.train.model.Scheduler;

/**
 * Applies interface changes locally, or forwards them over the client session.
 *
 */
public class FeedbackInterfaceHandler extends InterfaceManager {
	public FeedbackInterfaceHandler(final TrainView panel) {
		super(panel);
	}
	
	private void applyStatus(final Connection2 iface, final InterfaceStatus status) {
		switch(status) {
			case GO:
				iface.powerOn();
				break;
			case STOP:
				iface.powerOff();
				break;
			default:
				break;
		}
	}
	
	/**
	 * A failed reconnect or disconnect is shown through the app context when there is one, and its
	 * stack trace is printed; it is not rethrown.
	 */
	private void applyOnline(final Connection2 iface, final boolean value) {
		try {
			if(value) {
				iface.reconnect();
			}
			else {
				iface.disconnect();
			}
		} 
		catch(final IOException ex) {
			final AppContext context;
			
			context = getListener().getAppContext();
			if(context != null) {
				context.showInfo(ex.getLocalizedMessage());
			}
			
			ex.printStackTrace();
		}
	}
	
	public void bindWith(final Connection2 iface, final InterfaceChange change, final Object value) {
		final ClientConnection bridge;
		
		bridge = getSession();
		if(bridge != null) {
			bridge.getDispatcher().sendPropertySet(ObjectClass.INTERFACE, iface.getDescription(), change, value);
		}
		else {
			switch(change) {
				case STATUS:
					{
						final InterfaceStatus status;
						
						status = (InterfaceStatus)value;
						// A null status, or one other than GO and STOP, changes nothing.
						if(status != null) {
							applyStatus(iface, status);
						}
					}
				break;
				case ONLINE:
					// The value goes through ValueParser with false as the default, and false
					// disconnects.
					applyOnline(iface, ValueParser.toBoolean(value, false));
					break;
				default:
					unbind(iface, change, value);
					break;
			}
		}
	}
	
	public void unbind(final Connection2 iface, final InterfaceChange change, final Object value) {
		// Broadcasting and scheduling happen only when trySetProperty returns true.
		if(iface.trySetProperty(change, value)) {
			final TrainServer bridge;
			
			bridge = getBridge();
			if(bridge != null && bridge.hasConnections()) {
				bridge.getDispatcher().sendPropertyChanged(ObjectClass.INTERFACE, iface.getDescription(), change, value);
			}
				
			if(change == InterfaceChange.PROGRESS) {
				scheduleReconnect(iface, (Progress)value);
			}
		}
	}
		
	private void scheduleReconnect(final Connection2 iface, final Progress progress) {
		if(progress.isComplete()) {
			final Scheduler scheduler;

			scheduler = getListener().getDecoderSettings().getLayout();
			if(scheduler != null) {
				// Runs after 1000 ms; with no layout scheduler, the completed progress is left as
				// it is.
				scheduler.schedule(new ReconnectTask(this, iface), 1000L);
			}
		}
	}

}
