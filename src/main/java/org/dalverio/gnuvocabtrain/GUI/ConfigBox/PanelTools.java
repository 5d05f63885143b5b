/*
 * Builds a settings panel of tool buttons and runs each button's action from one listener. The
 * constructor places two headings and six buttons at fixed coordinates and registers the panel as
 * listener on every button. For copy, zip and delete, actionPerformed first asks the user to pick
 * a workspace, from the configured list plus labels for the app and home folders, and turns a
 * chosen label back into a path. It then acts only on the subfolders named in dirs. Copy and
 * delete end by updating Config and refreshing the owning ConfigBox's workspace list, while
 * clearing settings removes stored preferences and exits.
 */
package org.dalverio.gnuvocabtrain.GUI.ConfigBox;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URISyntaxException;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.swing.ImageIcon;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;

import org.dalverio.gnuvocabtrain.Config.Config;
import org.dalverio.gnuvocabtrain.Config.ExtensionFileFilter;
import org.dalverio.gnuvocabtrain.ErrorHandler.ErrorHandler;
import org.dalverio.gnuvocabtrain.GUI.BasicElements.GradientButton;
import org.dalverio.gnuvocabtrain.GUI.BasicElements.GradientPanel;
import org.dalverio.gnuvocabtrain.Help.HelpBox;
import org.dalverio.gnuvocabtrain.Language.Language;
import org.dalverio.gnuvocabtrain.Look.Fonts;
import org.dalverio.gnuvocabtrain.Media.Media;

public class PanelTools extends GradientPanel implements ActionListener {

	private static final long serialVersionUID = -4298969096531254032L;

	private JLabel header, header_info;

	/**
	 * Shared x offset for every component, so changing it shifts the whole column.
	 */
	private int PADDING_LEFT = 10;

	/**
	 * actionPerformed tells these apart by comparing e.getSource() against each reference, so
	 * every button must stay a field.
	 */
	private GradientButton clearregistry, deleteworkspace, copyworkspace,
			zipworkspace, credits, shortcuts;

	/**
	 * Owning ConfigBox, used as parent for the help boxes and to reach basicsettings for
	 * refreshing the workspace combo box after copy or delete.
	 */
	private ConfigBox mother;

	/**
	 * Only these subfolders are copied, zipped or deleted; any other content of a workspace is not
	 * touched.
	 */
	private String[] dirs = { "backup", "config", "vocabulary" };

