/*
 * Collects exceptions in a lazily created singleton and, when finish is called, may send them as a
 * bug report over HTTP. Each addError call also records the current vocabulary file and the active
 * profile's config file, so postBugReport can attach their contents.
 * addErrorWhenConfigIsNotYetInitialized records only the exception. finish reads the bug-report
 * setting from Config to choose between sending at once, asking the user first, or doing nothing.
 */
package org.dalverio.gnuvocabtrain.ErrorHandler;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.HashSet;
import java.util.Set;

import javax.swing.JOptionPane;
import javax.swing.JTabbedPane;

import org.dalverio.gnuvocabtrain.Config.Config;
import org.dalverio.gnuvocabtrain.Language.Language;

public class ErrorHandler
{
	private static ErrorHandler me = null;
	/**
	 * Exception does not override equals, so the same exception object is kept once but separate
	 * exceptions are all kept.
	 */
	private Set<Exception> errorlog = new HashSet<Exception>();
	/**
	 * File equality goes by path, so repeated errors under one profile add a single entry.
	 */
	private Set<File> errorconfig = new HashSet<File>();
	private Set<File> errorvocfile = new HashSet<File>();
	
	private ErrorHandler() { }
	
	public static ErrorHandler getInstance() {
		if(me == null) {
			me = new ErrorHandler();
		}
		return me;
	}
	
	public void addErrorWhenConfigIsNotYetInitialized(Exception e) {
		errorlog.add(e);
	}
	
	public void addError(Exception e) {
		errorlog.add(e);
		// The exception is stored before this block, so a Config failure here loses only the
		// attached paths and never the error. For example, profile "work" with save path S records
		// S/config/work.gvt and S/vocabulary/<current file>.txt.
		try {
			errorvocfile.add(new File(Config.getInstance().getSavePath() + "/vocabulary/" + Config.getInstance().getCurrentVocabularyFile() + ".txt"));
			if(Config.getInstance().getActiveProfile().equals("default")) {
				errorconfig.add(new File(Config.getInstance().getSavePath() + "/config/.gnuvocabtrainconfig"));
			}
			else {
				errorconfig.add(new File(Config.getInstance().getSavePath() + "/config/" + Config.getInstance().getActiveProfile() + ".gvt"));
			}
		} catch(Exception ex) { }
	}
	
	public void finish(JTabbedPane parent) {
		if(errorlog.size() > 0) {
			// A setting of 1 sends without asking and 2 asks first; any other value sends nothing.
			if(Config.getInstance().getBugreports() == 1) {
				System.out.println("Posting bug report ...");
				postBugReport();
			}
			else if(Config.getInstance().getBugreports() == 2) {
				String question = Language.getInstance().getText(Language.ERROR_HANDLER_ASK);
				String yes = Language.getInstance().getText(Language.YES_UPPER_CASE);
				String no = Language.getInstance().getText(Language.NO_UPPER_CASE);
				String title = Language.getInstance().getText(Language.ERROR_HANDLER_ASK_TITLE);
				Object o[] = {yes,no};
				// No is the preselected button. Closing the dialog returns CLOSED_OPTION, which is
				// not YES_OPTION, so nothing is sent.
				int answer = JOptionPane.showOptionDialog(parent,question,title,JOptionPane.YES_NO_CANCEL_OPTION,JOptionPane.QUESTION_MESSAGE,null,o,o[1]);
				if(answer == JOptionPane.YES_OPTION) {
					try {
						System.out.println("Posting bug report ...");
						postBugReport();
					} catch (Exception e) { }
				}
			}
		}
	}
	
	private void postBugReport() {
		String errors = "";
		Config.isAppFolderWritable();
		String config = "";
		String vocfile = "";
		
		Config.getInstance().getSavePath();
		for(File f:errorconfig) {
			config += "\n\n" + f.getAbsolutePath() + "\n" + fileToString(f);
		}
		for(File f:errorvocfile) {
			vocfile += "\n\n" + f.getAbsolutePath() + "\n" + fileToString(f);
		}
		for(Exception e:errorlog) {
			// Class.toString gives "class X", and removing "class" leaves " X". After that come
			// the message, the cause and the stack frames.
			errors += "\n" + e.getClass().toString().replace("class","") + " "
								+ e.getMessage() + "\n(Cause: " + e.getCause() + ")\n"
								+ exceptionToString(e);
		}

		try {
			String info = "country: " + System.getProperty("user.country") + " ||| "
									+ "dir: " + System.getProperty("user.dir").replace("\\","/") + " ||| "
									+ "gvcdir: " + Config.here() + " ||| "
									+ "runtime: " + System.getProperty("java.runtime.version") + " ||| "
									+ "fileenc: " + System.getProperty("file.encoding") + " ||| "
									+ "os: " + System.getProperty("os.name") + " " + System.getProperty("os.version")
									+ " " + System.getProperty("os.arch") + " " + System.getProperty("sun.arch.data.model");
			// Builds a form-encoded body with the fields configs, vocfiles, errors and system,
			// each key and value URL-encoded as UTF-8.
			String post = URLEncoder.encode("configs","UTF-8") + "=" + URLEncoder.encode(config,"UTF-8") + "&"
						  			+ URLEncoder.encode("vocfiles","UTF-8") + "=" + URLEncoder.encode(vocfile,"UTF-8") + "&"
									+ URLEncoder.encode("errors","UTF-8") + "=" + URLEncoder.encode(errors,"UTF-8") + "&"
									+ URLEncoder.encode("system","UTF-8") + "=" + URLEncoder.encode(info,"UTF-8");
			URL url = new URL("http://www.vocabreports.example/bugreport.php");
			URLConnection conn = url.openConnection();
			// With output enabled, the HTTP connection sends the body as a POST.
			conn.setDoOutput(true);
			OutputStreamWriter wr = new OutputStreamWriter(conn.getOutputStream());
			wr.write(post);
			wr.close();

			// Opening the input stream makes the connection finish the request and wait for the
			// reply. Only the first line is read, and it is discarded. Any failure in this block
			// is swallowed, so a failed report leaves no trace.
			BufferedReader rd = new BufferedReader(new InputStreamReader(conn.getInputStream()));
			try {
				rd.readLine();
			} finally {
				rd.close();
			}
		} catch (Exception e) {

		}
	}
	
	private String exceptionToString(Exception e) {
		String result = "";
		for(StackTraceElement se:e.getStackTrace()) {
			result += se + "\n";
		}
		return result;
	}
	
	
	/**
	 * Reads the file as UTF-8, skips empty lines and puts a newline before each kept line. If
	 * reading fails partway, the lines gathered so far are returned; a file that cannot be opened
	 * gives an empty string.
	 */
	private String fileToString(File f) {
		String result = "";
		try {
			BufferedReader br = new BufferedReader(new InputStreamReader(new FileInputStream(f),"UTF8"));
			String line = null;
			while((line = br.readLine()) != null) {
				if(line.length() > 0) {
					result += "\n" + line;
				}
			}
			br.close();
			return result;
		} catch(Exception e) { }
		return result;
	}
}
