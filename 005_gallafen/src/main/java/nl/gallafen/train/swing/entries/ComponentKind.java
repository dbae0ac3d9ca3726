package nl.gallafen.train.swing.entries;

import java.util.Locale;

import nl.gallafen.util.Messages;

/**
 * The kind of item a list entry or renderer shows. Its text stands in for a missing item of that
 * kind, in the form of the other placeholders: the localized "none" message in angle brackets,
 * such as "&lt;No block&gt;".
 */
public enum ComponentKind
{
   ACCESSORY,
   ALL_LOCATIONS,
   BLOCK,
   BOOSTER,
   CHANNEL,
   CLOCK,
   CLOSED_LOCATION,
   COLOR,
   COUNTER,
   CROSSING,
   DECOUPLER,
   DELAY,
   DESCRIBED_ITEM,
   DESTINATION,
   FEATURE,
   FEEDBACK,
   FLAG,
   HANDLE,
   J,
   LABEL,
   LAMP,
   LOCATION,
   MODEL,
   MODEL_ALTERNATE,
   MODEL_EXTRA,
   NAMED_TEXT,
   OPTION,
   PATH,
   PLATFORM,
   POINT,
   PROFILE,
   RELAY,
   ROUTE,
   ROUTE_ALTERNATE,
   ROUTE_EXTRA,
   SEQUENCE,
   SHIFT_TABLE,
   SIGNAL,
   SWITCH,
   TEXT,
   TEXT_EXTRA,
   TIME,
   TIMEOUT,
   TIMER,
   TRACK,
   TRACK_SEGMENT,
   TRANSFER_TABLE,
   TURNOUT,
   TURNTABLE,
   VALUE,
   VEHICLE;

   /**
    * The message key is the constant name in lower case with dots for underscores, followed by
    * ".none": "transfer.table.none" for TRANSFER_TABLE.
    */
   public String getText()
   {
      return '<' + Messages.get(name().toLowerCase(Locale.ROOT).replace('_', '.') + ".none") + '>';
   }

}
