/*
 * getInstance lazily creates one shared index and has AttributionLoader fill it with a string
 * table and a sorted array of packed entries. Each entry keeps a number prefix in its upper 24
 * bits and a string index in its low 8 bits. getAttribution binary-searches the prefix and returns
 * the matching string. It returns null when no entry matches or the index is outside the table.
 */
package com.selnoren.scanner.db.attribution;

import com.selnoren.scanner.util.L;

import java.util.ArrayList;

/**
 * Maps a number to the related geographical locaton
 */
public class AttributionIndex {

    private static AttributionIndex instance;
    private int[] numbers;
    private ArrayList<String> strings;
    private int maxPrefix;
    private int minPrefix;

    private AttributionIndex() {

    }

    protected static synchronized AttributionIndex getInstance() {
        if (instance == null) {
            instance = new AttributionIndex();
            AttributionLoader.load(instance);
        }
        return instance;
    }

    private int binarySearch(int key) {
        int k = -1;
        L.d("MobileAttribution", "binarySearch " + key);
        // Keys outside the range recorded by setKeys are rejected without searching.
        if (key < minPrefix || key > maxPrefix)
            return k;
        int low = 0;
        int high = numbers.length - 1;
        while (low <= high) {
            int mid = (low + high) >> 1;
            // Example: an entry (1300000 << 8) | 3 compares as 1300000, and a match returns string
            // index 3.
            int midVal = (numbers[mid] >> 8) & 0xFFFFFF;

            if (midVal > key)
                high = mid - 1;
            else if (midVal < key)
                low = mid + 1;
            else if (midVal == key) {
                k = numbers[mid] & 0xFF;
                break; // key found
            }
        }

        return k;
    }

    protected String getAttribution(int key) {
        String content = null;
        int k = binarySearch(key);
        L.d("MobileAttribution", "getAttribution: " + key + "--" + k);
        // The bounds check turns an index with no loaded string into a null result instead of an
        // exception.
        if (strings != null && k > -1 && k < strings.size()) {
            content = strings.get(k);
            L.d("MobileAttribution", k + " " + content);
        }

        return content;
    }

    protected void setStrings(ArrayList<String> strings) {
        this.strings = strings;
    }

    protected void setKeys(int[] numbers) {
        this.numbers = numbers;
        if (numbers == null)
            return;
        if (numbers.length > 0) {
            // First and last give the smallest and largest prefixes only because the loader sorts
            // the array before calling this.
            minPrefix = numbers[0] >> 8;
            maxPrefix = numbers[numbers.length - 1] >> 8;
            L.d("MobileAttribution", minPrefix + "---" + maxPrefix);
        }
    }

}
