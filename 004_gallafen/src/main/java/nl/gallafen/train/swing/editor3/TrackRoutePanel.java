/*
 * Edits one route (an ActionSequence): name and description from the base panel, an items tab
 * backed by RouteItemsPanel, an options tab with rhythm, two flags and activate and release
 * feedback sensors, and a comment tab. activate fills the turnout, signal, relay and feedback
 * lists from the session layout and attaches observers so the lists follow layout changes;
 * deactivate detaches them and empties the lists, and beginEdit and cancelEdit do the same.
 * loadFrom copies a route into the widgets, and toRouteModel copies the widgets back, creating the
 * route through the collection when none is given.
 */
package nl.gallafen.train.swing.editor3;

import com.jgoodies.forms.builder.DefaultFormBuilder;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.BorderLayout;
import java.util.Collection;

import javax.swing.JCheckBox;
import javax.swing.JTabbedPane;
import javax.swing.event.ChangeListener;

import nl.gallafen.common.Messages;
import nl.gallafen.common.config.ConfigElement;
import nl.gallafen.swing.state.ViewState;
import nl.gallafen.swing.label.Localizer;
import nl.gallafen.train.model.Configurable2;
import nl.gallafen.train.model.ActionSequence;
import nl.gallafen.train.model.ActionSequenceManager;
import nl.gallafen.train.model.Layout;
import nl.gallafen.train.model.Layout2;
import nl.gallafen.train.model.LayoutModel;
import nl.gallafen.train.model.Sensor;
import nl.gallafen.train.swing.TrainController;
import nl.gallafen.train.swing.data.TrackRouteBrowser;
import nl.gallafen.train.swing.data.list.RelayList;
import nl.gallafen.train.swing.data.list.RouteList;
import nl.gallafen.train.swing.data.list.SignalList;
import nl.gallafen.train.swing.data.list.TurnoutList;
import nl.gallafen.train.swing.data.observer.RelayObserver;
import nl.gallafen.train.swing.data.observer.RouteObserver;
import nl.gallafen.train.swing.data.observer.SignalObserver;
import nl.gallafen.train.swing.data.observer.TurnoutObserver;
import nl.gallafen.train.swing.settings.TimeSpinnerSetting;
import nl.gallafen.train.swing.field.select.SensorListSelector;
import nl.gallafen.train.swing.format.TrainFormatter;
import nl.gallafen.train.measure.TimeUnit2;

public class TrackRoutePanel extends ItemDetailPanel {

    /**
     * These four lists are made once and shared: the feedback selectors and the items panel read
     * them, and the observers below update them while the panel is active.
     */
    private final TurnoutList turnoutList = new TurnoutList();
    private final SignalList signalList = new SignalList();
    private final RelayList relayList = new RelayList();
    private final RouteList routeList = new RouteList();

    /**
     * Each observer updates only its own list and has to be attached in activate and removed in
     * deactivate, or the lists would keep following the layout after editing ends.
     */
    private final TurnoutObserver turnoutObserver = new TurnoutObserver(turnoutList);
    private final SignalObserver signalObserver = new SignalObserver(signalList);
    private final RelayObserver relayObserver = new RelayObserver(relayList);
    private final RouteObserver routeObserver = new RouteObserver(routeList);

    /**
     * Both feedback selectors read routeList, which activate fills with the items of the layout's
     * feedbacks.
     */
    private final SensorListSelector activateFeedback;
    private final SensorListSelector releaseFeedback;
    private final RouteItemsPanel itemsPanel;

    /**
     * Rhythm is kept in milliseconds; toRouteModel truncates its value to int.
     */
    private final TimeSpinnerSetting rhythm = new TimeSpinnerSetting(
	"trackroute.rhythm", 0.0F, 5000.0F, 25.0F, 250.0F, TimeUnit2.MS);
    private final JCheckBox alwaysBox = new JCheckBox();
    private final JCheckBox resetBox = new JCheckBox();

    private final JTabbedPane tabs = new JTabbedPane();

