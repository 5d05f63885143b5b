package org.dalverio.gnuvocabtrain.VocabularyIO;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import org.dalverio.gnuvocabtrain.Config.Config;

/**
 * This class contains static methods that help
 * to manage the backup functionality.
 */
public class BackupVocabulary {

	/**
	 * Does a backup
	 * 
	 * @param file
	 *            filename to backup
	 */
	public static void doBackup(File file) {
		// A backup count of zero or less turns backups off completely.
		if (Config.getInstance().getCountOfBackupFiles() > 0) {
			// build backup directory if non-existent
			if (!(new File(Config.getInstance().getSavePath() + "/backup/")).exists())
				(new File(Config.getInstance().getSavePath() + "/backup/")).mkdirs();

			// Shifts from the oldest number down so no copy is overwritten before it moves on.
			// With a count of 3, .2 goes to .3, then .1 to .2. The old highest number is
			// overwritten, so at most count files are kept.
			for (int i = Config.getInstance().getCountOfBackupFiles(); i > 1; i--) {
				// number of backupfiles is i
				if (new File(Config.getInstance().getSavePath() + "/backup/" + file.getName() + "." + (i - 1) + ".bak")
						.exists()) {
					// if exists, move i-1th file to i.th file
					copyfile(Config.getInstance().getSavePath() + "/backup/" + file.getName() + "." + (i - 1)
							+ ".bak", Config.getInstance().getSavePath() + "/backup/" + file.getName() + "." + i
							+ ".bak");
				}
			}
			// finally copy file to 1st file
			copyfile(file.getAbsolutePath(), Config.getInstance().getSavePath() + "/backup/" + file.getName()
					+ ".1.bak");
		}
	}

	/**
	 * Copies a file.
	 * 
	 * @param srFile
	 *            source file
	 * @param dtFile
	 *            destination file
	 */
	private static void copyfile(String srFile, String dtFile) {
		try {
			File f1 = new File(srFile);
			File f2 = new File(dtFile);
			InputStream in = new FileInputStream(f1);

			OutputStream out = new FileOutputStream(f2);

			// Copies in 1 KB chunks until read returns -1 at the end of the file.
			byte[] buf = new byte[1024];
			int len;
			while ((len = in.read(buf)) > 0) {
				out.write(buf, 0, len);
			}
			in.close();
			out.close();
		} catch (FileNotFoundException ex) {
			System.out.println("File not found.");
		} catch (IOException e) {
			System.out.println("IO Error");
		}
	}

	/**
	 * Tries to remove all backup files that are not related to a
	 * vocabulary file.
	 */
	public static void cleanUp() {
		// find out all vocabulary filenames
		List<String> vocfiles = new ArrayList<String>();
		for (File f : (new File(Config.getInstance().getSavePath() + "/vocabulary/")).listFiles()) {
			vocfiles.add(f.getName());
		}
		// delete all files in backup folder that are not related to one of these
		List<File> deletefiles = new ArrayList<File>();
		for (File backup : (new File(Config.getInstance().getSavePath() + "/backup/")).listFiles()) {
			if (backup.getName().endsWith(".bak")
					&& !vocfiles.contains(backup.getName().substring(0, backup.getName().lastIndexOf('.', backup.getName().length() - 5)))) {
				deletefiles.add(backup);
			}
		}
		// Deletion waits until the whole folder has been scanned.
		for (File f : deletefiles) {
			f.delete();
		}
	}
}
