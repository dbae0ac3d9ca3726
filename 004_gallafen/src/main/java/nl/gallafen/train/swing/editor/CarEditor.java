/*
 * Edits the cars of a LocomotiveListener collection, using a CarPanel table and a ControlContext
 * form that share one CarModel. While the dialog is shown, CarListListener watches the collection;
 * while a car is current, CarEditorStateListener watches that car, so outside changes lock or
 * refresh the form. Copies get step 0 and a unique name, and accepted cars are passed to the app
 * through setItem.
 */
package nl.gallafen.train.swing.editor;

import nl.gallafen.common.Messages;
import nl.gallafen.train.events.LocoListener;
import nl.gallafen.train.model.Configurable2;
import nl.gallafen.train.model.LayoutCar;
import nl.gallafen.train.layout.LocomotiveListener;
import nl.gallafen.train.swing.TrainController;
import nl.gallafen.train.swing.editor3.ControlContext;
import nl.gallafen.train.swing.item.adapter.CarItemAdapter;
import nl.gallafen.train.swing.item.model.CarModel;

/**
 * <P>Description:<BR>
 * An editor for Configurables. The detail panel is configured using an editorModel.
 * </P>
 */
public final class CarEditor extends AbstractItemEditor {
	private static final long serialVersionUID = 505628570834921672L;
	private CarItemAdapter carListener;
	private LocoListener stateListener;

	public CarEditor(TrainController app, LocomotiveListener model) {
		super(app, model, Messages.getString("car.editor"));
		// init runs after the super constructor, so the collection field is already set when the
		// panels are built from it.
		init();
	}

	@Override
	protected void init() {
		nl.gallafen.train.swing.itemtable.CarPanel listPanel = new nl.gallafen.train.swing.itemtable.CarPanel(app, (LocomotiveListener) collection);
		CarModel editorModel = (CarModel) listPanel.getModel();
		this.listPanel = listPanel;
		// Both panels must be assigned before super.init(), which lays them out and adds the
		// form's change listener.
		this.detailPanel = new ControlContext(app, editorModel);
		super.init();

		// The listeners are created after the UI is built; initEditor and onItemSelected register
		// them later.
		carListener = new CarListListener(this, editorModel);
		stateListener = new CarEditorStateListener(this);
	}

	protected boolean prepareNew(LayoutCar car) {
		car.setStep(0);
		return super.ensureUniqueName(car);
	}

	protected boolean saveItem(LayoutCar car) {
		app.setItem(car);
		return true;
	}

	protected void detachObserver(LayoutCar car) {
		car.removeObserver(stateListener);
	}

	protected void attachObserver(LayoutCar car) {
		car.addObserver(stateListener);
	}

	@Override
	protected void initEditor() {
		// The collection listener is added for each showing and removed in saveState, so it is
		// active only while the dialog is open.
		super.initEditor();
		((LocomotiveListener) collection).addListener(carListener);
	}

	@Override
	protected void saveState() {
		super.saveState();
		((LocomotiveListener) collection).removeListener(carListener);
	}

	@Override
	protected boolean ensureUniqueName(Configurable2 item) {
		return prepareNew((LayoutCar)item);
	}

	@Override
	protected void onItemSelected(Configurable2 item) {
		// Replaces the default hook: the state listener follows the selected car, and
		// onItemDeselected removes it from the previous car.
		attachObserver((LayoutCar)item);
	}

	@Override
	protected void onItemDeselected(Configurable2 item) {
		detachObserver((LayoutCar)item);
	}

	@Override
	protected boolean acceptItem(Configurable2 item) {
		return saveItem((LayoutCar) item);
	}
}
