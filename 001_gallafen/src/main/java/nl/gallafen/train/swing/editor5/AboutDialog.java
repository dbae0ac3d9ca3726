package nl.gallafen.train.swing.editor5;

import static nl.gallafen.swing.LayoutUtils.deriveSmallFont;
import static nl.gallafen.swing.icon.ImageFileIcon.load;
import static nl.gallafen.util.Messages.getString;

import java.awt.Color;
import java.awt.Font;
import java.awt.GraphicsConfiguration;
import java.awt.Window;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.time.format.FormatStyle;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTextArea;

import nl.gallafen.app.ComponentInfo;
import nl.gallafen.app.Version;
import nl.gallafen.licensing.LicenseInfo;
import nl.gallafen.swing.layout.LayoutBuilder;
import nl.gallafen.util.JavaRuntime;
import nl.gallafen.util.PlatformInfo;
import nl.gallafen.util.HtmlBuilder;

public final class AboutDialog extends PaddedPanel {
  private static final String website = getString("application.website");

  /**
   * Each prefix ends in a space, so a value can be appended directly, as in the version prefix
   * followed by the formatted version.
   */
  private static final String versionText = getString("about.version") + ' ';
  private static final String buildNumberText = getString("about.build.number") + ' ';
  private static final String buildDateText = getString("about.build.date") + ' ';
  private static final String copyrightText = getString("about.copyright") + ' ';
  private static final String licenseToText = getString("license.to");
  private static final String licenseUntilText = getString("license.until");
  private static final String unregisteredText = getString("license.unregistered");
  private static final String licenseCommentText = getString("license.comment");

  private static final Icon logo = load("!/images/application/logo.png", 269, 117);

  /**
   * The long localized date is used for both the build date and the license expiry; the medium
   * localized time goes into the build-date tooltip.
   */
  private static final DateTimeFormatter longDateFormat = DateTimeFormatter.ofLocalizedDate(FormatStyle.LONG);
  private static final DateTimeFormatter timeFormat = DateTimeFormatter.ofLocalizedTime(FormatStyle.MEDIUM);

  private final JLabel versionLabel = new JLabel();
  private final JLabel buildNumberLabel = new JLabel();
  private final JLabel buildDateLabel = new JLabel();
  private final JLabel systemLabel = new JLabel();
  private final JLabel hardwareLabel = new JLabel();

  private final JLabel copyrightLabel = new JLabel();
  private final JLabel licenseLabel = new JLabel();
  private final JTextArea licenseArea = new JTextArea();

  /**
   * The foreground the license label had when it was built. setLicense turns the label red for an
   * unregistered copy and restores this color for a licensed one.
   */
  private Color licenseColor;
  private JComponent detailsPanel;
  private JComponent licensePanel;

  /**
   * initComponents must run first, because setBuildInfo only overwrites the texts and tooltips of
   * labels that initComponents has already styled and placed.
   */
  public AboutDialog(final ComponentInfo buildInfo) {
    super();
    initComponents();
    setBuildInfo(buildInfo);
  }

  private void initComponents() {
    final String url = website;
    // The base font is read before the build-number label gets its bold font below, so every
    // derived font starts from the label's default font.
    final Font baseFont = buildNumberLabel.getFont();

    versionLabel.setIcon(logo);
    versionLabel.setHorizontalAlignment(JLabel.CENTER);
    versionLabel.setToolTipText(website);

    buildNumberLabel.setFont(baseFont.deriveFont(Font.BOLD, 16));
    buildNumberLabel.setHorizontalAlignment(JLabel.CENTER);
    // This default text stays until setBuildInfo replaces it, or hides the label when no version
    // is known.
    buildNumberLabel.setText(versionText + "1.0");

    final Font smallFont = baseFont.deriveFont(11.0f);
    final PlatformInfo platform = PlatformInfo.current();
    final JavaRuntime runtime = JavaRuntime.current();
    final int coreCount = Runtime.getRuntime().availableProcessors();

    final HtmlBuilder cores = HtmlBuilder.create();
    // The hardware tooltip holds the platform text, a line break and the core count. The noun is
    // plural unless the count is exactly one: 1 gives "1 core", 8 gives "8 cores".
    cores.appendText(platform.toString()).appendLineBreak().appendInt(coreCount);
    cores.append(" core");
    if (coreCount != 1) cores.append("s");

    buildDateLabel.setFont(smallFont);
    buildDateLabel.setHorizontalAlignment(JLabel.CENTER);
    buildDateLabel.setText(buildDateText);
    // Stays hidden until setBuildInfo writes a real date into it.
    buildDateLabel.setVisible(false);

    hardwareLabel.setText(platform.getDisplayName());
    hardwareLabel.setFont(smallFont);
    hardwareLabel.setToolTipText(cores.toString());
    hardwareLabel.setHorizontalAlignment(JLabel.CENTER);

    systemLabel.setText(runtime.getName());
    systemLabel.setFont(smallFont);
    systemLabel.setToolTipText(
      HtmlBuilder.create().appendText(runtime.getVersionString() + " " + runtime.getVendor())
          .appendLineBreak().append(JavaRuntime.getJavaHome()).toString());
    systemLabel.setHorizontalAlignment(JLabel.CENTER);

    copyrightLabel.setHorizontalAlignment(JLabel.CENTER);
    copyrightLabel.setText(copyrightText + "2009 Sample Rail");

    // Captured before anything recolors the label; setLicense uses it to restore the normal color.
    licenseColor = licenseLabel.getForeground();
    licenseLabel.setHorizontalAlignment(JLabel.CENTER);
    licenseLabel.setVisible(false);

    licenseArea.setEditable(false);
    licenseArea.setLineWrap(false);
    licenseArea.setFont(deriveSmallFont(baseFont));
    licenseArea.setBorder(PADDING_BORDER);
    licenseArea.setVisible(false);

    final LayoutBuilder layout = LayoutBuilder.form(this.panel);
    layout.start();

    layout.add(this.versionLabel);
    layout.add(this.buildNumberLabel);
    layout.add(this.buildDateLabel);
    layout.add(this.systemLabel);
    layout.add(this.hardwareLabel);
    this.detailsPanel = layout.buildPanel();
    // Both sub-panels start hidden; only setLicense makes them visible.
    this.detailsPanel.setVisible(false);

    layout.add(this.licenseLabel);
    layout.add(this.licenseArea);
    this.licensePanel = layout.buildPanel();
    this.licensePanel.setVisible(false);

    layout.add(this.copyrightLabel);

    // The listener is attached to the logo label and given the same website address that the
    // label's tooltip shows.
    this.versionLabel.addMouseListener(new WebsiteLinkListener(this, url));
  }

