package nl.gallafen.train.swing;

/**
 * Collection of keys for the various application properties.
 */
public class PreferenceKeys {

	/**
	 * Null value for those cases where none is available.
	 */
	public static final int NONE = -1;

	/**
	 * The application preferences.
	 */
	public static final String PREFERENCES = "preferences";

	/**
	 * The main frame.
	 */
	public static final String FRAME_MAIN = "frame.main";

	/**
	 * The horizontal position of the window.
	 */
	public static final String X_KEY = "x";

	/**
	 * The vertical position of the window.
	 */
	public static final String Y_KEY = "y";

	/**
	 * The width of the window.
	 */
	public static final String WIDTH_KEY = "width";

	/**
	 * The height of the window.
	 */
	public static final String HEIGHT_KEY = "height";

	/**
	 * The size of the window.
	 */
	public static final String SIZE_KEY = "size";

	/**
	 * The divider location.
	 */
	public static final String DIVIDER_LOCATION = "divider.location";

	/**
	 * The selected index.
	 */
	public static final String SELECTED_INDEX = "selected.index";

	/**
	 * The editor preferences.
	 */
	public static final String EDITOR = "editor";

	/**
	 * The toolbar preferences.
	 */
	public static final String TOOLBAR = "toolbar";

	/**
	 * The preview preferences.
	 */
	public static final String PREVIEW = "preview";

	/**
	 * The layout preferences.
	 */
	public static final String LAYOUT = "layout";

	/**
	 * The recent files.
	 */
	public static final String RECENT_FILES = "recent-files";

	/**
	 * The status bar.
	 */
	public static final String STATUSBAR = "statusbar";

	/**
	 * The current locomotive.
	 */
	public static final String LOCOMOTIVE = "locomotive";

	/**
	 * All locomotive presentation preferences.
	 */
	public static final String LOCOMOTIVES = "locomotives";

	/**
	 * The preferences for the locomotive overview.
	 */
	public static final String LOCOMOTIVES_OVERVIEW = "locomotives.overview";

	/**
	 * The preferences for the locomotive grid.
	 */
	public static final String LOCOMOTIVES_GRID = "locomotives.grid";

	/**
	 * The current car.
	 */
	public static final String CAR = "car";

	/**
	 * All car presentation preferences.
	 */
	public static final String CARS = "cars";

	/**
	 * The preferences for the car overview.
	 */
	public static final String CARS_OVERVIEW = "cars.overview";

	/**
	 * The preferences for the car grid.
	 */
	public static final String CARS_GRID = "cars.grid";

	/**
	 * All switchboard preferences.
	 */
	public static final String SWITCHBOARD = "switchboard";

	/**
	 * The scale factor.
	 */
	public static final String SCALE = "scale";

	/**
	 * The value of the anti-aliasing preference.
	 */
	public static final String ANTI_ALIAS = "anti-alias";

	/**
	 * The value of the interpolation preference.
	 */
	public static final String INTERPOLATED = "interpolated";

	/**
	 * The visibility of the grid.
	 */
	public static final String GRID = "grid";

	/**
	 * The visibility of the overview.
	 */
	public static final String OVERVIEW = "overview";

	/**
	 * The overview side.
	 */
	public static final String OVERVIEW_SIDE = "overview.side";

	/**
	 * The dialog windows.
	 */
	public static final String DIALOG = "dialog";

	/**
	 * The preferences dialog.
	 */
	public static final String DIALOG_PREFERENCES = "dialog.preferences";

	/**
	 * The import dialog.
	 */
	public static final String DIALOG_IMPORTS = "dialog.imports";

	/**
	 * The settings dialog.
	 */
	public static final String DIALOG_SETTINGS = "dialog.settings";

	/**
	 * The interface dialog.
	 */
	public static final String DIALOG_INTERFACE = "dialog.interface";

	/**
	 * The cars dialog.
	 */
	public static final String DIALOG_CARS = "dialog.cars";

	/**
	 * The locomotives dialog.
	 */
	public static final String DIALOG_LOCOMOTIVES = "dialog.locomotives";

	/**
	 * The trains dialog.
	 */
	public static final String DIALOG_TRAINS = "dialog.trains";

	/**
	 * The stations dialog.
	 */
	public static final String DIALOG_STATIONS = "dialog.stations";

	/**
	 * The train routes dialog.
	 */
	public static final String DIALOG_TRAIN_ROUTES = "dialog.train-routes";

	/**
	 * The accessories dialog.
	 */
	public static final String DIALOG_ACCESSORIES = "dialog.accessories";

	/**
	 * The feedback dialog.
	 */
	public static final String DIALOG_FEEDBACKS = "dialog.feedbacks";

	/**
	 * The block dialog.
	 */
	public static final String DIALOG_BLOCK = "dialog.block";

	/**
	 * The track routes dialog.
	 */
	public static final String DIALOG_TRACK_ROUTES = "dialog.track-routes";

	/**
	 * The switchboard dialog.
	 */
	public static final String DIALOG_SWITCHBOARDS = "dialog.switchboards";

	/**
	 * The switchboard item editor dialog.
	 */
	public static final String DIALOG_SWITCHBOARD_ITEM_EDITOR = "dialog.switchboard.item.editor";

	/**
	 * The tool windows.
	 */
	public static final String WINDOW = "window";

	/**
	 * The interface tool window.
	 */
	public static final String WINDOW_INTERFACE = "window.interface";

	/**
	 * The clients tool window.
	 */
	public static final String WINDOW_CLIENTS = "window.clients";

	/**
	 * The keyboard tool window.
	 */
	public static final String WINDOW_KEYBOARD = "window.keyboard";

	/**
	 * The feedback monitor tool window.
	 */
	public static final String WINDOW_FEEDBACK_MONITOR = "window.feedback.monitor";

	/**
	 * The speed measurements tool window.
	 */
	public static final String WINDOW_SPEED_MEASUREMENTS = "window.speed.measurements";

	/**
	 * The extra tool window for the locomotive overview.
	 */
	public static final String WINDOW_LOCOMOTIVE_OVERVIEW_EXTRA = "window.locomotive.overview.extra";

	/**
	 * The extra tool window for the locomotive grid.
	 */
	public static final String WINDOW_LOCOMOTIVE_GRID_EXTRA = "window.locomotive.grid.extra";

	/**
	 * The extra tool window for the car overview.
	 */
	public static final String WINDOW_CAR_OVERVIEW_EXTRA = "window.car.overview.extra";

	/**
	 * The extra tool window for the car grid.
	 */
	public static final String WINDOW_CAR_GRID_EXTRA = "window.car.grid.extra";

	/**
	 * The extra tool window for the switchboard.
	 */
	public static final String WINDOW_SWITCHBOARD_EXTRA = "window.switchboard.extra";

	/**
	 * The show-all option.
	 */
	public static final String SHOW_ALL = "show.all";

	/**
	 * Prevents instantiation.
	 */
	private PreferenceKeys() {

		// Prevents instantiation.
	}
}
