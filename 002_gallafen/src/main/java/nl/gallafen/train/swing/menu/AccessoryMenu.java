/*
 * Builds the popup entries for one layout accessory. populate reads the element's type and, for
 * routable kinds, its state mapping, then hands off to one add method per kind. Each add method
 * shows the candidate states as radio items with an icon for that kind, and the accessory's head
 * state, read once in the constructor, decides which item is marked selected. Every state item
 * sends its click to selectComponent, while turntable, transfer table and shift table items call
 * the element directly. All items except signal hold items are added only while the element's
 * reservation is free.
 */
package nl.gallafen.train.swing.menu;

import java.awt.event.ActionEvent;
import java.util.function.Consumer;

import javax.swing.Icon;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButtonMenuItem;

import nl.gallafen.swing.icon.IconSize;
import nl.gallafen.swing.icon.ResourceIcon;
import nl.gallafen.swing.icon.SizedIcon;
import nl.gallafen.swing.menu.MenuBase;
import nl.gallafen.train.control4.RouteUtils;
import nl.gallafen.train.model.AccessoryMode;
import nl.gallafen.train.model.ActionRunner;
import nl.gallafen.train.model.AspectElement;
import nl.gallafen.train.model.Block;
import nl.gallafen.train.model.Connection2;
import nl.gallafen.train.model.ContentState;
import nl.gallafen.train.model.CrossingState;
import nl.gallafen.train.model.CrossingType;
import nl.gallafen.train.model.ShiftTableSettings;
import nl.gallafen.train.model.DecouplerFeedbacks;
import nl.gallafen.train.model.DecouplerOutput;
import nl.gallafen.train.model.DecouplerType;
import nl.gallafen.train.model.DirectionStep;
import nl.gallafen.train.model.ElementType;
import nl.gallafen.train.model.FeedbackDisplay;
import nl.gallafen.train.model.FunctionValue;
import nl.gallafen.train.model.LightColor;
import nl.gallafen.train.model.Locomotive3;
import nl.gallafen.train.model.PortEntry;
import nl.gallafen.train.model.Relay;
import nl.gallafen.train.model.RelayState;
import nl.gallafen.train.model.RelayKind;
import nl.gallafen.train.model.Reservation;
import nl.gallafen.train.model.RoutableItem;
import nl.gallafen.train.model.LightAccessory;
import nl.gallafen.train.model.LightType;
import nl.gallafen.train.model.Signal3;
import nl.gallafen.train.model.SymbolKind;
import nl.gallafen.train.model.SoundConfig;
import nl.gallafen.train.model.SoundState;
import nl.gallafen.train.model.SoundType;
import nl.gallafen.train.model.StationSettings;
import nl.gallafen.train.model.State;
import nl.gallafen.train.model.StateMapping;
import nl.gallafen.train.model.TrackElement;
import nl.gallafen.train.model.TrainPorts;
import nl.gallafen.train.model.TrainSettings;
import nl.gallafen.train.model.TransferTable;
import nl.gallafen.train.model.Trigger;
import nl.gallafen.train.model.TurnoutControl;
import nl.gallafen.train.model.TurnoutState;
import nl.gallafen.train.model.TurnoutType;
import nl.gallafen.train.model.TwinSwitchable;
import nl.gallafen.train.swing.blink.SwingBlinker;
import nl.gallafen.train.swing.icon.BlinkingIcon;
import nl.gallafen.train.swing.icon.AspectIcon;
import nl.gallafen.train.swing.icon.TransferTableIcon;
import nl.gallafen.train.swing.icon.ElementIcon;
import nl.gallafen.train.swing.icon.ModeIcon;
import nl.gallafen.train.swing.icon.PointsIcon;
import nl.gallafen.train.swing.icon.RouteIcon;
import nl.gallafen.train.swing.icon.ShiftStepIcon;
import nl.gallafen.train.swing.icon.SignalIcon2;
import nl.gallafen.train.swing.icon.SwitchIcon;
import nl.gallafen.train.swing.icon.TrackEndIcon;
import nl.gallafen.util.ImmutableList;
import nl.gallafen.util.Messages;

