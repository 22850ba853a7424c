/*
 * Orders staff entries by sortLetters: equal letters compare as 0, "@" sorts before everything,
 * "#" sorts after everything, and other letters sort alphabetically; for example, "#" against "B"
 * gives 1.
 */
package com.brideria.mobile.LeaveOffice;

import java.util.Comparator;

public class PinyinComparator implements Comparator<PersonnelData.Data2> {

    public int compare(PersonnelData.Data2 o1, PersonnelData.Data2 o2) {
        if (o1.getSortLetters().equals(o2.getSortLetters())) {
            return 0;
        } else if (o1.getSortLetters().equals("@")
                || o2.getSortLetters().equals("#")) {
            return -1;
        } else if (o1.getSortLetters().equals("#")
                || o2.getSortLetters().equals("@")) {
            return 1;
        } else {
            return o1.getSortLetters().compareTo(o2.getSortLetters());
        }
    }
}
