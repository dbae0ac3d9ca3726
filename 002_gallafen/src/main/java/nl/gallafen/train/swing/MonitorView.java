/*
 * Builds and runs the main window of the control program. It creates the actions, menus, toolbar,
 * split panes and tool windows, and sends each command to the control model, a dialog or an editor
 * window. The constructor only wires the title, the recent-files menu and the file chooser.
 * initialize then creates the panels, actions and tool windows before the base frame's own
 * initialization. applySettings may come at any time, because its effect waits until the actions
 * exist. The license, the station settings and the session role decide which items are visible or
 * enabled, and updateControlState applies them again whenever a license arrives. layoutMode,
 * infoPanel and splitPanel are shared by applyLayout, showDetail and the loading and saving of
 * window state, and currentLayout carries the last chosen folder between the open, save and
 * preference dialogs.
 */
package nl.gallafen.train.swing;

import java.awt.EventQueue;
import java.awt.Image;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.Locale;
import java.util.function.UnaryOperator;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.Action;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.KeyStroke;
import javax.swing.event.ChangeListener;

import nl.gallafen.app.AppDetails;
import nl.gallafen.app.AppInfo;
import nl.gallafen.app.ProjectFile;
import nl.gallafen.links.DownloadUrls;
import nl.gallafen.file.FileLocation;
import nl.gallafen.io.FileType;
import nl.gallafen.license.License;
import nl.gallafen.license.LicenseStatus;
import nl.gallafen.swing.DialogResult;
import nl.gallafen.swing.Browser;
import nl.gallafen.swing.FullScreenControl;
import nl.gallafen.swing.FullScreenSupport;
import nl.gallafen.swing.InputModifiers;
import nl.gallafen.swing.LookAndFeelRegistry;
import nl.gallafen.swing.SplitPaneView;
import nl.gallafen.swing.SplitMode;
import nl.gallafen.swing.ToggleAction;
import nl.gallafen.swing.RunnableAction;
import nl.gallafen.swing.icon.IconSize;
import nl.gallafen.swing.icon.ResourceIcon;
import nl.gallafen.swing.ToolbarPanel;
import nl.gallafen.swing.SplitControl;
import nl.gallafen.swing.UserManual;
import nl.gallafen.swing.dialog.FileChooserResult;
import nl.gallafen.swing.dialog.FileChooser;
import nl.gallafen.swing.dialog.FileChooserFactory;
import nl.gallafen.swing.dialog.ButtonDialog;
import nl.gallafen.swing.dialog.ProgressWindow;
import nl.gallafen.swing.dialog.DialogHelper;
import nl.gallafen.swing.meter.MessagePanel;
import nl.gallafen.swing.licensing.LicensePanel;
import nl.gallafen.swing.menu.RecentFilesMenu;
import nl.gallafen.swing.preferences.CompositePreferencesPage;
import nl.gallafen.swing.print.PageSource;
import nl.gallafen.swing.print.PrintPreview;
import nl.gallafen.swing.i18n.Localizer;
import nl.gallafen.train.application.StartupOptions;
import nl.gallafen.train.application.TrainService;
import nl.gallafen.license.LicenseManager;
import nl.gallafen.train.callbacks.TrainLicense;
import nl.gallafen.train.callbacks.TrainLicenseListener;
import nl.gallafen.train.control.Controller;
import nl.gallafen.train.control.Track;
import nl.gallafen.train.device.FeedbackNames;
import nl.gallafen.train.model.AccessoryFactory;
import nl.gallafen.train.model.AccessoryFactory2;
import nl.gallafen.train.model.ActionCollection;
import nl.gallafen.train.model.CarRouteFactory;
import nl.gallafen.train.model.ConnectionSettings;
import nl.gallafen.train.model.ConnectionUtil;
import nl.gallafen.train.model.ControlType;
import nl.gallafen.train.model.DeviceRegistry;
import nl.gallafen.train.model.DescriptionFormatter;
import nl.gallafen.train.model.FeedbackCollection;
import nl.gallafen.train.model.ImportData;
import nl.gallafen.train.model.ControlCollection;
import nl.gallafen.train.model.LabelSettings;
import nl.gallafen.train.model.LaneVisitor;
import nl.gallafen.train.model.LayoutSettings;
import nl.gallafen.train.model.ProjectStore;
import nl.gallafen.train.model.ActionFactory;
import nl.gallafen.train.model.FeedbackManager2;
import nl.gallafen.train.model.SessionState;
import nl.gallafen.train.model.LocomotiveFactory;
import nl.gallafen.train.model.OperationalMode;
import nl.gallafen.train.model.StationFactory;
import nl.gallafen.train.model.RouteFactory;
import nl.gallafen.train.model.TrainRoster;
import nl.gallafen.train.model.TrainContext;
import nl.gallafen.train.model.TrainFactory;
import nl.gallafen.train.model.TrainTypeFactory;
import nl.gallafen.train.model.VehicleFactory;
import nl.gallafen.train.model.WagonFactory;
import nl.gallafen.train.remote.RemoteManager;
import nl.gallafen.train.station.StationFile;
import nl.gallafen.train.station.TrainSettings;
import nl.gallafen.train.control4.AccessoryStore;
import nl.gallafen.train.control4.ConfigurableBlock;
import nl.gallafen.train.control4.FeedbackGrid;
import nl.gallafen.train.control4.FeedbackRegistry;
import nl.gallafen.train.control4.LocoUtils;
import nl.gallafen.train.control4.SlaveConnection;
import nl.gallafen.train.control4.TrainSimulation;
import nl.gallafen.train.control4.TrainUtils;
import nl.gallafen.train.swing.board.BlinkPanel;
import nl.gallafen.train.swing.editor.AccessoryListEditor;
import nl.gallafen.train.swing.editor.ActionEditor;
import nl.gallafen.train.swing.editor.BlockListEditor;
import nl.gallafen.train.swing.editor.BoosterListEditor;
import nl.gallafen.train.swing.editor.CarListEditor;
import nl.gallafen.train.swing.editor.CarRouteListEditor;
import nl.gallafen.train.swing.editor.EditorFrame;
import nl.gallafen.train.swing.editor.FeedbackEditor;
import nl.gallafen.train.swing.editor.InterfaceEditor;
import nl.gallafen.train.swing.editor.IntersectionEditor;
import nl.gallafen.train.swing.editor.LaneEditor;
import nl.gallafen.train.swing.editor.LocomotiveEditor;
import nl.gallafen.train.swing.editor.StationEditor;
import nl.gallafen.train.swing.editor.TrackRouteEditor;
import nl.gallafen.train.swing.editor.TrainEditor;
import nl.gallafen.train.swing.editor.RouteEditor;
import nl.gallafen.train.swing.editor.TrainTypeEditor;
import nl.gallafen.train.swing.editor.WagonEditor;
import nl.gallafen.train.swing.formatters.SignalInfoFormatter;
import nl.gallafen.train.swing.formatters.TrackInfoFormatter;
import nl.gallafen.train.swing.images.ImageCache;
import nl.gallafen.train.swing.settings.SwitchboardSettings;
import nl.gallafen.train.swing.preferences.GeneralSettingsPanel;
import nl.gallafen.train.swing.settings.InterfaceSettings;
import nl.gallafen.train.swing.settings.OperationalModeSettings;
import nl.gallafen.train.swing.settings.RemoteControlSettings;
import nl.gallafen.train.swing.views.AboutPanel;
import nl.gallafen.train.swing.editor3.AccessoryEditorPanel2;
import nl.gallafen.train.swing.editor3.CarEditorPanel;
import nl.gallafen.train.swing.editor5.CarPanel;
import nl.gallafen.train.swing.editor3.ClockPanel;
import nl.gallafen.train.swing.editor3.Presenter;
import nl.gallafen.train.swing.editor3.DiagnosisDialog;
import nl.gallafen.train.swing.views.ImportPanel;
import nl.gallafen.train.swing.editor3.ItemListPanel;
import nl.gallafen.train.swing.views.ItemPanel;
import nl.gallafen.train.swing.editor3.ItemTablePanel3;
import nl.gallafen.train.swing.views.LayoutFileFilter;
import nl.gallafen.train.swing.views.LayoutFilePanel;
import nl.gallafen.train.swing.views.LayoutSettingsPanel;
import nl.gallafen.train.swing.editor3.ListPresenter;
import nl.gallafen.train.swing.editor3.LocomotiveEditorPanel;
import nl.gallafen.train.swing.editor3.LocomotiveSpeedPanel;
import nl.gallafen.train.swing.editor3.SwitchboardPanel;
import nl.gallafen.train.swing.editor5.SwitchboardPanel3;
import nl.gallafen.train.swing.editor3.TrainCarTabs;
import nl.gallafen.train.swing.editor3.TrainEditorView;
import nl.gallafen.train.swing.editor3.VehiclesPanel;
import nl.gallafen.train.swing.editor3.WagonPanel;
import nl.gallafen.train.swing.editor3.WindowListPanel;
import nl.gallafen.train.swing.editor5.ItemGrid;
import nl.gallafen.util.ConnectionSet;
import nl.gallafen.util.Platform;
import nl.gallafen.util.FlagSet;
import nl.gallafen.util.ImmutableList;
import nl.gallafen.util.ImmutableSet;
import nl.gallafen.util.Language;
import nl.gallafen.util.Messages;
import nl.gallafen.util.ProgressListener;
import nl.gallafen.util.Status;
import nl.gallafen.common.config.ConfigElement;
import nl.gallafen.util.concurrent.Threads;

/**
 * Main frame that receives license notices on two paths: licenseChanged from the general license
 * listener casts the license and passes it to onLicense, so both paths end in updateControlState
 * on the event dispatch thread.
 */
