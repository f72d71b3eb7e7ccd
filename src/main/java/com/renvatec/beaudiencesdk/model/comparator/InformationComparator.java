/*
 * Orders Information entries by ascending timestamp, returning -1, 1 or 0, so a sort places
 * earlier entries first.
 */
package com.renvatec.beaudiencesdk.model.comparator;

import com.renvatec.beaudiencesdk.model.wrapper.Information;

import java.util.Comparator;

public class InformationComparator implements Comparator<Information> {
    @Override
    public int compare(Information a, Information b) {
        if (a.getTimestamp() < b.getTimestamp()) {
            return -1;
        } else if (a.getTimestamp() > b.getTimestamp()) {
            return 1;
        } else
            return 0;
    }
}
