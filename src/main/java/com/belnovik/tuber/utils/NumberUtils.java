/*
 * Abbreviates counts with B, M or K by integer division, which truncates: 1999999 gives "1M" and
 * 999 stays "999".
 */
package com.belnovik.tuber.utils;

public class NumberUtils {
    public static  String formatCount(long value) {
        return  value >= 1000000000 ? String.valueOf(value / 1000000000) + "B" :
                value >= 1000000 ? String.valueOf(value / 1000000) + "M" :
                    value >= 1000 ? String.valueOf(value / 1000) + "K" :
                        String.valueOf(value);
    }
}
