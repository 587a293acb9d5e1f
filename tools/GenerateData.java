/*
 * Reads the numbered kanji from two of the app's own data classes, plus Debian's kanjidic, edict
 * and kanjidraw files, then walks the kanji by index once. For each kanji it appends records to
 * several parallel text buffers and notes row offsets as it goes, so the index classes written
 * afterwards point into the asset files by row number. Fields within a row are joined with '#',
 * which is why '#' is replaced in free text. Helpers parse the sources, turn readings into search
 * forms and romaji, and emit the Java source files.
 */
import java.io.IOException;
import java.io.PrintWriter;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Builds the dictionary data from Debian's packages (kanjidic, edict, python3-kanjidraw) for the
 * 2309 kanji that StrokeKanjiList and RadicalKanjiList number: the five assets DictActivity loads,
 * and KanjiSampleIndex, KanjiPathIndex, KanjiElementDict and LevelKanjiList as Java sources.
 * Run by the Maven build: java tools/GenerateData.java BASEDIR ASSETDIR JAVADIR
 */
public class GenerateData {
    /**
     * Every per-kanji array is sized by this, and the main loop visits each index.
     */
    static final int COUNT = 2309;
    // first index of N5, N4, N3, N2, N1, and of the kanji with no level
    static final int[] LEVEL_START = {0, 80, 246, 613, 980, 2211};
    /**
     * KANA and ROMAJI are parallel: the character at position k in KANA is romanised as ROMAJI[k],
     * so both must keep the same order.
     */
    static final String KANA = "あいうえおかきくけこさしすせそたちつてとなにぬねのはひふへほまみむめもやゆよらりるれろわゐゑをん"
            + "がぎぐげござじずぜぞだぢづでどばびぶべぼぱぴぷぺぽぁぃぅぇぉゔ";
    static final String[] ROMAJI = ("a i u e o ka ki ku ke ko sa shi su se so ta chi tsu te to na ni nu ne no "
            + "ha hi fu he ho ma mi mu me mo ya yu yo ra ri ru re ro wa wi we wo n ga gi gu ge go za ji zu ze zo "
            + "da ji zu de do ba bi bu be bo pa pi pu pe po a i u e o vu").split(" ");

