/*
 * Orders brand items by their sortLetters string, putting "@" before and "#" after every other
 * value. Equal strings compare as 0, and all other pairs use String's natural ordering.
 */
package cn.torvozo.msshop.view.sortlistview;

import cn.torvozo.msshop.data.bean.BrandDataItem;

import java.util.Comparator;

public class PinyinComparator implements Comparator<BrandDataItem> {

    public int compare(BrandDataItem o1, BrandDataItem o2) {
        if (o1.sortLetters.equals(o2.sortLetters)) {
            return 0;
        }
        // The special cases run before compareTo because plain ordering would disagree: "#"
        // against "A" returns 1 here, while "#".compareTo("A") is negative.
        if (o1.sortLetters.equals("@")
                || o2.sortLetters.equals("#")) {
            return -1;
        } else if (o1.sortLetters.equals("#")
                || o2.sortLetters.equals("@")) {
            return 1;
        } else {
            return o1.sortLetters.compareTo(o2.sortLetters);
        }
    }

}
