package nl.gallafen.train.swing.editor;

import nl.gallafen.train.events.AccessoryEventListener;
import nl.gallafen.train.model.BitChain;
import nl.gallafen.train.model.Item2;
import nl.gallafen.train.model.ItemProvider;
import nl.gallafen.train.model.TrackPart;
import nl.gallafen.train.swing.MainFrame;
import nl.gallafen.train.swing.editor4.ElementPanel;
import nl.gallafen.train.swing.editor5.AccessoryPanel;
import nl.gallafen.train.swing.listeners.RouteListener;
import nl.gallafen.train.swing.table.model.ElementTableModel;
import nl.gallafen.util.Messages;

public final class AccessoryListDialog extends ItemListDialog {
	private static final long VERSION_ID = 564663726000971080L;
	
	private RouteListener listener;
	private AccessoryEventListener changeListener;
	
    /**
     * Builds the whole editor at once; the table panel, selector and both listeners all exist once
     * the constructor returns.
     */
    public AccessoryListDialog (MainFrame context, ItemProvider itemProvider) {
        super(context, itemProvider, Messages.getString("accessory.editor"));
        init();
    }

    @Override
    protected void init () {
		// The panel and selector must be assigned before super.init(), which is handed a ready
		// list and selector.
		ElementPanel tablePanel = new ElementPanel(context, (ItemProvider) model, false);
		ElementTableModel tableModel =(ElementTableModel) tablePanel.getTableModel();
		
        list = tablePanel;
        selector = new AccessoryPanel(context, tableModel);
        super.init();
        // The provider listener is created here but attached only in prepare() and detached in
        // saveState().
        listener = new AccessoryListener(this, tableModel);
        changeListener = new AccessoryChangeListener(this);
    }

	
    protected boolean addAccessory (TrackPart accessory) {
    	// The bit chain is cleared before the inherited uniqueness check, so a new accessory never
    	// keeps a previous chain.
    	accessory.setBitChain((BitChain) null);
    	return super.ensureUniqueName(accessory);
    }

    /**
     * Called on select and undone on deselect, so only the current accessory reports changes to
     * this editor.
     */
    protected void addListener (TrackPart trackPart) {
    	trackPart.addListener(changeListener);
    }

	protected void removeListener (TrackPart trackPart) {
		trackPart.removeListener(changeListener);
	}

    @Override
    protected void prepare () {
        super.prepare();
        ((ItemProvider) model).addListener(listener);
    }

    @Override
    protected void saveState () {
        super.saveState();
        ((ItemProvider) model).removeListener(listener);
    }

    @Override
    protected boolean ensureUniqueName (Item2 item) {
        return addAccessory((TrackPart) item);
    }

    @Override
	protected void onSelect (Item2 item) {
    	addListener ((TrackPart) item);
    }

    @Override
	protected void onDeselect (Item2 item) {
    	removeListener ((TrackPart) item);
    }
}
