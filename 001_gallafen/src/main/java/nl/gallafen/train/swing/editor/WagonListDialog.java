package nl.gallafen.train.swing.editor;

import nl.gallafen.train.listener2.TrackBlockListener;
import nl.gallafen.train.model.Accessories;
import nl.gallafen.train.model.Item2;
import nl.gallafen.train.model.Owners;
import nl.gallafen.train.model.Report;
import nl.gallafen.train.swing.MainFrame;
import nl.gallafen.train.swing.editor4.WagonPanel;
import nl.gallafen.train.swing.forms.WagonItemEditor;
import nl.gallafen.train.swing.listeners.ReportListener;
import nl.gallafen.train.swing.tables.TrainTableModel;
import nl.gallafen.util.Messages;

public final class WagonListDialog extends ItemListDialog {
	private static final long VERSION_ID = -7104730892241513982L;
	
	private ReportListener listener;
	private TrackBlockListener changeListener;

	public WagonListDialog (MainFrame context, Report train) {
		super(context, train, Messages.getString("wagon.editor"));
		init();
	}

	@Override
	protected void init () {
		// The panel and selector are set up before super.init(), which uses them.
		WagonPanel tablePanel = new WagonPanel(context, (Report) model, false);
		TrainTableModel tableModel = (TrainTableModel) tablePanel.getTableModel();

		list = tablePanel;
		selector = new WagonItemEditor(context, tableModel);
		super.init();
        listener = new WagonListener(this, tableModel);
        changeListener = new WagonChangeListener(this);
	}

	protected boolean addWagon (Accessories wagon) {
		// The owner is reset to Owners.NONE before the inherited uniqueness check runs.
		wagon.setOwner(Owners.NONE);
		return super.ensureUniqueName(wagon);
	}

	/**
	 * Always returns true, so canSelect never turns a wagon down; the wagon is registered with the
	 * frame first.
	 */
	protected boolean insertWagon (Accessories wagon) {
		context.registerItem(wagon);
		return true;
	}

	protected void removeListener (Accessories wagon) {
		wagon.removeListener(changeListener);
	}

	/**
	 * Attached only while the wagon is selected; onDeselect removes it again.
	 */
	protected void addListener (Accessories wagon) {
		wagon.addListener(changeListener);
	}

	@Override
	protected void prepare () {
		super.prepare();
		((Report) model).addListener(listener);
	}

	@Override
	protected void saveState () {
		super.saveState();
		((Report) model).removeListener(listener);
	}

	@Override
	protected boolean ensureUniqueName (Item2 item) {
		return addWagon((Accessories) item);
	}

	@Override
	protected void onSelect (Item2 item) {
		addListener ((Accessories) item);
	}

	@Override
	protected void onDeselect (Item2 item) {
		removeListener ((Accessories) item);
	}

	@Override
	protected boolean canSelect (Item2 item) {
		return insertWagon ((Accessories) item);
	}
}
