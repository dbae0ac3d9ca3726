/*
 * Builds a ZIP archive in which each non-empty list of layout items becomes one tab- or
 * custom-separated CSV entry. A factory opens the file and wraps the ZIP stream in a single shared
 * PrintWriter. Each public write method follows the same sequence: begin an entry, optionally
 * write a translated header row, write one row per item, then flush and close the entry. The
 * private helpers append cells to the shared writer: quoting, address chains, optional numbers and
 * unit conversion. Callers may invoke any number of write methods, each at most once, and then
 * call close to finish the archive.
 */
package nl.gallafen.train.export;

import java.io.BufferedOutputStream;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.nio.charset.Charset;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import nl.gallafen.file.ResourceKey;
import nl.gallafen.text.Encoding;
import nl.gallafen.train.control.Controller;
import nl.gallafen.train.model.Accessory;
import nl.gallafen.train.model.Address3;
import nl.gallafen.train.model.AspectElement;
import nl.gallafen.train.model.Block2;
import nl.gallafen.train.model.Chain;
import nl.gallafen.train.model.Crossing;
import nl.gallafen.train.model.DecouplerFeedbacks;
import nl.gallafen.train.model.Delay;
import nl.gallafen.train.model.DelayTimes;
import nl.gallafen.train.model.ElementProperties;
import nl.gallafen.train.model.ElementType;
import nl.gallafen.train.model.FeedbackOffset;
import nl.gallafen.train.model.FeedbackOffsets;
import nl.gallafen.train.model.Identifier;
import nl.gallafen.train.model.Lengths;
import nl.gallafen.train.model.DecoderLocomotive;
import nl.gallafen.train.model.MassSimulation;
import nl.gallafen.train.model.RailItem;
import nl.gallafen.train.model.Relay;
import nl.gallafen.train.model.RestrictionSet;
import nl.gallafen.train.model.RestrictedState;
import nl.gallafen.train.model.StateLength;
import nl.gallafen.train.model.LightAccessory;
import nl.gallafen.train.model.SignalAccessory;
import nl.gallafen.train.model.SoundConfig;
import nl.gallafen.train.model.SpeedLimit;
import nl.gallafen.train.model.StationSettings;
import nl.gallafen.train.model.TrackElement;
import nl.gallafen.train.model.TrainHolder;
import nl.gallafen.train.model.TrainOptions;
import nl.gallafen.train.model.TrainType2;
import nl.gallafen.train.model.TrainVehicle;
import nl.gallafen.train.model.Turnout;
import nl.gallafen.train.model.TurnoutAccessory;
import nl.gallafen.train.model.TwinSwitchable;
import nl.gallafen.train.model.ControlledVehicle;
import nl.gallafen.train.control4.FeedbackGrid;
import nl.gallafen.train.util.Grouping;
import nl.gallafen.train.input.Scale;
import nl.gallafen.util.SpeedUnit;
import nl.gallafen.util.FlagSet;
import nl.gallafen.util.NamedOrdinal;
import nl.gallafen.util.ImmutableList;
import nl.gallafen.util.Messages;
import nl.gallafen.util.LengthUnit;

/**
 * Exported Zip file with CSV files in it.
 */
public final class CsvExporter {

  /**
   * The extension is appended to every entry name in beginEntry, so "blocks" becomes "blocks.csv".
   */
  public static final String CSV_EXTENSION = ".csv";
  public static final char TAB = '\t';
  public static final char SPACE = ' ';
  public static final char QUOTE = '"';

  /**
   * This is the raw archive stream, which is kept so entries can be opened and closed around the
   * text that the writer produces.
   */
  private final ZipOutputStream zipStream;
  /**
   * The writer is shared by all write methods and encodes text straight into whichever ZIP entry
   * is currently open.
   */
  private final PrintWriter writer;
  private final LengthUnit units;
  private final SpeedUnit converter;
  /**
   * This character goes between cells but not inside quoted values, and writeQuoted does not
   * escape it.
   */
  private final char separator;
  /**
   * When this is false, the header row is left out and every entry starts directly with data rows.
   */
  private final boolean withHeader;

  /**
   * Use default UTF-8 encoding, tab separator and header line for each file.
   */

  public static CsvExporter open(
    File file, LengthUnit units, SpeedUnit converter) {

    // This delegates to the full overload with UTF-8, a tab separator and a header row in every
    // entry.
    return open(file, units, converter,
      Encoding.UTF8.getCharset(), TAB, true
    );
  }

  /**
   * This creates or truncates the target file at once, so a failure here leaves no half-written
   * exporter to close.
   */
  public static CsvExporter open(
    File file, LengthUnit units, SpeedUnit converter,
    Charset encoding,
    char separator, boolean withHeader) {

    try {
      // Buffering sits below the ZIP stream, so compressed output reaches the file in larger
      // blocks.
      BufferedOutputStream bos = new BufferedOutputStream(
        new FileOutputStream(file)
      );

      ZipOutputStream zipStream = new ZipOutputStream(bos);

      return new CsvExporter(
        zipStream, units, converter,
        encoding, separator, withHeader
      );

    } catch (IOException e) {
      // An IOException from opening the file is rethrown unchanged, although this method declares
      // no checked exception.
      throw sneakyThrow(e);
    }
  }

