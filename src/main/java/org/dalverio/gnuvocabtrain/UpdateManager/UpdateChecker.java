/*
 * Detects newer releases by comparing MD5 checksums of main.jar, update.jar and gnuvocabtrain.jar
 * in the app folder with checksums returned by a web service. The singleton computes the local
 * sums once, at construction, into static fields. readVersionFromWeb sends the local sums as query
 * parameters and fills the static online fields from the first response line. updateAvailable then
 * folds the differences into a bit sum. In update mode 2 or 3 an encrypted report of system
 * properties and folder listings also travels in the User-Agent header; mode 2 replaces the user
 * name and file names with MD5 hashes.
 */
package org.dalverio.gnuvocabtrain.UpdateManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * This class checks if there is a new jar file in belonging to this application available.
 * 
 */

public class UpdateChecker {

  /**
   * Set by the first updateAvailable call on this instance; every later call returns 0 without
   * going online, so the check runs at most once per singleton.
   */
  private boolean justOneTime = false;

  /**
   * Local sums come from getChecksum and hold "Error" when a jar can't be read; online sums stay
   * null until readVersionFromWeb parses a non-empty response line.
   */
  private static String localHashMainJar;
  private static String onlineHashMainJar;
  private static String localHashUpdateJar;
  private static String onlineHashUpdateJar;
  private static String localHashGnuvocabtrainJar;
  private static String onlineHashGnuvocabtrainJar;

  private static UpdateChecker me = null;

  /**
   * 
   *  constructor
   */
  private UpdateChecker() {
    // Computed once here; the comparison in updateAvailable uses these stored values even if the
    // jars change later.
    UpdateChecker.localHashMainJar = UpdateChecker.getMainSum();
    UpdateChecker.localHashUpdateJar = UpdateChecker.getUpdateSum();
    UpdateChecker.localHashGnuvocabtrainJar = UpdateChecker.getGnuvocabtrainSum();
  }

  /**
   * 
   * @return the only instance of UpdateChecker
   */
  public static UpdateChecker getInstance() {
    // Created on the first request; later calls return the same instance with its stored local
    // sums.
    if (me == null) {
      me = new UpdateChecker();
    }
    return me;
  }

  /**
   * 
   * @return 0 means the program is up-to-date, 1 means main jar is newer, 2 means update jar 
   *          is newer, 3 means that main jar and update jar is newer, 4 means that gnuvocabtrain
   *          jar is newer, 5 means that main and gnuvocabtrain is newer, 6 means update jar 
   *          and gnuvocabtrain jar is newer, 7 means all jars are newer.
   */

  public int updateAvailable() {
    System.out.println();
    System.out.println("Check for newer program version ...");

    if (!this.justOneTime) {
      this.justOneTime = true;
    } else {
      return 0;
    }

    UpdateChecker.readVersionFromWeb();

    // Only a successful read lets the comparison run; the online fields then hold the values from
    // the latest request.
    if (UpdateChecker.readVersionFromWeb()) {
      if (UpdateChecker.localHashMainJar.equals(UpdateChecker.onlineHashMainJar)
          && UpdateChecker.localHashUpdateJar.equals(UpdateChecker.onlineHashUpdateJar)
          && UpdateChecker.localHashGnuvocabtrainJar.equals(UpdateChecker.onlineHashGnuvocabtrainJar)) {
        System.out.println("Your program is up to date.");
        return 0;
      } else {
        // Each differing jar adds its own bit: main 1, update 2, gnuvocabtrain 4. Example: if only
        // main.jar and gnuvocabtrain.jar differ, sum is 1 + 4 = 5.
        int sum = 0;
        if (!UpdateChecker.localHashMainJar.equals(UpdateChecker.onlineHashMainJar)) {
          sum = 1;
          System.out.println("There is a new version of this program available!");
        }

        if (!UpdateChecker.localHashUpdateJar.equals(UpdateChecker.onlineHashUpdateJar)) {
          sum = sum + 2;
          System.out.println("There is a new version of update program available!");
        }

        if (!UpdateChecker.localHashGnuvocabtrainJar.equals(UpdateChecker.onlineHashGnuvocabtrainJar)) {
          sum = sum + 4;
          System.out.println("There is a new version of the bootloader program available!");
        }

        System.out.println();
        return sum;
      }
    } else {
      System.out.println("Could not connect to the internet.");
    }
    // A failed connection is reported as 0, the same value as up to date.
    return 0;
  }

