/*
 * Lists turnouts from AccessoryFactory2.getTurnouts in a table, with a switchboard toolbar row in
 * the form. One RouteResolver is shared by the editor TurnoutPanel and the toolbar. activate fills
 * the toolbar and the model, then subscribes; deactivate removes the listener, empties the model
 * and resets the selection and toolbar. getTurnout and setTurnout go through the editor panel,
 * whose simple name clashes with this class, so it is written fully qualified.
 */
package nl.gallafen.train.swing.pages;

import nl.gallafen.swing.layout.FormBuilder;
import nl.gallafen.train.layout.RouteResolver;
import nl.gallafen.train.model.AccessoryFactory2;
import nl.gallafen.train.model.TurnoutType;
import nl.gallafen.train.swing.MainFrame;
import nl.gallafen.train.swing.editor3.SwitchboardToolbar;
import nl.gallafen.train.swing.table.adapter.TurnoutAdapter;
import nl.gallafen.train.swing.table.models.TurnoutModel;
import nl.gallafen.train.swing.view.group.TurnoutGroup;
import nl.gallafen.util.Messages;

/**
 * Panel for editing turnouts.
 */
public final class TurnoutPanel extends BasePage
{
	private final TurnoutModel model;
	private final TurnoutAdapter listener;
	private final AccessoryFactory2 catalog;
	private final SwitchboardToolbar toolbar;
	/**
	 * The same instance is handed to the editor panel, and the toolbar's items come from it.
	 */
	private final RouteResolver selection = new RouteResolver();
	private final BoardPreview preview = new BoardPreview();

	public TurnoutPanel(MainFrame mainWindow)
	{
		super(mainWindow);

		//create fields.
		this.toolbar = new SwitchboardToolbar(mainWindow.getSwitchboard(), mainWindow);
		this.model = new TurnoutModel();
		this.listener = new TurnoutAdapter(model);
		this.catalog = mainWindow.getContext().getAccessoryFactory2();

		// modify panel
		nl.gallafen.train.swing.editor3.TurnoutPanel editPanel = new nl.gallafen.train.swing.editor3.TurnoutPanel(mainWindow, null, this.selection);

		// modify table
		TurnoutGroup table = TurnoutGroup.create("turnout", mainWindow.getViewSettings());
		table.setModel(model);

		// The editor panel added here is the content that getTurnout and setTurnout cast back to.
		addPanel(editPanel, table);
	}

	@Override
	protected void fillPanel(FormBuilder builder)
	{
		builder.addLabel(Messages.get("switchboard"));
		builder.addSpanning(this.toolbar.getComponent());
	}
	
	public RouteResolver getSelection()
	{
		return this.selection;
	}

	public BoardPreview getPreview()
	{
		return this.preview;
	}

	@Override
	public void activate()
	{
		// The toolbar is filled first, then the turnout snapshot is loaded, and then the adapter
		// subscribes for later changes.
		toolbar.setItems(this.selection.getItems());
		model.setItems(catalog.getTurnouts());
		catalog.addListener(listener);
		super.activate();
	}

	@Override
	public void deactivate()
	{
		// The base is deactivated first, and then everything activate set up is undone.
		super.deactivate();
		catalog.removeListener(listener);
		model.clear();
		this.selection.reset();
		toolbar.deactivate();
	}

	@Override
	public void dispose()
	{
		toolbar.dispose();
		super.dispose();
	}

	public TurnoutType getTurnout()
	{
		// getContent must be the editor panel that the constructor added, or this cast
		// fails.
		return ((nl.gallafen.train.swing.editor3.TurnoutPanel)getContent()).getAccessory();
	}

	/**
	 * As in getTurnout, the content must be the editor panel added in the constructor.
	 */
	public void setTurnout(TurnoutType s)
	{
		((nl.gallafen.train.swing.editor3.TurnoutPanel)getContent()).setState(s);
	}

}
