/*
 * Main window of the train control application. It builds the menu bar, toolbar, status bar and a
 * two-level split layout around panels that initialize creates, and it turns menu actions into
 * editor, preferences, print, about and license dialogs that read and change the control unit
 * taken from the TrainController. initialize must run before buildMenus, createStatusBar,
 * buildContent and loadState, because all of them dereference the panels and toggle windows it
 * creates. Layout state is held in layoutMode, splitPane and layoutSplit, which applyLayout
 * replaces together. Keyboard and feedback monitor windows are held in two lists that
 * refreshKeyboardEntries and refreshFeedbackEntries tear down and rebuild. Window closing passes
 * through confirmClose, which may save the project, and ends in shutdown.
 */
package nl.gallafen.train.swing;

import java.awt.EventQueue;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.Collections;
import java.util.EnumSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.logging.Logger;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.KeyStroke;

import nl.gallafen.app.AboutInfo;
import nl.gallafen.app.ProjectFile;
import nl.gallafen.common.ListFactory;
import nl.gallafen.common.Equality;
import nl.gallafen.util.Language;
import nl.gallafen.common.Messages;
import nl.gallafen.common.OperatingSystem;
import nl.gallafen.common.Platform;
import nl.gallafen.common.config.ConfigElement;
import nl.gallafen.license.License;
import nl.gallafen.license.LicenseStatus;
import nl.gallafen.swing.ApplicationControl;
import nl.gallafen.swing.DialogResult;
import nl.gallafen.swing.NamedAction;
import nl.gallafen.swing.SelectableButton;
import nl.gallafen.swing.SplitControl;
import nl.gallafen.swing.SplitMode;
import nl.gallafen.swing.SplitPaneView;
import nl.gallafen.swing.ToolbarPanel;
import nl.gallafen.swing.dialog.FileChooser;
import nl.gallafen.swing.dialog.FileChooserFactory;
import nl.gallafen.swing.dialog.FileChooserResult;
import nl.gallafen.swing.icon2.ImageLoader;
import nl.gallafen.swing.label.Localizer;
import nl.gallafen.swing.license.LicenseForm;
import nl.gallafen.swing.monitor.StatusPanel;
import nl.gallafen.swing.preferences.CompositePreferencesPage;
import nl.gallafen.swing.print.PrintPanel;
import nl.gallafen.swing.print.PrintableDocument;
import nl.gallafen.swing.recent.RecentFileListener;
import nl.gallafen.swing.recent.RecentProjectsMenu;
import nl.gallafen.swing.state.ViewState;
import nl.gallafen.swing.dialog2.OkCancelDialog;
import nl.gallafen.train.control.Connection2;
import nl.gallafen.train.control.Slot;
import nl.gallafen.train.license.Central;
import nl.gallafen.train.license.CentralListener;
import nl.gallafen.train.license.CentralLoader;
import nl.gallafen.train.measure.Gauge;
import nl.gallafen.train.measure.Gauge2;
import nl.gallafen.train.measure.SpeedControl;
import nl.gallafen.train.model.ActionSequenceManager;
import nl.gallafen.train.model.BlockController;
import nl.gallafen.train.model.ControlType;
import nl.gallafen.train.model.HostInfo;
import nl.gallafen.train.model.Layout2;
import nl.gallafen.train.model.LayoutCar;
import nl.gallafen.train.model.LayoutModel;
import nl.gallafen.train.model.Locomotive2;
import nl.gallafen.train.model.LocomotiveHolder;
import nl.gallafen.train.layout.LocomotiveListener;
import nl.gallafen.train.model.LocomotiveRegistry;
import nl.gallafen.train.model.NetworkConfig;
import nl.gallafen.train.model.NetworkMode;
import nl.gallafen.train.model.AccessoryType;
import nl.gallafen.train.model.ResourceSet;
import nl.gallafen.train.model.Signal;
import nl.gallafen.train.model.StationManager;
import nl.gallafen.train.model.TrackSets;
import nl.gallafen.train.model.TrainRegistry;
import nl.gallafen.train.model.InterfaceUtils;
import nl.gallafen.train.model.TurntableRegistry;
import nl.gallafen.train.model.VehicleManager;
import nl.gallafen.train.layout.AccessoryModuleManager;
import nl.gallafen.train.layout.FeedbackManager;
import nl.gallafen.train.layout.Layout;
import nl.gallafen.train.layout.SocketConnection;
import nl.gallafen.train.swing.editor.AccessoryEditor;
import nl.gallafen.train.swing.editor.BlockItemEditor;
import nl.gallafen.train.swing.editor.CarEditor;
import nl.gallafen.train.swing.editor.FeedbackListEditor;
import nl.gallafen.train.swing.editor.LocomotiveListEditor;
import nl.gallafen.train.swing.editor.StationListEditor;
import nl.gallafen.train.swing.editor.TrackRouteListEditor;
import nl.gallafen.train.swing.editor.VehicleListEditor;
import nl.gallafen.train.swing.editor.TrainRouteEditor;
import nl.gallafen.train.swing.editor3.AboutPanel;
import nl.gallafen.train.swing.editor3.CarTable;
import nl.gallafen.train.swing.editor3.InterfaceListPanel;
import nl.gallafen.train.swing.editor3.ItemMenuPanel;
import nl.gallafen.train.swing.editor3.LocomotiveEditor2;
import nl.gallafen.train.swing.editor3.LocomotiveListPanel;
import nl.gallafen.train.swing.panel.SpeedPanel;
import nl.gallafen.train.swing.editor3.SwitchboardController;
import nl.gallafen.train.swing.views.LayoutFileFilter;
import nl.gallafen.train.swing.panel.SwitchboardPanel;
import nl.gallafen.train.swing.editor3.TrackSettingsPanel;
import nl.gallafen.train.swing.editor3.VehicleImportPanel;
import nl.gallafen.train.swing.preferences.GeneralSettingsPanel;
import nl.gallafen.train.swing.preferences.InterfaceSettingsPanel;
import nl.gallafen.train.swing.preferences.NetworkSettingsPanel;
import nl.gallafen.train.swing.preferences.RemoteControlSettingsPanel;
import nl.gallafen.train.swing.preferences.SwitchboardSettingsPanel;

/**
 * Besides building the window, the frame serves as the callback target for the recent-projects
 * menu, for license loading and for the desktop's about, preferences and open-document requests,
 * which are the overridden methods further down.
 */
