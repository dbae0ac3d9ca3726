package nl.gallafen.train.can;

import java.util.Iterator;
import java.util.Map;

import nl.gallafen.train.control.protocol.AnalogProtocol;
import nl.gallafen.train.control.protocol.DccProtocol;
import nl.gallafen.train.control.protocol.FmzProtocol;
import nl.gallafen.train.control.protocol.GenericProtocol;
import nl.gallafen.train.control.protocol.MfxProtocol;
import nl.gallafen.train.control.protocol.MotorolaProtocol;
import nl.gallafen.train.control.protocol.MultiProtocol;
import nl.gallafen.train.control.protocol.ProtocolType;
import nl.gallafen.train.control.protocol.SelectrixProtocol;
import nl.gallafen.train.model.Channel;
import nl.gallafen.train.model.Direction2;
import nl.gallafen.train.model.FunctionCatalog;
import nl.gallafen.train.model.SparseTable;
import nl.gallafen.train.model.decoder.DecoderType;
import nl.gallafen.train.model.decoder.MotorolaVersion;

/**
 * Converts between the values of the Central Station (directions, protocol codes, function
 * types of its loco list) and those of the model.
 */
final class Converters {

  private Converters() {
  }

  /**
   * The direction code of the station: 1 forward, 2 backward.
   */
  static int toCode(Direction2 direction) {
    return direction.isForward() ? 1 : 2;
  }

  /**
   * A value of 1, or a missing or unparsable one, is forward; any other value is backward.
   */
  static Direction2 parseDirection(String value) {
    return TrainUtils.parseNumber(value, 1) == 1 ? Direction2.FORWARD : Direction2.BACKWARD;
  }

  /**
   * The decoder type of a protocol. For DCC the protocol code picks the steps: 1 gives 14, 2 or 4
   * give 126, any other code (a missing one too) gives 28.
   */
  static DecoderType decoderTypeOf(ProtocolType protocol, String code) {
    switch (protocol) {
    case DCC:
      switch (TrainUtils.parseNumber(code, 0)) {
      case 1:
        return DccProtocol.ADDRESS_14;
      case 2:
      case 4:
        return DccProtocol.ADDRESS_126;
      default:
        return DccProtocol.DEFAULT_28;
      }
    case MOTOROLA:
      return MotorolaProtocol.DEFAULT;
    case SELECTRIX:
      return SelectrixProtocol.BASIC;
    case FMZ:
      return FmzProtocol.INSTANCE;
    case MFX:
      return MfxProtocol.DEFAULT;
    case MULTI:
      return MultiProtocol.DEFAULT;
    case ANALOG:
      return AnalogProtocol.INSTANCE;
    default:
      return GenericProtocol.DEFAULT_INSTANCE;
    }
  }

  /**
   * The decoder of a wagon of a protocol: it is told the direction unless it is analog; the
   * station lists no old Motorola decoders.
   */
  static MotorolaVersion controllerOf(ProtocolType protocol, String code) {
    return MotorolaVersion.create(protocol, !protocol.isAddressless(), false);
  }

  /**
   * The function of a function type of the loco list; types that are not known give the plain
   * function.
   */
  static Channel functionTypeOf(int type) {
    final String key;
    switch (type) {
    case 11:
      key = "direct";
      break;
    case 37:
      key = "sound.horn";
      break;
    case 35:
      key = "light.head";
      break;
    case 4:
      key = "light.cabin";
      break;
    case 5:
      key = "light";
      break;
    case 3:
      key = "light.front";
      break;
    case 773:
      key = "light.driving.wheel";
      break;
    case 260:
      key = "light.interior";
      break;
    case 261:
      key = "light.number";
      break;
    case 263:
      key = "sound.brake";
      break;
    case 7:
    case 1033:
    case 1543:
      key = "sound";
      break;
    case 8:
      key = "sound.music";
      break;
    case 9:
      key = "sound.announce";
      break;
    case 39:
      key = "sound.door";
      break;
    case 36:
      key = "sound.bell";
      break;
    case 40:
      key = "sound.fan";
      break;
    case 1031:
      key = "sound.air";
      break;
    case 1287:
      key = "sound.coupler";
      break;
    case 42:
      key = "sound.coal";
      break;
    case 1607:
    case 1608:
      key = "sound.relay.steps";
      break;
    case 3847:
      key = "sound.buffer";
      break;
    case 38:
    case 2055:
      key = "sound.whistle";
      break;
    case 32:
      key = "telex";
      break;
    case 10:
      key = "slow";
      break;
    case 33:
      key = "smoke";
      break;
    case 34:
      key = "pantograph";
      break;
    default:
      key = null;
      break;
    }
    return FunctionCatalog.locomotiveCatalog().getOrEmpty(key);
  }

  /**
   * Adds a function where the table has none, or has the plain one and the new one is not;
   * functions already set are kept. Gives the same table when nothing changes.
   */
  static SparseTable mergeSparseTable(SparseTable table, Map functions) {
    SparseTable result = table;
    for (final Iterator it = functions.entrySet().iterator(); it.hasNext();) {
      final Map.Entry entry = (Map.Entry) it.next();
      final int index = ((Integer) entry.getKey()).intValue();
      final Channel current = result.get(index);
      final Channel function = (Channel) entry.getValue();
      if (current == null || current == Channel.EMPTY && function != Channel.EMPTY) {
        result = result.with(index, function);
      }
    }
    return result;
  }
}
