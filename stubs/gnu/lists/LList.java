// Stand-in for Kawa's gnu.lists.LList: a Scheme list; Empty ends every list.
package gnu.lists;

/**
 * Builds Pair-cell lists ending at the shared Empty; reverseInPlace relinks the given cells
 * instead of copying them.
 */
public class LList {
    public static final LList Empty = new LList();

    public static Pair list2(Object x1, Object x2) {
        return new Pair(x1, new Pair(x2, Empty));
    }

    public static Pair list4(Object x1, Object x2, Object x3, Object x4) {
        return new Pair(x1, new Pair(x2, list2(x3, x4)));
    }

    public static LList makeList(Object[] items, int start) {
        LList list = Empty;
        for (int i = items.length; --i >= start; )
            list = new Pair(items[i], list);
        return list;
    }

    public static LList reverseInPlace(Object list) {
        LList reversed = Empty;
        while (list != Empty) {
            Pair pair = (Pair) list;
            list = pair.cdr;
            pair.cdr = reversed;
            reversed = pair;
        }
        return reversed;
    }
}