	public PanelTools(ConfigBox cb) {
		// With a null layout each setBounds fixes a position; buttons sit 60 pixels apart (y = 50,
		// 110, 170, 230), and the info section starts at 315.
		setLayout(null);
		this.mother = cb;

		header = new JLabel(Language.getInstance().getText(
				Language.CB_TOOLS_HEADER));
		header.setFont(Fonts.getFontHeadline());
		header.setBounds(PADDING_LEFT, 10, 300, 25);
		add(header);

		copyworkspace = new GradientButton(Language.getInstance().getText(
				Language.CB_TOOLS_BUTTON_COPY_WORKSPACE));
		copyworkspace.addActionListener(this);
		copyworkspace.setBounds(PADDING_LEFT, 50, 498, 50);
		add(copyworkspace);
		
		zipworkspace = new GradientButton(Language.getInstance().getText(
				Language.CB_TOOLS_BUTTON_ZIP_WORKSPACE));
		zipworkspace.addActionListener(this);
		zipworkspace.setBounds(PADDING_LEFT, 110, 498, 50);
		add(zipworkspace);

		deleteworkspace = new GradientButton(Language.getInstance().getText(
				Language.CB_TOOLS_BUTTON_DELETE_WORKSPACE));
		deleteworkspace.addActionListener(this);
		deleteworkspace.setBounds(PADDING_LEFT, 170, 498, 50);
		add(deleteworkspace);
		
		clearregistry = new GradientButton(Language.getInstance().getText(
				Language.CB_TOOLS_BUTTON_REMOVE_SETTINGS_FROM_SYSTEM));
		clearregistry.addActionListener(this);
		clearregistry.setBounds(PADDING_LEFT, 230, 498, 50);
		add(clearregistry);
		
		header_info = new JLabel(Language.getInstance().getText(
				Language.CB_TOOLS_INFO_HEADER));		
		header_info.setFont(Fonts.getFontHeadline());
		header_info.setBounds(PADDING_LEFT, 315, 300, 25);
		add(header_info);
		
		shortcuts = new GradientButton(Language.getInstance().getText(
				Language.CB_TOOLS_BUTTON_ABOUT_SHORTCUTS));
		shortcuts.addActionListener(this);
		shortcuts.setBounds(PADDING_LEFT, 355, 498, 50);
		add(shortcuts);
		
		credits = new GradientButton(Language.getInstance().getText(
				Language.CB_TOOLS_BUTTON_ABOUT_GNUVOCABTRAIN));
		credits.addActionListener(this);
		credits.setBounds(PADDING_LEFT, 415, 498, 50);
		add(credits);

		// Icons come from resources beside the Media class; because all six share one try, a
		// failure records the error and leaves every icon after the failing one unset.
		try {

			clearregistry.setIcon(new ImageIcon(Media.class.getResource(
					"remove_from_registry.png").toURI().toURL()));
			deleteworkspace.setIcon(new ImageIcon(Media.class.getResource(
					"delete.png").toURI().toURL()));
			zipworkspace.setIcon(new ImageIcon(Media.class.getResource(
					"zip.png").toURI().toURL()));
			credits.setIcon(new ImageIcon(Media.class.getResource("info.png")
					.toURI().toURL()));
			shortcuts.setIcon(new ImageIcon(Media.class.getResource(
					"keyboard.png").toURI().toURL()));
			copyworkspace.setIcon(new ImageIcon(Media.class.getResource(
					"clone.png").toURI().toURL()));

		} catch (MalformedURLException e) {
			ErrorHandler.getInstance().addError(e);
		} catch (URISyntaxException e) {
			ErrorHandler.getInstance().addError(e);
		}

	}

