/*
 * Dialog for editing the boosters of a BoosterProvider, built like the block dialog: a
 * BoosterPanel and a BoosterItemEditor share one table model, and the base ItemListDialog joins
 * them in init. A BoosterListener hears the provider only between prepare and saveState. The
 * BoosterEventHandler sits only on the booster now selected.
 */
package nl.gallafen.train.swing.editor;

import nl.gallafen.train.events.BoosterEventListener;
import nl.gallafen.train.model.BoosterPart;
import nl.gallafen.train.model.BoosterProvider;
import nl.gallafen.train.model.Item2;
import nl.gallafen.train.model.Owners;
import nl.gallafen.train.swing.MainFrame;
import nl.gallafen.train.swing.editor4.BoosterPanel;
import nl.gallafen.train.swing.editor5.BoosterItemEditor;
import nl.gallafen.train.swing.listeners.TurnoutListener;
import nl.gallafen.train.swing.tables.LocomotiveTableModel;
import nl.gallafen.util.Messages;

public final class BoosterEditor extends ItemListDialog {
	private static final long VERSION_ID = 505628570834921672L;
	
	private TurnoutListener listener;
	private BoosterEventListener changeListener;
	
    public BoosterEditor (MainFrame context, BoosterProvider provider) {
        super(context, provider, Messages.getString("booster.editor"));
        // init is called here, after super, because it reads the inherited context and model
        // fields.
        init();
    }

    @Override
    protected void init () {
		BoosterPanel tablePanel = new BoosterPanel(context, (BoosterProvider) model, false);
		LocomotiveTableModel tableModel = (LocomotiveTableModel) tablePanel.getTableModel();
		
        list = tablePanel;
        selector = new BoosterItemEditor(context, tableModel);
        super.init();
        // The listeners are made after super.init(). The provider listener gets the same table
        // model as the panel and the editor.
        listener = new BoosterListener(this, tableModel);
        changeListener = new  BoosterEventHandler (this);
    }

    protected boolean addBooster (BoosterPart booster) {
    	// Unlike the block dialog, which resets only CarProperties, every booster is given
    	// Owners.NONE before the name check, whatever owner it held.
    	booster.setOwner(Owners.NONE);
    	return super.ensureUniqueName(booster);
    }

    protected void removeListener (BoosterPart booster) {
    	booster.removeListener(changeListener);
    }

    protected void addListener (BoosterPart booster) {
    	booster.addListener(changeListener);
    }

    @Override
    protected void prepare () {
        // The listener is added here and removed in saveState, so the dialog hears the provider
        // only between those two calls.
        super.prepare();
        ((BoosterProvider) model).addListener(listener);
    }

    @Override
    protected void saveState () {
        super.saveState();
        ((BoosterProvider) model).removeListener(listener);
    }

    @Override
    protected boolean ensureUniqueName (Item2 item) {
        // This goes through addBooster, which calls the base check directly; calling this override
        // from there would recurse.
        return addBooster((BoosterPart) item);
    }

    @Override
	protected void onSelect (Item2 item) {
    	addListener ((BoosterPart) item);
    }

    @Override
	protected void onDeselect (Item2 item) {
    	removeListener ((BoosterPart) item);
    }
}
