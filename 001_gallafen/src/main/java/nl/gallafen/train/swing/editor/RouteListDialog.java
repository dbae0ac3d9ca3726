package nl.gallafen.train.swing.editor;

import nl.gallafen.train.events.RouteEventListener;
import nl.gallafen.train.model.Accessory2;
import nl.gallafen.train.model.CarProperties;
import nl.gallafen.train.model.Item2;
import nl.gallafen.train.model.RouteProvider;
import nl.gallafen.train.swing.MainFrame;
import nl.gallafen.train.swing.editor4.RoutePanel;
import nl.gallafen.train.swing.forms.RouteItemEditor;
import nl.gallafen.train.swing.listeners.LayoutListener;
import nl.gallafen.train.swing.tables.RelayTableModel;
import nl.gallafen.util.Messages;

public final class RouteListDialog extends ItemListDialog {
	private static final long VERSION_ID = 9184559315461138915L;
	
	private LayoutListener listener;
	private RouteEventListener changeListener;
	
    public RouteListDialog (MainFrame context, RouteProvider provider) {
        super(context, provider, Messages.getString("route.editor"));
        init();
    }

    @Override
    protected void init () {
		// The list and selector are set before super.init(), which needs them.
		RoutePanel tablePanel = new RoutePanel(context, (RouteProvider) model, false);
		RelayTableModel tableModel = (RelayTableModel) tablePanel.getTableModel();
		
        list = tablePanel;
        selector = new RouteItemEditor(context, tableModel);
        super.init();
        listener = new RouteEditorListener(this, tableModel);
        // This editor overrides neither ensureUniqueName nor canSelect, so both keep the inherited
        // behaviour.
        changeListener = new CarPropertiesHandler (this);
    }

    protected void removeListener (CarProperties route) {
    	route.removeListener(changeListener);
    }

    /**
     * Only the selected item is listened to; onDeselect removes it again.
     */
    protected void addListener (CarProperties route) {
    	route.addListener(changeListener);
    }

    @Override
    protected void prepare () {
        super.prepare();
        // preselect the item that is currently selected on the active car
        Accessory2 car= context.getCar();
        if (car!= null) {
            CarProperties item= (CarProperties) car.getRouteSelection().getRoute();
            if (item!= null)
            	list.selectItem(item);
        }
        ((RouteProvider) model).addListener(listener);
    }

    @Override
    protected void saveState () {
        super.saveState();
        ((RouteProvider) model).removeListener(listener);
    }

    @Override
	protected void onSelect (Item2 item) {
    	addListener ((CarProperties) item);
    }

    @Override
	protected void onDeselect (Item2 item) {
    	removeListener ((CarProperties) item);
    }
}
