/*
 * Classifies files by name suffix into a fixed set of kinds, each with a numeric code, an
 * attribute kind and its extensions. A registry keyed by code holds every kind except UNKNOWN;
 * name lookups scan it and code lookups use it, falling back to UNKNOWN or the receiver.
 */
package nl.gallafen.io;

import java.util.function.Predicate;

import nl.gallafen.util.ImmutableList;
import nl.gallafen.util.Ordinal;
import nl.gallafen.util.OrdinalMap;

public enum FileType implements Ordinal {
	UNKNOWN(0, FileAttributeKind.NONE),
	LAYOUT(1, FileAttributeKind.MODIFIED, ".tcdz", ".tcd", ".tcd.zip", ".tcd.extern.zip"),
	IMAGE(2, FileAttributeKind.NAME, ".png", ".jpg", ".jpeg", ".gif", ".bmp"),
	SOUND(3, FileAttributeKind.NAME, ".wav", ".au", ".aif", ".aifc", ".snd"),
	DOC(4, FileAttributeKind.NAME, ".pdf", ".rtf", ".txt"),
	LOG(5, FileAttributeKind.MODIFIED, ".log", ".txt");

	private static final OrdinalMap VALUES_REGISTRY = OrdinalMap.of(LAYOUT,
		IMAGE,
		SOUND,
		DOC,
		LOG);

	public static FileType fromFile(final FilePath file) {
		if (file != null) {
			final String name = file.getName().toLowerCase();
			// Returns the first registered type whose extension matches; .txt is listed under both
			// DOC and LOG, so which one such a name gets depends on the order the registry yields
			// its values.
			for (final FileType type : (Iterable<FileType>) VALUES_REGISTRY.getValueSet()) {
				if (type.matchesExtension(name)) {
					return type;
				}
			}
		}
		return UNKNOWN;
	}

	private final int				code;
	private final FileAttributeKind	attributeKind;
	private final ImmutableList		extensions;

	FileType(final int code, final FileAttributeKind attributeKind, final String... extensions) {
		this.code = code;
		this.attributeKind = attributeKind;
		this.extensions = ImmutableList.copyOf(extensions);
	}

	@Override
	public int getOrdinal() {
		return this.code;
	}

	public boolean isKnown() {
		return this != UNKNOWN;
	}

	public boolean isLayout() {
		return this == LAYOUT;
	}

	public boolean isImage() {
		return this == IMAGE;
	}

	public boolean isSound() {
		return this == SOUND;
	}

	public boolean matchesExtension(final String name) {
		// Plain endsWith, so the match is case-sensitive; fromFile lowercases the name first,
		// other callers must do so themselves.
		return this.extensions.anyMatch((Predicate<String>) name::endsWith);
	}

	public String withExtension(final String name) {
		// Appends the first extension only when the name has none of this type's extensions: IMAGE
		// turns "photo" into "photo.png" but leaves "photo.jpg"; empty names and UNKNOWN, which
		// has no extensions, pass unchanged.
		return (this.extensions.isEmpty() || name.isEmpty() || matchesExtension(name)) ? name : name +
			this.extensions.getFirst();
	}

	public FileAttributeKind getAttributeKind() {
		return this.attributeKind;
	}

	@Override
	public String toString() {
		final StringBuilder str = new StringBuilder();
		final String name = name();
		// Length of "NAME (", so a separator is written only before the second and later
		// extensions, giving "DOC (.pdf, .rtf, .txt)".
		final int len = name.length() + 2;
		str.append(name);
		str.append(" (");
		this.extensions.forEach(f -> {
			if (str.length() > len) {
				str.append(", ");
			}
			str.append(f);
		});
		str.append(")");
		return str.toString();
	}

	public FileType fromCode(final int code) {
		// The receiver is the default for a code not in the registry, which includes UNKNOWN's
		// code 0.
		return (FileType) VALUES_REGISTRY.getOrDefault(code, this);
	}

	@Override
	public Ordinal withOrdinal(final int ordinal) {
		return fromCode(ordinal);
	}
}
