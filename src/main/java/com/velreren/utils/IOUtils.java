/*
 * Copies a single file, or a directory tree recursively, and reports success as a boolean. Any
 * IOException is logged with the source path and turned into false.
 */
package com.velreren.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class IOUtils {

    public static boolean copyFile(String fromPath, String toPath) {
        File from = new File(fromPath);
        File to = new File(toPath);
        try {
            if (from.isDirectory()) {
                to.mkdirs();
                String[] children = from.list();
                for (String child : children) {
                    // Stops at the first child that fails, leaving the children copied so far in
                    // place.
                    if (!copyFile(new File(from, child).getPath(), new File(to, child).getPath())) {
                        return false;
                    }
                }
                return true;
            }
            // Both streams are closed by try-with-resources even when a read or write fails, and
            // FileOutputStream truncates an existing target file.
            try (InputStream in = new FileInputStream(from); OutputStream out = new FileOutputStream(to)) {
                byte[] buffer = new byte[4096];
                int len;
                // read returns -1 at end of stream, and only the len bytes it filled are written.
                while ((len = in.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                }
            }
            return true;
        } catch (IOException e) {
            DLog.e("IOUtils", "copyFile " + fromPath + " failed: " + e);
            return false;
        }
    }
}