    public static void main(String[] args) throws IOException {
        // Arguments are the project base directory, the asset output directory and the
        // generated-source root; the data package path is appended to the last.
        Path base = Path.of(args[0]), assets = Path.of(args[1]), java = Path.of(args[2], "vn/evvorio/kanjidictionary/data");
        Files.createDirectories(assets);
        Files.createDirectories(java);
        Path dataDir = base.resolve("src/main/java/vn/evvorio/kanjidictionary/data");
        // Both lists are flat triples of literals: a character, a second field, and the kanji's
        // index.
        List<String> strokeRows = literals(dataDir.resolve("StrokeKanjiList.java"));
        List<String> radicalRows = literals(dataDir.resolve("RadicalKanjiList.java"));

        String[] kanji = new String[COUNT], strokeCount = new String[COUNT], radical = new String[COUNT];
        Map<String, Integer> indexOf = new HashMap<>();
        // In the stroke list an empty second field marks a heading row, which is skipped. Parsing
        // and re-printing the count normalises it, so "07" becomes "7".
        for (int r = 0; r + 2 < strokeRows.size(); r += 3) {
            if (strokeRows.get(r + 1).isEmpty()) continue;
            int i = Integer.parseInt(strokeRows.get(r + 2));
            kanji[i] = strokeRows.get(r);
            strokeCount[i] = String.valueOf(Integer.parseInt(strokeRows.get(r + 1)));
            indexOf.put(kanji[i], i);
        }
        // A non-empty second field names the radical the kanji is filed under; otherwise the row's
        // own character is used.
        for (int r = 0; r + 2 < radicalRows.size(); r += 3) {
            String filedUnder = radicalRows.get(r + 1);
            radical[Integer.parseInt(radicalRows.get(r + 2))] = filedUnder.isEmpty() ? radicalRows.get(r) : filedUnder;
        }

        Map<String, String> kanjidic = new HashMap<>();
        // kanjidic is EUC-JP encoded, and each non-comment line is keyed by its text up to the
        // first space.
        for (String line : Files.readAllLines(Path.of("/usr/share/edict/kanjidic"), Charset.forName("EUC-JP"))) {
            if (!line.startsWith("#")) kanjidic.put(line.substring(0, line.indexOf(' ')), line);
        }
        Map<String, List<String[]>> samples = readSamples(indexOf);
        Map<String, List<int[]>> strokes = readStrokes();
        Map<String, List<String[]>> parts = new HashMap<>();
        // Each line of elements.txt holds a kanji followed by space-separated part tokens, and
        // each token is split on ':' or '='.
        for (String line : Files.readAllLines(base.resolve("tools/elements.txt"))) {
            if (line.startsWith("#") || line.isBlank()) continue;
            String[] f = line.split(" ");
            List<String[]> list = new ArrayList<>();
            for (int k = 1; k < f.length; k++) list.add(f[k].split("[:=]"));
            parts.put(f[0], list);
        }

        StringBuilder dict = new StringBuilder(), extra = new StringBuilder(), sample = new StringBuilder();
        StringBuilder path = new StringBuilder(), element = new StringBuilder();
        List<String> sampleIndex = new ArrayList<>(), pathIndex = new ArrayList<>(), elementIndex = new ArrayList<>();
        int sampleRows = 0, pathRows = 0, elementRows = 0;
        for (int i = 0; i < COUNT; i++) {
            String k = kanji[i];
            LinkedHashSet<String> on = new LinkedHashSet<>(), kun = new LinkedHashSet<>(), meanings = new LinkedHashSet<>();
            String entry = kanjidic.getOrDefault(k, "");
            // Brace groups hold the meanings; '#' inside them becomes a space so it cannot split
            // the dict row.
            Matcher m = Pattern.compile("\\{([^}]*)\\}").matcher(entry);
            while (m.find()) meanings.add(m.group(1).replace('#', ' ').trim());
            // With the meanings removed, tokens are read up to a T1 or T2 marker. A token whose
            // first character is katakana is an on reading, and one starting with hiragana is a
            // kun reading. A leading '-' is skipped for this test, and the appended space keeps
            // charAt in range for a lone "-".
            for (String token : entry.replaceAll("\\{[^}]*\\}", "").split(" ")) {
                if (token.equals("T1") || token.equals("T2")) break;
                if (token.isEmpty()) continue;
                char c = (token + " ").charAt(token.startsWith("-") ? 1 : 0);
                if (c >= 'ァ' && c <= 'ヶ') on.add(token);
                else if (c >= 'ぁ' && c <= 'ゖ') kun.add(token);
            }
            List<String[]> kanjiParts = parts.getOrDefault(k, List.of());
            List<String> components = new ArrayList<>();
            for (String[] p : kanjiParts) components.add(p[0]);
            // A dict row holds the kanji, stroke count, radical, components, kun, on and meanings;
            // empty lists and a missing radical become "-".
            dict.append(String.join("#", k, strokeCount[i], field(radical[i]), join(components), join(kun), join(on), join(meanings))).append('\n');

            LinkedHashSet<String> onSearch = searchForms(on), kunSearch = searchForms(kun);
            // Level drops by one for each LEVEL_START boundary the index has reached. For example,
            // i = 100 passes 80 but not 246, giving 4, while any i at or past 2211 reaches 0 and
            // writes an empty level.
            int level = 5;
            while (level > 0 && i >= LEVEL_START[6 - level]) level--;
            extra.append(String.join("#", join(onSearch), join(romaji(onSearch)), join(kunSearch), join(romaji(kunSearch)),
                    level > 0 ? String.valueOf(level) : "")).append('\n');

            // The offset is taken before this kanji's samples are appended, so its rows run from
            // this value up to the next entry.
            sampleIndex.add(String.valueOf(sampleRows));
            for (String[] s : samples.getOrDefault(k, List.of())) {
                sample.append(String.join("#", s)).append('\n');
                sampleRows++;
            }

            List<int[]> lines = strokes.getOrDefault(k, List.of());
            pathIndex.add(String.valueOf(pathRows));
            // These are the first and last row of the kanji's strokes; a kanji with no strokes
            // gets an end one below its start.
            pathIndex.add(String.valueOf(pathRows + lines.size() - 1));
            List<String> all = new ArrayList<>();
            for (int s = 0; s < lines.size(); s++) {
                int[] l = lines.get(s);
                // Each straight stroke is written as a cubic curve with control points at one and
                // two thirds of its length. Locale.ROOT keeps '.' as the decimal separator.
                path.append(String.format(Locale.ROOT, "M,%s,%s,C,%s,%s,%s,%s,%s,%s%n", scale(l[0]), scale(l[1]),
                        scale((2 * l[0] + l[2]) / 3f), scale((2 * l[1] + l[3]) / 3f),
                        scale((l[0] + 2 * l[2]) / 3f), scale((l[1] + 2 * l[3]) / 3f), scale(l[2]), scale(l[3])));
                all.add(String.valueOf(s));
            }
            pathRows += lines.size();

            elementIndex.add(String.valueOf(elementRows));
            // The kanji's own row carries -1 and the numbers of all its strokes, such as "0;1;2"
            // for three strokes.
            element.append(String.join("#", k, String.valueOf(i), "-1", all.isEmpty() ? "-" : String.join(";", all))).append('\n');
            for (String[] p : kanjiParts) {
                // A three-piece token also names a kanji, whose index fills the third column; the
                // token's last piece fills the fourth.
                String standsFor = p.length == 3 ? String.valueOf(indexOf.get(p[1])) : "-1";
                element.append(String.join("#", p[0], String.valueOf(indexOf.get(p[0])), standsFor, p[p.length - 1])).append('\n');
            }
            elementRows += 1 + kanjiParts.size();
            // One row is added for the kanji plus one per part, so the recorded end index is
            // inclusive.
            elementIndex.add(String.valueOf(elementRows - 1));
        }
        // A closing total lets the last kanji's range end like the others, giving COUNT + 1
        // entries.
        sampleIndex.add(String.valueOf(sampleRows));

        Files.writeString(assets.resolve("kanjidict.dat"), dict);
        Files.writeString(assets.resolve("kanjidictextra.dat"), extra);
        Files.writeString(assets.resolve("kanjisample.dat"), sample);
        Files.writeString(assets.resolve("kanjipath.dat"), path);
        Files.writeString(assets.resolve("kanjielement.dat"), element);

        // Each index list becomes a comma-joined literal that is split at runtime.
        writeClass(java, "KanjiSampleIndex", "    public static int[] data = java.util.Arrays.stream(" + split(sampleIndex)
                + ").mapToInt(Integer::parseInt).toArray();\n");
        writeClass(java, "KanjiPathIndex", "    public static String[] data = " + split(pathIndex) + ";\n");
        writeClass(java, "KanjiElementDict", "    public static String[] data = " + split(elementIndex) + ";\n");
        StringBuilder levels = new StringBuilder();
        // For each level from 5 to 1, the stroke list is rebuilt with only that level's kanji,
        // those with indexes from LEVEL_START[5-level] up to LEVEL_START[6-level]; level 5 takes 0
        // to 79.
        for (int level = 5; level >= 1; level--) {
            List<String> rows = new ArrayList<>(), group = new ArrayList<>();
            for (int r = 0; r + 2 < strokeRows.size(); r += 3) {
                // A heading row opens a new group. The previous group is kept only if it gained a
                // kanji beyond its three heading entries, so headings with none of this level's
                // kanji are dropped.
                if (strokeRows.get(r + 1).isEmpty()) {
                    if (group.size() > 3) rows.addAll(group);
                    group = new ArrayList<>(List.of(strokeRows.get(r), "", ""));
                    continue;
                }
                int i = Integer.parseInt(strokeRows.get(r + 2));
                if (i >= LEVEL_START[5 - level] && i < LEVEL_START[6 - level]) group.addAll(strokeRows.subList(r, r + 3));
            }
            // This flushes the final group, since no later heading does.
            if (group.size() > 3) rows.addAll(group);
            levels.append("    public static String[] dataN").append(level).append(" = ").append(split(rows)).append(";\n");
        }
        writeClass(java, "LevelKanjiList", levels.toString());
    }

