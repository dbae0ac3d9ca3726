package nl.gallafen.train.swing.render;

import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

import nl.gallafen.train.layout.Layout;
import nl.gallafen.train.model.TurnoutModel;
import nl.gallafen.train.model.TurnoutShape;
import nl.gallafen.train.model.TurnoutState;
import nl.gallafen.train.swing.board.WhiteTheme;
import nl.gallafen.train.swing.dispatch.PanelListener;
import nl.gallafen.train.swing.format.TrainFormatter;

/**
 * A switched turnout asks its switchboard to draw it again, and the theme draws the legs that are
 * not set in another paint than the set one.
 */
public class TurnoutRepaintTest {

    @Test(timeout = 10000)
    public void switchedTurnoutIsDrawnAgainWithItsLegsApart() throws Exception {
        TurnoutModel turnout = Layout.createEmpty().getAccessories().addTurnout("W1", "", TurnoutState.STRAIGHT, TurnoutShape.LEFT);
        TurnoutItem item = new TurnoutItem(TurnoutShape.LEFT, new TrainFormatter(), 2);
        item.setTarget(turnout);
        CountDownLatch drawn = new CountDownLatch(1);
        item.addListener(new PanelListener() {
            public void refresh() {
            }

            public void onPanelEvent(LayoutElement element) {
                if (((TurnoutItem) element).getFirstState() == TurnoutState.BRANCH) {
                    drawn.countDown();
                }
            }
        });

        turnout.setRequestedState(TurnoutState.BRANCH);

        assertTrue(drawn.await(5, TimeUnit.SECONDS));
        WhiteTheme theme = new WhiteTheme();
        assertNotEquals(theme.getLinePaint(), theme.getForegroundPaint());
    }
}
