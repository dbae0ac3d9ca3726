/*
 * Callback contract for events from controller sessions, accessory stores and feedback grids. Most
 * methods take the Controller session the event came from, so one listener can serve several
 * sessions and tell them apart. The accessory-store and feedback-grid methods instead carry the
 * store or grid together with a connection, channel, card or index number that locates the event
 * within it.
 */
package nl.gallafen.train.control4;

import java.io.IOException;

import nl.gallafen.train.control.Controller;
import nl.gallafen.train.bytes.TimedFrame;
import nl.gallafen.train.model.AccessoryColor;
import nl.gallafen.train.model.Block;
import nl.gallafen.train.model.DeviceRegistry;
import nl.gallafen.train.model.Identifier;
import nl.gallafen.train.model.PropertyContainer;
import nl.gallafen.train.model.TimedState;
import nl.gallafen.train.accessory.ControlAction;
import nl.gallafen.util.ImmutableList;
import nl.gallafen.util.LinkStatus;
import nl.gallafen.util.Progress;

public interface TrackEventListener extends PropertyContainer, DeviceRegistry {
	
    void notifyStateChanged(Controller session, ControlAction power);
    
    void notifyPositionChanged(Controller session, Identifier id, boolean flag);
    
    void notifyRemoved(Controller session);
    
    /**
     * Called when a session detaches itself from this listener.
     */
    void interfaceDetached(Controller session);
    
    void notifyAdded(Controller session, ControlAction power);
    
    void notifyDataChanged(Controller session, LinkStatus data);
    
    void notifyNameChanged(Controller session, String name);
    
    void setProgress(Controller session, Progress progress);
    
    void notifyListChanged(Controller session, ImmutableList entries);
    
    /**
     * The session's I/O failure arrives as the exception itself, leaving the reaction to the
     * implementation.
     */
    void notifyFailed(Controller session, IOException e);
    
    void notifyMoved(Controller session, Identifier id, boolean firstPass);
    
    void notifyIndexChanged(Controller session, int index);
    
    void notifyLinked(Controller session, TimedFrame entry);
    
    /**
     * connected tells whether the colour entry on that connection was connected or disconnected.
     */
    void notifyConnected(AccessoryStore accStore, int connection, AccessoryColor entry, boolean connected);
    
    void notifyAttached(AccessoryStore accStore, int connection, Block block);
    
    void notifyDetached(AccessoryStore accStore, int connection, AccessoryColor entry);
    
    void notifyReleased(AccessoryStore accStore, int channel, Block block);
    
    /**
     * Feedback-grid events name the card that reported, with its timed state.
     */
    void notifyTerminal(FeedbackGrid fbGrid, int card, TimedState timed);
    
    void notifyTerminalIndex(FeedbackGrid fbGrid, int index);
}
