/*
 * Holds app-wide state as a lazily created singleton: flat string tables for kanji data, the
 * starred-kanji list, the lists that screens display, and the scope and kana modes. Callers get
 * the single instance from share(), whose first call reads the stored settings. Lookups turn a
 * kanji index and a field number into a position in a flat list and return "-" for missing or
 * blank cells. Toggling a star saves the list and rebuilds the recommendations. Level data for
 * recommendations comes from field 4 of the extra table.
 */
package vn.evvorio.kanjidictionary;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Path;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Random;

import vn.evvorio.kanjidictionary.data.Common;
import vn.evvorio.kanjidictionary.data.KanjiIndexTable;
import vn.evvorio.kanjidictionary.model.RecommendationListItem;
import vn.evvorio.kanjidictionary.model.StarItem;
import vn.evvorio.kanjidictionary.model.StrokeKanjiListItem;

public class Global {

    /**
     * Persisted under the key "GanaMode"; it defaults to 0 when nothing is stored.
     */
    public int GanaMode = 0;
    /**
     * Bit mask of JLPT levels in scope; the default 31 (binary 11111) turns on all five levels.
     */
    public int ScopeMode = 31;

    /**
     * Each table is a flat list with a fixed number of fields per entry, read by the index
     * arithmetic in the get*Item methods below.
     */
    public ArrayList<String> mKanjiPath = new ArrayList<String>();
    public ArrayList<String> mKanjiDict = new ArrayList<String>();
    public ArrayList<String> mKanjiDictExtra = new ArrayList<String>();
    public ArrayList<String> mKanjiSample = new ArrayList<String>();
    public ArrayList<String> mKanjiElement = new ArrayList<String>();

    private static Global instance = null;

    public ArrayList<StarItem> arrStarredKanji = new ArrayList<StarItem>();

    /**
     * Shared with screens such as JLPTListActivity, which refills this list and reads it back by
     * grid position.
     */
    public ArrayList<StrokeKanjiListItem> arrStrokeKanjiList = new ArrayList<StrokeKanjiListItem>();
    public ArrayList<RecommendationListItem> arrRecommendationKanjiList = new ArrayList<RecommendationListItem>();
    public ArrayList<StrokeKanjiListItem> arrRadicalKanjiList = new ArrayList<StrokeKanjiListItem>();

    public float scalerate = 1.0f;
    public ArrayList<Path> bgrPathLists = new ArrayList<Path>();

    /**
     * Index of the kanji in focus; getCurrentKanjiDictItem reads from it, and the JLPT list sets
     * it before it opens MainActivity.
     */
    public int wordindex = 0;

    // Level 1..5 maps to the scope bit for N5..N1
    boolean inScope(int level) {
        // Example: level 3 reads lst[2] = 4; with ScopeMode 31 that bit is set, so the level is in
        // scope. Levels outside 1..5 throw ArrayIndexOutOfBoundsException.
        int lst[] = {16, 8, 4, 2, 1};
        return ((lst[level - 1] & ScopeMode) > 0);
    }

    public Global() {
        // Loads the starred list, scope mode and kana mode from preferences, so the application
        // context must be ready before the first share() call.
        LoadSettings();
    }

    public void resetBgrPathLists() {
        // Each Path is reset before the list is cleared.
        for (Path p : bgrPathLists) {
            p.reset();
        }
        bgrPathLists.clear();
    }

    /**
     * First call builds the instance; later calls return that same object.
     */
    public static Global share() {
        if (instance != null)
            return instance;
        instance = new Global();
        return instance;
    }

    /**
     * Removes the kanji if it is starred, otherwise adds it at the front. The list is then saved
     * and the recommendations are rebuilt.
     */
    public void toggleStarKanji(int val) {
        boolean exist = false;
        for (int i = 0; i < arrStarredKanji.size(); i++) {
            if (arrStarredKanji.get(i).value == val) {
                exist = true;
                arrStarredKanji.remove(i);
                break;
            }
        }
        if (!exist)
            arrStarredKanji.add(0, new StarItem(val));
        saveStarSetting();
        InitRecommendation();
    }

    /**
     * Rebuilds up to 20 random kanji recommendations near the average JLPT level of the starred
     * kanji. Example: starred levels 4 and 3 give an average of 3.5, which selects N4 and N3.
     */
    public void InitRecommendation() {

        arrRecommendationKanjiList.clear();
        HashSet<Integer> ids = new HashSet<Integer>();
        float ave = 0.0f;
        int count = 0;
        for (int i = 0; i < arrStarredKanji.size(); i++) {
            // Starred kanji whose level cell is not a number, such as "-", throw here and are left
            // out of the average.
            try {
                String slevel = getKanjiDictExtraItem(arrStarredKanji.get(i).value, 4);
                int iLevel = Integer.parseInt(slevel);
                ave += iLevel;
                count++;
            } catch (Exception e) {
            }
        }
        if (count > 0)
            ave /= count;
        String levelst = "N5";
        String levelen = "N4";
        // With no starred kanji, or no numeric levels, ave stays 0 and the defaults N5 and N4
        // apply.
        if (ave > 0) {
            if (ave >= 4) {
                levelst = "N5";
                levelen = "N4";
            } else if (ave >= 3) {
                levelst = "N4";
                levelen = "N3";
            } else if (ave >= 2) {
                levelst = "N3";
                levelen = "N2";
            } else if (ave >= 1) {
                levelst = "N2";
                levelen = "N1";
            } else {
                if (ave > 0) {
                    levelst = "N1";
                    levelen = "N1";
                }
            }
        }
        int trycount = 1000;
        // Runs at most 999 attempts, so the list can have fewer than 20 entries when few kanji
        // match. The HashSet drops repeated ids.
        while (ids.size() < 20 && (--trycount) > 0) {
            Random r = new Random();
            int id = r.nextInt(Common.KCOUNT);
            String level = "N" + getKanjiDictExtraItem(id, 4);
            if (level.compareTo(levelst) == 0 || level.compareTo(levelen) == 0)
                ids.add(id);
        }
        // Items come out in HashSet iteration order, not in the order they were drawn.
        for (int id : ids) {
            arrRecommendationKanjiList.add(new RecommendationListItem(getKanjiDictItem(id, 0), id));
        }
    }

