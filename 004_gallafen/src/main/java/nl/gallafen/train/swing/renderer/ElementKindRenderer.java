/*
 * Chooses an icon for a layout element, or for a bare ItemType, and puts the kind's label in the
 * tooltip. For a Signal the kind comes from getAspect, and the signal is then cast to the model
 * type for that kind so its type and state can be copied into the matching icon. For a bare
 * ItemType the chosen icon keeps whatever settings it last had. Each icon is built once and
 * changed in place, so all renders share its state. Other values get empty default text.
 */
package nl.gallafen.train.swing.renderer;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.SwingConstants;

import nl.gallafen.swing.label2.LabelRenderer;
import nl.gallafen.swing.labels.RenderContext;
import nl.gallafen.swing.label2.StyleTarget;
import nl.gallafen.train.model.ItemType;
import nl.gallafen.train.model.LayoutItem;
import nl.gallafen.train.model.NodeState;
import nl.gallafen.train.model.RelayType;
import nl.gallafen.train.model.Signal;
import nl.gallafen.train.model.SymbolKind;
import nl.gallafen.train.model.SpeedControl;
import nl.gallafen.train.model.State;
import nl.gallafen.train.model.TrackSection;
import nl.gallafen.train.model.TurnoutModel;
import nl.gallafen.train.model.TurnoutShape;
import nl.gallafen.train.model.TurntableDevice;
import nl.gallafen.train.swing.icon.BlockIcon;
import nl.gallafen.train.swing.icon.DecoupleIcon;
import nl.gallafen.train.swing.icon.EndpointIcon;
import nl.gallafen.train.swing.icon.SectionIcon;
import nl.gallafen.train.swing.icon.SignalIcon;
import nl.gallafen.train.swing.icon.TrackIcon;

/**
 * Renders the kind of a layout element. This renderer
 * displays a centered icon to show the element and the
 * kind's label as tool tip. It does not render the name
 * of the element.
 */
public class ElementKindRenderer extends LabelRenderer {

	private static final long serialVersionUID = -4399369942263416747L;
	
	/**
	 * Starts at TurnoutShape.NONE; kind and option are overwritten only when a TurnoutModel is
	 * available.
	 */
	private final SectionIcon turnoutIcon = 
		new SectionIcon(TurnoutShape.NONE);
	
	private final TrackIcon signalIcon = 
		new TrackIcon(SymbolKind.NONE, SymbolKind.NONE.getDefaultState());

	private final SignalIcon relayIcon = 
		new SignalIcon(RelayType.NONE);
	
	private final DecoupleIcon decouplerIcon = 
		new DecoupleIcon();
	private final EndpointIcon turntableIcon =
		new EndpointIcon();

	private final BlockIcon transferTableIcon =
		new BlockIcon();
	
	public ElementKindRenderer() {
		// Set once on the shared label, so every later render keeps the centering without
		// resetting it.
		getLabel().setHorizontalAlignment(SwingConstants.CENTER);
	}

    public Class getType() {
    	return ItemType.class;
    }

	@Override
	protected void renderValue(Object value, JLabel label, RenderContext context, StyleTarget target) {
		// signal stays null when the value is a bare ItemType, which the per-kind null checks
		// below depend on.
		ItemType kind = null;
		Signal signal = null;
		if (value instanceof Signal) {
			signal = (Signal)value;
			kind = signal.getAspect();
		} else if (value instanceof ItemType) {
			kind = (ItemType)value;
		}
		if (kind != null) {
			Icon icon = null;
			switch (kind) {
			case TURNOUT: {
				// With a bare ItemType the cast of null yields null, so the icon is shown
				// unchanged. A Signal whose aspect is TURNOUT must also be a TurnoutModel, or this
				// throws ClassCastException.
				TurnoutModel turnoutModel = (TurnoutModel)signal;
				if (turnoutModel != null) {
					turnoutIcon.setKind(turnoutModel.getTurnoutType());
					turnoutIcon.setOption(turnoutModel.getState());
				}
				icon = turnoutIcon;
				break;
			}
			case SIGNAL: {
				// The same pattern holds for each case: the cast needs the signal to be the
				// matching model type, and null skips the update.
				SpeedControl speedControl = (SpeedControl)signal;
				if (speedControl != null) {
					signalIcon.setTrackType(speedControl.getSymbolKind());
					signalIcon.setOption(speedControl.getState());
				}
				icon = signalIcon;
				break;
			}
			case RELAY: {
				TrackSection trackSection = (TrackSection)signal;
				if (trackSection != null) {
					relayIcon.setPosition(trackSection.getSignal());
					relayIcon.setOption(trackSection.getState());
				}
				icon = relayIcon;
				break;
			}
			case DECOUPLER: {
				LayoutItem layoutItem = (LayoutItem)signal;
				if (layoutItem != null) {
					decouplerIcon.setOption(layoutItem.getAccessoryState());
				}
				icon = decouplerIcon;
				break;
			}
			case TURNTABLE: {
				TurntableDevice turntable = (TurntableDevice)signal;
				if (turntable != null) {
					// The drive value is cast to State for the option, and the lock becomes the
					// icon's kind.
					turntableIcon.setOption((State)turntable.getDrive());
					turntableIcon.setKind(turntable.getLock());
				}
				icon = turntableIcon;
				break;
			}
			case TRANSFER_TABLE: {
				NodeState nodeState = (NodeState)signal;
				if (nodeState != null) {
					// The transfer state is cast to State for the option, and the connections
					// become the icon's kind.
					transferTableIcon.setOption((State)nodeState.getTransferState());
					transferTableIcon.setKind(nodeState.getConnections());
				}
				icon = transferTableIcon;
				break;
			}
			}
			// A kind without a case leaves icon null, so the label gets the tooltip but no icon.
			label.setToolTipText(kind.getLabel());
			label.setIcon(icon);
		} else {
			renderDefault("", label);
		}
	}

}
