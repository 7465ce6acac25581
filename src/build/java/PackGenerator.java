/*
 * Compiles a directory of text resource descriptions into one binary pack and writes it out as
 * numbered chunk files. main first scans a Java source for matches of the form types[N] =
 * Name.class to learn more type names and codes. It then compiles each numeric .txt file with
 * compile, which splits lines with tokens, groups them into entries and encodes every field
 * through field. aliases.txt maps ranges of ids onto another id's offset. The static types and
 * codes maps are filled before any compile call, so a header's type names resolve only after that
 * scan.
 */
import java.io.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.zip.*;

/**
 * Build tool (not in the game jar): turns src/main/pack/NN.txt + aliases.txt into the chunked
 * "gamelib" pack read by ResourceReader/ResourceIndex/DataReader. See /tmp/packformat.md.
 *
 * Usage: PackGenerator PACKDIR RESOURCES_JAVA OUTDIR [CHUNKSIZE]
 *
 * Pack stream (split into OUTDIR/gamelib.0, .1, ... of CHUNKSIZE bytes, the last one shorter):
 * int chunk size, int total length, short count, int offset[count], then each resource; an
 * offset is a position in the whole stream (header included).
 */
public class PackGenerator {
    /**
     * Chunk size used when no fourth argument is given.
     */
    static final int CHUNK = 8192;
    /**
     * Built-in type names; field "r" refuses forward references to entries whose code is one of
     * these values.
     */
    static final Map<String, Integer> VALUES = new HashMap<>();
    static {
        VALUES.put("INT", 1); VALUES.put("STRING", 2); VALUES.put("BYTES", 3);
        VALUES.put("SHORTS", 52); VALUES.put("SAMPLES", 89); VALUES.put("INTS", 111);
    }
    /**
     * types starts as a copy of VALUES and main adds to it; codes is the set a header's type must
     * be in, whether it is written as a name or a number.
     */
    static final Map<String, Integer> types = new HashMap<>(VALUES);
    static final Set<Integer> codes = new HashSet<>(VALUES.values());