/**
 * Popup menu for editing a railway accessory component.
 * <p>
 * The menu contains a number of state or aspect selection items and possibly additional menu items
 * for manual control of the accessory.
 */
public final class AccessoryMenu
        extends MenuBase {

    /**
     * Label for the extra light item that shows a current colour missing from the preset list.
     */
    private static final String INITIAL_STATE_LABEL = Messages.get("accessory.state.initial");
    /**
     * Scale given to every signal icon, blinking or not.
     */
    private static final double DEFAULT_SCALE = 1.5D;
    
    /**
     * Adds menu items to the given popup menu.
     * 
     * @param menu  the popup menu to add items to
     * @param item  the accessory element to consider
     */
    public static void populate(JPopupMenu menu, TrackElement item) {
        Reservation reservation = item.getReservation();
        ElementType type = item.getMeasurementType();
        // Builder instance; its constructor captures the head state that each createItem compares
        // against to mark the selected item.
        AccessoryMenu column = new AccessoryMenu(menu, item);
                
        // Routable elements are driven through their state mapping; with zero output states
        // nothing is added, not even signal hold items.
        if (item instanceof RoutableItem) {
            StateMapping mapping = ((RoutableItem)item).getStateMapping();
            
            if (mapping.getOutputStateCount() > 0) {
                switch (type) {
                case ASPECT:
                    if (reservation.isFree()) {
                        column.addSeparator();
                        column.addAspectItems((AspectElement)item, mapping);
                    }
                    break;
                case RELAY:
                    if (reservation.isFree()) {
                        column.addSeparator();
                        column.addRelayItems((Relay)item, mapping);
                    }
                    break;
                case CROSSING:
                    if (reservation.isFree()) {
                        column.addSeparator();
                        column.addCrossingItems((TwinSwitchable)item, mapping);
                    }
                    break;
                case TURNOUT:
                    if (reservation.isFree()) {
                        TrainSettings points = (TrainSettings)item;
                        column.addSeparator();
                        column.addTurnoutItems(points, mapping);
                    }
                    break;
                case SIGNAL:
                    if (reservation.isFree()) {
                        column.addSeparator();
                        column.addSignalItems((Locomotive3)item, mapping);
                    }
                    // Hold items are added even while the signal is reserved, so a reserved signal
                    // still offers hold or release.
                    column.addSignalHoldItems((Locomotive3)item);
                    break;
                case SOUND:
                    if (reservation.isFree()) {
                        column.addSeparator();
                        column.addSoundItems((SoundConfig)item, mapping);
                    }
                    break;
                case DECOUPLER:
                    if (reservation.isFree()) {
                        column.addSeparator();
                        column.addDecouplerItems((DecouplerFeedbacks)item, mapping);
                    }
                    break;
                default:
                    break;
                }
            }
        } else {
            // Non-routable kinds have no mapping; their items come from the element's own
            // settings.
            switch (type) {
            case LIGHT:
                if (reservation.isFree()) {
                    column.addSeparator();
                    column.addLightItems((LightAccessory)item);
                }
                break;
            case TURNTABLE:
                if (reservation.isFree()) {
                    // The turntable, transfer table and shift table builders add their own
                    // separators, unlike the routable cases above.
                    column.addTurntableItems((TurnoutControl)item);
                }
                break;
            case TRANSFER_TABLE:
                if (reservation.isFree()) {
                    column.addTransferTableItems((TrainPorts)item);
                }
                break;
            case SHIFT_TABLE:
                if (reservation.isFree()) {
                    column.addShiftTableItems((ShiftTableSettings)item);
                }
                break;
            default:
                break;
            }
        }
    }
    
    private final TrackElement accessory;
    /**
     * Read once; because items are marked by equals against it, the marks show the state at the
     * moment the menu was built.
     */
    private final State component;

    private AccessoryMenu(JPopupMenu menu, TrackElement accessory) {
        super(menu);
        
        this.accessory = accessory;
        this.component = accessory.getHead();
    }

    // *************************************************************************
    // Aspects
    // *************************************************************************

    private void addAspectItems(AspectElement item, StateMapping mapping) {
        // Both step items go through ActionRunner.cycleAspect; true here means step back to the
        // previous aspect.
        addItem("aspect.decrease", null, (ActionEvent e) -> changeAspect(item, true));
        addItem("aspect.increase", null, (ActionEvent e) -> changeAspect(item, false));
        addSeparator();
        
        // Long mappings are capped at the first 16 Block output states. With 20 outputs valued 0
        // to 19, the list stops at 15 and last holds 15.
        int max = 16;
        if (mapping.getOutputStateCount() > max) {
            int count = 0;
            int last = -1;
            
            for (PortEntry entry : mapping) {
                // Input entries are never listed.
                if (!entry.isOutput()) {
                    // Skip
                } else {
                    State state = entry.getState();
                    if (state instanceof Block) {
                        Block block = (Block)state;
                        createItem(new AspectIcon(block), entry);
                        last = block.getValue();
                        count++;

                        if (count == max) {
                            break;
                        }
                    }
                }
            }
            
            // Only when the cap was reached can the current aspect be missing from the list. With
            // last at 15, a current code of 16 is appended directly, 17 or higher gets a separator
            // first to mark the gap, and 15 or lower adds nothing.
            if (count == max) {
                // Add the current state when it lies beyond the listed entries
                int value = component.getCode();
                
                if (value > last) {
                    if (value != last + 1) {
                        addSeparator();
                    }
                    
                    Block block = (Block)component;
                    createItem(new AspectIcon(block), block);
                }
            }
        } else {
            // Short mappings list every output whose state is a Block, with no cap.
            mapping.forEachOutput((entry) -> {
                State state = entry.getState();
                if (state instanceof Block) {
                    createItem(new AspectIcon((Block)state), entry);
                }
            });
        }
    }
    
    private static void changeAspect(AspectElement item, boolean previous) {
        ActionRunner.cycleAspect(item, previous, true);
    }
    
    // *************************************************************************
    // Turn-outs
    // *************************************************************************

    private void addTurnoutItems(TrainSettings item, StateMapping mapping) {
        // The turnout's first setting chooses the icon shape; each TurnoutState output gives one
        // radio item.
        TurnoutType type = item.getFirstSetting();

        mapping.forEachOutput((entry) -> {
            State state = entry.getState();
            if (state instanceof TurnoutState) {
                createItem(new TrackEndIcon(type, (TurnoutState)state), entry);
            }
        });
    }
    
    // *************************************************************************
    // Signals
    // *************************************************************************
    
    private void addSignalItems(Locomotive3 item, StateMapping mapping) {
        // The context chooses both the icon kind and whether blinking is used; the expected
        // content state is drawn into every icon.
        SymbolKind context = item.getSignalContext();
        ContentState expected = item.getContentState();
        
        if (context.isBlinking()) {
            // One blinker is shared by all icons and calls refresh, so the blinking items repaint
            // together; the BlinkerItem added afterwards gets the same blinker.
            SwingBlinker blinker = new SwingBlinker(this::refresh);
            
            mapping.forEachOutput((entry) -> {
                // Each output state must be a Signal3 here; unlike the other sections there is no
                // instanceof filter.
                Signal3 state = (Signal3)entry.getState();
                ElementIcon icon = new BlinkingIcon(blinker, DEFAULT_SCALE);
                icon.setStateAndTrack(context, state, expected);
                createItem(icon, entry);
            });
            
            addItem(new BlinkerItem(this, blinker));
        } else {
            mapping.forEach((entry) -> {
                if (entry.isOutput()) {
                    Signal3 state = (Signal3)entry.getState();
                    createItem(new ElementIcon(context, state, expected, DEFAULT_SCALE), entry);
                }
            });
        }
    }
    
    /**
     * A blocked signal gets no hold item; otherwise a single toggle is added, releasing when
     * flagged and holding when not.
     */
    private void addSignalHoldItems(Locomotive3 item) {
        if (item.isBlocked()) {
            return;
        }
        
        addSeparator();
        
        if (item.isFlagged()) {
            addItem("signal.hold.release", null, (ActionEvent e) -> item.setFlagged(false));
        } else {
            addItem("signal.hold", null, (ActionEvent e) -> item.setFlagged(true));
        }
    }
    
    // *************************************************************************
    // Relays
    // *************************************************************************

    private void addRelayItems(Relay item, StateMapping mapping) {
        // The relay kind chooses the icon; only outputs whose state is a RelayState are listed.
        RelayKind type = item.getType();

        mapping.forEachOutput((entry) -> {
            State state = entry.getState();
            if (state instanceof RelayState) {
                createItem(new PointsIcon(type, (RelayState)state), entry);
            }
        });
    }
    
    // *************************************************************************
    // Crossings
    // *************************************************************************

    private void addCrossingItems(TwinSwitchable item, StateMapping mapping) {
        // The crossing type chooses the icon; only outputs whose state is a CrossingState are
        // listed.
        CrossingType type = item.getCrossingType();
        
        mapping.forEachOutput((entry) -> {
            State state = entry.getState();
            if (state instanceof CrossingState) {
                createItem(new TransferTableIcon(type, (CrossingState)state), entry);
            }
        });
    }

    // *************************************************************************
    // Sound
    // *************************************************************************

    private void addSoundItems(SoundConfig item, StateMapping mapping) {
        // The sound type chooses the icon; only outputs whose state is a SoundState are listed.
        SoundType type = item.getType();

        mapping.forEachOutput((entry) -> {
            State state = entry.getState();
            if (state instanceof SoundState) {
                createItem(new SwitchIcon(type, (SoundState)state), entry);
            }
        });
    }

    // *************************************************************************
    // Decouplers
    // *************************************************************************

    private void addDecouplerItems(DecouplerFeedbacks item, StateMapping mapping) {
        DecouplerType type = item.getType();

        mapping.forEachOutput((entry) -> {
            State state = entry.getState();
            if (state instanceof DecouplerOutput) {
                // The icon shows the state that FeedbackDisplay derives from the decoupler output,
                // not the raw output.
                createItem(new ModeIcon(type, FeedbackDisplay.of((DecouplerOutput)state).getState()), entry);
            }
        });
    }
    
    // *************************************************************************
    // Non-routable lights
    // *************************************************************************

    private void addLightItems(LightAccessory item) {
        // The preset list depends on the lamp type: LEVEL offers off, three dimmed levels and on;
        // RGB offers off plus seven colours; any other type offers only off and on.
        LightType lamp = item.getLamp();
        Trigger trigger = item.getStatus();
        ImmutableList<LightColor> values;
        
        switch (lamp) {
        case LEVEL:
            values = ImmutableList.of(LightColor.OFF, 
                                LightColor.fromLevel(0.25F), 
                                LightColor.fromLevel(0.5F), 
                                LightColor.fromLevel(0.75F), 
                                LightColor.ON);
            break;
        case RGB:
            values = ImmutableList.of(LightColor.OFF, 
                    LightColor.RED, 
                    LightColor.YELLOW, 
                    LightColor.GREEN, 
                    LightColor.CYAN, 
                    LightColor.BLUE, 
                    LightColor.MAGENTA, 
                    LightColor.WHITE);
            break;
        default:
            values = ImmutableList.of(LightColor.OFF, LightColor.ON);
        }
        
        // Each colour is its own State, so it uses the State form of createItem and its own label.
        values.forEach((Object value) -> {
            LightColor color = (LightColor)value;
            createItem(new SignalIcon2(lamp, trigger, color), color);
        });
        
        // For a non-fixed lamp, a top light outside the presets, such as a LEVEL lamp set to a
        // level other than the five listed, gets an extra item under the initial-state label so
        // the present value stays visible and selected.
        if (!lamp.isFixed()) {
            LightColor color = item.getTopLight();
            if (!values.contains(color)) {
                addSeparator();
                createItem(new SignalIcon2(lamp, trigger, color), color, INITIAL_STATE_LABEL);
            }
        }
    }
    
    // *************************************************************************
    // Turntables
    // *************************************************************************

    private void addTurntableItems(TurnoutControl item) {
        addSeparator();
        // The half-turn item comes first, then the single steps: false steps counterclockwise and
        // true steps clockwise.
        addItem("turntable.state.turn.180", null, (ActionEvent e) -> RouteUtils.stepToOpposite(item));
        
        SizedIcon counterclockwise = ResourceIcon.create("counterclockwise", IconSize.NORMAL);
        SizedIcon clockwise = ResourceIcon.create("clockwise", IconSize.NORMAL);
        
        addSeparator();
        addItem("turntable.state.turn.counterclockwise", counterclockwise, (ActionEvent e) -> RouteUtils.step(item, false));
        addItem("turntable.state.turn.clockwise", clockwise, (ActionEvent e) -> RouteUtils.step(item, true));
    }

    // *************************************************************************
    // Transfer tables
    // *************************************************************************

    private void addTransferTableItems(TrainPorts item) {
        // Label prefix; addConnectionItem appends the step number counted from one.
        String text = Messages.get("transfer.table.connection.step") + ' ';

        addSeparator();
        // One item per connection, each with an icon that shows that step active.
        item.getConnectionSet().forEach((Consumer<Connection2>) connection -> {
            int value = connection.getStep();
            TransferTable table = TransferTable.createActive(value);
        
            addConnectionItem(item, text, value, new RouteIcon(table));
        });
    }

    // *************************************************************************
    // Shift tables
    // *************************************************************************

    private void addShiftTableItems(ShiftTableSettings item) {
        String text = Messages.get("shift.table.connection.step") + ' ';

        addSeparator();
        // Works like the transfer table, but the steps come from the function values and use a
        // shift-step icon.
        item.getFunctionValues().forEach((FunctionValue function) -> {
            int value = function.getValue();
            DirectionStep step = DirectionStep.activeStep(value);
            
            addConnectionItem(item, text, value, new ShiftStepIcon(step));
        });
    }

    // *************************************************************************
    // Helpers
    // *************************************************************************
    
    private void addConnectionItem(StationSettings item, String text, int value, Icon icon) {
        // Selected when the element's lower bound equals the step. The label counts from one, so
        // step 0 reads as 1 and choosing it calls setLimit(0).
        boolean selected = (item.getLowerBounds().getValue() == value);
        
        addItem(text + (value + 1), icon, selected, (ActionEvent e) -> item.setLimit(value));
    }
    
    private JMenuItem createItem(Icon icon, State state) {
        // The label comes from the state itself; light colours use this form because they have no
        // port entry.
        return createItem(icon, state, state.getLabel());
    }

    private JMenuItem createItem(Icon icon, State state, String label) {
        JMenuItem item = new JRadioButtonMenuItem(icon);

        item.setText(label);
        item.setSelected(component.equals(state));
        item.addActionListener((ActionEvent e) -> selectComponent(state));

        addItem(item);
        return item;
    }

    /**
     * Port-entry form: the label comes from the entry, while the selection mark and the action use
     * the entry's state.
     */
    private JMenuItem createItem(Icon icon, PortEntry entry) {
        State state = entry.getState();
        String label = entry.getLabel();
        JMenuItem item = new JRadioButtonMenuItem(icon);

        item.setText(label);
        item.setSelected(component.equals(state));
        item.addActionListener((ActionEvent e) -> selectComponent(state));
        addItem(item);
        return item;
    }

    /**
     * States the accessory does not support are ignored. In MANUAL mode the state is also set
     * directly before switchTo; in any other mode only switchTo is called.
     */
    private void selectComponent(State state) {
        if (accessory.isSupported(state)) {
            if (accessory.hasMode(AccessoryMode.MANUAL)) {
                accessory.setState(state);
            }

            accessory.switchTo(state);
        }
    }
}
