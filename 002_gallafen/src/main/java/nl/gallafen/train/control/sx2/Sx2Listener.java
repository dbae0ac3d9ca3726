/*
 * Forwards locomotive factory events to its Sx2Decoder. An address event passes the event value's
 * first address (0 when the value is null) and the loc's current route index; a decoder event
 * passes the event's decoder type. Other attributes are ignored.
 */
package nl.gallafen.train.control.sx2;

import nl.gallafen.train.events.BaseTrainListener;
import nl.gallafen.train.model.Attribute;
import nl.gallafen.train.model.AddressList;
import nl.gallafen.train.model.DecoderLocomotive;
import nl.gallafen.train.model.LocomotiveFactory;
import nl.gallafen.train.model.decoder.DecoderType;

class Sx2Listener extends BaseTrainListener {
   final Sx2Decoder decoder;

   Sx2Listener(Sx2Decoder decoder) {
      this.decoder = decoder;
   }

   @Override
   public void onEvent(LocomotiveFactory source, DecoderLocomotive loc, Attribute attribute, Object o) {
      switch (attribute) {
         case ADDRESS -> this.decoder.handleAddressRead(loc, o != null ? ((AddressList)o).getAddress() : 0, loc.getRouteIndex());
         case DECODER -> this.decoder.handleDecoderRead(loc, (DecoderType)o);
      }

   }
}
