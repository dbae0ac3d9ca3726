/*
 * Builds one tab panel of item tables over the host's collections and acts as the callback of
 * every table it makes. Each table is stored in a map under a key that also gives its tab label
 * and the name of its saved state. Blocks and stations join only when the settings have blocks,
 * and lanes and intersections only when they have lanes. Validate, apply and count calls from the
 * tables are passed to an outside callback set by setListener; count calls also relabel the
 * table's tab. load and save handle the tab panel and each mapped table's state.
 */
package nl.gallafen.train.swing.editor;

import java.util.Iterator;
import java.util.Map;

import javax.swing.JComponent;

import nl.gallafen.common.config.ConfigElement;
import nl.gallafen.common.config.Configurable;
import nl.gallafen.swing.form.ComponentProvider;
import nl.gallafen.swing.selector.SelectorPanel;
import nl.gallafen.train.model.Block2;
import nl.gallafen.train.model.BoosterPart;
import nl.gallafen.train.model.Host;
import nl.gallafen.train.model.Intersection;
import nl.gallafen.train.model.Item2;
import nl.gallafen.train.model.Junction;
import nl.gallafen.train.model.Location;
import nl.gallafen.train.model.PartSource;
import nl.gallafen.train.model.StartupEvent;
import nl.gallafen.train.model.Turnout;
import nl.gallafen.train.model.TrackPart;
import nl.gallafen.train.model.Trackroute;
import nl.gallafen.train.station.TrainSettings;
import nl.gallafen.train.swing.MainFrame;
import nl.gallafen.train.swing.editor4.BlockPanel;
import nl.gallafen.train.swing.editor4.BoosterPanel;
import nl.gallafen.train.swing.editor4.ElementPanel;
import nl.gallafen.train.swing.panels.IntersectionTablePanel;
import nl.gallafen.train.swing.editor4.ItemTableCallback;
import nl.gallafen.train.swing.editor4.ItemTablePanel;
import nl.gallafen.train.swing.panels.LaneTablePanel;
import nl.gallafen.train.swing.panels.StationTablePanel;
import nl.gallafen.train.swing.editor4.TrackTablePanel;
import nl.gallafen.train.swing.panels.TrackrouteTablePanel;
import nl.gallafen.train.swing.editor4.TrainTablePanel;
import nl.gallafen.common.MapFactory;
import nl.gallafen.util.Messages;

public final class EditorSet implements Configurable, ComponentProvider, ItemTableCallback {
    private static final String feedbackKey= "feedback";
    private static final String accessoryKey= "accessory";
    private static final String trackrouteKey= "trackroute";
    private static final String boosterKey= "booster";
    private static final String blockKey= "block";
    private static final String stationKey= "station";
    private static final String laneKey= "lane";
    private static final String intersectionKey= "intersection";
    private static final String actionKey= "action";

    private final SelectorPanel panel;

    private final TrackTablePanel feedbackEditor;
    private final ElementPanel accessoryEditor;
    private final BoosterPanel boosterEditor;
    private final TrackrouteTablePanel trackrouteEditor;
    private final BlockPanel blockEditor;
    private final StationTablePanel stationEditor;
    private final LaneTablePanel laneEditor;
    private final IntersectionTablePanel intersectionEditor;
    private final TrainTablePanel actionEditor;

    /**
     * Raw map from key to table panel. Only panels in it get a tab, saved state and reset or
     * refresh, and tab order follows the iteration order of the map that MapFactory returns.
     */
    private final Map editors;
    /**
     * This is the outside callback and is null until setListener. While it is null, validate
     * answers false, and apply and counts are not forwarded.
     */
    private ItemTableCallback listener;

    public EditorSet (MainFrame context) {
        Host host= context.getTrainState();
        TrainSettings settings= (TrainSettings) context.getTrainConfig().getSettings();

        // All nine panels are built and report back to this object, whether or not the settings
        // later put them into the map.
        feedbackEditor= new TrackTablePanel(context, host.getFeedback(), true);
        feedbackEditor.setListener(this);

        accessoryEditor= new ElementPanel (context, host.getAccessory(), true);
        accessoryEditor.setListener(this);

        trackrouteEditor= new TrackrouteTablePanel(context, host.getTrackroute(), true);
        trackrouteEditor.setListener(this);

        boosterEditor= new BoosterPanel(context, host.getBooster(), true);
        boosterEditor.setListener(this);

        blockEditor= new BlockPanel(context, host.getBlock(), true);
        blockEditor.setListener(this);

        stationEditor= new StationTablePanel(context, host.getStation(), true);
        stationEditor.setListener(this);

        laneEditor= new LaneTablePanel(context, host.getLane(), true);
        laneEditor.setListener(this);

        intersectionEditor= new IntersectionTablePanel(context, host.getIntersection(), true);
        intersectionEditor.setListener(this);

        actionEditor= new TrainTablePanel(context, host.getAction(), true);
        actionEditor.setListener(this);

        panel= SelectorPanel.create();

		editors= MapFactory.create();
        editors.put(feedbackKey, feedbackEditor);
        editors.put(accessoryKey, accessoryEditor);
        editors.put(trackrouteKey, trackrouteEditor);
        // Tables the settings leave out are still built, but they get no tab, no saved state and
        // no reset or refresh.
        if (settings.hasBlocks()) {
            editors.put(blockKey, blockEditor);
            editors.put(stationKey, stationEditor);
        }
        if (settings.hasLanes()) {
            editors.put(laneKey, laneEditor);
            editors.put(intersectionKey, intersectionEditor);
        }
        editors.put(actionKey, actionEditor);
        editors.put(boosterKey, boosterEditor);
        // This must run after the map is filled, because it adds one tab for each entry present at
        // that moment.
        registerEditors ();
    }