  /**
   * The instance owns the ZIP stream from here on, and it is released only through close.
   */
  private CsvExporter(
    ZipOutputStream zipStream, LengthUnit units, SpeedUnit converter,
    Charset encoding,
    char separator, boolean withHeader) {

    this.zipStream = zipStream;

    // A 512-character buffer sits over the encoder. Autoflush is on, so each println from endLine
    // pushes the row into the current entry.
    this.writer = new PrintWriter(new BufferedWriter(
      new OutputStreamWriter(zipStream, encoding),
      512
    ), true);

    this.units = units;
    this.converter = converter;
    this.separator = separator;
    this.withHeader = withHeader;
  }

  public LengthUnit getUnits() {
    return units;
  }

  public char getSeparator() {
    return separator;
  }

  /**
   * When an accessory has an interface, its address format comes from that interface's crossing
   * grouping setting; otherwise it is NORMAL.
   */
  private static Grouping formatOf(Accessory accessory) {
    Controller control = accessory.getInterface();

    return control != null ?
      control.getSettings2().getCrossingGrouping() :
      Grouping.NORMAL;
  }

  /**
   * A rail item with an interface takes that interface's track grouping setting; without one it
   * falls back to NORMAL.
   */
  private static Grouping formatOf(RailItem railItem) {
    Controller control = railItem.getInterface();

    return control != null ?
      control.getSettings2().getTrackGrouping() :
      Grouping.NORMAL;
  }

  /**
   * The controller here comes from getTrain rather than getInterface, and its signal grouping
   * setting is used; without a controller the format is NORMAL.
   */
  private static Grouping formatOf(TrackElement trackElem) {
    Controller control = trackElem.getTrain();

    return control != null ?
      control.getSettings2().getSignalGrouping() :
      Grouping.NORMAL;
  }

  /**
   * An empty list returns before beginEntry, so the archive then simply lacks "interfaces.csv".
   * Calling this a second time would try to add a duplicate entry name, which ZipOutputStream
   * rejects.
   */
  public void writeInterfaces(List<Controller> controls) {
    if (controls.isEmpty()) {
      return;
    }

    // The header and every row must keep the same nine columns, so each row below writes cells in
    // exactly the header's order.
    beginEntry("interfaces");

    if (withHeader) {
      writeTranslated("item.name");
      writeSeparator();
      writeTranslated("item.description");
      writeSeparator();
      writeTranslated("item.type");
      writeSeparator();
      writeTranslated("interface.control.type");
      writeSeparator();
      writeTranslated("interface.accessory.protocol.default");
      writeSeparator();
      writeTranslated("interface.accessory.switching.time");
      writeSeparator();
      writeTranslated("feedback.delay.on");
      writeSeparator();
      writeTranslated("feedback.delay.off");
      writeSeparator();
      writeTranslated("item.image");
      endLine();
    }

    // Names and descriptions are quoted, while numeric cells are written bare so spreadsheet tools
    // read them as numbers.
    for (Controller control : controls) {
      writeQuoted(control.getName());
      writeSeparator();
      writeQuoted(control.getDescription());
      writeSeparator();
      writeEnum(control.getType());
      writeSeparator();
      writeJoined(control.getControlTypes());
      writeSeparator();
      writeEnum(control.getAccessoryProtocol());
      writeSeparator();
      writeInt(control.getSwitchTime());

      // A negative delay leaves its cell empty through writeNonNegativeInt, but a zero delay is
      // written as 0.
      DelayTimes feedbackDelay = control.getFeedbackDelay();

      writeSeparator();
      writeNonNegativeInt(feedbackDelay.getOnTime());
      writeSeparator();
      writeNonNegativeInt(feedbackDelay.getOffTime());
      writeSeparator();
      writeString(control.getImage().getSource());
      endLine();
    }

    endEntry();
  }

  /**
   * An invalid grouping argument means each booster falls back to its own interface's crossing
   * grouping. A valid one overrides every row.
   */
  public void writeBoosters(List<Accessory> boosters, Grouping grouping) {
    if (boosters.isEmpty()) {
      return;
    }

    beginEntry("boosters");

    if (withHeader) {
      writeTranslated("item.name");
      writeSeparator();
      writeTranslated("item.description");
      writeSeparator();
      writeTranslated("interface");
      writeSeparator();
      writeTranslated("interface.address");
      writeSeparator();
      writeTranslated("item.type");
      writeSeparator();
      writeTranslated("relay");
      writeSeparator();
      writeTranslated("feedback");
      endLine();
    }

    for (Accessory booster : boosters) {
      // This is resolved per booster, because boosters on different interfaces can use different
      // address formats.
      Grouping fmt = grouping.isInvalid() ?
        formatOf(booster) :
        grouping;

      writeQuoted(booster.getName());
      writeSeparator();
      writeQuoted(booster.getDescription());
      writeSeparator();
      writeItemId(booster.getInterface());
      writeSeparator();
      writeChain(fmt, booster.getAddress());
      writeSeparator();
      writeEnum(booster.getBoosterType());
      writeSeparator();
      // Null relay and feedback references produce empty cells, since writeItemId writes nothing
      // for null while the separators still keep the column count.
      writeItemId((ElementProperties) booster.getRelay());
      writeSeparator();
      writeItemId((ElementProperties) booster.getFeedback());
      endLine();
    }

    endEntry();
  }

