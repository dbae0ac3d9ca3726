package nl.gallafen.train.swing.editor5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.util.Arrays;

import org.junit.Test;

import nl.gallafen.train.model.ClockTimeSource;
import nl.gallafen.train.model.Combination;
import nl.gallafen.train.model.ComponentType;
import nl.gallafen.train.model.Condition2;
import nl.gallafen.train.model.ElementCondition;
import nl.gallafen.train.model.LogicOperator;
import nl.gallafen.train.model.LogicalOperator;
import nl.gallafen.train.model.LogicalOperatorValue;
import nl.gallafen.train.model.PathOption;
import nl.gallafen.train.model.RandomChance;
import nl.gallafen.train.model.RandomChanceValue;
import nl.gallafen.train.model.RandomCondition;
import nl.gallafen.train.model.SpeedClock;
import nl.gallafen.train.model.TimeCondition;
import nl.gallafen.train.model.TimeSourceValue;
import nl.gallafen.train.model.TimeValue;
import nl.gallafen.train.model.TurnoutState;
import nl.gallafen.train.model.TurnoutType;
import nl.gallafen.train.model.WeekdayTime;
import nl.gallafen.train.control4.TurnoutElement;
import nl.gallafen.util.Weekday;
import nl.gallafen.util.WeekdaySet;

/**
 * The action form's condition table: an and node over the values the condition editors build is
 * stored as a combination of conditions, rows without an and/or node as an or, a time as a time
 * condition on the layout clock, a turnout's state as the accessory condition the layout file reads, and a
 * stored combination is shown and read back.
 */
public class ConditionsPanelTest {

    @Test
    public void editorValuesAreStoredAsConditions() {
        ElementEvaluator model = new ElementEvaluator(null);
        Condition2 made = (Condition2) model.combine(LogicalOperatorValue.of(LogicalOperator.AND),
                Arrays.asList(new RandomChanceValue(new RandomChance(30)), new RandomChanceValue(new RandomChance(70))));
        Combination and = (Combination) made;
        assertSame(LogicOperator.AND, and.getOperator());
        assertEquals(70, ((RandomCondition) and.getElements().get(1)).getThreshold().getValue());

        ConditionsPanel panel = new ConditionsPanel(null, null);
        panel.applyConditions(and);
        Combination shown = (Combination) panel.getConditions();
        assertSame(LogicOperator.AND, shown.getOperator());
        assertEquals(70, ((RandomCondition) shown.getElements().get(1)).getThreshold().getValue());
    }

    @Test
    public void removedAndNodeTakesItsRowsAlong() {
        ElementEvaluator model = new ElementEvaluator(null);
        model.setRoots(model.combine(LogicalOperatorValue.of(LogicalOperator.AND),
                Arrays.asList(new RandomChanceValue(new RandomChance(30)), new RandomChanceValue(new RandomChance(70)))));
        assertEquals(3, model.size());
        model.removeAt(0);
        assertEquals(0, model.size());
    }

    @Test
    public void rowsWithoutOperatorAndTimeAreStored() {
        ElementEvaluator model = new ElementEvaluator(null);
        WeekdayTime at = TimeValue.of(8 * 3600 + 15 * 60).withDay(WeekdaySet.of(Weekday.MONDAY));
        Combination or = (Combination) ConditionsPanel.toCondition(model.combine(model.emptyValue(), Arrays.asList(
                new TimeSourceValue(new ClockTimeSource(new SpeedClock(null)), at), new RandomChanceValue(new RandomChance(40)))));
        assertSame(LogicOperator.OR, or.getOperator());
        TimeCondition time = (TimeCondition) or.getElements().get(0);
        assertEquals("08:15", time.getTimer().formatHourMinute());
        assertEquals(WeekdaySet.of(Weekday.MONDAY), time.getTimer().getDay());

        ConditionsPanel panel = new ConditionsPanel(null, null);
        panel.applyConditions(or);
        Combination shown = (Combination) panel.getConditions();
        assertEquals(time, shown.getElements().get(0));
        assertEquals(40, ((RandomCondition) shown.getElements().get(1)).getThreshold().getValue());
    }

    @Test
    public void turnoutConditionIsStoredAsTheAccessoryCondition() {
        TurnoutElement turnout = new TurnoutElement("W1", "", TurnoutState.STRAIGHT, TurnoutType.LEFT);
        PathOption stored = (PathOption) ConditionsPanel.toCondition(new ElementCondition(turnout, TurnoutState.BRANCH));
        assertSame(turnout, stored.getElement());
        assertSame(TurnoutState.BRANCH, stored.getState());
        // read back, the row's type is the one the type chooser offers for the element editor
        assertSame(ComponentType.ACCESSORY, new TrackTextColumn(null, "item.type").computeValue(stored));
    }
}
