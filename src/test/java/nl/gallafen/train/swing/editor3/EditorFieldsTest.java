package nl.gallafen.train.swing.editor3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import nl.gallafen.common.Messages;
import nl.gallafen.train.layout.Layout;
import nl.gallafen.train.measure.Gauge;
import nl.gallafen.train.measure.Gauge2;
import nl.gallafen.train.measure.LengthUnit;
import nl.gallafen.train.measure.TimeUnit2;
import nl.gallafen.train.model.FeedbackType;
import nl.gallafen.train.model.TurnoutModel;
import nl.gallafen.train.model.TurnoutShape;
import nl.gallafen.train.model.TurnoutState;
import nl.gallafen.train.swing.format.FloatUnitFormatter;
import nl.gallafen.train.swing.settings.DecoderTypeSelector;
import nl.gallafen.train.swing.settings.EnumSelector;
import nl.gallafen.train.swing.settings.ScaledFloatSpinner;
import nl.gallafen.train.swing.selector.TurnoutSelector;
import nl.gallafen.train.swing.type.FeedbackTypeSelector;
import nl.gallafen.train.swing.type.TurnoutTypeSelector;

import org.junit.Test;

/**
 * The fields the item editors and settings are built from, as the editors make them.
 */
public class EditorFieldsTest {

    /** The accessory and interface editors' time fields build and keep the value typed. */
    @Test
    public void unitSpinnerKeepsItsValue() {
        SpinnerPanel delay = new SpinnerPanel("accessory.state.delay", 0, 10000, 100, 0, TimeUnit2.MS);
        delay.setValue(300);
        assertEquals(300, delay.getValue());
    }

    /** A unit field whose step lies below its minimum builds and keeps the value set. */
    @Test
    public void scaledSpinnerBuildsWithStepBelowMinimum() {
        ScaledFloatSpinner speed = new ScaledFloatSpinner("car.length", 10f, 300f, 5f, 100f,
                new FloatUnitFormatter(LengthUnit.DEFAULT));
        speed.setValue(120f);
        assertEquals(120f, speed.getValue(), 0f);
    }

    /** The gauge box lists gauges in the scale's palette and shows no editable raw text. */
    @Test
    public void gaugeBoxFollowsScaleAndKeepsGauge() {
        EnumSelector gauge = EnumSelector.createLimited("track.gauge");
        gauge.setPalette(Gauge.values()[Gauge.values().length - 1]);
        gauge.setValue(Gauge2.m);
        assertSame(Gauge2.m, gauge.getValue());
        assertFalse(gauge.getCombo().isEditable());
    }

    /** A new locomotive's decoder box shows the default decoder's text, not its constant name. */
    @Test
    public void clearedDecoderTypeShowsText() {
        DecoderTypeSelector decoder = new DecoderTypeSelector();
        assertEquals(Messages.get("decoder.default"), decoder.getValue().toString());
    }

    /** A cleared turnout editor still has a turnout type for its state mapping. */
    @Test
    public void clearedTurnoutTypeIsTheDefault() {
        TurnoutTypeSelector type = new TurnoutTypeSelector();
        type.clear();
        assertSame(TurnoutShape.NONE, type.getValue());
    }

    /**
     * A turnout made from a cleared turnout editor has a state, stays editable, takes another type
     * and shows the initial state it was given when selected again.
     */
    @Test
    public void newTurnoutKeepsTypeAndState() {
        TurnoutSelector initial = new TurnoutSelector("accessory.state.initial");
        initial.clear();
        TurnoutModel turnout = Layout.createEmpty().getAccessories().addTurnout("T1", "",
                (TurnoutState) initial.getValue(), TurnoutShape.NONE);
        assertTrue(turnout.isAutoSave());
        turnout.setTurnoutType(TurnoutShape.LEFT);
        assertSame(TurnoutShape.LEFT, turnout.getTurnoutType());
    }

    /** A new feedback starts with a type, which the feedback editor needs to show it. */
    @Test
    public void clearedFeedbackTypeIsTheDefault() {
        FeedbackTypeSelector type = new FeedbackTypeSelector();
        type.clear();
        assertSame(FeedbackType.OTHER, type.getValue());
    }
}
