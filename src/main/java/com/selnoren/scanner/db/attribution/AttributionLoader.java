/*
 * Reads the "Attribution" asset fully into memory and decodes it into an AttributionIndex. The
 * static readPos cursor is shared. parseStrings advances it across the string table, so
 * parseOffsets must run afterwards to start at the entry section. The entries are sorted before
 * being handed over, because the index searches them by binary search. If the asset cannot be
 * opened or read, the target is left without strings or keys.
 */
package com.selnoren.scanner.db.attribution;

import android.content.res.AssetManager;

import com.selnoren.scanner.App;
import com.selnoren.scanner.util.L;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * This tool is primarily used internal, loading compressed binary data from assets folder.
 */
public final class AttributionLoader {

    /**
     * Byte offset into the asset buffer; it starts at 0 and is only ever advanced by the two parse
     * methods.
     */
    private static int readPos = 0;

    /**
     * Returns null when the asset cannot be opened, and load then does nothing.
     */
    private static InputStream openDataStream() {
        InputStream input = null;
        AssetManager mgr = App.getInstance().getAssets();
        try {
            input = mgr.open("Attribution");

        } catch (IOException e) {
            L.e("Decompress", "getInput:" + e.getLocalizedMessage());
        }
        return input;
    }

    /**
     * Each string is a length byte, whose low 6 bits give 0 to 63, followed by that many bytes in
     * the platform default charset. A -1 byte ends the table and is consumed, so readPos then
     * points at the entry count. Example: 0x03 and three bytes add one string and advance readPos
     * by 4. A zero length adds nothing. A string reaching the end of the data stops the loop.
     */
    private static ArrayList<String> parseStrings(byte[] data) {
        ArrayList<String> strings = new ArrayList<String>();
        while ((readPos < data.length)) {
            byte t = data[readPos++];
            if (t == -1)
                break;
            int s = 63 & t;
            if (readPos + s >= data.length)
                break;
            if (s > 0) {
                String str = new String(data, readPos, s);
                strings.add(str);
                readPos += s;
            }
        }
        return strings;

    }

    protected static void load(AttributionIndex target) {
        InputStream input = openDataStream();
        if (input != null) {
            byte[] buffer = null;
            try {

                // The buffer is sized by available() and filled by a single read call.
                int inputSize = input.available();

                buffer = new byte[inputSize];
                input.read(buffer);
                L.d("Decompress",
                        "after read bytes: " + System.currentTimeMillis());
            } catch (FileNotFoundException e) {
            } catch (IOException e) {
            } finally {
                if (input != null) {
                    try {
                        input.close();

                    } catch (IOException e) {
                    }
                }
            }
            if (buffer != null) {
                ArrayList<String> strings = parseStrings(buffer);
                if (strings != null) {
                    L.d("Decompress", "readNumbers : BEFORE");
                    int[] numbers = parseOffsets(buffer);
                    L.d("Decompress", "readNumbers : AFTER");
                    if (numbers != null) {
                        // The string index sits in the low bits, so sorting packed values orders
                        // them by prefix. Slots left unfilled stay 0 and sort to the front.
                        Arrays.sort(numbers);
                        L.d("Decompress", "readNumbers : SORT");
                        // Strings are set before keys, so a found key can always map to text.
                        target.setStrings(strings);
                        target.setKeys(numbers);
                    }
                }
            }
        }
    }