    /** The string literals of a data class's array, in order. */
    static List<String> literals(Path source) throws IOException {
        String text = Files.readString(source);
        // Skipping to the first brace after " data" leaves out any literals that appear earlier in
        // the file.
        text = text.substring(text.indexOf('{', text.indexOf(" data")));
        List<String> out = new ArrayList<>();
        Matcher m = Pattern.compile("\"((?:[^\"\\\\]|\\\\.)*)\"").matcher(text);
        while (m.find()) out.add(unescape(m.group(1)));
        return out;
    }

    static String unescape(String s) {
        Matcher m = Pattern.compile("\\\\u([0-9a-fA-F]{4})").matcher(s);
        StringBuilder out = new StringBuilder();
        while (m.find()) m.appendReplacement(out, Matcher.quoteReplacement(String.valueOf((char) Integer.parseInt(m.group(1), 16))));
        return m.appendTail(out).toString();
    }

    /** Up to 5 common (P) edict words per kanji, shortest first: word, reading, first gloss. */
    static Map<String, List<String[]>> readSamples(Map<String, Integer> indexOf) throws IOException {
        Map<String, List<String[]>> out = new HashMap<>();
        // The pattern expects a word, a bracketed reading and slash-separated glosses; lines
        // without a bracketed reading don't match and are skipped.
        Pattern entry = Pattern.compile("^([^ \\[/]+) \\[([^\\]]+)\\] /(.*)/$");
        for (String line : Files.readAllLines(Path.of("/usr/share/edict/edict"), Charset.forName("EUC-JP"))) {
            if (!line.contains("/(P)/")) continue;
            Matcher m = entry.matcher(line);
            if (!m.matches()) continue;
            // Alternate spellings and readings after ';' are dropped.
            String word = m.group(1).split(";")[0];
            String reading = m.group(2).split(";")[0];
            // Leading parenthesised or braced tags are stripped, so "(n) (uk) cat" becomes "cat";
            // a gloss that ends up empty drops the word.
            String gloss = m.group(3).split("/")[0].replaceAll("^(\\([^)]*\\)\\s*|\\{[^}]*\\}\\s*)+", "").replace('#', ' ').trim();
            if (gloss.isEmpty()) continue;
            // Each distinct character of the word that is a numbered kanji gets this sample once.
            for (String c : new LinkedHashSet<>(List.of(word.split("")))) {
                if (indexOf.containsKey(c)) out.computeIfAbsent(c, x -> new ArrayList<>()).add(new String[]{word, reading, gloss});
            }
        }
        for (Map.Entry<String, List<String[]>> e : out.entrySet()) {
            List<String[]> list = new ArrayList<>(e.getValue());
            // The sort is stable, so words of equal length keep their edict order before the list
            // is cut to five.
            list.sort(Comparator.comparingInt(s -> s[0].length()));
            e.setValue(list.subList(0, Math.min(5, list.size())));
        }
        return out;
    }

