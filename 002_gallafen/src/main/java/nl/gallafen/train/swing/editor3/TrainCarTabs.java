/*
 * Keeps a bottom-placed tab pane holding up to two editors, trains and cars, each a TabEntry that
 * pairs a list panel with a presenter. The entries shown come from the licence or, without one,
 * from the station settings, and rebuildTabs replaces the pane's contents only when the shown
 * panels differ. The active presenter is kept apart from the Swing selection: tab changes, a
 * presenter's next request, a rebuild and load each go through setActivePresenter, which tells the
 * subclass and activates the new presenter. load and save keep the state of each panel and
 * presenter under a config child per kind, along with which presenter was active.
 */
package nl.gallafen.train.swing.editor3;

import static nl.gallafen.util.Texts.get;

import java.awt.Component;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JTabbedPane;
import javax.swing.SwingConstants;

import nl.gallafen.swing.Accessory;
import nl.gallafen.swing.state.TabState;
import nl.gallafen.train.callbacks.TrainLicense;
import nl.gallafen.train.station.TrainSettings;
import nl.gallafen.train.model.DecoderLocomotive;
import nl.gallafen.train.model.ObjectType;
import nl.gallafen.train.model.Train2;
import nl.gallafen.train.model.TrainVehicle;
import nl.gallafen.train.model.ControlledVehicle;
import nl.gallafen.train.swing.MainFrame;
import nl.gallafen.util.ConnectionSet;
import nl.gallafen.util.ImmutableList;
import nl.gallafen.common.config.ConfigElement;
import nl.gallafen.util.prefs.Persistable;

/**
 * Tabbed editor for trains and cars; which tabs exist depends on the licence, and the active
 * presenter is tracked apart from the Swing selection.
 */
public abstract class TrainCarTabs extends Accessory implements Persistable
{
    private final JTabbedPane tabs = new JTabbedPane(SwingConstants.BOTTOM);
    private final ItemTablePanel3 trainPanel;
    private final ItemListPanel carPanel;
    private final TrainEditorView trainTab;
    private final CarEditorView carTab;

    /**
     * Both possible entries, train first and car last; rebuildTabs picks them by that position.
     */
    private final ImmutableList tabEntries;
    /**
     * The entries now shown, in tab order; a subset of tabEntries.
     */
    private final ConnectionSet entries;
    /**
     * The presenter last made active; it can differ from the selected tab until syncSelection
     * runs, and it stays null while no entry is shown.
     */
    private Presenter selectedPresenter;

// .........................................................................................................

    public TrainCarTabs(MainFrame controller)
    {
        trainPanel = new ItemTablePanel3(controller);
        carPanel = new ItemListPanel(controller);
        TrainEditorView trainTab = new TrainEditorView(controller);
        CarEditorView carTab = new CarEditorView(controller);
        this.tabEntries = ImmutableList.of(
                new TabEntry(ObjectType.TRAIN, get("train"), trainTab, trainPanel),
                new TabEntry(ObjectType.CAR, get("car"), carTab, carPanel));
        entries = ConnectionSet.create(2);
        this.trainTab = trainTab;
        this.carTab = carTab;

        TrainLicense tabVisibility = controller.getContext().getLicense();
        // Tabs are built before the change listener is added below, so filling the tabs here
        // cannot trigger syncSelection. Without a licence the tabs are those the station allows.
        if (tabVisibility != null) {
            rebuildTabs(tabVisibility);
        } else {
            TrainSettings station = (TrainSettings) controller.getTrainConfig().getSettings();
            rebuildTabs(station.hasTrains(), station.hasCars());
        }

        // The train presenter's next request names the car presenter as its source, so selectNext
        // moves on from the car tab's position.
        trainTab.addListener(new SwitchToCarListener(this, carTab));
        carTab.addListener(new TabChangeListener(this));

        tabs.addChangeListener(event -> {
            // Tab changes during construction are ignored until isListening reports true.
            if (isListening()) {
                syncSelection();
            }
        });

        // Set directly, so neither onPresenterSelected nor activate runs for this first presenter,
        // and a later setActivePresenter with the same presenter does nothing either.
        if (!entries.isEmpty()) {
            selectedPresenter = ((TabEntry) entries.getFirst()).getPresenter();
        }
    }

    /// # Properties