	@Override
	public void actionPerformed(ActionEvent e) {

		// Help buttons open a box and fall through; the workspace block below does not run, since
		// their source matches none of its buttons.
		if (e.getSource() == credits) {

			HelpBox.showHelpBox(Language.getInstance().getText(
					Language.CB_TOOLS_BUTTON_ABOUT_GNUVOCABTRAIN), Language
					.getInstance().getText(
							Language.CB_TOOLS_INFO_GNUVOCABTRAIN_CREDITS),
					mother);
		}else if (e.getSource() == shortcuts) {
			HelpBox.showHelpBox(Language.getInstance().getText(
					Language.CB_TOOLS_BUTTON_ABOUT_SHORTCUTS), Language
					.getInstance().getText(
							Language.CB_TOOLS_SHORTCUT_INFO),
					mother);
		}

		// ask for workspace.
		String workspace = null;
		// Only the three workspace tools prompt for a workspace; the clone is what receives the
		// extra labels below.
		if (e.getSource() == copyworkspace || e.getSource() == zipworkspace
				|| e.getSource() == deleteworkspace) {
			// ask for the workspace.
			@SuppressWarnings("unchecked")
			List<String> pos = (List<String>) Config.getInstance()
					.getWorkspaces().clone();
			// The app-folder choice is offered only when that folder can be written.
			if (Config.isAppFolderWritable()) {
				pos
						.add(Language
								.getInstance()
								.getText(
										Language.GUI_CONFIG_PANEL_WORKSPACE_COMBOBOX_APP));
			}
			// as home-workspace.
			if (Config.getInstance().isValidWorkspace(
					new File(Config.getInstance().getPathWorkspaceInHomeFolder()))) {
				pos
						.add(Language
								.getInstance()
								.getText(
										Language.GUI_CONFIG_PANEL_WORKSPACE_COMBOBOX_HOME));
			}
			// the home workspace is offered under its own label only.
			pos.remove(Config.getInstance().getPathWorkspaceInHomeFolder());
			Object[] possibilities = pos.toArray();
			// Returns the chosen entry, or null on cancel; null leaves workspace null, so none of
			// the branches below run.
			workspace = (String) JOptionPane.showInputDialog(this, Language
					.getInstance().getText(Language.CB_TOOLS_CHOOSE_WORKSPACE),
					Language.getInstance().getText(
							Language.CB_TOOLS_CHOOSE_WORKSPACE_TITLE),
					JOptionPane.PLAIN_MESSAGE, null, possibilities,
					possibilities[0]);
			if (workspace != null) {
				if (workspace
						.equals(Language
								.getInstance()
								.getText(
										Language.GUI_CONFIG_PANEL_WORKSPACE_COMBOBOX_APP))) {
					// The app label maps to Config.here(), the home label to the home-folder
					// workspace path.
					workspace = Config.here();
				} else if (workspace
						.equals(Language
								.getInstance()
								.getText(
										Language.GUI_CONFIG_PANEL_WORKSPACE_COMBOBOX_HOME))) {
					workspace = Config.getInstance()
							.getPathWorkspaceInHomeFolder();
				}
			}
		}

		// Copy needs the source to be an existing directory; a path that vanished is skipped
		// silently.
		if (e.getSource() == copyworkspace
				&& workspace != null
				&& new File(workspace).exists()
				&& new File(workspace).isDirectory()) {

			JOptionPane
					.showMessageDialog(
							this,
							Language.getInstance().getText(
									Language.CB_TOOLS_COPY_WORKSPACE_DESTINATION));

			// Only a single directory can be picked as destination.
			JFileChooser chooser = new JFileChooser();
			chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
			chooser.setAcceptAllFileFilterUsed(false);
			chooser.setMultiSelectionEnabled(false);
			int returnVal = chooser.showOpenDialog(this);
			if (returnVal == JFileChooser.APPROVE_OPTION) {

				// destination.
				File destination = chooser.getSelectedFile();
				// mkdirs returns false when the folder already exists, hence the isDirectory
				// fallback; e.g. a destination already holding backup gives false || true, so ok
				// stays true.
				boolean ok = true;

				// create directories; one that is already there will do.
				ok = new File(destination.getAbsolutePath() + "/backup/").mkdirs()
						|| new File(destination.getAbsolutePath() + "/backup/").isDirectory();
				// Once one folder fails, the if(ok) guards skip creating the rest.
				if(ok) ok = new File(destination.getAbsolutePath() + "/vocabulary/").mkdirs()
						|| new File(destination.getAbsolutePath() + "/vocabulary/").isDirectory();
				if(ok) ok = new File(destination.getAbsolutePath() + "/config/").mkdirs()
						|| new File(destination.getAbsolutePath() + "/config/").isDirectory();

				// copy all files from sub-dirs to the new workspace.
				for (String s : dirs) {
					// Only plain files directly inside each subfolder are copied; nested
					// directories are skipped.
					File work = new File(workspace + "/" + s + "/");
					if (work.exists() && work.isDirectory()) {
						for (File f : work.listFiles()) {
							if (f.isFile()) {								
								Config.copyFile(f, new File(destination
										.getAbsolutePath()
										+ "/" + s + "/" + f.getName()));
							}
						}
					}
				}
				
				// The success message and registering the new workspace happen only when all three
				// folders exist at the destination.
				if(ok){
					JOptionPane.showMessageDialog(this,
						Language.getInstance().getText(
								Language.CB_TOOLS_COPY_WORKSPACE_OK));
					// add new workspace to config.
					Config.getInstance().addCopiedWorkspace(destination.getAbsolutePath());
					// update workspace list in config panel.
					mother.basicsettings.updateCBWorkspace();
				}

			}

		}else if(e.getSource() == zipworkspace && workspace != null){
			
			// The zip filter hides other files; the target name is fixed up below.
			JFileChooser fc = new JFileChooser();
			fc.setMultiSelectionEnabled(false);
			fc.setFileFilter(new ExtensionFileFilter("*.zip",
					new String[] { "zip", "ZIP" }));
			fc.setAcceptAllFileFilterUsed(false);
			int result = fc.showSaveDialog(this);
			if (result == JFileChooser.APPROVE_OPTION) {
				byte[] buf = new byte[1024];				
				try {
                    String target = fc.getSelectedFile().getAbsolutePath();                   
                    // The extension test ignores case: "notes" becomes "notes.zip", while "A.ZIP"
                    // is kept as is.
                    if(!target.toLowerCase().endsWith(".zip")) target += ".zip";
                    // The archive and each file read into it are closed also when an I/O error
                    // ends the copy.
                    try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(target))) {
                    // The root folder name inside the archive is the last path segment:
                    // "/home/u/work" gives "work", "C:\data\ws" gives "ws", and "." becomes
                    // "workspace".
                    String wspname = workspace;
                    if(wspname.equals(".")) wspname = "workspace";
					if (wspname.contains("/"))
						wspname = wspname
								.substring(wspname.lastIndexOf("/") + 1);
					if (wspname.contains("\\"))
						wspname = wspname
								.substring(wspname.lastIndexOf("\\") + 1);
                    // Explicit directory entries ending in "/" make the three subfolders appear
                    // even when they hold no files.
                    out.putNextEntry(new ZipEntry(wspname + "/"));
                    out.closeEntry();
                    out.putNextEntry(new ZipEntry(wspname + "/backup/"));
                    out.closeEntry();
                    out.putNextEntry(new ZipEntry(wspname + "/config/"));
                    out.closeEntry();
                    out.putNextEntry(new ZipEntry(wspname + "/vocabulary/"));
                    out.closeEntry();
                    for (String s : dirs) {
                    	// Only existence is checked here; each entry that is a plain file gets its
                    	// own archive entry.
                    	if(new File(workspace + "/" + s).exists()){
							for( File f : new File(workspace + "/" + s).listFiles() ){							
								if(f.isFile()){
									// buf is reused for every file, read in chunks of up to 1024
									// bytes.
									try (FileInputStream in = new FileInputStream(f)) {
									out.putNextEntry(new ZipEntry(wspname + "/" + s + "/" + f.getName()));
									int len;									
									// read returns -1 at end of file, which ends the loop.
									while ((len = in.read(buf)) > 0) {
										out.write(buf, 0, len);
									}                                   
                                    out.closeEntry();                                    
                                    }
			                    }
						    }						 
					    }                     
	            	}                 
                    }
                    // Reached only after the archive has been closed without an IOException.
                    JOptionPane.showMessageDialog(this, Language.getInstance().getText(Language.CB_TOOLS_ZIP__OK));
                    
					
				} catch (IOException e1) {
					// On an I/O error the problem goes to the ErrorHandler and no success message
					// is shown.
					ErrorHandler.getInstance().addError(e1);
				}
			}
			
		}else if (e.getSource() == deleteworkspace && workspace != null) {

			// The workspace path is shown as the dialog title.
			int n = JOptionPane
					.showConfirmDialog(
							this,
							Language.getInstance().getText(
									Language.CB_TOOLS_DELETE_WORKSPACE),
							workspace, JOptionPane.YES_NO_OPTION);
			// delete it --> delete subdirectories and files & remove workspace
			// from list.
			if (n == JOptionPane.YES_OPTION && new File(workspace).exists()
					&& new File(workspace).isDirectory()) {

				// File.delete removes a directory only when it is empty, so each subfolder's files
				// are deleted before the folder itself.
				for (String s : dirs) {
					File work = new File(workspace + "/" + s + "/");
					if (work.exists() && work.isDirectory()) {
						for (File f : work.listFiles()) {
							if (f.isFile()) {
								f.delete();
							}
						}
						work.delete();
					}
				}
				// The workspace root is deleted last, after its subfolders.
				File work = new File(workspace);
				work.delete();

				// remove workspace from config file.
				Config.getInstance().removeWorkspace(workspace);

				// update cb.
				mother.basicsettings.updateCBWorkspace();
			}

		} else if (e.getSource() == clearregistry) {

			// The confirm text and the warning title both come from Language.
			int n = JOptionPane.showConfirmDialog(this, Language.getInstance()
					.getText(Language.CB_TOOLS_CLEAR_SETTINGS), Language
					.getInstance().getText(
							Language.CB_TOOLS_CLEAR_SETTINGS_WARNING),
					JOptionPane.YES_NO_OPTION);

			if (n == JOptionPane.YES_OPTION) {
				// System.exit ends the program right after the preferences are removed, so no
				// refresh of the panel is needed.
				Config.getInstance().removePrefsFromSystem();
				System.exit(0);
			}
		}

	}

}
