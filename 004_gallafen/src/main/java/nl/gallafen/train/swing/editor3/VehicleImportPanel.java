package nl.gallafen.train.swing.editor3;

import java.util.List;

import javax.swing.JComponent;

import nl.gallafen.common.ListFactory;
import nl.gallafen.common.Messages;
import nl.gallafen.common.config.ConfigElement;
import nl.gallafen.common.config.Configurable;
import nl.gallafen.swing.form.ComponentProvider;
import nl.gallafen.swing.form.TabPanel;
import nl.gallafen.train.model.Configurable2;
import nl.gallafen.train.model.Described2;
import nl.gallafen.train.model.ItemCollection;
import nl.gallafen.train.layout.Controller;
import nl.gallafen.train.model.LayoutCar;
import nl.gallafen.train.model.Locomotive2;
import nl.gallafen.train.model.TrackSets;
import nl.gallafen.train.model.Vehicle;

/**
 * Tabbed editor with one table tab per vehicle kind; a kind with no items gets no tab.
 */
public final class VehicleImportPanel implements Configurable, ComponentProvider
{
	private final TabPanel editor = new TabPanel();

	public VehicleImportPanel(Controller layout, TrackSets trackSets)
	{
		addVehicleTabs(layout, trackSets);
	}

	void addVehicleTabs(Controller layout, TrackSets trackSets)
	{
		addVehicleTab("locomotives", Locomotive2.class, trackSets.getFirstSet(), layout.getLocomotives(), new EnabledFilter());
		addVehicleTab("trains", Vehicle.class, trackSets.getSecondSet(), layout.getTrains(), new EnabledFilter());
		addVehicleTab("cars", LayoutCar.class, trackSets.getThirdSet(), layout.getCars(), new EnabledFilter());
	}

	private void addVehicleTab(String key, Class editClass, List items, ItemCollection collection, ItemFilter filter)
	{
		// Empty lists add no tab, so the tab count and order depend on which sets have items.
		if (items.isEmpty())
			return;

		String title = Messages.getString("main.action.edit." + key);
		ItemTablePanel editor = new ItemTablePanel(key, editClass, collection);

		// One ValueFlag per source item, in source order.
		List target = ListFactory.withCapacity(items.size());

		for (Configurable2 source : (List<Configurable2>) items)
		{
			// Nothing is added here: an item whose name the collection does not hold yet starts
			// flagged, and OK adds the flagged items (renameDuplicates).
			boolean choices = !collection.containsName(((Described2) source).getName2());

			// A flagged item stays flagged only if the filter also accepts it; a null filter leaves
			// the flag as is.
			if (choices && filter != null)
				choices = filter.accept(source);

			target.add(new ValueFlag(source, choices));
		}

		editor.setItems(target);
		this.editor.addTab(title, editor);
	}

	@Override
	public JComponent getComponent()
	{
		return editor.getComponent();
	}

	/**
	 * Asks every tab to add its selected items, renaming its own duplicates; names are not
	 * compared across tabs.
	 */
	public void renameDuplicates()
	{
		for (ItemTablePanel panel : (Iterable<ItemTablePanel>) editor)
			panel.addSelected();
	}

	@Override
	public void loadState(ConfigElement trackingData)
	{
		// A null element leaves every tab as it is.
		if (trackingData == null)
			return;

		editor.readConfig(trackingData);

		for (ItemTablePanel panel : (Iterable<ItemTablePanel>) editor)
		{
			// Each tab reads its own child, keyed by its title; a missing child is passed on as
			// null.
			ConfigElement child = trackingData.getChild(panel.getTitle(), false);
			panel.readConfig(child);
		}
	}

	@Override
	public void saveState(ConfigElement trackingData)
	{
		editor.writeConfig(trackingData);

		for (ItemTablePanel panel : (Iterable<ItemTablePanel>) editor)
		{
			// Children are created here if missing, so every tab always gets an element to write
			// to.
			ConfigElement child = trackingData.getChild(panel.getTitle(), true);
			panel.writeConfig(child);
		}
	}
}
