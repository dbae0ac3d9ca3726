package nl.gallafen.train.swing.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BiFunction;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import nl.gallafen.common.Messages;
import nl.gallafen.file.FileLocation;
import nl.gallafen.prefs.PreferenceManager;
import nl.gallafen.properties.PropertyStore;
import nl.gallafen.swing.PlatformIntegration;
import nl.gallafen.swing.SwingUtil;
import nl.gallafen.swing.icon2.ImageConverter;
import nl.gallafen.swing.label.Localizer;
import nl.gallafen.train.application.Arguments;
import nl.gallafen.train.application.StartupOptions;
import nl.gallafen.train.application.TrainService;
import nl.gallafen.train.control.Controller;
import nl.gallafen.train.control.ControllerType;
import nl.gallafen.train.control.StationStreams;
import nl.gallafen.train.control4.Interfaces;
import nl.gallafen.train.layout.Turnout;
import nl.gallafen.train.control4.BoosterManager;
import nl.gallafen.train.model.Accessory;
import nl.gallafen.train.model.AccessoryFactory;
import nl.gallafen.train.model.AccessoryFactory2;
import nl.gallafen.train.model.Configurable;
import nl.gallafen.train.model.ControlCollection;
import nl.gallafen.train.model.CrossingType;
import nl.gallafen.train.model.DecoderType2;
import nl.gallafen.train.model.DecoderType3;
import nl.gallafen.train.model.DecouplerType;
import nl.gallafen.train.model.DelayTimes;
import nl.gallafen.train.model.Direction2;
import nl.gallafen.train.model.FeedbackDevice;
import nl.gallafen.train.model.FeedbackType;
import nl.gallafen.train.model.ItemKind;
import nl.gallafen.train.model.LaneVisitor;
import nl.gallafen.train.model.Layout2;
import nl.gallafen.train.model.LocomotiveFactory;
import nl.gallafen.train.model.LocomotiveRegistry;
import nl.gallafen.train.model.LocomotiveType;
import nl.gallafen.train.model.NodeCollection;
import nl.gallafen.train.model.RailItem;
import nl.gallafen.train.model.Relay;
import nl.gallafen.train.model.RelayKind;
import nl.gallafen.train.model.RelayState;
import nl.gallafen.train.model.RouteFactory;
import nl.gallafen.train.model.SoundType;
import nl.gallafen.train.model.StationFactory;
import nl.gallafen.train.model.StationType;
import nl.gallafen.train.model.SymbolKind;
import nl.gallafen.train.model.TrainContext;
import nl.gallafen.train.model.TrainFactory;
import nl.gallafen.train.model.TrainRoster;
import nl.gallafen.train.model.TrainTypeFactory;
import nl.gallafen.train.model.TransferTable;
import nl.gallafen.train.model.TurnoutControl;
import nl.gallafen.train.model.TurntablePosition;
import nl.gallafen.train.swing.AppStartup;
import nl.gallafen.train.swing.ConnectionSettings;
import nl.gallafen.train.swing.MainFrame;
import nl.gallafen.train.swing.TrainController;
import nl.gallafen.train.swing.application.iTrain;
import nl.gallafen.train.swing.editor3.AccessoryOptionsPanel;
import nl.gallafen.train.swing.editor3.BaseEditorPanel;
import nl.gallafen.train.swing.editor3.BoosterPanel;
import nl.gallafen.train.swing.editor3.DecouplerEditPanel;
import nl.gallafen.train.swing.editor3.FeedbackEditPanel;
import nl.gallafen.train.swing.editor3.IntersectionEditor;
import nl.gallafen.train.swing.editor3.ItemPanel;
import nl.gallafen.train.swing.editor3.SignalEditor;
import nl.gallafen.train.swing.editor3.TurntablePanel;
import nl.gallafen.train.swing.editor3.SoundEditor;
import nl.gallafen.train.swing.editor3.TrainEditor;
import nl.gallafen.train.swing.editor3.TransferTablePanel;
import nl.gallafen.train.swing.editor3.WagonEditor;
import nl.gallafen.train.swing.editor5.CrossingPanel;
import nl.gallafen.train.swing.images.ImageCache;
import nl.gallafen.train.swing.table.model.NameDescriptionOnlyTable;
import nl.gallafen.util.ResourceItem;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The locomotive and accessory editors as the 004 start's main window opens them, on a fresh home
 * (so an unlicensed start): items are made with New, a name and Apply; an empty name is refused,
 * and New is refused once the demo count of accessories is reached. A lane renamed in the 001
 * start's lane form, and an accessory, booster, train, wagon or intersection renamed in its
 * Properties form, stay one item. A turntable switched to a decoder that reports its own position
 * is saved without the feedback sensor chosen before. The form of 002's item editors follows the
 * item chosen last in their list.
 */