    /*
     * Layout after the string table:
     * 4 bytes (big endian): number of entries.
     * Then blocks of: 1 byte string index, 2 bytes entry count, 3 bytes first number prefix,
     * followed by the remaining entries of the block. The upper two bits of an entry's first byte
     * give its type:
     * 0: a run of consecutive prefixes; bit 5 tells whether the run length takes one more byte,
     *    the low 5 bits (and that byte) hold the run length.
     * 1-3: distance to the previous prefix, stored in that many bytes (low 6 bits of the first byte
     *    and the following bytes).
     * Every entry is stored as (prefix << 8) | string index.
     */
    private static int[] parseOffsets(byte[] data) {
        if (data == null || data.length <= readPos)
            return null;

        int[] numbers = null;
        int total = 0;
        // The count is big-endian. Example: bytes 00 00 01 2C give 300. With 4 or fewer bytes
        // left, total stays 0.
        if (readPos + 4 < data.length) {
            int b1 = data[readPos + 3] & 0xFF;
            int b2 = data[readPos + 2] & 0xFF;
            int b3 = data[readPos + 1] & 0xFF;
            int b4 = data[readPos] & 0xFF;
            total = b1 | (b2 << 8) | (b3 << 16) | (b4 << 24);
        }
        L.v("Decompress", "readNumbers: " + total);

        readPos += 4;

        // Sized from the header count; num is the next free slot, advanced once per decoded entry.
        numbers = new int[total];
        int num = 0;
        int errors = 0;
        while (readPos < data.length) {
            // A block header needs more than four bytes left; otherwise the entries decoded so far
            // are returned.
            if (readPos + 4 >= data.length)
                return numbers;
            int headId = data[readPos] & 0xff;
            int count = (data[readPos + 1] & 0xFF) << 8;
            count |= data[readPos + 2] & 0xFF;
            L.d("Decompress", readPos + "--" + count + "--"
                    + headId);
            readPos += 3;
            if (readPos + 3 > data.length)
                return numbers;

            int b1 = data[readPos + 2] & 0xFF;
            int b2 = data[readPos + 1] & 0xFF;
            int b3 = data[readPos] & 0xFF;
            // The first prefix of a block is stored in full. Example: bytes 13 D6 20 give 0x13D620
            // = 1300000.
            int prefix = b1 | (b2 << 8) | (b3 << 16);
            numbers[num] = (prefix << 8) | headId;
            readPos += 3;
            num++;
            // k counts the block's remaining entries, since the first one is already stored.
            int k = count - 1;
            while (k > 0) {
                if (readPos >= data.length) {
                    return numbers;
                }
                // The upper two bits select the entry type; for types 1 to 3 that value is also
                // the entry's byte length.
                int type = (data[readPos] & 0xFF) >> 6;
                if (readPos + type > data.length) {
                    return numbers;
                } else if (type == 0) {
                    // Example: byte 0x05 is a run of 5, storing prefix+1 through prefix+5. Bytes
                    // 0x21 0x04 set bit 5, giving (1 << 8) | 4 = 260 consecutive prefixes.
                    int conHead = (data[readPos] >> 5) & 1;
                    int conLen = data[readPos] & 0x1F;
                    readPos += 1;
                    if (conHead == 1) {
                        conLen = (conLen << 8) | (data[readPos] & 0xFF);
                        readPos += 1;
                    }
                    for (int i = 0; i < conLen; i++) {
                        prefix += 1;
                        numbers[num] = (prefix << 8) | headId;
                        num++;
                        k--;
                    }
                } else {
                    if (type == 1) {
                        // Example: byte 0x4A is type 1 with distance 0x0A, so the next prefix is
                        // 10 higher.
                        prefix += (data[readPos] & 0x3F);
                    } else if (type == 2) {
                        // Example: bytes 0x81 0x00 give distance (1 << 8) | 0 = 256.
                        int num2 = (data[readPos] & 0x3F) << 8;
                        num2 |= (data[readPos + 1] & 0xFF);
                        prefix += num2;
                    } else if (type == 3) {
                        int num3 = (data[readPos] & 0x3F) << 16;
                        num3 |= (data[readPos + 1] & 0xFF) << 8;
                        num3 |= (data[readPos + 2] & 0xFF);
                        prefix += num3;
                    } else {
                        errors++;
                        System.err.println(readPos + " " + headId + " "
                                + prefix + " " + errors);
                        break;
                    }
                    // Advancing by type skips exactly the bytes that held the distance.
                    readPos += type;
                    numbers[num] = (prefix << 8) | headId;
                    k--;
                    num++;
                }
            }
        }
        return numbers;
    }

}
