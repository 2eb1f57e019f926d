/*
 * Reads a UTF-8 path stored at the tail of a file. The layout, working backward from the end, is a
 * fixed marker of MAGIC.length bytes, then a 2-byte little-endian length, then that many path
 * bytes. readTrailer seeks to each part in that order, using hasMagic to check the marker and
 * readShortLE to read the length. It returns "" when the marker or length check fails, and null
 * when any exception is thrown.
 */
package com.app.footer;

import java.io.DataInput;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class TrailerReader {
    // marker bytes expected at the very end of the file
    static final byte[] MAGIC = {108, 116, 108, 111, 118, 101, 122, 104};


    /**
     * Example: in a 100-byte file the marker occupies bytes 92..99 and the length sits at 90..91;
     * a length of 10 puts the path at bytes 80..89.
     */
    public static String readTrailer(File file) {
        RandomAccessFile raf = null;
        String path = null;
        try {
            raf = new RandomAccessFile(file, "r");
            long fileLen = raf.length();

            byte[] magic = new byte[MAGIC.length];
            // A file shorter than the marker gives a negative offset; seek then throws
            // IOException, and the method returns null.
            long magicOffset = fileLen - magic.length;
            raf.seek(magicOffset);
            raf.readFully(magic);

            if (!hasMagic(magic)) {
                return "";
            }

            long pathLenOffset = magicOffset - 2;
            raf.seek(pathLenOffset);
            // A length with its top bit set reads as a negative short, so the check below rejects
            // it along with zero.
            short pathLen = readShortLE(raf);
            if (pathLen <= 0) {
                return "";
            }

            // If the length is larger than the bytes before it, this offset goes negative and seek
            // throws, so the method returns null.
            long filePathOffset = pathLenOffset - pathLen;
            raf.seek(filePathOffset);
            byte[] filepathBytes = new byte[pathLen];
            raf.readFully(filepathBytes);
            path = new String(filepathBytes, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The finally block also runs on the early "" returns, so the file is closed on every
            // path.
            if (raf != null) {
                try {
                    raf.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return path;
    }


    /**
     * Reads exactly two bytes and decodes them low byte first, e.g. {0x0A, 0x00} gives 10.
     */
    private static short readShortLE(DataInput in) throws IOException {
        byte[] buf = new byte[2];
        in.readFully(buf);
        ByteBuffer bb = ByteBuffer.wrap(buf);
        return bb.order(ByteOrder.LITTLE_ENDIAN).getShort(0);
    }

    /**
     * Byte-by-byte comparison against MAGIC; an array of a different length never matches.
     */
    private static boolean hasMagic(byte[] magic) {
        if (magic.length != MAGIC.length) return false;
        for (int i = 0; i < MAGIC.length; i++) {
            if (magic[i] != MAGIC[i]) return false;
        }
        return true;
    }
}
