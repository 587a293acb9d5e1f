/*
 * Wraps a single integer value in a public mutable field.
 */
package vn.evvorio.kanjidictionary.model;

public class StarItem {
    public int value = 0;

    public StarItem(int value) {
        this.value = value;
    }
}
