/*
 * A choice field offering protocol combinations as Tokens, drawn with a titled renderer.
 * populateProtocols fills it with the general protocols token first, then fixed SELECTRIX,
 * SELECTRIX2 and DCC combinations. It adds three MOTOROLA combinations only when allowMotorola is
 * true, and preselects the general token.
 */
package nl.gallafen.train.swing.control;

import java.util.List;

import nl.gallafen.swing.input.ChoiceField;
import nl.gallafen.train.control.protocol.ProtocolType;
import nl.gallafen.train.swing.renderer.TitledItemRenderer;
import nl.gallafen.util.EmptyArrays;
import nl.gallafen.util.Messages;
import nl.gallafen.util.Token;

public final class ProtocolSelector2 extends ChoiceField {

  /**
   * Token for ProtocolType as a whole; it is listed first and preselected.
   */
  public static final Token protocols = Token.ofType(ProtocolType.class);

  public ProtocolSelector2(String label, String title) {
    super(label, null);

    // The title key is looked up through Messages once, when the selector is built.
    setItemRenderer(new TitledItemRenderer(Messages.getString(title)));
  }

  public void populateProtocols(boolean allowMotorola) {
    List<Token> items = EmptyArrays.newList();

    items.add(protocols);
    items.add(Token.of(ProtocolType.SELECTRIX));
    items.add(Token.ofAll(ProtocolType.SELECTRIX, ProtocolType.SELECTRIX2));
    items.add(Token.ofAll(ProtocolType.SELECTRIX, ProtocolType.SELECTRIX2, ProtocolType.DCC));
    items.add(Token.of(ProtocolType.DCC));

    if (allowMotorola) {
      items.add(Token.ofAll(ProtocolType.SELECTRIX, ProtocolType.SELECTRIX2, ProtocolType.MOTOROLA));
      items.add(Token.of(ProtocolType.MOTOROLA));
      items.add(Token.ofAll(ProtocolType.SELECTRIX, ProtocolType.SELECTRIX2, ProtocolType.DCC,
          ProtocolType.MOTOROLA));
    }

    setItems(items, protocols);
  }
}
