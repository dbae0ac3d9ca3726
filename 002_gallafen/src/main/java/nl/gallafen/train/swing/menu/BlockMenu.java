/*
 * Builds the popup entries for a block. If several trains share it, a train selector comes first.
 * The active train then gets route, halt and reservation controls, split and join submenus, and a
 * wait-cancel item. A power toggle comes last. Everything except the power toggle needs an active
 * train in the block's train set. The route submenu is filled each time it opens by a
 * RouteMenuListener.
 */
package nl.gallafen.train.swing.menu;

import java.awt.event.ActionEvent;

import javax.swing.JMenu;
import javax.swing.JPopupMenu;

import nl.gallafen.util.Messages;
import nl.gallafen.swing.menu.MenuBase;
import nl.gallafen.train.control4.LocoUtils;
import nl.gallafen.train.control4.TrainSegment;
import nl.gallafen.train.model.ActiveTrainSet;
import nl.gallafen.train.model.Block2;
import nl.gallafen.train.model.BlockChangeType;
import nl.gallafen.train.model.LayoutBlockReservation;
import nl.gallafen.train.model.Consist;
import nl.gallafen.train.model.ControlType2;
import nl.gallafen.train.model.Locomotive;
import nl.gallafen.train.model.RouteSelection;
import nl.gallafen.train.model.Train;
import nl.gallafen.train.model.Train2;
import nl.gallafen.train.model.TrainContext;
import nl.gallafen.train.model.TrainEndpoint;
import nl.gallafen.train.model.TrainEndpointSet;
import nl.gallafen.train.model.TrainState;
import nl.gallafen.train.model.Direction;
import nl.gallafen.train.route.RouteState;
import nl.gallafen.train.swing.editor3.WagonIcons;
import nl.gallafen.util.ImmutableList;

/**
 * Popup menu for editing a {@code Block2}.
 */
