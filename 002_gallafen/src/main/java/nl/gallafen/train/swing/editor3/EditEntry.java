package nl.gallafen.train.swing.editor3;

import nl.gallafen.train.model.DecoderType;
import nl.gallafen.train.model.StepResult;

/**
 * One decoder setting in the edit model: its address, the value it was loaded with, the value as
 * edited or read, and the result of the last read or write.
 */
final class EditEntry
{
  private final int address;
  private final DecoderType type;
  private final String description;
  private final int original;
  private int value;
  private StepResult result;

  EditEntry(int address, DecoderType type, String description, int value)
  {
    this.address = address;
    this.type = type;
    this.description = description;
    this.original = value;
    this.value = value;
  }

  int getAddress()
  {
    return address;
  }

  DecoderType getType()
  {
    return type;
  }

  String getDescription()
  {
    return description;
  }

  int getValue()
  {
    return value;
  }

  void setValue(int value)
  {
    this.value = value;
  }

  StepResult getResult()
  {
    return result;
  }

  void setResult(StepResult result)
  {
    this.result = result;
  }

  /** @return true if the value differs from the one the entry was loaded with */
  boolean isModified()
  {
    return value != original;
  }

  /** Puts back the value the entry was loaded with and forgets the result. */
  void reset()
  {
    value = original;
    result = null;
  }
}
