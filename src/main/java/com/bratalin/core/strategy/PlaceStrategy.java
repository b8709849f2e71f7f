/*
 * Declares a comparable group-info type whose compareTo reports every pair as equal, so a stable
 * sort keeps the input order.
 */
package com.bratalin.core.strategy;

public class PlaceStrategy {

    public static class UnitGroupInfo implements Comparable<UnitGroupInfo> {

        @Override
        public int compareTo(UnitGroupInfo another) {
            return 0;
        }
    }
}
