package nl.gallafen.train.swing.editor3;

import com.jgoodies.forms.builder.DefaultFormBuilder;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.BorderLayout;
import java.util.Collection;

import javax.swing.JTabbedPane;

import nl.gallafen.common.Messages;
import nl.gallafen.common.Preconditions;
import nl.gallafen.common.config.ConfigElement;
import nl.gallafen.swing.choice.FontSizeChooser;
import nl.gallafen.swing.choice.RadioGroup;
import nl.gallafen.swing.state.ViewState;
import nl.gallafen.train.model.BlockController;
import nl.gallafen.train.model.Configurable2;
import nl.gallafen.train.model.Layout;
import nl.gallafen.train.model.RouteAllowance;
import nl.gallafen.train.model.Signal2;
import nl.gallafen.train.model.StationManager;
import nl.gallafen.train.swing.TrainController;
import nl.gallafen.train.swing.settings.CheckBoxSetting;
import nl.gallafen.train.swing.view.RouteView;
import nl.gallafen.train.swing.list.model.BlockListModel;
import nl.gallafen.train.swing.list.model.StationListModel;
import nl.gallafen.train.swing.view.sync.BlockItemAdapter;
import nl.gallafen.train.swing.view.sync.StationItemAdapter;

/**
 * Panel used to edit the Route simple input fields and the list of blocks that form the route.
 * 
 */
public class TrainRouteDetailPanel extends ItemDetailPanel {
  private static final int LEFT_SIDE = 1;
  private static final int RIGHT_SIDE = 2;
  private static final int COLUMN_SPAN = 2;
  private static final boolean UNUSED_FLAG = false;

  private final JTabbedPane tabs = new JTabbedPane();

  private final StationListModel leftModel = new StationListModel();
  private final BlockListModel rightModel = new BlockListModel();

  private final StationItemAdapter leftSync = new StationItemAdapter(leftModel);
  private final BlockItemAdapter rightSync = new BlockItemAdapter(rightModel);

  private final FontSizeChooser repeatCount = FontSizeChooser.create("route.repeat", 0, 100, 1, 1);
  private final FontSizeChooser reservationCount = FontSizeChooser.create("route.reservation.count", 1, 25, 1, 2);
  private final FontSizeChooser reservedStart = FontSizeChooser.create("route.reserved.start", 1, 25, 1, 2);

  private final CheckBoxSetting accessorySet = CheckBoxSetting.createLabeled("route.accessory.set.always", UNUSED_FLAG);
  private final RadioGroup directionChange = RadioGroup
      .vertical("route.direction.change", RouteAllowance.DEPENDENT, RouteAllowance.values());

  private final RouteEditorPanel itemsPanel = new RouteEditorPanel(context);

  /**
   * Creates a new TrainRouteDetailPanel to edit a route.
   * 
   * @param controller the controller for editor related actions
   * @param view the main view
   */
  public TrainRouteDetailPanel(TrainController controller, RouteView view) {
    // The superclass is given the layout's route collection as the items this panel edits.
    super(controller, controller.getState().getTrainRoutes(), view);
    // setUp is called here after the fields above are initialised, since it wires those fields
    // into the form.
    setUp();
  }

  @Override
  protected void setUp() {
    super.setUp();

    // Two label/field column pairs separated by an 8dlu gap; layoutFields fills the shared name
    // and description rows.
    FormLayout layout = new FormLayout("right:default, 4dlu, default:grow, 8dlu, right:default, 4dlu, default:grow", "");
    DefaultFormBuilder builder = new DefaultFormBuilder(layout);
    builder.setDefaultDialogBorder();
    layoutFields(builder, 5);

    // Every option editor reports edits through the same handler, so any change marks the item as
    // modified.
    repeatCount.addListener(getActionHandler());
    reservationCount.addListener(getActionHandler());
    reservedStart.addListener(getActionHandler());
    accessorySet.addListener(getActionHandler());
    // The radio group takes a ChangeListener rather than the action handler, hence the adapter.
    directionChange.setChangeListener(asChangeListener());

    /* Assemble options tab. */
    FormLayout optionsLayout = new FormLayout("right:default, 4dlu, default, 4dlu, default:grow", "");
    DefaultFormBuilder optionsBuilder = new DefaultFormBuilder(optionsLayout);
    optionsBuilder.setDefaultDialogBorder();

    optionsBuilder.append(repeatCount.getLabel());
    optionsBuilder.append(repeatCount.getComponent());
    optionsBuilder.nextLine();

    optionsBuilder.append(reservationCount.getLabel());
    optionsBuilder.append(reservationCount.getComponent());
    optionsBuilder.nextLine();

    optionsBuilder.append(reservedStart.getLabel());
    optionsBuilder.append(reservedStart.getComponent());
    optionsBuilder.nextLine();

    optionsBuilder.appendSeparator();
    optionsBuilder.append(directionChange.getLabel());
    // The radio group spans three columns so its vertical buttons use the field column and the
    // growing column after it.
    optionsBuilder.append(directionChange.getComponent(), 3);
    optionsBuilder.appendSeparator();
    optionsBuilder.append(accessorySet.getLabel());
    optionsBuilder.append(accessorySet.getComponent());
    optionsBuilder.nextLine();

    /* Hook up editors. */
    itemsPanel.setSource(leftModel, rightModel);
    itemsPanel.setOwner(this);

    /* Assemble all tabs. */
    tabs.addTab(Messages.get("route.items"), itemsPanel.getComponent());
    tabs.addTab(Messages.get("route.options"), optionsBuilder.getPanel());
    // The comment tab reuses the base panel built by the superclass.
    tabs.addTab(Messages.get("item.comment"), getPanel());

    panel.setLayout(new BorderLayout());
    panel.add(builder.getPanel(), BorderLayout.NORTH);
    panel.add(tabs, BorderLayout.CENTER);

    // Editing starts read-only; fields become editable only once auto save is switched on.
    setAutoSave(false);
  }