    public boolean getStarKanji(int val) {
        boolean exist = false;
        for (int i = 0; i < arrStarredKanji.size(); i++) {
            if (arrStarredKanji.get(i).value == val) {
                exist = true;
                break;
            }
        }
        return exist;
    }

    public String getCurrentKanjiDictItem(int item) {
        return getKanjiDictItem(wordindex, item);
    }


    public String getKanjiDictItem(int kanjiindex, int item) {
        // Each kanji has Common.KDICTSIZE consecutive cells. A negative or too-large index, or a
        // blank cell, returns "-".
        int index = Common.KDICTSIZE * kanjiindex + item;
        String ret = "-";
        if (index >= 0 && index < mKanjiDict.size()) {
            ret = mKanjiDict.get(index).trim();
            if (ret.length() == 0) {
                ret = "-";
            }
        }
        return ret;
    }

    public int findByKanji(String kanji) {
        // Only the first character is looked up; an empty string throws
        // StringIndexOutOfBoundsException.
        int c = kanji.charAt(0);
        return KanjiIndexTable.findIndex(c);
    }

    public String getKanjiDictExtraItem(int kanjiindex, int item) {
        // Five cells per kanji. For example, kanji 2, field 4 reads cell 14, which holds the level
        // number used by InitRecommendation.
        int index = kanjiindex * 5 + item;
        String ret = "-";
        if (index >= 0 && index < mKanjiDictExtra.size()) {
            ret = mKanjiDictExtra.get(index).trim();
            if (ret.length() == 0) {
                ret = "-";
            }
        }
        return ret;
    }

    public String getKanjiSampleItem(int sampleindex, int item) {
        int index = Common.KSAMPLESIZE * sampleindex + item;
        String ret = "-";
        if (index >= 0 && index < mKanjiSample.size()) {
            ret = mKanjiSample.get(index).trim();
            if (ret.length() == 0) {
                ret = "-";
            }
        }
        return ret;
    }

    private void LoadSettings() {
        readStarSetting();
        readScopeModeSetting();
        readGanaModeSetting();
    }

    public void SaveSettings() {
        saveStarSetting();
        saveScopeModeSetting();
        saveGanaModeSetting();
    }

    private void readStarSetting() {
        arrStarredKanji.clear();
        String value = getPreference("STARREDLIST", "");
        if (value.trim().length() != 0) {
            // Entries that are not numbers or lie outside 0..KCOUNT-1 are skipped. The trailing
            // ";" left by saveStarSetting gives no extra entry, because split drops trailing empty
            // strings.
            String sub[] = value.split(";");
            for (int k = 0; k < sub.length; k++) {
                try {
                    int index = Integer.parseInt(sub[k]);
                    if (index >= 0 && index < Common.KCOUNT)
                        arrStarredKanji.add(new StarItem(index));
                } catch (Exception e) {
                }
            }
        }
    }

    public void saveStarSetting() {
        String value = "";
        // Stores at most 500 entries. New stars go to the front, so the oldest are the ones
        // dropped. Example: [12, 7] is saved as "12;7;".
        int en = 500;
        if (arrStarredKanji.size() < en)
            en = arrStarredKanji.size();
        for (int i = 0; i < en; i++)
            value += arrStarredKanji.get(i).value + ";";
        setPreference("STARREDLIST", value);
    }

    private void readScopeModeSetting() {
        ScopeMode = getPreference("ScopeMode", 31);
    }

    private void readGanaModeSetting() {
        GanaMode = getPreference("GanaMode", 0);
    }

    public void saveScopeModeSetting() {
        setPreference("ScopeMode", ScopeMode);
    }

    public void saveGanaModeSetting() {
        setPreference("GanaMode", GanaMode);
    }

    /**
     * All four helpers use one private preferences file. The setters use commit(), which writes
     * before it returns.
     */
    public static int getPreference(String key, int defValue) {
        SharedPreferences preferences = MyApplication.getContext().getSharedPreferences("vnnahustudiokanjidictionarykey", Context.MODE_PRIVATE);
        return preferences.getInt(key, defValue);
    }
    public static String getPreference(String key, String defValue) {
        SharedPreferences preferences = MyApplication.getContext().getSharedPreferences("vnnahustudiokanjidictionarykey", Context.MODE_PRIVATE);
        return preferences.getString(key, defValue);
    }
    public static void setPreference(String key, int value) {
        SharedPreferences preferences = MyApplication.getContext().getSharedPreferences("vnnahustudiokanjidictionarykey", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(key, value);
        editor.commit();
    }
    public static void setPreference(String key, String value) {
        SharedPreferences preferences = MyApplication.getContext().getSharedPreferences("vnnahustudiokanjidictionarykey", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(key, value);
        editor.commit();
    }
}