  /**
   * sends the local md5 sums and reads the online ones
   * @return true if the online md5 sums could be read
   */
  public static boolean readVersionFromWeb() {
    String v = null;
    try {
      String info = "";
      // Any mode other than 2 or 3 leaves info empty, so encrypt then pads it to 16 spaces and
      // encrypts only those.
      if (Config.getInstance().getUpdateMode() == 3 || Config.getInstance().getUpdateMode() == 2) {
        File here_config = new File(Config.here() + "/config/");
        File here_vocabulary = new File(Config.here() + "/vocabulary/");
        File home_config = new File(Config.getPathWorkspaceInHomeFolder() + "/config/");
        File home_vocabulary = new File(Config.getPathWorkspaceInHomeFolder() + "/vocabulary/");

        // Labels the app and home config and vocabulary listings; a missing folder contributes an
        // empty list.
        String files = "app_conf:\n" + generateFileList(here_config) + "\n\n" + "app_voc:\n"
            + generateFileList(here_vocabulary) + "\n\n" + "home_conf:\n" + generateFileList(home_config) + "\n\n"
            + "home_voc:\n" + generateFileList(home_vocabulary);

        // Fields are separated by " ||| ". Paths pass through anonymizePathIfNecessary and
        // backslashes become slashes; the last call covers both the home path and the appended
        // file lists.
        info = "country: " + System.getProperty("user.country") + " ||| " +

        // hier wird der user name entfernt
        "dir: " + UpdateChecker.anonymizePathIfNecessary(System.getProperty("user.dir")).replace("\\", "/") + " ||| "
            + "gvcdir: " + UpdateChecker.anonymizePathIfNecessary(Config.here()) + " ||| " +

            "runtime: " + System.getProperty("java.vendor") + " " + System.getProperty("java.runtime.version")
            + " ||| " + "fileenc: " + System.getProperty("file.encoding") + " ||| " +

            "os: " + System.getProperty("os.name") + " " + System.getProperty("os.version") + " "
            + System.getProperty("os.arch") + " " + System.getProperty("sun.arch.data.model") + " ||| " +

            "BL: " + UpdateChecker.getGnuvocabtrainSum() + " ||| " +

            // hier wird der user name entfernt
            "home: " + UpdateChecker.anonymizePathIfNecessary(System.getProperty("user.home") + " ||| " + files)
                .replace("\\", "/");
      }

      // Encryption pads or cuts the key to 16 characters. If the constructor throws, the outer
      // catch returns false; if encrypt throws, encrStr stays empty and the request is still sent.
      Encryption c = new Encryption("ENCRYPTION_KEY");
      String encrStr = "";
      try {
        encrStr = c.encrypt(info);
      } catch (Exception e) {
        System.out.println("Something went wrong, but it doesn't seem to be a big problem.");
      }

      // The local sums are recomputed for the query string instead of being taken from the static
      // fields.
      URL url = new URL("http://www.vocabupdates.example/gvtversion.php?mainhash=" + UpdateChecker.getMainSum()
          + "&updatehash=" + UpdateChecker.getUpdateSum() + "&gnuvocabtrainhash=" + UpdateChecker.getGnuvocabtrainSum());

      HttpURLConnection connection = (HttpURLConnection) url.openConnection();
      connection.setDoOutput(true);
      connection.setDoInput(true);

      connection.setRequestMethod("GET");
      connection.setUseCaches(false);
      // The encrypted report is sent as a hex string in this header.
      connection.addRequestProperty("User-Agent", encrStr);
      // Limits only the connect step to 10 seconds; no read timeout is set.
      connection.setConnectTimeout(10000);

      connection.connect();
      BufferedReader in = new BufferedReader(new InputStreamReader(connection.getInputStream()));
      String str;
      // Only the first line is read; its comma-separated parts are taken in the order main,
      // update, gnuvocabtrain.
      if ((str = in.readLine()) != null) {
        v = str;
      }
      in.close();
      // An empty line leaves the online fields unchanged. An empty body leaves v null, and fewer
      // than three parts throws an index exception; the catch turns both cases into false.
      if (v.length() > 0) {
        String[] sp = v.split(",");
        UpdateChecker.onlineHashMainJar = sp[0];
        UpdateChecker.onlineHashUpdateJar = sp[1];
        UpdateChecker.onlineHashGnuvocabtrainJar = sp[2];
      }
    } catch (Exception e) {
      System.out.println("Could not connect to the internet.");
      System.out.println();
      return false;
    }
    return true;
  }