  /**
   * Feedbacks can be addressed in two ways: through an address chain, or through a train holder
   * identifier when they have no chain.
   */
  public void writeFeedbacks(List<RailItem> feedbacks, Grouping grouping) {
    if (feedbacks.isEmpty()) {
      return;
    }

    beginEntry("feedbacks");

    if (withHeader) {
      writeTranslated("item.name");
      writeSeparator();
      writeTranslated("item.description");
      writeSeparator();
      writeTranslated("interface");
      writeSeparator();
      writeTranslated("interface.address");
      writeSeparator();
      writeTranslated("item.type");
      writeSeparator();
      writeTranslated("item.length");
      writeSeparator();
      writeTranslated("feedback.delay.on");
      writeSeparator();
      writeTranslated("feedback.delay.off");
      endLine();
    }

    for (RailItem feedback : feedbacks) {
      // A null route sends the row to writeName, which prints the holder's identifier number in
      // place of a chain.
      Chain chain = feedback.getRoute();

      writeQuoted(feedback.getName());
      writeSeparator();
      writeQuoted(feedback.getDescription());
      writeSeparator();
      writeItemId(feedback.getInterface());
      writeSeparator();

      // The grouping fallback is worked out only when a chain exists, because writeName takes its
      // format from the holder itself.
      if (chain != null) {
        Grouping fmt = grouping.isInvalid() ?
          formatOf(feedback) :
          grouping;

        writeChain(fmt, chain);
      }
      else {
        // The cast assumes that every feedback without a route also implements TrainHolder;
        // otherwise a ClassCastException aborts the export mid-entry.
        writeName((TrainHolder) feedback);
      }

      writeSeparator();
      writeEnum(feedback.getFeedbackType());

      // Length
      writeSeparator();
      // A length of zero or less leaves the cell empty; a positive length goes through the length
      // unit before printing.
      writeOptionalFloat(feedback.getLength());

      DelayTimes feedbackDelay = feedback.getDelay();

      writeSeparator();
      writeNonNegativeInt(feedbackDelay.getOnTime());
      writeSeparator();
      writeNonNegativeInt(feedbackDelay.getOffTime());
      endLine();
    }

    endEntry();
  }

  /**
   * Rows can be longer than the header, because the switch below appends extra type-specific cells
   * that have no header names.
   */
  public void writeAccessories(List<TrackElement> tracks, Grouping grouping) {
    if (tracks.isEmpty()) {
      return;
    }

    beginEntry("accessories");

    if (withHeader) {
      writeTranslated("item.name");
      writeSeparator();
      writeTranslated("item.description");
      writeSeparator();
      writeTranslated("interface");
      writeSeparator();
      writeTranslated("interface.address");
      writeSeparator();
      writeTranslated("protocol");
      writeSeparator();
      writeTranslated("accessory.state.initial");
      writeSeparator();
      writeTranslated("accessory.switching.time");
      writeSeparator();
      writeTranslated("accessory.state.delay");
      writeSeparator();
      writeTranslated("item.type");
      endLine();
    }

    for (TrackElement accessory : tracks) {
      // The element type is read once and used both for the type cell and to choose which extra
      // columns to append.
      ElementType accessoryType = accessory.getMeasurementType();
      Address3 accessoryAddress = accessory.getAddresses();

      writeQuoted(accessory.getName());
      writeSeparator();
      writeQuoted(accessory.getDescription());
      writeSeparator();
      writeItemId(accessory.getTrain());
      writeSeparator();

      // A missing address leaves the address cell empty, while the separator that follows keeps
      // later columns aligned.
      if (accessoryAddress != null) {
        Grouping fmt = grouping.isInvalid() ?
          formatOf(accessory) :
          grouping;

        // Multi-part addresses are printed space-separated by writeTokens, unlike the '+' joined
        // chains used for boosters and feedbacks.
        writeTokens(fmt, accessoryAddress);
      }

      writeSeparator();
      writeEnum(accessory.getProtocol());
      writeSeparator();
      // The initial state is written as its label text, not as an enum name.
      writeQuoted(accessory.getInitialState().getLabel());
      writeSeparator();
      writeNonNegativeInt(accessory.getSwitchTime());
      writeSeparator();
      // A state delay of zero or less leaves the cell empty.
      writeOptionalInt(accessory.getStateDelay());
      writeSeparator();
      writeEnum(accessoryType);

      // Some accessory types add extra columns after the type.
      switch (accessoryType) {
        // An aspect adds no extra columns, so its row ends at the type cell.
        case ASPECT:
          AspectElement aspect = (AspectElement)accessory;
          break;

        // A turnout adds four enum columns, written in the order kind, variant, subtype, second
        // variant.
        case TURNOUT:
          TurnoutAccessory turnout = (TurnoutAccessory)accessory;

          writeSeparator();
          writeEnum(turnout.getTurnoutKind());
          writeSeparator();
          writeEnum(turnout.getVariant());
          writeSeparator();
          writeEnum(turnout.getSubtype());
          writeSeparator();
          writeEnum(turnout.getSecondVariant());
          break;

        case SIGNAL:
          SignalAccessory signal = (SignalAccessory)accessory;

          writeSeparator();
          writeEnum(signal.getVariant());
          break;

        case DECOUPLER:
          DecouplerFeedbacks decoupler = (DecouplerFeedbacks)accessory;

          writeSeparator();
          writeEnum(decoupler.getType());
          break;

        case RELAY:
          Relay relay = (Relay)accessory;

          writeSeparator();
          writeEnum(relay.getType());
          break;

        case SOUND:
          SoundConfig soundPlayer = (SoundConfig)accessory;

          writeSeparator();
          writeEnum(soundPlayer.getType());
          break;

        case LIGHT:
          LightAccessory light = (LightAccessory)accessory;

          writeSeparator();
          writeEnum(light.getLamp());
          break;

        case CROSSING:
          TwinSwitchable crossing = (TwinSwitchable)accessory;

          writeSeparator();
          writeEnum(crossing.getCrossingType());
          break;

        // All three table kinds share the station columns: image path, track count (empty when not
        // positive), then the linked element's name.
        case TURNTABLE: case TRANSFER_TABLE: case SHIFT_TABLE:
          StationSettings station = (StationSettings)accessory;

          writeSeparator();
          writeString(station.getImageKey());
          writeSeparator();
          writeOptionalInt(station.getTrackCount());
          writeSeparator();
          writeSeparator();
          writeItemId((ElementProperties) station.getLinkedElement());
          break;
      }

      endLine();
    }

    endEntry();
  }