public final class MonitorView extends nl.gallafen.swing.MainFrame
        implements TrainLicenseListener, nl.gallafen.license.LicenseListener
{
	/** The UID for serialization. */
	private static final long serialVersionUID = 6197222218723917316L;

    /**
     * Base address of the help-menu links; openDownloads, openTrial, openPricing and openForum
     * each append a page path to it, and the text comes from the message bundle, not from code.
     */
    private static final String websiteUrl = Messages.get("application.website");
    protected static final Logger logger = Logger.getLogger( MonitorView.class.getName() );

	private final JMenu fileMenu = new JMenu();
	
	private final JMenu exportMenu = new JMenu();
	
	private final JMenu editMenu = new JMenu();
	
	private final JMenu controlMenu = new JMenu();
	
	private final JMenu viewMenu = new JMenu();
	
	/**
	 * The check state is not bound to the toolbar: updateLayoutItems copies the toolbar's
	 * visibility into it, and its action listener flips that visibility through toggleToolBar.
	 */
	private final JCheckBoxMenuItem toolbarItem = new JCheckBoxMenuItem();

	/**
	 * applyLayout binds this item, and vehiclesItem below, to whichever side of the new split
	 * holds its pane, so the binding moves when the display mode changes.
	 */
	private final JCheckBoxMenuItem switchboardItem = new JCheckBoxMenuItem();
	
	private final JCheckBoxMenuItem vehiclesItem = new JCheckBoxMenuItem();

	private final JMenu keyboardMenu = new JMenu();

	private final JMenu feedbackMenu = new JMenu();

	private final JMenu speedMenu = new JMenu();
	/**
	 * These speed items become the menu items of the speed tool windows; updateControlState hides
	 * the locomotive one without train rights and the car one without car rights.
	 */
	private final JCheckBoxMenuItem locomotiveSpeedItem = new JCheckBoxMenuItem();
	private final JCheckBoxMenuItem carSpeedItem = new JCheckBoxMenuItem();

	private final JMenu programMenu = new JMenu();
	/**
	 * The program items are menu items of the program tool windows; the whole program menu is
	 * enabled only when the license has programming, whatever the session role.
	 */
	private final JCheckBoxMenuItem locomotiveProgramItem = new JCheckBoxMenuItem();
	private final JCheckBoxMenuItem wagonProgramItem = new JCheckBoxMenuItem();
	private final JCheckBoxMenuItem carProgramItem = new JCheckBoxMenuItem();
	private final JCheckBoxMenuItem accessoryProgramItem = new JCheckBoxMenuItem();

	private final JCheckBoxMenuItem diagnosisItem = new JCheckBoxMenuItem();

	private final JMenu layoutMenu = new JMenu();
	/**
	 * Each radio item carries its DisplayMode as a client property, set in initMenuBar and read
	 * back by the layout listener and by updateLayoutItem.
	 */
	private final JRadioButtonMenuItem standardLayoutItem = new JRadioButtonMenuItem();
	private final JRadioButtonMenuItem wideLayoutItem = new JRadioButtonMenuItem();
	
	private final JMenu extraMenu = new JMenu();
    /**
     * Items of the database windows in the extra menu, which stays disabled until a license with
     * extras arrives; updateControlState also enables each window only with the matching train or
     * car rights.
     */
    private final JCheckBoxMenuItem trainOverviewItem = new JCheckBoxMenuItem();
    private final JCheckBoxMenuItem trainGridItem = new JCheckBoxMenuItem();
    /**
     * Each separator in the extra menu is shown or hidden together with the train items or the car
     * items above it.
     */
    private final JComponent trainSeparator = new JPopupMenu.Separator();
    private final JCheckBoxMenuItem carOverviewItem = new JCheckBoxMenuItem();
    private final JCheckBoxMenuItem carGridItem = new JCheckBoxMenuItem();
    private final JComponent carSeparator = new JPopupMenu.Separator();
    
    private final JMenu optionsMenu = new JMenu();
    private final JMenuItem resetOptionsItem = new JMenuItem();
    
    private final JMenu helpMenu = new JMenu();
    private final JMenuItem aboutItem = new JMenuItem();
    private final JMenuItem manualItem = new JMenuItem();
    private final JMenuItem forumItem = new JMenuItem();
    private final JMenuItem downloadsItem = new JMenuItem();
    private final JMenuItem trialItem = new JMenuItem();
    private final JMenuItem buyItem = new JMenuItem();
    private final JMenuItem updateCheckItem = new JMenuItem();
    private final JMenuItem licenseItem = new JMenuItem();

	/**
	 * Keeps the window title in step with the project store through setTitle; release detaches it.
	 */
	private final TitleUpdater titleUpdater;
	
	/**
	 * Recent layouts, loaded from and saved to the recent-files child of the window state.
	 * Choosing one goes through openLayout, so an unsaved layout is offered for saving first.
	 */
	private final RecentFilesMenu recentFiles;

    /**
     * Separators above the train editors and above the car editors; updateControlState shows or
     * hides each together with the group below it.
     */
    private final JComponent editTopSeparator = new JPopupMenu.Separator();
    private final JComponent editBottomSeparator = new JPopupMenu.Separator();

    /**
     * Menu items for the train and car editors, created in initMenuBar. Until then they are null,
     * which is why updateControlState checks them before it sets their visibility.
     */
    private JMenuItem editLocomotivesItem,
                      editWagonsItem,
                      editTrainsItem,
                      editTrainTypesItem,
                      editTrainRoutesItem,
                      editBlocksItem,
                      editStationsItem,
                      
                      editCarsItem,
                      editCarRoutesItem,
                      editLanesItem,
                      editIntersectionsItem;
                      
	private RunnableAction newAction;
	
	private RunnableAction openAction;
	
	private RunnableAction importAction, exportCsvAction, exportExternalAction;
	
	private RunnableAction saveAction, saveAsAction;
	
	private RunnableAction printerSetupAction;
	
	private RunnableAction previewAction;

	private RunnableAction printAction;

	private RunnableAction quitAction;
	
	private RunnableAction preferencesAction, fullscreenAction;

    /**
     * Editor actions. showEditor disables each one while its editor is open, and the editor's
     * close handler enables it again. Station settings and the license switch some of them as
     * well.
     */
    private RunnableAction settingsAction,
                       interfacesAction,
                       boostersAction,
                       locomotivesAction,
                       wagonsAction,
                       trainTypesAction,
                       trainsAction,
                       trainRoutesAction,
                       blocksAction,
                       stationsAction,
                       
                       carsAction,
                       carRoutesAction,
                       lanesAction,
                       intersectionsAction,
                       
                       accessoriesAction,
                       feedbacksAction,
                       trackRoutesAction,
                       actionsAction,
                       switchboardAction;

    /**
     * Control commands; these and the two toggles below get bare-key accelerators and are the ones
     * passed to registerAccelerator.
     */
    private RunnableAction goAction, stopAction;
    private ToggleAction connectAction, pauseAction;
    private RunnableAction finishAllAction;
    private ToggleAction soundAction;

    private RunnableAction zoomInAction, zoomOutAction, zoomFitAction;

    private ListPresenter listPresenter;
    private ItemPanel itemPanel;
    private ClockPanel clockPanel;
    private WindowListPanel windowListPanel;
    /**
     * Print preview used by page setup, preview and print; each of those does nothing while it is
     * null, that is before initialize.
     */
    private PrintPreview fileChooserPanel;
    private TrainCarTabs trainCarTabs;
    /**
     * Rebuilt by every applyLayout: infoPanel splits the train/car lists from the detail editor,
     * and splitPanel wraps the content area around infoPanel and the switchboard.
     */
    private SplitPaneView infoPanel;
    private SplitControl splitPanel;
    /**
     * STANDARD or WIDE, and null until initContent sets STANDARD; it decides the arrangement in
     * applyLayout and which side of infoPanel showDetail fills.
     */
    private DisplayMode layoutMode;

    /**
     * One listener instance, added to every new splitPanel, so the toolbar's bottom group follows
     * the switchboard's visibility.
     */
    private final ChangeListener pauseListener;
    private final FileChooser fileChooser;
    private SwitchboardPanel switchboardPanel;
    private ToolWindow diagnosisWindow;

    // Keyboard and feedback monitor windows
    private final ConnectionSet<ToolWindow> keyboardWindows = ConnectionSet.create();
    /**
     * Both sets are rebuilt from the controllers by updateDeviceWindows; the clear methods save
     * and close the old windows and empty the matching submenu first.
     */
    private final ConnectionSet<ToolWindow> feedbackWindows = ConnectionSet.create();
    
    // Observation windows
    private ToolWindow speedLocWindow;
    private ToolWindow speedCarWindow;
    
    // Program windows
    private ToolWindow programLocWindow;
    private ToolWindow programWagonWindow;
    private ToolWindow programCarWindow;
    private ToolWindow programAccessoryWindow;

    // Database windows
    private ToolWindow trainOverviewWindow;
    private ToolWindow trainGridWindow;
    private ToolWindow carOverviewWindow;
    private ToolWindow carGridWindow;
    
    // Switchboard windows
    private ImmutableList<ToolWindow> switchboardWindows;

    private FullScreenControl fullscreenController;
    private AboutPanel aboutPanel;
	
    private final TrainContext controlModel;

	private final MainFrame application;
    /**
     * Location the open and save dialogs start from when the store has no key. The dialogs replace
     * it with the last folder shown, and a changed root path in the preferences recomputes it.
     */
    private FileLocation currentLayout = FileLocation.NONE;
    
    /**
     * Created on the first showManual and kept, so later calls check the same file's existence and
     * size.
     */
    private UserManual manual;

    private final SelectedItems registry = new SelectedItems();
    private final DocumentSet documents = new DocumentSet();
    /**
     * Latest settings from applySettings, kept so that updateStationState can apply them once the
     * actions exist.
     */
    private TrainSettings stationSettings;
    /**
     * Set through setController; when present, the remote-control preferences page uses it instead
     * of the service's remote info.
     */
    private RemoteManager remoteManager;

	/**
	 * The pause listener is created here but is added only to the split panes that applyLayout
	 * builds later; the title, recent files and file chooser need nothing more than the store.
	 */
	public MonitorView(DialogHelper host, MainFrame application)
	{
		super(host, application.getProject().getTitle());
        this.controlModel = application.getContext();

		this.application = application;
		this.pauseListener = e -> updateToolBarState();
		
		ProjectStore store = getControlModel().getProjectStore();

		this.titleUpdater = new TitleUpdater(application.getProject().getTitle(), store, this::setTitle);
		this.recentFiles = new RecentFilesMenu(store, this::openLayout);

		this.fileChooser = FileChooserFactory.create( this );
        
        // Replaces the NONE default with the layout location from the store's configuration, which
        // becomes the starting point for the open and save dialogs.
        this.currentLayout = getControlModel().getProjectStore().getConfig().getLocation(FileType.LAYOUT);
    }

	public MainFrame getApplication()
	{
		return application;
	}

	/**
	 * The decoder, locomotive, accessories and signal the window works on now.
	 */
	public SelectedItems getRegistry()
	{
		return registry;
	}

	/**
	 * Takes the capabilities of the command station: the booster, feedback and accessory
	 * windows are offered only where the station has them.
	 */
	public void applySettings(TrainSettings settings)
	{
		this.stationSettings = settings;
		// Swing components belong to the event dispatch thread, so a call from any other thread is
		// queued with invokeLater instead of running at once.
		if (EventQueue.isDispatchThread()) {
			updateStationState();
		}
		else {
			EventQueue.invokeLater( this::updateStationState );
		}
	}

	private void updateStationState()
	{
		// The actions are created in initialize, so settings that arrive earlier are applied
		// when they are.
		if (stationSettings == null || boostersAction == null) {
			return;
		}
		// Only these three actions depend on the station. A station without boosters, for example,
		// leaves the boosters editor greyed out in the Edit menu and disables its F6 shortcut with
		// it.
		boostersAction.setEnabled( stationSettings.hasBooster() );
		feedbacksAction.setEnabled( stationSettings.hasFeedback() );
		accessoriesAction.setEnabled( stationSettings.hasAccessories() );
	}

	/**
	 * Sets the manager of the remote controls that the preferences show.
	 */
	public void setController(RemoteManager controller)
	{
		this.remoteManager = controller;
	}
	
	public BufferedImage loadIcon()
	{
        return ImageCache.loadResource("!/images/application/icon.png");
	}

	@Override
	public AppDetails getModel()
	{
		return getApplication().getService().getHostConfig().getProductInfo();
	}

	/**
	 * Initializes the name, size and components of the window.
	 */
	public void initialize()
	{
		// The panels, actions and tool windows are all created before the base class's initialize
		// runs at the end.
		this.fullscreenController = FullScreenSupport.getInstance().create(this);
		
		this.listPresenter = new ListPresenter(application.getService().getListModel());

		this.clockPanel = new ClockPanel(application);
		this.itemPanel = new ItemPanel(application);
		this.windowListPanel = new WindowListPanel(application);
        this.fileChooserPanel = new PrintPreview(application);
        this.switchboardPanel = new SwitchboardPanel(application);
        // The train/car tabs get this window as well as the application, so the tabs can call back
        // into it.
        this.trainCarTabs = new ForwardingListener( this, application );
        
        // Must run before createWindows: getWindowActions reads stopAction, goAction and
        // finishAllAction, which are null until this call.
        createActions();
        createWindows();
        // Applies settings that arrived through applySettings before the actions existed; the
        // earlier call returned early for those.
        updateStationState();
        super.initialize();
	}

	@Override
	public void release()
	{
		// The base frame is released first. The panels then drop their listeners, full screen is
		// left, and application.shutdown comes last, after everything in this window has let go.
		super.release();
		
		titleUpdater.detach();
		recentFiles.dispose();
		fullscreenController.exitFullScreen();
		listPresenter.close();
		clockPanel.removeListener();
		itemPanel.close();
		windowListPanel.detach();
		switchboardPanel.close();
		trainCarTabs.closeAll();
		application.shutdown();
	}

	@Override
	protected void initMenuBar( JMenuBar menuBar, ToolbarPanel toolBar )
	{
		// On macOS the File menu gets no Quit and the Edit menu no Preferences; those commands
		// come through the platform handlers isDirty and close at the end of the class.
		boolean macOs = Platform.getInstance().getOsType().isMacOs();
		// The platform's shortcut modifier; maskShift adds Shift to it, so Save is shortcut+S and
		// Save As is shortcut+Shift+S.
		int mask = InputModifiers.getShortcutMask();
		int maskShift = mask | InputEvent.SHIFT_DOWN_MASK;

		recentFiles.setMenuText( "main.action.file.open.recent", openAction.getSmallIcon() );
		
		openAction.setAccelerator( KeyStroke.getKeyStroke( KeyEvent.VK_O, mask ) );
		importAction.setAccelerator( KeyStroke.getKeyStroke( KeyEvent.VK_I, mask ) );
		saveAction.setAccelerator( KeyStroke.getKeyStroke( KeyEvent.VK_S, mask ) );
		saveAsAction.setAccelerator(KeyStroke.getKeyStroke( KeyEvent.VK_S, maskShift ) );
		printAction.setAccelerator( KeyStroke.getKeyStroke( KeyEvent.VK_P, mask ) );

		// Quit uses Alt+F4 directly, not the shortcut mask.
		quitAction.setAccelerator( KeyStroke.getKeyStroke( KeyEvent.VK_F4, InputEvent.ALT_DOWN_MASK ) );
		fullscreenAction.setAccelerator( KeyStroke.getKeyStroke( KeyEvent.VK_F, maskShift ) );

		// Editor shortcuts pair up on function keys: the mask alone opens one editor and the mask
		// with Shift opens its partner, for example F2 for locomotives and Shift+F2 for wagons.
		settingsAction.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F1, mask));
        locomotivesAction.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F2, mask));
        wagonsAction.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F2, maskShift));
        trainsAction.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F3, mask));
        trainTypesAction.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F3, maskShift));
        trainRoutesAction.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F4, maskShift));
        blocksAction.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F5, mask));
        stationsAction.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F5, maskShift));
        
        interfacesAction.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F6, mask));
        boostersAction.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F6, maskShift));
        feedbacksAction.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F7, mask));
        accessoriesAction.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F8, mask));
        trackRoutesAction.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F8, maskShift));
        actionsAction.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F9, mask));
        carsAction.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F11, mask));
        carRoutesAction.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F11, maskShift));
        lanesAction.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F12, mask));
        intersectionsAction.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F12, maskShift));

        switchboardAction.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F4, mask));
        
        goAction.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F5, 0));
        stopAction.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0));
        connectAction.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F6, 0));
        pauseAction.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F7, 0));
        finishAllAction.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F8, 0));
        soundAction.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F9, 0));

		diagnosisItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_D, mask));
		locomotiveSpeedItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_M, maskShift));
		locomotiveProgramItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_P, maskShift));
		updateCheckItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_U, maskShift));
		licenseItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_L, maskShift));
        manualItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F1, InputEvent.SHIFT_DOWN_MASK));

        Localizer.setButton( fileMenu, "main.action.file" );
        Localizer.setButton( exportMenu, "main.action.file.export" );
        Localizer.setButton( editMenu, "main.action.edit" );
        Localizer.setButton( controlMenu, "main.action.control" );
        Localizer.setButton( viewMenu, "main.action.view" );
        Localizer.setButton( toolbarItem, "main.action.view.toolbar" );
        Localizer.setButton( switchboardItem, "main.action.view.switchboard" );
        Localizer.setButton( vehiclesItem, "main.action.view.vehicles" );
        Localizer.setButton( keyboardMenu, "main.action.view.keyboard" );
        Localizer.setButton( feedbackMenu, "main.action.view.feedback.monitor" );
        Localizer.setButton( speedMenu, "main.action.view.speed" );
        Localizer.setButton( locomotiveSpeedItem, "locomotive" );
        Localizer.setButton( carSpeedItem, "car" );
        Localizer.setButton( programMenu, "main.action.view.program" );
        Localizer.setButton( locomotiveProgramItem, "locomotive" );
        Localizer.setButton( wagonProgramItem, "wagon" );
        Localizer.setButton( carProgramItem, "car" );
        Localizer.setButton( accessoryProgramItem, "accessory" );
        Localizer.setButton( diagnosisItem, "main.action.view.diagnosis" );
        Localizer.setButton( layoutMenu, "main.action.view.layout" );
        Localizer.setButton( standardLayoutItem, "main.action.view.layout.standard" );
        Localizer.setButton( wideLayoutItem, "main.action.view.layout.wide" );
        Localizer.setButton( extraMenu, "main.action.view.extra" );
        Localizer.setButton( trainOverviewItem, "main.action.view.train.overview" );
        Localizer.setButton( trainGridItem, "main.action.view.train.grid" );
        Localizer.setButton( carGridItem, "main.action.view.car.grid" );
        Localizer.setButton( carOverviewItem, "main.action.view.car.overview" );
        Localizer.setButton( optionsMenu, "main.action.options" );
        Localizer.setButton( resetOptionsItem, "main.action.options.reset" );
        Localizer.setButton( helpMenu, "main.action.help" );
        Localizer.setButton( manualItem, "main.action.manual" );
        Localizer.setButton( downloadsItem, "main.action.downloads" );
        Localizer.setButton( trialItem, "main.action.license.trial" );
        Localizer.setButton( buyItem, "main.action.buy" );
        Localizer.setButton( forumItem, "main.action.forum" );
        Localizer.setButton( updateCheckItem, "main.action.update.check" );
        Localizer.setButton( licenseItem, "main.action.license" );

        exportMenu.setIcon(ResourceIcon.create("export", IconSize.NORMAL));

        // The stored modes let the two radio items share one listener and one update method, with
        // no code of their own.
        standardLayoutItem.putClientProperty(DisplayMode.class, DisplayMode.STANDARD);
        wideLayoutItem.putClientProperty(DisplayMode.class, DisplayMode.WIDE);

        // Train routes start disabled; updateControlState enables them only when trains are
        // editable and routes are allowed, or in a client session.
        trainRoutesAction.setEnabled(false);
        
        // Stays disabled until a license with extras reaches updateControlState.
        extraMenu.setEnabled(false);

		fileMenu.add(newAction);
        fileMenu.add(openAction);
        fileMenu.add(recentFiles.getMenu());
        fileMenu.add(saveAction);
        fileMenu.add(saveAsAction);
        fileMenu.addSeparator();
        fileMenu.add(importAction);
        fileMenu.add(exportMenu);
        fileMenu.addSeparator();
        fileMenu.add(printerSetupAction);
        fileMenu.add(previewAction);
        fileMenu.add(printAction);
        if (!macOs) {
            fileMenu.addSeparator();
            fileMenu.add(quitAction);
        }
        
        exportMenu.add(exportCsvAction);
        exportMenu.add(exportExternalAction);

        // Each editor item wraps its action and so shares the action's enabled state and text,
        // while updateControlState switches the item's visibility separately.
        editLocomotivesItem = new JMenuItem(locomotivesAction);
        editWagonsItem = new JMenuItem(wagonsAction);
        editTrainsItem = new JMenuItem(trainsAction);
        editTrainTypesItem = new JMenuItem(trainTypesAction);
        editTrainRoutesItem = new JMenuItem(trainRoutesAction);
        editBlocksItem = new JMenuItem(blocksAction);
        editStationsItem = new JMenuItem(stationsAction);

        editCarsItem = new JMenuItem(carsAction);
        editCarRoutesItem = new JMenuItem(carRoutesAction);
        editLanesItem = new JMenuItem(lanesAction);
        editIntersectionsItem = new JMenuItem(intersectionsAction);

        editMenu.add(settingsAction);
        editMenu.addSeparator();
        editMenu.add(interfacesAction);
        editMenu.add(boostersAction);
        editMenu.addSeparator();
        editMenu.add(feedbacksAction);
        editMenu.add(accessoriesAction);
        editMenu.add(trackRoutesAction);
        editMenu.add(actionsAction);
        editMenu.add(editTopSeparator);
        editMenu.add(editLocomotivesItem);
        editMenu.add(editWagonsItem);
        editMenu.add(editTrainsItem);
        editMenu.add(editTrainTypesItem);
        editMenu.add(editTrainRoutesItem);
        editMenu.add(editBlocksItem);
        editMenu.add(editStationsItem);
        editMenu.add(editBottomSeparator);
        editMenu.add(editCarsItem);
        editMenu.add(editCarRoutesItem);
        editMenu.add(editLanesItem);
        editMenu.add(editIntersectionsItem);
        editMenu.addSeparator();
        editMenu.add(switchboardAction);
        if (!macOs) {
            editMenu.addSeparator();
            editMenu.add(preferencesAction);
        }

        controlMenu.add( stopAction );
        controlMenu.add( goAction );
        controlMenu.addSeparator();
        controlMenu.add( connectAction );
        controlMenu.addSeparator();
        controlMenu.add( pauseAction );
        controlMenu.add( finishAllAction );
        controlMenu.addSeparator();
        controlMenu.add( soundAction );

		layoutMenu.add(standardLayoutItem);
        layoutMenu.add(wideLayoutItem);

		// Full screen is offered only where the platform support reports it; otherwise the View
		// menu starts with the toolbar item.
		if (FullScreenSupport.getInstance().isSupported()) {
            viewMenu.add( fullscreenAction );
            viewMenu.addSeparator();
		}
        viewMenu.add( toolbarItem );
        viewMenu.add( switchboardItem );
        viewMenu.add( vehiclesItem );
        viewMenu.addSeparator();
        viewMenu.add( diagnosisItem );
        viewMenu.addSeparator();
        viewMenu.add( keyboardMenu );
        viewMenu.add( feedbackMenu );
        viewMenu.addSeparator();
        viewMenu.add( speedMenu );
        speedMenu.add( locomotiveSpeedItem );
        speedMenu.add( carSpeedItem );
        viewMenu.add( programMenu );
        programMenu.add( locomotiveProgramItem );
        programMenu.add( wagonProgramItem );
        programMenu.add( carProgramItem );
        programMenu.addSeparator();
        programMenu.add( accessoryProgramItem );
        viewMenu.addSeparator();
        viewMenu.add( layoutMenu );
        viewMenu.add( extraMenu );
        extraMenu.add( trainOverviewItem );
        extraMenu.add( trainGridItem );
        extraMenu.add( trainSeparator );
        extraMenu.add( carOverviewItem );
        extraMenu.add( carGridItem );
        extraMenu.add( carSeparator );
        // Each switchboard window adds its own menu item after the car separator;
        // updateControlState enables them according to the license's switchboard count.
        switchboardWindows.forEach(n -> extraMenu.add(n.getMenuItem()));

		optionsMenu.add(resetOptionsItem);
		optionsMenu.add(updateCheckItem);
		optionsMenu.add(licenseItem);

		menuBar.add(fileMenu);
        menuBar.add(editMenu);
		menuBar.add(controlMenu);
		menuBar.add(viewMenu);
		menuBar.add(optionsMenu);

		// Without browser support the help menu has no manual, downloads, trial, buy or forum
		// entries. On macOS it also has no About, so there the whole menu is left out when no
		// browser is available.
		boolean hasFeatures = Browser.isSupported();

		if ((!macOs) || hasFeatures) {
            if (!macOs) {
                Localizer.setButton( aboutItem, "application.about" );
                helpMenu.add(aboutItem);
            }

            if (hasFeatures) {
                if (!macOs)
                    helpMenu.addSeparator();
                helpMenu.add(manualItem);
                helpMenu.addSeparator();
                helpMenu.add(downloadsItem);
                helpMenu.add(trialItem);
                helpMenu.add(buyItem);
                helpMenu.addSeparator();
                helpMenu.add(forumItem);
            }

			menuBar.add(helpMenu);
		}

        // The toolbar has three groups. The zoom actions and the switchboard panel's content go in
        // the bottom group, which updateToolBarState hides together with the switchboard.
        toolBar.addTopAction(newAction);
        toolBar.addTopAction(openAction);
        toolBar.addTopAction(saveAction);
        toolBar.addMiddleAction(connectAction);
        toolBar.addMiddleSeparator();
        toolBar.addMiddleAction(goAction);
        toolBar.addMiddleAction(stopAction);
        toolBar.addMiddleSeparator();
        toolBar.addMiddleAction(pauseAction);
        toolBar.addMiddleAction(finishAllAction);
        toolBar.addMiddleSeparator();
        toolBar.addMiddleAction(soundAction);
        toolBar.addBottomAction(zoomInAction);
        toolBar.addBottomAction(zoomOutAction);
        toolBar.addBottomAction(zoomFitAction);

        toolBar.addBottomComponent(switchboardPanel.getContent());

        // Only the control commands with bare-key accelerators are passed to registerAccelerator;
        // the menu-only shortcuts are not.
        registerAccelerator(goAction);
        registerAccelerator(stopAction);
        registerAccelerator(connectAction);
        registerAccelerator(pauseAction);
        registerAccelerator(finishAllAction);
        registerAccelerator(soundAction);

        setIconImage(loadIcon());
        
        // A view shows the layout without control, so it connects no interfaces.
        if (getControlModel() instanceof TrainSimulation) {
            connectAction.setEnabled(false);
        }

        // In a client session a master keeps New, Open, Import, Save, Save As, settings,
        // interfaces and switchboards, and any other client loses them; the recent-files menu is
        // switched off for every client.
        SessionState role = application.getLayoutState();
        if (role.isClient()) {
            boolean master = role.isMaster();
            newAction.setEnabled(master);
            openAction.setEnabled(master);
            recentFiles.setEnabled(false);
            importAction.setEnabled(master);
            saveAction.setEnabled(master);
            saveAsAction.setEnabled(master);

            settingsAction.setEnabled(master);

            interfacesAction.setEnabled(master);

            switchboardAction.setEnabled(master);

            currentLayout = getControlModel().getProjectStore().getConfig().getLocation(FileType.LAYOUT);
        }
    }

	protected MessagePanel getLayoutPanels()
	{
		// The list presenter leads, followed by the item, clock and window-list panels in that
		// order.
		return MessagePanel.ofLeading(listPresenter.getComponent(), new JComponent[] { itemPanel.getComponent(), clockPanel.getComponent(), windowListPanel.getComponent() });
	}

	@Override
	protected void initContent( JComponent content )
	{
		// Every start builds the STANDARD arrangement; load may then switch to the saved mode,
		// which rebuilds the panes.
		layoutMode = DisplayMode.STANDARD;
		applyLayout( content, trainCarTabs.getActiveComponent() );

		bindListeners();
	}

	void setDisplayMode(DisplayMode layout)
	{
		// Choosing the mode that is already in use does nothing, so clicking the checked radio
		// item again does not rebuild the panes.
		if (layoutMode != layout) {
			layoutMode = layout;
			applyLayout(getContentArea(), trainCarTabs.getActiveComponent());
		}
	}

	protected void applyLayout(JComponent x, JComponent y)
	{
		// x is the content area and y is the detail editor of the active train or car tab; lists
		// holds the tabs themselves.
		JComponent lists = trainCarTabs.getTabComponent();
		// Where neither trains nor cars are allowed, no editor is active and the detail pane is empty.
		if (y == null) {
			y = new JPanel();
		}

		beginBusy();
		
		// The old panes let go of their components before the same lists, detail and switchboard
		// components are placed into new panes.
		if (infoPanel != null) {
			infoPanel.clear();
		}
		if (splitPanel != null) {
			splitPanel.dispose();
		}
		// STANDARD puts the lists first and the detail second in infoPanel, then infoPanel before
		// the switchboard in splitPanel. WIDE reverses both orders and mirrors the resize weights.
		// In both cases the view menu's check items are bound to whichever side holds their pane.
		if (layoutMode == DisplayMode.STANDARD) {
			this.infoPanel = SplitPaneView.verticalSplit(lists, y);
			this.infoPanel.setResizeWeight(1.0);
			this.splitPanel = SplitControl.wrapHorizontal(x, this.infoPanel.getComponent(), switchboardPanel.getComponent());
			this.splitPanel.bindLeftItem("vehicles", vehiclesItem);
			this.splitPanel.bindRightItem("switchboard", switchboardItem);
			this.splitPanel.setResizeWeight(0.0);
			this.splitPanel.addChangeListener(pauseListener);
		}
		else {
			this.infoPanel = SplitPaneView.horizontalSplit(y, lists);
			this.infoPanel.setResizeWeight(0.0);
			this.splitPanel = SplitControl.wrapVertical(x, switchboardPanel.getComponent(), this.infoPanel.getComponent());
			this.splitPanel.bindLeftItem("switchboard", switchboardItem);
			this.splitPanel.bindRightItem("vehicles", vehiclesItem);
			this.splitPanel.setResizeWeight(1.0);
			this.splitPanel.addChangeListener(pauseListener);
		}
		
		endBusy();
		
		x.validate();
		
		// The new split may show or hide the switchboard, so the toolbar's bottom group is brought
		// in line.
		updateToolBarState();
	}

	void updateToolBarState()
	{
		toolbarPanel.setBottomVisible(this.switchboardPanel.getComponent().isVisible());
	}
	
	protected void createActions()
	{
    	// Each action calls back into a method of this window. None is enabled or disabled here;
    	// that is left to initMenuBar, updateStationState and updateControlState.
    	newAction = new RunnableAction("main.action.file.new", "new", "new", this::newLayout);
        openAction = new RunnableAction("main.action.file.open", "open", "open", this::showOpenDialog);
        importAction = new RunnableAction("main.action.file.import", "import", this::importLayout);
        exportCsvAction = new RunnableAction("main.action.file.export.csv", this::exportCsv);
        exportExternalAction = new RunnableAction("main.action.file.export.external", this::exportExternal);
		
        saveAction = new RunnableAction("main.action.file.save", "save", "save", this::saveLayout);
        saveAsAction = new RunnableAction("main.action.file.save.as", "save", this::saveLayoutAs);
        
        settingsAction = new RunnableAction("main.action.edit.settings", this::editSettings);
        
        interfacesAction = new RunnableAction("main.action.edit.interfaces", this::editInterfaces);
        boostersAction = new RunnableAction("main.action.edit.boosters", this::editBoosters);
        
        carsAction = new RunnableAction("main.action.edit.cars", this::editCars);
        carRoutesAction = new RunnableAction("main.action.edit.routes.car", this::editCarRoutes);
        lanesAction = new RunnableAction("main.action.edit.lanes", this::editLanes);

        intersectionsAction = new RunnableAction("main.action.edit.intersections", this::editIntersections);

        locomotivesAction = new RunnableAction("main.action.edit.locomotives", this::editLocomotives);
        wagonsAction = new RunnableAction("main.action.edit.wagons", this::editWagons);
        trainsAction = new RunnableAction("main.action.edit.trains", this::editTrains);
        trainTypesAction = new RunnableAction("main.action.edit.types.train", this::editTrainTypes);
        trainRoutesAction = new RunnableAction("main.action.edit.routes.train", this::editTrainRoutes);

        accessoriesAction = new RunnableAction("main.action.edit.accessories", this::editAccessories);
        feedbacksAction = new RunnableAction("main.action.edit.feedbacks", this::editFeedbacks);
        blocksAction = new RunnableAction("main.action.edit.blocks", this::editBlocks);
        stationsAction = new RunnableAction("main.action.edit.stations", this::editStations);
        trackRoutesAction = new RunnableAction("main.action.edit.trackroutes", this::editTrackRoutes);
        actionsAction = new RunnableAction("main.action.edit.actions", this::editActions);

        switchboardAction = new RunnableAction("main.action.edit.switchboard", this::editSwitchboards);

        printerSetupAction = new RunnableAction("main.action.file.printersetup", "setup", this::printerSetup);
		previewAction = new RunnableAction("main.action.file.preview", "preview", this::printPreview);
		printAction = new RunnableAction("main.action.file.print", "print", this::print);
		
        quitAction = new RunnableAction("main.action.quit", this::confirmExit);

        preferencesAction = new RunnableAction("main.action.preferences", this::showPreferences);
        
        fullscreenAction = new RunnableAction("main.action.fullscreen", this::toggleFullscreen);
        
        goAction = new RunnableAction("main.action.control.go", "go", "go", this::controlGo);
        stopAction = new RunnableAction("main.action.control.stop", "stop", "stop", this::controlStop);
        connectAction = new ToggleAction("main.action.control.connect", "main.action.control.disconnect", "offline", "online", this::toggleConnection);
        pauseAction = new ToggleAction("main.action.control.pause", "main.action.control.continue", "pause", "continue", this::togglePause );
        finishAllAction = new RunnableAction("main.action.control.finish.all", "finish", "finish", this::finishAll);
        soundAction = new ToggleAction("main.action.control.sound.off", "main.action.control.sound.on", "sound_off", "sound", this::toggleSound);

        zoomInAction = new RunnableAction("main.zoom.in", "zoom.in", "zoom.in", this::zoomIn);
        zoomOutAction = new RunnableAction("main.zoom.out", "zoom.out", "zoom.out", this::zoomOut);
        zoomFitAction = new RunnableAction("main.zoom.fit", "zoom", "zoom", this::zoomFit);
    }

	private void bindListeners()
	{
        DoubleClickListener toolBarListener = new DoubleClickListener(this);
        MenuSelectListener viewMenuListener = new MenuSelectListener(this);
        MenuSelectAltListener optionsMenuListener = new MenuSelectAltListener(this);
        // Reads the DisplayMode stored on whichever radio item fired and hands it to
        // setDisplayMode.
        ActionListener layoutListener = e -> setDisplayMode((DisplayMode) ((JComponent)e.getSource()).getClientProperty(DisplayMode.class));
        ControllerListener controllerListener = new ControllerListener(this);
        ModelChangeListener modelListener = new ModelChangeListener(this);

        toolbarPanel.getComponent().addMouseListener(toolBarListener);
        
        viewMenu.addMenuListener(viewMenuListener);
        
        toolbarItem.addActionListener(e -> toggleToolBar());

        standardLayoutItem.addActionListener(layoutListener);
        wideLayoutItem.addActionListener(layoutListener);

        optionsMenu.addMenuListener(optionsMenuListener);
        
        resetOptionsItem.addActionListener(e -> resetOptions());
        
        aboutItem.addActionListener(e -> showAbout());
        manualItem.addActionListener(e -> showManual());
        downloadsItem.addActionListener(e -> openDownloads());
        trialItem.addActionListener(e -> openTrial());
        buyItem.addActionListener(e -> openPricing());
        forumItem.addActionListener(e -> openForum());
        updateCheckItem.addActionListener(e -> checkForUpdates());
        licenseItem.addActionListener(e -> showLicenseDialog());

        // The device registry gets two more listeners here; createWindows has already added a
        // RefreshListener to it.
        controlModel.getDeviceRegistry().addListener(controllerListener);
        controlModel.getDeviceRegistry().addListener(new MainFrameStreamListener(this));

        controlModel.addListener(modelListener);
        
        // The connect, pause and sound toggles are set from the model's current state now, so they
        // match the model before any change notice arrives.
        updateConnectAction();
        updatePauseAction();
        updateSoundAction();
	}

    /**
     * @return the documents the window shows information of
     */
    public DocumentSet getInfoPanel()
    {
        return documents;
    }

    /**
     * @return the root node of the preferences of the application
     */
    public ConfigElement getPreferences()
    {
        return application.getPreferencesNode( "" );
    }

    /**
     * Shows a notice of the application in the status bar.
     */
    public void showNotice( Status notice )
    {
        setStatus( notice );
    }

    /**
     * Shows the failure of a track as that of its controller when the track is one; else as a
     * notice in the status bar.
     */
    void showControllerError( Track track, IOException e )
    {
        // A track that is a controller goes to the overload below, which names the controller in
        // the message.
        if (track instanceof Controller) {
            showControllerError( (Controller) track, e );
        }
        else {
            // String.valueOf turns a missing exception message into the text null rather than
            // failing.
            setStatus( Status.of( String.valueOf( e.getLocalizedMessage() ) ) );
        }
    }

    void showControllerError( Controller r, IOException e )
    {
        String message = e.getLocalizedMessage();
        // Clients report controller errors in the status bar for 2 units of whatever Status
        // measures, instead of opening a modal dialog.
        if (getControlModel().getConfig().isClient()) {
            setStatus(Status.ofWithTimeout(r.getName() + " : " + message, 2));
        }
        else {
            // Outside client sessions the error opens a modal error dialog titled after the
            // controller, which blocks until the user dismisses it.
            JOptionPane.showMessageDialog( this,
                                           message,
                                           DescriptionFormatter.getTitle( r ),
                                           JOptionPane.ERROR_MESSAGE );
        }
    }

	@Override
	public void onLicense(TrainLicense license)
	{
		// Handled the same way as applySettings: the menus may only be changed on the event
		// dispatch thread.
		if (EventQueue.isDispatchThread()) {
			updateControlState( license );
		}
		else {
			EventQueue.invokeLater( () -> updateControlState(license) );
		}
	}

	protected void updateControlState(TrainLicense license)
	{
		// A client session lifts the license's limits on trains, cars and routes, but never the
		// limits on extras, the programming menu or the switchboard count.
		TrainContext context = getControlModel();
		SessionState role = context.getConfig();
		// A TrainSimulation model has no connection to make, so the connect action stays disabled
		// for it whatever the license.
		boolean server = context instanceof TrainSimulation;
		boolean edit = role.isClient();
		// Example: a local session whose license has trains but no cars or routes shows the train
		// editors, hides the car editors and car speed and program items, and leaves both route
		// editors disabled.
		boolean locEdit = edit || license.hasTrains();
		boolean carEdit = edit || license.hasCars();
		boolean editing = edit || license.hasRoutes();
		boolean extra = license.hasExtras();
		connectAction.setEnabled( ! server );
		editTopSeparator.setVisible( locEdit );
		
		// Before initMenuBar these items do not exist yet; only the separators, the speed and
		// program items and the tool windows are changed then.
		if (editLocomotivesItem != null) {
            editLocomotivesItem.setVisible(locEdit);
            editWagonsItem.setVisible(locEdit);
            editTrainsItem.setVisible(locEdit);
            editTrainTypesItem.setVisible(locEdit);
            editTrainTypesItem.setVisible(locEdit);
            editTrainRoutesItem.setVisible(locEdit);
            editBlocksItem.setVisible(locEdit);
            editStationsItem.setVisible( locEdit );
		}
		locomotiveSpeedItem.setVisible( locEdit );
		locomotiveProgramItem.setVisible( locEdit );
		wagonProgramItem.setVisible( locEdit );
		trainSeparator.setVisible( locEdit );
		
		editBottomSeparator.setVisible( carEdit );
		if (editCarsItem != null) {
            editCarsItem.setVisible(carEdit);
            editCarRoutesItem.setVisible(carEdit);
            editLanesItem.setVisible(carEdit);
            editIntersectionsItem.setVisible( carEdit );
		}
		carSpeedItem.setVisible( carEdit );
		carProgramItem.setVisible( carEdit );
		carSeparator.setVisible( carEdit );
		
		trainRoutesAction.setEnabled( locEdit && editing );
		carRoutesAction.setEnabled( carEdit && editing );

		programMenu.setEnabled( license.hasProgramming() );
		extraMenu.setEnabled( extra );
		
		// A database window needs both the extras and the matching train or car rights.
		trainOverviewWindow.setEnabled( extra && locEdit );
		trainGridWindow.setEnabled( extra && locEdit );
		carOverviewWindow.setEnabled( extra && carEdit );
		carGridWindow.setEnabled( extra && carEdit );
		
		// With a switchboard count of 3, count is 2, so windows 0 and 1 are enabled and window 2
		// is not; a count of 1 or less enables none of the three windows.
		int count = license.getSwitchboardCount() - 1;
		int num = 0;
		for (ToolWindow window : switchboardWindows) {
            window.setEnabled(num < count);
            num++;
		}

        // The tabs get the same license, so they can follow the train and car rights too.
        trainCarTabs.updateLicense(license);
	}

	void showDetail(Presenter item)
	{
	    // infoPanel holds the lists and the detail in opposite order in each mode (see
	    // applyLayout), so the detail goes to the right component in STANDARD and to the left in
	    // WIDE.
	    JComponent component = item.getComponent();
        if (layoutMode == DisplayMode.STANDARD) {
			infoPanel.setRightComponent(component);
        }
        else {
			infoPanel.setLeftComponent(component);
		}
    }

	/**
	 * A cell of a grid window was chosen: the grid windows, with the items of their cells, are
	 * saved again.
	 */
	void positionChanged( int index, int mousePosition )
	{
		// The index and the mouse position are not used; any cell change saves both grid windows.
		saveGridWindows();
	}

	/**
	 * The size of a grid window's grid changed: the grid windows are saved again.
	 */
	void gridChanged( ItemGrid grid )
	{
		saveGridWindows();
	}

	private void saveGridWindows()
	{
		trainGridWindow.saveState();
		carGridWindow.saveState();
	}

	/**
	 * For a pane whose orientation is 1, a nonzero lower resets its divider; for any other
	 * orientation, a nonzero left does. Zero leaves a divider where it is, and a null pane is
	 * skipped.
	 */
	void restoreDividers( int lower, int left )
	{
		if (splitPanel != null) {
            if (splitPanel.getOrientation() == 1) {
                if (lower != 0) {
                    splitPanel.resetDivider();
                }
            }
            else if (left != 0) {
                splitPanel.resetDivider();
            }
		}
		if (infoPanel != null) {
            if (infoPanel.getOrientation() == 1) {
                if (lower != 0) {
                    infoPanel.resetDivider();
                }
            }
            else {
                if (left != 0) {
                    infoPanel.resetDivider();
                }
            }
		}
	}

	BlinkPanel getSwitchboard()
	{
		return switchboardPanel.getCurrentBoard();
	}

	/**
	 * Brings the radio items and the toolbar check item in line with the current mode and toolbar
	 * visibility, since neither item is bound to that state.
	 */
	void updateLayoutItems()
	{
		updateLayoutItem(standardLayoutItem);
		updateLayoutItem(wideLayoutItem);

        toolbarItem.setSelected(toolbarPanel.getComponent().isVisible());
    }

	private void updateLayoutItem(JRadioButtonMenuItem item)
	{
		// Selected when the item's stored mode equals layoutMode, so at most one of the two items
		// is chosen.
		item.setSelected(item.getClientProperty( DisplayMode.class ) == layoutMode);
	}
	
	void onActivate()
	{
	}

	/**
	 * A change of the control model may have paused or muted it; the toolbar toggles follow.
	 */
	void handleStateChange()
	{
		updatePauseAction();
		updateSoundAction();
	}

	void updatePauseAction()
	{
		pauseAction.setSelected( controlModel.isPaused() );
		toolbarPanel.refresh();
	}

	void updateSoundAction()
	{
		soundAction.setSelected( controlModel.isMuted() );
	}

	void updateConnectAction()
	{
        if (ConnectionUtil.isConnected(controlModel.getControllers())) {
            connectAction.setSelected(true);
		}
		else {
            connectAction.setSelected(false);
		}
		toolbarPanel.refresh();
	}

	void onConnectionLost( TrainContext us )
	{
		// Only a SlaveConnection that reports itself disconnected asks the user; any other context
		// ignores the call.
		boolean mustReconnect = (us instanceof SlaveConnection) && ((SlaveConnection)us).isDisconnected();

		if (mustReconnect) {
			String message = Messages.get("main.error.server.connection.lost");
			int answer = askChoice( message, false );
			// OK starts a reconnect; any other answer goes to confirmExit, which may still keep
			// the window open if the user refuses there.
			if (answer == JOptionPane.OK_OPTION) {
				reconnect();
			}
			else {
				confirmExit();
			}
		}
	}

	@Override
	public boolean canClose()
	{
		// Closing and exiting both go through confirmExit; true means the window has now been
		// disposed or was already closed.
		return confirmExit();
	}

	public boolean canExit()
	{
		return confirmExit();
	}

	protected boolean confirmExit()
	{
		// A call after the window has closed does not ask the user again.
		if (isClosed()) {
			return true;
		}
		if (confirmClose()) {
			// The preferences and the window's state are kept for the next start.
			application.saveProperties();
			application.resetLayout();
			dispose();
			return true;
		}
		else {
			// A refused exit makes the window visible again in case it had been hidden.
			if (!isVisible()) {
				setVisible(true);
			}
		}
		return false;
	}

	/**
	 * @return the recentFiles
	 */
	public RecentFilesMenu getRecentFiles()
	{
		return recentFiles;
	}

	public void disposeModels()
	{
        // Releases the models of every tool window that shows one: the switchboard, database,
        // keyboard and feedback windows.
        switchboardWindows.forEach(ToolWindow::disposeModel);
		trainGridWindow.disposeModel();
		carGridWindow.disposeModel();
		trainOverviewWindow.disposeModel();
		carOverviewWindow.disposeModel();
		keyboardWindows.forEach(ToolWindow::disposeModel);
		feedbackWindows.forEach(ToolWindow::disposeModel);
	}

	public void loadFullscreen(ConfigElement data)
	{
	    if (data != null) {
    		// A missing fullscreen key leaves the window out of full screen; null data changes
    		// nothing.
    		fullscreenController.setFullScreen(data.getBoolean("fullscreen", false));
	    }
	}
	
	public void load( ConfigElement data )
	{
		// childAdded gets null when there is no saved state, and everything else is then skipped.
		childAdded(data != null ? data.getNode() : null);
		if (data != null) {
			beginBusy();
			recentFiles.load(data.getChild("recent-files", false));
			// The mode is applied before any pane loads its state, because setDisplayMode rebuilds
			// infoPanel and splitPanel and state loaded into the old panes would be lost with
			// them. The current mode is the default when none was saved.
			setDisplayMode(data.getEnum("layout", layoutMode));
            trainCarTabs.load(data);
            infoPanel.loadState(data.getChild("vehicles", false));
            splitPanel.loadState(data);
			// The switchboard child is created when it is missing, so the panel always gets a
			// node, even from older state.
			switchboardPanel.load( data.getChild( "switchboard", true ) );
			
			// Each tool window, the device windows included, matches its visibility to its stored
			// state.
			diagnosisWindow.syncVisible();
			keyboardWindows.forEach(ToolWindow::syncVisible);
			feedbackWindows.forEach(ToolWindow::syncVisible);
			speedLocWindow.syncVisible();
			speedCarWindow.syncVisible();
			programLocWindow.syncVisible();
			programWagonWindow.syncVisible();
			programCarWindow.syncVisible();
			programAccessoryWindow.syncVisible();
			trainOverviewWindow.syncVisible();
			trainGridWindow.syncVisible();
			carOverviewWindow.syncVisible();
			carGridWindow.syncVisible();
			switchboardWindows.forEach(ToolWindow::syncVisible);
            windowListPanel.loadState();
            itemPanel.loadState();
            clockPanel.loadState();
            listPresenter.loadState();
            
			endBusy();
		}
	}
	
	public void save( ConfigElement data )
	{
		// Unlike load, this needs non-null data. It writes the keys that load and loadFullscreen
		// read back: recent-files, fullscreen, layout, vehicles and switchboard.
		childRemoved(data.getNode());
		recentFiles.save(data.getChild("recent-files", true));
        data.putBoolean("fullscreen", fullscreenController.isFullScreen());
        data.setEnum("layout", layoutMode);
        infoPanel.saveState(data.getChild("vehicles", true));
        splitPanel.saveState(data);
        trainCarTabs.save(data);
        switchboardPanel.save(data.getChild("switchboard", true));

        diagnosisWindow.saveState();
		keyboardWindows.forEach(ToolWindow::saveState);
        feedbackWindows.forEach(ToolWindow::saveState);
		speedLocWindow.saveState();
		speedCarWindow.saveState();
		programLocWindow.saveState();
		programWagonWindow.saveState();
		programCarWindow.saveState();
		programAccessoryWindow.saveState();
		trainOverviewWindow.saveState();
		trainGridWindow.saveState();
		carOverviewWindow.saveState();
		carGridWindow.saveState();
		switchboardWindows.forEach(ToolWindow::saveState);
        windowListPanel.saveState();
        itemPanel.saveState();
        clockPanel.saveState();
        listPresenter.saveState();
    }

	public void newLayout()
	{
		// Nothing happens unless the user confirms with OK.
		int answer = askChoice( Messages.get("main.message.delete"), false );
		
		if (answer == JOptionPane.OK_OPTION) {
			// A session with state NONE builds a fresh layout, a master opens the NONE location
			// through the store, and every other state does nothing.
			switch(application.getLayoutState()) {
				case NONE : {
                    createNewLayout();
					break;
				}
				case MASTER : {
                    ProjectStore store = getControlModel().getProjectStore();
					store.open( FileLocation.NONE );
					break;
				}
				default :
					break;
			}
		}
	}

    private void createNewLayout()
    {
        // Starts with nothing kept. When any locomotive, wagon, train, train type or vehicle item
        // exists and the user does not answer OK, VEHICLES is kept; for example, two wagons and a
        // declined question give a set holding only VEHICLES.
        ImmutableSet keep = ImmutableSet.empty();
        if (controlModel.getLocomotives().count() > 0 || controlModel.getWagons().count() > 0 ||
            controlModel.getTrains().count() > 0 || controlModel.getTrainTypes().count() > 0 ||
            controlModel.getVehicleItems().count() > 0) {
            if (askChoice( Messages.get("main.message.new"), false ) != JOptionPane.OK_OPTION) {
                keep = keep.with(ControlType.VEHICLES);
            }
        }
        application.createNew(keep);
    }

    public FileChooser getFileChooser()
	{
		return fileChooser;
	}

	@Override
	public void openFile(File file)
	{
		if( logger.isLoggable( Level.CONFIG ) ) {
			logger.config( "Request to open file: " + file );
		}
	}

	private void showOpenDialog()
	{
        // Open does nothing in any client session.
        if (application.getLayoutState().isClient()) {
			return;
		}

		ProjectStore store = getControlModel().getProjectStore();
		// The open dialog, the save dialog and the settings dialog all keep their stored state
		// under the same dialog.settings node.
		ConfigElement settings = application.getPreference("dialog.settings", true);
		
        LayoutFilePanel fd = LayoutFilePanel.forOpen(store, new LayoutFileFilter());
        ButtonDialog nd = new ButtonDialog(this, Messages.get("main.action.file.open"), fd.getComponent(), true);
        FileLocation v = store.getKey();
		nd.loadState(settings);
		fd.loadSettings(settings);
		// Starts in the folder of the open layout, or at currentLayout when the store has no key.
		fd.select(v != null ? v.getParent() : currentLayout);
		// Opening a file inside the panel confirms the dialog as if OK had been pressed.
		fd.onOpen( fe -> nd.confirm() );
		if (nd.showDialog()) {
            File chosen = fd.getSelectedFile();
            // A layout outside the store's folder is named from that folder, as the start names a
            // layout given by its full path, so the recent files find it again after a restart.
            if (fd.getSelected() == null && chosen != null && chosen.isFile()) {
                // Example: with the store at folder R and a file chosen in another folder, the
                // location passed on is built from R's path and the file's path rather than taken
                // from the panel.
                openLayout(StartupOptions.projectIn(store.getFile().getPath(), chosen.getPath()));
            } else {
                openLayout(fd.getSelected());
            }
            // Only a confirmed dialog updates the remembered folder; the panel and dialog settings
            // below are saved either way.
            currentLayout = fd.getFolder();
		}
		fd.saveSettings(settings);
		fd.close();
		nd.saveState(settings);
		nd.close();
	}
	
	private void openLayout( FileLocation fl )
	{
        // A null location, such as one from a cancelled choice, is ignored.
        if (fl == null) {
            return;
        }
        // An unsaved layout asks with a cancel choice: Cancel aborts; Yes saves first and aborts
        // when saving fails or is refused; No opens the new layout and drops the changes.
        if (application.isModified()) {
            int action = askChoice( Messages.getFormatted("main.message.open", fl.getName()), true );
            if (action == JOptionPane.CANCEL_OPTION) {
                return;
            }
            if (action == JOptionPane.YES_OPTION) {
				if (!save(false)) {
					return;
				}
			}
        }
        
		ProjectStore store = getControlModel().getProjectStore();
		store.open(fl);
	}
	
	private void saveLayout()
	{
		save(false);
	}

	private void saveLayoutAs()
	{
		save(true);
	}

	final boolean save(boolean saveAs)
	{
	    // A master saves through its store, which asks the server; any other client does not save.
	    if (application.getLayoutState().isClient() && !application.getLayoutState().isMaster()) {
			return false;
		}

		ProjectStore store = getControlModel().getProjectStore();
        FileLocation v = store.getKey();
		// A layout that was neither opened from nor saved to a file is unnamed, whatever the key.
		if (getControlModel().getCurrentStatus().getTarget() == null) {
			v = null;
		}
		// The result is true only once a location is settled; a cancelled dialog, a choice with no
		// usable file, or a client that is not master all give false.
		boolean saveSucceeded = false;
        // Save on an unnamed layout behaves like Save As and shows the dialog.
        if (saveAs || v == null) {
			ConfigElement settings = application.getPreference("dialog.settings", true);
            
			LayoutFilePanel fd = LayoutFilePanel.forSave( store, FileType.LAYOUT );
            
			ButtonDialog nd = new ButtonDialog(this, Messages.get("main.action.file.save"), fd.getComponent(), true);
			nd.loadState(settings);
			fd.loadSettings(settings);
			if (v != null) {
				fd.select(v, null);
			}
			else {
                fd.select(currentLayout);
            }
			if( nd.showDialog() ) {
				FileLocation newLoc = fd.getSelected();
				File chosen = fd.getSelectedFile();
				// A file outside the store's folder is kept under its path from that folder, so the
				// recent files find it again after a restart.
				if (newLoc == null && chosen != null && chosen.getParentFile() != null) {
					newLoc = StartupOptions.projectIn(store.getFile().getPath(), chosen.getAbsolutePath());
				}
                if (newLoc != null) {
                    // The layout is written to the chosen file, which becomes the open one.
                    store.unregisterKey(newLoc);
					saveSucceeded = true;
                }
                else {
					showError(Messages.get("main.error.save.nofile"));
                }
                // The remembered folder follows any confirmed dialog, even when no usable file was
                // chosen.
                currentLayout = fd.getFolder();
			}
			fd.saveSettings(settings);
			fd.close();
			nd.saveState(settings);
			nd.close();
		}
        else {
            // The layout is written to the open file.
            store.unregisterKey(v);
			saveSucceeded = true;
		}
		return saveSucceeded;
	}
	
    private void importLayout()
    {
    	FileChooser fc = getFileChooser();
		fc.setTitle(importAction.getName());
        // The layout file is preselected only when the chooser has no selection yet; after that
        // the chooser keeps the file chosen last.
        if (fc.getSelectedFile() == null) {
            ProjectStore store = getControlModel().getProjectStore();
            File fl = store.getFileFor( store.getConfig().getLocation(FileType.LAYOUT) );
            if (fl != null) {
                fc.setSelectedFile(fl);
            }
        }
        if (fc.showOpenDialog( this ) == FileChooserResult.APPROVE) {
            File file = fc.getSelectedFile();
            if (file != null) {
            	application.importFile(file);
            }
        }
	}
	
    private File chooseFile( String title, UnaryOperator<File> fileMapper )
    {
        ProjectStore store = getControlModel().getProjectStore();
        FileLocation v = store.getKey();
    	
    	FileChooser fc = getFileChooser();
		fc.setTitle(title);
        // Without a key the suggestion is the configured layout file. With a key it is the key's
        // file, moved to the nearest folder that exists and then passed through the mapper.
        if (v == null) {
            File fl = store.getFileFor( store.getConfig().getLocation(FileType.LAYOUT) );
            if (fl != null) {
                fc.setSelectedFile(fl);
            }
        }
        else {
            File file = store.getFileFor(v);
            File parent = file.getParentFile();
            File dir = parent;
            // Walk up to the nearest existing directory
            while ((dir != null) && (!dir.isDirectory())) {
                dir = dir.getParentFile();
            }
            if (dir != parent) {
                file = new File(dir, file.getName());
            }
            // The mapper turns the layout file into the file to suggest; a null result leaves the
            // chooser's current selection unchanged.
            file = fileMapper.apply(file);
            if (file != null) {
                fc.setSelectedFile(file);
            }
        }
        // Returns null when the user cancels the save dialog.
        return fc.showSaveDialog(this) == FileChooserResult.APPROVE ? fc.getSelectedFile() : null;
    }

    private void exportCsv()
    {
        // The title joins the export menu's text and the action's name with a colon.
        File file = chooseFile(exportMenu.getText() + ": " + exportCsvAction.getName(), ProjectFile::exportFile);
    	if( file != null ) {
        	application.exportFile(file);
    	}
	}
	
    private void exportExternal()
    {
        File file = chooseFile(exportMenu.getText() + ": " + exportExternalAction.getName(), ProjectFile::externFile);
        if( file != null ) {
            ProjectFile config = ProjectFile.ofFile(file);
            // A project file that is empty is not exported.
            if (!config.isEmpty()) {
            	application.exportDocument(config);
            }
        }
	}

	private boolean confirmClose()
	{
		// Clients, and unchanged layouts, close without any question.
		SessionState o = application.getLayoutState();
        if (o.isClient()) {
			return true;
        }
        if (! application.isModified()) {
			return true;
		}
        // While controllers are connected the user is asked first, and NO keeps the window open.
        if (ConnectionUtil.isConnected(getControlModel().getControllers())) {
            if (askChoice( Messages.get("main.message.connected"), false) == JOptionPane.NO_OPTION) {
                return false;
            }
        }
		// With auto-save set in a local session, closing saves without asking, and the close goes
		// ahead only if the save succeeds.
		if (o.isLocal() && application.getPreferencesNode("general.save.auto").getBooleanValue(false)) {
			return save(false);
		}
		int result = askChoice( Messages.get("main.message.closing"), true );
		if( result == JOptionPane.YES_OPTION ) {
			return save(false);
		}
		// YES closes only if the save succeeds, NO closes without saving, and any other answer,
		// such as cancel, keeps the window open.
		return result == JOptionPane.NO_OPTION;
	}

	public void printerSetup()
	{
        if (fileChooserPanel != null) {
            fileChooserPanel.pageSetup();
        }
	}
	
	public void printPreview()
	{
		PageSource pd = application.getPrintDocument();
        // Without a print document nothing is shown; the preview always gets the current document
        // before it opens.
        if (pd != null && fileChooserPanel != null) {
            fileChooserPanel.setDocument(pd);
			showPreview();
		}
	}

	public void print()
	{
		PageSource pd = application.getPrintDocument();
        if (pd != null && fileChooserPanel != null) {
            fileChooserPanel.setDocument(pd);
            // Printing goes straight to the printer with the current document and opens no
            // preview.
            fileChooserPanel.printDocument();
		}
	}

	public void showPreview()
	{
		ConfigElement settings = application.getPreference("preview", true);
		PrintPreview fd = this.fileChooserPanel;
        ButtonDialog nd = new ButtonDialog( this, Messages.get("main.action.file.preview"), fd.getComponent(), false );
		nd.loadState(settings);
		fd.updatePageLabel();
		fd.loadState(settings);
		nd.showDialog();
        nd.saveState(settings);
		fd.saveState(settings);
		nd.close();
	}
	
	public TrainContext getControlModel()
	{
        return controlModel;
	}
	
	public void controlGo()
	{
        // Both go and stop act on the whole control model and log each command at INFO.
        controlModel.setGo();
        logger.info( "Control unit go" );
	}

	public void controlStop()
	{
        controlModel.setStop();
        logger.info( "Control unit stop" );
	}

	private void togglePause()
	{
        // Reads the current pause state and sets its opposite; togglePause changes no toolbar
        // state itself.
        if (getControlModel().isPaused()) {
            controlModel.setPaused(false);
            logger.info( "Continue" );
		}
		else {
            controlModel.setPaused(true);
            logger.info( "Pause" );
		}
	}

	private void toggleConnection()
	{
		TrainContext context = getControlModel();
        if (ConnectionUtil.isConnected(context.getControllers())) {
			// A connected model goes offline; otherwise it is asked to connect.
			context.setOffline();
		}
		else {
			context.connect();
		}
	}

	private void toggleSound()
	{
        if (getControlModel().isMuted()) {
            controlModel.setMuted(false);
            logger.info( "Sound on" );
		}
        else {
            controlModel.setMuted(true);
            logger.info( "Sound muted" );
		}
	}
	
	/**
	 * Tells the user that saving the project in the background failed.
	 */
	void saveFailed()
	{
		showError(Messages.get("main.error.save"));
	}

	void reconnect()
	{
		TrainContext context = getControlModel();
        // Only a SlaveConnection can reconnect; the attempt is started as a ReconnectTask, and
        // this method returns at once.
        if (context instanceof SlaveConnection) {
			SlaveConnection connection = (SlaveConnection)context;
			new ReconnectTask( this, "Reconnect server", connection ).start();
		}
	}

	private void openDocument( UserManual manual, boolean showTry )
	{
		JMenuItem docsItem = manualItem;
		String key = docsItem.getText();
		ProgressWindow docsPanel = new ProgressWindow(this, null);
		ProgressListener docViewer = docsPanel.createProgressListener(key);
        // The manual item is disabled while the document is fetched. The worker gets the item, the
        // progress window and an address built from the product version and the manual's file
        // name.
        docsItem.setEnabled(false);
		docsPanel.setName(key);
		
		String url = DownloadUrls.fileUrl(getModel().getVersion(), manual.getFile().getName());
        new ApplyWorker(this, url, manual, docViewer, showTry, docsItem, docsPanel).execute();
	}
	
	/*
	 * Quick commands
	 */
	void finishAll()
	{
		// Releases the routes of every train, then finishes every vehicle item, across the whole
		// model.
		LocoUtils.releaseRoutes( controlModel.getTrains().getItems() );
		TrainUtils.finishAll( controlModel.getVehicleItems().getItems() );
	}

	void zoomFit()
	{
        // Zooming acts only on the current board, and does nothing when there is none.
        BlinkPanel switchboard = switchboardPanel.getCurrentBoard();
        if (switchboard != null) {
			switchboard.zoomToFit();
		}
	}
	
	void zoomIn()
	{
        BlinkPanel switchboard = switchboardPanel.getCurrentBoard();
        if (switchboard != null) {
			switchboard.zoomIn();
		}
	}

	void zoomOut()
	{
        BlinkPanel switchboard = switchboardPanel.getCurrentBoard();
        if (switchboard != null) {
			switchboard.zoomOut();
		}
	}

	public void resetOptions()
	{
        controlModel.resetOptions();
	}

	public TrainCarTabs getTrainCarTabs()
	{
		return trainCarTabs;
	}

	public void toggleFullscreen()
	{
		fullscreenController.toggle();
	}

	public void showPreferences()
	{
        // Dialog state is kept under dialog.preferences, while the values themselves live in the
        // root preferences node.
        ConfigElement u = application.getPreference("dialog.preferences", true);
        ConfigElement data = application.getPreferencesNode("");

        CompositePreferencesPage tabs = createPreferenceTabs();
        ButtonDialog dialog = new ButtonDialog(this, tabs.getTitle(), tabs.getComponent(), true);
        
        dialog.loadState(u);
        
        tabs.addListener(u);
        tabs.afterEvent(data);
        
        // Values are taken and applied only on OK; applyPreferences handles this window's share
        // before the application applies its own.
        if (dialog.showDialog()) {
            tabs.finishEvent(data);

			applyPreferences(data);
			
			application.applyPreferences(data);
        }
        
        // The dialog state is saved and the listener removed whether the dialog was confirmed or
        // cancelled.
        dialog.saveState(u);

        tabs.removeListener(u);
        tabs.dispose();
        
        dialog.close();
	}

    private CompositePreferencesPage createPreferenceTabs()
    {
        StationFile u = application.getTrainConfig();
        // A manager set through setController takes priority over the service's remote info.
        RemoteManager wlan = remoteManager != null ? remoteManager : application.getService().getRemoteInfo();
        
        CompositePreferencesPage tabs = new CompositePreferencesPage();
        
        tabs.addPage(new GeneralSettingsPanel());
        tabs.addPage(new SwitchboardSettings());
        tabs.addPage(new InterfaceSettings(u));
        tabs.addPage(new OperationalModeSettings(u));
        tabs.addPage(new RemoteControlSettings(wlan));
        
        return tabs;
    }
    
    void applyPreferences(ConfigElement data)
    {
        // The operational mode is handled first; it may start a server thread or warn that a
        // restart is needed.
        applyOperationalMode( data );
        
        Language localeParam = Language.fromCode( data.getString( "general.language", "" ) );

		// Choosing the default language never asks for a restart; any other language asks only
		// when it differs from the locale now in use.
		if (!localeParam.isDefault()) {
	        Locale locale = Messages.getInstance().getLocale();
	        boolean equal = localeParam.getLocale().equals( locale );
	        if (! equal) {
				showMessage( Messages.get( "language.change.restart" ) );
	        }
		}
		
        String rootValue = data.getString( "general.root.path", "" );
        // The root switches only to an existing folder that differs from the store's current root;
        // currentLayout is then recomputed from the new root's configuration.
        if (! rootValue.isEmpty()) {
            ProjectStore store = getControlModel().getProjectStore();
            File root = new File( rootValue );
            if (root.exists() && root.isDirectory() && ! store.getFile().equals(root)) {
                // Set modified root path as new root
                store.setFile( root );
				currentLayout = store.getConfig().getLocation(FileType.LAYOUT);
            }
		}

        // Any difference between the chosen look and feel and the current one asks for a restart;
        // nothing is switched at run time.
        if( LookAndFeelRegistry.findByClassName( data.getString( "general.laf", "" ) ) != LookAndFeelRegistry.getCurrent() ) {
            showMessage( Messages.get( "laf.change.restart" ) );
		}
    }

    private void applyOperationalMode(ConfigElement data)
    {
        ConnectionSettings init = controlModel.getConnectionSettings();
        OperationalMode im = init.getMode();
        // The stored mode falls back to the current one; host and port fall back to an empty host
        // and port 0.
        OperationalMode um = data.getEnum( "operational.mode", im );
        String ss = data.getString( "network.server.host", "" );
        int sp = data.getInt( "network.server.port", 0 );
        
		boolean changed;
		
		// Example: running as SERVER on port 5000 with SERVER and port 5000 chosen does nothing;
		// port 6000 restarts the listener on 6000. Stand-alone and server changes need a restart
		// only when the model is not a ConfigurableBlock.
		switch( um ) {
			case STAND_ALONE: {
                if (controlModel instanceof ConfigurableBlock) {
						if (!im.isStandAlone()) {
							startServer((ConfigurableBlock)controlModel, 0);
						}
						changed = false;
				}
                else {
					changed = true;
				}
				break;
            }
			case SERVER: {
                if (controlModel instanceof ConfigurableBlock) {
						if (!(im.isServer() && init.getPort() == sp)) {
							startServer((ConfigurableBlock)controlModel, sp);
						}
						changed = false;
				}
                else {
					changed = true;
				}
				break;
            }
			case CLIENT:
			case MASTER: {
                // CLIENT or MASTER need a restart unless the current mode is remote with the same
                // host and port.
                changed = (! im.isRemote()) || (! ss.equals(init.getHost())) || (sp != init.getPort());
				break;
            }
			case VIEW: {
                // VIEW needs a restart unless the model already is a TrainSimulation.
                changed = !(controlModel instanceof TrainSimulation);
				break;
            }
			default:
				changed = false;
				break;
			}
		if (changed) {
			showError(Messages.get("operational.mode.change.restart"));
        }
	}
	
	public void startServer(final ConfigurableBlock lb, final int port)
	{
		final MainFrame frame = application;
		// The listener change runs on its own thread so the dialog returns at once; a failure is
		// reported through the application frame with the port in the message.
		Threads.create("Server listener change", () -> {
			try {
				lb.selectTrack(port);
			} catch(IOException e) {
				frame.showError(Messages.getFormatted("network.server.listen.error", String.valueOf(port)));
			}
		}).start();
	}

	public void importIntoModel(ImportData source, File file)
	{
		// The license is cast to TrainLicense and passed to the import panel along with the model
		// and the import data.
		TrainLicense settings = (TrainLicense) getApplication().getLicenseManager().getLicense();
		ImportPanel importer = new ImportPanel(getControlModel(), source, settings);
		// An import with nothing to offer opens no dialog.
		if( importer.isEmpty() ) {
			return;
		}
		String title = Messages.get("import") + " : " + file.getPath();
        ConfigElement u = application.getPreference("dialog.imports", true);
        ButtonDialog nd = new ButtonDialog(this, title, importer.getComponent(), true);
        
		nd.loadState(u);
		importer.loadSettings(u);
		
		if( nd.showDialog() ) {
			importer.apply();
		}
		
		// The importer's settings and the dialog's state are saved whether or not the import was
		// applied.
		importer.saveSettings(u);
		
		nd.saveState(u);
		nd.close();
    }

    public void editSettings()
    {
    	ConfigElement u = application.getPreference("dialog.settings", true);
        LayoutSettingsPanel panel = new LayoutSettingsPanel(application);
        ButtonDialog nd = new ButtonDialog(this, Messages.get("main.action.edit.settings"), panel.getComponent(), true);

        LayoutSettings t = controlModel.getLayoutSettings();
        LabelSettings labels = controlModel.getLabels();
        
		nd.loadState(u);
        
        // The panel starts from the model's current layout settings and label font.
        panel.setScale(t.getScale());
        panel.setSpeedUnit(t.getSpeedUnit());
        panel.setTimeFactor(t.getTimeFactor());
        panel.setStartDelay(t.getStartDelay());
        panel.setStopDelay(t.getStopDelay());
        panel.setLengthUnit(t.getLengthUnit());
        panel.setMaxSpeed(t.getMaxSpeed());
        panel.setLabelFont(labels.getLabelFont());
		panel.loadSettings(u);
		
		if( nd.showDialog() ) {
			// Only OK copies the values back: the layout values through controlModel's setters,
			// and the font directly on the labels.
			controlModel.setScale(panel.getScale());
			controlModel.setSpeedUnit(panel.getSpeedUnit());
			controlModel.setTimeFactor(panel.getTimeFactor());
			controlModel.setStartDelay(panel.getStartDelay());
			controlModel.setStopDelay(panel.getStopDelay());
			controlModel.setLengthUnit(panel.getLengthUnit());
			controlModel.setMaxSpeed(panel.getMaxSpeed());
            labels.setLabelFont(panel.getLabelFont());
        }

        panel.saveSettings(u);
        
        nd.saveState(u);
        nd.close();
    }

	public void editInterfaces()
	{
		ConfigElement u = application.getPreference("dialog.interfaces", true);
		DeviceRegistry p = controlModel.getDeviceRegistry();
		showEditor(new InterfaceEditor(application, p), u, interfacesAction);
	}

	public void editBoosters()
	{
		ConfigElement u = application.getPreference("dialog.boosters", true);
        AccessoryFactory p = controlModel.getAccessoryFactory();
		showEditor(new BoosterListEditor(application, p), u, boostersAction);
	}

	public void editCars()
	{
		ConfigElement u = application.getPreference("dialog.cars", true);
        VehicleFactory p = controlModel.getCarFactory();
		showEditor(new CarListEditor(application, p), u, carsAction);
	}

	public void editLocomotives()
	{
		ConfigElement u = application.getPreference("dialog.locomotives", true);
		LocomotiveFactory p = controlModel.getLocomotiveFactory();
		showEditor(new LocomotiveEditor(application, p), u, locomotivesAction);
	}

	public void editWagons()
	{
		ConfigElement u = application.getPreference("dialog.locomotives", true);
		WagonFactory p = controlModel.getWagonFactory();
		showEditor(new WagonEditor(application, p), u, wagonsAction);
	}

	public void editTrainTypes()
	{
		ConfigElement u = application.getPreference("dialog.train-types", true);
        TrainTypeFactory p = controlModel.getTrainTypeFactory();
		showEditor(new TrainTypeEditor(application, p), u, trainTypesAction);
	}

	public void editTrains()
	{
		ConfigElement u = application.getPreference("dialog.trains", true);
        TrainRoster p = controlModel.getTrainRegistry();
		showEditor(new TrainEditor(application, p), u, trainsAction);
	}

	public void editStations()
	{
		ConfigElement u = application.getPreference("dialog.stations", true);
		StationFactory p = controlModel.getStationFactory();
		showEditor(new StationEditor(application, p), u, stationsAction);
	}

	public void editTrainRoutes()
	{
		ConfigElement u = application.getPreference("dialog.train-routes", true);
		TrainFactory p = controlModel.getTrainFactory();
		showEditor(new RouteEditor(application, p), u, trainRoutesAction);
	}

	public void editCarRoutes()
	{
		ConfigElement u = application.getPreference("dialog.car-routes", true);
		CarRouteFactory p = controlModel.getCarRouteFactory();
		showEditor(new CarRouteListEditor(application, p), u, carRoutesAction);
	}

	public void editAccessories()
	{
		ConfigElement u = application.getPreference("dialog.accessories", true);
		AccessoryFactory2 p = controlModel.getAccessoryFactory2();
		showEditor(new AccessoryListEditor(application, p), u, accessoriesAction);
	}

	public void editFeedbacks()
	{
		ConfigElement u = application.getPreference("dialog.feedbacks", true);
		FeedbackManager2 p = controlModel.getFeedbackManager();
		showEditor(new FeedbackEditor(application, p), u, feedbacksAction);
	}

	public void editLanes()
	{
		ConfigElement u = application.getPreference("dialog.lanes", true);
		LaneVisitor p = controlModel.getLaneVisitor();
		showEditor(new LaneEditor(application, p), u, lanesAction);
	}

	public void editIntersections()
	{
		ConfigElement u = application.getPreference("dialog.intersections", true);
		ControlCollection p = controlModel.getControlCollection();
		showEditor(new IntersectionEditor(application, p), u, intersectionsAction);
	}

    public void editBlocks()
    {
        ConfigElement u = application.getPreference( "dialog.blocks", true );
        nl.gallafen.train.model.BlockEditor p = controlModel.getBlockEditor();
		showEditor(new BlockListEditor(application, p), u, blocksAction);
    }

	public void editTrackRoutes()
	{
		ConfigElement u = application.getPreference("dialog.track-routes", true);
		RouteFactory p = controlModel.getRouteFactory();
		showEditor(new TrackRouteEditor(application, p), u, trackRoutesAction);
	}

    public void editActions()
    {
		ConfigElement u = application.getPreference("dialog.actions", true);
		ActionFactory p = controlModel.getActionFactory();
		showEditor(new ActionEditor(application, p), u, actionsAction);
    }

    /**
     * Returns right after opening the editor; saving its settings and enabling the action again
     * wait for the close handler.
     */
    private static void showEditor(EditorFrame panel, ConfigElement u, Action action)
    {
        // The action stays disabled while the editor is open
        action.setEnabled(false);
        panel.open(u);
        panel.setCloseHandler(() -> {
            panel.saveSettings(u);
            action.setEnabled(true);
        });
    }
    
    public void editSwitchboards()
    {
        ConfigElement u = application.getPreference("dialog.switchboards", true);
        SwitchboardPanel3 p = new SwitchboardPanel3(application);
        // When the tabs cannot be loaded, no dialog opens.
        if (p.loadTabs()) {
            ButtonDialog dialog = new ApplyDialog(this, this, Messages.get("switchboard.editor"), p.getContent(), true, p);
			dialog.loadState(u);
			p.loadState(u);
	        boolean ok = dialog.showDialog();
			// Closing the window instead of confirming can still save: if the user answers YES to
			// the close question, the tabs are saved as on OK.
			if (!ok && dialog.getResult() == nl.gallafen.swing.window.DialogResult.CLOSE
			        && getApplication().createDialog(this, "switchboard.editor.confirm.close", "switchboard", false) == DialogResult.YES) {
				ok = true;
			}
			if (ok) {
                p.saveTabs();
			}
            u.remove( "" );
            p.saveState(u);
            p.dispose();
			dialog.saveState(u);
			dialog.close();
        }
    }
    
    /**
     * Shows a modeless dialog with the about-panel.
     */
    public void showAbout()
    {
        TrainService service = application.getService();
        AppInfo info = service.getAppInfo();
        License settings = service.getState().getLicense();
        
        // The about panel is built once and reused; later calls only refresh its app info.
        if (aboutPanel == null) {
            aboutPanel = new AboutPanel(info);
        }
        else {
			aboutPanel.setAppInfo(info);
        }
		// The license is set again on every call, so a newly activated license shows the next time
		// the panel opens.
		aboutPanel.setLicense(settings);
        ButtonDialog dialog = new ButtonDialog(this, Messages.get("about.title"), aboutPanel.getComponent(), false);
		aboutPanel.setDialog(dialog);
        dialog.setSize(aboutPanel.getComponent().getPreferredSize());
        dialog.setLocationRelativeTo(this);
        dialog.showDialog();
		dialog.close();
    }

	public void showManual()
	{
		// The first call always fetches the manual; later calls fetch it again if the file is
		// missing.
		if (manual == null) {
			manual = new UserManual(getControlModel().getProjectStore());
			openDocument(manual, false);
		}
        else {
            File file = manual.getFile();

            if (! file.exists()) {
				openDocument(manual, false);
            }
            else {
                // Larger files are opened directly, smaller ones are fetched again
                if (file.length() > 8192L) {
                    // Example: a 10000-byte manual file opens in the browser, while a 4000-byte
                    // one is fetched again.
                    Browser.openFile(file);
                }
                else {
					openDocument(manual, true);
				}
			}
		}
	}

	private static void openDownloads()
	{
		openUrl(websiteUrl + "/installation.php");
	}

    private static void openTrial()
    {
        openUrl(websiteUrl + "/registration.php");
    }

    private static void openPricing()
    {
        openUrl(websiteUrl + "/pricing.php");
    }

    private static void openForum()
    {
        openUrl(websiteUrl + "/forum.php");
    }

    private static void openUrl(String url)
	{
        Browser.openUrl(url);
	}
	
	public void checkForUpdates()
	{
		application.getService().checkUpdates(true);
	}
	
    public void showLicenseDialog()
    {
        LicensePanel licenseDialog = new LicensePanel();
        
        ButtonDialog nd = new ButtonDialog(this, Messages.get("license"), licenseDialog.getComponent(), false);
        nd.setSize(licenseDialog.getComponent().getPreferredSize());
        nd.setLocationRelativeTo(this);
        
        // The dialog reopens until the user cancels or a status comes back valid; each failed
        // attempt shows its error and returns to the dialog.
        while (nd.showDialog()) {
            String user = licenseDialog.getUserId();
            // An empty user id is rejected before any key is checked.
            if (user.isEmpty()) {
                showError(Messages.get("license.id.invalid"));
            }
            else {
                String key = licenseDialog.getKey();
                LicenseManager u = application.getLicenseManager();
                LicenseStatus status;
                // Without a key only the user id is checked against the license in force, giving
                // VALID or INVALID_USER.
                if (key.isEmpty()) {
                    License current = u.getLicense();
                    status = current != null && user.equals(current.getUser()) ? LicenseStatus.VALID : LicenseStatus.INVALID_USER;
                }
                else {
                    status = u.activate(user, key);
                }
                // A valid license shows the about panel, with its license, and ends the loop.
                if (status.isValid()) {
                    showAbout();
                    break;
                }
				showLicenseError(status);
            }
        }
        
        nd.close();
    }
    
	public void showLicenseError(LicenseStatus status)
	{
		String msgid = null;
		
		// Data, product and user failures share one message; statuses not listed, such as a valid
		// one, show nothing.
		switch(status) {
			case EXPIRED : msgid = "license.key.expired"; break;
			case INVALID_CLOCK : msgid = "license.key.invalid.clock"; break;
            case INVALID_DATA :
            case INVALID_PRODUCT :
            case INVALID_USER : msgid = "license.key.invalid"; break;
			case INVALID_VERSION : msgid = "license.key.invalid.version"; break;
			default : break;
		}
		if (msgid != null) {
			showError( Messages.get(msgid) );
		}
    }
    
    void toggleToolBar()
    {
        toggleComponent(toolbarPanel.getComponent());
    }

    private static void toggleComponent(JComponent comp)
    {
        // Flips the component's visibility; the check item is synced later by updateLayoutItems.
        comp.setVisible(! comp.isVisible());
    }

    void toggleSplitVisibility()
    {
        SplitMode position = splitPanel.getState();
        
        // BOTH becomes RIGHT and RIGHT becomes BOTH; any other state is left as it is.
        if (position == SplitMode.BOTH) {
            splitPanel.setState(SplitMode.RIGHT);
        }
        else
            if (position == SplitMode.RIGHT) {
				splitPanel.setState(SplitMode.BOTH);
		}
	}

    private void clearKeyboardWindows()
    {
        for (ToolWindow window : keyboardWindows) {
            // Each window's state is saved before it closes, and the set and menu are then
            // emptied.
            window.saveState();
            window.close();
        }
        keyboardWindows.clear();
        keyboardMenu.removeAll();
    }

    private void clearFeedbackWindows()
    {
        for (ToolWindow window : feedbackWindows) {
            window.saveState();
            window.close();
        }
        feedbackWindows.clear();
        feedbackMenu.removeAll();
    }

    final void updateDeviceWindows()
    {
        // The device windows are rebuilt from scratch on every call, so a removed controller also
        // loses its windows.
        clearKeyboardWindows();
        clearFeedbackWindows();

        // Both counters run across all controllers, so a second controller with accessories gets
        // keyboard number 2 and the title key window.keyboard2.
        int fbNum = 1;
        int kbNum = 1;
        for (Controller r : getControlModel().getControllers()) {
            String hostname = r.getName();
            FlagSet flags = r.getControlTypes();
            if (flags.contains(ControlType.ACCESSORIES)) {
                addKeyboardWindow(r.getLayout(), hostname, kbNum++);
            }
            if (flags.contains(ControlType.FEEDBACKS)) {
				FeedbackRegistry map = r.getNodeStates();
                FeedbackNames fb = r.getFeedbackNames();
                String sub = fb.getCombinedName();
                // Without a combined name the controller's own feedbacks come first under an empty
                // subnet; with one, they come last under that name, with the first and second
                // module lists between.
                boolean combined = ! sub.isEmpty();
                if (! combined) {
                    addFeedbackWindow(ImmutableList.singleton(r.getFeedbacks()), hostname, "", fbNum++);
                }
                addFeedbackWindow(map.getFirstModules(), hostname, fb.getFirstName(), fbNum++);
                addFeedbackWindow(map.getSecondModules(), hostname, fb.getSecondName(), fbNum++);
                if (combined) {
                    addFeedbackWindow(ImmutableList.singleton(r.getFeedbacks()), hostname, sub, fbNum++);
                }
			}
		}
	}
	
	private void addKeyboardWindow(AccessoryStore kbd, String hostname, int kbNum)
	{
		String title = windowTitle("window.keyboard", kbNum);
		// The content is built by the callback handed to ToolWindow, not here; the keyboard and
		// signal formatter are captured for it.
		ToolWindow window = new ToolWindow(application, "keyboard", hostname, title, getWindowActions(), n -> {
				SignalInfoFormatter f = getApplication().getSignalFormatter();
                
				n.setContent( new KeyboardPanel( kbd, f ) );
            });
        
		keyboardMenu.add(window.getMenuItem());
		keyboardWindows.add(window);
		window.syncVisible();
	}
    
	private void addFeedbackWindow(ImmutableList<?> list, String hostname, String subnet, int fbNum)
	{
		// An empty list makes no window and no menu item.
		if (list.isEmpty()) {
			return;
		}

		FeedbackManager2 p = getControlModel().getFeedbackManager();
        String title = windowTitle("window.feedback.monitor", fbNum);
		// Example: host h with subnet s gives the property h : s, while an empty subnet gives just
		// h.
		String property = subnet.isEmpty() ? hostname : hostname + " : " + subnet;
		ToolWindow window = new ToolWindow(application, "feedback.monitor", property, title, getWindowActions(), n -> {
				TrackInfoFormatter f = getApplication().getTrackFormatter();
                n.setContent( new FeedbackMonitorPanel( (ImmutableList<FeedbackGrid>) list, p, f ) );
        });
        
		feedbackMenu.add(window.getMenuItem());
		feedbackWindows.add(window);
		window.syncVisible();
    }
 
    /**
     * Numbers above 1 are appended directly: window.feedback.monitor with 3 gives
     * window.feedback.monitor3, and 1 keeps the base key.
     */
    private static String windowTitle(String baseTitle, int number)
    {
        return (number > 1 ? baseTitle + number : baseTitle);
    }

    private ImmutableList<RunnableAction> getWindowActions()
    {
        // Stop, go and finish all are offered on every tool window except the diagnosis window,
        // which gets an empty list.
        return ImmutableList.of( stopAction, goAction, finishAllAction );
    }

	private void createWindows()
	{
		final ImmutableList<RunnableAction> actions = getWindowActions();
		final MainFrame map = getApplication();

		// The diagnosis window gets no control actions, unlike all the other tool windows.
		diagnosisWindow = new ToolWindow( application, "main.action.view.diagnosis", "window.diagnosis", diagnosisItem, ImmutableList.empty(), n -> {
            n.setContent(new DiagnosisDialog(map));
        });
		
		// Keyboard and feedback monitors
		getControlModel().getDeviceRegistry().addListener( new RefreshListener( this ) );
		// The RefreshListener is registered before the first build of the device windows.
		updateDeviceWindows();

        speedLocWindow = new ToolWindow(application, "speed.measurements", "window.speed.measurements.loc", locomotiveSpeedItem, actions, n -> {
            n.setContent(new LocomotiveSpeedPanel(map).getComponent());
        });
        speedCarWindow = new ToolWindow(application, "speed.measurements", "window.speed.measurements.car", carSpeedItem, actions, n -> {
            n.setContent(new CarEditorPanel(map).getComponent());
        });

		// Program windows
		programLocWindow = new ToolWindow(application, "program.decoder", "window.program.loc", locomotiveProgramItem, actions, n -> {
            n.setContent(new LocomotiveEditorPanel(map).getComponent());
        });
		programWagonWindow = new ToolWindow(application, "program.decoder", "window.program.wagon", wagonProgramItem, actions, n -> {
            n.setContent(new WagonPanel(map).getComponent());
        });
		programCarWindow = new ToolWindow(application, "program.decoder", "window.program.car", carProgramItem, actions, n -> {
            n.setContent(new VehiclesPanel(map).getComponent());
        });
		programAccessoryWindow = new ToolWindow(application, "program.decoder", "window.program.accessory", accessoryProgramItem, actions, n -> {
            // The accessory program window opens through showWindow rather than setContent, with
            // panel::close passed along as well.
            AccessoryEditorPanel2 panel = new AccessoryEditorPanel2(map);
            // The panel lets go of the accessory list when its window closes.
            n.showWindow(panel.getComponent(), null, panel::close, false);
        });
        
        // Database windows
        trainOverviewWindow = new ToolWindow(application, "train.overview", "window.train.overview.extra", trainOverviewItem, actions, n -> {
            n.setExtraContent(new ItemTablePanel3(map).getComponent());
        });
        trainGridWindow = new ToolWindow(application, "train.grid", "window.train.grid.extra", trainGridItem, actions, n -> {
            n.setExtraContent(new TrainEditorView(getApplication(), 2, 3, true).getComponent());
        });
        carOverviewWindow = new ToolWindow(application, "car.overview", "window.car.overview.extra", carOverviewItem, actions, n -> {
            n.setExtraContent(new ItemListPanel(map).getComponent());
        });
        carGridWindow = new ToolWindow(application, "car.grid", "window.car.grid.extra", carGridItem, actions, n -> {
            n.setExtraContent(new CarPanel(getApplication(), 2, 3, true));
        });

        // Switchboard windows
		switchboardWindows = createSwitchboardWindows(3, actions);
	}

    private ImmutableList<ToolWindow> createSwitchboardWindows(int count, ImmutableList<RunnableAction> actions)
    {
        final String baseTitle = Localizer.getText("main.action.view.switchboard");
        
        // Example: index 0 gives the title base 1 and the id window.switchboard.extra; index 1
        // gives base 2 and window.switchboard.extra2.
        return ImmutableList.generate(count, num -> {
                String suffix = (num > 0 ? Integer.toString(num + 1) : "");
                
                return createSwitchboardWindow(baseTitle + " " + (num + 1), suffix, actions);
        });
    }

    private ToolWindow createSwitchboardWindow(String title, String id, ImmutableList<RunnableAction> actions)
    {
        return new ToolWindow(application, null, title, "window.switchboard.extra" + id, actions, n -> {
            n.setExtraContent(new SwitchboardPanel(getApplication()).getComponent());
        });
	}

    @Override
    public Image getIcon()
    {
        // Loads the same icon as setIconImage, fresh from the image cache each time.
        return loadIcon();
    }

    /**
     * The platform's preferences handler asks the document window to close; here that opens the
     * preferences dialog.
     */
    @Override
    public void close()
    {
        showPreferences();
    }

    /**
     * The platform's about handler asks the document window to save; here that shows the about
     * panel.
     */
    @Override
    public void save()
    {
        showAbout();
    }

    /**
     * The platform's quit handler quits only when this is true: when the user confirms the exit.
     */
    @Override
    public boolean isDirty()
    {
        return canExit();
    }

    @Override
    public void licenseChanged(License l)
    {
        // The license is cast to TrainLicense and routed through onLicense, so the menus change on
        // the event dispatch thread.
        onLicense((TrainLicense) l);
    }
}
