/*
 * Parses a colon-separated ranking string for one ranking type into RankingItems. Segment 0 is
 * skipped, and each later segment is "num,name,value". Each item's constructor reads the list's
 * type to format valueStr, so type is fixed before any item is built.
 */
package zennodex.mobile.gostop.server.design;

import zennodex.mobile.gostop.utility.UtilFunc;

import java.util.ArrayList;

public class RankingList {
    public static final int RANKING_TYPE_GOLD = 0;
    public static final int RANKING_TYPE_SCORE = 1;
    public static final int RANKING_TYPE_RECORD = 2;
    public static final int RANKING_TYPE_WIN = 3;

    public int type;

    public ArrayList<RankingItem> userList;

    public RankingList(int i, String data) {
        // Must be assigned before the loop, because each inner RankingItem reads this field in its
        // switch.
        type = i;
        userList = new ArrayList<>();

        // For example, "x:1,A,500:2,B,500" splits into "x" (skipped) and two user segments.
        String[] userArr = data.split(":");
        RankingItem preItem = null;
        for (int j = 1; j < userArr.length; j++) {
            RankingItem item = new RankingItem(userArr[j]);
            // Entries with value 0 are dropped, but the last one, the player's own ranking, stays.
            // Consecutive equal values share the previous rank: nums 1,2,3 with values 500,500,300
            // become 1,1,3.
            if (item.value != 0 || j == userArr.length - 1) {
                if (preItem != null && preItem.value == item.value) {
                    item.num = preItem.num;
                }
                userList.add(item);
                preItem = item;
            }
        }
    }

    public class RankingItem {
        public int num;
        public int idx;
        public String name;
        public long value;
        public String valueStr;

        public RankingItem(String data) {
            String[] itemArr = data.split(",");

            // A segment with fewer than three comma parts throws ArrayIndexOutOfBoundsException; a
            // non-numeric num or value throws NumberFormatException.
            num = Integer.valueOf(itemArr[0]);
            // idx comes from the num sent in the data, before the tie adjustment in the outer
            // loop, so tied items share num but keep different idx values.
            idx = num - 1;
            name = itemArr[1];
            value = Long.valueOf(itemArr[2]);

            // An unknown type leaves valueStr null; record and win rankings both use the "회"
            // suffix.
            switch (type) {
                case RANKING_TYPE_GOLD:
                    valueStr = UtilFunc.parseKrGold(value);
                    break;
                case RANKING_TYPE_SCORE:
                    valueStr = UtilFunc.formatLength(value) + "점";
                    break;
                case RANKING_TYPE_RECORD:
                    valueStr = UtilFunc.formatLength(value) + "회";
                    break;
                case RANKING_TYPE_WIN:
                    valueStr = UtilFunc.formatLength(value) + "회";
                    break;
            }
        }
    }
}