  /**
   * The scale passed in controls how each gauge is turned into text.
   */
  public void writeLocomotives(List<DecoderLocomotive> locos, Scale limits) {
    if (locos.isEmpty()) {
      return;
    }

    beginEntry("locomotives");

    if (withHeader) {
      writeTranslated("item.name");
      writeSeparator();
      writeTranslated("item.description");
      writeSeparator();
      writeTranslated("interface.address");
      writeSeparator();
      writeTranslated("decoder");
      writeSeparator();
      writeTranslated("locomotive.type");
      writeSeparator();
      writeTranslated("track.gauge");
      writeSeparator();
      writeTranslated("item.length");
      writeSeparator();
      writeTranslated("speed.max");
      writeSeparator();
      writeTranslated("item.image");
      writeSeparator();
      writeTranslated("feedback.offset.front");
      writeSeparator();
      writeTranslated("feedback.offset.rear");
      writeSeparator();
      writeTranslated("locomotive.delay.forward");
      writeSeparator();
      writeTranslated("locomotive.delay.backward");
      writeSeparator();
      writeTranslated("mass.inertia.acceleration");
      writeSeparator();
      writeTranslated("mass.inertia.deceleration");
      writeSeparator();
      writeTranslated("item.options");
      endLine();
    }

    for (DecoderLocomotive loco : locos) {
      writeQuoted(loco.getName());
      writeSeparator();
      writeQuoted(loco.getDescription());
      writeSeparator();
      // Addresses here are joined with '+' as plain integers with no grouping, so a chain of 3
      // then 4 prints as 3+4.
      writeChain(loco.getRoute());
      writeSeparator();
      writeQuoted(loco.getScheme().getName());
      writeSeparator();
      writeEnum(loco.getType());
      writeSeparator();
      // The formatted gauge is quoted because its text may contain characters a reader could
      // confuse with numbers.
      writeQuoted(loco.getGauge().format(limits));
      writeSeparator();
      writeOptionalFloat(loco.getLength());
      writeSeparator();
      writeFloat(loco.getMaxSpeed());
      writeSeparator();
      writeString(loco.getSettings().getSource());
      writeSeparator();
      // With writeB true this always fills two cells, front and rear offset, even when no offsets
      // exist, so the column count matches the header.
      writeDelay(loco.getState(), true);
      writeSeparator();
      // The forward and backward values are each multiplied by 1000 and rounded, so 0.25 is
      // written as 250.
      writeDelayPair(loco.getPlaybackState(), true);

      MassSimulation locoMass = loco.getMassFront();

      writeSeparator();
      // Mass is written as mass/steps in a single cell, so mass 3 with 10 steps prints as 3/10.
      writeFraction(locoMass);

      locoMass = loco.getMassBack();

      writeSeparator();
      writeFraction(locoMass);
      writeSeparator();
      writeJoined(loco.getChecks());
      writeSeparator();
      endLine();
    }

    endEntry();
  }

