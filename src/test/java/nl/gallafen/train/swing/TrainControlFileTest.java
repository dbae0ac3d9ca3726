package nl.gallafen.train.swing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.StringWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.SwingUtilities;
import javax.xml.parsers.SAXParserFactory;

import nl.gallafen.common.Status;
import nl.gallafen.common.geom.EncodedXmlWriter;
import nl.gallafen.train.control.Connection2;
import nl.gallafen.train.control.ConnectionBinding;
import nl.gallafen.train.control.InterfaceType;
import nl.gallafen.train.layout.FeedbackController;
import nl.gallafen.train.layout.Layout;
import nl.gallafen.train.layout2.ConfigHandler;
import nl.gallafen.train.layout2.TrainControlParser2;
import nl.gallafen.train.license.CentralLoader;
import nl.gallafen.train.measure.Gauge;
import nl.gallafen.train.measure.SpeedControl;
import nl.gallafen.train.model.AppContext;
import nl.gallafen.train.model.ControlType;
import nl.gallafen.train.model.Described2;
import nl.gallafen.train.model.DriveSettings;
import nl.gallafen.train.model.EditableHandle;
import nl.gallafen.train.model.FeedbackEntry;
import nl.gallafen.train.model.FeedbackType;
import nl.gallafen.train.model.Feedbacks;
import nl.gallafen.train.model.GermanSignalAspect;
import nl.gallafen.train.model.ActionSequence;
import nl.gallafen.train.model.ItemType;
import nl.gallafen.train.model.RouteItems;
import nl.gallafen.train.model.RouteTrack;
import nl.gallafen.train.model.StatefulItem;
import nl.gallafen.train.model.Transition;
import nl.gallafen.train.model.TransitionTable;
import nl.gallafen.train.model.layout.TrackRouteRegistry;
import nl.gallafen.train.model.LayoutBlock;
import nl.gallafen.train.model.Locomotive2;
import nl.gallafen.train.model.LocomotiveType;
import nl.gallafen.train.model.Sensor;
import nl.gallafen.train.model.Signal;
import nl.gallafen.train.model.SignalRules;
import nl.gallafen.train.model.SymbolKind;
import nl.gallafen.train.model.TrainDirection;
import nl.gallafen.train.model.TrainPurpose;
import nl.gallafen.train.model.Vehicle;
import nl.gallafen.train.model.TurnoutShape;
import nl.gallafen.train.swing.board.DefaultBoard;
import nl.gallafen.train.swing.board.ItemSelection;
import nl.gallafen.train.swing.board.LightTheme;
import nl.gallafen.train.swing.format.InfoFormatter;
import nl.gallafen.train.swing.format.ItemFormatter;
import nl.gallafen.train.swing.format.TrainFormatter;
import nl.gallafen.train.swing.render.BlockItem;
import nl.gallafen.train.swing.render.CurveItem;
import nl.gallafen.train.swing.render.DefaultStyle;
import nl.gallafen.train.swing.render.ItemGroup;
import nl.gallafen.train.swing.render.ItemGroupListener;
import nl.gallafen.train.swing.render.LayoutElement;
import nl.gallafen.train.swing.render.StraightItem;
import nl.gallafen.train.swing.render.TrackLayout;
import nl.gallafen.train.swing.render.TurnoutItem;
import nl.gallafen.train.swing.render.signal.DetectorSwitch;
import nl.gallafen.train.swing.selector.SignalSelector;
import nl.gallafen.train.swing.switchboard.SwitchboardView;
import nl.gallafen.train.swing.switchboard.SwitchboardWriter;
import nl.gallafen.train.swing.type.SignalTypeSelector;

import org.junit.Test;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

/**
 * A layout written as TrainController.writeXml writes it and read back as
 * TrainController.readVersionInfo reads it: items, settings and switchboard parts come back.
 */
public class TrainControlFileTest {

