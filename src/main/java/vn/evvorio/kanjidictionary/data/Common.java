package vn.evvorio.kanjidictionary.data;

/**
 * Sizes of the dictionary data: the kanji count, and the fields per record of kanjidict.dat and
 * kanjisample.dat.
 */
public class Common {
    public static final int KCOUNT = 2309;
    public static final int KDICTSIZE = 7;
    public static final int KSAMPLESIZE = 3;
}
