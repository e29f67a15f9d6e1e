/*
 * Orders LeomaResourceCache objects by ascending priority, so a queue using it yields the smallest
 * value first.
 */
package com.ctrip.ct.model.leoma.frame;

import java.util.Comparator;

/**
 * 比较器
 */
class PriorityComparators implements Comparator {
    @Override
    public int compare(Object o1, Object o2) {
        int p1 = ((LeomaResourceCache) o1).getPriority();
        int p2 = ((LeomaResourceCache) o2).getPriority();
        return p1 > p2 ? 1 : (p1 == p2 ? 0 : -1);
    }
}
