/*
 * Routes change events about a locomotive and about the selected layout block to the matching
 * update methods of a LocomotiveEditor. The base class gets its tracker from the editor at
 * construction and calls one handler per kind of change. Locomotive handlers forward almost
 * unfiltered, but three cast to ControlledLocomotive and fail with a ClassCastException for any
 * other Locomotive2. Block handlers act only when the block is the one returned by getSelection(),
 * so events for other blocks are dropped.
 */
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

final class TrainChangeListener extends TrainSelectionHolder {
	final LocomotiveEditor panel;
	
	/**
	 * The editor must be able to create its tracker before this listener exists, since super
	 * receives it first.
	 */
	public TrainChangeListener(LocomotiveEditor panel) {
		super(panel.createTracker());
		this.panel = panel;
	}
	
	@Override
	protected void onModelBound(Locomotive2 train) {
		panel.updateFromLocomotive(train);
	}
	
	@Override
	protected void onModelSelected(Locomotive2 train) {
		panel.updateSpeed((ControlledLocomotive) train);
	}
	
	@Override
	protected void onModelRemoved(Locomotive2 train) {
		panel.updateFunctions((ControlledLocomotive) train);
	}
	
	@Override
	protected void onModelUpdated(Locomotive2 train) {
		panel.updateControlState((ControlledLocomotive) train);
		panel.updateStopIcon(train);
	}
	
	@Override
	protected void onModelDeselected(Locomotive2 train) {
		panel.setTrainDirection(train.getDirection());
	}
	
	/**
	 * CONTROL_TYPE refreshes both mode selection and stop icon, ROUTE_STATE only the icon,
	 * ROUTE_INFO shows the train's start block; other types are ignored.
	 */
	@Override
	protected void onModelDetail(Locomotive2 train, LocomotiveInfoType type) {
		switch (type) {
		case CONTROL_TYPE:
			panel.updateModeSelection(train);
			panel.updateStopIcon(train);
			break;
		case ROUTE_STATE:
			panel.updateStopIcon(train);
			break;
		case ROUTE_INFO:
			panel.setBlock(train.getStartBlock());
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onModelIndexChanged(Locomotive2 train, int id) {
		panel.updateId(train, id);
	}
	
	@Override
	protected void onModelAdded(Locomotive2 train) {
		panel.setSpeedSteps(train.getSpeedSteps());
		panel.updateSpeedControls();
	}
	
	@Override
	protected void onModelPlacement(Locomotive2 train, LocomotiveProperty2 property) {
		panel.onLocomotivePropertyChanged(train, property);
	}
	
	@Override
	protected void onSelectionBound(LayoutBlock sensor) {
		panel.setBlock(sensor);
	}
	
	/**
	 * Read-only keys are tested first and reload the whole block, so a key that is also side info
	 * never takes the lighter updateBlockInfo path.
	 */
	@Override
	protected void onSelectionDetail(LayoutBlock sensor, PropertyKey2 key) {
		if (getSelection() == sensor) {
			if (key.isReadOnly()) {
				panel.setBlock(sensor);
			} else if (key.isSideInfo()) {
				panel.updateBlockInfo(sensor);
			}
		}
	}
	
	/**
	 * Refreshes block info only when the reservation's direction differs from the direction shown
	 * in the block's side info.
	 */
	@Override
	protected void onSelectionInfo(LayoutBlock item, LocationReservation reservation) {
		if ((getSelection() == item) && (item.getSideInfo().getDirection() != reservation.getDirection())) {
			panel.updateBlockInfo(item);
		}
	}
	
	/**
	 * Rebuilds the block panel only when the changed direction equals the block's target mode.
	 */
	@Override
	protected void onSelectionChange(LayoutBlock item, Direction direction) {
		if ((getSelection() == item) && (item.getTargetMode() == direction)) {
			panel.updateBlockPanel(item);
		}
	}
	
	@Override
	protected void onSelectionEnd(LayoutBlock item) {
		if (getSelection() == item) {
			panel.setSignalIcon(item.getRelayState());
		}
	}
}