  /** 
   * Replaces the user name in the path with its hash if update mode is 2
   * @param path the path
   * @return the path, anonymized if necessary
   */
  private static String anonymizePathIfNecessary(String path) {
    // Only mode 2 anonymizes; in mode 3 paths are sent unchanged.
    if (Config.getInstance().getUpdateMode() == 2) {
      try {
        // anonymize path-user name
        String s = System.getProperty("user.name") + "something";
        // The user name plus a fixed suffix is hashed with MD5 and written as 32 hex digits. They
        // are left-padded with zeros because BigInteger.toString drops leading zeros. Every
        // occurrence of the name in the path is replaced by this hash.
        MessageDigest md = MessageDigest.getInstance("MD5");
        md.update(s.getBytes());
        BigInteger bi = new BigInteger(1, md.digest());
        s = bi.toString(16);
        while (s.length() < 32) {
          s = "0" + s;
        }
        path = path.replace(System.getProperty("user.name"), s);
      }
      catch (Exception e) {
        // If MD5 is unavailable, each occurrence of the name is replaced by a dash instead.
        path = path.replace(System.getProperty("user.name"), "-");
      }
    }
    return path;
  }

  /**
   * class for encryption
   *
   */

  private static class Encryption {

    private String iv = "IV_PLACEHOLDER16";
    private String key = null;
    private Cipher cipher = null;
    private SecretKeySpec keySpec = null;
    private IvParameterSpec ivSpec = null;

    /**
     * Creates the cipher; the key is padded with spaces or cut to 16 characters
     * @param key the key
     * @throws Exception
     */
    private Encryption(String key) throws Exception {
      // Example: a 5-character key gets 11 spaces appended, and a 20-character key keeps its first
      // 16 characters. Sixteen single-byte characters give a 128-bit AES key.
      this.key = key;
      int len = this.key.length();
      if (len < 16) {
        int addSpaces = 16 - len;
        for (int i = 0; i < addSpaces; i++) {
          this.key = this.key + " ";
        }
      } else {
        this.key = this.key.substring(0, 16);
      }

      this.keySpec = new SecretKeySpec(this.key.getBytes(), "AES");
      this.ivSpec = new IvParameterSpec(iv.getBytes());

      // NoPadding accepts only input whose length is a multiple of 16 bytes; encrypt reaches that
      // length by appending spaces.
      this.cipher = Cipher.getInstance("AES/CBC/NoPadding");
    }

    /**
     * Each byte becomes exactly two lowercase hex digits; values below 16 get a leading zero, so
     * 0x0A gives "0a".
     */
    private String bytesToHex(byte[] data) {
      if (data == null) {
        return null;
      }
      int len = data.length;
      String str = "";
      for (int i = 0; i < len; i++) {
        if ((data[i] & 0xFF) < 16) {
          str = str + "0" + java.lang.Integer.toHexString(data[i] & 0xFF);
        } else {
          str = str + java.lang.Integer.toHexString(data[i] & 0xFF);
        }
      }
      return str;
    }

