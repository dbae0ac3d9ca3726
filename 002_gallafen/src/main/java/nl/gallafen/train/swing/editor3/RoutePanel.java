/*
 * Edits a CarRoute definition in three tabs: route items, options (the repeat count) and comment,
 * under a toolbar. attach fills the lane list from the model's LaneVisitor and registers a
 * listener whose handler repaints the items tab. detach unregisters that listener and clears the
 * fields and the list. storeRoute writes name, description, comment, items, repeat count and
 * checks into the given route, or into a new one if none is passed. showRoute loads repeat count,
 * items and checks back into the controls.
 */
package nl.gallafen.train.swing.editor3;

import java.awt.BorderLayout;
import java.util.Collection;
import java.util.function.Consumer;

import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.event.ChangeListener;

import nl.gallafen.train.model.CarRoute;
import nl.gallafen.train.model.CarRouteFactory;
import nl.gallafen.train.model.Definition;
import nl.gallafen.train.model.LaneVisitor;
import nl.gallafen.train.model.CarRouteOption;
import nl.gallafen.train.model.Turnout;
import nl.gallafen.train.swing.MainFrame;

/**
 * Editor panel for a car route.
 */
public final class RoutePanel extends AbstractDefinitionPanel {
	/**
	 * Created when the field is initialized, so it already exists when the constructor calls
	 * layoutComponents.
	 */
	private final JTabbedPane tabs = createTabs();

	private final nl.gallafen.train.swing.lists.models.LaneListModel routeItems = new nl.gallafen.train.swing.lists.models.LaneListModel();

	/**
	 * Wraps the same routeItems model that the items tab uses as its lane source.
	 */
	private final nl.gallafen.train.swing.selector.sync.LaneListUpdater itemListener = new nl.gallafen.train.swing.selector.sync.LaneListUpdater(routeItems);

	private final nl.gallafen.swing.file.NumberField repeatField;
	private final InputGroup typeSelector;
	private final RouteEditPanel itemsTab;

	public RoutePanel(MainFrame mw, nl.gallafen.train.swing.list.ListEditorHost parent) {
		super(mw, mw.getTrainState().getRouteFactory(), parent);
		itemListener.setChangeHandler((Consumer<Turnout>) this::refreshItems);

		repeatField = nl.gallafen.swing.file.NumberField.create("route.repeat", 0, 100, 1, 1);
		typeSelector = InputGroup.fromSet(CarRouteOption.getAvailable(),
				CarRouteOption.class);
		itemsTab = new RouteEditPanel(controller);
		// Runs last, after repeatField, typeSelector and itemsTab are assigned, because it wires
		// listeners to each of them and lays them out.
		layoutComponents();
	}

	@Override
	protected void layoutComponents() {
		super.layoutComponents();

		nl.gallafen.swing.layout.FormBuilder bar = nl.gallafen.swing.layout.FormBuilder.createToolBar(null);

		bar.applyDefaults();
		setToolBar(bar);

		// The type selector and the items tab report edits through the inherited change listener;
		// the repeat field reports through the input handler.
		ChangeListener change = getChangeListener();
		nl.gallafen.swing.event.input.InputHandler input = getInputHandler();

		repeatField.addListener(input);
		typeSelector.setChangeListener(change);

		itemsTab.setLaneSource(routeItems);
		itemsTab.addChangeListener(change);

		nl.gallafen.swing.layout.FormBuilder tab1Panel
				= nl.gallafen.swing.layout.FormBuilder.createForm(null);

		tab1Panel.applyDefaults();
		tab1Panel.add(repeatField.getLabel());
		tab1Panel.add(repeatField.getComponent());

		tabs.addTab(nl.gallafen.util.Messages.get("route.items"), itemsTab.getComponent());
		tabs.addTab(nl.gallafen.util.Messages.get("route.options"),
				tab1Panel.getPanel());
		tabs.addTab(nl.gallafen.util.Messages.get("item.comment"), getCommentPane());

		JPanel content = getContentPanel();
		content.add(bar.getPanel(), BorderLayout.NORTH);
		content.add(tabs, BorderLayout.CENTER);

		// The panel starts read-only, and setEditable also switches the repeat field, type
		// selector and items tab.
		setEditable(false);
	}

	private void
	refreshItems(Turnout lane)
	{
		// Every lane change repaints the items tab's alternatives, whichever lane it concerns.
		itemsTab.repaintAlternatives();
	}

	@Override
	public void reset() {
		super.reset();

		repeatField.reset();
		// A reset puts the checks back to the CarRoute default options.
		typeSelector.setValue(CarRoute.DEFAULT_OPTIONS);

		itemsTab.refreshAll();
	}

	@Override
	public void setEditable(boolean enabled) {
		super.setEditable(enabled);

		repeatField.setEnabled(enabled);
		typeSelector.setAllEnabled(enabled);

		itemsTab.setEditable(enabled);
	}

	public CarRoute storeRoute(CarRoute output) {
		String pName = getEnteredName();
		String pText = getEnteredText();

		// A null output makes a new route through the factory. Otherwise the given route is
		// updated in place and returned.
		if (output == null) {
			output = ((CarRouteFactory) getFactory()).create(pName, pText, true);
		} else {
			output.setName(pName);
			output.setDescription(pText);
		}

		output.setComment(getComment());
		// The item list is rebuilt from the items tab on every store.
		output.setItems(itemsTab.buildRoutes());
		output.setRepeatCount(repeatField.getValue());
		output.setChecks(typeSelector.getValue());

		return output;
	}

	protected void showRoute(CarRoute c) {
		repeatField.setValue(c.getRepeatCount());
		itemsTab.setRoutes(c.getItems());
		typeSelector.setValue(c.getChecks());
	}

	@Override
	public void attach()
	{
		final LaneVisitor m = getModel().getLaneVisitor();
		routeItems.setItems((Collection) m.getItems());
		m.addListener(itemListener);
	}

	@Override
	public void detach()
	{
		// The listener is removed before the fields and the lane list are cleared, so no lane
		// event reaches the panel while it is being emptied.
		getModel().getLaneVisitor().removeListener(itemListener);
		clearFields();
		routeItems.clear();
		disposeComponents();
	}

	@Override
	public void loadSettings(nl.gallafen.common.config.ConfigElement root)
	{
		// With a null settings root, the tab and lane state stay as they are; saveSettings, by
		// contrast, rejects a null root.
		if (root != null) {
			nl.gallafen.swing.state.ComponentState.load(tabs, root);
			itemsTab.loadState(
					root.getChild("lanes", false));
		}
	}

	@Override
	public void saveSettings(nl.gallafen.common.config.ConfigElement root)
	{
		nl.gallafen.util.Checks.requireNonNull(root, "node");
		nl.gallafen.swing.state.ComponentState.save(tabs, root);
		itemsTab.saveState(
				root.getChild("lanes", true));
	}

	@Override
	public Definition store(Definition element)
	{
		// Both store and storeObject cast to CarRoute; a null element goes to storeRoute, which
		// creates a new route.
		return storeRoute((CarRoute) element);
	}

	@Override
	protected void display(Definition element)
	{
		showRoute((CarRoute) element);
	}

	@Override
	public Object storeObject(Object element)
	{
		return storeRoute((CarRoute) element);
	}
}
