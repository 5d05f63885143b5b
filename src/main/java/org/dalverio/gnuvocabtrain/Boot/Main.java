package org.dalverio.gnuvocabtrain.Boot;

import java.io.File;
import java.io.IOException;

import javax.swing.JOptionPane;

/**
 * Launcher: finishes a pending update of update.jar, then starts update.jar, or main.jar if
 * update.jar is missing.
 */
public class Main
{
	public static void main(String[] args)
	{
		// if file exists > a downloaded update still has to be installed
		File finishUpdateFile = new File(Config.here()
				                         + "/config/.finishUpdate");
		if(finishUpdateFile.exists())
		{
			try
			{
				Thread.sleep(2000);
			} catch(InterruptedException e2)
			{
				e2.printStackTrace();
			}
			
			// The marker is deleted only inside this branch, so without write access it stays in
			// place and the install is retried on the next start.
			if(getWriteAccess())
			{
				// now the work begins...
				try
				{
					// create file paths
					File dir = new File(Config.here() + "/update");
					File newJar = new File(Config.here() + "/update/update.jar");

					// does the new update exist?
					if(newJar.exists() && newJar.isFile())
					{
						// do nothing. everything is fine...
					} else
					{
						// A missing update/update.jar falls through to the failure message below.
						throw new IOException();
					}

					// first delete old update manager
					File oldJar = new File(Config.here() + "/update.jar");
					// The old jar is deleted before renameTo, because renameTo may refuse to
					// overwrite an existing target on some platforms.
					oldJar.delete();

					// rename new managager; if that fails, the update folder with the new one is kept
					if(!newJar.renameTo(oldJar))
					{
						throw new IOException();
					}

					// enable running oldJar
					oldJar.setExecutable(true);

					// delete the update folder
					deleteDir(dir);

					// show a message informing the user that the update
					// was succsessfull
					if(System.getProperty("user.country", "").equals("DE"))
					{
						JOptionPane
								.showMessageDialog(null,
										"Das Update wurde abgeschlossen.");
					} else
					{
						JOptionPane
								.showMessageDialog(null,
										"The update was completed.");
					}

				} catch(Exception e)
				{
					System.out.println("Failed to update the update manager");
					if(System.getProperty("user.country", "").equals("DE"))
					{
						JOptionPane
								.showMessageDialog(null,
										"Update fehlgeschlagen. Bitte versuchen Sie es erneut oder updaten Sie das Programm per Hand.");
					} else
					{
						JOptionPane
								.showMessageDialog(null,
										"Update failed. Please try it again or update the program manually.");
					}
				}
				// Runs after both success and failure, so a failed install is not retried on the
				// next start.
				finishUpdateFile.delete();
			} else
			{
				if(System.getProperty("user.country", "").equals("DE"))
				{
					JOptionPane
							.showMessageDialog(null,
									"Konnte das Update nicht abschlie\u00dfen, weil gnuVocabTrain \u00fcber \n" +
											"keine Schreibrechte im Programmordner verf\u00fcgt! Bitte schlie\u00dfen Sie\n" +
											"gnuVocabTrain und starten Sie die Anwendung mit Administratorenrechten\n" +
											"neu! Bei Problemen finden Sie unter http://www.project-site.example/ Hilfestellungen.\n");
				} else
				{
					JOptionPane
							.showMessageDialog(null,
									"Could not finnish the update, because gnuVocabTrain has no\n" +
											"write access in its program folder. Please restart gnuVocabTrain\n" +
											"with administrator privileges! If you need help, please have a look at\n" +
											"http://www.project-site.example/en/");
				}
			}
		}

		// start the process now
		startUpdateAndMainApplication();
	}