public class ItemEditorsTest {

    /** The text field that the label with the given key is the label for. */
    static JTextField field(Container c, String key) {
        JLabel text = new JLabel();
        Localizer.applyTo(text, key);
        for (Component child : c.getComponents()) {
            if (child instanceof JLabel && text.getText().equals(((JLabel) child).getText())
                    && ((JLabel) child).getLabelFor() instanceof JTextField && child.isShowing()) {
                return (JTextField) ((JLabel) child).getLabelFor();
            }
            JTextField found = child instanceof Container ? field((Container) child, key) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The button with the given text. */
    static JButton button(Container c, String text) {
        for (Component child : c.getComponents()) {
            JButton found = child instanceof JButton && text.equals(((JButton) child).getText()) ? (JButton) child
                    : child instanceof Container ? button((Container) child, text) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Opens the editor's modal dialog as the main window does, and waits until it shows. */
    static void open(AbstractItemEditor<?> editor) throws Exception {
        SwingUtilities.invokeLater(editor::showDialog);
        for (int i = 0; i < 100 && !editor.isShowing(); i++) {
            Thread.sleep(50);
        }
    }

    /** New, the name typed and Enter, then Apply, as the user makes an item. */
    static void make(AbstractItemEditor<?> editor, String name) throws Exception {
        SwingUtilities.invokeAndWait(editor::newItem);
        SwingUtilities.invokeAndWait(() -> {
            JTextField field = field(editor.getContentPane(), "item.name");
            field.setText(name);
            field.postActionEvent();
        });
        SwingUtilities.invokeAndWait(editor::applyChanges);
    }

    /** The message of the message dialog showing, which is then closed. */
    static String closeMessage() throws Exception {
        for (int i = 0; i < 100; i++) {
            for (Window window : Window.getWindows()) {
                if (window instanceof JDialog && window.isShowing()
                        && ((JDialog) window).getContentPane().getComponent(0) instanceof JOptionPane) {
                    Object message = ((JOptionPane) ((JDialog) window).getContentPane().getComponent(0)).getMessage();
                    SwingUtilities.invokeAndWait(window::dispose);
                    return String.valueOf(message);
                }
            }
            Thread.sleep(50);
        }
        return null;
    }

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * The 004 start runs in a program of its own, as a user starts it: on a fresh home, with none
     * of the images or homes that other tests in this one have set up before it.
     */
    @Test
    public void itemsAreMadeAndTheDemoCountHolds() throws Exception {
        runAlone();
    }

    /**
     * A lane renamed in the 001 start's lane form, and a train, wagon or intersection renamed in its
     * Properties form, is the one item of its list, under its new name.
     */
    @Test
    public void renamedLaneStaysOneLane() throws Exception {
        runAlone("lane");
    }

    /** Accessories renamed in their board Properties forms stay one item each, under the new name. */
    @Test
    public void renamedAccessoriesStayOneItem() throws Exception {
        runAlone("accessory");
    }

    /** A crossing of no type, shown in the 001 start's crossing form, is saved with no reservation limit. */
    @Test
    public void crossingWithoutTypeHasNoLimit() throws Exception {
        runAlone("crossing");
    }

    /** Delete in a master client's lane list shows the next lane once the server has removed the chosen one. */
    @Test
    public void deleteOnMasterClientShowsTheNextLane() throws Exception {
        runAlone("delete");
    }

    /** A feedback of a Central Station's S88 link with its own delays, saved unchanged in its form, keeps them. */
    @Test
    public void unchangedFeedbackKeepsDeviceAndDelays() throws Exception {
        runAlone("feedback");
    }

    /** A turntable whose decoder reports its own position is saved without the sensor chosen before. */
    @Test
    public void turntableWithInternalFeedbackStoresNoSensor() throws Exception {
        runAlone("turntable");
    }

    /** An intersection chosen second in its editor and changed elsewhere is shown again in a form without a name. */
    @Test
    public void formWithoutNameShowsSecondIntersectionChangedElsewhere() throws Exception {
        runAlone("intersection");
    }

    /** A train chosen second in its editor and changed elsewhere is shown again in a form without a name. */
    @Test
    public void formWithoutNameShowsSecondTrainChangedElsewhere() throws Exception {
        runAlone("train");
    }

    /** A station chosen second in its editor and changed elsewhere is shown again in a form without a name. */
    @Test
    public void formWithoutNameShowsSecondStationChangedElsewhere() throws Exception {
        runAlone("station");
    }

    /** A lane chosen second in its editor and changed elsewhere is shown again in a form without a name. */
    @Test
    public void formWithoutNameShowsSecondLaneChangedElsewhere() throws Exception {
        runAlone("lanes");
    }

    /** A locomotive chosen second in its editor and changed elsewhere is shown again in a form without a name. */
    @Test
    public void formWithoutNameShowsSecondLocomotiveChangedElsewhere() throws Exception {
        runAlone("locomotive");
    }

    /** A track route chosen second in its editor and changed elsewhere is shown again in a form without a name. */
    @Test
    public void formWithoutNameShowsSecondTrackRouteChangedElsewhere() throws Exception {
        runAlone("track route");
    }

    /** A train route chosen second in its editor and changed elsewhere is shown again in a form without a name. */
    @Test
    public void formWithoutNameShowsSecondTrainRouteChangedElsewhere() throws Exception {
        runAlone("train route");
    }

    /** A train type chosen second in its editor and changed elsewhere is shown again in a form without a name. */
    @Test
    public void formWithoutNameShowsSecondTrainTypeChangedElsewhere() throws Exception {
        runAlone("train type");
    }

    private void runAlone(String... args) throws Exception {
        File log = new File(folder.getRoot(), "run.log");
        Process run = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
                "-Duser.home=" + folder.newFolder("home"), "-cp", System.getProperty("java.class.path"),
                ItemEditorsTest.class.getName(), String.join(" ", args)).redirectErrorStream(true).redirectOutput(log).start();
        boolean ended = run.waitFor(120, TimeUnit.SECONDS);
        if (!ended) {
            run.destroyForcibly();
        }
        assertTrue(ended);
        assertEquals(Files.readString(log.toPath()), 0, run.exitValue());
    }

    /** The editors as the main window opens them; the exit status tells whether all held. */
    public static void main(String[] args) {
        try {
            if (args[0].isEmpty()) {
                makeItems();
            } else if (args[0].equals("delete")) {
                deleteOnMaster();
            } else if (args[0].equals("accessory")) {
                renameAccessories();
            } else if (args[0].equals("crossing")) {
                crossingLimit();
            } else if (args[0].equals("feedback")) {
                feedbackKept();
            } else if (args[0].equals("intersection")) {
                MainFrame frame = mainFrame();
                ControlCollection intersections = frame.getContext().getControlCollection();
                formFollows(frame, nl.gallafen.train.swing.editor.IntersectionEditor::new, intersections,
                        intersections.create("I1", "", ItemKind.OTHER), intersections.create("I2", "", ItemKind.OTHER));
            } else if (args[0].equals("train")) {
                MainFrame frame = mainFrame();
                TrainRoster trains = frame.getContext().getTrainRegistry();
                formFollows(frame, nl.gallafen.train.swing.editor.TrainEditor::new, trains,
                        trains.createTrain("T1", "", true), trains.createTrain("T2", "", true));
            } else if (args[0].equals("station")) {
                MainFrame frame = mainFrame();
                StationFactory stations = frame.getContext().getStationFactory();
                formFollows(frame, StationEditor::new, stations, stations.createStation("S1", "", StationType.CARGO),
                        stations.createStation("S2", "", StationType.CARGO));
            } else if (args[0].equals("lanes")) {
                MainFrame frame = mainFrame();
                LaneVisitor lanes = frame.getContext().getLaneVisitor();
                formFollows(frame, LaneEditor::new, lanes, lanes.createLane("LN1", ""), lanes.createLane("LN2", ""));
            } else if (args[0].equals("locomotive")) {
                MainFrame frame = mainFrame();
                LocomotiveFactory locomotives = frame.getContext().getLocomotiveFactory();
                formFollows(frame, LocomotiveEditor::new, locomotives,
                        locomotives.createLocomotive("L1", "", LocomotiveType.DIESEL, true, Direction2.FORWARD),
                        locomotives.createLocomotive("L2", "", LocomotiveType.DIESEL, true, Direction2.FORWARD));
            } else if (args[0].equals("track route")) {
                MainFrame frame = mainFrame();
                RouteFactory routes = frame.getContext().getRouteFactory();
                formFollows(frame, TrackRouteEditor::new, routes, routes.createRoute("TR1", ""), routes.createRoute("TR2", ""));
            } else if (args[0].equals("train route")) {
                MainFrame frame = mainFrame();
                TrainFactory routes = frame.getContext().getTrainFactory();
                formFollows(frame, RouteEditor::new, routes, routes.createTrain("R1", "", true), routes.createTrain("R2", "", true));
            } else if (args[0].equals("train type")) {
                MainFrame frame = mainFrame();
                TrainTypeFactory types = frame.getContext().getTrainTypeFactory();
                formFollows(frame, TrainTypeEditor::new, types, types.createTrainType("TT1", "", true),
                        types.createTrainType("TT2", "", true));
            } else if (args[0].equals("turntable")) {
                turntableSensor();
            } else {
                renameLane();
            }
            System.exit(0);
        } catch (Throwable e) {
            e.printStackTrace();
            System.exit(1);
        }
    }

    static void makeItems() throws Exception {
        // the images as the 004 start class registers them when it loads
        ImageConverter.register();
        TrainController app = new TrainController(new ConnectionSettings(), null);
        LocomotiveRegistry locomotives = app.getState().getLocomotives();
        LocomotiveListEditor locomotiveEditor = new LocomotiveListEditor(app, locomotives);
        open(locomotiveEditor);
        make(locomotiveEditor, "L1");
        assertNotNull(locomotives.findByName("L1"));
        SwingUtilities.invokeAndWait(() -> locomotiveEditor.setVisible(false));

        Layout2 accessories = app.getState().getAccessories();
        AccessoryEditor accessoryEditor = new AccessoryEditor(app, accessories);
        open(accessoryEditor);
        // the form's first tab makes turnouts
        make(accessoryEditor, "");
        assertEquals(0, accessories.count());
        make(accessoryEditor, "W1");
        make(accessoryEditor, "W2");
        make(accessoryEditor, "W3");
        assertTrue(accessories.findByName("W3") instanceof Turnout);
        SwingUtilities.invokeLater(accessoryEditor::newItem);
        assertEquals(Messages.getString("item.count.max.exceeded"), closeMessage());
        assertEquals(3, accessories.count());
    }

    static void renameLane() throws Exception {
        MainFrame frame = mainFrame();
        LaneVisitor lanes = frame.getContext().getLaneVisitor();
        nl.gallafen.train.model.Turnout lane = lanes.createLane("LN1", "");
        assertTrue(lanes.add(lane));
        SwingUtilities.invokeAndWait(() -> {
            ItemPanel form = new ItemPanel(frame, new NameDescriptionOnlyTable());
            form.setItem(lane);
            form.setName("LN2");
            // the lane editor adds the form's item to the list unless the list holds it already
            assertTrue(lanes.contains(form.toItem(lane)));
        });
        assertSame(lane, lanes.get("LN2"));
        // the train, wagon and intersection Properties forms, as ItemPanelFactory opens them
        TrainContext context = frame.getContext();
        List<ResourceItem> items = List.of(context.getTrainRegistry().createTrain("T1", "", true),
                context.getWagons().createWagon("W1", "", false),
                context.getControlCollection().create("I1", "", ItemKind.OTHER));
        List<NodeCollection> lists = List.of(context.getTrainRegistry(), context.getWagons(),
                context.getControlCollection());
        SwingUtilities.invokeAndWait(() -> {
            List<BaseEditorPanel> forms = List.of(new TrainEditor(frame, null), new WagonEditor(frame, null),
                    new IntersectionEditor(frame, null));
            for (int i = 0; i < forms.size(); i++) {
                assertTrue(lists.get(i).add(items.get(i)));
                forms.get(i).setItem(items.get(i));
                forms.get(i).setName("X" + i);
                forms.get(i).toItem(items.get(i));
            }
        });
        for (int i = 0; i < items.size(); i++) {
            assertSame(items.get(i), lists.get(i).get("X" + i));
            assertEquals(1, lists.get(i).size());
        }
    }

    static void deleteOnMaster() throws Exception {
        int port;
        try (ServerSocket free = new ServerSocket(0)) {
            port = free.getLocalPort();
        }
        StartupOptions serverStart = StartupOptions.server(port, "", FileLocation.NONE);
        TrainService server = TrainService.create(PreferenceManager.forProduct(ItemEditorsTest.class.getName()),
                serverStart, StationStreams.shownErrors(null));
        server.initialize(serverStart);
        MainFrame frame = mainFrame("-client", "-master", "-host:127.0.0.1", "-port:" + port);
        LaneVisitor lanes = frame.getContext().getLaneVisitor();
        for (String name : List.of("LN1", "LN2")) {
            assertTrue(lanes.add(lanes.createLane(name, "")));
            while (lanes.get(name) == null) {
                Thread.sleep(50);
            }
        }
        LaneEditor[] made = new LaneEditor[1];
        SwingUtilities.invokeAndWait(() -> made[0] = new LaneEditor(frame, lanes));
        LaneEditor editor = made[0];
        SwingUtilities.invokeLater(() -> editor.showDialog(null));
        while (!editor.isShowing()) {
            Thread.sleep(50);
        }
        SwingUtilities.invokeAndWait(() -> editor.itemList.selectRow(0));
        assertSame(lanes.get("LN1"), editor.getItem());
        JButton delete = new JButton();
        nl.gallafen.swing.text.Labels.setLabel(delete, "edit.delete");
        SwingUtilities.invokeAndWait(() -> button(editor.getContentPane(), delete.getText()).doClick());
        for (int i = 0; i < 100 && lanes.get("LN1") != null; i++) {
            Thread.sleep(50);
        }
        Thread.sleep(500);
        SwingUtilities.invokeAndWait(() -> { });
        assertEquals(1, lanes.size());
        assertSame(lanes.get("LN2"), editor.getItem());
        assertEquals(0, editor.itemList.getSelectedRow());
    }

    /**
     * The signal, decoupler, relay, transfer table, sound and booster forms, as the Properties
     * dialog fills them.
     */
    static void renameAccessories() throws Exception {
        MainFrame frame = mainFrame();
        AccessoryFactory2 accessories = frame.getContext().getAccessoryFactory2();
        AccessoryFactory boosters = frame.getContext().getAccessoryFactory();
        List<ResourceItem> items = List.of(
                accessories.createLampDevice("S1", "", SymbolKind.DE_HP0_1.getDefaultSignal(), SymbolKind.DE_HP0_1),
                accessories.createSingleDevice("D1", "", DecouplerType.PULSE),
                accessories.createRelay("R1", "", RelayState.NONE, RelayKind.ON_OFF),
                accessories.createSpeedDevice("TR1", "", TransferTable.NONE, DecoderType2.DEFAULT),
                accessories.createMast("SN1", "", SoundType.DECODER),
                boosters.createAccessory("B1", ""));
        List<NodeCollection> lists = List.of(accessories, accessories, accessories, accessories, accessories,
                boosters);
        accessories.addAll(items.subList(0, 5));
        assertTrue(((BoosterManager) boosters).addBooster((Accessory) items.get(5)));
        SwingUtilities.invokeAndWait(() -> {
            List<BaseEditorPanel> forms = List.of(new SignalEditor(frame, null), new DecouplerEditPanel(frame, null),
                    new AccessoryOptionsPanel(frame, null), new TransferTablePanel(frame, null),
                    new SoundEditor(frame, null), new BoosterPanel(frame, null));
            for (int i = 0; i < forms.size(); i++) {
                forms.get(i).setItem(items.get(i));
                forms.get(i).setName("X" + i);
                forms.get(i).toItem(items.get(i));
            }
        });
        for (int i = 0; i < items.size(); i++) {
            assertSame(items.get(i), lists.get(i).get("X" + i));
        }
        assertEquals(5, accessories.size());
        // the relay's "none" initial state, which its form lists no entry for, is kept, and the relay not switched
        assertEquals(RelayState.NONE, ((Relay) items.get(2)).getInitialState());
        assertEquals(RelayState.NONE, ((Relay) items.get(2)).getCurrentState());
    }

    static void crossingLimit() throws Exception {
        MainFrame frame = mainFrame();
        SwingUtilities.invokeAndWait(() -> {
            CrossingPanel form = new CrossingPanel(frame, null);
            form.setFeedbackType(CrossingType.NONE);
            assertEquals(0, form.getReservationLimit());
        });
    }

    static void feedbackKept() throws Exception {
        MainFrame frame = mainFrame();
        Interfaces interfaces = (Interfaces) frame.getContext().getDeviceRegistry();
        Controller cs2 = interfaces.createTrain("CS2", "", ControllerType.CS2, true);
        interfaces.addInterface(cs2);
        RailItem feedback = frame.getContext().getFeedbackManager().createFeedback("F1", "", FeedbackType.values()[0]);
        feedback.setTrain(cs2);
        feedback.setDevice(FeedbackDevice.CAN_S88);
        feedback.setDelay(DelayTimes.of(700, 900));
        SwingUtilities.invokeAndWait(() -> {
            FeedbackEditPanel form = new FeedbackEditPanel(frame, null);
            form.setItem(feedback);
            form.toItem(feedback);
        });
        assertEquals(FeedbackDevice.CAN_S88, feedback.getDevice());
        assertEquals(DelayTimes.of(700, 900), feedback.getDelay());
    }

    static void turntableSensor() throws Exception {
        MainFrame frame = mainFrame();
        RailItem feedback = frame.getContext().getFeedbackManager().createFeedback("F1", "", FeedbackType.values()[0]);
        TurnoutControl turntable = frame.getContext().getAccessoryFactory2().createCrossing("TT1", "",
                TurntablePosition.ZERO_CLOCKWISE, DecoderType3.DRAAI15);
        turntable.setFeedbackSensor(feedback);
        SwingUtilities.invokeAndWait(() -> {
            TurntablePanel form = new TurntablePanel(frame, null);
            form.setItem(turntable);
            form.setState(DecoderType3.BIDIB);
            form.writeRecord(turntable);
        });
        assertNull(turntable.getFeedbackSensor());
    }

    /** The text field that shows the given text. */
    static JTextField showing(Container c, String text) {
        for (Component child : c.getComponents()) {
            JTextField found = child instanceof JTextField && text.equals(((JTextField) child).getText()) ? (JTextField) child
                    : child instanceof Container ? showing((Container) child, text) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Chooses the first item and then the second in the editor's list, empties the form's name,
     * changes the second's description as another window or a server does, and waits until the
     * form shows the second again.
     */
    static <L extends NodeCollection> void formFollows(MainFrame frame, BiFunction<MainFrame, L, ItemEditor> editors,
            L list, ResourceItem first, ResourceItem second) throws Exception {
        assertTrue(list.add(first));
        assertTrue(list.add(second));
        ItemEditor[] made = new ItemEditor[1];
        SwingUtilities.invokeAndWait(() -> made[0] = editors.apply(frame, list));
        ItemEditor editor = made[0];
        SwingUtilities.invokeLater(() -> editor.showDialog(null));
        while (!editor.isShowing()) {
            Thread.sleep(50);
        }
        SwingUtilities.invokeAndWait(() -> editor.itemList.selectRow(editor.itemList.indexOf(first)));
        SwingUtilities.invokeAndWait(() -> editor.itemList.selectRow(editor.itemList.indexOf(second)));
        assertSame(second, editor.getItem());
        SwingUtilities.invokeAndWait(() -> showing(editor.itemSelector.getComponent(), second.getName()).setText(""));
        ((Configurable) second).setDescription("changed");
        String[] shown = { "" };
        for (int i = 0; i < 40 && !second.getName().equals(shown[0]); i++) {
            Thread.sleep(50);
            SwingUtilities.invokeAndWait(() -> shown[0] = editor.itemSelector.getName());
        }
        assertEquals(second.getName(), shown[0]);
    }

    /** The 001 start's main window on a fresh home, with the images its start class registers first. */
    private static MainFrame mainFrame(String... args) throws Exception {
        PropertyStore props = new PropertyStore();
        // the images as the 001 start class registers them before its main window
        SwingUtil.invoke(() -> {
            ImageConverter.register();
            ImageCache.install();
        });
        return new MainFrame(props, PreferenceManager.forProduct(iTrain.class.getName()),
                PlatformIntegration.getInstance(), AppStartup.createApplication(props, Arguments.parse(args)));
    }
}
