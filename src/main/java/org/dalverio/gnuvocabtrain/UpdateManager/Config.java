package org.dalverio.gnuvocabtrain.UpdateManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;
import java.util.prefs.Preferences;

/**
 *
 * This singleton contains the basic app settings.
 * Note: This class does not read the user selected config file.
 *
 */

public class Config {

  // Map stores default config
  private Map<String, String> config;

  private static Config singleton;

  // shows the loaded config ('default' or '*')
  private String current = "default";

  private Preferences prefs = Preferences.userRoot().node("/org/dalverio/gnuvocabtrain/config");

  /**
   * 
   * @return the current language in String form
   */
  public String getLanguage() {
    return config.get("language");
  }


  /**
   * 
   * @return just the folder of the jars file.
   */
  public static String here() {
    Class<Config> c = Config.class;
    String path = c.getName();
    path = "/" + path.replace(".", "/");
    String here = c.getResource(path + ".class").toString();
    String replace = "/";
    int start = here.lastIndexOf("file:") + 5;
    int end = here.lastIndexOf(replace);
    if (start >= 0 && end >= 0) {
      here = here.substring(start, end);
    }
    if (!here.contains("/bin")) {
      if (here.contains(".jar")) {
        end = here.lastIndexOf(replace);
        here = here.substring(0, end);
      }
    } else {
      try {
        File dir = new File(".");
        here = dir.getCanonicalPath();
      } catch (Exception e) {
        System.out.println("Error #1");
      }
      here = ".";
    }

    if (here.contains(".jar")) {
      here = here.substring(0, here.lastIndexOf(".jar"));

      if (here.contains("/")) {
        here = here.substring(0, here.lastIndexOf("/"));
      }
    }


    String result = here;
    try {
      result = URLDecoder.decode(here, "UTF-8");
    } catch (Exception e) {
      System.out.println("Error #2");
    }
    return result;
  }

  /**
   * 
   * @return path/workspace of folder gnuVocabTrain in user.home
   */
  public static String getPathWorkspaceInHomeFolder() {
    String result;
    result = System.getProperty("user.home") + "/gnuVocabTrain/";
    result = result.replace("\\", "/");
    if (!result.startsWith("/")) {
      result = "/" + result;
    }
    return result;
  }

  /**
   * constructor
   */
  private Config() {

    try {
      // Just create config file if it doesn't exist
      File createfile = new File(Config.here() + "/config/.gnuvocabtrainconfig");
      if (!createfile.exists()) {
        createfile.createNewFile();
      }
    } catch (Exception e) {
      System.out.println("Error #3");
    }

    this.config = read();
  }

  /**
   * returns the singleton instance
   * @return instance
   */
  public static Config getInstance() {
    if (Config.singleton == null) {
      Config.singleton = new Config();
    }
    return Config.singleton;
  }

  /**
   * Reads basics and last-used file
   * @return the settings read from the basics file
   */
  public Map<String, String> read() {
    /*
     * This must be done:
     * 1. Read the first non-empty line of the file .lastused in config folder
     * 2. Check if a config file with this name exists:
     *      Yes: Take the want_to_use file as new current.
     *      No: Take the default file as current
     * 3. Read basics file
     */

    String configname = "";
    File lastUsed = new File(getSavePath() + "/config/.lastused");
    if (lastUsed.exists()) {
      try {
        BufferedReader br = new BufferedReader(new InputStreamReader(new FileInputStream(lastUsed), "UTF8"));
        String line;
        while ((line = br.readLine()) != null) {
          if (line.length() > 0) {
            configname = line;
            break;
          }
        }
        br.close();
      } catch (Exception e) {
        System.out.println("Error #12");
      }
    }

    if (!configname.equals("") && new File(getSavePath() + "/config/" + configname + ".gvt").exists()) {
      new File(getSavePath() + "/config/" + configname + ".gvt");
      this.current = configname;
    } else {
      // Not a valid configfile. Take default.
      new File(getSavePath() + "/config/.gnuvocabtrainconfig");
      this.current = "default";
    }

    // Now read basics file
    Map<String, String> result = doReadBasics();

    // Choose the language by country if language is null or not Deutsch or English
    if (result.get("language") == null
        || (!result.get("language").equals("Deutsch") && !result.get("language").equals("English"))) {

      if (System.getProperty("user.country", "").equals("DE")) {
        result.put("language", "Deutsch");
      } else {
        result.put("language", "English");
      }
    }
    if (!result.containsKey("update")) {
      result.put("update", "2");
    }
    return result;
  }

