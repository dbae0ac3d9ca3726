/*
 * Sets up the train editor view, whose item panel is a VehicleControlPanel and whose owner list is
 * the application's train registry. The locomotive and wagon getters and setters hand their work
 * to that panel through the base class's queryPanel and updatePanel.
 */
package nl.gallafen.train.swing.editor3;

import java.util.function.BiConsumer;
import java.util.function.Function;

import nl.gallafen.train.model.NamedList;
import nl.gallafen.train.model.DecoderLocomotive;
import nl.gallafen.train.model.TrainRoster;
import nl.gallafen.train.model.TrainVehicle;
import nl.gallafen.train.swing.MainFrame;

public final class TrainEditorView extends EditorView {

	public TrainEditorView(final MainFrame app) {
		// Defaults to priority 1, offset 1 and a view that is not menu-only.
		this(app, 1, 1, false);
	}

	public TrainEditorView(final MainFrame app, final int priority, final int offset, final boolean menuOnly) {
		super(app, "train", priority, offset, menuOnly);
		initialize();
	}

	public DecoderLocomotive getTrainItem() {
		// The cast gives the method reference its target type, so the query reads the panel's
		// selected locomotive.
		return queryPanel((Function<VehicleControlPanel, DecoderLocomotive>)VehicleControlPanel::getSelectedLocomotiveState);
	}

	public TrainVehicle getTrackItem() {
		return queryPanel((Function<VehicleControlPanel, TrainVehicle>)VehicleControlPanel::getSelectedWagon);
	}

	public void setTrainItem(final DecoderLocomotive loco) {
		updatePanel((BiConsumer<VehicleControlPanel, DecoderLocomotive>)VehicleControlPanel::selectLocomotive, loco);
	}

	public void setTrackItem(final TrainVehicle vehicle) {
		updatePanel((BiConsumer<VehicleControlPanel, TrainVehicle>)VehicleControlPanel::selectWagon, vehicle);
	}
	
	protected VehicleControlPanel createModel() {
		return new VehicleControlPanel(getApp());
	}

	protected TrainRoster createOwner() {
		return getApp().getContext().getTrainRegistry();
	}

	@Override
	protected ItemControlPanel createPanel() {
		// Returns a new VehicleControlPanel on each call.
		return createModel();
	}

	@Override
	protected NamedList getOwner() {
		// Looks the train registry up through the application context on each call rather than
		// holding it in a field.
		return createOwner();
	}
	
}