	/**
	 * Starts update.jar, or main.jar if update.jar is missing.
	 */
	public static void startUpdateAndMainApplication()
	{
		try
		{
			// control if update exists
			File file = new File(Config.here() + "/update.jar");

			// Without update.jar the user is warned, but main.jar is still started directly.
			if(!file.exists())
			{
				System.out.println("update.jar does not exist!");

				if(System.getProperty("user.country", "").equals("DE"))
				{
					// show you can't update warning
					JOptionPane
							.showMessageDialog(
									null,
									"Die Datei update.jar existiert nicht!\n"
											+ "Sie m\u00FCssen gnuVocabTrain erneut installieren, um diesen Fehler zu beheben.\n"
											+ "Sie k\u00F6nnen es unter http://www.project-site.example/ kostenlos herunterladen.",
									"Fehler", JOptionPane.ERROR_MESSAGE);
				} else
				{
					// show you can't update warning
					JOptionPane
							.showMessageDialog(
									null,
									"The file update.jar does not exist!\n"
											+ "You need to reinstall the application to fix the problem.\n"
											+ "You can download the program under http://www.project-site.example",
									"Error", JOptionPane.ERROR_MESSAGE);
				}
				
				// check main program
				file = new File(Config.here() + "/main.jar");
				
				if(!file.exists())
				{
					System.out.println("main.jar does not exist!");
					
					if(System.getProperty("user.country", "").equals("DE"))
					{
						// show missing main program error
						JOptionPane
								.showMessageDialog(
										null,
										"Die Datei main.jar existiert nicht!\n"
												+ "Sie m\u00FCssen gnuVocabTrain erneut installieren, um diesen Fehler zu beheben.\n"
												+ "Sie k\u00F6nnen es unter http://www.project-site.example/ kostenlos herunterladen.",
										"Fehler", JOptionPane.ERROR_MESSAGE);
					} else
					{
						// show missing main program error
						JOptionPane
								.showMessageDialog(
										null,
										"The file main.jar does not exist!\n"
												+ "You need to reinstall the application to fix the problem.\n"
												+ "You can download the program under http://www.project-site.example",
										"Error", JOptionPane.ERROR_MESSAGE);
					}

					// After the main.jar warning, this also leads to the damaged-installation
					// message in the catch below.
					throw new IOException();
				}
				
				// start main program
				ProcessBuilder pb = new ProcessBuilder("java", "-jar", file.getAbsolutePath());
				// The child process is not waited on, so this launcher ends once it has started.
				// It needs java on the PATH.
				pb.start();
			} else
			{
				// run the update.jar
				ProcessBuilder pb = new ProcessBuilder("java", "-jar", file.getAbsolutePath());

				pb.start();
			}
		} catch(Exception e)
		{
			System.out.println("Failed to start the application");
			if(System.getProperty("user.country", "").equals("DE"))
			{
				// show damaged installation error
				JOptionPane
						.showMessageDialog(
								null,
								"Die Installation von gnuVocabTrain ist besch\u00E4digt!\n"
										+ "Sie m\u00FCssen gnuVocabTrain erneut installieren, um diesen Fehler zu beheben.\n"
										+ "Sie k\u00F6nnen es unter http://www.project-site.example/ kostenlos herunterladen.",
								"Fehler", JOptionPane.ERROR_MESSAGE);
			} else
			{
				// show damaged installation error
				JOptionPane
						.showMessageDialog(
								null,
								"gnuVocabTrain seems to be damaged.\n"
										+ "You need to reinstall the application to fix the problem.\n"
										+ "You can download the program under http://www.project-site.example",
								"Error", JOptionPane.ERROR_MESSAGE);
			}
		}
	}

	/**
	 * @param dir
	 *            Deletes files recursively
	 * @return Returns true if directory could be deleted
	 */
	public static boolean deleteDir(File dir)
	{
		// Children are deleted first because File.delete fails on a non-empty directory. Deletion
		// stops at the first failure and leaves the remaining entries in place. A plain file is
		// simply deleted.
		if(dir.isDirectory())
		{
			String[] children = dir.list();
			for(int i = 0; i < children.length; i++)
			{
				boolean success = deleteDir(new File(dir, children[i]));
				if(!success)
				{
					return false;
				}
			}
		}

		// The directory is now empty so delete it
		return dir.delete();
	}

	/*
	 * This method checks if gnuVocabTrain can create and delete files in its
	 * program folder, its vocabulary folder and its config folder.
	 */
	private static boolean getWriteAccess()
	{
		// Each folder must allow both creating and deleting a probe file named checkwrite.
		// createNewFile returns false if that file already exists, so a leftover probe makes the
		// check fail. A missing vocabulary or config folder makes createNewFile throw, which also
		// gives false.
		boolean createdRoot = false;
		boolean deletedRoot = false;
		boolean createdVocabulary = false;
		boolean deletedVocabulary = false;
		boolean createdConfig = false;
		boolean deletedConfig = false;

		try
		{
			// check writing in root
			File fileRoot = new File(Config.here() + "/checkwrite");
			createdRoot = fileRoot.createNewFile();
			deletedRoot = fileRoot.delete();

			// check writing in vocabulary
			File fileVocabulary = new File(Config.here()
					+ "/vocabulary/checkwrite");
			createdVocabulary = fileVocabulary.createNewFile();
			deletedVocabulary = fileVocabulary.delete();

			// check writing in config
			File fileConfig = new File(Config.here() + "/config/checkwrite");
			createdConfig = fileConfig.createNewFile();
			deletedConfig = fileConfig.delete();

		} catch(Exception e1)
		{
			return false;
		}

		if(createdRoot == true && deletedRoot == true
				&& createdVocabulary == true && deletedVocabulary == true
				&& createdConfig == true && deletedConfig == true)
		{
			return true;
		} else
		{
			return false;
		}
	}
}