  /**
   * Loads the basics file
   * @return the 'parameter: value' pairs of the basics file
   */
  private Map<String, String> doReadBasics() {
    Map<String, String> result = new HashMap<String, String>();
    File basics = new File(getSavePath() + "/config/.basics");
    if (basics.exists()) {
      try {
        BufferedReader br = new BufferedReader(new InputStreamReader(new FileInputStream(basics), "UTF8"));
        String line;
        while ((line = br.readLine()) != null) {
          // Just proceed with non-empty lines of the form 'parameter: value'
          if (line.length() > 0) {
            int ch = line.replace("\\:", "--").indexOf(":");
            if (ch < 0) {
              continue;
            }
            String parameter = line.substring(0, ch);
            String value = line.substring(ch + 1, line.length());

            while (parameter.startsWith(" ")) {
              parameter = parameter.substring(1, parameter.length());
            }
            while (parameter.endsWith(" ")) {
              parameter = parameter.substring(0, parameter.length() - 1);
            }

            while (value.startsWith(" ")) {
              value = value.substring(1, value.length());
            }
            while (value.endsWith(" ")) {
              value = value.substring(0, value.length() - 1);
            }
            result.put(parameter, value);
          }
        }
        br.close();
      } catch (FileNotFoundException e) {
        System.out.println("Error #13");
      } catch (IOException e) {
        System.out.println("Error #14");
      } catch (Exception e) {
        System.out.println("Error #15");
      }
    }
    return result;
  }

  /**
   * 
   * @return string activeConfig
   */
  public String getActiveConfig() {
    return this.current;
  }

  /**
   * This method returns the config name (without .gvt) of the last used config
   * @return name of the last used config
   */
  public String getLastUsedFromFile() {
    File lastusedfile;
    BufferedReader br;
    String configname = "";
    try {
      lastusedfile = new File(Config.here() + "/config/.lastused");
      br = new BufferedReader(new InputStreamReader(new FileInputStream(lastusedfile), "UTF8"));
      String line;
      while ((line = br.readLine()) != null) {
        if (line.length() > 0) {
          configname = line;
          break;
        }
      }
      br.close();
    } catch (Exception e) {
      System.out.println("Error #8");
    }

    return configname;
  }

  /**
   * Returns icon
   * @return a URL
   * @throws URISyntaxException 
   */
  public static URL getIcon() throws URISyntaxException {
    URL url = Config.class.getResource("icon.png");
    return url;
  }

  /**
   * 
   * @return update mode, 2 if it can't be read
   */
  public int getUpdateMode() {
    try {
      return Integer.valueOf(this.config.get("update")).intValue();
    } catch (Exception e) {
      return 2;
    }
  }

  /**
   * 
   * @return the workspace folder (app folder or gnuVocabTrain in user.home)
   */
  public String getSavePath() {
    try {
      String post_temp = System.getProperty("user.name");
      if (post_temp == null) {
        post_temp = "";
      }
      String prefs_workspace = this.prefs.get("workspace_" + post_temp, null);
      if (prefs_workspace == null || prefs_workspace.equals("app") || prefs_workspace.trim().length() == 0) {

        if (!isAppFolderWritable()) {
          this.prefs.put("workspace_" + post_temp, Config.getPathWorkspaceInHomeFolder());
          return Config.getPathWorkspaceInHomeFolder();
        }

        if (prefs_workspace != null && prefs_workspace.trim().length() != 0) {
          this.prefs.put("workspace_" + post_temp, "app");
          return Config.here();
        } else {
          // An older setting may be stored as text file in config/.savepath.
          // It is moved into the preferences and the file is deleted.
          File fd = new File(Config.here() + "/config/.savepath");
          String oldsp = "";
          if (fd.exists()) {
            try {
              BufferedReader br = new BufferedReader(new InputStreamReader(new FileInputStream(fd), "UTF8"));
              String line;
              while ((line = br.readLine()) != null) {
                if (line.length() > 0) {
                  if (line.contains("app")) {
                    oldsp = "app";
                  } else {
                    if (line.contains("home")) {
                      oldsp = getPathWorkspaceInHomeFolder();
                    }
                  }
                }
              }
              br.close();
            } catch (Exception e) {}
            this.prefs.put("workspace_" + post_temp, oldsp);
            fd.delete();
            if (oldsp.equals("app")) {
              return Config.here();
            } else {
              if (isValidWorkspace(new File(oldsp))) {
                return oldsp;
              } else {
                if (!isAppFolderWritable()) {
                  return getPathWorkspaceInHomeFolder();
                } else {
                  return Config.here();
                }
              }
            }
          } else {
            File f = new File(getPathWorkspaceInHomeFolder());
            if (f.exists() && f.isDirectory()) {
              return getPathWorkspaceInHomeFolder();
            } else {
              this.prefs.put("workspace_" + post_temp, "app");
              return Config.here();
            }
          }
        }
      } else {
        if (!new File(prefs_workspace).exists()) {
          if (!isAppFolderWritable()) {
            this.prefs.put("workspace_" + post_temp, Config.getPathWorkspaceInHomeFolder());
            return Config.getPathWorkspaceInHomeFolder();
          } else {
            this.prefs.put("workspace_" + post_temp, "app");
            return Config.here();
          }
        } else {
          if (isValidWorkspace(new File(prefs_workspace))) {
            return prefs_workspace;
          } else {

            if (!isAppFolderWritable()) {
              this.prefs.put("workspace_" + post_temp, Config.getPathWorkspaceInHomeFolder());
              return Config.getPathWorkspaceInHomeFolder();
            } else {
              this.prefs.put("workspace_" + post_temp, "app");
              return Config.here();
            }
          }
        }
      }
    } catch (Exception e) {
      return Config.getPathWorkspaceInHomeFolder();
    }
  }


