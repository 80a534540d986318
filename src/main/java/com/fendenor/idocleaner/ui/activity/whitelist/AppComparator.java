/*
 * Orders app items for the whitelist picker. Labels that are empty or start with a non-Latin
 * letter come first. The rest sort by first letter ignoring case, with an uppercase initial before
 * a lowercase one of the same letter, and other ties go to a case-insensitive label comparison.
 * For example, "Zoo" sorts before "zebra".
 */
package com.fendenor.idocleaner.ui.activity.whitelist;

import java.util.Comparator;

public class AppComparator implements Comparator {

    @Override
    public int compare(Object o1, Object o2) {
        // Both arguments must be AppItem, or the cast throws ClassCastException.
        return compareItems((AppItem) o1, (AppItem) o2);
    }

    public int compareItems(AppItem o1, AppItem o2) {
        int type1 = getGroupType(o1.getLabel());
        int type2 = getGroupType(o2.getLabel());

        char char1 = type1 == 1 ? '#' : o1.getLabel().toLowerCase().charAt(0);
        char char2 = type2 == 1 ? '#' : o2.getLabel().toLowerCase().charAt(0);

        if (type1 == 1 || type2 == 1) {
            if (type1 != type2) {
                return type1 >= type2 ? 1 : -1;

            } else {
                return o1.getLabel().compareToIgnoreCase(o2.getLabel());
            }

        } else if (char1 != char2) {
            return char1 >= char2 ? 1 : -1;

        } else {
            if (type1 == type2) {
                return o1.getLabel().compareToIgnoreCase(o2.getLabel());
            } else {
                return type1 >= type2 ? 1 : -1;
            }

        }
    }

    private int getGroupType(String s) {
        // 1: empty or not starting with a latin letter, 2: A-Z, 3: a-z
        if (s == null || s.isEmpty()) {
            return 1;
        }

        char c = s.charAt(0);

        if (c <= 'Z' && c >= 'A') {
            return 2;

        } else if (c <= 'z' && c >= 'a') {
            return 3;

        } else {
            return 1;
        }
    }
}