    public static void main(String[] a) throws Exception {
        // For example, "types[7] = Foo.class" adds the name Foo with code 7. A later match for the
        // same name replaces its code, but the earlier code stays in codes.
        Matcher m = Pattern.compile("types\\[(\\d+)\\]\\s*=\\s*(\\w+)\\.class")
            .matcher(new String(Files.readAllBytes(Paths.get(a[1])), StandardCharsets.UTF_8));
        while (m.find()) {
            types.put(m.group(2), Integer.valueOf(m.group(1)));
            codes.add(Integer.valueOf(m.group(1)));
        }
        int chunk = a.length > 3 ? Integer.parseInt(a[3]) : CHUNK;
        File dir = new File(a[0]);
        TreeMap<Integer, byte[]> res = new TreeMap<>();
        TreeMap<Integer, Integer> alias = new TreeMap<>();
        File[] files = dir.listFiles();
        // A directory that cannot be listed gives no files, and so an empty pack.
        for (File f : files == null ? new File[0] : files) {
            String n = f.getName();
            if (!n.endsWith(".txt")) continue;
            List<String> lines = Files.readAllLines(f.toPath(), StandardCharsets.UTF_8);
            try {
                if (n.equals("aliases.txt")) readAliases(lines, alias);
                else if (n.matches("\\d+\\.txt")) res.put(Integer.valueOf(n.substring(0, n.length() - 4)), compile(lines));
                else System.err.println("PackGenerator: skipping " + f);
            } catch (RuntimeException e) {
                // Runtime errors are rethrown with the file name in front; an IOException passes
                // through unchanged.
                throw new IllegalArgumentException(f + ": " + e.getMessage(), e);
            }
        }
        // count is the highest id plus 1, so any id below it that has neither a file nor an alias
        // keeps offset 0.
        int count = 0;
        for (int k : res.keySet()) count = Math.max(count, k + 1);
        for (int k : alias.keySet()) count = Math.max(count, k + 1);
        // The header stores count as a short.
        if (count > Short.MAX_VALUE) throw new IllegalArgumentException("too many offsets");
        int[] offsets = new int[count];
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        // Header size: an int chunk size, an int total and a short count make 10 bytes, plus 4 per
        // offset; with count 3 the body starts at 22.
        int start = 10 + 4 * count;
        // TreeMap iterates in ascending order, so resources are laid out by id.
        for (Map.Entry<Integer, byte[]> e : res.entrySet()) {
            if (alias.containsKey(e.getKey())) throw new IllegalArgumentException(e.getKey() + " has a file and an alias");
            offsets[e.getKey()] = start + body.size();
            body.write(e.getValue());
        }
        // Runs only after every resource offset is set, so an alias can point at a higher id.
        for (Map.Entry<Integer, Integer> e : alias.entrySet()) offsets[e.getKey()] = offsets[e.getValue()];
        for (int to : new TreeSet<>(alias.values()))
            if (!res.containsKey(to)) System.err.println("PackGenerator: warning: aliases of " + to + " point at offset 0: no " + to + ".txt");
        int total = start + body.size();
        ByteArrayOutputStream all = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(all);
        out.writeInt(chunk);
        out.writeInt(total);
        out.writeShort(count);
        for (int o : offsets) out.writeInt(o);
        body.writeTo(out);
        byte[] pack = all.toByteArray();
        File outDir = new File(a[2]);
        outDir.mkdirs();
        // Old chunk files are removed so that a shorter pack leaves no stale higher-numbered
        // chunk.
        for (File old : outDir.listFiles()) if (old.getName().matches("gamelib\\.\\d+")) old.delete();
        // With total 20000 and chunk 8192 this writes chunks 0, 1 and 2, and the last holds 3616
        // bytes.
        for (int i = 0; i * chunk < total; i++)
            Files.write(new File(outDir, "gamelib." + i).toPath(), Arrays.copyOfRange(pack, i * chunk, Math.min(total, (i + 1) * chunk)));
        // (total + chunk - 1) / chunk is the ceiling of total / chunk, which matches the loop
        // above.
        System.out.println("PackGenerator: " + res.size() + " resources, " + count + " offsets, " + total + " bytes in " + ((total + chunk - 1) / chunk) + " chunks");
    }

    /**
     * Each line has the form FROM[-TO] TARGET and maps every id in the inclusive range to TARGET.
     * For example, "4-6 2" maps ids 4, 5 and 6 to 2. A reversed range maps nothing, and a later
     * line overwrites an earlier one.
     */
    static void readAliases(List<String> lines, Map<Integer, Integer> alias) {
        for (String line : lines) {
            List<String> t = tokens(line);
            if (t.isEmpty()) continue;
            String[] r = t.get(0).split("-");
            if (t.size() != 2 || r.length > 2) throw new IllegalArgumentException("bad alias line: " + line);
            int to = Integer.parseInt(t.get(1));
            for (int i = Integer.parseInt(r[0]); i <= Integer.parseInt(r[r.length - 1]); i++) alias.put(i, to);
        }
    }

    /** Splits a line into tokens: quoted strings stay whole (quotes kept), '#' outside quotes ends the line. */
    static List<String> tokens(String line) {
        List<String> t = new ArrayList<>();
        int i = 0, n = line.length();
        while (i < n) {
            char c = line.charAt(i);
            if (c == '#') break;
            if (Character.isWhitespace(c)) { i++; continue; }
            int s = i;
            if (c == '"') {
                // A backslash skips the next character, so an escaped quote does not close the
                // string.
                for (i++; i < n && line.charAt(i) != '"'; i++) if (line.charAt(i) == '\\') i++;
                if (i >= n) throw new IllegalArgumentException("unclosed string: " + line);
                i++;
            } else {
                while (i < n && !Character.isWhitespace(line.charAt(i)) && line.charAt(i) != '#') i++;
            }
            // Quoted tokens keep both quotes; field "t" strips them.
            t.add(line.substring(s, i));
        }
        return t;
    }