    /** kanjidraw's strokes per kanji: [x1, y1, x2, y2] in a 256-unit box. */
    static Map<String, List<int[]>> readStrokes() throws IOException {
        String json = Files.readString(Path.of("/usr/lib/python3/dist-packages/kanjidraw/data.json"));
        Map<String, List<int[]>> out = new HashMap<>();
        // The lazy match ends at the first "]]", so one key's strokes don't swallow the next
        // key's.
        Matcher m = Pattern.compile("\"([^\"]+)\": \\[\\[(.*?)\\]\\]").matcher(json);
        while (m.find()) {
            List<int[]> lines = new ArrayList<>();
            // Inner arrays are split at "],[", and each stroke's first four numbers are taken.
            for (String stroke : m.group(2).split("\\]\\s*,\\s*\\[")) {
                String[] n = stroke.split("\\s*,\\s*");
                lines.add(new int[]{Integer.parseInt(n[0]), Integer.parseInt(n[1]), Integer.parseInt(n[2]), Integer.parseInt(n[3])});
            }
            out.put(unescape(m.group(1)), lines);
        }
        return out;
    }

    static String scale(float v) {
        // A value is scaled from the 256 box to 109 with one decimal, so 128 becomes "54.5".
        return String.format(Locale.ROOT, "%.1f", v * 109f / 256f);
    }

