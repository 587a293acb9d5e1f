package vn.evvorio.kanjidictionary.data;

import java.util.HashMap;

/**
 * Finds a kanji's index from its character, through the index StrokeKanjiList gives each kanji.
 */
public class KanjiIndexTable {
    private static HashMap<Integer, Integer> table = null;

    public static int findIndex(int c) {
        if (table == null) {
            table = new HashMap<Integer, Integer>();
            for (int i = 0; i < StrokeKanjiList.data.length / 3; i++) {
                // Header rows have an empty stroke field and no index.
                if (StrokeKanjiList.data[i * 3 + 1].length() > 0) {
                    table.put((int) StrokeKanjiList.data[i * 3].charAt(0), Integer.parseInt(StrokeKanjiList.data[i * 3 + 2]));
                }
            }
        }
        Integer index = table.get(c);
        return index == null ? -1 : index;
    }
}
