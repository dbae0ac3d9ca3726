/*
 * String constants that name vehicle views, the switchboard, view options, dialogs and windows.
 * Compound keys are built by joining parts with a dot, so related keys share a prefix such as
 * "dialog." or "window.".
 */
package nl.gallafen.train.swing;

public class ViewKeys {

    /**
     * Private, so the class is never instantiated from outside.
     */
    private ViewKeys() {
    }

    public static final String DEFINITION = "definition";
    // vehicles
    public static final String VEHICLE = "vehicle";
    public static final String VEHICLES = "vehicles";

    public static final String TRAIN = "train";
    public static final String TRAINS = "trains";
    /**
     * Joined with the string ".overview", which gives the same result as the char-based joins
     * below: "trains.overview".
     */
    public static final String TRAINS_OVERVIEW = TRAINS + ".overview";
    public static final String TRAINS_GRID = TRAINS + ".grid";

    public static final String LOCOMOTIVE = "locomotive";
    public static final String LOCOMOTIVES = "locomotives";
    /**
     * Each vehicle kind has a singular, a plural, an overview and a grid key, for example
     * "locomotives.grid".
     */
    public static final String LOCOMOTIVES_OVERVIEW = LOCOMOTIVES + '.' + "overview";
    public static final String LOCOMOTIVES_GRID = LOCOMOTIVES + '.' + "grid";

    public static final String WAGON = "wagon";
    public static final String WAGONS = "wagons";
    public static final String WAGONS_OVERVIEW = WAGONS + '.' + "overview";
    public static final String WAGONS_GRID = WAGONS + '.' + "grid";

    public static final String CAR = "car";
    public static final String CARS = "cars";
    public static final String CARS_OVERVIEW = CARS + '.' + "overview";
    public static final String CARS_GRID = CARS + '.' + "grid";

    public static final String SWITCHBOARD = "switchboard";

    /**
     * Keys for view display settings.
     */
    public static final String SCALE = "scale";
    public static final String ANTI_ALIAS = "anti-alias";
    public static final String INTERPOLATED = "interpolated";

    public static final String GRID = "grid";
    public static final String OVERVIEW = "overview";
    /**
     * Evaluates to "overview.side".
     */
    public static final String OVERVIEW_SIDE = OVERVIEW + '.' + "side";

    public static final String DIALOG = "dialog";

    /**
     * Dialog keys all start with "dialog.", for example "dialog.preferences".
     */
    public static final String DIALOG_PREFERENCES = DIALOG + '.' + "preferences";
    public static final String DIALOG_IMPORTS = DIALOG + '.' + "imports";
    public static final String DIALOG_FILES = DIALOG + '.' + "files";

    public static final String DIALOG_SETTINGS = DIALOG + '.' + "settings";

    public static final String DIALOG_INTERFACE = DIALOG + '.' + "interface";
    public static final String DIALOG_INTERFACES = DIALOG + '.' + "interfaces";
    public static final String DIALOG_BOOSTERS = DIALOG + '.' + "boosters";

    public static final String DIALOG_CARS = DIALOG + '.' + "cars";
    public static final String DIALOG_LOCOMOTIVES = DIALOG + '.' + "locomotives";
    public static final String DIALOG_WAGONS = DIALOG + '.' + "wagons";

    public static final String DIALOG_TRAINS = DIALOG + '.' + "trains";
    /**
     * Parts with several words use hyphens, as in "dialog.train-types".
     */
    public static final String DIALOG_TRAIN_TYPES = DIALOG + '.' + "train-types";

    public static final String DIALOG_TRAIN_ROUTES = DIALOG + '.' + "train-routes";
    public static final String DIALOG_STATIONS = DIALOG + '.' + "stations";
    public static final String DIALOG_CAR_ROUTES = DIALOG + '.' + "car-routes";

    public static final String DIALOG_ACCESSORIES = DIALOG + '.' + "accessories";
    public static final String DIALOG_FEEDBACKS = DIALOG + '.' + "feedbacks";
    public static final String DIALOG_BLOCKS = DIALOG + '.' + "blocks";
    public static final String DIALOG_LANES = DIALOG + '.' + "lanes";
    public static final String DIALOG_INTERSECTIONS = DIALOG + '.' + "intersections";
    public static final String DIALOG_TRACK_ROUTES = DIALOG + '.' + "track-routes";
    public static final String DIALOG_ACTIONS = DIALOG + '.' + "actions";

