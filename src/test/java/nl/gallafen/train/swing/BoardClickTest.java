package nl.gallafen.train.swing;

import static org.junit.Assert.assertEquals;

import java.awt.event.MouseEvent;

import java.util.Arrays;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;

import org.junit.Test;

import nl.gallafen.train.layout.Layout;
import nl.gallafen.train.model.ActionSequence;
import nl.gallafen.train.model.GermanSignalAspect;
import nl.gallafen.train.model.RouteItems;
import nl.gallafen.train.model.RouteTrack;
import nl.gallafen.train.model.Signal;
import nl.gallafen.train.model.SpeedControl;
import nl.gallafen.train.model.SymbolKind;
import nl.gallafen.train.model.TurnoutModel;
import nl.gallafen.train.model.TurnoutShape;
import nl.gallafen.train.model.TurnoutState;
import nl.gallafen.train.model.layout.TrackRouteRegistry;
import nl.gallafen.train.swing.board.DefaultBoard;
import nl.gallafen.train.swing.format.TrainFormatter;
import nl.gallafen.train.swing.render.TrackItem2;
import nl.gallafen.train.swing.render.TurnoutItem;
import nl.gallafen.train.swing.render.signal.DetectorSwitch;

/**
 * A click on a turnout piece of a board that was read (and so reset by its reader) switches the
 * turnout; a click on a route lamp sets its route; clicks on a signal piece step through the
 * aspects its signal type shows.
 */
public class BoardClickTest {

    @Test(timeout = 10000)
    public void clickOnReadTurnoutPieceSwitchesIt() throws Exception {
        TurnoutModel turnout = Layout.createEmpty().getAccessories().addTurnout("W1", "", TurnoutState.STRAIGHT, TurnoutShape.LEFT);
        TurnoutItem piece = new TurnoutItem(TurnoutShape.LEFT, new TrainFormatter(), 2);
        piece.attachTarget(turnout);
        DefaultBoard board = new DefaultBoard();
        board.addItem(piece);
        board.reset();
        JComponent panel = (JComponent) new SwitchboardView(board).getZoomModel();

        SwingUtilities.invokeAndWait(() -> {
            panel.dispatchEvent(new MouseEvent(panel, MouseEvent.MOUSE_PRESSED, 0, MouseEvent.BUTTON1_DOWN_MASK, 5, 5, 1, false, MouseEvent.BUTTON1));
            panel.dispatchEvent(new MouseEvent(panel, MouseEvent.MOUSE_RELEASED, 0, 0, 5, 5, 1, false, MouseEvent.BUTTON1));
        });

        assertEquals(TurnoutState.BRANCH, turnout.getAccessoryState());
    }

    @Test(timeout = 10000)
    public void clickOnRouteLampSetsTheRoute() throws Exception {
        Layout layout = Layout.createEmpty();
        TurnoutModel w1 = layout.getAccessories().addTurnout("W1", "", TurnoutState.STRAIGHT, TurnoutShape.LEFT);
        TurnoutModel w2 = layout.getAccessories().addTurnout("W2", "", TurnoutState.STRAIGHT, TurnoutShape.LEFT);
        ActionSequence route = layout.getTrackRoutes().createSequence("R1", "", false, false);
        route.setItems(RouteItems.of(Arrays.asList(new RouteTrack((Signal) w1, TurnoutState.BRANCH),
                new RouteTrack((Signal) w2, TurnoutState.BRANCH))));
        ((TrackRouteRegistry) layout.getTrackRoutes()).addRoute(route);
        TrackItem2 lamp = new TrackItem2();
        lamp.setTrack(route);
        DefaultBoard board = new DefaultBoard();
        board.addItem(lamp);
        JComponent panel = (JComponent) new SwitchboardView(board).getZoomModel();

        SwingUtilities.invokeAndWait(() -> {
            panel.dispatchEvent(new MouseEvent(panel, MouseEvent.MOUSE_PRESSED, 0, MouseEvent.BUTTON1_DOWN_MASK, 5, 5, 1, false, MouseEvent.BUTTON1));
            panel.dispatchEvent(new MouseEvent(panel, MouseEvent.MOUSE_RELEASED, 0, 0, 5, 5, 1, false, MouseEvent.BUTTON1));
        });

        assertEquals(true, route.isEnabled());
        // the route sets its turnouts one after the other on the layout's scheduler
        for (int i = 0; i < 100 && w2.getAccessoryState() != TurnoutState.BRANCH; i++) {
            Thread.sleep(50);
        }
        assertEquals(TurnoutState.BRANCH, w1.getAccessoryState());
        assertEquals(TurnoutState.BRANCH, w2.getAccessoryState());
    }

    @Test(timeout = 10000)
    public void clicksOnSignalPieceStepThroughTheAspectsOfItsType() throws Exception {
        SpeedControl signal = Layout.createEmpty().getAccessories().addSignal("H1", "", GermanSignalAspect.HP0, SymbolKind.DE_HP0_1_2);
        DetectorSwitch piece = DetectorSwitch.create(SymbolKind.DE_HP0_1_2, new TrainFormatter());
        piece.attachTarget(signal);
        StringBuilder seen = new StringBuilder();
        for (int i = 0; i < 3; i++) {
            piece.handleClick(5, 5, null, null);
            seen.append(signal.getAccessoryState()).append(' ');
        }
        assertEquals("Hp1 Hp2 Hp0 ", seen.toString());
    }
}