    /**
     * One typed item of a resource. line is kept for error messages. Each list in body is a
     * sequence of field keywords, each followed by its arguments.
     */
    static final class Entry {
        int code, line;
        String label;
        List<List<String>> body = new ArrayList<>();
    }

    /** One resource: int n, byte type[n], then the bodies. */
    static byte[] compile(List<String> lines) throws IOException {
        List<Entry> entries = new ArrayList<>();
        Map<String, Integer> labels = new HashMap<>();
        for (int ln = 0; ln < lines.size(); ln++) {
            String line = lines.get(ln);
            List<String> t = tokens(line);
            if (t.isEmpty()) continue;
            // A line that starts in column 0 begins a new entry; an indented line adds to the body
            // of the last entry.
            if (!Character.isWhitespace(line.charAt(0))) {
                Entry e = new Entry();
                e.line = ln + 1;
                String ty = t.remove(0);
                Integer code = ty.matches("\\d+") ? Integer.valueOf(ty) : types.get(ty);
                if (code == null || !codes.contains(code)) throw new IllegalArgumentException("line " + e.line + ": unknown type " + ty);
                e.code = code;
                // An identifier-like token after the type is a label, which maps to the entry's
                // index for "r" references.
                if (!t.isEmpty() && t.get(0).matches("[A-Za-z_]\\w*")) {
                    e.label = t.remove(0);
                    if (labels.put(e.label, entries.size()) != null) throw new IllegalArgumentException("line " + e.line + ": label twice: " + e.label);
                }
                if (!t.isEmpty()) {    // value on the header line
                    String v = value(code);
                    if (v == null) throw new IllegalArgumentException("line " + e.line + ": a " + ty + " has no value on its header line");
                    // For INT and STRING the keyword is put in front, so "INT 5" gives the body
                    // ["i", "5"].
                    if (code == 1 || code == 2) t.add(0, v);
                    else {
                        // Array types take a count followed by that many values. For SHORTS "2 10
                        // 20", the check passes (2 equals 3 - 1), and the body becomes ["i", "2",
                        // "s", "10", "s", "20"].
                        if (Integer.decode(t.get(0)) != t.size() - 1) throw new IllegalArgumentException("line " + e.line + ": count is not the number of values");
                        for (int i = t.size() - 1; i > 0; i--) t.add(i, v);
                        t.add(0, "i");
                    }
                    e.body.add(t);
                }
                entries.add(e);
            } else {
                if (entries.isEmpty()) throw new IllegalArgumentException("line " + (ln + 1) + ": body before any entry");
                entries.get(entries.size() - 1).body.add(t);
            }
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        // Bodies follow the type bytes with no length for each entry, so the reader has to know
        // each type's layout.
        out.writeInt(entries.size());
        for (Entry e : entries) out.writeByte(e.code);
        for (int k = 0; k < entries.size(); k++) {
            Entry e = entries.get(k);
            for (List<String> t : e.body) {
                for (int i = 0; i < t.size(); ) {
                    String f = t.get(i++);
                    try {
                        // field returns the index after the arguments it used, so a field can take
                        // more than one token.
                        i = field(out, f, t, i, k, entries, labels);
                    } catch (RuntimeException x) {
                        throw new IllegalArgumentException("entry " + k + " (line " + e.line + ") field " + f + ": " + x, x);
                    }
                }
            }
        }
        return bytes.toByteArray();
    }

    /** The field keyword of one value of a value type, for the header-line form. */
    static String value(int code) {
        // Returns null for any code not listed here, so header-line values work only for these
        // types.
        switch (code) {
        case 1: case 111: return "i";
        case 2: return "t";
        case 3: return "b";
        case 52: case 89: return "s";
        }
        return null;
    }

    static long num(String s, long min, long max) {
        // Long.decode accepts a sign and a 0x prefix. The range lets a value be given as signed or
        // unsigned: "i" takes -1 or 0xFFFFFFFF, and both write the same bits.
        long v = Long.decode(s);
        if (v < min || v > max) throw new IllegalArgumentException(s + " out of range");
        return v;
    }

    /** Writes field f whose arguments start at t[i]; returns the index after them. */
    static int field(DataOutputStream out, String f, List<String> t, int i, int self, List<Entry> entries, Map<String, Integer> labels) throws IOException {
        switch (f) {
        case "i": out.writeInt((int) num(t.get(i), Integer.MIN_VALUE, 0xFFFFFFFFL)); return i + 1;
        case "s": out.writeShort((int) num(t.get(i), Short.MIN_VALUE, 0xFFFF)); return i + 1;
        case "b": out.writeByte((int) num(t.get(i), Byte.MIN_VALUE, 0xFF)); return i + 1;
        case "z": out.writeByte((int) num(t.get(i), 0, 1)); return i + 1;
        // 16.16 fixed point: 1.5 is written as 98304.
        case "f": out.writeInt((int) Math.round(Double.parseDouble(t.get(i)) * 65536)); return i + 1;
        case "t": {
            String q = t.get(i);
            if (!q.startsWith("\"")) throw new IllegalArgumentException("string expected");
            StringBuilder sb = new StringBuilder();
            for (int j = 1; j < q.length() - 1; j++) {
                char c = q.charAt(j);
                // A backslash followed by n gives a newline; any other escaped character is kept
                // as is, so \" gives a quote.
                if (c == '\\') c = (c = q.charAt(++j)) == 'n' ? '\n' : c;
                sb.append(c);
            }
            // The length is the number of characters after unescaping, and each character is then
            // written as 16 bits.
            out.writeShort(sb.length());
            for (int j = 0; j < sb.length(); j++) out.writeShort(sb.charAt(j));
            return i + 1;
        }
        case "r": {
            String r = t.get(i);
            // "-" is written as -1.
            if (r.equals("-")) { out.writeInt(-1); return i + 1; }
            int dep = 0, entry;
            // The form "dep:entry" packs both parts into one int: "2:5" gives 0x00020005.
            if (r.contains(":")) {
                dep = (int) num(r.substring(0, r.indexOf(':')), 0, 0x7FFF);
                entry = (int) num(r.substring(r.indexOf(':') + 1), 0, 0xFFFF);
            } else {
                // Otherwise the reference is to an entry of this resource, given by index or
                // label, with dep left at 0.
                Integer n = r.matches("\\d+") ? Integer.valueOf(r) : labels.get(r);
                if (n == null || n >= entries.size()) throw new IllegalArgumentException("no entry " + r);
                entry = n;
                if (VALUES.containsValue(entries.get(n).code) && n >= self) throw new IllegalArgumentException("reference to value entry " + r + " must point backwards");
            }
            out.writeInt(dep << 16 | entry);
            return i + 1;
        }
        case "png": blob(out, png(Integer.parseInt(t.get(i)), Integer.parseInt(t.get(i + 1)))); return i + 2;
        case "wav": blob(out, wav(Integer.parseInt(t.get(i)))); return i + 1;
        case "mid": blob(out, mid(Integer.parseInt(t.get(i)))); return i + 1;
        case "raw": {    // the rest of the line is hex digits
            // All remaining tokens are joined, so the hex may be split by spaces; returning
            // t.size() uses up the rest of the line.
            String hex = String.join("", t.subList(i, t.size()));
            if (hex.length() % 2 != 0) throw new IllegalArgumentException("odd number of hex digits");
            for (int j = 0; j < hex.length(); j += 2) out.writeByte(Integer.parseInt(hex.substring(j, j + 2), 16));
            return t.size();
        }
        }
        throw new IllegalArgumentException("unknown field");
    }

    static void blob(DataOutputStream out, byte[] b) throws IOException {
        // An int length prefix, then the bytes.
        out.writeInt(b.length);
        out.write(b);
    }

    /** A fully transparent RGBA PNG. */
    static byte[] png(int w, int h) throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        DataOutputStream o = new DataOutputStream(b);
        o.write(new byte[] { (byte) 137, 80, 78, 71, 13, 10, 26, 10 });
        ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
        DataOutputStream d = new DataOutputStream(ihdr);
        // The width and height, then five fixed header bytes.
        d.writeInt(w); d.writeInt(h); d.write(new byte[] { 8, 6, 0, 0, 0 });
        chunk(o, "IHDR", ihdr.toByteArray());
        ByteArrayOutputStream z = new ByteArrayOutputStream();
        // Each row is one filter byte plus 4 zero bytes per pixel, so 2x3 gives 27 bytes before
        // they are deflated with the zlib wrapper.
        try (DeflaterOutputStream zo = new DeflaterOutputStream(z)) { zo.write(new byte[(w * 4 + 1) * h]); }
        chunk(o, "IDAT", z.toByteArray());
        chunk(o, "IEND", new byte[0]);
        return b.toByteArray();
    }