  /**
   * Returns the panel shown in the splash window while the program starts.
   */
  public JComponent getSplashContent() {
    return getContent();
  }

  /**
   * The logo shows only when the bounds of the window's graphics configuration are more than 650
   * high; with no window or no configuration it stays visible. For example, a height of 768 shows
   * it and 600 hides it.
   */
  public void updateVisibility(final Window window) {
    boolean showLogo = true;
    if (window != null) {
      final GraphicsConfiguration config = window.getGraphicsConfiguration();
      if (config != null) showLogo = config.getBounds().height > 650;
    }
    this.versionLabel.setVisible(showLogo);
  }

  public void setBuildInfo(final ComponentInfo buildInfo) {
    final Version version = buildInfo.getVersion();
    final LocalDateTime buildDate = buildInfo.getDate();
    final LocalDate date = buildDate.toLocalDate();
    final LocalTime time = buildDate.toLocalTime();

    if (version != null) {
      this.buildNumberLabel.setText(versionText + version.formatWith(""));
      this.buildNumberLabel.setVisible(true);
      final int buildNumber = version.getBuild();
      if (buildNumber == -1) this.buildNumberLabel.setToolTipText(null);
      else this.buildNumberLabel.setToolTipText(buildNumberText + Integer.valueOf(buildNumber));
    }
    else {
      this.buildNumberLabel.setVisible(false);
    }

    this.buildDateLabel.setText(buildDateText + longDateFormat.format(date));
    this.buildDateLabel.setToolTipText(timeFormat.format(time));
    this.buildDateLabel.setVisible(true);

    this.copyrightLabel.setText(copyrightText + buildInfo.getYear() + " Sample Rail");
  }

  public void setLicense(final LicenseInfo license) {
    // A missing license, product or expiry counts as unregistered: both sub-panels are hidden, and
    // the label turns red and shows the unregistered text, with the comment text in the area.
    if ((license == null) || (license.getProduct() == null) || (license.getExpiry() == null)) {
      this.detailsPanel.setVisible(false);
      this.licensePanel.setVisible(false);
      this.licenseLabel.setForeground(Color.RED);
      this.licenseLabel.setText(unregisteredText);
      this.licenseLabel.setVisible(true);
      this.licenseArea.setText(licenseCommentText);
      this.licenseArea.setVisible(true);
    }
    else {
      this.detailsPanel.setVisible(true);
      this.licensePanel.setVisible(true);
      // The area text puts licensee and product on separate lines, plus an expiry line when that
      // applies.
      final StringBuilder details = new StringBuilder();
      details.append(license.getLicensee());
      details.append('\n');
      details.append(license.getProduct());

      final LocalDate expiry = license.getExpiry();
      // The end date is shown only when it differs from the issue date, so a license issued and
      // expiring on the same day shows none; one without an issue date shows it.
      if (!expiry.equals(license.getIssued())) {
        details.append('\n');
        details.append(licenseUntilText);
        details.append(": ");
        details.append(longDateFormat.format(expiry));
      }

      final String owner = license.getOwner();
      this.licenseLabel.setForeground(this.licenseColor);
      // The owner must not be null. An empty owner leaves only the license-to text; otherwise the
      // owner comes first, separated by a space.
      this.licenseLabel.setText((owner.length() > 0) ? owner + ' ' + licenseToText : licenseToText);
      this.licenseLabel.setVisible(true);
      this.licenseArea.setText(details.toString());
      this.licenseArea.setVisible(true);
    }
  }
}