    private String encrypt(String plainData) throws Exception {
      // the padding counts the bytes that are encrypted, not the characters
      int len = plainData.getBytes().length;
      // Always adds 1 to 16 spaces. For example, 20 bytes gives q = 1 and 12 spaces, reaching 32;
      // 32 bytes gives q = 2 and 16 spaces, reaching 48.
      int q = len / 16;
      int addSpaces = ((q + 1) * 16) - len;
      for (int i = 0; i < addSpaces; i++) {
        plainData = plainData + " ";
      }
      // Re-initialised with the same key and IV on every call, so equal inputs give equal hex
      // output.
      this.cipher.init(Cipher.ENCRYPT_MODE, this.keySpec, this.ivSpec);
      byte[] encrypted = this.cipher.doFinal(plainData.getBytes());
      return bytesToHex(encrypted);
    }
  }

  /**
   * Builds "name (size) " entries joined by ", ". Example: files a and b of 3 and 5 bytes give "a
   * (3) , b (5) ". In mode 2 each name is replaced by the MD5 hex of the name plus a suffix.
   */
  private static String generateFileList(File f) {
    String result = "";
    try {
      if (!f.exists()) {
        return "";
      }
      File[] files = f.listFiles();
      // If f is a plain file, listFiles gives null; the resulting exception is caught, and an
      // empty string is returned.
      for (File x : files) {
        String s = x.getName();
        // hier werden die Dateinamen anonymisiert
        if (Config.getInstance().getUpdateMode() == 2) {
          s = s + "something";
          MessageDigest md = MessageDigest.getInstance("MD5");
          md.update(s.getBytes());
          BigInteger bi = new BigInteger(1, md.digest());
          s = bi.toString(16);
          while (s.length() < 32) {
            s = "0" + s;
          }
        }
        result = result + s + " (" + x.length() + ") " + ", ";
      }
      if (result.length() > 0) {
        // Removes the ", " left after the last entry.
        result = result.substring(0, result.length() - 2);
      }

    } catch (Exception e) {
      System.out.println("Yet another error. :-/");
    }
    return result;
  }

  /**
   * 
   * @return the checksum
   */
  public static String getUpdateSum() {
    // Each jar is looked up directly in the folder returned by Config.here().
    return getChecksum(new File(Config.here() + "/update.jar"));
  }

  /**
   * 
   * @return the checksum
   */
  public static String getMainSum() {
    return getChecksum(new File(Config.here() + "/main.jar"));
  }

  /**
   * 
   * @return the checksum
   */
  public static String getGnuvocabtrainSum() {
    return getChecksum(new File(Config.here() + "/gnuvocabtrain.jar"));
  }

  /**
   * This method returns the checksum of a File
   * @param file the file
   * @return the checksum
   */
  public static String getChecksum(File file) {
    String output;
    try {
      // Feeds the file into MD5 in 8 KB chunks and left-pads the hex form to 32 digits. Any
      // failure, such as a missing jar, returns "Error" instead of throwing.
      MessageDigest md = MessageDigest.getInstance("MD5");
      InputStream is = new FileInputStream(file);
      byte[] buffer = new byte[8192];
      int read = 0;
      while ((read = is.read(buffer)) > 0) {
        md.update(buffer, 0, read);
      }
      byte[] md5 = md.digest();
      BigInteger bi = new BigInteger(1, md5);
      output = bi.toString(16);
      while (output.length() < 32) {
        output = "0" + output;
      }
      is.close();
      return output;
    } catch (Exception e) {
      System.out.println("Failed to get the md5 checksum of the file " + file.getName() + ".");
      return "Error";
    }
  }
}
