package nl.gallafen.train.swing;

import static org.junit.Assert.assertEquals;

import java.awt.event.MouseEvent;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;

import org.junit.Test;

import nl.gallafen.train.layout.Layout;
import nl.gallafen.train.model.GermanSignalAspect;
import nl.gallafen.train.model.SpeedControl;
import nl.gallafen.train.model.SymbolKind;
import nl.gallafen.train.model.TurnoutModel;
import nl.gallafen.train.model.TurnoutShape;
import nl.gallafen.train.model.TurnoutState;
import nl.gallafen.train.swing.board.DefaultBoard;
import nl.gallafen.train.swing.format.TrainFormatter;
import nl.gallafen.train.swing.render.TurnoutItem;
import nl.gallafen.train.swing.render.signal.DetectorSwitch;

/**
 * A click on a turnout piece of a board that was read (and so reset by its reader) switches the
 * turnout; clicks on a signal piece step through the aspects its signal type shows.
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