    static LinkedHashSet<String> searchForms(LinkedHashSet<String> readings) {
        LinkedHashSet<String> out = new LinkedHashSet<>();
        // Dropping '.' and '-' leaves plain kana, and a reading that was only these marks is
        // removed.
        for (String r : readings) out.add(r.replace(".", "").replace("-", ""));
        out.remove("");
        return out;
    }

    /** Hepburn romaji of each kana reading. */
    static LinkedHashSet<String> romaji(LinkedHashSet<String> readings) {
        LinkedHashSet<String> out = new LinkedHashSet<>();
        for (String reading : readings) {
            StringBuilder r = new StringBuilder();
            boolean doubled = false;
            for (char c : reading.toCharArray()) {
                // Katakana from ァ to ヶ is shifted down by 0x60 to the matching hiragana, so one
                // table serves both scripts.
                if (c >= 'ァ' && c <= 'ヶ') c -= 0x60;
                int k = KANA.indexOf(c);
                // Small っ doubles the next syllable's first letter, or adds 't' before "ch", so
                // がっこう gives "gakkou".
                if (c == 'っ') {
                    doubled = true;
                } else if ((c == 'ゃ' || c == 'ゅ' || c == 'ょ') && r.length() > 1 && r.charAt(r.length() - 1) == 'i') {
                    r.setLength(r.length() - 1);
                    boolean palatal = r.toString().endsWith("sh") || r.toString().endsWith("ch") || r.toString().endsWith("j");
                    r.append(palatal ? "" : "y").append(c == 'ゃ' ? 'a' : c == 'ゅ' ? 'u' : 'o');
                } else if (k >= 0) {
                    String syllable = ROMAJI[k];
                    if (doubled) r.append(syllable.startsWith("ch") ? 't' : syllable.charAt(0));
                    r.append(syllable);
                    doubled = false;
                }
            }
            out.add(r.toString());
        }
        return out;
    }

    static String join(java.util.Collection<String> values) {
        // Empty collections become "-" so that no field is blank.
        return values.isEmpty() ? "-" : String.join("; ", values);
    }

    static String field(String value) {
        return value == null ? "-" : value;
    }

    static String split(List<String> values) {
        // The result is Java source text, so the values must not contain commas or quotes.
        return "\"" + String.join(",", values) + "\".split(\",\")";
    }

    static void writeClass(Path dir, String name, String body) throws IOException {
        // The file is written as UTF-8.
        try (PrintWriter out = new PrintWriter(Files.newBufferedWriter(dir.resolve(name + ".java"), StandardCharsets.UTF_8))) {
            out.print("// Generated by tools/GenerateData.java from Debian's kanjidic, edict and kanjidraw data.\n"
                    + "package vn.evvorio.kanjidictionary.data;\n\npublic class " + name + " {\n" + body + "}\n");
        }
    }
}