    public final boolean containsPresenter(Presenter presenter)
    {
        // Compares by identity, over the shown entries only.
        for (TabEntry entry : (Iterable<TabEntry>) entries) {
            if (entry.getPresenter() == presenter) {
                return true;
            }
        }
        return false;
    }

// .........................................................................................................

    public final int indexOfPresenter(Presenter presenter)
    {
        // Returns -1 when the presenter is not shown; selectNext turns that into index 0.
        int index = 0;
        for (TabEntry entry : (Iterable<TabEntry>) entries) {
            if (entry.getPresenter() == presenter) {
                return index;
            }
            index++;
        }
        return -1;
    }

// .........................................................................................................

    public final TabEntry getSelectedTab()
    {
        // Maps the selected tab back to its entry by comparing components by identity; null when
        // nothing is selected or the component belongs to no shown entry.
        int index = tabs.getSelectedIndex();
        if (index >= 0) {
            Component selected = tabs.getComponentAt(index);
            for (TabEntry entry : (Iterable<TabEntry>) entries) {
                if (entry.getPanel().getComponent() == selected) {
                    return entry;
                }
            }
        }
        return null;
    }

// .............................................................................................................................
// # Abstracts
// .............................................................................................................................

    public abstract void onGridChanged(int columnCount, int rowCount);

    public abstract void onPresenterSelected(Presenter source);

// .............................................................................................................................
// # tab selection
// .............................................................................................................................

    private void syncSelection()
    {
        // Brings the active presenter in line with the tab the user picked.
        TabEntry selected = getSelectedTab();
        if (selected != null) {
            setActivePresenter(selected.getPresenter());
        }
    }

// .................................................................................................................

    final void selectNext(Presenter source)
    {
        // Wraps around: with entries [train, car], source train gives car and source car gives
        // train; a source that is not shown gives the first entry. Needs at least one entry, since
        // the modulo by a size of zero throws.
        int index = indexOfPresenter(source) + 1;
        index %= entries.size();
        TabEntry entry = (TabEntry) entries.get(index);
        setActivePresenter(entry.getPresenter());
    }

// .................................................................................................................

    final void setActivePresenter(Presenter source)
    {
        // The subclass hears of the new presenter while selectedPresenter still holds the old one;
        // passing the current presenter again changes nothing.
        if (selectedPresenter != source) {
            onPresenterSelected(source);
            selectedPresenter = source;
            selectedPresenter.activate();
        }
    }

// .................................................................................................................

    final void selectTab(TabEntry entry)
    {
        // Does nothing when the entry's panel is not among the tabs.
        int tabCount = tabs.getTabCount();
        JComponent component = entry.getPanel().getComponent();
        for (int index = 0; index < tabCount; ++index) {
            if (tabs.getComponentAt(index) == component) {
                tabs.setSelectedIndex(index);
                break;
            }
        }
    }

// .............................................................................................................................
// # components
// .............................................................................................................................

    public final JComponent getTabComponent()
    {
        return tabs;
    }

// .................................................................................................................

    public final JComponent getActiveComponent()
    {
        // Null while no presenter has been made active.
        return selectedPresenter != null ? selectedPresenter.getComponent() : null;
    }

// .............................................................................................................................
// # Actions
// .............................................................................................................................

    public final void closeAll()
    {
        // Closes both panels and both presenters, whether shown or not.
        trainPanel.close();
        carPanel.close();
        trainTab.close();
        carTab.close();
    }

// .............................................................................................................................
// # Tab rebuild
// .............................................................................................................................

    /**
     * Shows the tabs the given licence allows.
     */
    public final void updateLicense(TrainLicense license)
    {
        rebuildTabs(license);
    }

    public final void rebuildTabs(TrainLicense tabVisibility)
    {
        // Shows only the kinds the licence grants.
        rebuildTabs(tabVisibility.hasTrains(), tabVisibility.hasCars());
    }

