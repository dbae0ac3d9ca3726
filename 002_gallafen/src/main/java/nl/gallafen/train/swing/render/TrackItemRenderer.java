/*
 * Renders a table position, a Node, as text, tooltip and a two-part CompositeIcon. The first pass
 * tests the position's parent table and sets the detail part, the position's state within that
 * table, along with the tooltip. The second pass tests the position's own type and sets the value
 * part and the text. Every concrete icon is a field reused across calls and reconfigured before it
 * enters the composite, which is cleared at the start of each call. Only values wrapped in
 * TableValue get the composite as the label icon; bare values get no icon.
 */
package nl.gallafen.train.swing.render;

import java.util.List;

import javax.swing.JLabel;

import nl.gallafen.swing.labels.AbstractRenderer;
import nl.gallafen.swing.labels.RenderStyle;
import nl.gallafen.swing.labels.RenderContext;
import nl.gallafen.swing.table.TableValue;
import nl.gallafen.train.model.Block2;
import nl.gallafen.train.model.BlockType;
import nl.gallafen.train.model.Connection2;
import nl.gallafen.train.model.ConnectionSet;
import nl.gallafen.train.model.CrossingSide;
import nl.gallafen.train.model.CrossingState;
import nl.gallafen.train.model.CrossingType;
import nl.gallafen.train.model.ShiftTableSettings;
import nl.gallafen.train.model.FunctionArray;
import nl.gallafen.train.model.FunctionValue;
import nl.gallafen.train.model.Relay;
import nl.gallafen.train.model.RelayState;
import nl.gallafen.train.model.RelayKind;
import nl.gallafen.train.model.DirectionStep;
import nl.gallafen.train.model.TrackSide;
import nl.gallafen.train.model.TrainPorts;
import nl.gallafen.train.model.TrainSettings;
import nl.gallafen.train.model.Tunnel;
import nl.gallafen.train.model.Turnout;
import nl.gallafen.train.model.TurnoutControl;
import nl.gallafen.train.model.TurnoutState;
import nl.gallafen.train.model.TurnoutType;
import nl.gallafen.train.model.Turntable;
import nl.gallafen.train.model.TurntablePosition;
import nl.gallafen.train.model.TwinSwitchable;
import nl.gallafen.train.track.model.BlockNode;
import nl.gallafen.train.track.model.Node;
import nl.gallafen.train.track.model.RelayLink;
import nl.gallafen.train.tables.ShiftTable;
import nl.gallafen.train.tables.TransferTable;
import nl.gallafen.train.track.model.SwitchGroup;
import nl.gallafen.train.model.tables.TurnoutTable;
import nl.gallafen.train.model.tables.TurntableTable;
import nl.gallafen.train.track.model.Crossing;
import nl.gallafen.train.swing.controls.Captions;
import nl.gallafen.train.swing.icon.PowerIcon;
import nl.gallafen.train.swing.icon.TransferTableIcon;
import nl.gallafen.train.swing.icon.FlagIcon;
import nl.gallafen.train.swing.icon.NextTrackIcon;
import nl.gallafen.train.swing.icon.PointsIcon;
import nl.gallafen.train.swing.icon.RouteIcon;
import nl.gallafen.train.swing.icon.ShiftStepIcon;
import nl.gallafen.train.swing.icon.TrackEndIcon;
import nl.gallafen.util.Messages;

/**
 * <p>Renders table positions: a composite icon of the position and its state in the owning table,
 * the display text of the position and a tooltip describing the state.</p>
 */
public final class TrackItemRenderer extends AbstractRenderer {

    /**
     * Built once at class load. A turnout-table tooltip reads this prefix followed by the state
     * label.
     */
    private static final String accessoryStatePrefix = Messages.get("accessory.state") + " = ";
    /**
     * Shared by the turntable, transfer-table and shift-table tooltips. It is followed by a
     * 1-based step, or by "-" when no step applies.
     */
    private static final String turntableStatePrefix = Messages.get("turntable.state.step") + " = ";