  /**
   * Checks if the app folder and its vocabulary and config folders are writable
   * @see getPathWorkspaceInHomeFolder()
   */
  public static boolean isAppFolderWritable() {
    Class<UpdateNotificationPanel> c = UpdateNotificationPanel.class;
    String path = c.getName();
    path = "/" + path.replace(".", "/");
    String here = c.getResource(path + ".class").toString();
    String replace = "/";
    int start = here.lastIndexOf("file:") + 5;
    int end = here.lastIndexOf(replace);
    if (start >= 0 && end >= 0) {
      here = here.substring(start, end);
    }
    if (!here.contains("/bin")) {
      if (here.contains(".jar")) {
        end = here.lastIndexOf(replace);
        here = here.substring(0, end);
      }
      // URL escapes are decoded as in here(), so a folder name with an umlaut is found too
      try {
        here = URLDecoder.decode(here, "UTF-8");
      } catch (Exception e) {
        System.out.println("Error #2");
      }
    } else {
      try {
        File dir = new File(".");
        here = dir.getCanonicalPath();
      } catch (Exception e) {}
      here = ".";
    }
    if (here.contains(".jar")) {
      here = here.substring(0, here.lastIndexOf(".jar"));

      here = here.substring(0, here.lastIndexOf("/"));
    }

    boolean createdCheck = false;
    boolean deletedCheck = false;
    boolean createdVocabulary = false;
    boolean deletedVocabulary = false;
    boolean createdConfig = false;
    boolean deletedConfig = false;

    try {
      File writefile = new File(here + "/checkwrite");
      createdCheck = writefile.createNewFile();
      deletedCheck = writefile.delete();

      File writefileVocabulary = new File(here + "/vocabulary/checkwrite");
      createdVocabulary = writefileVocabulary.createNewFile();
      deletedVocabulary = writefileVocabulary.delete();

      File writefileConfig = new File(here + "/config/checkwrite");
      createdConfig = writefileConfig.createNewFile();
      deletedConfig = writefileConfig.delete();
    } catch (Exception e) {
      return false;
    }

    if (createdCheck && deletedCheck && createdVocabulary && deletedVocabulary && createdConfig && deletedConfig) {
      return true;
    }
    return false;
  }

  /**
   * Checks if the workspace folder 'w' is valid
   * @param w the workspace folder
   * @return true if it has config and vocabulary folders and is writable
   */
  private boolean isValidWorkspace(File w) {
    try {
      boolean b = new File(w.getAbsoluteFile() + "/config").exists()
          && new File(w.getAbsoluteFile() + "/vocabulary").exists();
      if (!b) {
        return false;
      }
      File f = new File(w.getAbsoluteFile() + "/config/.test");
      if (f.exists()) {
        return f.delete();
      } else {
        return f.createNewFile();
      }
    } catch (Exception e) {
      System.out.println("Error #11");
      return false;
    }
  }
}