public final class TrainControlFrame extends nl.gallafen.swing.ApplicationFrame
  implements RecentFileListener, CentralListener, ApplicationControl {

  private static final long serialVersionUID = 6197222218723917316L;

  private static final Logger LOGGER = Logger
    .getLogger(TrainControlFrame.class.getName());

  /**
   * The menus and menu items are created empty here; buildMenus gives them their localized labels
   * and contents, and registerListeners attaches their handlers.
   */
  private final JMenu fileMenu = new JMenu();
  private final JMenu editMenu = new JMenu();
  private final JMenu controlMenu = new JMenu();
  private final JMenu viewMenu = new JMenu();
  private final JCheckBoxMenuItem toolbarItem = new JCheckBoxMenuItem();
  private final JCheckBoxMenuItem locomotivesItem = new JCheckBoxMenuItem();
  /**
   * The two layout radio items each carry their DisplayStyle as a client property under the key
   * DisplayStyle.class; updateItemState compares that property with layoutMode to decide which
   * item shows as selected.
   */
  private final JRadioButtonMenuItem standardLayoutItem = new JRadioButtonMenuItem();
  private final JRadioButtonMenuItem wideLayoutItem = new JRadioButtonMenuItem();
  private final JMenu layoutMenu = new JMenu();
  private final JMenu keyboardMenu = new JMenu();
  private final JMenu feedbackMonitorMenu = new JMenu();
  private final JCheckBoxMenuItem speedItem = new JCheckBoxMenuItem();
  private final JMenu extraMenu = new JMenu();
  private final JCheckBoxMenuItem locomotiveOverviewItem = new JCheckBoxMenuItem();
  private final JCheckBoxMenuItem locomotiveGridItem = new JCheckBoxMenuItem();
  private final JCheckBoxMenuItem carOverviewItem = new JCheckBoxMenuItem();
  private final JCheckBoxMenuItem carGridItem = new JCheckBoxMenuItem();
  private final JCheckBoxMenuItem switchboardItem = new JCheckBoxMenuItem();
  private final JMenu optionsMenu = new JMenu();
  private final JMenuItem resetItem = new JMenuItem();
  private final JMenu helpMenu = new JMenu();
  private final JMenuItem helpTopicsItem = new JMenuItem();
  private final JMenuItem aboutItem = new JMenuItem();
  private final JMenuItem licenseItem = new JMenuItem();
  /**
   * The recent-projects menu is given this frame when it is created, and buildMenus inserts its
   * menu into the File menu directly after the open action.
   */
  private final RecentProjectsMenu recentFilesHandler = new RecentProjectsMenu(this);
  /**
   * The two separators frame car-related items in the Edit and Extra menus; applyCentral shows or
   * hides them together with those items according to whether the license has cars.
   */
  private final JComponent topSeparator = new JPopupMenu.Separator();
  private final JComponent bottomSeparator = new JPopupMenu.Separator();
  /**
   * Holds the Edit menu item built from carsAction. It is null until buildMenus runs, which is why
   * applyCentral checks for null before changing its visibility.
   */
  private JMenuItem printSetupItem;
  private NamedAction newAction;
  private NamedAction openAction;
  private NamedAction importAction;
  private NamedAction saveAction;
  private NamedAction saveAsAction;
  private NamedAction printerSetupAction;
  private NamedAction previewAction;
  private NamedAction printAction;
  private NamedAction quitAction;
  private NamedAction helpTopicsAction;
  private NamedAction preferencesAction;
  private NamedAction settingsAction;
  private NamedAction interfaceAction;
  private NamedAction locomotivesAction;
  private NamedAction trainsAction;
  private NamedAction routesAction;
  private NamedAction carsAction;
  private NamedAction accessoriesAction;
  private NamedAction feedbacksAction;
  private NamedAction trackRoutesAction;
  private NamedAction blocksAction;
  private NamedAction stationsAction;
  private NamedAction switchboardAction;
  private NamedAction goAction;
  private NamedAction stopAction;
  /**
   * Unlike the other actions this is a SelectableButton, so it can display a connected or
   * disconnected state; updateConnectState sets that state from the signal registry.
   */
  private SelectableButton connectAction;
  private NamedAction zoomInAction;
  private NamedAction zoomOutAction;
  private NamedAction zoomFitAction;
  private SpeedPanel speedPanel;
  private InterfaceListPanel measurementsPanel;
  private PrintPanel previewPanel;
  private JTabbedPane tabbedPane;
  private LocomotiveListPanel locomotivePanel;
  private CarTable carPanel;
  private LocomotiveEditor2 gridPanel;
  private SplitPaneView splitPane;
  private SplitControl layoutSplit;
  /**
   * Starts out null, so the first call to applyLayout always builds the split views, whichever
   * style it is given.
   */
  private DisplayStyle layoutMode;
  private final FileChooser fileChooserDialog;
  private SwitchboardPanel switchboardPanel;
  /**
   * Raw lists of ToggleWindow objects, one per keyboard window and one per feedback monitor
   * window; every loop over them casts to Iterable<ToggleWindow>.
   */
  private final List keyboardEntries;
  private final List feedbackEntries;
  /**
   * Taken once from the owner in the constructor. Its runtime type decides behaviour elsewhere:
   * updateTitle treats a SocketConnection differently, and the interface dialog and network
   * settings handle a Layout differently.
   */
  private final nl.gallafen.train.layout.Controller controlUnit;
  private final TrainController application;
  /**
   * These six windows are created in bindModels. loadState and saveState call them without null
   * checks, so they must exist before either method runs.
   */
  private ToggleWindow speedWindow;
  private ToggleWindow locomotiveOverviewWindow;
  private ToggleWindow locomotiveGridWindow;
  private ToggleWindow carOverviewWindow;
  private ToggleWindow carGridWindow;
  private ToggleWindow switchboardWindow;
  /**
   * Created the first time the about dialog opens and then reused, with new version info pushed
   * into it on every later call.
   */
  private AboutPanel aboutPanel;

  /**
   * Only the file chooser, the empty window lists and the owner's references are set up here; the
   * panels come later in initialize.
   */
  public TrainControlFrame(MessageDialogs dialogs, TrainController owner) {
    super(dialogs);
    this.fileChooserDialog = FileChooserFactory.create(this);
    this.fileChooserDialog.setFileFilter(new LayoutFileFilter());
    this.keyboardEntries = ListFactory.create();
    this.feedbackEntries = ListFactory.create();
    this.controlUnit = owner.getState();
    this.application = owner;
  }

  public TrainController getApplication() {
    return application;
  }

  @Override
  protected String getWindowTitle() {
    return getApplication().getVersionInfo().getTitle();
  }

  /**
   * Creates every panel before bindModels and before the menus, status bar and content are built,
   * since those steps use the panels.
   */
  public void initialize() {
    speedPanel = new SpeedPanel(application);
    measurementsPanel = new InterfaceListPanel(application);
    previewPanel = new PrintPanel(application);
    locomotivePanel = new LocomotiveListPanel(application);
    carPanel = new CarTable(application);
    tabbedPane = new JTabbedPane(JTabbedPane.BOTTOM);
    // tabbedPane is still empty at this point, so updateTabs adds the locomotive tab, and adds the
    // car tab as well when the license has cars.
    updateTabs((Central) application.getTrackView().getLicense());
    // JTabbedPane removes a component that is already a tab before inserting it again, so these
    // two addTab calls leave the locomotive tab at index 0 and the car tab at index 1 rather than
    // duplicates.
    tabbedPane.addTab(
      Messages.get("locomotive"),
      locomotivePanel.getComponent()
    );
    tabbedPane.addTab(Messages.get("car"), carPanel.getComponent());
    gridPanel = new LocomotiveEditor2(application);
    gridPanel.setListener(new CellChangeForwarder(this));
    switchboardPanel = new SwitchboardPanel(application);
    // Builds the keyboard and feedback windows and the six toggle windows; saveState and loadState
    // depend on these.
    bindModels();
    initLayout();
  }

  /**
   * Releases the switchboard, grid, locomotive and car panels, and only then closes the
   * application. It is reached from canClose and from the WINDOW_CLOSED event.
   */
  public void shutdown() {
    switchboardPanel.dispose();
    gridPanel.clearCells();
    locomotivePanel.dispose();
    carPanel.dispose();
    application.close();
  }

  /**
   * The tab count is read once before anything is added. With 0 tabs the locomotive tab is added
   * and the car test still applies; with 1 tab the car tab is added if the license has cars; with
   * 2 tabs and no cars, index 1 (the car tab) is removed. With 2 tabs and cars, or with more tabs,
   * nothing changes.
   */
  public void updateTabs(Central source) {
    final int componentCount = tabbedPane.getComponentCount();
    if (componentCount == 0) {
      tabbedPane.addTab(
        Messages.get("locomotive"),
        locomotivePanel.getComponent()
      );
    }
    if (componentCount <= 1) {
      if (source.hasCars()) {
        tabbedPane.addTab(Messages.get("car"), carPanel.getComponent());
      }
    } else if (componentCount == 2 && !source.hasCars()) {
      tabbedPane.removeTabAt(1);
    }
  }

  @Override
  protected void buildMenus(JMenuBar bar, ToolbarPanel toolbar) {
    // The operating system is checked three times below: on macOS the Quit item, the Preferences
    // item and the whole Help menu with About are left out.
    final OperatingSystem os = Platform.current().getOsType();
    // The actions must exist before any of the accelerator and menu calls below, because they all
    // dereference these fields.
    createActions();
    // The recent-files submenu borrows the open action's small icon, so createActions has to run
    // before this line.
    recentFilesHandler.setLabel(
      "main.action.file.open.recent",
      openAction.getSmallIcon()
    );
    openAction.setAccelerator(
      KeyStroke.getKeyStroke(KeyEvent.VK_O, MENU_SHORTCUT_KEY_MASK)
    );
    importAction.setAccelerator(
      KeyStroke.getKeyStroke(KeyEvent.VK_I, MENU_SHORTCUT_KEY_MASK)
    );
    saveAction.setAccelerator(
      KeyStroke.getKeyStroke(KeyEvent.VK_S, MENU_SHORTCUT_KEY_MASK)
    );
    saveAsAction.setAccelerator(
      KeyStroke.getKeyStroke(
        KeyEvent.VK_S,
        MENU_SHORTCUT_KEY_MASK | KeyEvent.SHIFT_MASK
      )
    );
    printAction.setAccelerator(
      KeyStroke.getKeyStroke(KeyEvent.VK_P, MENU_SHORTCUT_KEY_MASK)
    );
    quitAction.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F4, 8));
    routesAction.setAccelerator(
      KeyStroke.getKeyStroke(KeyEvent.VK_F1, MENU_SHORTCUT_KEY_MASK)
    );
    locomotivesAction.setAccelerator(
      KeyStroke.getKeyStroke(KeyEvent.VK_F2, MENU_SHORTCUT_KEY_MASK)
    );
    trainsAction.setAccelerator(
      KeyStroke.getKeyStroke(KeyEvent.VK_F3, MENU_SHORTCUT_KEY_MASK)
    );
    switchboardAction.setAccelerator(
      KeyStroke.getKeyStroke(KeyEvent.VK_F4, MENU_SHORTCUT_KEY_MASK)
    );
    // The second group of editor shortcuts uses the same F1 to F4 keys as the first group, with
    // Shift added to the menu shortcut modifier.
    int shiftMask = MENU_SHORTCUT_KEY_MASK | KeyEvent.SHIFT_MASK;
    accessoriesAction.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F1, shiftMask)
    );
    feedbacksAction.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F2, shiftMask)
    );
    trackRoutesAction.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F3, shiftMask)
    );
    blocksAction.setAccelerator(
      KeyStroke.getKeyStroke(KeyEvent.VK_F4, shiftMask)
    );
    // Go, stop and connect take plain keys with no modifier: F5, Escape and F6.
    goAction.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F5, 0));
    stopAction.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0));
    connectAction.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F6, 0));
    Localizer.applyTo(fileMenu, "main.action.file");
    Localizer.applyTo(editMenu, "main.action.edit");
    Localizer.applyTo(controlMenu, "main.action.control");
    Localizer.applyTo(viewMenu, "main.action.view");
    Localizer.applyTo(toolbarItem, "main.action.view.toolbar");
    Localizer.applyTo(locomotivesItem, "main.action.view.locomotives");
    Localizer.applyTo(layoutMenu, "main.action.view.layout");
    Localizer.applyTo(standardLayoutItem, "main.action.view.layout.standard");
    Localizer.applyTo(wideLayoutItem, "main.action.view.layout.wide");
    Localizer.applyTo(keyboardMenu, "main.action.view.keyboard");
    Localizer.applyTo(feedbackMonitorMenu, "main.action.view.feedback.monitor");
    Localizer.applyTo(speedItem, "main.action.view.speed");
    Localizer.applyTo(extraMenu, "main.action.view.extra");
    Localizer.applyTo(
      locomotiveOverviewItem,
      "main.action.view.locomotive.overview"
    );
    Localizer.applyTo(carGridItem, "main.action.view.car.grid");
    Localizer.applyTo(carOverviewItem, "main.action.view.car.overview");
    Localizer.applyTo(locomotiveGridItem, "main.action.view.locomotive.grid");
    Localizer.applyTo(switchboardItem, "main.action.view.switchboard");
    Localizer.applyTo(optionsMenu, "main.action.options");
    Localizer.applyTo(resetItem, "main.action.options.reset");
    Localizer.applyTo(helpMenu, "main.action.help");
    // Unlike its neighbours, the Help Topics item takes its label and behaviour from an action
    // rather than from the Localizer.
    helpTopicsItem.setAction(helpTopicsAction);
    Localizer.applyTo(aboutItem, "main.action.about");
    Localizer.applyTo(licenseItem, "main.action.license");
    // The style stored here is the value updateItemState compares with layoutMode to select the
    // matching radio item.
    standardLayoutItem.putClientProperty(
      DisplayStyle.class,
      DisplayStyle.STANDARD
    );
    wideLayoutItem.putClientProperty(DisplayStyle.class, DisplayStyle.WIDE);
    // Both start disabled; applyCentral enables them once a license reports multi-screen support
    // and routes, respectively.
    routesAction.setEnabled(false);
    extraMenu.setEnabled(false);
    fileMenu.add(newAction);
    fileMenu.add(openAction);
    fileMenu.add(recentFilesHandler.getMenu());
    fileMenu.add(importAction);
    fileMenu.add(saveAction);
    fileMenu.add(saveAsAction);
    fileMenu.addSeparator();
    fileMenu.add(printerSetupAction);
    fileMenu.add(previewAction);
    fileMenu.add(printAction);
    if (!os.isMac()) {
      fileMenu.addSeparator();
      fileMenu.add(quitAction);
    }
    editMenu.add(settingsAction);
    editMenu.add(interfaceAction);
    editMenu.addSeparator();
    editMenu.add(locomotivesAction);
    editMenu.add(trainsAction);
    editMenu.add(routesAction);
    // The item is kept in a field so that applyCentral can later hide it, together with
    // topSeparator, when the license has no cars.
    printSetupItem = new JMenuItem(carsAction);
    editMenu.add(topSeparator);
    editMenu.add(printSetupItem);
    editMenu.addSeparator();
    editMenu.add(accessoriesAction);
    editMenu.add(feedbacksAction);
    editMenu.add(trackRoutesAction);
    editMenu.add(blocksAction);
    editMenu.add(stationsAction);
    editMenu.addSeparator();
    editMenu.add(switchboardAction);
    if (!os.isMac()) {
      editMenu.addSeparator();
      editMenu.add(preferencesAction);
    }
    controlMenu.add(stopAction);
    controlMenu.add(goAction);
    controlMenu.addSeparator();
    controlMenu.add(connectAction);
    layoutMenu.add(standardLayoutItem);
    layoutMenu.add(wideLayoutItem);
    viewMenu.add(toolbarItem);
    viewMenu.add(locomotivesItem);
    viewMenu.addSeparator();
    viewMenu.add(keyboardMenu);
    viewMenu.add(feedbackMonitorMenu);
    viewMenu.add(speedItem);
    viewMenu.addSeparator();
    viewMenu.add(layoutMenu);
    viewMenu.add(extraMenu);
    extraMenu.add(locomotiveOverviewItem);
    extraMenu.add(locomotiveGridItem);
    extraMenu.add(bottomSeparator);
    extraMenu.add(carOverviewItem);
    extraMenu.add(carGridItem);
    extraMenu.addSeparator();
    extraMenu.add(switchboardItem);
    optionsMenu.add(resetItem);
    optionsMenu.add(licenseItem);
    bar.add(fileMenu);
    bar.add(editMenu);
    bar.add(controlMenu);
    bar.add(viewMenu);
    bar.add(optionsMenu);
    if (!os.isMac()) {
      helpMenu.add(aboutItem);
      bar.add(helpMenu);
    }
    toolbar.addTopAction(newAction);
    toolbar.addTopAction(openAction);
    toolbar.addTopAction(saveAction);
    toolbar.addMiddleAction(connectAction);
    toolbar.addMiddleSeparator();
    toolbar.addMiddleAction(goAction);
    toolbar.addMiddleAction(stopAction);
    toolbar.addBottomAction(zoomInAction);
    toolbar.addBottomAction(zoomOutAction);
    toolbar.addBottomAction(zoomFitAction);
    // The switchboard panel's header view is placed in the bottom toolbar row next to the zoom
    // actions.
    toolbar.addBottomComponent(switchboardPanel.getHeaderView());
    setIconImage(ImageLoader.load("/images/pictures/logo.png"));
    // The connected state is checked only once, while the menus are built. When connected, the
    // file actions, the settings, interface and switchboard editors and the speed item are
    // disabled for the rest of the session.
    if (application.isConnected()) {
      newAction.setEnabled(false);
      openAction.setEnabled(false);
      importAction.setEnabled(false);
      saveAction.setEnabled(false);
      saveAsAction.setEnabled(false);
      settingsAction.setEnabled(false);
      interfaceAction.setEnabled(false);
      switchboardAction.setEnabled(false);
      speedItem.setEnabled(false);
    }
  }

  /**
   * Uses speedPanel and measurementsPanel, so initialize must have run before the status bar is
   * created.
   */
  @Override
  protected StatusPanel createStatusBar() {
    return StatusPanel.ofComponents(
      new JComponent[]{
        speedPanel.getComponent(),
        measurementsPanel.getComponent(),
      }
    );
  }

  /**
   * Because layoutMode starts as null, this first applyLayout call always builds the standard
   * split. Listeners are registered afterwards, which also syncs the connect button with the
   * current online state.
   */
  @Override
  protected void buildContent(JComponent component) {
    applyLayout(component, DisplayStyle.STANDARD);
    registerListeners();
  }

  /**
   * Applies a style to the frame's own content pane, for callers that have no component reference.
   */
  void applyLayout(DisplayStyle layout) {
    applyLayout((JComponent) getContentPane(), layout);
  }

  /**
   * Does nothing when the style is unchanged. Otherwise the old views are cleared and disposed
   * first, so the tabs, editor and switchboard components can be placed into the new splits.
   */
  protected void applyLayout(JComponent component, DisplayStyle layout) {
    if (layoutMode != layout) {
      JComponent tabs = tabbedPane;
      JComponent editorComponent = gridPanel.getComponent();
      if (splitPane != null) {
        splitPane.clear();
      }
      if (layoutSplit != null) {
        layoutSplit.dispose();
      }
      if (layout == DisplayStyle.STANDARD) {
        // Standard layout: the tabs sit over the locomotive grid, and that pair is placed to the
        // left of the switchboard. The locomotives menu item is bound to the left side.
        splitPane = SplitPaneView.verticalSplit(tabs, editorComponent);
        splitPane.setResizeWeight(1.0);
        layoutSplit =
          SplitControl.wrapHorizontal(
            component,
            splitPane.getComponent(),
            switchboardPanel.getComponent()
          );
        layoutSplit.bindLeftItem("locomotives", locomotivesItem);
        int minWidth = editorComponent.getMinimumSize().width;
        int prefWidth = tabs.getPreferredSize().width;
        // The divider is placed at the larger of the editor's minimum width and the tabs'
        // preferred width. For example, a 180 pixel minimum and a 240 pixel preferred width put it
        // at 240.
        layoutSplit.setDividerLocation(Math.max(minWidth, prefWidth));
        layoutSplit.setResizeWeight(0.0);
      } else {
        // Wide layout: the grid and the tabs sit side by side under the switchboard, and the
        // locomotives item is bound to that lower, right-hand item.
        splitPane = SplitPaneView.horizontalSplit(editorComponent, tabs);
        splitPane.setResizeWeight(0.0);
        layoutSplit =
          SplitControl.wrapVertical(
            component,
            switchboardPanel.getComponent(),
            splitPane.getComponent()
          );
        layoutSplit.bindRightItem("locomotives", locomotivesItem);
        int editorHeight = editorComponent.getPreferredSize().height;
        int tabsHeight = tabs.getPreferredSize().height;
        // The divider goes at the larger preferred height. For example, an editor of 300 pixels
        // and tabs of 200 pixels put it at 300.
        layoutSplit.setDividerLocation(Math.max(editorHeight, tabsHeight));
        layoutSplit.setResizeWeight(1.0);
      }
      // layoutMode is recorded only after the new views exist, and validate lays out the replaced
      // children.
      layoutMode = layout;
      component.validate();
    }
  }

  /**
   * Every action is given this frame and a message key for its label; several also take icon keys.
   * The behaviour of each action lives in its own class. The connect action takes two labels and
   * two icons, one pair for each of its two states.
   */
  protected void createActions() {
    newAction =
      new DeleteAction(
        this,
        "main.action.file.new",
        "image.icon.new",
        "image.icon.new"
      );
    openAction =
      new OpenFileAction(
        this,
        "main.action.file.open",
        "image.icon.open",
        "image.icon.open"
      );
    importAction =
      new VersionedActionItem(
        this,
        "main.action.file.import",
        "image.icon.import"
      );
    saveAction =
      new ExitActionItem(
        this,
        "main.action.file.save",
        "image.icon.save",
        "image.icon.save"
      );
    saveAsAction =
      new EnableAction(this, "main.action.file.saveas", "image.icon.save");
    settingsAction =
      new FirstCommandAction(this, "main.action.edit.settings");
    interfaceAction =
      new SecondCommandAction(this, "main.action.edit.interface");
    carsAction = new ThirdCommandAction(this, "main.action.edit.cars");
    locomotivesAction = new ShowLocomotivesAction(this, "main.action.edit.locomotives");
    trainsAction = new ShowTrainsAction(this, "main.action.edit.trains");
    routesAction = new ShowTrainRoutesAction(this, "main.action.edit.routes");
    accessoriesAction = new ShowSignalsAction(this, "main.action.edit.accessories");
    feedbacksAction = new ShowFeedbacksAction(this, "main.action.edit.feedbacks");
    blocksAction = new ShowBlocksAction(this, "main.action.edit.blocks");
    stationsAction = new ShowStationsAction(this, "main.action.edit.stations");
    trackRoutesAction = new ShowTrackRoutesAction(this, "main.action.edit.trackroutes");
    switchboardAction = new ShowSwitchboardAction(this, "main.action.edit.switchboard");
    printerSetupAction =
      new RefreshPreviewAction(this, "main.action.file.printersetup", "image.icon.setup");
    previewAction =
      new ShowPreviewDialogAction(this, "main.action.file.preview", "image.icon.preview");
    printAction =
      new ShowPreviewPanelAction(this, "main.action.file.print", "image.icon.print");
    quitAction = new CloseAction(this, "main.action.quit");
    helpTopicsAction =
      new NoOpAction(this, "main.action.help.topics", "image.icon.help");
    preferencesAction = new NewDocumentAction(this, "main.action.preferences");
    goAction =
      new GoAction(
        this,
        "main.action.control.go",
        "image.icon.go",
        "image.icon.go"
      );
    stopAction =
      new StopAction(
        this,
        "main.action.control.stop",
        "image.icon.stop",
        "image.icon.stop"
      );
    connectAction =
      new ToggleControlAction(
        this,
        "main.action.control.connect",
        "main.action.control.disconnect",
        "image.icon.offline",
        "image.icon.online"
      );
    zoomInAction =
      new SendStartAction(
        this,
        "main.zoom.in",
        "image.icon.zoom.in",
        "image.icon.zoom.in"
      );
    zoomOutAction =
      new SendStopAction(
        this,
        "main.zoom.out",
        "image.icon.zoom.out",
        "image.icon.zoom.out"
      );
    zoomFitAction =
      new SendResetAction(
        this,
        "main.zoom.fit",
        "image.icon.zoom",
        "image.icon.zoom"
      );
  }

  /**
   * Wires the View menu, the toolbar and layout items, the Options menu, the reset, about and
   * license items, and a listener on the control unit's signal registry. updateConnectState then
   * runs once so the connect button matches the current state before any event arrives.
   */
  private void registerListeners() {
    LayoutMenuListener viewMenuListener = new LayoutMenuListener(this);
    MenuSelectRefresher optionsMenuRefresher = new MenuSelectRefresher(this);
    RefreshActionListener toolbarListener =
      new RefreshActionListener(this);
    ClientPropertyActionListener layoutListener =
      new ClientPropertyActionListener(this);
    UpdateActionListener aboutListener = new UpdateActionListener(this);
    ReloadActionListener licenseListener =
      new ReloadActionListener(this);
    ResetActionListener resetListener = new ResetActionListener(this);
    ServerStateListener serverStateListener =
      new ServerStateListener(this);
    viewMenu.addMenuListener(viewMenuListener);
    toolbarItem.addActionListener(toolbarListener);
    standardLayoutItem.addActionListener(layoutListener);
    wideLayoutItem.addActionListener(layoutListener);
    optionsMenu.addMenuListener(optionsMenuRefresher);
    resetItem.addActionListener(resetListener);
    aboutItem.addActionListener(aboutListener);
    licenseItem.addActionListener(licenseListener);
    controlUnit.getSignals().addListener(serverStateListener);
    updateConnectState();
  }

  /**
   * License callbacks may arrive on any thread. On the event dispatch thread the changes are
   * applied at once; otherwise a TaskRunnable holding this frame and the source is queued with
   * EventQueue.invokeLater.
   */
  public void onCentralLoaded(Central source) {
    if (EventQueue.isDispatchThread()) {
      applyCentral(source);
    } else {
      EventQueue.invokeLater(new TaskRunnable(this, source));
    }
  }

  /**
   * A single hasCars flag controls both separators, the car edit item, the car overview and car
   * grid items, and the car tab through updateTabs. The routes action follows hasMultiScreen and
   * the Extra menu follows hasRoutes.
   */
  protected void applyCentral(Central source) {
    final boolean hasCars = source.hasCars();
    topSeparator.setVisible(hasCars);
    if (printSetupItem != null) {
      printSetupItem.setVisible(hasCars);
    }
    bottomSeparator.setVisible(hasCars);
    carGridItem.setVisible(hasCars);
    carOverviewItem.setVisible(hasCars);
    routesAction.setEnabled(source.hasMultiScreen());
    extraMenu.setEnabled(source.hasRoutes());
    updateTabs(source);
  }

  /**
   * A split is refreshed only when its own axis changed size. For example, extentX 0 and extentY
   * 20 refresh only the vertically oriented splits and leave the horizontal ones alone.
   */
  void adjustSplits(int extentX, int extentY) {
    if (layoutSplit != null) {
      if (layoutSplit.getOrientation() == JSplitPane.HORIZONTAL_SPLIT) {
        if (extentX != 0) {
          layoutSplit.refresh();
        }
      } else {
        if (extentY != 0) {
          layoutSplit.refresh();
        }
      }
    }
    if (splitPane != null) {
      if (splitPane.getOrientation() == JSplitPane.HORIZONTAL_SPLIT) {
        if (extentX != 0) {
          splitPane.refresh();
        }
      } else {
        if (extentY != 0) {
          splitPane.refresh();
        }
      }
    }
  }

  SwitchboardView getSwitchboardPanel() {
    return switchboardPanel.getSelectedComponent();
  }

  /**
   * Returns null when no switchboard view is selected, so print actions have nothing to print.
   */
  PrintableDocument getPrintableDocument() {
    SwitchboardView panel = switchboardPanel.getSelectedComponent();
    return panel == null ? null : panel.getPrintableDocument();
  }

  /**
   * Brings the menu back in line with the actual state: the radio item whose style equals
   * layoutMode is selected, and the toolbar check box mirrors the toolbar's visibility.
   */
  void updateLayoutMenu() {
    updateItemState(standardLayoutItem);
    updateItemState(wideLayoutItem);
    toolbarItem.setSelected(toolBarPanel.getComponent().isVisible());
  }

  private void updateItemState(JRadioButtonMenuItem item) {
    item.setSelected(item.getClientProperty(DisplayStyle.class) == layoutMode);
  }

  void onLayoutChanged() {
    // empty
  }

  /**
   * The connect button's selected state follows the signal registry's online flag, and the toolbar
   * is refreshed so the button redraws with the matching icon.
   */
  void updateConnectState() {
    if (controlUnit.getSignals().isOnline()) {
      connectAction.setSelectedState(true);
    } else {
      connectAction.setSelectedState(false);
    }
    toolBarPanel.refresh();
  }

  /**
   * A closing request is passed to the base class only when confirmClose agrees, so a cancelled
   * save or question keeps the window open. After the base class has handled WINDOW_CLOSED,
   * shutdown releases the panels.
   */
  @Override
  protected void processWindowEvent(WindowEvent event) {
    if (event.getID() == WindowEvent.WINDOW_CLOSING) {
      if (confirmClose()) {
        super.processWindowEvent(event);
      }
    } else {
      super.processWindowEvent(event);
      if (event.getID() == WindowEvent.WINDOW_CLOSED) {
        shutdown();
      }
    }
  }

  /**
   * The same confirmation as closing the window, but shutdown is called directly and the outcome
   * is returned to the caller.
   */
  public boolean canClose() {
    if (confirmClose()) {
      shutdown();
      return true;
    }
    return false;
  }

  /**
   * When the application is not connected, the project has to be saved or its loss confirmed. If
   * that fails, the window is made visible again in case it was hidden, and the close is refused.
   * When connected, this step is skipped. On acceptance the properties are saved and the frame is
   * disposed.
   */
  protected boolean confirmClose() {
    if (!application.isConnected() && !saveOnClose()) {
      if (!isVisible()) {
        setVisible(true);
      }
      return false;
    }
    application.saveProperties();
    dispose();
    return true;
  }

  public RecentProjectsMenu getEditHandler() {
    return recentFilesHandler;
  }

  /**
   * A SocketConnection with host info produces "version - name (source)". Without host info the
   * title becomes "base title - configured host". A local control unit appends the current project
   * to the base title unless the project is empty, in which case the bare title is kept.
   */
  public void updateTitle() {
    String title = getWindowTitle();
    if (controlUnit instanceof SocketConnection) {
      SocketConnection socket = (SocketConnection) controlUnit;
      HostInfo host = socket.getHostInfo();
      StringBuilder builder = new StringBuilder(64);
      if (host != null) {
        builder.append(host.getVersion());
        builder.append(" - ");
        builder.append(host.getName());
        builder.append(" (");
        host.getSource().appendTo(builder, false);
        builder.append(')');
      } else {
        NetworkConfig config = socket.getNetworkConfig();
        builder.append(title);
        builder.append(" - ");
        builder.append(config.getHost());
      }
      title = builder.toString();
    } else {
      ProjectFile entry = application.getCurrentState();
      if (!entry.isEmpty()) {
        StringBuilder builder = new StringBuilder(64);
        builder.append(title);
        builder.append(" - ");
        entry.appendTo(builder);
        title = builder.toString();
      }
    }
    setTitle(title);
  }

  /**
   * With a null config only the base class state is loaded. The layout is applied before the split
   * states are restored, because applyLayout may replace splitPane and layoutSplit. The saved
   * layout falls back to the current mode when it is absent.
   */
  @Override
  public void loadState(ConfigElement config) {
    super.loadState(config);
    if (config != null) {
      recentFilesHandler.readConfig(config.getChild("recent-files", false));
      applyLayout(config.getEnum("layout", layoutMode));
      splitPane.loadState(config.getChild("locomotives", false));
      layoutSplit.loadState(config);
      locomotivePanel.loadState(
        config.getChild("locomotives.overview", false)
      );
      carPanel.loadState(config.getChild("cars.overview", false));
      gridPanel.loadState(config.getChild("locomotives.grid", false));
      switchboardPanel.loadState(config.getChild("switchboard", true));
      // Both window lists must already hold their entries, which bindModels and the refresh
      // methods create, for their saved visibility to be restored.
      for (ToggleWindow window : (Iterable<ToggleWindow>) keyboardEntries) {
        window.restoreVisibility();
      }
      for (ToggleWindow window : (Iterable<ToggleWindow>) feedbackEntries) {
        window.restoreVisibility();
      }
      speedWindow.restoreVisibility();
      locomotiveOverviewWindow.restoreVisibility();
      locomotiveGridWindow.restoreVisibility();
      carOverviewWindow.restoreVisibility();
      carGridWindow.restoreVisibility();
      switchboardWindow.restoreVisibility();
      ViewState.restoreTab(tabbedPane, config.getChild("overview", false));
      // Measurement polling starts here and stops in saveState, so each load and save pair turns
      // polling on and then off.
      measurementsPanel.startAllPolling();
      speedPanel.restore();
    }
  }

  /**
   * Writes the same keys that loadState reads, and also records the visibility of every toggle
   * window.
   */
  @Override
  public void saveState(ConfigElement config) {
    super.saveState(config);
    recentFilesHandler.writeConfig(config.getChild("recent-files", true));
    config.setEnum("layout", layoutMode);
    splitPane.saveState(config.getChild("locomotives", true));
    layoutSplit.saveState(config);
    locomotivePanel.saveState(config.getChild("locomotives.overview", true));
    carPanel.saveState(config.getChild("cars.overview", true));
    gridPanel.saveState(config.getChild("locomotives.grid", true));
    switchboardPanel.saveState(config.getChild("switchboard", true));
    for (ToggleWindow window : (Iterable<ToggleWindow>) keyboardEntries) {
      window.saveVisibility();
    }
    for (ToggleWindow window : (Iterable<ToggleWindow>) feedbackEntries) {
      window.saveVisibility();
    }
    speedWindow.saveVisibility();
    locomotiveOverviewWindow.saveVisibility();
    locomotiveGridWindow.saveVisibility();
    carOverviewWindow.saveVisibility();
    carGridWindow.saveVisibility();
    switchboardWindow.saveVisibility();
    ViewState.saveTab(tabbedPane, config.getChild("overview", true));
    measurementsPanel.stopAllPolling();
    speedPanel.store();
  }

  /**
   * Asks first for confirmation; a result of 0 continues. The second question appears only when
   * there is at least one locomotive, train or car, and a 0 answer there selects VEHICLES and
   * CARS. For example, an empty layout skips the second question and setTrains gets the empty set.
   */
  public void showDeleteDialog() {
    final String title = Messages.get("main.message.delete");
    int result = readWindowInt(title, false);
    if (result == 0) {
      Set<ControlType> types = Collections.emptySet();
      if (controlUnit.getLocomotives().getAll().size() > 0 ||
        controlUnit.getTrains().getAll().size() > 0 ||
        controlUnit.getCars().size() > 0) {
        result = readWindowInt(Messages.get("main.message.new"), false);
        if (result == 0) {
          types = EnumSet.of(ControlType.VEHICLES, ControlType.CARS);
        }
      }
      application.setTrains(types);
    }
  }

  public FileChooser getFileChooser() {
    return fileChooserDialog;
  }

  public void openFile(File file) {
    // The file is wrapped as a ProjectFile, expanded, and loaded through onSelect, the same route
    // used by the recent-files menu.
    onSelect(ProjectFile.ofFile(file).expandEntry());
  }

  /** The desktop's about item shows the about dialog. */
  @Override
  public void showAbout() {
    // saveDocument builds or reuses the about panel and shows it in a modal dialog.
    saveDocument();
  }

  /** The desktop's preferences item shows the preferences dialog. */
  @Override
  public void showPreferences() {
    // newDocument builds the preferences pages and applies them when confirmed.
    newDocument();
  }

  @Override
  public void openDocument(File file) {
    openFile(file);
  }

  public void onSelect(ProjectFile entry) {
    application.loadProject(entry);
  }

  /**
   * The chooser opens on the current project file. With no project file it opens on the layouts
   * directory, but only if the shared chooser has no selection yet, so a location picked earlier
   * for open, import or save is kept.
   */
  public void openFile() {
    FileChooser chooser = getFileChooser();
    chooser.setTitle(openAction.getName());
    ProjectFile current = application.getCurrentState();
    File file = current.getFile();
    if (file != null) {
      chooser.setSelectedFile(file);
    } else {
      if (chooser.getSelectedFile() == null) {
        file = application.getLayoutsDir();
        if (file != null) {
          chooser.setSelectedFile(file);
        }
      }
    }
    // The project is opened only after approval and a non-null selection; cancelling changes
    // nothing.
    if (chooser.showOpenDialog(this) == FileChooserResult.APPROVE) {
      file = chooser.getSelectedFile();
      if (file != null) {
        openFile(file);
      }
    }
  }

  public void importFile(File file) {
    application.importFile(file);
  }

  /**
   * Import starts in the folder of the current project file, and only when the chooser has no
   * earlier selection. Without a current file the chooser is left where it was.
   */
  protected void importFile() {
    FileChooser chooser = getFileChooser();
    chooser.setTitle(importAction.getName());
    ProjectFile current = application.getCurrentState();
    File file = current.getFile();
    if (file != null && chooser.getSelectedFile() == null) {
      chooser.setSelectedFile(file.getParentFile());
    }
    if (chooser.showOpenDialog(this) == FileChooserResult.APPROVE) {
      file = chooser.getSelectedFile();
      if (file != null) {
        importFile(file);
      }
    }
  }

  /**
   * The dialog is shown when rename is requested, when the resolved target is empty, or when
   * resolve returned a different entry that is modified. In every other case the existing target
   * is saved without asking. Returns true exactly when saveProject was called.
   */
  boolean saveFile(boolean rename) {
    FileChooser chooser = getFileChooser();
    chooser.setTitle(saveAction.getName());
    ProjectFile current = application.getCurrentState();
    ProjectFile target = current.resolve(false);
    if (rename || target.isEmpty() || (target != current && target.isModified())) {
      File file;
      // An unnamed project preselects the chooser's last file, or the layouts directory when there
      // is none; a named one preselects its own file.
      if (target.isEmpty()) {
        file = chooser.getSelectedFile();
        if (file == null) {
          file = application.getLayoutsDir();
          if (file != null) {
            chooser.setSelectedFile(file);
          }
        }
      } else {
        file = target.getFile();
        chooser.setSelectedFile(file);
      }
      if (chooser.showSaveDialog(this) == FileChooserResult.APPROVE) {
        file = chooser.getSelectedFile();
        // A name typed without extension gets the layout file type's, so the layout filter shows it.
        file = new File(file.getParentFile(), nl.gallafen.io.FileType.LAYOUT.withExtension(file.getName()));
        // A new ProjectFile is built only when the chosen file differs from the target's, so
        // choosing the same file keeps the existing entry.
        if (!Equality.equalObjects(file, target.getFile())) {
          target = ProjectFile.ofFile(file).expandEntry();
        }
      } else {
        // Cancelling sets the target to NONE, which skips the save and returns false.
        target = ProjectFile.NONE;
      }
    }
    if (!target.isEmpty()) {
      application.saveProject(target);
      return true;
    }
    return false;
  }

  /**
   * With general.save.auto enabled, the project is saved without asking. Otherwise answer 0 saves,
   * answer 1 closes without saving, and any other answer returns false, which keeps the window
   * open.
   */
  protected boolean saveOnClose() {
    ConfigElement element = application.getPreferences("general.save.auto");
    if (element.getBoolean(false)) {
      return saveFile(false);
    }
    final String title = Messages.get("main.message.closing");
    int result = readWindowInt(title, true);
    if (result == 0) {
      return saveFile(false);
    } else if (result == 1) {
      return true;
    }
    return false;
  }

  public void refreshPreview() {
    if (previewPanel != null) {
      previewPanel.pageSetup();
    }
  }

  /**
   * Does nothing when there is no printable document or the preview panel has not been created.
   * Otherwise the document goes to the shared panel before the dialog opens.
   */
  public void showPreviewDialog() {
    PrintableDocument document = application.getResources();
    if (document != null && previewPanel != null) {
      previewPanel.setDocument(document);
      showPreviewGraph();
    }
  }

  /**
   * Prints the document through the preview panel without opening a preview dialog.
   */
  public void showPreviewPanel() {
    PrintableDocument document = application.getResources();
    if (document != null && previewPanel != null) {
      previewPanel.setDocument(document);
      previewPanel.print2();
    }
  }

  /**
   * The same previewPanel instance is placed in a new dialog on every call. The config listener is
   * removed and the content detached after the dialog returns, so the next call starts clean.
   */
  public void showPreviewGraph() {
    ConfigElement config = application.getSettings("preview", true);
    PrintPanel panel = previewPanel;
    OkCancelDialog dialog =
      new OkCancelDialog(
        this,
        Messages.get("main.action.file.preview"),
        panel.getComponent(),
        false
      );
    dialog.showNode(config);
    panel.getPrinterJob();
    panel.addListener(config);
    dialog.showAndGetResult();
    dialog.hideNode(config);
    panel.removeListener(config);
    dialog.removeContent();
  }

  public nl.gallafen.train.layout.Controller getControlUnit() {
    return controlUnit;
  }

  public void goAction_run() {
    controlUnit.undo();
    LOGGER.info("Control unit go");
  }

  public void stopAction_run() {
    controlUnit.redo();
    LOGGER.info("Control unit stop");
  }

  /**
   * The local variable shadows the field and is typed as the model Layout; its running flag
   * decides whether stop or start is called.
   */
  void toggleControl() {
    nl.gallafen.train.model.Layout controlUnit = getControlUnit();
    if (controlUnit.isRunning()) {
      controlUnit.stop();
    } else {
      controlUnit.start();
    }
  }

  /**
   * The start, stop and reset signal methods all forward to the selected switchboard view and do
   * nothing when none is selected.
   */
  void sendStartSignal() {
    SwitchboardView panel = switchboardPanel.getSelectedComponent();
    if (panel != null) {
      panel.sendStart();
    }
  }

  void sendStopSignal() {
    SwitchboardView panel = switchboardPanel.getSelectedComponent();
    if (panel != null) {
      panel.sendStop();
    }
  }

  void sendResetSignal() {
    SwitchboardView panel = switchboardPanel.getSelectedComponent();
    if (panel != null) {
      panel.sendReset();
    }
  }

  public void powerOn() {
    controlUnit.validate();
  }

  /**
   * The grid's selected value is cast to Locomotive2.
   */
  public Locomotive2 getSelectedLocomotive() {
    return (Locomotive2) gridPanel.getSelectedValue();
  }

  public void setSelectedLocomotive(Locomotive2 selected) {
    gridPanel.assignValue(selected);
  }

  /**
   * The preferences dialog is modal. The pages load from the current preferences, and only on OK
   * are their values written back and then passed to applyPreferences, followed by the
   * application.
   */
  public void newDocument() {
    ConfigElement config = application.getSettings("dialog.preferences", true);
    ConfigElement current = application.getPreferences("");
    CompositePreferencesPage page = createPreferencesPage();
    OkCancelDialog dialog =
      new OkCancelDialog(
        this,
        page.getTitle(),
        page.getComponent(),
        true
      );
    dialog.showNode(config);
    page.addListener(config);
    page.afterEvent(current);
    if (dialog.showAndGetResult()) {
      page.finishEvent(current);
      applyPreferences(current);
      application.applySettings(current);
    }
    dialog.hideNode(config);
    page.removeListener(config);
    dialog.removeContent();
  }

  /**
   * The order of the addPage calls sets the order of the pages in the dialog; only the network
   * page needs the track view.
   */
  private CompositePreferencesPage createPreferencesPage() {
    CompositePreferencesPage page = new CompositePreferencesPage();
    page.addPage(new GeneralSettingsPanel());
    page.addPage(new SwitchboardSettingsPanel());
    page.addPage(new InterfaceSettingsPanel());
    page.addPage(new NetworkSettingsPanel(application.getTrackView()));
    page.addPage(new RemoteControlSettingsPanel());
    return page;
  }

  void applyPreferences(ConfigElement preferences) {
    Central central = (Central) application.getTrackView().getLicense();
    // Network settings are considered only when the loaded license is networked.
    if (central.isNetworked()) {
      applyNetworkSettings(preferences);
    }
    // Defaults to an empty code when none is stored. The restart message appears only when the
    // chosen language is not the default and its locale differs from the one messages currently
    // use; picking the default language shows nothing.
    Language next =
      Language.fromCode(
        preferences.get("general.language", ""));
    if (!next.isDefault()) {
      Locale locale = Messages.getLanguage().getLocale();
      if (!next.getLocale().equals(locale)) {
        restoreWindow(Messages.get("language.change.restart"));
      }
    }
  }

  /**
   * The stored mode defaults to the current one, the host to empty and the port to 0. Changes a
   * local Layout can handle restart its listener at once; the rest end in a restart message.
   */
  private void applyNetworkSettings(ConfigElement preferences) {
    NetworkConfig config = controlUnit.getNetworkConfig();
    NetworkMode mode = config.getMode();
    NetworkMode next =
      preferences.get("network.mode", mode);
    String host =
      preferences.get("network.server.host", "");
    int port = preferences.get("network.server.port", 0);
    boolean restart = false;
    switch (next) {
      // Stand-alone on a local Layout restarts the listener with port 0, and only when the current
      // mode is not already stand-alone. On any other control unit the application has to restart.
      case STAND_ALONE:
        if (controlUnit instanceof Layout) {
          if (!mode.isStandAlone()) {
            restartListener((Layout) controlUnit, 0);
          }
        } else {
          restart = true;
        }
        break;
      case SERVER:
        if (controlUnit instanceof Layout) {
          // A local server restarts its listener when the mode changes or the port differs. For
          // example, a server on one port moved to another port restarts on the new port.
          if (!mode.isServer() || config.getPort() != port) {
            restartListener((Layout) controlUnit, port);
          }
        } else {
          restart = true;
        }
        break;
      case CLIENT:
        // A client has to restart when the mode, the host or the port differs from the current
        // configuration.
        if (!mode.isClient() ||
          !host.equals(config.getHost()) || port != config.getPort()) {
          restart = true;
        }
        break;
    }
    if (restart) {
      saveWindow(Messages.get("network.change.restart"));
    }
  }

  /**
   * The listener change runs on its own named thread instead of the calling thread.
   */
  public void restartListener(Layout control, int port) {
    new Thread(
      new ListenErrorTask(this, control, port, application),
      "Server listener change"
    )
      .start();
  }

  /**
   * The title is the localized import word, " : " and the file path. Duplicates are renamed only
   * on OK, but the panel's state is saved on every path.
   */
  public void showImportDialog(TrackSets reference, File file) {
    VehicleImportPanel panel = new VehicleImportPanel(getControlUnit(), reference);
    String text = Messages.get("import");
    String title = text + " : " + file.getPath();
    ConfigElement config = application.getSettings("dialog.imports", true);
    OkCancelDialog dialog = new OkCancelDialog(this, title, panel.getComponent(), true);
    dialog.showNode(config);
    panel.loadState(config);
    if (dialog.showAndGetResult()) {
      panel.renameDuplicates();
    }
    panel.saveState(config);
    dialog.hideNode(config);
    dialog.removeContent();
  }

  /**
   * The panel is filled from the control unit's resource set before it reads its stored state. On
   * OK the three chosen values go to the control unit, and the session's drive state is set from
   * the track value. The panel state is written whatever the result.
   */
  public void showSettingsDialog() {
    ConfigElement config = application.getSettings("dialog.settings", true);
    TrackSettingsPanel panel = new TrackSettingsPanel(application);
    OkCancelDialog dialog =
      new OkCancelDialog(
        this,
        Messages.get("main.action.edit.settings"),
        panel.getComponent(),
        true
      );
    ResourceSet resources = controlUnit.getResources();
    dialog.showNode(config);
    panel.setTrack(resources.getTextures());
    panel.setGauge(resources.getSounds());
    panel.setBlockSpeeds(resources.getScripts());
    panel.readConfig(config);
    if (dialog.showAndGetResult()) {
      Gauge track = panel.getTrack();
      Gauge2 trackGauge = panel.getGauge();
      SpeedControl blockSpeeds = panel.getBlockSpeeds();
      controlUnit.setGauge(track);
      controlUnit.setGauge2(trackGauge);
      controlUnit.setSpeedControl(blockSpeeds);
      getApplication().getSession().setDriveState(track);
    }
    panel.writeConfig(config);
    dialog.hideNode(config);
    dialog.removeContent();
  }

  public void showInterfaceDialog() {
    // Only a local Layout has editable interfaces; any other control unit gets a message instead.
    if (controlUnit instanceof Layout) {
      ConfigElement config = application.getSettings("dialog.interface", true);
      TrainRegistry sensors = controlUnit.getSignals();
      ItemMenuPanel panel = new ItemMenuPanel(application);
      OkCancelDialog dialog =
        new OkCancelDialog(
          this,
          Messages.get("interface.editor"),
          panel.getComponent(),
          true
        );
      // The panel edits the registry's current connections; nothing in the registry changes until
      // OK.
      panel.setConnections(sensors.getAll());
      panel.readConfig(config);
      dialog.showNode(config);
      if (dialog.showAndGetResult()) {
        // The tabs replace the interfaces: a tab whose type was changed holds a new connection.
        sensors.clear();
        sensors.addAll(panel.getConnections());
        // The items follow the connection that now holds their slot, as reading a layout binds them.
        for (Object item : controlUnit.getLocomotives().getAll()) {
          ((LocomotiveHolder) item).setLocomotive(rebind(((LocomotiveHolder) item).getLocomotive(), sensors));
        }
        // Feedback items are rebound in the same way as locomotives, through their
        // LocomotiveHolder slot.
        for (Object item : controlUnit.getFeedbacks().getAll()) {
          ((LocomotiveHolder) item).setLocomotive(rebind(((LocomotiveHolder) item).getLocomotive(), sensors));
        }
        // Accessories are Signals and keep their slot as an interface reference, so they are
        // rebound through setInterface.
        for (Object item : controlUnit.getAccessories().getAll()) {
          ((Signal) item).setInterface(rebind(((Signal) item).getInterfaceRef(), sensors));
        }
      }
      dialog.hideNode(config);
      panel.writeConfig(config);
      dialog.removeContent();
    } else {
      restoreWindow(Messages.get("interface.none.message"));
    }
  }

  /**
   * The slot of the interfaces with the number and control type of the given slot, or null.
   */
  private static Slot rebind(Slot slot, TrainRegistry interfaces) {
    // The lookup uses the control type and slot number. For example, a slot of type T with number
    // 2 becomes interfaces.get(T, 2), whatever connection object held it before.
    return slot == null ? null : interfaces.get(slot.getControlType(), slot.getSlotNumber());
  }

  /**
   * Each list editor follows the same pattern: it loads its state from its own settings key, shows
   * a modal dialog, saves the state and cleans up.
   */
  public void showCarsDialog() {
    ConfigElement config = application.getSettings("dialog.cars", true);
    LocomotiveListener factory = controlUnit.getCars();
    CarEditor editor = new CarEditor(application, factory);
    editor.loadState(config);
    editor.showDialog();
    editor.saveState(config);
    editor.cleanup();
  }

  /**
   * Opens the car editor with the given car selected.
   */
  public void edit(LayoutCar car) {
    ConfigElement config = application.getSettings("dialog.cars", true);
    LocomotiveListener factory = controlUnit.getCars();
    CarEditor editor = new CarEditor(application, factory);
    editor.loadState(config);
    editor.showDialog(car);
    editor.saveState(config);
    editor.cleanup();
  }

  /**
   * The editor works directly on the control unit's locomotive registry.
   */
  public void showLocomotivesDialog() {
    ConfigElement config = application.getSettings("dialog.locomotives", true);
    LocomotiveRegistry sensors = controlUnit.getLocomotives();
    LocomotiveListEditor editor =
      new LocomotiveListEditor(application, sensors);
    editor.loadState(config);
    editor.showDialog();
    editor.saveState(config);
    editor.cleanup();
  }

  /**
   * Trains are edited through the control unit's vehicle manager.
   */
  public void showTrainsDialog() {
    ConfigElement config = application.getSettings("dialog.trains", true);
    VehicleManager vehicles = controlUnit.getTrains();
    VehicleListEditor editor = new VehicleListEditor(application, vehicles);
    editor.loadState(config);
    editor.showDialog();
    editor.saveState(config);
    editor.cleanup();
  }

  public void showStationsDialog() {
    ConfigElement config = application.getSettings("dialog.stations", true);
    StationManager stations = controlUnit.getStations();
    StationListEditor editor = new StationListEditor(application, stations);
    editor.loadState(config);
    editor.showDialog();
    editor.saveState(config);
    editor.cleanup();
  }

  /**
   * Train routes are edited in a TrainRouteEditor, with state kept under the dialog.train-routes
   * key.
   */
  public void showTrainRoutesDialog() {
    ConfigElement config = application.getSettings(
      "dialog.train-routes",
      true
    );
    TurntableRegistry routes = controlUnit.getTrainRoutes();
    TrainRouteEditor editor =
      new TrainRouteEditor(application, routes);
    editor.loadState(config);
    editor.showDialog();
    editor.saveState(config);
    editor.cleanup();
  }

  /**
   * Accessories are edited in an AccessoryEditor, with state kept under the dialog.accessories
   * key.
   */
  public void showAccessoriesDialog() {
    ConfigElement config = application.getSettings("dialog.accessories", true);
    Layout2 layout = controlUnit.getAccessories();
    AccessoryEditor editor = new AccessoryEditor(application, layout);
    editor.loadState(config);
    editor.showDialog();
    editor.saveState(config);
    editor.cleanup();
  }

  /**
   * Feedbacks are edited in a FeedbackListEditor, with state kept under the dialog.feedbacks key.
   */
  public void showFeedbacksDialog() {
    ConfigElement config = application.getSettings("dialog.feedbacks", true);
    LayoutModel items = controlUnit.getFeedbacks();
    FeedbackListEditor editor = new FeedbackListEditor(application, items);
    editor.loadState(config);
    editor.showDialog();
    editor.saveState(config);
    editor.cleanup();
  }

  /**
   * The block editor works on the control unit's BlockController.
   */
  public void showBlockDialog() {
    ConfigElement config = application.getSettings("dialog.block", true);
    BlockController blocks = controlUnit.getBlocks();
    BlockItemEditor editor = new BlockItemEditor(application, blocks);
    editor.loadState(config);
    editor.showDialog();
    editor.saveState(config);
    editor.cleanup();
  }

  /**
   * Track routes are edited through the control unit's ActionSequenceManager.
   */
  public void showTrackRoutesDialog() {
    ConfigElement config = application.getSettings(
      "dialog.track-routes",
      true
    );
    ActionSequenceManager sequences = controlUnit.getTrackRoutes();
    TrackRouteListEditor editor =
      new TrackRouteListEditor(application, sequences);
    editor.loadState(config);
    editor.showDialog();
    editor.saveState(config);
    editor.cleanup();
  }

  /**
   * Nothing is shown when the controller is unavailable. panel.dispose() runs on every path after
   * the dialog, whether or not the changes were applied.
   */
  public void showSwitchboardDialog() {
    SwitchboardController panel = new SwitchboardController(application);
    // When loadTabs returns false no dialog is built and there is nothing to dispose.
    if (panel.loadTabs()) {
      ConfigElement config = application.getSettings(
        "dialog.switchboards",
        true
      );
      OkCancelDialog dialog =
        new ApplyButtonBarDialog(
          this,
          this,
          Messages.get("switchboard.editor"),
          panel.getComponent(),
          true,
          panel
        );
      dialog.showNode(config);
      panel.loadState(config);
      boolean success = dialog.showAndGetResult();
      // closing the window instead of confirming may still keep the changes
      if (!success) {
        // Only a CLOSE result leads to the question; any other unconfirmed result discards the
        // changes.
        if (dialog.getResult() == nl.gallafen.swing.dialog2.DialogResult.CLOSE) {
          DialogResult result =
            getApplication()
              .confirm(
                panel.getComponent(),
                "switchboard.editor.confirm.close",
                "switchboard",
                false
              );
          // Answering YES to the close confirmation counts as confirming, so the tabs are saved.
          if (result == DialogResult.YES) {
            success = true;
          }
        }
      }
      if (success) {
        panel.saveTabs();
      }
      // The panel state is saved whether or not the tabs were.
      panel.saveState(config);
      panel.dispose();
      dialog.hideNode(config);
      dialog.removeContent();
    }
  }

  /**
   * The about dialog is sized to the panel's preferred size, centred on the frame and shown
   * modally.
   */
  public void saveDocument() {
    AboutInfo info = application.getVersionInfo();
    if (aboutPanel == null) {
      aboutPanel = new AboutPanel(info);
    } else {
      aboutPanel.showInfo(info);
    }
    AboutPanel panel = aboutPanel;
    OkCancelDialog dialog =
      new OkCancelDialog(
        this,
        Messages.get("about.title"),
        panel.getComponent(),
        false
      );
    dialog.setSize(panel.getComponent().getPreferredSize());
    dialog.setLocationRelativeTo(this);
    dialog.showModal();
    dialog.removeContent();
  }

  /**
   * The form stays open until a key activates or the dialog is dismissed. Each failed attempt
   * shows the status and redisplays the same form. A valid key stores the loader's Central in the
   * version info and opens the about dialog.
   */
  public void showLicenseDialog() {
    LicenseForm panel = new LicenseForm();
    OkCancelDialog dialog =
      new OkCancelDialog(
        this,
        Messages.get("license"),
        panel.getComponent(),
        false
      );
    dialog.setSize(panel.getComponent().getPreferredSize());
    dialog.setLocationRelativeTo(this);
    while (dialog.showModal()) {
      String user = panel.getValidId();
      String key = panel.getLicenseKey();
      CentralLoader loader = application.getTrackView();
      LicenseStatus result = loader.activate(user, key);
      if (result.isValid()) {
        Central central = (Central) loader.getLicense();
        application.getVersionInfo().setCentral(central);
        saveDocument();
        break;
      } else {
        showLicenseStatus(result);
      }
    }
    dialog.removeContent();
  }

  /**
   * Expired, invalid-data, invalid-product, invalid-user and invalid-version statuses each map to
   * a message key. Any other status leaves the key null and shows nothing.
   */
  public void showLicenseStatus(LicenseStatus result) {
    String key = null;
    switch (result) {
      case EXPIRED:
        key = "license.key.expired";
        break;
      case INVALID_DATA:
      case INVALID_PRODUCT:
      case INVALID_USER:
        key = "license.key.invalid";
        break;
      case INVALID_VERSION:
        key = "license.key.invalid.version";
        break;
    }
    if (key != null) {
      String message = Messages.get(key);
      saveWindow(message);
    }
  }

  /**
   * Only the toolbar's visibility is flipped; updateLayoutMenu later reads it back for the check
   * box.
   */
  void toggleVisibility() {
    toggleComponent(toolBarPanel.getComponent());
  }

  private void toggleComponent(JComponent component) {
    component.setVisible(!component.isVisible());
  }

  /**
   * Switches between BOTH and RIGHT; any other state is left unchanged.
   */
  void cycleLayout() {
    SplitMode state = layoutSplit.getState();
    if (state == SplitMode.BOTH) {
      layoutSplit.setState(SplitMode.RIGHT);
    } else if (state == SplitMode.RIGHT) {
      layoutSplit.setState(SplitMode.BOTH);
    }
  }

  /**
   * Each window's visibility is saved before it is closed, and then the list and the menu are
   * emptied; the refresh method calls restoreVisibility on each new window.
   */
  private void clearKeyboardEntries() {
    for (ToggleWindow window : (Iterable<ToggleWindow>) keyboardEntries) {
      window.saveVisibility();
      window.closeWindow();
    }
    keyboardEntries.clear();
    keyboardMenu.removeAll();
  }

  private void clearFeedbackEntries() {
    for (ToggleWindow window : (Iterable<ToggleWindow>) feedbackEntries) {
      window.saveVisibility();
      window.closeWindow();
    }
    feedbackEntries.clear();
    feedbackMonitorMenu.removeAll();
  }

  /**
   * Modules without an interface get no window. The menu text gets " -> " and the port label when
   * the port is not the default one. Each window is added to the menu and the list, then restored.
   */
  void refreshKeyboardEntries(List<AccessoryModuleManager> items) {
    clearKeyboardEntries();
    for (AccessoryModuleManager model : items) {
      Slot module = model.getSlot();
      Connection2 connection = module.getInterface();
      if (connection != null) {
        // only the first digital port of a module gets a keyboard window
        for (AccessoryType protocol : (Iterable<AccessoryType>) connection.getPorts()) {
          if (protocol.isDigital()) {
            String text = InterfaceUtils.describe(module);
            if (!protocol.isDefault()) {
              text += " -> " + protocol.getLabel();
            }
            String key = titleWithIndex("window.keyboard", module);
            ToggleWindow window =
              new AddressItem(this, application, "keyboard", text, key, model, protocol);
            keyboardMenu.add(window.getMenuItem());
            keyboardEntries.add(window);
            window.restoreVisibility();
            break;
          }
        }
      }
    }
  }

  /**
   * Unlike the keyboard list, every feedback manager gets a window, whether or not it has an
   * interface.
   */
  void refreshFeedbackEntries(List<FeedbackManager> items) {
    clearFeedbackEntries();
    for (FeedbackManager model : items) {
      Slot info = model.getSlot();
      String text = InterfaceUtils.describe(info);
      String key = titleWithIndex("window.feedback.monitor", info);
      ToggleWindow window =
        new InsertItem(this, application, "feedback.monitor", text, key, model);
      feedbackMonitorMenu.add(window.getMenuItem());
      feedbackEntries.add(window);
      window.restoreVisibility();
    }
  }

  /**
   * For example, slot number 1 gives "window.feedback.monitor" and slot number 3 gives
   * "window.feedback.monitor3"; numbers of 1 or less add no suffix.
   */
  private String titleWithIndex(String message, Slot info) {
    int index = info.getSlotNumber();
    return index > 1 ? message + index : message;
  }

  /**
   * Each list is rebuilt at most once, and only if at least one of its modules uses this exact
   * connection object.
   */
  void refreshFor(Connection2 connection) {
    List<AccessoryModuleManager> accessories =
      getControlUnit().getAccessories().getItems();
    for (AccessoryModuleManager model : accessories) {
      if (model.getSlot().getInterface() == connection) {
        refreshKeyboardEntries(accessories);
        break;
      }
    }
    List<FeedbackManager> routes =
      getControlUnit().getFeedbacks().getItems();
    for (FeedbackManager model : routes) {
      if (model.getSlot().getInterface() == connection) {
        refreshFeedbackEntries(routes);
        break;
      }
    }
  }

  /**
   * Watches the accessory and feedback models and the signal registry, builds the current keyboard
   * and feedback windows, then creates the six fixed toggle windows, each tied to its menu item.
   */
  private void bindModels() {
    Layout2 feedbacks = getControlUnit().getAccessories();
    feedbacks.addObserver(new ModuleEventDispatcher(this));
    refreshKeyboardEntries(feedbacks.getItems());
    LayoutModel items = getControlUnit().getFeedbacks();
    items.addListener(new RouteStateListener(this));
    refreshFeedbackEntries(items.getItems());
    getControlUnit()
      .getSignals()
      .addListener(new DescriptionChangeListener(this));
    speedWindow =
      new FeatureToggleItem(this, application,
        "speed.measurements",
        "window.speed.measurements", speedItem);
    locomotiveOverviewWindow =
      new ToggleItemPanel(this, application,
        "locomotive.overview",
        "window.locomotive.overview.extra",
        locomotiveOverviewItem);
    locomotiveGridWindow =
      new ToggleItemSimple(this, application,
        "locomotive.grid",
        "window.locomotive.grid.extra",
        locomotiveGridItem);
    carOverviewWindow =
      new ViewItem(this, application,
        "car.overview",
        "window.car.overview.extra",
        carOverviewItem);
    carGridWindow =
      new CheckBoxOptionItem(this, application,
        "car.grid",
        "window.car.grid.extra",
        carGridItem);
    switchboardWindow =
      new SimpleCheckBoxOptionItem(this, application,
        "switchboard",
        "window.switchboard.extra",
        switchboardItem);
  }

  /**
   * The license is cast to Central and routed through onCentralLoaded, which takes care of the
   * thread switch.
   */
  public void licenseChanged(License license) {
    onCentralLoaded((Central) license);
  }
}
