package nl.gallafen.train.swing.editor3;

import com.jgoodies.forms.builder.DefaultFormBuilder;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.Color;
import java.awt.Font;
import java.text.DateFormat;
import java.util.Date;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTextArea;
import javax.swing.SwingConstants;

import nl.gallafen.app.AboutInfo;
import nl.gallafen.app.Version;
import nl.gallafen.license.License;
import nl.gallafen.swing.GridBagUtil;
import nl.gallafen.swing.icon2.ScalableImageIcon;
import nl.gallafen.common.DateFormats;
import nl.gallafen.common.JavaRuntime;
import nl.gallafen.common.Messages;
import nl.gallafen.common.Platform;

/**
 * {@code AboutPanel} is a simple panel showing information about this tool.
 * It contains the logo image and program version, along with the build time.
 *
 */
public class AboutPanel extends BasePanel
{

   /**
    * Each prefix ends with a space so the value can be appended directly, e.g. versionPrefix +
    * "2.1".
    */
   private static final String versionPrefix = Messages.message("about.version") + " ";

   private static final String buildNumberPrefix = Messages.message("about.build.number") + " ";

   private static final String buildDatePrefix = Messages.message("about.build.date") + " ";

   private static final String copyrightPrefix = Messages.message("about.copyright") + " ";

   private static final String seeText = Messages.message("about.see");

   /**
    * Loaded once for the class and shared by every panel instance, at a fixed size of 320 by 180.
    */
   private static final Icon logo = ScalableImageIcon.loadFixed("/images/pictures/", "br185", ".jpg", 320, 180);

   /**
    * Default-locale formats: showInfo uses the date format for the build date text and the time
    * format for its tooltip.
    */
   private static final DateFormat dateFormat = DateFormat.getDateInstance();

   private static final DateFormat timeFormat = DateFormat.getTimeInstance();

   private static final DateFormat licenseDateFormat = DateFormats.createDateFormat();

   private final JLabel titleLabel = new JLabel();

   final private JLabel versionLabel = new JLabel();

   private final JLabel buildDateLabel = new JLabel();

   private final JLabel platformLabel = new JLabel();

   private final JLabel hostLabel = new JLabel();

   private final JLabel logoLabel = new JLabel();

   private final JLabel linkLabel = new JLabel();

   private final JLabel copyrightLabel = new JLabel();

   private final JLabel licenseLabel = new JLabel();

   private final JTextArea licenseText = new JTextArea();

   /**
    * Foreground of licenseLabel as set by the look and feel, captured before any red is applied so
    * a later showInfo with a license can restore it.
    */
   private Color defaultForeground;

   /**
    * Taken from the builder in initComponents; showInfo shows both separators only when a license
    * key exists.
    */
   private JComponent topSeparator;

   private JComponent bottomSeparator;

   public AboutPanel(AboutInfo info)
   {
      // Order matters: showInfo reads the separators and defaultForeground, which stay null until
      // initComponents has run.
      initComponents();
      showInfo(info);
   }

   public void showInfo(AboutInfo info)
   {
      Version version = info.getVersion();
      Date buildDate = info.getBuildDate();

      titleLabel.setText(info.getTitle());

      // A missing version hides the label rather than leaving the placeholder text from
      // initComponents.
      if (version != null)
      {
         versionLabel.setText(versionPrefix + version.formatWith(""));
         versionLabel.setVisible(true);
         // A build number of -1 means none, and the tooltip is cleared so a value from an earlier
         // showInfo call does not linger; build 512 gives the tooltip buildNumberPrefix + "512".
         int revision = version.getBuild();
         if (revision == -1)
            versionLabel.setToolTipText(null);
         else
            versionLabel.setToolTipText(buildNumberPrefix + revision);
      }
      else
         versionLabel.setVisible(false);

      // buildDateLabel starts hidden in initComponents and becomes visible only here, when a date
      // is known.
      if (buildDate != null)
      {
         buildDateLabel.setText(buildDatePrefix + dateFormat.format(buildDate));
         buildDateLabel.setToolTipText(timeFormat.format(buildDate));
         buildDateLabel.setVisible(true);
      }
      else
         buildDateLabel.setVisible(false);

      copyrightLabel.setText(copyrightPrefix + info.getCopyrightYear() + " Examplesoft");

      License license = info.getLicense();
      // Both branches set the separators, color, text and visibility again, so repeated calls
      // carry over no state from the previous license.
      if (license != null && license.getKey() != null)
      {
         // A license with a serial key exists. Show the details, but display
         // the title in the default color.
         topSeparator.setVisible(true);
         bottomSeparator.setVisible(true);
         StringBuilder sb = new StringBuilder();
         sb.append(license.getHolder());
         sb.append('\n');
         sb.append(license.getKey());
         // Show the license's date if different from the default.
         long validUntil = license.getValidUntil();
         // The expiry line is added only when it differs from the default; with the default expiry
         // the text is just two lines, holder then key.
         if (validUntil != license.getDefaultExpiry())
         {
            sb.append('\n');
            sb.append(Messages.message("license.until"));
            sb.append(": ");
            sb.append(licenseDateFormat.format(new Date(validUntil)));
         }
         // Resets the color in case a previous call painted the label red for an unregistered
         // state.
         licenseLabel.setForeground(defaultForeground);
         licenseLabel.setText(Messages.message("license.to"));
         licenseLabel.setVisible(true);
         licenseText.setText(sb.toString());
         licenseText.setVisible(true);
      }
      else
      {
         // No license key could be found. Show the title in red and a notice.
         topSeparator.setVisible(false);
         bottomSeparator.setVisible(false);
         licenseLabel.setForeground(Color.RED);
         licenseLabel.setText(Messages.message("license.unregistered"));
         licenseLabel.setVisible(true);
         licenseText.setText(Messages.message("license.comment"));
         licenseText.setVisible(true);
      }
   }

