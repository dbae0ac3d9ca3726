package nl.gallafen.train.model;

import nl.gallafen.util.CodedValue;
import nl.gallafen.util.Messages;

/**
 * Tells how a train leaves a turntable connection. Each value has an integer code and a label
 * looked up through Messages when the enum initializes. fromCode and byCode turn a code back into
 * a value, and any code not listed, 0 included, gives NONE. fromCode is an instance method, so it
 * needs a constant as receiver: NONE.fromCode(3) gives FORWARD.
 */
public enum TurntableDirection implements CodedValue
{

   NONE(0, Messages.get("turntable.connection.direction.none")),
   KEEP(1, Messages.get("turntable.connection.direction.keep")),
   TURN(2, Messages.get("turntable.connection.direction.turn")),
   FORWARD(3, Messages.get("turntable.connection.direction.forward")),
   BACKWARD(4, Messages.get("turntable.connection.direction.backward"));

   private int code;
   private String label;

   private TurntableDirection(int code, String label)
   {
      this.code = code;
      this.label = label;
   }

   @Override
   public int getCode()
   {
      return code;
   }

   @Override
   public String toString()
   {
      return label;
   }

   public boolean isForward()
   {
      return this == FORWARD;
   }

   public boolean isBackward()
   {
      return this == BACKWARD;
   }

   /**
    * True for KEEP, TURN, FORWARD and BACKWARD.
    */
   public boolean isSet()
   {
      return this != NONE;
   }

   public TurntableDirection fromCode(int code)
   {
      // NONE is not tested, so code 0 reaches the final return just like an unknown code such as
      // 7.
      if (KEEP.code == code)
      {
         return KEEP;
      }
      if (TURN.code == code)
      {
         return TURN;
      }
      else if (FORWARD.code == code)
      {
         return FORWARD;
      }
      else if (BACKWARD.code == code)
      {
         return BACKWARD;
      }
      return NONE;
   }

   @Override
   public CodedValue byCode(int code)
   {
      return fromCode(code);
   }
}
