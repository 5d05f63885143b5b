/*
 * Finishes a pending bootloader swap at startup, asks UpdateChecker which components have updates,
 * and then either launches main.jar straight away or shows a window that offers the updates. main
 * sets the static flags new_main, new_updater and new_bl before it builds the window. The
 * constructor reads them to list components, and actionPerformed reads them to choose downloads,
 * so the window depends on main having decoded the update code first. An automatic update
 * downloads each flagged jar, has a server confirm each checksum, swaps files only when all pass,
 * and restarts a bootloader process. The other two buttons just start main.jar.
 */
package org.dalverio.gnuvocabtrain.UpdateManager;

import java.awt.Color;
import java.awt.Desktop;
import java.awt.Font;
import java.awt.GraphicsEnvironment;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLEncoder;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.UIManager;

/**
 * The frame is laid out with GridBagLayout inside a GradientPanel. All update state is static, so
 * it is shared with the static main and helper methods rather than held per window.
 */
public class UpdateNotificationPanel extends IconizedJFrame implements  ActionListener {
    private static final long serialVersionUID = -7698780213604302867L;
    /**
     * These are the download-page, later and automatic-update buttons. They are kept as fields
     * because the frame is its own ActionListener, and actionPerformed tells them apart by
     * comparing the event source with these references.
     */
    private JButton dl, cl, au;
    /**
     * Holds the update code from UpdateChecker and stays -1 until main assigns it. Main's switch
     * decodes values 1 to 7 as a bit set: 1 for the main application, 2 for the updater and 4 for
     * the bootloader.
     */
    private static int updates_available = -1;
    /**
     * Only main's switch sets these flags. The constructor reads them to list components, and the
     * automatic update reads them to choose which jars to fetch.
     */
    private static boolean new_main = false;
    private static boolean new_updater = false;
    private static boolean new_bl=false;

