/*
 * Handles interface events. It builds network connections as controllers, writes accessory colors,
 * aspects and feedback states into their stores, and passes changes on to info-server clients.
 * Each method that reports to clients first gets the info server and sends only when it exists and
 * has connections, so with no clients those calls do nothing. Replaced interfaces are disconnected
 * in the background.
 */
package nl.gallafen.train.control4;

import java.io.IOException;
import java.util.function.Consumer;

import nl.gallafen.train.control.Controller;
import nl.gallafen.train.control.ControllerType;
import nl.gallafen.train.control.NetworkConnection;
import nl.gallafen.train.bytes.TimedFrame;
import nl.gallafen.train.model.AccessoryColor;
import nl.gallafen.train.model.Block;
import nl.gallafen.train.model.CurrentInfo;
import nl.gallafen.train.model.FeedbackList;
import nl.gallafen.train.model.TimedState;
import nl.gallafen.train.decoding.ChangeKind;
import nl.gallafen.util.concurrent.Threads;

public final class InterfaceController extends Interfaces {

	public InterfaceController(ContextProvider context) {
		super(context);
	}

	@Override
	protected void replaceInterfaces(Iterable items) {
		super.replaceInterfaces(items);
		// Each replaced interface is closed on a thread of its own, one task per controller, after
		// the superclass has swapped the set, so a slow close does not block the caller.
		items.forEach((Consumer<Controller>) controller -> Threads.start("Close intf: " + controller.getName(), () -> closeInterface(controller)));
	}
	
	/**
	 * Disconnects one controller. An IOException is printed and not rethrown, so one failed close
	 * does not affect the other close threads.
	 */
	private static void closeInterface(Controller controller) {
		try {
			controller.disconnect();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	public Controller createTrain(String name, String label, ControllerType type, boolean active) {
		return new NetworkConnection(name, label, type, active);
	}
	
	@Override
	public void notifyConnected(AccessoryStore accessoryStore, int index, AccessoryColor accessory, boolean initial) {
		accessoryStore.setColor(index, accessory, initial);
	}
	
	@Override
	public void notifyAttached(AccessoryStore accessoryStore, int index, Block block) {
		accessoryStore.setAspect(index, block);
	}

	@Override
	public void notifyDetached(AccessoryStore accessoryStore, int index, AccessoryColor accessory) {
		// This method only reports and changes no store. It reads whether the store now holds the
		// color at index and sends that flag with ACCESSORY_CHANGED.
		final InfoServer infoServer = getCarSettings();
		if(infoServer != null && infoServer.hasConnections()) {
			final boolean aspect = accessoryStore.hasColor(index, accessory);
			infoServer.getDispatcher().sendAccessoryItem(accessoryStore, ChangeKind.ACCESSORY_CHANGED, index, accessory, aspect);
		}
	}

	@Override
	public void notifyReleased(AccessoryStore accessoryStore, int index, Block block) {
		final InfoServer infoServer = getCarSettings();
		if(infoServer != null && infoServer.hasConnections()) {
			infoServer.getDispatcher().sendAccessoryIndexed(accessoryStore, ChangeKind.ASPECT_CHANGED, index, block);
		}
	}

	@Override
	public void notifyTerminal(FeedbackGrid feedbackGrid, int index, TimedState state) {
		feedbackGrid.setState(index, state);
	}

	@Override
	public void notifyTerminalIndex(FeedbackGrid feedbackGrid, int index) {
		// The status, current range and tags at index are read fresh from the grid and sent
		// together as one FEEDBACK_CHANGED message.
		final InfoServer infoServer = getCarSettings();
		if(infoServer != null && infoServer.hasConnections()) {
			final TimedState state = feedbackGrid.getStatus(index);
			final CurrentInfo current = feedbackGrid.getRange(index);
			final FeedbackList tags = feedbackGrid.getTags(index);
			infoServer.getDispatcher().sendFeedbackItem(feedbackGrid, ChangeKind.FEEDBACK_CHANGED, index, state, current, tags);
		}
	}

	@Override
	public void notifyLinked(Controller controller, TimedFrame srcLink) {
		// The frame is queued on the controller whether or not any client is connected; the log
		// message to clients follows only when one is.
		controller.enqueue(srcLink);
		final InfoServer infoServer = getCarSettings();
		if(infoServer != null && infoServer.hasConnections()) {
			infoServer.getDispatcher().sendInterfaceLog(controller, srcLink);
		}
	}
}