    /**
     * icons for the position itself
     */
    private final CompositeIcon stateIcon;
    /**
     * The position icons below are used only by the second pass, one for each position type.
     */
    private final PowerIcon trackIcon = new PowerIcon();
    private final FlagIcon signalIcon = new FlagIcon();
    private final TrackEndIcon sectionIcon = new TrackEndIcon();
    private final PointsIcon lightIcon = new PointsIcon();
    private final TransferTableIcon platformIcon = new TransferTableIcon();
    private final NextTrackIcon turntableIcon = new NextTrackIcon();
    private final RouteIcon crossingIcon = new RouteIcon();
    private final ShiftStepIcon sensorIcon = new ShiftStepIcon();

    /**
     * icons for the state within the owning table
     */
    private final TrackEndIcon sectionStateIcon = new TrackEndIcon();
    /**
     * The state icons are separate instances from the position icons of the same classes. When one
     * row needs the same class for both parts, such as a TurnoutTable inside a TurnoutTable,
     * setting the value part then cannot overwrite the detail part.
     */
    private final PointsIcon lightStateIcon = new PointsIcon();
    private final TransferTableIcon platformStateIcon = new TransferTableIcon();
    private final NextTrackIcon turntableStateIcon = new NextTrackIcon();
    private final RouteIcon crossingStateIcon = new RouteIcon();
    private final ShiftStepIcon sensorStateIcon = new ShiftStepIcon();

    /**
     * @param indent the indent
     */
    public TrackItemRenderer(int indent) {
        // The indent comes from the caller; the other argument is fixed at 20.
        stateIcon = new CompositeIcon(20, indent);
    }