	public void applyItem (Object source, Item2 item) {
		if (listener!= null)
			listener.apply(source, item);
	}
	
    public boolean validateItem (Object source, Item2 item) {
    	if (listener!= null)
    		return listener.validate(source, item);
    	return false;
    }
    
    /**
     * The count is forwarded first; the tab is relabelled after that.
     */
    @Override
    public void setCount (Object source, int count) {
    	if (listener!= null)
    		listener.setCount(source, count);
    	// A source that is not a tab gives a negative index and no label change; a source that is
    	// not a ComponentProvider throws ClassCastException.
    	int index= panel.indexOf((ComponentProvider) source);
    	if (index>= 0) {
            String label= this.panel.labelAt(index);
            // The label is rebuilt from the key's text rather than from the current tab text, so
            // repeated counts do not pile up: after counts 4 and then 5 the tab shows its base
            // text with " (5)", not " (4) (5)".
            for (Iterator it= editors.keySet().iterator(); it.hasNext();) {
                String key= (String) it.next();
                if (editors.get(key)== source)
                    label= Messages.getString(key);
            }
            // The count follows the tab's base label, e.g. "block (4)".
            panel.setLabel(index, label+ " ("+ count+ ")");
    	}
    }

    /**
     * Adds one tab per map entry, labelled with the localized text of its key.
     */
    private void registerEditors () {
		for (Iterator it= editors.keySet().iterator(); it.hasNext();) {
			String key= (String) it.next();
			panel.add(Messages.getString(key), (ComponentProvider) editors.get(key));
		}
    }

    /**
     * For each mapped table, reset registers it and saves its changes first. discardChanges then
     * drops only what is still marked as modified after the save.
     */
    public void reset () {
		for (Iterator it= editors.values().iterator(); it.hasNext();) {
			ItemTablePanel table= (ItemTablePanel) it.next();
			table.register();
            table.saveChanges();
            if (table.isModified())
            	table.discardChanges();
		}
    }

    /**
     * Unlike reset, refresh unregisters each table and drops unsaved edits without saving them.
     */
    public void refresh () {
		for (Iterator it= editors.values().iterator(); it.hasNext();) {
			ItemTablePanel table= (ItemTablePanel) it.next();
			table.unregister();
            if (table.isModified())
            	table.discardChanges();
		}
    }

    public void setListener (ItemTableCallback callback) {
    	this.listener= callback;
    }

    /**
     * The instanceof chain is tested in order, so an item of several listed types goes to the
     * first table that matches; a Location, for example, always opens the feedback table. Null and
     * unlisted types change nothing.
     */
    public void showEditor (Object item) {
        if (item== null)
            return;
        if (item instanceof Location) {
            feedbackEditor.selectItem((Location) item);
            panel.select(feedbackEditor);
        } else if (item instanceof TrackPart) {
        	accessoryEditor.selectItem((TrackPart) item);
            panel.select(accessoryEditor);
        } else if (item instanceof Trackroute) {
            trackrouteEditor.selectItem((Trackroute) item);
            panel.select(trackrouteEditor);
        } else if (item instanceof BoosterPart) {
            boosterEditor.selectItem((BoosterPart) item);
            panel.select(boosterEditor);
        } else if (item instanceof Block2) {
            blockEditor.selectItem((Block2) item);
            panel.select(blockEditor);
        } else if (item instanceof Junction) {
            stationEditor.selectItem((Junction) item);
            panel.select(stationEditor);
        } else if (item instanceof Turnout) {
            laneEditor.selectItem((Turnout) item);
            panel.select(laneEditor);
        } else if (item instanceof Intersection) {
            intersectionEditor.selectItem((PartSource) item);
            panel.select(intersectionEditor);
        } else if (item instanceof StartupEvent) {
            actionEditor.selectItem((StartupEvent) item);
            panel.select(actionEditor);
        }
    }

	// ComponentProvider implementation
    @Override
    public JComponent getComponent () {
        return panel.getComponent();
    }


    @Override
    public void load (ConfigElement element) {
        // A null element leaves the tab panel and all tables untouched. load asks for each child
        // with false, where save passes true.
        if (element!= null) {
            panel.loadState(element);
    		for (Iterator it= editors.keySet().iterator(); it.hasNext();) {
    			String key= (String) it.next();
    			ItemTablePanel table= (ItemTablePanel) editors.get(key);
    			table.restoreTableState(element.getChild(key, false));
    		}
        }
    }

    @Override
    public void save (ConfigElement element) {
        // Each mapped table writes into the child named by its key, which is the same key load
        // reads back.
        panel.saveState(element);
		for (Iterator it= editors.keySet().iterator(); it.hasNext();) {
			String key= (String) it.next();
			ItemTablePanel table= (ItemTablePanel) editors.get(key);
			table.saveTableState(element.getChild(key, true));
		}
    }

	@Override
	public boolean validate (Object source, Object value) {
		// Assumes the value is a Item2, otherwise the cast throws ClassCastException.
		return validateItem(source, (Item2)value);
	}

	@Override
	public void apply (Object source, Object value) {
		// As in validate, the value is cast to Item2 before it reaches applyItem.
		applyItem(source, (Item2)value);
	}
}
