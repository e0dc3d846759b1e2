/*
 * Sorts contacts by sortLetters string order, except that "#" entries go after all others; for
 * example "B", "#", "A" become "A", "B", "#".
 */
package com.bralevo.newcontact;

import com.bralevo.data.bean.ContactInfo;

import java.util.Comparator;

/**
 * Orders contacts by their sort letter, with "#" after every letter.
 */
public class PinyinComparator implements Comparator<ContactInfo> {

    @Override
    public int compare(ContactInfo o1, ContactInfo o2) {
        boolean other1 = "#".equals(o1.sortLetters);
        boolean other2 = "#".equals(o2.sortLetters);
        if (other1 != other2) {
            return other1 ? 1 : -1;
        }
        return o1.sortLetters.compareTo(o2.sortLetters);
    }
}