  /**
   * Wagon rows follow the locomotive layout up to the offsets and then end with the train they
   * belong to.
   */
  public void writeWagons(List<TrainVehicle> wagons, Scale limits) {
    if (wagons.isEmpty()) {
      return;
    }

    beginEntry("wagons");

    if (withHeader) {
      writeTranslated("item.name");
      writeSeparator();
      writeTranslated("item.description");
      writeSeparator();
      writeTranslated("interface.address");
      writeSeparator();
      writeTranslated("decoder");
      writeSeparator();
      writeTranslated("item.type");
      writeSeparator();
      writeTranslated("track.gauge");
      writeSeparator();
      writeTranslated("item.length");
      writeSeparator();
      writeTranslated("speed.max");
      writeSeparator();
      writeTranslated("item.image");
      writeSeparator();
      writeTranslated("feedback.offset.front");
      writeSeparator();
      writeTranslated("feedback.offset.rear");
      writeSeparator();
      writeTranslated("train");
      endLine();
    }

    for (TrainVehicle wagon : wagons) {
      writeQuoted(wagon.getName());
      writeSeparator();
      writeQuoted(wagon.getDescription());
      writeSeparator();
      writeChain(wagon.getRoute());
      writeSeparator();
      writeQuoted(wagon.getController().getTypeName());
      writeSeparator();
      writeEnum(wagon.getVehicleType());
      writeSeparator();
      writeQuoted(wagon.getGauge().format(limits));
      writeSeparator();
      writeOptionalFloat(wagon.getLength());
      writeSeparator();
      writeFloat(wagon.getMaxSpeed());
      writeSeparator();
      writeString(wagon.getImage().getSource());
      writeSeparator();
      // Both front and rear offset cells are written here, matching the two offset headers.
      writeDelay(wagon.getFeedbackOffsets(), true);
      writeSeparator();
      // A wagon that is not assigned to a train leaves the final cell empty.
      writeItemId(wagon.getTrain3());
      endLine();
    }

    endEntry();
  }

  /**
   * Each train type's speed limit goes into a single cell that may hold a forward/backward pair.
   */
  public void writeTrainTypes(List<TrainType2> trainTypes) {
    if (trainTypes.isEmpty()) {
      return;
    }

    beginEntry("train-types");

    if (withHeader) {
      writeTranslated("item.name");
      writeSeparator();
      writeTranslated("item.description");
      writeSeparator();
      writeTranslated("speed.max");
      writeSeparator();
      writeTranslated("route.reservation.count");
      writeSeparator();
      writeTranslated("item.options");
      endLine();
    }

    for (TrainType2 trainType : trainTypes) {
      writeQuoted(trainType.getName());
      writeSeparator();
      writeQuoted(trainType.getDescription());
      writeSeparator();
      // writeGradient packs forward and backward limits into one cell, such as 80/60, 80/- or
      // -/40.
      writeGradient(trainType.getSpeedLimit());
      writeSeparator();
      writeInt(trainType.getReservationCount());
      writeSeparator();
      writeJoined(trainType.getChecks());
      endLine();
    }

    endEntry();
  }

  /**
   * Unlike boosters and feedbacks, blocks use the grouping argument as given, with no per-item
   * fallback when it is invalid.
   */
  public void writeBlocks(List<Block2> blocks, Scale limits, Grouping grouping) {
    if (blocks.isEmpty()) {
      return;
    }

    beginEntry("blocks");

    if (withHeader) {
      writeTranslated("item.name");
      writeSeparator();
      writeTranslated("item.description");
      writeSeparator();
      writeTranslated("interface");
      writeSeparator();
      writeTranslated("interface.address");
      writeSeparator();
      writeTranslated("polarity");
      writeSeparator();
      writeTranslated("item.type");
      writeSeparator();
      writeTranslated("block.direction");
      writeSeparator();
      writeTranslated("track.gauge");
      writeSeparator();
      writeTranslated("block.length");
      writeSeparator();
      writeTranslated("item.options");
      writeSeparator();
      writeTranslated("booster");
      writeSeparator();
      writeTranslated("relay");
      writeSeparator();
      writeTranslated("crossing");
      writeSeparator();
      writeTranslated("station");
      endLine();
    }

    for (Block2 block : blocks) {
      writeQuoted(block.getName());
      writeSeparator();
      writeQuoted(block.getDescription());
      writeSeparator();
      writeItemId(block.getInterface());
      writeSeparator();
      // The block address chain is joined with '+', and each part is formatted by the grouping.
      writeChain(grouping, block.getAddress());
      writeSeparator();
      writeEnum(block.getPolarity());
      writeSeparator();
      writeEnum(block.getType2());
      writeSeparator();
      writeEnum(block.getDirection());
      writeSeparator();
      writeQuoted(block.getGauge().format(limits));
      writeSeparator();
      writeOptionalFloat(block.getLength());
      writeSeparator();
      writeJoined(block.getChecks());
      writeSeparator();

      writeItemId((ElementProperties) block.getBooster());
      writeSeparator();

      writeItemId((ElementProperties) block.getRelay());
      writeSeparator();

      Crossing crossing = block.getCrossing();

      // The crossing's element name is written only when the block has a crossing; otherwise the
      // cell is empty.
      writeItemId(crossing != null ? (ElementProperties) crossing.getElement() : null);
      writeSeparator();
      writeItemId((ElementProperties) block.getStation());
      endLine();
    }

    endEntry();
  }

