/*
 * Builds the general-settings page: two checkboxes, look-and-feel, language, length-unit and
 * speed-unit selectors, and a root-folder chooser, and copies their values to and from a
 * ConfigElement under the keys declared below. buildPanel first gives the folder chooser a
 * shortcut list made of the home folder plus some cloud-storage folders under it that depend on
 * the OS type, then lays the controls out in rows. loadSettings reads each key and, when the key
 * is missing, uses the control's current value; look-and-feel and language instead fall back to an
 * empty string. saveSettings writes the same encodings back: enum names for units, a code for the
 * language, and a class name or "" for the look-and-feel.
 */
package nl.gallafen.train.swing.settings;

import java.io.File;

import javax.swing.JPanel;

import nl.gallafen.swing.LookAndFeelRegistry;
import nl.gallafen.swing.input.BooleanField;
import nl.gallafen.swing.input.FileField2;
import nl.gallafen.swing.input.FolderListBuilder;
import nl.gallafen.swing.input.LanguageBox;
import nl.gallafen.swing.input.LengthUnitBox;
import nl.gallafen.swing.input.LookAndFeelBox;
import nl.gallafen.swing.input.SpeedUnitField;
import nl.gallafen.swing.layout.LayoutBuilder;
import nl.gallafen.swing.settings.SettingsPanel;
import nl.gallafen.util.Language;
import nl.gallafen.util.LengthUnit;
import nl.gallafen.util.Messages;
import nl.gallafen.util.PlatformInfo;
import nl.gallafen.util.SpeedUnit;
import nl.gallafen.common.config.ConfigElement;

public final class GeneralSettings extends SettingsPanel {
	public static final String SAVE_AUTO_KEY = "general.save.auto";
	public static final String UPDATES_CHECK_KEY = "general.updates.check";
	public static final String LAF_KEY = "general.laf";
	public static final String LANGUAGE_KEY = "general.language";
	public static final String LENGTH_UNIT_KEY = "general.length.unit";
	public static final String SPEED_UNIT_KEY = "general.speed.unit";
	public static final String ROOT_PATH_KEY = "general.root.path";

	/**
	 * Both checkboxes start checked, so a config without these keys loads them as true, because
	 * loadSettings falls back to the current value.
	 */
	private final BooleanField autoSaveCheckbox = BooleanField.create(true, SAVE_AUTO_KEY);
	private final BooleanField updatesCheckbox = BooleanField.create(true, UPDATES_CHECK_KEY);
	private final LookAndFeelBox lafSelector = new LookAndFeelBox();
	private final LanguageBox languageSelector = new LanguageBox();
	private final LengthUnitBox lengthUnitSelector = new LengthUnitBox();
	private final SpeedUnitField speedUnitSelector = new SpeedUnitField();
	/**
	 * Starts at the user's home folder; that path is also what loadSettings keeps when the
	 * root-path key is missing.
	 */
	private final FileField2 rootPathChooser = new FileField2("file.root", PlatformInfo.getHomeDir());

	public GeneralSettings() {
		super(Messages.getString("general"));
		initialize();
	}

