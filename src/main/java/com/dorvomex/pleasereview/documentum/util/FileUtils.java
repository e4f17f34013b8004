package com.dorvomex.pleasereview.documentum.util;

import com.documentum.fc.client.IDfSysObject;
import com.documentum.fc.common.DfException;

import java.io.File;
import java.io.IOException;
import java.util.UUID;

import org.apache.commons.io.FilenameUtils;

/**
 * File helpers for the content that moves between PleaseReview and the docbase.
 */
public class FileUtils {

  /**
   * Replaces the characters that a file name cannot hold.
   * @param filename - File name to clean
   * @return the cleaned file name
   */
  public static String sanitizeFilename(String filename) {
    // Each of \ / : * ? " < > | becomes an underscore, e.g. "a/b:c?.txt" gives "a_b_c_.txt".
    return filename == null ? null : filename.replaceAll("[\\\\/:*?\"<>|]", "_");
  }

  public static String getFileNameWithoutExtension(String filename) {
    // Only the last extension goes: "report.v2.docx" gives "report.v2".
    return FilenameUtils.removeExtension(filename);
  }

  /**
   * Gets the file name of a document: its object name with its format's DOS extension.
   * @param sysObject - The document
   * @return the file name
   * @throws DfException - the format could not be read
   */
  public static String getFilename(IDfSysObject sysObject) throws DfException {
    String extension = sysObject.getFormat().getDOSExtension();
    String filename = sysObject.getObjectName();
    // "Requirements" with format txt gives "Requirements.txt", and "Requirements.txt" stays. The
    // test is case-sensitive, so "Notes.TXT" gives "Notes.TXT.txt".
    return sanitizeFilename(FilenameUtils.getExtension(filename).equals(extension) ? filename : filename + "." + extension);
  }

  /**
   * Makes a new unique file name in a directory.
   * @param dir - Directory of the file
   * @param prefix - Start of the file name
   * @param extension - Extension of the file name
   * @return the full path of the file
   */
  public static String getTempFilename(String dir, String prefix, String extension) {
    // The random UUID keeps names apart. The file itself is not created.
    return new File(dir, prefix + UUID.randomUUID() + "." + extension).getPath();
  }

  public static byte[] fileToByteArray(String path) throws IOException {
    return org.apache.commons.io.FileUtils.readFileToByteArray(new File(path));
  }

  public static void byteArrayToFile(byte[] data, String path) throws IOException {
    org.apache.commons.io.FileUtils.writeByteArrayToFile(new File(path), data);
  }

  /**
   * Deletes a file, if there is one.
   * @param path - Path of the file, may be null
   */
  public static void deleteFile(String path) {
    if (path != null) {
      // deleteQuietly throws nothing for a missing path and removes a directory with its contents.
      org.apache.commons.io.FileUtils.deleteQuietly(new File(path));
    }
  }

  /**
   * Deletes a directory with what it holds, if there is one.
   * @param path - Path of the directory, may be null
   */
  public static void deleteDirectory(String path) {
    // deleteQuietly already handles directories, so the file delete serves both.
    deleteFile(path);
  }
}
