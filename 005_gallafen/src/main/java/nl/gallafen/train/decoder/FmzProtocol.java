/*
 * Single-instance FMZ protocol with fixed limits: addresses up to 119, type code 15, a step value
 * of 5 and no function support.
 */
package nl.gallafen.train.decoder;

import nl.gallafen.train.control.protocol.ProtocolType;

/**
 * FMZ protocol.
 * 
 */
public final class FmzProtocol extends DecoderProtocol {
  public static final FmzProtocol INSTANCE = new FmzProtocol();
  
  public static DecoderProtocol getInstance() {
    return FmzProtocol.INSTANCE;
  }
  
  private FmzProtocol() {
    super(119, 15, 5, false);
  }

  @Override
  public ProtocolType getFamily() {
    return ProtocolType.FMZ;
  }

  @Override
  public int getMaxFunctions() {
    return 128;
  }

  @Override
  public String getName() {
    return "FMZ";
  }
  
  @Override
  public String toString() {
    // This overrides the base toString, so the display label differs from the "FMZ" name that
    // compareProtocol uses.
    return "Fleischmann FMZ";
  }
}
