package com.norrevik.restaurant.util;

import java.util.Comparator;

public class SortHelper {

    /**
     * Puts bill numbers in ascending order, so the bill list reads 1, 2, 3 ...
     */
    public static Comparator<Integer> sorDistance = new Comparator<Integer>() {
        @Override
        public int compare(Integer lhs, Integer rhs) {
            return lhs.compareTo(rhs);
        }
    };
}
