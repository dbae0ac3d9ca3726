package nl.gallafen.train.swing.field.choice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.util.Arrays;

import javax.swing.JComboBox;

import org.junit.Test;

import nl.gallafen.train.control4.Signal2;
import nl.gallafen.train.model.SymbolKind;
import nl.gallafen.train.swing.editing.sets.SelectionSet;
import nl.gallafen.train.swing.model.list.SignalModel;

public class RoadSignalChoiceTest {

    /**
     * The lane side's road-signal choice is handed its set before the editor fills it, and offers
     * only the signal elements the side can hold.
     */
    @Test
    public void followsTheSetAndOffersOnlySignals() {
        Signal2 signal = new Signal2("H1", "", SymbolKind.DE_HP0_1.getDefaultSignal(), SymbolKind.DE_HP0_1);
        ChoiceField field = ChoiceField.create("signal.type.road", new SignalModel());
        SelectionSet set = new SelectionSet();
        field.setSignalModel(set);
        set.setItems(Arrays.asList("W1", signal));
        JComboBox<?> input = (JComboBox<?>) field.getInputComponent();
        assertEquals(2, input.getItemCount());
        assertSame(signal, input.getItemAt(1));
    }
}