public final class BlockMenu
        extends MenuBase {

    /**
     * Adds menu items to the given popup menu.
     * 
     * @param menu  the popup menu to add items to
     * @param item  the block to consider
     */
    public static void populate(JPopupMenu menu, Block2 item) {
        new BlockMenu(menu).addBlockItems(item);
    }
    
    private BlockMenu(JPopupMenu menu) {
        super(menu);
    }

    private void addBlockItems(Block2 item) {
        ActiveTrainSet trains = item.getTrainBag();
    
        // With no active train, only the power toggle is added.
        if (trains.hasActive()) {
            int count = trains.count();
            
            // The selector appears only with two or more trains; each check item marks the active
            // train, and clicking one calls enterTrain for it.
            if (count > 1) {
                addSeparator();
                
                for (int i = 0; i < count; i++) {
                    Train2 train =  trains.getAt(i).getTrain();
                    addCheckItem(train.getName(), trains.isActiveTrain(train), (ActionEvent e) -> item.enterTrain(train));
                }
            }
            
            // Everything from here to the power toggle concerns the active train only.
            TrainState state = trains.getActive();
            Train2 train = state.getTrain();
            
            RouteState route = train.getTrackState();
            LayoutBlockReservation reservation = train.getBlockReservation();
            RouteSelection selection = train.getCabState();
            
            // While a route is running, only finish (left out once already finishing) and stop are
            // offered; otherwise route start, halt and reservation trimming are considered.
            if (route.isActive()) {
                addSeparator();
    
                if (route != RouteState.FINISHING) {
                    addItem("route.finish", WagonIcons.finishIcon, (e) -> train.releaseRoute());
                }
    
                addItem("route.stop", WagonIcons.cancelIcon, (e) -> train.stopRoute());
            } else {
                // Route start needs a driving train whose timetable has a flipped entry.
                boolean available = train.isDriving() && train.getTimetable().hasAnyFlipped();

                if (available) {
                    Train actualTrain = (Train)selection.getHead();
                
                    addSeparator();
    
                    // When the cab selection holds a train, its name is quoted into the start
                    // label.
                    if (actualTrain != null) {
                        String trainName = actualTrain.getName();
                        
                        // Modifier keys held on click choose the route mode; see modeFromEvent.
                        addTitledItem(Messages.get("route.start") + " '" + trainName + "'", WagonIcons.startIcon, (e) -> train.setRouteMode(modeFromEvent(e)));
                    } else {
                        addItem("route.start", WagonIcons.startIcon, (e) -> train.setRouteMode(modeFromEvent(e)));
                    }
    
                    if (train.getControlType().isAutomatic()) {
                        addItem("route.stop", WagonIcons.cancelIcon, (e) -> train.stopRoute());
                    }
                    
                    addRouteMenu(train, selection);
                }
    
                // Halt is offered whenever LocoUtils reports the train powered, whether or not
                // route start was offered.
                available = LocoUtils.isPowered(train);
                
                if (available) {
                    addSeparator();
                    addItem("speed.halt", null, (e) -> LocoUtils.stopLoco(train));
                }
    
                // Reused as a flag so that the head and tail trimming items share a single leading
                // separator.
                available = false;
                
                ImmutableList<Block2> reservedBlocks = reservation.getReserved();
                ImmutableList<Block2> frozenBlocks = reservation.getRelease();
                
                // Head trimming needs reserved blocks, this block not among the blocks to release,
                // and this block not being the reservation tail.
                if (!reservedBlocks.isEmpty() && !frozenBlocks.contains(item) && reservation.getTail() != item) {
                    available = true;
                    addSeparator();
                    addItem("train.block.head", null, (e) -> train.applyBlockChange(BlockChangeType.REMOVE_RESERVATION, item, Direction.NONE));
                }
                
                // Tail trimming is the mirror case: blocks to release, this block not reserved,
                // and this block not being the last release.
                if (!frozenBlocks.isEmpty() && !reservedBlocks.contains(item) && reservation.getLastRelease() != item) {
                    if (!available) {
                        addSeparator();
                    }
                    
                    addItem("train.block.tail", null, (e) -> train.applyBlockChange(BlockChangeType.REMOVE_RELEASE, item, Direction.NONE));
                }
            }
            
            // Releasing the track route is offered only when this block is the train's last
            // release and the train has entry routes.
            if (!state.getEntryRoutes().isEmpty() && reservation.getLastRelease() == item) {
                addSeparator();
                addItem("block.release.trackroute", null, (e) -> item.leaveTrain(train));
            }
            
            // Split and join need a positioned, pending train with nothing reserved.
            if (state.hasPosition() && state.isPending() && !reservation.hasReserved()) {
                boolean available = false;

                Consist consist = train.getTimetable();
                int segmentCount = consist.size();
                
                // A consist of n segments gives n - 1 split points. For segments A, B, C the items
                // read "A ↔ B" at index 1 and "B ↔ C" at index 2, and a missing element shows as
                // "?".
                if (segmentCount > 1) {
                    available = true;
                    addSeparator();
    
                    JMenu menu = addMenu("block.train.split", null);
                    ImmutableList<TrainSegment> segments = consist.getEntries();
                    Locomotive locomotive = segments.getFirst().getElement();
                    String fromName = locomotive != null ? locomotive.getName() : "?";
    
                    for (int i = 1; i < segmentCount; i++) {
                        locomotive = segments.get(i).getElement();
                        
                        String toName = locomotive != null ? locomotive.getName() : "?";
                        final int index = i;
                    
                        addSubItem(menu, fromName + " \u2194 " + toName, null, (e) -> item.enterTrainAt(train, index));
                        fromName = toName;
                    }
                }
    
                // count is the number of trains in the block; each neighbour of the active train
                // in the set, before or after it, gives one item that calls swapTrains on the
                // pair.
                if (count > 1) {
                    int index = trains.indexOfTrain(train);
                    
                    if (index > 0 || index + 1 < count) {
                        if (!available) {
                           addSeparator();
                           available = true;
                        }
                        
                        JMenu menu = addMenu("block.train.join", null);
                        
                        if (index > 0) {
                            Train2 other = trains.getAt(index - 1).getTrain(); 
                            addSubItem(menu, other.getName() + " + " + train.getName(), null, (e) -> item.swapTrains(train, other));
                        }
                        
                        if (index + 1 < count) {
                            Train2 other = trains.getAt(index + 1).getTrain(); 
                            addSubItem(menu, train.getName() + " + " + other.getName(), null, (e) -> item.swapTrains(train, other));
                        }
                    }
                }
            }
            
            // Cancel-wait is offered when the train has a non-passable endpoint in this block.
            TrainEndpoint endpoint = (TrainEndpoint) item.getPosition().findIndex(train);
            
            if (endpoint != null && !endpoint.isPassable()) {
                addSeparator();
                addItem("route.wait.cancel", null, (e) -> { 
                    // The endpoint is looked up again so the action uses the position set as it is
                    // at click time, and does nothing if the train is no longer there.
                    TrainEndpointSet endpoints = item.getPosition();
                    TrainEndpoint current = (TrainEndpoint) endpoints.findIndex(train);
                        
                    if (current != null) {
                        item.setPosition(endpoints.without(train));
                    }
                });
            }
        }
    
        // Always added, with or without trains.
        addSeparator();
    
        if (item.isEnabled()) {
            addItem("block.active.off", null, (e) -> item.setPowered(false));
        } else {
            addItem("block.active.on", null, (e) -> item.setPowered(true));
        }
    }
    
    /**
     * Alt wins over Shift: Alt gives MANUAL, Shift alone gives SEMI, and neither gives AUTOMATIC.
     */
    private static final ControlType2 modeFromEvent(ActionEvent e) {
        int mods = e.getModifiers();
        ControlType2 mode;
        
        if ((mods & ActionEvent.ALT_MASK) != 0) {
            mode = ControlType2.MANUAL;
        } else if ((mods & ActionEvent.SHIFT_MASK) != 0) {
            mode = ControlType2.SEMI;
        } else {
            mode = ControlType2.AUTOMATIC;
        }
        
        return mode;
    }
    
    /**
     * No submenu is added without a train context or without route options; its entries are built
     * by the listener when it opens.
     */
    private void addRouteMenu(Train2 train, RouteSelection options) {
        TrainContext settings = train.getContext();
        
        if (settings == null || options.isEmpty()) {
            return;
        }

        addSeparator();
        
        Train selected = (Train)options.getHead();
        JMenu menu = addMenu("route", null);
        menu.addMenuListener(new RouteMenuListener(this, menu, train, options, selected, settings));
    }
}