    /**
     * {@inheritDoc}
     */
    @Override
    public Class<?> getValueClass() {
        return TableValue.class;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void renderToLabel(Object value, JLabel component, RenderContext context, RenderStyle style) {
        // These defaults remain when the value is not a Node, so such rows show "-" with no
        // tooltip. The tooltip also stays null when the parent matches no table type.
        String text = "-", toolTipText = null;
        // Clearing first ensures that a part set for an earlier row does not remain when this row
        // sets fewer parts.
        stateIcon.clear();
        // unwrap table values and show their composite icon
        if (value instanceof TableValue) {
            TableValue tableValue = (TableValue) value;
            // The wrapped item replaces value so that the instanceof tests below see the position
            // itself.
            value = tableValue.getItem();
            stateIcon.setTableValue(tableValue);
            component.setIcon(stateIcon);
        } else {
            // For a bare value the composite is still filled below, but it is not shown.
            component.setIcon(null);
        }
        if (value instanceof Node) {
            Node pos = (Node) value;
            Node tab = pos.getParent();
            // get state icon and tooltip through table
            if (tab instanceof TurnoutTable) {
                TurnoutTable pTab = (TurnoutTable) tab;
                TrainSettings subTypes = pTab.getSettings();
                int pIndex = pTab.indexOf(pos);
                // Missing settings fall back to TurnoutType.NONE.
                TurnoutType subType = (subTypes != null) ? subTypes.getFirstSetting() : TurnoutType.NONE;
                List<TurnoutState> states = subType.getStates();
                // An index outside the state list gives TurnoutState.NONE, and so does -1 from
                // indexOf. For example, index 2 with two states gives NONE.
                TurnoutState switchState = pIndex >= 0 && pIndex < states.size() ? states.get(pIndex) : TurnoutState.NONE;
                sectionStateIcon.setEnd(subType);
                sectionStateIcon.setMode(switchState);
                stateIcon.setDetail(sectionStateIcon);
                toolTipText = accessoryStatePrefix + switchState.getLabel();
            } else if (tab instanceof TurntableTable) {
                TurntableTable pTab = (TurntableTable) tab;
                TurnoutControl pairInfo = pTab.getControl();
                int pIndex = pTab.indexOf(pos);
                // Turntable.defaultTurntable stands in when the table has no control.
                Turntable turntable = (pairInfo != null) ? pairInfo.getTurntableItem() : Turntable.defaultTurntable;
                TurntablePosition trackInfo;
                // The position index is checked against the connection count, then translated into
                // a track step. The tooltip shows the step plus one, so step 0 reads "1".
                if (pIndex >= 0 && pIndex < turntable.getConnectionCount()) {
                    int turntableStep = turntable.trackIndexOfPosition(pIndex);
                    trackInfo = TurntablePosition.of(turntableStep, true);
                    toolTipText = turntableStatePrefix + (trackInfo.getStep() + 1);
                } else {
                    trackInfo = TurntablePosition.NONE;
                    toolTipText = turntableStatePrefix + '-';
                }
                turntableStateIcon.setDetail(turntable);
                turntableStateIcon.setTrack(trackInfo);
                stateIcon.setDetail(turntableStateIcon);
            } else if (tab instanceof TransferTable) {
                TransferTable pTab = (TransferTable) tab;
                TrackSide pSide = pTab.getDirection();
                TrainPorts tac = pTab.getTransferNode();
                int pIndex = pTab.indexOf(pos);
                ConnectionSet crossingTypes = (tac != null) ? tac.getConnectionSet() : ConnectionSet.DEFAULT;
                // The side is turned into a direction for the lookup. A null result selects the
                // NONE route and a "-" tooltip.
                Connection2 crossing = crossingTypes.getStepAt(pIndex, pSide.toDirection());
                // Fully qualified because the simple name TransferTable is imported as the table
                // class from the tables package.
                nl.gallafen.train.model.TransferTable routeInfo;
                if (crossing != null) {
                    int stateIndex = crossing.getStep();
                    routeInfo = nl.gallafen.train.model.TransferTable.createActive(stateIndex);
                    toolTipText = turntableStatePrefix + (routeInfo.getValue() + 1);
                } else {
                    routeInfo = nl.gallafen.train.model.TransferTable.NONE;
                    toolTipText = turntableStatePrefix + '-';
                }
                crossingStateIcon.setDetail(crossingTypes);
                crossingStateIcon.setRoute(routeInfo);
                stateIcon.setDetail(crossingStateIcon);
            } else if (tab instanceof ShiftTable) {
                ShiftTable pTab = (ShiftTable) tab;
                ShiftTableSettings tac = pTab.getNode();
                int pIndex = pTab.indexOf(pos);
                FunctionArray locoDirection = (tac != null) ? tac.connections() : FunctionArray.DEFAULT;
                // A null item selects DirectionStep.NONE. A non-null item that is not a
                // FunctionValue throws ClassCastException here.
                FunctionValue routeValue = (FunctionValue) locoDirection.getItemAt(pIndex);
                DirectionStep routeInfo;
                if (routeValue != null) {
                    routeInfo = DirectionStep.activeStep(routeValue.getValue());
                    toolTipText = turntableStatePrefix + (routeInfo.getStep() + 1);
                } else {
                    routeInfo = DirectionStep.NONE;
                    toolTipText = turntableStatePrefix + '-';
                }
                sensorStateIcon.setDirection(locoDirection);
                sensorStateIcon.setAspect(routeInfo);
                stateIcon.setDetail(sensorStateIcon);
            } else if (tab instanceof RelayLink) {
                RelayLink pTab = (RelayLink) tab;
                Relay pairInfo = pTab.getElement();
                RelayKind marker = (pairInfo != null) ? pairInfo.getType() : RelayKind.NONE;
                // The relay state comes from the table itself, while the kind comes from its
                // element; that kind falls back to NONE when there is no element.
                RelayState markerMode = pTab.getRelay();
                lightStateIcon.setKind(marker);
                lightStateIcon.setMode(markerMode);
                stateIcon.setDetail(lightStateIcon);
            } else if (tab instanceof Crossing) {
                Crossing pTab = (Crossing) tab;
                TwinSwitchable crossing = pTab.getElement();
                CrossingType platform = (crossing != null) ? crossing.getCrossingType() : CrossingType.NONE;
                // As with relays, the state is read from the table and the crossing type from its
                // element, with a NONE fallback.
                CrossingState side = pTab.getState();
                platformStateIcon.setTableType(platform);
                platformStateIcon.setTableAlignment(side);
                stateIcon.setDetail(platformStateIcon);
            }
            // get text & icon of the position itself
            if (pos instanceof BlockNode) {
                // A missing block gives the generic BLOCK caption and BlockType.NONE. Every branch
                // of this chain sets the value part of the composite.
                Block2 track = ((BlockNode) pos).getBlock();
                if (track != null) {
                    text = track.getDisplayName();
                    trackIcon.setPowerType(track.getType2());
                } else {
                    text = Captions.Caption.BLOCK.getLabel();
                    trackIcon.setPowerType(BlockType.NONE);
                }
                stateIcon.setValue(trackIcon);
            } else if (pos instanceof SwitchGroup) {
                Turnout duplex = ((SwitchGroup) pos).getLane();
                if (duplex != null) {
                    text = duplex.getDisplayText();
                    signalIcon.setMode(duplex.getTrackType());
                } else {
                    text = Captions.Caption.TURNOUT.getLabel();
                    signalIcon.setMode(Tunnel.NONE);
                }
                stateIcon.setValue(signalIcon);
            } else if (pos instanceof TurnoutTable) {
                TrainSettings subTypes = ((TurnoutTable) pos).getSettings();
                if (subTypes != null) {
                    text = subTypes.getDisplayText();
                    sectionIcon.setEnd(subTypes.getFirstSetting());
                } else {
                    text = Captions.Caption.SETTINGS.getLabel();
                    sectionIcon.setEnd(TurnoutType.NONE);
                }
                stateIcon.setValue(sectionIcon);
            } else if (pos instanceof RelayLink) {
                Relay pairInfo = ((RelayLink) pos).getElement();
                if (pairInfo != null) {
                    text = pairInfo.getDisplayText();
                    lightIcon.setKind(pairInfo.getType());
                } else {
                    text = Captions.Caption.RELAY.getLabel();
                    lightIcon.setKind(RelayKind.NONE);
                }
                stateIcon.setValue(lightIcon);
            } else if (pos instanceof Crossing) {
                TwinSwitchable crossing = ((Crossing) pos).getElement();
                if (crossing != null) {
                    text = crossing.getDisplayText();
                    platformIcon.setTableType(crossing.getCrossingType());
                } else {
                    text = Captions.Caption.TWIN_SWITCH.getLabel();
                    platformIcon.setTableType(CrossingType.NONE);
                }
                stateIcon.setValue(platformIcon);
            } else if (pos instanceof TurntableTable) {
                // A missing control falls back to the caption and to the same default turntable
                // the first pass uses.
                TurnoutControl pairInfo = ((TurntableTable) pos).getControl();
                if (pairInfo != null) {
                    text = pairInfo.getDisplayText();
                    turntableIcon.setDetail(pairInfo.getTurntableItem());
                } else {
                    text = Captions.Caption.TURNTABLE.getLabel();
                    turntableIcon.setDetail(Turntable.defaultTurntable);
                }
                stateIcon.setValue(turntableIcon);
            } else if (pos instanceof TransferTable) {
                TrainPorts tac = ((TransferTable) pos).getTransferNode();
                if (tac != null) {
                    text = tac.getDisplayText();
                    crossingIcon.setDetail(tac.getConnectionSet());
                } else {
                    text = Captions.Caption.TRANSFER.getLabel();
                    crossingIcon.setDetail(ConnectionSet.DEFAULT);
                }
                stateIcon.setValue(crossingIcon);
            } else if (pos instanceof ShiftTable) {
                ShiftTableSettings tac = ((ShiftTable) pos).getNode();
                if (tac != null) {
                    text = tac.getDisplayText();
                    sensorIcon.setDirection(tac.connections());
                } else {
                    text = Captions.Caption.DECODER.getLabel();
                    sensorIcon.setDirection(FunctionArray.DEFAULT);
                }
                stateIcon.setValue(sensorIcon);
            }
        }
        // Text and tooltip are written for every value, including those that never reached the
        // Node branches.
        component.setText(text);
        component.setToolTipText(toolTipText);
    }
}