    /** The parts of the 004 start that a layout file is written from and read into. */
    static final class Session implements AppContext {
        final Layout unit = Layout.createEmpty();
        final ItemSelection boards = new ItemSelection();
        final DriveSettings drive = new DriveSettings();
        final TrainFormatter accessoryGroups = new TrainFormatter();
        final ItemFormatter feedbackGroups = new ItemFormatter();
        final InfoFormatter blockGroups = new InfoFormatter();
        final CentralLoader central = new CentralLoader(new File("target/no-licence"));

        public TrainFormatter getLayout() { return accessoryGroups; }
        public ItemFormatter getDrawing() { return feedbackGroups; }
        public InfoFormatter getPalette() { return blockGroups; }
        public DriveSettings getSession() { return drive; }
        public ItemGroup getStatus() { return boards; }
        public CentralLoader getTrackView() { return central; }
        public Layout getState() { return unit; }
        public void exportTo(Writer writer, String encoding) { }
        public void showInfo(String message) { throw new AssertionError(message); }
        public void showWarning(String message) { throw new AssertionError(message); }
        public void showStatus(Status status) { }

        String write() {
            StringWriter out = new StringWriter();
            EncodedXmlWriter xml = new EncodedXmlWriter(out, "UTF-8");
            SwitchboardWriter writer = new SwitchboardWriter(xml);
            xml.startElement("train-control");
            xml.closeStartTag();
            writer.writeSettings(unit);
            writer.writeInterfaces(unit.getSignals().getAll());
            writer.writeControlItems(unit);
            writer.writeCalibration(drive);
            writer.writeCarRef(boards);
            xml.endElement("train-control");
            return out.toString();
        }