	@Override
	protected void buildPanel(JPanel panel) {
		var userPath = PlatformInfo.getHomeDir();
		var builder = new FolderListBuilder();
		// The home folder is always the first shortcut, under the localized "default" label; the
		// OS-specific entries follow in the order they are added.
		builder.add(Messages.getString("edit.default"), userPath);

		// Each extra path is built under the home folder, and this method does not check that it
		// exists before adding it.
		switch (PlatformInfo.current().getOsType()) {
		case MACOS:
			builder.add("iCloud Drive", new File(userPath, "Library/Mobile Documents/com~apple~CloudDocs"));
			builder.add("Google Drive", new File(userPath, "Google Drive"));
			builder.add("OneDrive", new File(userPath, "OneDrive"));
			builder.add("Dropbox", new File(userPath, "Dropbox"));
			break;
		case WINDOWS:
			builder.add("OneDrive", new File(userPath, "OneDrive"));
			builder.add("Google Drive", new File(userPath, "Google Drive"));
			builder.add("iCloud Drive", new File(userPath, "iCloudDrive"));
			builder.add("Dropbox", new File(userPath, "Dropbox"));
			break;
		// Linux gets a single extra folder, and any other OS type gets only the home entry.
		case LINUX:
			builder.add("Dropbox", new File(userPath, "Dropbox"));
			break;
		default:
			break;
		}

		// The shortcut list is handed over before the layout is built, so the chooser component
		// added below already has it.
		rootPathChooser.setFolders(builder);

		// Layout: both checkboxes span a full row, then a separator, four label-and-control rows,
		// a second separator, and the root-path label with the chooser spanning the rest of its
		// row.
		var layoutBuilder = LayoutBuilder.create(panel);
		layoutBuilder.begin();
		layoutBuilder.addSpanning(autoSaveCheckbox.getInputComponent());
		layoutBuilder.addSpanning(updatesCheckbox.getInputComponent());
		layoutBuilder.addSeparator();
		layoutBuilder.add(lafSelector.getLabel());
		layoutBuilder.add(lafSelector.getComponent());
		layoutBuilder.nextRow();
		layoutBuilder.add(languageSelector.getLabel());
		layoutBuilder.add(languageSelector.getComponent());
		layoutBuilder.nextRow();
		layoutBuilder.add(lengthUnitSelector.getLabel());
		layoutBuilder.add(lengthUnitSelector.getComponent());
		layoutBuilder.nextRow();
		layoutBuilder.add(speedUnitSelector.getLabel());
		layoutBuilder.add(speedUnitSelector.getComponent());
		layoutBuilder.nextRow();
		layoutBuilder.addSeparator();
		layoutBuilder.add(rootPathChooser.getLabelComponent());
		layoutBuilder.addSpanning(rootPathChooser.getComponent());
	}

	@Override
	public void loadSettings(ConfigElement settings) {
		// Booleans fall back to the checkbox's current state, so a missing key leaves the checkbox
		// as it is.
		autoSaveCheckbox.setValue(settings.getBoolean(SAVE_AUTO_KEY, autoSaveCheckbox.getValue()));
		updatesCheckbox.setValue(settings.getBoolean(UPDATES_CHECK_KEY, updatesCheckbox.getValue()));

		// An absent key yields an empty id, which is handed to LookAndFeelRegistry.findByClassName
		// as is, matching how saveSettings writes the default look as "".
		var lafId = settings.get(LAF_KEY, "");
		lafSelector.setSelection(LookAndFeelRegistry.findByClassName(lafId));

		// A missing language key passes an empty code to Language.fromCode, which decides the
		// resulting language.
		var language = settings.get(LANGUAGE_KEY, "");
		languageSelector.setSelection(Language.fromCode(language));

		// Units are stored by enum name. The fallback is the current selection's name, so a
		// missing key parses back to the same unit and leaves the selection unchanged.
		var lengthUnit = settings.get(LENGTH_UNIT_KEY, lengthUnitSelector.getSelection().name());
		lengthUnitSelector.setSelection(LengthUnit.parse(lengthUnit));
		var speedUnit = settings.get(SPEED_UNIT_KEY, speedUnitSelector.getSelection().name());
		speedUnitSelector.setSelection(SpeedUnit.parse(speedUnit));

		var rootPath = settings.get(ROOT_PATH_KEY, rootPathChooser.getPath());
		rootPathChooser.setPath(rootPath);
	}

	@Override
	public void saveSettings(ConfigElement settings) {
		var laf = lafSelector.getSelection();
		settings.setBoolean(SAVE_AUTO_KEY, autoSaveCheckbox.getValue());
		settings.setBoolean(UPDATES_CHECK_KEY, updatesCheckbox.getValue());
		// The default look is saved as "" rather than its class name, which loadSettings reads
		// back through findByClassName.
		settings.set(LAF_KEY, laf.isDefaultInstance() ? "" : laf.getClassName());
		// The language is stored by code, the form that Language.fromCode parses on load.
		settings.set(LANGUAGE_KEY, languageSelector.getSelection().getCode());
		settings.set(LENGTH_UNIT_KEY, lengthUnitSelector.getSelection().name());
		settings.set(SPEED_UNIT_KEY, speedUnitSelector.getSelection().name());
		settings.set(ROOT_PATH_KEY, rootPathChooser.getPath());
	}
}
