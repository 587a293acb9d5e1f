/*
 * Pairs a display title with an integer kanji index in two public mutable fields.
 */
package vn.evvorio.kanjidictionary.model;

public class RecommendationListItem {
    public String title = "";
    public int kanjiIndex = 0;

    public RecommendationListItem(String title, int index) {
        this.title = title;
        this.kanjiIndex = index;
    }
}