    public static void main(String[] args) {
        // updates the bootloader
        File bl = new File(Config.here() + "/gnuvocabtrain.jar");
        // A gnuvocabtrain_new.jar next to the bootloader is a bootloader that an earlier automatic
        // update downloaded (see actionPerformed) and left waiting to be installed.
        File bl_new = new File(Config.here() + "/gnuvocabtrain_new.jar");
        if (bl.exists() && bl_new.exists()) {
            try {
                // Pauses two seconds before touching either jar. An interruption is only printed,
                // and the swap still goes ahead.
                Thread.sleep(2000);
            } catch (InterruptedException e1) {
                e1.printStackTrace();
            }

            try {
                // replace the bootloader if the new one differs
                if(!UpdateChecker.getChecksum(bl).equals(UpdateChecker.getChecksum(bl_new))){
                    bl.delete();
                    bl_new.renameTo(bl);
                } else {
                    bl_new.delete();
                }
            } catch (Exception e) {
                // Any exception from checksumming or file handling shows a localized failure
                // dialog, and startup then carries on with the update check.
                if(Config.getInstance().getLanguage().equals("Deutsch"))
                    JOptionPane.showMessageDialog(null,
                            "Update des Bootloaders fehlgeschlagen.\n"+
                            "Bitte versuchen Sie es erneut oder updaten Sie das Programm per Hand.");
                else
                    JOptionPane.showMessageDialog(null,
                            "Update of the bootloader failed.\n"+
                            "Please try it again or update the program manually.");
            }
        }

        // check which components have updates
        updates_available = UpdateChecker.getInstance().updateAvailable();
        // Updates are offered only when both the configured update mode and the update code are
        // positive. In every other case main.jar is started directly.
        if (Config.getInstance().getUpdateMode() > 0 && updates_available > 0) {
             // Decodes the code into flags. For example, 6 = 4 + 2 sets new_bl and new_updater but
             // leaves new_main false. Codes above 7 set nothing, and the window then lists no
             // components.
             switch (updates_available) {
                case 0 : startMain(); System.exit(0);
                case 1 : new_main = true; break;
                case 2 : new_updater = true; break;
                case 3 : new_main = true; new_updater = true; break;
                case 4: new_bl = true; break;
                case 5: new_bl = true; new_main = true; break;
                case 6: new_bl = true; new_updater = true; break;
                case 7: new_bl = true; new_main = true; new_updater = true; break;
                default: break;
            }
            // The flags are already set at this point, which the constructor needs to build its
            // component list.
            final JFrame frame = new UpdateNotificationPanel();
            // Closing the window from its title bar ends the process without starting main.jar.
            WindowListener l = new WindowAdapter() {
                @Override
                public void windowClosing(WindowEvent e) {
                    System.exit(0);
                }
            };
            frame.addWindowListener(l);
            frame.setVisible(true);
        } else {
            startMain();
        }
    }
    /**
     * Builds the localized texts, lays out labels and buttons, and centres the frame. Because it
     * calls getWriteAccess, constructing the window creates and deletes test files in the program
     * directories as a side effect.
     */
    public UpdateNotificationPanel() {
        String dls, aus, cls, s;
        JLabel info, info2,info3;
        Font normal = new Font("Arial", Font.PLAIN, 12);
        Font bold = new Font("Arial", Font.BOLD, 12);
        Font head = new Font("Arial", Font.BOLD, 16);
        GradientPanel content = new GradientPanel(2, UIManager.getColor("ToolTip.background"), Color.white);
        content.setLayout(new GridBagLayout());
        this.setContentPane(content);
        GridBagConstraints c = new GridBagConstraints();
        c.fill = GridBagConstraints.HORIZONTAL;

        setResizable(false);
        // An exact match on "Deutsch" picks the German texts, and any other language value falls
        // back to English. The same check is repeated in every dialog below.
        if(Config.getInstance().getLanguage().equals("Deutsch")) {
            // s becomes an HTML label with a header line and an indented div holding one bullet
            // line per flagged component. If the write probe fails, it also gets a red,
            // 300-pixel-wide warning whose advice depends on whether os.name starts with windows.
            s = "<html><br>Es wurden Updates gefunden, für:<br/>" +
                "<div style=\"margin-top: 5px; margin-left: 10px;\">";
            if (new_main) s += "- die Hauptanwendung<br/>";
            if (new_updater) s += "- den Updater<br/>";
            if (new_bl) s+= "- den Bootloader<br/>";
            s += "</div><br>";
            // Write access is probed here and again when the automatic button is pressed. The
            // warning therefore reflects the permissions at the time the window was created.
            if(!getWriteAccess()){
              s += "<div style=\"width: 300px; font-weight: bold; color:red;\">gnuVocabTrain verfügt im Moment nicht über die nötigen Schreibrechte, um ein automatisches Update durchzuführen. ";
                if(System.getProperty("os.name").toLowerCase().startsWith("windows")){
                    s+="Bitte starten Sie die Anwendung mit Administratorrechten, um das Update durchführen zu können.";
                } else {
                    s+="Bitte überprüfen Sie die Zugriffsrechte auf das Programmverzeichnis.";
                }
              s+= "</div>";
            }
            s+= "</div></html>";
            dls = "Zur Download-Webseite";
            aus = "Automatisch updaten";
            cls = "Später updaten";
            this.setTitle("Updates verfügbar");
            info = new JLabel("<html>Es sind Updates für gnuVocabTrain verfügbar.</html>");
            info2 = new JLabel("<html><div style=\"width: 300px;\">Die Updates können automatisch installiert werden."
                    + "<br><br>Alternativ können Sie die aktuelle Version der Software auch unter www.vocab-project.example herunterladen.</div></html>");
            info3 = new JLabel(s);
        } else {
            s = "<html>There are updates for the following components:<br/>" +
                    "<div style=\"margin-top: 5px; margin-left: 10px;\">";
            if (new_main) s += "- Main application<br/>";
            if (new_updater) s += "- Updater<br/>";
            if (new_bl) s+= "- Bootloader<br/>";
            s += "</div><br>";
            if(!getWriteAccess()){
                s += "<div style=\"width: 300px; font-weight: bold; color:red;\">The program has no write permissions in its directory. " +
                     "Therefore, no automatic update can be performed. ";
                if(System.getProperty("os.name").toLowerCase().startsWith("windows")){
                    s+="Please restart the application with administrator privileges in order to perform the update.";
                } else {
                    s+="Please check the permissions of the application directory.";
                }
                s+="</div>";
            }
            s+="</div></html>";
            dls = "Open download webpage";
            aus = "Automatic update";
            cls = "Updates later";
            this.setTitle("Update available");
            info = new JLabel("<html>There are updates available for this software.</html>");
            info2 = new JLabel("<html>The updates can be installed automatically."
                    + "<br><br><div style=\"width: 300px;\">Alternatively, you can download the latest version "
                    + "of gnuVocabTrain on http://www.vocab-project.example/</div></html>");
            info3 = new JLabel(s);
        }

        info.setFont(bold);
        info2.setFont(normal);
        info3.setFont(normal);
        // The header and info rows span both grid columns. ipady 30 makes the header row 30 pixels
        // taller, and it is reset to 0 for the rows that follow.
        c.gridwidth = 2;
        c.gridx = 0;
        c.gridy = 0;
        c.insets = new Insets(5, 10, 0, 10);
        JLabel header = new JLabel(this.getTitle());
        header.setFont(head);
        c.ipady = 30;
        add(header, c);

        c.ipady = 0;
        c.gridy++;
        add(info, c);
        c.gridy++;
        add(info2, c);
        c.gridy++;
        add(info3, c);
        c.insets = new Insets(15, 10, 0, 10);
        dl = new JButton(dls);
        dl.setFont(bold);
        dl.addActionListener(this);
        cl = new JButton(cls);
        cl.setFont(bold);
        // Updating later just starts main.jar, so this button is disabled when main.jar is absent;
        // the main application can then only be obtained by updating or by the download page.
        if(!(new File(Config.here() + "/main.jar")).exists())
            cl.setEnabled(false);
        cl.addActionListener(this);
        au = new JButton(aus);
        // The icon is loaded from the classpath, relative to the package of the Config class.
        Icon ico = new ImageIcon(Config.class.getResource("dl.png"));
        au.setIcon(ico);
        au.setFont(bold);
        au.addActionListener(this);


        // The automatic-update button gets its own full-width row. The last row then drops
        // gridwidth to 1, so the download and later buttons sit in columns 0 and 1.
        c.gridy++;
        c.insets = new Insets(20, 15, 5, 15);
        add(au, c);

        c.insets = new Insets(5, 15, 15, 5);
        c.gridwidth = 1;
        c.gridy++;
        add(dl, c);
        c.insets = new Insets(5, 5, 15, 15);
        c.gridx++;
        add(cl, c);
        // pack has to run before the centring below, because the position is computed from the
        // packed size.
        pack();
        
        // Centres the frame on the centre point of the local graphics environment. For a centre x
        // of 960 and a packed width of 400, x = 960 - 200 = 760.
        int x = (int) GraphicsEnvironment.getLocalGraphicsEnvironment().getCenterPoint().getX() -
    			(int) (this.getSize().getWidth()/2);
    		int y = (int) GraphicsEnvironment.getLocalGraphicsEnvironment().getCenterPoint().getY() -
    			((int) (this.getSize().getHeight()/2));
            this.setLocation(x, y);
    }

