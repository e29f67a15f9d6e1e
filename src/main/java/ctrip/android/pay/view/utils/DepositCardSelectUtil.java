/*
 * Builds and caches, per list type, the rows of a bank-card picker together with a letter index
 * over them. init fills three SparseArrays keyed by listType: the row list, a map from index label
 * to row position, and the ordered labels. The getters read these back and throw if init has not
 * run for that type. Type 4180 gives letter-grouped banks with header rows, and type 4192 gives
 * card organizations sorted by DataSort.
 */
package ctrip.android.pay.view.utils;

import android.util.SparseArray;

import com.hotfix.patchdispatcher.ASMUtils;

import ctrip.android.pay.foundation.viewmodel.CardTableModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

public class DepositCardSelectUtil {

    /*** 品牌信息缓存 */
    public SparseArray<ArrayList<CardTableModel>> cacheMap = new SparseArray();
    /*** 索引信息缓存 */
    public SparseArray<HashMap<String, Integer>> indexCacheMap = new SparseArray();
    /*** 索引字符缓存 */
    public SparseArray<ArrayList<String>> indexStrCacheMap = new SparseArray();
    /*** 索引字符 */
    private String[] indexs = new String[]{"-1", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", ""};
    /**
     * When true, type 4180 skips the "-1" hot group and adds no header rows, so its index maps
     * stay empty.
     */
    private boolean mIsRestrictCard;
    public DepositCardSelectUtil(boolean isRestrictCard){
        this.mIsRestrictCard = isRestrictCard;
    }
    /**
     * data is keyed by the strings in indexs ("-1" for the hot group, then "A" to "Z", then ""),
     * and other keys are ignored. A listType other than 4180 or 4192 stores an empty list.
     */
    public void init(int listType ,Map<String, ArrayList<CardTableModel>> data) {

        // When ASMUtils returns an interface for this key and index 1, the call goes to it instead
        // and nothing below runs.
        if (ASMUtils.getInterface("560f65a3d9218e02cde1d348835054ef", 1) != null) {
            ASMUtils.getInterface("560f65a3d9218e02cde1d348835054ef", 1).accessFunc(1, new Object[]{listType, data}, this);
            return;
        }

        // Old entries for this type are removed first, so a rebuild that yields no headers does
        // not keep a stale index.
        if (this.cacheMap.get(listType) != null) {
            this.cacheMap.remove(listType);
            this.indexCacheMap.remove(listType);
            this.indexStrCacheMap.remove(listType);
        }
        ArrayList<CardTableModel> cacheList = new ArrayList<>();
        ArrayList<String> arrayList = new ArrayList<String>();
        HashMap<String, Integer> indexRecoder = new HashMap<String, Integer>();
        String[] indexKeys;
        switch (listType) {
            case 4180: {
                if(data != null) {
                    try {
                        indexKeys = this.indexs;
                        int count = indexKeys.length;
                        for (int index = 0; index < count; ++index) {
                            String indexKey = indexKeys[index];
                            // 限制卡时跳过热门分组
                            if (this.mIsRestrictCard && "-1".equals(indexKey)) continue;
                            // A header row is marked by CategoryBitmap -1, with ItemName set to
                            // the group label; the indexing loop below finds headers by this
                            // marker.
                            CardTableModel cardItem = new CardTableModel();
                            cardItem.CategoryBitmap = -1;
                            ArrayList<CardTableModel> list = data.get(indexKey);
                            // An empty group gets neither a header nor rows.
                            if (list == null || list.isEmpty()) continue;
                            if (!this.mIsRestrictCard) {
                                if ("-1".equals(indexKey)) indexKey = "热门银行";
                                cardItem.ItemName = indexKey;
                                cacheList.add(cardItem);
                            }

                            for (CardTableModel item : list) {
                                // Organization entries are left out here; type 4192 collects them
                                // instead.
                                if (!item.isCardOrganization)
                                    cacheList.add(item);
                            }
                        }
                    } catch (Exception e) {
                    }
                }
                break;
            }
            case 4192: {
                if(data != null) {
                    cacheList.clear();
                    indexKeys = this.indexs;
                    int count = indexKeys.length;
                    for (int index = 0; index < count; ++index) {
                        String indexKey = indexKeys[index];
                        ArrayList<CardTableModel> list = data.get(indexKey);
                        if (list == null || list.isEmpty()) continue;
                        for (CardTableModel item : list) {
                            if (item.isCardOrganization)
                                cacheList.add(item);
                        }
                    }
                    // DataSort values are compared as strings, so 10 sorts before 9.
                    Collections.sort(cacheList, new Comparator<CardTableModel>() {
                        @Override
                        public int compare(CardTableModel cardTableModel, CardTableModel other) {
                            if (ASMUtils.getInterface("92827dd7ade93400161fb6b61438a6b5", 1) != null)
                                return (int) ASMUtils.getInterface("92827dd7ade93400161fb6b61438a6b5", 1).accessFunc(1, new Object[]{cardTableModel, other}, this);
                            return ("" + cardTableModel.DataSort).compareTo("" + other.DataSort);
                        }
                    });
                }
                break;
            }
        }
        if (cacheList.size() >= 0) {
            this.cacheMap.put(listType, cacheList);
            // Only header rows are indexed, and any label containing 热门 is stored under the short
            // key 热门. For example, rows [header 热门银行, bank, bank, header A, bank] give labels [热门,
            // A] and positions {热门:0, A:3}.
            for (int i = 0; i < cacheList.size(); ++i) {
                CardTableModel item = cacheList.get(i);
                int categoryBitmap = item.CategoryBitmap;
                String itemName = item.ItemName;
                if (-1 == categoryBitmap) {
                    if (itemName.contains("热门")) {
                        indexRecoder.put("热门", i);
                        arrayList.add("热门");
                    } else {
                        indexRecoder.put(itemName, i);
                        arrayList.add(itemName);
                    }
                }
            }
            // Type 4192 and restricted 4180 produce no headers, so they get no index entries and
            // getIndexList returns a new empty list for them.
            if (!indexRecoder.isEmpty()) {
                this.indexCacheMap.put(listType, indexRecoder);
                this.indexStrCacheMap.put(listType, arrayList);
            }
        }
    }

    public ArrayList<CardTableModel> getDepositCardList(int listType) {

        if (ASMUtils.getInterface("560f65a3d9218e02cde1d348835054ef", 2) != null) {
            return (ArrayList<CardTableModel>) ASMUtils.getInterface("560f65a3d9218e02cde1d348835054ef", 2).accessFunc(2, new Object[]{listType}, this);
        }

        // init always stores a list, even an empty one, so any earlier init call for this listType
        // avoids the exception.
        if(cacheMap.get(listType) == null){
            throw new RuntimeException("Must call initDepositCardList() before this.");
        }
        return this.cacheMap.get(listType);
    }

    /**
     * Maps a label's place in getIndexList order to the row position of its header: with the
     * example in init, 1 gives 3. A type with no index gives -1.
     */
    public int getPosition(int listType, int position) {

        if (ASMUtils.getInterface("560f65a3d9218e02cde1d348835054ef", 3) != null) {
            return (int) ASMUtils.getInterface("560f65a3d9218e02cde1d348835054ef", 3).accessFunc(3, new Object[]{listType, position}, this);
        }

        if(cacheMap.get(listType) == null){
            throw new RuntimeException("Must call initDepositCardList() before this.");
        }

        if (this.indexCacheMap.indexOfKey(listType) >= 0 && this.indexCacheMap.get(listType) != null && position < this.indexStrCacheMap.get(listType).size()) {
            String indexStr = this.indexStrCacheMap.get(listType).get(position);
            return this.indexCacheMap.get(listType).get(indexStr).intValue();
        } else {
            return -1;
        }
    }

    public ArrayList<String> getIndexList(int listType) {

        if (ASMUtils.getInterface("560f65a3d9218e02cde1d348835054ef", 4) != null) {
            return (ArrayList<String>) ASMUtils.getInterface("560f65a3d9218e02cde1d348835054ef", 4).accessFunc(4, new Object[]{listType}, this);
        }

        if(cacheMap.get(listType) == null){
            throw new RuntimeException("Must call initDepositCardList() before this.");
        }

        return this.indexStrCacheMap.indexOfKey(listType) >= 0 && this.indexStrCacheMap.get(listType) != null ? this.indexStrCacheMap.get(listType) : new ArrayList();
    }

}
