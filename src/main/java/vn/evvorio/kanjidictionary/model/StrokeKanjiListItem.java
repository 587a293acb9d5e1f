/*
 * Holds a title, an integer type and a kanji index kept as a String, unlike
 * RecommendationListItem's int.
 */
package vn.evvorio.kanjidictionary.model;

public class StrokeKanjiListItem {
    public String title = "";
    public int type = 0;
    public String kanjiIndex = "0";

    public StrokeKanjiListItem(String title, int type, String kanjiIndex) {
        this.title = title;
        this.type = type;
        this.kanjiIndex = kanjiIndex;
    }
}
