package nl.gallafen.train.feedback;

import nl.gallafen.train.control.protocol.Protocol;
import nl.gallafen.train.model.CvMap;
import nl.gallafen.train.model.Decoder;

/**
 * A loc as the mfx binder sees it: a decoder whose protocol and functions are set when the binder
 * creates the loc for a name the station reports.
 */
public interface Interlock extends Decoder {

  /** Sets the protocol the decoder of the loc speaks. */
  void setProtocol(Protocol protocol);

  /** Sets the function numbers the decoder of the loc has. */
  void setCvMap(CvMap functions);
}
