/*
 * Gives an id for this installation. On the first call in a process, it writes a random UUID to a
 * file named INSTALLATION in the app's files directory if that file is missing. It then reads the
 * file back and caches the text in sId, so later calls and later runs return the same id.
 */
package com.kakao.adfit.common.report;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

/**
 * An id of this installation: made on first use and kept in the app's files for later runs.
 */
public class Installation {
    private static final String INSTALLATION = "INSTALLATION";
    private static String sId = null;

    /**
     * Synchronized so that two threads can't both create the file or read it half-written.
     */
    public static synchronized String getId(Context context) {
        if (sId == null) {
            final File file = new File(context.getFilesDir(), INSTALLATION);
            try {
                if (!file.exists()) {
                    try (FileOutputStream out = new FileOutputStream(file)) {
                        out.write(UUID.randomUUID().toString().getBytes(StandardCharsets.UTF_8));
                    }
                }
                try (RandomAccessFile in = new RandomAccessFile(file, "r")) {
                    // Reads the whole file, whatever its length, so an existing file is returned
                    // exactly as stored.
                    final byte[] bytes = new byte[(int) in.length()];
                    in.readFully(bytes);
                    sId = new String(bytes, StandardCharsets.UTF_8);
                }
            } catch (IOException e) {
                // I/O failure becomes unchecked; sId stays null, so the next call tries again.
                throw new RuntimeException(e);
            }
        }
        return sId;
    }
}