        void read(String text) throws Exception {
            XMLReader reader = SAXParserFactory.newInstance().newSAXParser().getXMLReader();
            ConfigHandler controller = new ConfigHandler(this);
            controller.setHandler(new TrainControlParser2(controller, null));
            controller.setViewHandler(new SwitchboardView(controller));
            reader.setContentHandler(controller);
            reader.parse(new InputSource(new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8))));
            // the switchboards reach the group on the event thread
            SwingUtilities.invokeAndWait(() -> { });
        }
    }

    private static String describe(TrackLayout board) {
        List<String> parts = new ArrayList<String>();
        for (Object item : board.getItems()) {
            LayoutElement element = (LayoutElement) item;
            String part = element.getClass().getSimpleName() + "@" + element.getX() + "," + element.getY() + ":" + element.getPosition().getName();
            if (element instanceof CurveItem) {
                part += "/" + ((CurveItem) element).getState().getName();
            }
            parts.add(part);
        }
        return board.getName() + parts;
    }

    @Test
    public void layoutSavedAndOpenedAgain() throws Exception {
        Session saved = new Session();
        Locomotive2 loco = saved.unit.getLocomotives().createLocomotive("BR 218", "diesel", LocomotiveType.DIESEL, false, TrainDirection.FORWARD);
        loco.setAddress(218);
        loco.setDelay(0.5f);
        saved.unit.getLocomotives().addLocomotive(loco);
        Connection2 demo = saved.unit.getSignals().createConnection(InterfaceType.DEMO);
        demo.setName("Demo 1");
        saved.unit.getSignals().addAll(Collections.singletonList(demo));
        assertEquals(1, demo.getSlot());
        loco.setLocomotive(saved.unit.getSignals().get(ControlType.VEHICLES, 1));
        FeedbackController feedbacks = (FeedbackController) saved.unit.getFeedbacks();
        Sensor sensor = feedbacks.createFeedback("S1", "", FeedbackType.OCCUPANCY);
        sensor.setRef(new ConnectionBinding(demo, ControlType.FEEDBACKS));
        feedbacks.addFeedback(sensor);
        StatefulItem home = (StatefulItem) saved.unit.getAccessories().addSignal("H1", "home", GermanSignalAspect.HP2, SymbolKind.DE_HP0_1_2);
        ((Signal) home).setRequestedState(GermanSignalAspect.HP0);
        saved.unit.getAccessories().addAccessory((Described2) home);
        List<Transition> rows = new ArrayList<Transition>(home.getStateMapping().getEntries());
        rows.set(1, rows.get(1).withEnabled(false));
        home.setStateMapping(TransitionTable.createFromCollection(ItemType.SIGNAL, rows));
        ActionSequence route = saved.unit.getTrackRoutes().createSequence("R1", "", false, false);
        route.setItems(RouteItems.of(Collections.singletonList(new RouteTrack((Signal) home, GermanSignalAspect.HP1))));
        ((TrackRouteRegistry) saved.unit.getTrackRoutes()).addRoute(route);
        assertEquals(1, sensor.getLocomotive().getSlotNumber());
        saved.unit.setGauge(Gauge.N);
        saved.unit.setSpeedControl(SpeedControl.of(150, 90, 70, 30, 90, 40));

        DefaultBoard board = new DefaultBoard("Main");
        StraightItem straight = new StraightItem();
        straight.setPosition(2, 3, false);
        CurveItem curve = new CurveItem(2);
        curve.setPosition(5, 3, false);
        TurnoutItem turnout = new TurnoutItem(TurnoutShape.LEFT, saved.accessoryGroups, 1);
        turnout.setPosition(6, 3, false);
        DetectorSwitch signal = DetectorSwitch.create(SymbolKind.GENERAL, saved.accessoryGroups);
        signal.setPosition(7, 3, false);
        board.addItem(straight);
        board.addItem(curve);
        board.addItem(turnout);
        board.addItem(signal);
        BlockItem block = new BlockItem(saved.blockGroups);
        block.setPosition(8, 3, false);
        board.addItem(block);
        saved.boards.addBoard(board);

        Session opened = new Session();
        opened.read(saved.write());

        Locomotive2 back = (Locomotive2) opened.unit.getLocomotives().findByName("BR 218");
        assertEquals(218, back.getAddress());
        assertEquals(0.5f, back.getLatency(), 0.001f);
        assertEquals(1, back.getLocomotive().getSlotNumber());
        assertEquals("Demo 1", ((Connection2) opened.unit.getSignals().getAll().iterator().next()).getName());
        Signal h1 = (Signal) opened.unit.getAccessories().getSignals().get(0);
        assertEquals("H1 DE_HP0_1_2 HP2 HP0", h1.getName() + " " + h1.getSignalType() + " " + ((Enum<?>) h1.getInitialState()).name()
                + " " + ((Enum<?>) h1.getAccessoryState()).name());
        assertEquals(home.getStateMapping(), ((StatefulItem) h1).getStateMapping());
        RouteTrack step = ((ActionSequence) ((TrackRouteRegistry) opened.unit.getTrackRoutes()).getAll().get(0)).getItems().get(0);
        assertEquals(h1 + " " + GermanSignalAspect.HP1, step.getTrack() + " " + step.getTarget());
        assertEquals(Gauge.N, opened.unit.getResources().getTextures());
        assertEquals(150f, opened.unit.getResources().getScripts().getMaximum(), 0.001f);
        assertEquals(1, opened.boards.size());
        assertEquals(describe(board), describe(opened.boards.getItem(0)));
    }

    /**
     * A signal made with the type and initial state the cleared signal form offers is saved and
     * comes back; a type chosen for it afterwards applies.
     */
    @Test
    public void newSignalSavedAndOpenedAgain() throws Exception {
        SignalTypeSelector kind = new SignalTypeSelector();
        kind.clear();
        SignalSelector state = new SignalSelector("accessory.state.initial");
        state.setSignalType((SymbolKind) kind.getValue());
        state.selectDefault();
        Session saved = new Session();
        Signal made = (Signal) saved.unit.getAccessories().addSignal("S1", "", (SignalRules) state.getValue(), (SymbolKind) kind.getValue());
        saved.unit.getAccessories().addAccessory((Described2) made);
        Session opened = new Session();
        opened.read(saved.write());
        Signal back = (Signal) opened.unit.getAccessories().getSignals().get(0);
        assertEquals("S1 " + made.getSignalType() + " " + made.getInitialState(),
                back.getName() + " " + back.getSignalType() + " " + back.getInitialState());
        ((nl.gallafen.train.model.SpeedControl) made).setRoute(SymbolKind.DE_HP0_1);
        assertEquals(SymbolKind.DE_HP0_1 + " " + GermanSignalAspect.HP0, made.getSignalType() + " " + made.getInitialState());
    }

    @Test
    public void feedbackAndTurnoutKeepAddressAfterTheirImage() throws Exception {
        Session opened = new Session();
        opened.read("<train-control><interfaces><interface name=\"DEMO\" type=\"demo\"/></interfaces><control-items>"
                + "<feedbacks><feedback name=\"S1\" type=\"occupancy\"><image file=\"\"/><interface slot=\"1\" address=\"7\"/></feedback></feedbacks>"
                + "<accessories><turnout name=\"W1\" type=\"left\" state=\"straight\"><interface slot=\"1\" address=\"5\"/>"
                + "<image file=\"\"/><blink rate=\"2\"/></turnout></accessories></control-items></train-control>");
        FeedbackController feedbacks = (FeedbackController) opened.unit.getFeedbacks();
        assertEquals(7, ((Sensor) feedbacks.findByName("S1")).getAddress());
        assertEquals(1, feedbacks.getAll().size());
    }

    /** A signal's feedback child ends only the feedback, so the signal's children after it are read too. */
    @Test
    public void signalWithFeedbackKeepsItsLaterChildren() throws Exception {
        Session opened = new Session();
        opened.read("<train-control><control-items>"
                + "<feedbacks><feedback name=\"S1\" type=\"occupancy\"/></feedbacks><accessories>"
                + "<signal name=\"H1\" type=\"de-hp0-1\" state=\"hp0\"><feedback name=\"S1\"/><comment>home</comment></signal>"
                + "<turnout name=\"W1\" type=\"left\" state=\"straight\"/></accessories></control-items></train-control>");
        assertEquals(2, opened.unit.getAccessories().getAll().size());
    }

    @Test
    public void blockKeepsSpeedsAfterItsImage() throws Exception {
        Session opened = new Session();
        opened.read("<train-control><control-items><blocks><block name=\"B1\"><image file=\"\"/>"
                + "<speeds max=\"140.0\" unit=\"km_h\"/><prev><stop-feedback shift=\"0.5\" unit=\"cm\"/></prev><next/>"
                + "</block></blocks></control-items></train-control>");
        LayoutBlock block = (LayoutBlock) opened.unit.getBlocks().findByName("B1");
        assertEquals(140f, block.getNextSide().getSpeeds().getMaximum(), 0.001f);
        assertEquals(140f, block.getPrevSide().getSpeeds().getMaximum(), 0.001f);
        // no <positions> child: the sides keep no stop position
        assertFalse(block.getPrevSide().hasDistance() || block.getNextSide().hasDistance());
    }

    /** A block's feedbacks are written as its entries and come back with the block. */
    @Test
    public void blockKeepsItsFeedbacks() throws Exception {
        Session saved = new Session();
        FeedbackController feedbacks = (FeedbackController) saved.unit.getFeedbacks();
        Sensor sensor = feedbacks.createFeedback("F1", "", FeedbackType.OTHER);
        feedbacks.addFeedback(sensor);
        LayoutBlock block = saved.unit.getBlocks().createBlock("B1", "");
        block.setFeedbacks(Feedbacks.of(Collections.singletonList(FeedbackEntry.atBlock(sensor))));
        ((EditableHandle) saved.unit.getBlocks()).add(block);

        Session opened = new Session();
        opened.read(saved.write());
        LayoutBlock back = (LayoutBlock) opened.unit.getBlocks().findByName("B1");
        assertEquals("F1", back.getFeedbacks().get(0).getBlock().getName2());
    }

    /** A child a turnout item does not know is skipped; the item still gets its turnout. */
    @Test
    public void turnoutItemKeepsItsTurnoutAfterAnUnknownChild() throws Exception {
        Session saved = new Session();
        nl.gallafen.train.model.TurnoutModel w1 = saved.unit.getAccessories().addTurnout("W1", "",
                nl.gallafen.train.model.TurnoutState.STRAIGHT, TurnoutShape.LEFT);
        saved.unit.getAccessories().addAccessory(w1);
        DefaultBoard board = new DefaultBoard("Main");
        TurnoutItem turnout = new TurnoutItem(TurnoutShape.LEFT, saved.accessoryGroups, 1);
        turnout.setPosition(6, 3, false);
        turnout.attachTarget((Signal) w1);
        board.addItem(turnout);
        saved.boards.addBoard(board);
        String text = saved.write();
        int child = text.indexOf("<turnout name=\"W1\"", text.indexOf("<turnout-item"));
        assertTrue(child > 0);

        Session opened = new Session();
        opened.read(text.substring(0, child) + "<note/>" + text.substring(child));
        TurnoutItem back = (TurnoutItem) opened.boards.getItem(0).getItems().iterator().next();
        assertEquals("W1", back.getTarget().getName2());
    }

    @Test
    public void trainWithoutTypeOpensAsCargoTrain() throws Exception {
        Session opened = new Session();
        opened.read("<train-control><control-items><trains><train name=\"IC 1\" description=\"Intercity\" active=\"true\"/>"
                + "</trains></control-items></train-control>");
        Vehicle train = (Vehicle) opened.unit.getTrains().getAll().get(0);
        assertEquals("IC 1 " + TrainPurpose.CARGO, train.getName2() + " " + train.getType());
    }

    @Test
    public void fileWithoutSwitchboardsShowsMainBoard() throws Exception {
        Session opened = new Session();
        // the board tabs follow the group, so it changes only on the event thread
        List<Boolean> onEventThread = new ArrayList<Boolean>();
        opened.boards.addListener(new ItemGroupListener() {
            public void onItemRemoved(ItemGroup group, TrackLayout item) { onEventThread.add(SwingUtilities.isEventDispatchThread()); }
            public void onItemAdded(ItemGroup group, TrackLayout item) { onEventThread.add(SwingUtilities.isEventDispatchThread()); }
            public void onGroupChanged(ItemGroup group) { }
            public void onGroupCleared(ItemGroup group) { }
        });
        opened.read("<train-control><settings><scale>160.0</scale></settings></train-control>");
        assertEquals(1, opened.boards.size());
        assertFalse(onEventThread.isEmpty() || onEventThread.contains(false));
    }

    @Test
    public void blockPieceDrawnAtItsCell() {
        DefaultBoard board = new DefaultBoard("Main");
        BlockItem block = new BlockItem(new InfoFormatter());
        block.setPosition(10, 10, false);
        board.addItem(block);
        BufferedImage image = new BufferedImage(400, 400, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = image.createGraphics();
        board.draw(g, new DefaultStyle(new LightTheme()), new Rectangle2D.Double(0, 0, 400, 400));
        g.dispose();
        int cx = block.getX() + block.getWidth() / 2, cy = block.getY() + block.getHeight() / 2;
        boolean drawn = false;
        for (int y = cy - 10; y <= cy + 10; y++) {
            for (int x = cx - 10; x <= cx + 10; x++) {
                drawn |= (image.getRGB(x, y) >>> 24) != 0;
            }
        }
        assertTrue(drawn);
    }
}
