package nl.gallafen.train.swing.editor;

import nl.gallafen.train.listener2.LocationListener;
import nl.gallafen.train.model.Car;
import nl.gallafen.train.model.CarFactory;
import nl.gallafen.train.model.Item2;
import nl.gallafen.train.model.Owners;
import nl.gallafen.train.swing.MainFrame;
import nl.gallafen.train.swing.editor4.CarPanel;
import nl.gallafen.train.swing.editor5.CarItemEditor;
import nl.gallafen.train.swing.listeners.SignalBoxListener;
import nl.gallafen.train.swing.tables.FunctionTableModel;
import nl.gallafen.util.Messages;

public final class CarListDialog extends ItemListDialog {
	private static final long VERSION_ID = 505628570834921672L;
	
	private SignalBoxListener listener;
	private LocationListener changeListener;
	
    public CarListDialog (MainFrame context, CarFactory provider) {
        super(context, provider, Messages.getString("car.editor"));
        init();
    }

    @Override
    protected void init () {
		// The list and selector are assigned before super.init() uses them.
		CarPanel tablePanel = new CarPanel(context, (CarFactory) model, false);
		FunctionTableModel tableModel = (FunctionTableModel) tablePanel.getTableModel();
		
        list = tablePanel;
        selector = new CarItemEditor(context, tableModel);
        super.init();
        listener = new CarListener(this, tableModel);
        changeListener = new CarLocationHandler (this);
    }

    protected boolean addCar (Car car) {
    	// The owner is cleared before the name check, so a new car has no owner.
    	car.setOwner(Owners.NONE);
    	return super.ensureUniqueName(car);
    }

    /**
     * Always returns true, so a car is never refused at selection; it is registered with the frame
     * first.
     */
    protected boolean insertCar (Car car) {
    	context.registerItem(car);
    	return true;
    }

    protected void removeListener (Car car) {
    	car.removeListener(changeListener);
    }

    /**
     * Listens only to the selected car, added and removed with selection.
     */
    protected void addListener (Car car) {
    	car.addListener(changeListener);
    }

    @Override
    protected void prepare () {
        super.prepare();
        ((CarFactory) model).addListener(listener);
    }

    @Override
    protected void saveState () {
        super.saveState();
        ((CarFactory) model).removeListener(listener);
    }

    @Override
    protected boolean ensureUniqueName (Item2 item) {
        return addCar((Car) item);
    }

    @Override
	protected void onSelect (Item2 item) {
    	addListener ((Car) item);
    }

    @Override
	protected void onDeselect (Item2 item) {
    	removeListener ((Car) item);
    }

	@Override
	protected boolean canSelect (Item2 item) {
		return insertCar ((Car) item);
	}
}