    /**
     * setUp runs last because it wires listeners and models into the fields assigned just above;
     * calling it earlier would reach null fields.
     */
    public TrackRoutePanel(TrainController app, TrackRouteBrowser parent) {
	super(app, app.getState().getTrackRoutes(), parent);

	TrainFormatter f = context.getLayout();
	activateFeedback = new SensorListSelector("trackroute.feedback.activate", true, f);
	releaseFeedback = new SensorListSelector("trackroute.feedback.release", true, f);
	itemsPanel = new RouteItemsPanel(app);
	setUp();
    }

    @Override
    protected void setUp() {
	super.setUp();
	Localizer.applyTo(alwaysBox, "accessory.state.always");
	Localizer.applyTo(resetBox, "accessory.state.reset.initial");

	// One change listener serves the feedback selectors and the items panel, while the spinner and
	// the check boxes report through the action handler or action listeners.
	ChangeListener modelChangeListener = asChangeListener();
	activateFeedback.setChangeListener(modelChangeListener);
	releaseFeedback.setChangeListener(modelChangeListener);

	rhythm.addListener(getActionHandler());
	alwaysBox.addActionListener(asActionListener());
	resetBox.addActionListener(asActionListener());
	itemsPanel.addListener(modelChangeListener);
	activateFeedback.setModel(routeList);
	releaseFeedback.setModel(routeList);
	itemsPanel.setSelectorModels(turnoutList, signalList, relayList);

	/* create the content panel with all components */
	FormLayout layout = new FormLayout("right:default, 4dlu, default:grow", "");
	DefaultFormBuilder builder = new DefaultFormBuilder(layout);
	builder.setDefaultDialogBorder();
	layoutFields(builder, 1);

	FormLayout optionsLayout = new FormLayout(
	    "right:default, 4dlu, default, 4dlu, default:grow, 4dlu, default:grow", "");
	DefaultFormBuilder optionsBuilder = new DefaultFormBuilder(optionsLayout);
	optionsBuilder.setDefaultDialogBorder();
	// The rhythm label and spinner take columns 1 and 3, and the two check boxes take columns 5
	// and 7 of the same row.
	optionsBuilder.append(rhythm.getLabel());
	optionsBuilder.append(rhythm.getComponent());
	optionsBuilder.append(alwaysBox);
	optionsBuilder.append(resetBox);
	optionsBuilder.appendSeparator(Messages.get("trackroute.control.auto"));
	optionsBuilder.append(activateFeedback.getLabel());
	// A span of 5 puts each sensor selector across columns 3 to 7 of the seven-column layout, with
	// its label in column 1.
	optionsBuilder.append(activateFeedback.getComponent(), 5);
	optionsBuilder.append(releaseFeedback.getLabel());
	optionsBuilder.append(releaseFeedback.getComponent(), 5);

	tabs.addTab(Messages.get("trackroute.accessory.items"), itemsPanel.getComponent());
	tabs.addTab(Messages.get("trackroute.options"), optionsBuilder.getPanel());
	tabs.addTab(Messages.get("item.comment"), getPanel());

	panel.setLayout(new BorderLayout());
	panel.add(builder.getPanel(), BorderLayout.NORTH);
	panel.add(tabs, BorderLayout.CENTER);

	// Editing starts off, so every edit widget stays disabled until a caller turns it on.
	setAutoSave(false);
    }

    /**
     * After the base reset, the rhythm and both sensor selectors go back to their defaults and
     * every item row is removed.
     */
    @Override
    public void discard() {
	super.discard();
	rhythm.reset();
	activateFeedback.reset();
	releaseFeedback.reset();
	itemsPanel.clearItems();
    }

    /**
     * The flag enables or disables every edit widget of this panel, including the item table.
     */
    @Override
    public void setAutoSave(boolean on) {
	super.setAutoSave(on);
	activateFeedback.setEnabled(on);
	releaseFeedback.setEnabled(on);
	rhythm.setEnabled(on);
	alwaysBox.setEnabled(on);
	resetBox.setEnabled(on);
	itemsPanel.setTableEnabled(on);
    }

