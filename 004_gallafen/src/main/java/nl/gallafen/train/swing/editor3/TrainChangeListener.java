package nl.gallafen.train.swing.editor3;

import nl.gallafen.train.model.ControlledLocomotive;
import nl.gallafen.train.model.Direction;
import nl.gallafen.train.model.LayoutBlock;
import nl.gallafen.train.model.LocationReservation;
import nl.gallafen.train.model.Locomotive2;
import nl.gallafen.train.model.LocomotiveInfoType;
import nl.gallafen.train.model.LocomotiveProperty2;
import nl.gallafen.train.model.PropertyKey2;
import nl.gallafen.train.swing.dispatch.TrainSelectionHolder;

/**
 * Forwards selection events for the editor's train and its current block to the panel, which must
 * be the one owning the given selection.
 */
final class TrainChangeListener extends TrainSelectionHolder {
	final LocomotiveEditor panel;
	
	public TrainChangeListener(LocomotiveEditor panel) {
		super(panel.getSelection());
		this.panel = panel;
	}
	
	@Override
	public void locomotiveChanged(Locomotive2 train) {
		panel.updateFromLocomotive(train);
	}
	
	@Override
	protected void speedChanged(Locomotive2 train) {
		// The casts assume these events only come for controlled locomotives; any other type
		// throws ClassCastException.
		panel.updateSpeed((ControlledLocomotive) train);
	}
	
	@Override
	public void functionsChanged(Locomotive2 train) {
		panel.updateFunctions((ControlledLocomotive) train);
	}
	
	@Override
	public void controlStateChanged(Locomotive2 train) {
		// A control state change can also affect the stop icon, so both are refreshed.
		panel.updateControlState((ControlledLocomotive) train);
		panel.updateStopIcon(train);
	}
	
	@Override
	public void travelDirectionChanged(Locomotive2 train) {
		panel.setTrainDirection(train.getDirection());
	}
	
	@Override
	public void infoChanged(Locomotive2 train, LocomotiveInfoType type) {
		// Other info types are ignored.
		switch (type) {
		case CONTROL_TYPE:
			panel.updateModeSelection(train);
			panel.updateStopIcon(train);
			break;
		case ROUTE_STATE:
			panel.updateStopIcon(train);
			break;
		case ROUTE_INFO:
			panel.setBlock(train.getBlock());
			break;
		default:
			break;
		}
	}
	
	@Override
	public void idChanged(Locomotive2 train, int id) {
		panel.updateId(train, id);
	}
	
	@Override
	protected void speedStepsChanged(Locomotive2 train) {
		panel.setSpeedSteps(train.getSpeedSteps());
		panel.updateSpeedControls();
	}
	
	@Override
	public void propertyChanged(Locomotive2 train, LocomotiveProperty2 property) {
		panel.onLocomotivePropertyChanged(train, property);
	}
	
	@Override
	public void blockChanged(LayoutBlock sensor) {
		panel.setBlock(sensor);
	}
	
	@Override
	protected void blockPropertyChanged(LayoutBlock sensor, PropertyKey2 key) {
		// Events for any block other than the one currently held are ignored.
		if (getBlock() == sensor) {
			// A read-only key change rebuilds the whole block display; a side-info change only
			// refreshes the info part.
			if (key.isReadOnly()) {
				panel.setBlock(sensor);
			} else if (key.isSideInfo()) {
				panel.updateBlockInfo(sensor);
			}
		}
	}
	
	@Override
	public void reservationChanged(LayoutBlock item, LocationReservation reservation) {
		// Refreshes only when the reservation direction differs from the block's side-info
		// direction.
		if ((getBlock() == item) && (item.getSideInfo().getDirection() != reservation.getDirection())) {
			panel.updateBlockInfo(item);
		}
	}
	
	@Override
	public void blockDirectionChanged(LayoutBlock item, Direction direction) {
		if ((getBlock() == item) && (item.getTargetMode() == direction)) {
			panel.updateBlockPanel(item);
		}
	}
	
	@Override
	public void relayStateChanged(LayoutBlock item) {
		if (getBlock() == item) {
			panel.setSignalIcon(item.getRelayState());
		}
	}
}