    public static final String DIALOG_SWITCHBOARDS = DIALOG + '.' + "switchboards";

    /**
     * Some parts carry their own dots, so "dialog.group.connections" has three dot-separated
     * segments.
     */
    public static final String DIALOG_GROUP_CONNECTIONS = DIALOG + '.' + "group.connections";

    public static final String DIALOG_SWITCHBOARD_ITEM_EDITOR = DIALOG + '.' + "switchboard.item.editor";

    public static final String WINDOW = "window";

    /**
     * Window keys start with "window.", for example "window.time".
     */
    public static final String WINDOW_TIME = WINDOW + '.' + "time";
    public static final String WINDOW_INTERFACE = WINDOW + '.' + "interface";
    public static final String WINDOW_CLIENTS = WINDOW + '.' + "clients";
    public static final String WINDOW_KEYBOARD = WINDOW + '.' + "keyboard";
    public static final String WINDOW_FEEDBACK_MONITOR = WINDOW + '.' + "feedback.monitor";
    public static final String WINDOW_SPEED_MEASUREMENTS = WINDOW + '.' + "speed.measurements";
    /**
     * Nested under the speed measurement key: "window.speed.measurements.loc".
     */
    public static final String WINDOW_SPEED_MEASUREMENTS_LOC = WINDOW_SPEED_MEASUREMENTS + '.' + "loc";
    public static final String WINDOW_SPEED_MEASUREMENTS_CAR = WINDOW_SPEED_MEASUREMENTS + '.' + "car";
    public static final String WINDOW_PROGRAM = WINDOW + '.' + "program";
    /**
     * One program window key per kind, for example "window.program.wagon".
     */
    public static final String WINDOW_PROGRAM_LOC = WINDOW_PROGRAM + '.' + "loc";
    public static final String WINDOW_PROGRAM_WAGON = WINDOW_PROGRAM + '.' + "wagon";
    public static final String WINDOW_PROGRAM_CAR = WINDOW_PROGRAM + '.' + "car";
    public static final String WINDOW_PROGRAM_ACCESSORY = WINDOW_PROGRAM + '.' + "accessory";
    public static final String WINDOW_DIAGNOSIS = WINDOW + '.' + "diagnosis";

    /**
     * Extra keys insert the OVERVIEW or GRID constant, so this one is
     * "window.train.overview.extra".
     */
    public static final String WINDOW_TRAIN_OVERVIEW_EXTRA = WINDOW + '.' + "train." + OVERVIEW + '.' + "extra";
    public static final String WINDOW_TRAIN_GRID_EXTRA = WINDOW + '.' + "train." + GRID + '.' + "extra";
    public static final String WINDOW_LOCOMOTIVE_OVERVIEW_EXTRA = WINDOW + '.' + "locomotive." + OVERVIEW + '.' + "extra";
    public static final String WINDOW_LOCOMOTIVE_GRID_EXTRA = WINDOW + '.' + "locomotive." + GRID + '.' + "extra";
    public static final String WINDOW_WAGON_OVERVIEW_EXTRA = WINDOW + '.' + "wagon." + OVERVIEW + '.' + "extra";
    public static final String WINDOW_WAGON_GRID_EXTRA = WINDOW + '.' + "wagon." + GRID + '.' + "extra";
    public static final String WINDOW_CAR_OVERVIEW_EXTRA = WINDOW + '.' + "car." + OVERVIEW + '.' + "extra";
    public static final String WINDOW_CAR_GRID_EXTRA = WINDOW + '.' + "car." + GRID + '.' + "extra";

    /**
     * Evaluates to "window.switchboard.extra".
     */
    public static final String WINDOW_SWITCHBOARD_EXTRA = WINDOW + '.' + "switchboard" + '.' + "extra";

    /**
     * A single key with a dot inside its literal, not built from other constants.
     */
    public static final String SHOW_ALL = "show.all";

}