  /**
   * Cars carry one feedback offset and one delay value, so their helpers are called with the
   * second-value flag off.
   */
  public void writeCars(List<ControlledVehicle> cars) {
    if (cars.isEmpty()) {
      return;
    }

    beginEntry("cars");

    if (withHeader) {
      writeTranslated("item.name");
      writeSeparator();
      writeTranslated("item.description");
      writeSeparator();
      writeTranslated("interface.address");
      writeSeparator();
      writeTranslated("decoder");
      writeSeparator();
      writeTranslated("item.type");
      writeSeparator();
      writeTranslated("item.length");
      writeSeparator();
      writeTranslated("speed.max");
      writeSeparator();
      writeTranslated("item.image");
      writeSeparator();
      writeTranslated("feedback.offset");
      writeSeparator();
      writeTranslated("car.delay");
      writeSeparator();
      writeTranslated("mass.inertia.acceleration");
      writeSeparator();
      writeTranslated("mass.inertia.deceleration");
      writeSeparator();
      writeTranslated("item.options");
      endLine();
    }

    for (ControlledVehicle car : cars) {
      writeQuoted(car.getName());
      writeSeparator();
      writeQuoted(car.getDescription());
      writeSeparator();
      writeChain(car.getRoute());
      writeSeparator();
      writeQuoted(car.getScheme().getName());
      writeSeparator();
      writeEnum(car.getVehicleType());
      writeSeparator();
      writeOptionalFloat(car.getLength());
      writeSeparator();
      writeFloat(car.getMaxSpeed());
      writeSeparator();
      writeString(car.getSettings().getSource());
      writeSeparator();
      // With writeB false only the front offset is written. When no offsets exist nothing is
      // written, which leaves a single empty cell.
      writeDelay(car.getState(), false);
      writeSeparator();
      // Only the forward value is scaled by 1000 and written, which fills the single car delay
      // column.
      writeDelayPair(car.getPlaybackState(), false);

      MassSimulation carMass = car.getMassFront();

      writeSeparator();
      writeFraction(carMass);

      carMass = car.getMassBack();

      writeSeparator();
      writeFraction(carMass);
      writeSeparator();
      writeJoined(car.getChecks());
      writeSeparator();
      endLine();
    }

    endEntry();
  }

  /**
   * Lane rows mix length-unit and speed-unit conversions, so both converters given to open must be
   * set.
   */
  public void writeLanes(List<Turnout> lanes) {
    if (lanes.isEmpty()) {
      return;
    }

    beginEntry("lanes");

    if (withHeader) {
      writeTranslated("item.name");
      writeSeparator();
      writeTranslated("item.description");
      writeSeparator();
      writeTranslated("interface");
      writeSeparator();
      writeTranslated("item.type");
      writeSeparator();
      writeTranslated("lane.length");
      writeSeparator();
      writeTranslated("lane.direction");
      writeSeparator();
      writeTranslated("item.count.max");
      writeSeparator();
      writeTranslated("lane.speed.dynamic");
      writeSeparator();
      writeTranslated("item.options");
      endLine();
    }

    for (Turnout lane : lanes) {
      writeQuoted(lane.getName());
      writeSeparator();
      writeQuoted(lane.getDescription());
      writeSeparator();
      writeItemId(lane.getInterface());
      writeSeparator();
      writeEnum(lane.getTrackType());
      writeSeparator();
      // The lane's speed value is printed through the length unit helper, so zero or less leaves
      // the cell empty.
      writeOptionalFloat(lane.getSpeed());
      writeSeparator();
      writeEnum(lane.getDirection());
      writeSeparator();
      writeOptionalInt(lane.getMaxCount());
      writeSeparator();
      // The dynamic speed goes through the speed unit, and a value of zero or less leaves the cell
      // empty.
      writeScaledFloat(lane.getDynamicSpeed());
      writeSeparator();
      writeJoined(lane.getChecks());
      writeSeparator();
      endLine();
    }

    endEntry();
  }

  /**
   * Closing the ZIP stream writes the central directory, so an archive that is never closed cannot
   * be read. Any entry still open is finished first.
   */
  public void close() {
    try {
      // The archive comment is stored in the ZIP central directory, so it must be set before close
      // writes that directory.
      zipStream.setComment("Export-ZIP by iTrain");
      zipStream.close();
    } catch (IOException e) {
      throw sneakyThrow(e);
    }
  }

  /**
   * The separator is printed as a char, so a char such as ';' gives semicolon-separated files with
   * no extra handling.
   */
  private void writeSeparator() {
    writer.print(separator);
  }

  /**
   * Because autoflush is on, println here also flushes the row through the buffer into the ZIP
   * entry.
   */
  private void endLine() {
    writer.println();
  }

  /**
   * The header text is looked up in the message bundle at write time, so header names follow the
   * active locale.
   */
  private void writeTranslated(String translationKey) {
    writeQuoted(Messages.getString(translationKey));
  }

  /**
   * toString is used rather than name, so an enum that overrides toString exports its display
   * text.
   */
  private void writeEnum(Enum e) {
    writeQuoted(e.toString());
  }

