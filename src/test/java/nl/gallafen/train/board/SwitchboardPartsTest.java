package nl.gallafen.train.board;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import nl.gallafen.communication.iface.DatagramService;
import nl.gallafen.train.application.TrainService;
import nl.gallafen.train.board.edit.ItemModels;
import nl.gallafen.train.board.edit.PartKind;
import nl.gallafen.train.board.grid.GridModel;
import nl.gallafen.train.control.Controller;
import nl.gallafen.train.control.ControllerType;
import nl.gallafen.train.control.StationStreams;
import nl.gallafen.train.item.Direction;
import nl.gallafen.train.item.FeedbackItem;
import nl.gallafen.train.item.Item;
import nl.gallafen.train.item.SignalTrackItem;
import nl.gallafen.train.item.Switchboard;
import nl.gallafen.train.item.TurnoutItem;
import nl.gallafen.train.model.Address3;
import nl.gallafen.train.model.AddressList;
import nl.gallafen.train.model.Block2;
import nl.gallafen.train.model.FeedbackManager2;
import nl.gallafen.train.model.FeedbackType;
import nl.gallafen.train.model.Item2;
import nl.gallafen.train.model.Locomotive3;
import nl.gallafen.train.model.RailItem;
import nl.gallafen.train.model.SymbolKind;
import nl.gallafen.train.model.TimedState;
import nl.gallafen.train.model.TrainContext;
import nl.gallafen.train.model.TrainSettings;
import nl.gallafen.train.model.TurnoutState;
import nl.gallafen.train.model.TurnoutType;
import nl.gallafen.train.swing.board.BlinkPanel;
import nl.gallafen.train.swing.grid.SwingCell;
import nl.gallafen.util.ImmutableList;

/**
 * Parts placed on a tab of the service's switchboard are kept with the tab, shown on the main
 * view's board, and a click on the turnout there switches the layout's turnout; a click on a signal
 * sends its aspect's output to the station.
 */
public class SwitchboardPartsTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void placedTurnoutIsKeptAndSwitches() {
        TrainService service = StationStreams.localService(SwitchboardPartsTest.class, folder.getRoot().getPath(), null);
        TrainContext context = service.getSoundRoute();
        Switchboard switchboard = service.getSwitchboard();

        // the grid of a new tab, as the switchboard editor makes it, with a part of each kind
        GridModel grid = new GridModel(GridSource.parse("Main"), option -> new SwingCell(option, switchboard.getLook()));
        for (PartKind kind : PartKind.values()) {
            grid.setCell(2 + kind.ordinal(), 4, kind.create(2 + kind.ordinal(), 4, Direction.EAST));
        }
        TrainSettings turnout = context.getAccessoryFactory2().createTwoPartDevice("W1", "", TurnoutState.STRAIGHT, TurnoutType.LEFT);
        turnout.setAddress(Address3.of(5));
        // the browser read the turnouts before: the list it read is not kept past the change
        assertTrue(service.getHost().getAccessory().getTurnouts().isEmpty());
        context.getAccessoryFactory2().addAll(List.of(turnout));
        ((TurnoutItem) grid.getPart(3, 4)).setTurnout(turnout);
        // the item lists of the layout the browser and the pickers read show the layout's turnout
        assertTrue(service.getHost().getTurnouts().contains(turnout));
        assertEquals("W1", ((Item2) service.getHost().getAccessory().getTurnouts().getFirst()).getName());
        grid.setLocked(true);
        switchboard.setItems(ImmutableList.of(ItemModels.fromModel(grid)));

        GridSource tab = (GridSource) switchboard.getItems().getFirst();
        List<String> kinds = new ArrayList<>();
        GridModel again = new GridModel(tab, option -> new SwingCell(option, switchboard.getLook()));
        assertTrue(again.isLocked());
        for (Object part : again.getParts()) {
            kinds.add(PartKind.of((Item) part) + "@" + ((Item) part).getX() + "," + ((Item) part).getY());
        }
        assertEquals("[TRACK@2,4, TURNOUT@3,4, SIGNAL@4,4, BLOCK@5,4, FEEDBACK@6,4, CURVE@7,4]", kinds.toString());