    private void rebuildTabs(boolean hasTrains, boolean hasCars)
    {
        // Entries are refilled in a fixed order, train before car.
        entries.clear();
        if (hasTrains) {
            entries.add(tabEntries.getFirst());
        }
        if (hasCars) {
            entries.add(tabEntries.getLast());
        }
        // When the same panels are already shown in the same order, the pane and both hooks are
        // left untouched.
        if (tabsMatch(entries)) {
            return;
        }
        // Read before removeAll, which empties the pane and its selection.
        TabEntry selected = getSelectedTab();
        onTabsRebuilt();
        tabs.removeAll();
        for (TabEntry entry : (Iterable<TabEntry>) entries) {
            tabs.addTab(entry.getTitle(), entry.getPanel().getComponent());
        }
        // Example: trains and cars shown, car presenter active, licence drops cars: entries become
        // [train] and the train presenter is activated; with no entries the old presenter is kept.
        if (selectedPresenter != null && !containsPresenter(selectedPresenter) && !entries.isEmpty()) {
            setActivePresenter(((TabEntry) entries.getFirst()).getPresenter());
        }
        // The earlier tab is selected again only if its panel is still shown.
        if (selected != null) {
            selectTab(selected);
        }
        onTabsRebuilt2();
    }

// .................................................................................................................

    private boolean tabsMatch(List list)
    {
        // True only for the same count and the same component at each position, compared by
        // identity.
        int tabCount = tabs.getTabCount();
        if (tabCount != list.size()) {
            return false;
        }
        for (int i = 0; i < tabCount; ++i) {
            if (tabs.getComponentAt(i) != ((TabEntry) list.get(i)).getPanel().getComponent()) {
                return false;
            }
        }
        return true;
    }

// .............................................................................................................................
// # Properties
// .............................................................................................................................

    public final Train2 getTrainSettings()
    {
        return (Train2) trainTab.getCurrentState();
    }

// .................................................................................................................

    public final DecoderLocomotive getTrainConfig()
    {
        return trainTab.getTrainItem();
    }

// .................................................................................................................

    public final TrainVehicle getTrainState()
    {
        return trainTab.getTrackItem();
    }

// .................................................................................................................

    public final void setTrainSettings(Train2 value)
    {
        trainTab.setState(value);
    }

// .................................................................................................................

    public final void setTrainConfig(DecoderLocomotive value)
    {
        trainTab.setTrainItem(value);
    }

// .................................................................................................................

    public final void setTrainState(TrainVehicle value)
    {
        trainTab.setTrackItem(value);
    }

// .................................................................................................................

    public final ControlledVehicle getCarSettings()
    {
        return (ControlledVehicle) carTab.getCurrentState();
    }

// .................................................................................................................

    public final void setCarSettings(ControlledVehicle value)
    {
        carTab.setState(value);
    }

// .............................................................................................................................
// # Persistanse
// .............................................................................................................................
    private static boolean isVisible(ConfigElement node)
    {
        // A missing node or a missing key counts as not visible.
        return node != null && node.getBoolean("visible", false);
    }

// .................................................................................................................

    private void setGridVisible(ConfigElement node, Presenter presenter)
    {
        // Only the active presenter's node gets true, so at most one of the two nodes is marked
        // visible.
        node.setBoolean("visible", selectedPresenter == presenter);
    }

// .................................................................................................................

    @Override
    public final void load(ConfigElement root)
    {
        ConfigElement trainNode = root.getChild("trains.grid", false);
        ConfigElement carNode = root.getChild("cars.grid", false);
        trainPanel.loadState(trainNode);
        carPanel.loadState(carNode);
        trainTab.load(trainNode);
        carTab.load(carNode);
        // The Swing selection is restored on its own; the lines below choose the active presenter
        // from the visible flags.
        TabState.restore(tabs, root.getChild("overview", false));
        // When both nodes are marked visible the train presenter wins; a presenter whose tab is
        // not shown is skipped, and with neither marked the active presenter stays as it was.
        if (containsPresenter(trainTab) && isVisible(trainNode)) {
            setActivePresenter(trainTab);
        } else if (containsPresenter(carTab) && isVisible(carNode)) {
            setActivePresenter(carTab);
        }
    }

// .................................................................................................................

    @Override
    public final void save(ConfigElement root)
    {
        ConfigElement trainNode = root.getChild("trains.grid", true);
        ConfigElement carNode = root.getChild("cars.grid", true);
        trainPanel.saveState(trainNode);
        carPanel.saveState(carNode);
        // Records which presenter was active at save time, for load to restore.
        setGridVisible(trainNode, trainTab);
        setGridVisible(carNode, carTab);
        trainTab.save(trainNode);
        carTab.save(carNode);
        TabState.store(tabs, root.getChild("overview", true));
    }

}