  private void writeRef(TrainOptions val) {
    writeQuoted(val.getName());
  }

  /**
   * A null item produces an empty cell. Callers still write the surrounding separators, so the
   * columns stay aligned.
   */
  private void writeItemId(ElementProperties item) {
    if (item != null) {
      writeQuoted(item.getName());
    }
  }

  /**
   * The names are written as separately quoted values joined by commas inside one cell, for
   * example "A","B".
   */
  private void writeItemIds(Iterable<? extends ElementProperties> items) {
    boolean first = true;

    for (ElementProperties item : items) {
      if (first) {
        first = false;
      } else {
        writer.print(',');
      }

      writeQuoted(item.getName());
    }
  }

  /**
   * Quoting follows CSV rules: the value is wrapped in double quotes and each embedded quote is
   * doubled. A null value throws a NullPointerException.
   */
  private void writeQuoted(String val) {
    int quote = val.indexOf(QUOTE);

    writer.print(QUOTE);

    if (quote < 0) {
      writer.print(val);
    } else {
      // Tracing a"b: first "a" and a quote are printed, then offset moves to the quote and the
      // tail "b is printed, giving "a""b".
      int offset = 0;

      // The quote itself is printed again with the next part, which doubles it.
      do {
        writer.print(val.substring(offset, quote));
        writer.print(QUOTE);

        // Offset is set to the quote's index rather than past it, so the next substring starts
        // with that quote and prints it a second time.
        offset = quote;
      } while ((quote = val.indexOf(QUOTE, quote + 1)) >= 0);

      // This prints the remainder after the last quote, and that remainder itself begins with the
      // quote character.
      writer.print(val.substring(offset));
    }

    writer.print(QUOTE);
  }

  private void writeInt(int val) {
    writer.print(val);
  }

  /**
   * The tokens form a linked list walked through next(). A space goes before every token except
   * the first, which is detected by identity with the head.
   */
  private void writeTokens(Grouping format, Address3 val) {
    for (Address3 t = val; t != null; t = t.next()) {
      if (val != t) {
        writer.print(SPACE);
      }

      format.printAddress(writer, t.getNumber());
    }
  }

  /**
   * String concatenation formats both numbers in their default Java form, for example 3/10.
   */
  private void writeFraction(MassSimulation val) {
    writer.print(
      val.getMass() + "/" + val.getSteps()
    );
  }

  /**
   * The flags are joined by bare commas with no quoting, so flag names must not contain the
   * separator or a comma.
   */
  private void writeJoined(FlagSet val) {
    boolean first = true;

    for (NamedOrdinal f : (Iterable<NamedOrdinal>) val) {
      if (first) {
        first = false;
      } else {
        writer.print(",");
      }

      writer.print(f.toString());
    }
  }

  /**
   * A null chain writes nothing. Otherwise each link's value is formatted by the grouping, with
   * '+' between links.
   */
  private void writeChain(Grouping grouping, Chain val) {
    for (Chain i = val; i != null; i = i.getNext()) {
      if (val != i) {
        writer.print('+');
      }

      grouping.printAddress(writer, i.getValue());
    }
  }

  /**
   * This is the same walk as the grouping overload, but each value is printed as a plain decimal
   * integer.
   */
  private void writeChain(Chain val) {
    for (Chain i = val; i != null; i = i.getNext()) {
      if (val != i) {
        writer.print('+');
      }

      writeInt(i.getValue());
    }
  }

  /**
   * An unassigned or invalid identifier leaves the cell empty. Otherwise the identifier number is
   * written in the holder's own grouping.
   */
  private void writeName(TrainHolder val) {
    Identifier id = val.getIdentifier();

    // Both checks return before anything is printed, so a rejected identifier never leaves a
    // partial prefix in the cell.
    if (!id.isAssigned()) {
      return;
    }

    if (!id.isValid()) {
      return;
    }

    Grouping format = val.getGrouping();
    Controller ctrl = val.getTrain();

    // A prefix taken from the feedback grid mnemonic is added only for rail items that have a
    // controller.
    if (ctrl != null && val instanceof RailItem) {
      FeedbackGrid grid = ctrl.getFeedbacksFor(id);

      if (grid != null) {
        String mnemonic = grid.getMnemonic();

        int mn = mnemonic.lastIndexOf('#');

        // The '#' must not be at index 0, and at most four characters may follow it. For a
        // mnemonic such as X#12, mn is 1 and 4-1=3, so "12" plus '.' or ' ' is written before the
        // number.
        if (mn > 0 && mnemonic.length() - mn < 6) {
          writer.append(mnemonic, mn + 1, mnemonic.length());
          writer.append(format.isSpaceSeparated() ? ' ' : '.');
        }
      }
    }

    // The number is always printed when the identifier passes the checks, with or without a
    // mnemonic prefix.
    format.printAddress(writer, id.getNumber());
  }

