// Stand-in for the sticky header library com.gavin.com.library: names the group of a row.
package com.gavin.com.library.listener;

public interface GroupListener {

    /**
     * The group name of the row at adapter position `position`; null for a row in no group.
     */
    String getGroupName(int position);
}
