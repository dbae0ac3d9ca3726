package nl.gallafen.train.model;

import nl.gallafen.train.control.ControlInterface;

/**
 * Item attribute specification.
 */
public final class AttributeSpec {

  private final int ordinal;

  private final AttributeEntry nameSpec;

  private final AttributeEntry descriptionSpec;

  private final AttributeEntry commentSpec;

  private final AttributeEntry extra;

  private final AttributeEntry interfaceSpec;

  private final AttributeEntry maximum;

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
  public AttributeSpec(final AttributeEntry nameSpec, final AttributeEntry descriptionSpec,
      final AttributeEntry commentSpec, final AttributeEntry extra, final AttributeEntry interfaceSpec,
      final AttributeEntry maximum) {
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
  public AttributeEntry getNameSpec() {
    return nameSpec;
  }

  /** Description specification. */
  public AttributeEntry getDescriptionSpec() {
    return descriptionSpec;
  }

  /** Comment specification. */
  public AttributeEntry getCommentSpec() {
    return commentSpec;
  }

  /** Optional extra entry. */
  public AttributeEntry getExtra() {
    return extra;
  }

  /** Control interface specification. */
  public AttributeEntry getInterfaceSpec() {
    return interfaceSpec;
  }

  /** Maximum specification. */
  public AttributeEntry getMaximum() {
    return maximum;
  }

}