  /**
   * A positive direct length takes priority. Otherwise the first state length is used, and nothing
   * is printed when the value is undefined or there are no state lengths.
   */
  private void writeLengthValue(Lengths val) {
    if (!val.isDefined()) {
      return;
    }

    float realLen = val.getLength();

    if (realLen > 0) {
      writeOptionalFloat(realLen);
    }
    else {
      // Only the first state length is considered; any later entries in the list have no effect on
      // the output.
      ImmutableList routes = val.getStateLengths();

      if (!routes.isEmpty()) {
        writeOptionalFloat(((StateLength) routes.getFirst()).getLength());
      }
    }
  }

  /**
   * For a restricted set, the message key of the first state's restriction is translated and
   * written quoted. An unrestricted set or one with no states leaves the cell empty.
   */
  private void writeSpeed(RestrictionSet val) {
    if (!val.isRestricted()) {
      return;
    }

    ImmutableList rs = val.getStates();

    if (!rs.isEmpty()) {
      writeTranslated(((RestrictedState) rs.getFirst()).getRestriction().getMessageKey());
    }
  }

  /**
   * Only the first offset in the list is exported.
   */
  private void writeDelay(FeedbackOffsets val, boolean writeB) {
    if (val.isEmpty()) {
      // In two-cell mode an empty offset list still emits one separator, so that both columns
      // exist and stay empty.
      if (writeB) {
        writeSeparator();
      }
      return;
    }

    FeedbackOffset offset = (FeedbackOffset) val.getOffsets().getFirst();

    writeFloat(offset.getFront());

    if (writeB) {
      writeSeparator();
      writeFloat(offset.getRear());
    }
  }

  /**
   * Values are scaled by 1000 and rounded to the nearest int, so 1.5 becomes 1500. The backward
   * value is written only in two-cell mode.
   */
  private void writeDelayPair(Delay offset, boolean toEnd) {
    writeInt(Math.round(offset.getForward() * 1000F));

    if (toEnd) {
      writeSeparator();
      writeInt(Math.round(offset.getBackward() * 1000F));
    }
  }

  private void writeString(ResourceKey val) {
    writeQuoted(val.getPath());
  }

  /**
   * Zero and negative values are both treated as not set and leave the cell empty.
   */
  private void writeOptionalInt(int val) {
    if (val > 0) {
      writeInt(val);
    }
  }

  /**
   * Zero is a meaningful value here and is written; only negative values leave the cell empty.
   */
  private void writeNonNegativeInt(int val) {
    if (val >= 0) {
      writeInt(val);
    }
  }

  /**
   * Float.toString formatting is used, so whole numbers keep a trailing .0, for example 12.0.
   */
  private void writeFloat(float val) {
    writer.print(val);
  }

  /**
   * Only positive lengths are written, after passing through the length unit; zero or less means
   * no value.
   */
  private void writeOptionalFloat(float val) {
    if (val > 0) {
      writeFloat(units.convert(units, val));
    }
  }

  /**
   * Only positive speeds are written, after passing through the speed unit.
   */
  private void writeScaledFloat(float val) {
    if (val > 0) {
      writeFloat(converter.convert(converter, val));
    }
  }

  /**
   * Forward and backward limits are packed into one cell. For 80 and 60 this gives 80/60, for 80
   * and 0 it gives 80/-, and for 80 and 80 it gives just 80.
   */
  private void writeGradient(SpeedLimit val) {
    float maxGrade = val.getForward();

    if (maxGrade > 0) {
      writeFloat(converter.convert(converter, maxGrade));

      float minGrade = val.getBackward();

      // A zero backward limit is shown as an explicit dash, so it is not confused with a symmetric
      // limit that prints a single value.
      if (minGrade == 0) {
        writer.print("/-");
      } else if (maxGrade != minGrade) {
        writer.print("/");
        writeFloat(converter.convert(converter, minGrade));
      }
    } else {
      // With no forward limit, only a positive backward limit produces output, as -/40. If both
      // limits are zero the cell stays empty.
      float minGrade = val.getBackward();

      if (minGrade > 0) {
        writer.print("-/");
        writeFloat(converter.convert(converter, minGrade));
      }
    }
  }

  /**
   * The writer must be flushed before closeEntry, or buffered characters would spill into the next
   * entry or be lost.
   */
  private void endEntry() {
    try {
      writer.flush();
      // PrintWriter swallows I/O errors, so checkError is the only way a failed write surfaces
      // here, turned into an exception.
      if (writer.checkError()) {
        throw new IOException("Error writing CSV entry");
      }
      // Closing the entry finalizes its size and CRC, and after this the next beginEntry can start
      // a new file in the archive.
      zipStream.closeEntry();
    } catch (IOException e) {
      throw sneakyThrow(e);
    }
  }

  /**
   * Entry names are fixed per list type, which is why each write method may be called only once
   * per exporter.
   */
  private void beginEntry(String name) {
    try {
      ZipEntry entry = new ZipEntry(name + CSV_EXTENSION);

      zipStream.putNextEntry(entry);
    } catch (IOException e) {
      throw sneakyThrow(e);
    }
  }

  /**
   * Rethrows a checked exception unchanged without declaring it.
   */
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    // The unchecked cast lets a checked exception pass through without being wrapped. The declared
    // return type exists only so callers can write throw and satisfy flow analysis, because this
    // method never returns normally.
    throw (T) thrown;
  }
}
