package nl.gallafen.train.model;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * How a configuration variable operation combines its operand with the value read.
 */
public class CvOperationTest {

    @Test
    public void operatorCombinesReplacesOrPassesUnknownValue() {
        assertEquals(0xF0, new CvOperation(ConfigVariable.MASK, 0x0F, LogicOperator.NAND).apply(0xFF));
        assertEquals(0x3C, new CvOperation(ConfigVariable.MASK, 0x0F, LogicOperator.XOR).apply(0x33));
        // Without an operator the operand replaces the current value.
        assertEquals(0x0F, new CvOperation(ConfigVariable.MASK, 0x0F).apply(0xFF));
        // An unknown current value (-1) is never combined.
        assertEquals(-1, new CvOperation(ConfigVariable.MASK, 0x0F, LogicOperator.OR).apply(-1));
    }
}
