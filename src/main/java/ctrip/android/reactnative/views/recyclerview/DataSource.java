/*
 * Turns a list's sectionIdentities and rowIdentities into flat positions, where each section takes
 * one header slot followed by its rows. headerPositions maps each section number to its slot, and
 * counts are kept both with and without those slots. parse must run before setItemHeights, which
 * precomputes row heights into two lists aligned with the two layouts; setSectionHeights supplies
 * the header heights. getRowData turns row data from _dataBlob into a JSON string on demand.
 */
package ctrip.android.reactnative.views.recyclerview;

import android.support.v4.util.ArrayMap;

import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.ReadableType;

import ctrip.crn.utils.ReactNativeJson;

import java.util.ArrayList;
import java.util.List;

public class DataSource {

    /**
     * The whole parsed map, kept so getRowData can read _dataBlob.
     */
    ReadableMap readableMap;

    public ReadableArray rowIdentities;

    public ReadableArray sectionIdentities;

    public ReadableMap itemHeights;

    public ReadableMap sectionHeights;

    private int dataCount;

    private int dataCountWithHeader;

    public static DataSource parse(ReadableMap map) {
        return parse(new DataSource(), map);
    }

    public static DataSource parse(DataSource dataSource, ReadableMap readableMap) {
        dataSource.rowIdentities = readableMap.getArray("rowIdentities");
        dataSource.sectionIdentities = readableMap.getArray("sectionIdentities");
        dataSource.readableMap = readableMap;

        // Counts and slots are reset so the same instance can be parsed again.
        dataSource.dataCount = 0;
        dataSource.dataCountWithHeader = 0;
        dataSource.headerPositions.clear();

        // Example: row counts 2 and 3 give header slots 0 and 3, dataCountWithHeader 7 and
        // dataCount 5.
        for (int section = 0; section < dataSource.sectionIdentities.size(); section++) {
            dataSource.dataCountWithHeader++;
            dataSource.headerPositions.put(section, dataSource.dataCountWithHeader - 1);
            for (int row = 0; row < dataSource.rowIdentities.getArray(section).size(); row++) {
                dataSource.dataCountWithHeader++;
                dataSource.dataCount++;
            }
        }

        return dataSource;
    }

    public int getCount(boolean needRenderHeader) {
        return needRenderHeader ? this.dataCountWithHeader : this.dataCount;
    }

    public int getSectionPosition(int position) {
        // ArrayMap keeps Integer keys ordered by hash, which is the section number. Scanning from
        // the end therefore returns the last section whose header slot is at or before position:
        // headers at 0 and 3 send position 4 to section 1. Positions below 0 give -1.
        for (int i = headerPositions.size() - 1; i >= 0; i--) {
            int key = headerPositions.keyAt(i);
            if (position >= headerPositions.get(key)) {
                return key;
            }
        }
        return -1;
    }

    public int getHeaderPosition(int section) {
        // Returns -1 for a section with no slot.
        return headerPositions.keySet().contains(section) ? headerPositions.get(section) : -1;
    }

    public int getRowPosition(int position, boolean needRenderHeader) {
        if (needRenderHeader) {
            int section = getSectionPosition(position);
            // A header slot itself yields -1: headers at 0 and 3 make position 3 give 3 - 3 - 1.
            position = position - headerPositions.get(section) - 1;
        }
        return position;
    }

    /**
     * Maps each section number to its flat header slot; parse rebuilds it.
     */
    private ArrayMap<Integer, Integer> headerPositions = new ArrayMap<Integer, Integer>();

    public boolean isHeaderView(int position) {
        for (Integer value : headerPositions.values()) {
            if (value == position) {
                return true;
            }
        }
        return false;
    }

    public int getSectionHeaderHeight(int position) {
        // Returns -1 unless position is a header slot.
        if (!headerPositions.containsValue(position))
            return -1;
        int section = -1;
        try {
            // get(i) looks up section i by key, so the loop finds the section whose slot equals
            // position.
            for (int i = 0; i < headerPositions.size(); i++) {
                if (headerPositions.get(i) == position) {
                    section = i;
                    break;
                }
            }
            int height = -1;
            // sectionHeaders is either an array indexed by section or a map keyed by section
            // identity, and the value is cut to whole dip. Any failure, including unset
            // sectionHeights, returns -1 so the adapter uses its default.
            if (sectionHeights.getType("sectionHeaders") == ReadableType.Array) {
                height = (int) sectionHeights.getArray("sectionHeaders").getDouble(section);
            } else {
                height = (int) sectionHeights.getMap("sectionHeaders").getDouble(sectionIdentities.getString(section));
            }
            return height;
        } catch (Exception e) {
            return -1;
        }
    }