    /**
     * With a null route, a new one is created with the name, description and both flags; otherwise
     * those four values are set on the given route. In both cases the rhythm, comment, feedback
     * sensors and items are written afterwards, so a newly created route gets them too.
     */
    public ActionSequence toRouteModel(ActionSequence route) {
	final String name = getName();
	final String description = getDescription();
	final boolean activateAlways = alwaysBox.isSelected();
	final boolean resetInitial = resetBox.isSelected();

	/* create model when required */
	if (route == null) {
	    // The cast holds only if the collection given to the base constructor, the state's track
	    // routes, is an ActionSequenceManager; otherwise a ClassCastException is thrown.
	    ActionSequenceManager routeStore = (ActionSequenceManager) getCollection();
	    route = routeStore.createSequence(name, description, activateAlways, resetInitial);
	} else {
	    route.setName(name);
	    route.setDescription(description);
	    route.setSetAlways(activateAlways);
	    route.setResetInitial(resetInitial);
	}

	// The cast truncates, so a rhythm of 262.9 ms is stored as 262.
	route.setRhythm((int) rhythm.getValue());
	route.setComment(getSelectionValue());
	route.setActivateFeedback(activateFeedback.getSelectedSensor());
	route.setReleaseFeedback(releaseFeedback.getSelectedSensor());
	// saveItems drops rows that lack an accessory or a state, so the route can get fewer items
	// than the table shows.
	route.setItems(itemsPanel.saveItems());
	return route;
    }

    /**
     * The route must be non-null, since each getter is called on it directly.
     */
    protected void loadFrom(ActionSequence route) {
	activateFeedback.setSensor(route.getActivateFeedback());
	releaseFeedback.setSensor(route.getReleaseFeedback());
	alwaysBox.setSelected(route.isSetAlways());
	resetBox.setSelected(route.isResetInitial());
	rhythm.setValue(route.getRhythm());
	// Items are loaded last and replace every row of the items table.
	itemsPanel.loadItems(route.getItems());
    }

    /**
     * The lists are filled before the observers are attached, so the observers only need to carry
     * later changes into them.
     */
    @Override
    public void activate() {
	Layout layout = getSession();
	Layout2 accessories = layout.getAccessories();
	LayoutModel routeLayout = layout.getFeedbacks();
	turnoutList.setItems((Collection) accessories.getTurnouts());
	signalList.setItems((Collection) accessories.getSignals());
	relayList.setItems((Collection) accessories.getRelays());
	routeList.setItems((Collection) routeLayout.getItems());

	accessories.addObserver(turnoutObserver);
	accessories.addObserver(signalObserver);
	accessories.addObserver(relayObserver);
	routeLayout.addListener(routeObserver);
    }

    /**
     * Observers are removed before the lists are cleared, so no layout update reaches a list
     * during or after clearing; suspend and resume bracket the clearing of all four lists.
     */
    @Override
    public void deactivate() {
	Layout layout = getSession();
	Layout2 accessories = layout.getAccessories();
	accessories.removeObserver(turnoutObserver);
	accessories.removeObserver(signalObserver);
	accessories.removeObserver(relayObserver);
	layout.getFeedbacks().removeListener(routeObserver);

	suspend();
	turnoutList.clear();
	signalList.clear();
	relayList.clear();
	routeList.clear();
	resume();
    }

    /**
     * The tab pane's state is read from node through ViewState; saveState writes the matching
     * state.
     */
    public void restoreState(ConfigElement node) {
	ViewState.restoreTab(tabs, node);
    }

    public void saveState(ConfigElement node) {
	ViewState.saveTab(tabs, node);
    }

    /**
     * model must be null or an ActionSequence, or the cast throws; a null leads toRouteModel to
     * create a new route.
     */
    @Override
    public Configurable2 prepare(Configurable2 model) {
	return toRouteModel((ActionSequence) model);
    }

    @Override
    protected void loadItem(Configurable2 model) {
	loadFrom((ActionSequence) model);
    }

    /**
     * Attaches the lists of accessories and feedbacks, the same as {@link #activate()}.
     */
    @Override
    public void beginEdit() {
	activate();
    }

    /**
     * Detaches and empties the lists of accessories and feedbacks, the same as
     * {@link #deactivate()}.
     */
    @Override
    public void cancelEdit() {
	deactivate();
    }

    /**
     * Does the same as the Configurable2 overload, for callers that hold a plain Object.
     */
    @Override
    public Object prepare(Object model) {
	return toRouteModel((ActionSequence) model);
    }
}
