package nl.gallafen.train.swing.editor3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import nl.gallafen.common.Messages;
import nl.gallafen.train.measure.Gauge;
import nl.gallafen.train.measure.Gauge2;
import nl.gallafen.train.model.TurnoutShape;
import nl.gallafen.train.swing.controls.combo.TrainSelector;
import nl.gallafen.train.swing.settings.DecoderTypeSelector;
import nl.gallafen.train.swing.settings.EnumSelector;
import nl.gallafen.train.swing.type.TurnoutTypeSelector;

import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.DefaultListModel;
import javax.swing.JComboBox;
import javax.swing.JSlider;

import org.junit.Test;

/**
 * The fields the item editors and settings are built from, as the editors make them.
 */
public class EditorFieldsTest {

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

    /** Dragging a light's state slider tells the editor once, not once more through its spinner. */
    @Test
    public void sliderEditIsReportedOnce() {
        SignalPanel state = new SignalPanel("accessory.state.initial");
        AtomicInteger changes = new AtomicInteger();
        state.addChangeListener(e -> changes.incrementAndGet());
        JSlider slider = null;
        for (java.awt.Component c : state.getComponent().getComponents()) {
            if (c instanceof JSlider) {
                slider = (JSlider) c;
            }
        }
        slider.setValue(slider.getMaximum());
        assertEquals(1, changes.get());
    }

    /** A train list without the chosen train leaves no train chosen and tells the listener. */
    @Test
    public void vanishedTrainIsNoLongerChosen() {
        TrainSelector trains = TrainSelector.create(null);
        DefaultListModel<String> list = new DefaultListModel<>();
        list.addElement("ICE");
        trains.setModel(list);
        ((JComboBox<?>) trains.getComponent()).setSelectedItem("ICE");
        AtomicReference<Object> told = new AtomicReference<>("nothing");
        trains.addTrainListener(told::set);
        trains.setModel(new DefaultListModel<>());
        assertNull(((JComboBox<?>) trains.getComponent()).getSelectedItem());
        assertNull(told.get());
    }
}
