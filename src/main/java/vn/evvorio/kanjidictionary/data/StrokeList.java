package vn.evvorio.kanjidictionary.data;

/**
 * The rows of the stroke list: "ALL", then each stroke count that StrokeKanjiList uses.
 */
public class StrokeList {
    public static String[] data = {
            "ALL", "01", "02", "03", "04", "05", "06", "07", "08", "09", "10", "11", "12",
            "13", "14", "15", "16", "17", "18", "19", "20", "21", "22", "23", "24"
    };
}