    static void chunk(DataOutputStream o, String type, byte[] data) throws IOException {
        CRC32 crc = new CRC32();
        byte[] ty = type.getBytes(StandardCharsets.US_ASCII);
        // As in PNG, the CRC covers the type and the data but not the length.
        crc.update(ty); crc.update(data);
        o.writeInt(data.length); o.write(ty); o.write(data); o.writeInt((int) crc.getValue());
    }

    /** 8 kHz, 8-bit mono PCM, a 440 Hz square tone. */
    static byte[] wav(int ms) {
        // At 8000 samples per second there are 8 samples per ms, so 250 ms gives 2000 data bytes.
        int n = ms * 8;
        java.nio.ByteBuffer b = java.nio.ByteBuffer.allocate(44 + n).order(java.nio.ByteOrder.LITTLE_ENDIAN);
        // The RIFF size is everything after its own 8-byte field: 36 header bytes plus the data.
        b.put("RIFF".getBytes()).putInt(36 + n).put("WAVEfmt ".getBytes()).putInt(16).putShort((short) 1).putShort((short) 1)
            .putInt(8000).putInt(8000).putShort((short) 1).putShort((short) 8).put("data".getBytes()).putInt(n);
        // i*440/4000 changes parity 880 times per second, which makes 440 full cycles; samples 0
        // to 9 are high and sample 10 is the first low one.
        for (int i = 0; i < n; i++) b.put((byte) ((i * 440 / 4000) % 2 == 0 ? 0xA0 : 0x60));
        return b.array();
    }