  @Override
  public void discard() {
    // After the base fields are reset, each option returns to its default value and the route
    // items are discarded.
    super.discard();
    repeatCount.reset();
    reservationCount.reset();
    reservedStart.reset();
    accessorySet.reset();
    directionChange.resetToDefault();
    itemsPanel.reset();
  }

  @Override
  public void setAutoSave(boolean autoSave) {
    // Editability of every field follows the auto save flag.
    super.setAutoSave(autoSave);
    repeatCount.setEnabled3(autoSave);
    reservationCount.setEnabled3(autoSave);
    reservedStart.setEnabled3(autoSave);
    accessorySet.setEnabled3(autoSave);
    directionChange.setEnabled3(autoSave);
    itemsPanel.setEditable(autoSave);
  }

  /**
   * Write the values involved in editing a route to an object.
   * 
   * @param route the route to write to, may be null in in this case an object is created
   * @return the given route, or a new route object
   */
  public Signal2 toRoute(Signal2 route) {
    String name = getName();
    String description = getDescription();
    // A null route means a new one is created with the current name and description, so those are
    // not set twice.
    if (route == null) {
      route = getSession().getRoutes().createTurntable(name, description, true);
    } else {
      route.setName(name);
      route.setDescription(description);
    }

    route.setComment(getSelectionValue());
    // Blocks and options are written to both new and existing routes alike.
    route.setType(itemsPanel.getElements());
    route.setOffset(repeatCount.getValue());
    route.setCount(reservationCount.getValue());
    route.setIndex(reservedStart.getValue());
    // The cast holds because the group is built only from RouteAllowance values.
    route.setAspect((RouteAllowance) directionChange.getValue());
    route.setEnabled(accessorySet.isChecked());

    return route;
  }

  /**
   * Load the panel's state from a route.
   * 
   * @param route the route to load from
   */
  protected void loadRoute(Signal2 route) {
    // Only route specific fields are loaded here; name and description are handled by the
    // superclass.
    repeatCount.setValue(route.getOffset());
    reservationCount.setValue(route.getCount());
    reservedStart.setValue(route.getIndex());
    directionChange.setValue(route.getAspect());
    accessorySet.setChecked(route.isEnabled());
    itemsPanel.setElements(route.getType());
  }

  /*
   * ===============================================================================================
   */

  @Override
  public void beginEdit() {
    Layout layout = getSession();
    BlockController blocks = layout.getBlockController();
    StationManager stations = layout.getStations();

    // The models are filled before the listeners are attached, so later block and station changes
    // keep them in sync.
    rightModel.setItems((Collection) blocks.getAll());
    blocks.addListener(rightSync);

    leftModel.setItems((Collection) stations.getAll());
    stations.addListener(leftSync);
  }

  @Override
  public void cancelEdit() {
    Layout layout = getSession();

    // Listeners are removed before the models are cleared, so no sync event arrives on a half
    // cleared model.
    layout.getBlockController().removeListener(rightSync);
    layout.getStations().removeListener(leftSync);

    rightModel.clear();
    leftModel.clear();
  }

  /*
   * ===============================================================================================
   */

  /**
   * Initialize the editor view state from a ViewState node.
   * 
   * @param node the node to read state from, may be null
   */
  public void loadNode(ConfigElement node) {
    // A null node leaves the tab selection and the block editor state unchanged.
    if (node != null) {
      ViewState.restoreTab(tabs, node);
      itemsPanel.restoreState(node.getChild("blocks", UNUSED_FLAG));
    }
  }

  /**
   * Write editor view state to a ViewState node.
   * 
   * @param node the node to store state in
   */
  public void saveNode(ConfigElement node) {
    // Unlike loadNode, saving requires a node, and the blocks child is created when it does not
    // exist.
    Preconditions.checkNotNull("node", node);
    ViewState.saveTab(tabs, node);
    itemsPanel.saveState(node.getChild("blocks", true));
  }

  @Override
  public Configurable2 prepare(Configurable2 item) {
    return toRoute((Signal2) item);
  }

  @Override
  protected void loadItem(Configurable2 item) {
    loadRoute((Signal2) item);
  }

  @Override
  public Object prepare(Object item) {
    return toRoute((Signal2) item);
  }
}