    /**
     * The download and later branches hide the window and hand over to startMain, which exits the
     * process once main.jar is launched. If the launch fails, startMain returns and this process
     * keeps running with the window hidden.
     */
    public void actionPerformed(ActionEvent arg0) {
        if (arg0.getSource() == dl) {
            try {
                URI url;
                // The download page language follows the same "Deutsch" check used for the texts.
                if(Config.getInstance().getLanguage().equals("Deutsch"))
                    url = new URI("http://www.vocab-project.example/de/gnuvocabtrain.html");
                else
                    url = new URI("http://www.vocab-project.example/en/gnuvocabtrain.html");
                // Desktop.getDesktop throws UnsupportedOperationException when the platform
                // supports no desktop operations. That case shows the page address for the user to
                // enter by hand, while the other caught exceptions are ignored without any
                // message.
                Desktop desktop = Desktop.getDesktop();
                desktop.browse(url);
            } catch (NullPointerException npe) {
            } catch (URISyntaxException e) {
            } catch (java.lang.UnsupportedOperationException uoe){
                if(Config.getInstance().getLanguage().equals("Deutsch"))
                    JOptionPane.showMessageDialog(null,
                            "Ihre Desktopumgebung wird nicht von Ihrer Java Laufzeitumgebung unterstützt.\n" +
                            "Deswegen kann der Link nicht automatisch in Ihrem Webbrowser geöffnet werden.\n\n"+
                            "Bitte geben Sie die folgende URL selbstständig in Ihrem Browser ein:\n\n" +
                            "http://www.vocab-project.example/de/gnuvocabtrain.html");
                else
                    JOptionPane.showMessageDialog(null,
                            "Your desktop environment is not supported by the running Java Runtime Environment.\n"+
                            "Therefore, the link can not be automatically opened in your web browser.\n"+
                            "Please enter the following URL into your browser:\n\n"+
                            "http://www.vocab-project.example/en/gnuvocabtrain.html");
            } catch (IOException e) {
            }
            // This runs whether or not the browser opened, so main.jar is started in every case.
            this.setVisible(false);
            startMain();
        }
        if (arg0.getSource() == cl) {
            this.setVisible(false);
            startMain();
        }
        if (arg0.getSource() == au) {

            // Write access is probed again at click time. Without it, only an OS-specific advice
            // dialog is shown and the window stays open.
            if(getWriteAccess()){
                // switch new files to the new version and reboot
                boolean allfine = false;
                try {
                    boolean checksumsok=true;
                    // Any previous update directory is removed in full and then recreated, so
                    // every download target should be new. createNewFile returning false is turned
                    // into an IOException, which aborts the whole update.
                    File dir = new File(Config.here() + "/update");
                    if(dir.exists())
                        deleteDir(dir);
                    dir.mkdir();
                    FileOutputStream fos;
                    File target = null;
                    if (new_main) {
                        System.out.println("Downloading new version of the main application.");
                        target = new File(Config.here()+"/update/main.jar");
                        if (!target.createNewFile())
                            throw new IOException("main.jar");
                        fos = new FileOutputStream(target);

                        // Download the file
                        downloadFile("http://www.vocab-project.example/download/gvtupdate/main.jar", fos);
                        // The stream is closed before the checksum is computed, so the checksum
                        // covers the complete file on disk; downloadFile never closes it itself.
                        fos.close();

                        // A checksum mismatch does not stop further downloads. It only clears
                        // checksumsok, and nothing is swapped until every flagged jar has been
                        // checked.
                        if (!checkChecksum(target, "download/gvtupdate/main.jar")) {
                            checksumsok = false;
                        }
                    }
                    if (new_updater) {
                        System.out.println("Downloading new version of the updater.");
                        target = new File(Config.here()+"/update/update.jar");
                        if (!target.createNewFile()) {
                            throw new IOException("update.jar");
                        }
                        fos = new FileOutputStream(target);

                        // Download the file
                        downloadFile("http://www.vocab-project.example/download/gvtupdate/update.jar", fos);
                        fos.close();

                        if (!checkChecksum(target, "download/gvtupdate/update.jar")) {
                            checksumsok = false;
                        }
                    }
                    if (new_bl) {
                        System.out.println("Downloading new version of the bootloader.");
                        // Unlike the other jars, the new bootloader is written into the program
                        // directory itself, where main's swap step looks for it on a later start.
                        // Any older copy is therefore deleted first.
                        target = new File(Config.here()+"/gnuvocabtrain_new.jar");
                        if (target.exists())
                            target.delete();
                        if (!target.createNewFile()) {
                            throw new IOException("gnuvocabtrain_new.jar");
                        }
                        fos = new FileOutputStream(target);

                        // Download the file
                        downloadFile("http://www.vocab-project.example/download/gvtupdate/gnuvocabtrain.jar", fos);
                        fos.close();

                        target.setExecutable(true);

                        if (!checkChecksum(target, "download/gvtupdate/gnuvocabtrain.jar")) {
                            checksumsok = false;
                        }
                    }
                    // Files are swapped only after every checksum has passed. A failed check skips
                    // the swap and goes to the cleanup path.
                    if (!checksumsok) {
                        allfine = false;
                        System.out.println("Bad checksums :/");
                    } else {
                        // replace main.jar and mark the updater update for finishing (if necessary)
                        if (new_main) {
                            // main.jar is replaced by deleting it and renaming the verified copy
                            // out of the update directory.
                            new File(Config.here() + "/main.jar").delete();
                            File upd = new File(Config.here() + "/main.jar");
                            new File(Config.here() + "/update/main.jar").renameTo(upd);
                        }
                        // The updater jar is not moved here. Only an empty .finishUpdate marker is
                        // created in the config directory, and update/update.jar is left where it
                        // was downloaded.
                        if (new_updater) {
                            File f = new File(Config.here()+"/config/.finishUpdate");
                            f.createNewFile();
                        }
                     allfine = true;
                    }
                } catch (Exception e) {
                    System.out.println("Failed to update the update manager and/or the main application");
                    allfine = false;
                }
                if (allfine) {
                    // With a new bootloader, the downloaded gnuvocabtrain_new.jar is launched;
                    // otherwise the installed bootloader restarts. Both exit on a successful
                    // launch, and the System.exit below ends the process if they return instead.
                    if(new_bl) {
                        // start the new bootloader
                        rebootUpdatedBootloader();
                    } else {
                        rebootBootloader();
                    }
                    System.exit(0);
                } else {
                    // On failure the update directory is deleted, and a failed deletion is only
                    // printed. The process then exits after the dialog instead of falling back to
                    // main.jar.
                    File dir = new File(Config.here() + "/update");
                    if (!deleteDir(dir)) {
                        System.out.println("Could not delete directory. :-/");
                    }
                    // a bootloader download that failed or was not confirmed must not be installed at the next start
                    new File(Config.here() + "/gnuvocabtrain_new.jar").delete();
                    if(Config.getInstance().getLanguage().equals("Deutsch"))
                        JOptionPane.showMessageDialog(null, "Ein Fehler ist aufgetreten. Eventuell ist der Update-Vorgang fehlgeschlagen.\n" +
                                "Falls keine Meldungen über verfügbare Updates mehr angezeigt werden, wurde\n" +
                                "das Update vermutlich dennoch korrekt installiert. Falls doch, versuchen Sie\n" +
                                "es erneut oder updaten Sie das Programm per Hand.\n\n");
                    else
                        JOptionPane.showMessageDialog(null, "An error has occurred. Maybe the update process has failed.\n"+
                                "If no messages about available updates will be displayed\n"+
                                "anymore, the update has been probably installed correct.\n"+
                                "If it does, try it again or update the program manually.\n\n");

                    System.exit(0);
                }
            } else {
                // The advice differs by OS: on Windows the user is told to run with administrator
                // rights, elsewhere to check the directory permissions.
                if(System.getProperty("os.name").toLowerCase().startsWith("windows")){
                    if(Config.getInstance().getLanguage().equals("Deutsch"))
                        JOptionPane.showMessageDialog(null, "gnuVocabTrain kann sich nicht automatisch updaten, da es keine Schreibrechte\n" +
                                "im Programmordner hat. Bitte nehmen Sie das Update manuell vor oder starten\n" +
                                "Sie gnuVocabTrain mit Administratorrechten.");
                    else
                        JOptionPane.showMessageDialog(null, "gnuVocabTrain is not able to update itself because it has no write access in\n"+
                                "its program directory. Please update the application manually or restart\n"+
                                "gnuVocabTrain with administrator privileges.");
                } else {
                    if(Config.getInstance().getLanguage().equals("Deutsch"))
                        JOptionPane.showMessageDialog(null, "gnuVocabTrain kann sich nicht automatisch updaten, da es keine Schreibrechte\n" +
                                "im Programmordner hat. Bitte korrigieren Sie die Zugriffsrechte auf das\n" +
                                "Verzeichnis oder nehmen Sie das Update manuell vor.");
                    else
                        JOptionPane.showMessageDialog(null, "gnuVocabTrain is not able to update itself because it has no write access in\n"+
                                "its program directory. Please check the directory permissions or update the\n"+
                                "application manually.");
                    }
            }
        }
    }
    /**
     * Asks the server whether a downloaded file's checksum matches the expected one for its
     * download path. The path is URL-encoded, so download/gvtupdate/main.jar becomes
     * download%2Fgvtupdate%2Fmain.jar, and it is sent with the checksum as query parameters.
     */
    private boolean checkChecksum(File target, String downloadpath) {
        String result = "";
        try{
            // get the md5 checksum of the file
              String checksum = UpdateChecker.getChecksum(target);
              downloadpath = URLEncoder.encode(downloadpath, "UTF-8");
              URL url = new URL ("http://www.vocab-project.example/checkchecksum.php?file="+downloadpath+"&md5="+checksum);
              HttpURLConnection connection = (HttpURLConnection) url.openConnection();
              connection.setDoOutput(true);
              connection.setDoInput(true);
              connection.setRequestMethod("GET");
              connection.setUseCaches (false);
              connection.addRequestProperty("User-Agent", "gnuVocabTrain-update");
              // Only connecting is bounded, at 10 seconds; no read timeout is set for the reply.
              connection.setConnectTimeout(10000);
              connection.connect();
              BufferedReader in = new BufferedReader(
                      new InputStreamReader(connection.getInputStream()));

              String line;
              // Only the first line of the reply counts. An empty reply leaves result as the empty
              // string.
              if ((line = in.readLine()) != null) {
                  result = line;
              }
              in.close();

        } catch(Exception e) {
            // Any exception leaves result empty, so the method then returns false.
            System.out.println("Could not check the md5 sum of "+target.getName());
        }


        System.out.println("Checking md5 checksum of the downloaded file \""+target.getName()+"\": "+result);

        // Only a first line of exactly OK passes; there is no trimming or case folding, so " OK"
        // or "ok" fails.
        return result.equals("OK");
    }
    /**
     * Streams the body of an HTTP GET into os in 4096-byte chunks. It neither closes nor owns os,
     * so every caller closes its stream itself.
     */
    public static void downloadFile(String url_str, OutputStream os)
            throws IllegalStateException, MalformedURLException,
            ProtocolException, IOException {
        HttpURLConnection conn;
        InputStream is;
        int n;
        URL url = null;

        // The given file name is a URL
        url_str = url_str.replace(" ", "%20");
        url = new URL(url_str);
        conn = (HttpURLConnection) url.openConnection();
        conn.setRequestMethod("GET");
        conn.connect();

        int responseCode = conn.getResponseCode();

        // Any status other than 200 raises IllegalStateException with the code before anything is
        // written to os.
        if (responseCode == HttpURLConnection.HTTP_OK) {
            // Write the stream to the output
            byte[] tmp_buffer = new byte[4096];
            is = conn.getInputStream();
            // read returns -1 at end of stream, which ends the loop, and each chunk is flushed as
            // soon as it is written.
            while ((n = is.read(tmp_buffer)) > 0) {
                os.write(tmp_buffer, 0, n);
                os.flush();
            }
            is.close();
        } else
            throw new IllegalStateException("HTTP response: " + responseCode);
    }
    /**
     * Deletes depth first, removing every child recursively before the directory itself. The first
     * child that cannot be deleted stops the walk and returns false, leaving the rest in place.
     * For a plain file it returns File.delete's result, and for a path that does not exist it
     * returns false.
     */
    public static boolean deleteDir(File dir) {
        if (dir.isDirectory()) {
            String[] children = dir.list();
            for (int i = 0; i < children.length; i++) {
                boolean success = deleteDir(new File(dir, children[i]));
                if (!success) {
                    return false;
                }
            }
        }
        // The directory is now empty so delete it
        return dir.delete();
    }
    /**
     * Starts gnuvocabtrain_new.jar in a new JVM through the java command and exits this process.
     * If the jar is missing, it shows a write-access dialog and returns. A failed launch prints an
     * error and also returns, leaving the exit to the caller.
     */
    public static void rebootUpdatedBootloader() {
        File main = new File(Config.here() + "/gnuvocabtrain_new.jar");
        if (main.exists()) {
            ProcessBuilder pb = new ProcessBuilder("java", "-jar", main.getAbsolutePath());
            try {
                System.out.println("Starting the new bootloader ...");
                pb.start();
                System.exit(0);
            } catch (Exception e) {
                System.out.println("Fatal error");
            }
        } else {
            if(Config.getInstance().getLanguage().equals("Deutsch"))
                JOptionPane.showMessageDialog(null, "gnuVocabTrain kann sich nicht automatisch updaten, da es keine Schreibrechte \n" +
                    "im Programmordner hat. Bitte nehmen Sie das Update manuell vor oder starten Sie\n" +
                    "gnuVocabTrain mit Administratorenrechten.");
            else
                JOptionPane.showMessageDialog(null, "gnuVocabTrain is not able to update itself because it has no write access in \n"+
                        "its program directory. Please update the application manually or restart the\n"+
                        "gnuVocabTrain with administrator privileges.");
        }
    }