    public double getItemHeight(int position, boolean needRenderHeader) {
        try {
            // Positions outside the chosen list, including when setItemHeights never ran, return
            // 0, which the adapter treats as missing.
            return needRenderHeader ? itemHeightsListWhthHeader.get(position) : itemHeightsList.get(position);
        } catch (Exception e) {
            return 0;
        }
    }

    private double getItemHeight(int section, int row) {
        double value = -1;
        try {
            // rowHeights may be an array by section or a map by section identity, and each section
            // either an array by row index or a map by row identity, which gives four lookups. Any
            // failure leaves -1.
            value = itemHeights.getType("rowHeights") == ReadableType.Array ?
                    itemHeights.getArray("rowHeights").getType(section) == ReadableType.Array ?
                            itemHeights.getArray("rowHeights").getArray(section).getDouble(row) :
                            itemHeights.getArray("rowHeights").getMap(section).getDouble(rowIdentities.getArray(section).getString(row)) :
                    itemHeights.getMap("rowHeights").getType(sectionIdentities.getString(section)) == ReadableType.Array ?
                            itemHeights.getMap("rowHeights").getArray(sectionIdentities.getString(section)).getDouble(row) :
                            itemHeights.getMap("rowHeights").getMap(sectionIdentities.getString(section)).getDouble(rowIdentities.getArray(section).getString(row));

        } catch (Exception e) {
        }
        return value;
    }

    public String getRowData(int section, int row) {
        String data = "";
        // _dataBlob takes the same four shapes as rowHeights. An array entry is returned by its
        // toString, and a map entry as JSON text from ReactNativeJson.
        if (readableMap.getType("_dataBlob") == ReadableType.Array) {
            ReadableArray blob = readableMap.getArray("_dataBlob");
            data = blob.getType(section) == ReadableType.Array ?
                    blob.getArray(section).getType(row) == ReadableType.Array ?
                            blob.getArray(section).getArray(row).toString() :
                            ReactNativeJson.convertMapToJson(blob.getArray(section).getMap(row)).toString() :
                    blob.getMap(section).getType(rowIdentities.getArray(section).getString(row)) == ReadableType.Array ?
                            blob.getMap(section).getArray(rowIdentities.getArray(section).getString(row)).toString() :
                            ReactNativeJson.convertMapToJson(blob.getMap(section).getMap(rowIdentities.getArray(section).getString(row))).toString();


        } else {
            ReadableMap blob = readableMap.getMap("_dataBlob");
            data = blob.getType(sectionIdentities.getString(section)) == ReadableType.Array ?
                    blob.getArray(sectionIdentities.getString(section)).getType(row) == ReadableType.Array ?
                            blob.getArray(sectionIdentities.getString(section)).getArray(row).toString() :
                            ReactNativeJson.convertMapToJson(blob.getArray(sectionIdentities.getString(section)).getMap(row)).toString() :
                    blob.getMap(sectionIdentities.getString(section)).getType(rowIdentities.getArray(section).getString(row)) == ReadableType.Array ?
                            blob.getMap(sectionIdentities.getString(section)).getArray(rowIdentities.getArray(section).getString(row)).toString() :
                            ReactNativeJson.convertMapToJson(blob.getMap(sectionIdentities.getString(section)).getMap(rowIdentities.getArray(section).getString(row))).toString();
        }
        return data;
    }

    /**
     * Heights of rows only, indexed like positions without headers.
     */
    private List<Double> itemHeightsList = new ArrayList<Double>();

    /**
     * Heights indexed like positions with headers, holding -1 at each header slot.
     */
    private List<Double> itemHeightsListWhthHeader = new ArrayList<Double>();


    public void setItemHeights(ReadableMap itemHeights) {
        this.itemHeights = itemHeights;
        // null stores the map but keeps the old lists. Example: row counts 2 and 3 give 5 row
        // heights, and 7 entries with -1 at 0 and 3.
        if (itemHeights != null) {
            itemHeightsListWhthHeader.clear();
            itemHeightsList.clear();

            for (int i = 0; i < sectionIdentities.size(); i++) {
                itemHeightsListWhthHeader.add(-1d);
                for (int k = 0; k < rowIdentities.getArray(i).size(); k++) {
                    double height = getItemHeight(i, k);
                    itemHeightsListWhthHeader.add(height);
                    itemHeightsList.add(height);
                }
            }
        }
    }

    public void setSectionHeights(ReadableMap sectionHeights) {
        // Only a present, non-null sectionHeaders replaces the stored map; otherwise the previous
        // map stays, and needRenderHeader's test on sectionHeights is unchanged.
        if (sectionHeights.hasKey("sectionHeaders") && !sectionHeights.isNull("sectionHeaders")) {
            this.sectionHeights = sectionHeights;
        }
    }
}