   private void initComponents()
   {
      // Every derived font below starts from this default label font.
      Font defaultFont = titleLabel.getFont();

      titleLabel.setHorizontalAlignment(SwingConstants.CENTER);
      titleLabel.setFont(defaultFont.deriveFont(Font.BOLD, 32.0f));
      titleLabel.setText("Examplesoft");

      versionLabel.setFont(defaultFont.deriveFont(Font.BOLD, 14.0f));
      versionLabel.setHorizontalAlignment(SwingConstants.CENTER);
      versionLabel.setText(versionPrefix + "1.0");

      // One smaller font shared by the build date, host and runtime lines.
      Font valueFont = defaultFont.deriveFont(10.0f);
      Platform hostOS = Platform.current();
      JavaRuntime javaRuntime = JavaRuntime.current();

      buildDateLabel.setFont(valueFont);
      buildDateLabel.setHorizontalAlignment(SwingConstants.CENTER);
      // These placeholder texts are overwritten by showInfo, which the constructor calls right
      // after this method.
      buildDateLabel.setText(buildDatePrefix);
      buildDateLabel.setVisible(false);

      hostLabel.setText(hostOS.getDisplayName());
      hostLabel.setFont(valueFont);
      hostLabel.setToolTipText(hostOS.toString());
      hostLabel.setHorizontalAlignment(SwingConstants.CENTER);

      platformLabel.setText(javaRuntime.getName() + ' ' + javaRuntime.getVersion());
      platformLabel.setFont(valueFont);
      platformLabel.setToolTipText(JavaRuntime.javaHome().getPath());
      platformLabel.setHorizontalAlignment(SwingConstants.CENTER);

      logoLabel.setIcon(logo);
      logoLabel.setHorizontalAlignment(SwingConstants.CENTER);

      // JLabel renders html text, so the address is shown in link styling after the localized
      // lead-in.
      linkLabel.setText("<html>" + seeText
            + " <a href=\"http://examplesoft.example/app\">http://examplesoft.example/app</a>" + "</html>");
      linkLabel.setHorizontalAlignment(SwingConstants.CENTER);

      copyrightLabel.setHorizontalAlignment(SwingConstants.CENTER);
      copyrightLabel.setText(copyrightPrefix + "2007 Examplesoft");

      // Keep the default label foreground, it has been set by the current LAF.
      defaultForeground = licenseLabel.getForeground();

      licenseLabel.setHorizontalAlignment(SwingConstants.CENTER);

      licenseText.setEditable(false);
      // Wrapping is off, so each license line (holder, key, optional expiry) keeps its own row.
      licenseText.setLineWrap(false);
      licenseText.setFont(GridBagUtil.deriveSmallFont(defaultFont));
      licenseText.setBorder(PADDING_BORDER);

      // One column sized to the widest component; DefaultFormBuilder adds a row for each append,
      // so the order of the appends below is the top-to-bottom order on screen.
      FormLayout layout = new FormLayout("fill:pref", "");
      DefaultFormBuilder builder = new DefaultFormBuilder(layout, panel);
      builder.setDefaultDialogBorder();

      builder.append(titleLabel);
      builder.append(versionLabel);
      builder.append(buildDateLabel);
      builder.append(hostLabel);
      builder.append(platformLabel);
      builder.append(logoLabel);
      builder.append(linkLabel);
      // The separators are stored so showInfo can hide them when no license key is present.
      topSeparator = builder.appendSeparator();
      builder.append(licenseLabel);
      builder.append(licenseText);
      bottomSeparator = builder.appendSeparator();
      builder.append(copyrightLabel);
   }
}
