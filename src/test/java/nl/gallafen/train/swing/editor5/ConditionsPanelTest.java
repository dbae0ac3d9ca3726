package nl.gallafen.train.swing.editor5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;

import nl.gallafen.train.model.Combination;
import nl.gallafen.train.model.Condition2;
import nl.gallafen.train.model.LogicOperator;
import nl.gallafen.train.model.LogicalOperator;
import nl.gallafen.train.model.LogicalOperatorValue;
import nl.gallafen.train.model.RandomChance;
import nl.gallafen.train.model.RandomChanceValue;
import nl.gallafen.train.model.RandomCondition;

/**
 * The action form's condition table: an and node over the values the condition editors build is
 * stored as a combination of conditions, and a stored combination is shown and read back.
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
        assertTrue(shown.sameAs(and));
    }
}
