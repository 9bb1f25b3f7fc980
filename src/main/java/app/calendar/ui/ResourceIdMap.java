/*
 * Reads a resource array whose entries are two-element arrays of a resource id and a string id,
 * storing them in a TreeMap keyed by the resolved string so entries are sorted by that text. The
 * constructor loads the map and then flattens it into three parallel arrays, so keys[i],
 * resourceIds[i] and indices[i] describe the same entry. The static helpers reload the symptoms
 * array on every call and translate between the index each MoodInfo reports and that entry's rank
 * in sorted order.
 */
package app.calendar.ui;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import app.daydetail.SymptomSection;

public class ResourceIdMap {
    Map<String, MoodInfo> map;
    String[] keys;
    Integer[] resourceIds;
    int[] indices;

    public ResourceIdMap(Context context, int arrayId) {
        this.map = loadResourceMap(context, arrayId);
        initArrays();
    }

    /**
     * Fills the arrays from keySet() and values() of one TreeMap, which both iterate in key order;
     * that shared order is what keeps the parallel arrays matched.
     */
    void initArrays() {
        Set<String> keySet = this.map.keySet();
        int size = keySet.size();
        String[] strArr = new String[size];
        this.keys = strArr;
        keySet.toArray(strArr);
        MoodInfo[] moodInfoArr = new MoodInfo[size];
        this.map.values().toArray(moodInfoArr);
        this.resourceIds = new Integer[size];
        this.indices = new int[size];
        for (int i = 0; i < size; i++) {
            this.resourceIds[i] = moodInfoArr[i].getResourceId();
            this.indices[i] = moodInfoArr[i].getIndex();
        }
    }

    /**
     * This and the other getters hand out the stored array or map itself, not a copy, so a
     * caller's writes change this object's state.
     */
    public int[] getIndices() {
        return this.indices;
    }

    public Map<String, MoodInfo> getMap() {
        return this.map;
    }

    public Integer[] getResourceIds() {
        return this.resourceIds;
    }

    public String[] getKeys() {
        return this.keys;
    }

    // Each entry of the outer array is itself an array of {resource id, string id}; entries are keyed by that string.
    public static Map<String, MoodInfo> loadResourceMap(Context context, int arrayId) {
        Resources resources = context.getResources();
        TreeMap treeMap = new TreeMap();
        TypedArray typedArray = resources.obtainTypedArray(arrayId);
        int length = typedArray.length();
        for (int position = 0; position < length; position++) {
            // Entries that are not resource references are skipped, but their position is still
            // counted.
            int entryId = typedArray.getResourceId(position, -1);
            if (entryId != -1) {
                TypedArray entryArray = resources.obtainTypedArray(entryId);
                int resourceId = entryArray.getResourceId(0, -1);
                // Entry element 0 becomes the resource id and element 1 is resolved to the key
                // text; a later entry with the same text replaces the earlier one in the map.
                treeMap.put(resources.getString(entryArray.getResourceId(1, -1)), new MoodInfo(resourceId, position));
                entryArray.recycle();
            }
        }
        typedArray.recycle();
        return treeMap;
    }

    // Re-keys the values by the position of the matching entry in the sorted symptoms map.
    public static Map<Integer, Float> remapValues(Context context, Map<Integer, Float> map) {
        Set<Map.Entry<String, MoodInfo>> entrySet = loadResourceMap(context, SymptomSection.getSymptomsArrayId()).entrySet();
        TreeMap treeMap = new TreeMap();
        Iterator<Integer> it = map.keySet().iterator();
        while (it.hasNext()) {
            int key = it.next().intValue();
            // i counts the rank of each entry in the sorted map. For example, if the sorted
            // entries report indices 5, 2 and 9, input key 2 matches at rank 1, so {2: 0.5}
            // becomes {1: 0.5}; keys that match no entry are dropped.
            int i = 0;
            for (Map.Entry<String, MoodInfo> entry : entrySet) {
                if (entry.getValue().getIndex() == key) {
                    treeMap.put(Integer.valueOf(i), map.get(Integer.valueOf(key)));
                }
                i++;
            }
        }
        return treeMap;
    }

    // Returns the positions in the sorted symptoms map of the entries whose index is a key of the given map.
    public static Set<Integer> collectIndices(Context context, Map<Integer, Float> map) {
        Set<Map.Entry<String, MoodInfo>> entrySet = loadResourceMap(context, SymptomSection.getSymptomsArrayId()).entrySet();
        HashSet hashSet = new HashSet();
        Iterator<Integer> it = map.keySet().iterator();
        while (it.hasNext()) {
            int key = it.next().intValue();
            int i = 0;
            for (Map.Entry<String, MoodInfo> entry : entrySet) {
                if (entry.getValue().getIndex() == key) {
                    hashSet.add(Integer.valueOf(i));
                }
                i++;
            }
        }
        return hashSet;
    }
}
