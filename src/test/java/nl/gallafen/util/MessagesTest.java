package nl.gallafen.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * Menu texts lose their mnemonic markers; an escaped pair leaves one literal marker.
 */
public class MessagesTest {

    @Test
    public void anEscapedPairBeforeAMnemonicLeavesOneMarker() {
        assertEquals("Save &As", Messages.stripMnemonics("Save &&&As"));
        assertEquals("Save As", Messages.stripMnemonics("Save &As"));
    }
}