        BlinkPanel view = new BlinkPanel(tab.toBoard());
        assertSame(turnout, ((TurnoutItem) view.getModel().getItems().drop(1).getFirst()).getTurnout());
        view.operate(3, 4);
        assertEquals(TurnoutState.BRANCH, turnout.getCurrentState());
        view.operate(3, 4);
        assertEquals(TurnoutState.STRAIGHT, turnout.getCurrentState());
        service.close();
    }

    @Test
    public void feedbackPartShowsTheLayoutsFeedbackOccupied() {
        TrainService service = StationStreams.localService(SwitchboardPartsTest.class, folder.getRoot().getPath(), null);
        TrainContext context = service.getSoundRoute();
        FeedbackManager2 feedbacks = context.getFeedbackManager();
        RailItem contact = feedbacks.createFeedback("F7", "", FeedbackType.OTHER);
        // the address the feedback editor gives it, the one the station reports
        contact.setRoute(AddressList.of(7));
        feedbacks.add(contact);
        FeedbackItem part = (FeedbackItem) PartKind.FEEDBACK.create(2, 1, Direction.EAST);
        assertSame(contact, PartKind.joinFeedback(part, context, 7, "F7"));
        // the station's report of address 7 reaches the feedback the part shows
        feedbacks.update(contact, TimedState.fromBooleanNow(true), true);
        assertTrue(((RailItem) part.getFeedback()).isActive());
        RailItem other = PartKind.joinFeedback((FeedbackItem) PartKind.FEEDBACK.create(3, 1, Direction.EAST), context, 8, "F8");
        assertEquals(2, feedbacks.getItems().size());
        assertTrue(service.getHost().getFeedbacks().containsName("F8"));
        // the browser's feedback and block tables list the layout's feedbacks and blocks
        assertEquals("F7", ((Item2) service.getHost().getFeedback().getAllItems().getFirst()).getName());
        Block2 block = context.getBlockEditor().createBlock("B1", "");
        context.getBlockEditor().add(block);
        assertSame(block, service.getHost().getBlock().getAllItems().getFirst());
        assertFalse(other.isActive());
        service.close();
    }

    @Test(timeout = 30000)
    public void signalClickReachesTheStationAtItsAddress() throws Exception {
        try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            List<String> frames = StationStreams.serve(server, (in, out, received) -> out.write(StationStreams.readFrame(in, received)));
            TrainService service = StationStreams.localService(SwitchboardPartsTest.class, folder.getRoot().getPath(), null);
            TrainContext context = service.getSoundRoute();
            // a station interface as a licensed layout holds it, pointed at the station's address
            Controller cs2 = StationStreams.connect(context, ControllerType.CS2, DatagramService.ofNameAndPort("127.0.0.1", server.getLocalPort()));
            // a signal made in the part editor: the kind's aspects, on the address typed
            Locomotive3 signal = context.getAccessoryFactory2().createLampDevice("S1", "", SymbolKind.GENERAL.getDefaultSignal(), SymbolKind.GENERAL);
            signal.setAddress(Address3.of(7));
            context.getAccessoryFactory2().addAll(List.of(signal));
            signal.setTrain(cs2);
            SignalTrackItem part = (SignalTrackItem) PartKind.SIGNAL.create(2, 1, Direction.EAST);
            part.setSignal(signal);
            GridModel grid = new GridModel(GridSource.parse("Main"), option -> new SwingCell(option, service.getSwitchboard().getLook()));
            grid.setCell(2, 1, part);
            for (int i = 0; i < 100 && !cs2.isOnline(); i++) {
                Thread.sleep(50);
            }
            assertTrue(new BlinkPanel(ItemModels.fromModel(grid).toBoard()).operate(2, 1));
            // the first aspect, Go, is the green output (01) of accessory 7 (0x3006), for the signal's 50 ms
            String green = "0016BF46080000300601010032";
            for (int i = 0; i < 100 && !frames.contains(green); i++) {
                Thread.sleep(50);
            }
            service.close();
            assertTrue(frames.toString(), frames.contains(green));
        }
    }
}
