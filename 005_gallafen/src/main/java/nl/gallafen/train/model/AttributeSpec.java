package nl.gallafen.train.model;

import nl.gallafen.train.control.ControlInterface;

/**
 * Item attribute specification.
 */
public final class AttributeSpec {

  private final int ordinal;

  private final Attribute nameSpec;

  private final Attribute descriptionSpec;

  private final Attribute commentSpec;

  private final Attribute extra;

  private final Attribute interfaceSpec;

  private final Attribute maximum;

  /**
   * Constructs attribute specification.
   * @param nameSpec
   *          name attribute specification
   * @param descriptionSpec
   *          description attribute specification
   * @param commentSpec
   *          comment attribute specification
   * @param extra
   *          optional extra entry
   * @param interfaceSpec
   *          control interface attribute specification or null if not applicable
   * @param maximum
   *          maximum specification
   */
  public AttributeSpec(final Attribute nameSpec, final Attribute descriptionSpec,
      final Attribute commentSpec, final Attribute extra, final Attribute interfaceSpec,
      final Attribute maximum) {
    // The name must be required and of type String; its ordinal becomes this spec's ordinal.
    if (nameSpec == null || !nameSpec.isRequired() || nameSpec.getType() != String.class) {
      throw new IllegalArgumentException("Name not correctly specified");
    }
    // Description and comment are identified by their constant names, so renaming those attributes
    // breaks construction.
    if (descriptionSpec == null || !descriptionSpec.name().equals("DESCRIPTION")
        || descriptionSpec.getType() != String.class) {
      throw new IllegalArgumentException("Description not correctly specified");
    }
    if (commentSpec == null || !commentSpec.name().equals("COMMENT")
        || commentSpec.getType() != String.class) {
      throw new IllegalArgumentException("Comment not correctly specified");
    }
    // The interface spec is optional, but if it is given it must be of type ControlInterface.
    if (interfaceSpec != null && interfaceSpec.getType() != ControlInterface.class) {
      throw new IllegalArgumentException("Interface not correctly specified");
    }
    // Extra may be null, but maximum may not.
    if (maximum == null) {
      throw new IllegalArgumentException("Maximum not specified");
    }
    this.ordinal = nameSpec.ordinal();
    this.nameSpec = nameSpec;
    this.descriptionSpec = descriptionSpec;
    this.commentSpec = commentSpec;
    this.extra = extra;
    this.interfaceSpec = interfaceSpec;
    this.maximum = maximum;
  }

  /** Ordinal of the name specification. */
  public int getOrdinal() {
    return ordinal;
  }

  /** Name specification. */
  public Attribute getNameSpec() {
    return nameSpec;
  }

  /** Description specification. */
  public Attribute getDescriptionSpec() {
    return descriptionSpec;
  }

  /** Comment specification. */
  public Attribute getCommentSpec() {
    return commentSpec;
  }

  /** Optional extra entry. */
  public Attribute getExtra() {
    return extra;
  }

  /** Control interface specification. */
  public Attribute getInterfaceSpec() {
    return interfaceSpec;
  }

  /** Maximum specification. */
  public Attribute getMaximum() {
    return maximum;
  }

}