    /**
     * Follows the same pattern for the installed gnuvocabtrain.jar. A missing jar is reported as a
     * damaged installation in an error dialog, and the method returns without exiting.
     */
    public static void rebootBootloader() {
        File bl = new File(Config.here() + "/gnuvocabtrain.jar");
        if (bl.exists()) {
            ProcessBuilder pb = new ProcessBuilder("java", "-jar", bl.getAbsolutePath());
            try {
                System.out.println("Restart ...");
                pb.start();
                System.exit(0);
            } catch (Exception e) {
                System.out.println("Fatal error");
            }
        } else {
            if(Config.getInstance().getLanguage().equals("Deutsch"))
                JOptionPane.showMessageDialog(null, "Die Installation von gnuVocabTrain ist beschädigt!\n" +
                    "Sie müssen gnuVocabTrain erneut installieren, um diesen Fehler zu beheben.\n"+
                    "Sie können es unter http://www.vocab-project.example/ kostenlos herunterladen.","Inane error", JOptionPane.ERROR_MESSAGE);
            else
                JOptionPane.showMessageDialog(null, "gnuVocabTrain seems to be damaged.\n" +
                    "You need to reinstall the application to fix the problem.\n"+
                    "You can download the program under http://www.vocab-project.example","Inane error", JOptionPane.ERROR_MESSAGE);
        }
    }
    /**
     * Launches main.jar in a separate JVM and exits this one without waiting for the child. A
     * missing main.jar shows a damaged-installation error and returns, and a failed launch returns
     * after printing an error.
     */
    public static void startMain() {
        File main = new File(Config.here() + "/main.jar");
        if (main.exists()) {
            ProcessBuilder pb = new ProcessBuilder("java", "-jar", main.getAbsolutePath());
            try {
                pb.start();
                System.exit(0);
            } catch (Exception e) {
                System.out.println("Fatal error");
            }

        } else {
            if(Config.getInstance().getLanguage().equals("Deutsch"))
                JOptionPane.showMessageDialog(null, "Die Installation von gnuVocabTrain ist beschädigt!\n" +
                    "Sie müssen gnuVocabTrain erneut installieren, um diesen Fehler zu beheben.\n"+
                    "Sie können es unter http://www.vocab-project.example/ kostenlos herunterladen.","Inane error", JOptionPane.ERROR_MESSAGE);
            else
                JOptionPane.showMessageDialog(null, "gnuVocabTrain seems to be damaged.\n" +
                    "You need to reinstall the application to fix the problem.\n"+
                    "You can download the program under http://www.vocab-project.example","Inane error", JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * Tests write access by creating and deleting a checkwrite file in the program directory and
     * in its vocabulary and config subdirectories. All six steps must report success for the
     * method to return true. An IOException, for example from a missing subdirectory, returns
     * false at once.
     */
    private static boolean getWriteAccess(){
        boolean writeCreated=false, writeDeleted = false;
        boolean write2Created=false, write2Deleted = false;
        boolean write3Created=false, write3Deleted = false;
        try {
            // probe write access by creating and deleting a file in each directory
            File writefile = new File(Config.here()+"/checkwrite");
            // delete runs even when createNewFile returned false. A leftover checkwrite file
            // therefore makes this probe fail but is removed, so the next probe can pass.
            writeCreated = writefile.createNewFile();
            writeDeleted = writefile.delete();
            File writefile2 = new File(Config.here()+"/vocabulary/checkwrite");
            write2Created = writefile2.createNewFile();
            write2Deleted = writefile2.delete();
            File writefile3 = new File(Config.here()+"/config/checkwrite");
            write3Created = writefile3.createNewFile();
            write3Deleted = writefile3.delete();
        } catch(Exception e){
            return false;
        }
        if(writeCreated && writeDeleted && write2Created && write2Deleted && write3Created && write3Deleted){
            return true;
        } else {
            return false;
        }
    }
}