    /** Format 0, 96 ticks per quarter at 120 bpm: one middle C held for ms. */
    static byte[] mid(int ms) throws IOException {
        ByteArrayOutputStream tr = new ByteArrayOutputStream();
        tr.write(new byte[] { 0, (byte) 0xFF, 0x51, 3, 7, (byte) 0xA1, 0x20, 0, (byte) 0xC0, 0, 0, (byte) 0x90, 60, 100 });
        // 96 ticks per quarter at 500 ms per quarter, so 1000 ms gives 192 ticks, and never fewer
        // than 1.
        int ticks = Math.max(1, ms * 96 / 500);
        // Variable-length delta: 7-bit groups written high group first, each with the top bit set
        // except the last; leading zero groups are skipped. 192 gives 0x81 then 0x40.
        for (int s = 21; s > 0; s -= 7) if (ticks >> s != 0) tr.write(0x80 | (ticks >> s) & 0x7F);
        tr.write(ticks & 0x7F);
        tr.write(new byte[] { (byte) 0x80, 60, 0, 0, (byte) 0xFF, 0x2F, 0 });
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        DataOutputStream o = new DataOutputStream(b);
        // A 6-byte header length, format 0, one track and 96 ticks per quarter; the track length
        // is then taken from tr.size().
        o.writeBytes("MThd"); o.writeInt(6); o.writeShort(0); o.writeShort(1); o.writeShort(96);
        o.writeBytes("MTrk"); o.writeInt(tr.size()); tr.writeTo(o);
        return b.toByteArray();
    }
}
