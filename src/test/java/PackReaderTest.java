import static org.junit.Assert.*;

import java.io.*;
import java.net.*;
import org.junit.*;
import org.junit.rules.TemporaryFolder;

/** The game's pack readers on a small pack written in 16-byte chunks to a temp dir. */
public class PackReaderTest {
    /** Loaded by a loader that also sees the temp dir, so System.out.getClass() finds the chunks. */
    public static class Out extends PrintStream {
        public Out(OutputStream o) { super(o); }
    }

    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    PrintStream saved = System.out;
    ResourceIndex index;

    static void element(DataOutputStream d, int id) throws IOException {
        d.writeInt(id); d.writeLong(0); d.writeShort(0); // id, 4 shorts, 2 booleans
    }

    @Before public void pack() throws Exception {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        DataOutputStream d = new DataOutputStream(b);
        int[] at = new int[4];
        // Header: chunk size 16, total length (patched below), 4 entries, then four offset slots.
        d.writeInt(16); d.writeInt(0); d.writeShort(4); d.write(new byte[16]);
        at[0] = b.size(); // an Element
        d.writeInt(1); d.writeByte(67); element(d, 7);
        at[1] = b.size(); // a Component whose child is entry 0 of dependency 1
        // 1 << 16 | 0 = 65536: dependency number in the high 16 bits, entry in the low ones.
        d.writeInt(1); d.writeByte(68); element(d, 8); d.writeInt(1); d.writeInt(1 << 16 | 0);
        at[2] = b.size(); // a STRING over several chunks, then an INT
        // Two children. Both type codes (STRING 2, INT 1) come first, then the bodies. The 20
        // chars take 40 bytes and cross chunk boundaries.
        d.writeInt(2); d.writeByte(2); d.writeByte(1); d.writeShort(20);
        for (int i = 0; i < 20; i++) d.writeShort('a' + i);
        d.writeInt(99);
        at[3] = b.size(); // code 6 names nothing, then an INT
        // Code 6 reads no body, so 42 must come back as the INT.
        d.writeInt(2); d.writeByte(6); d.writeByte(1); d.writeInt(42);
        byte[] p = b.toByteArray();
        // Offsets 4, 10, 14, 18 and 22 are the length and the four entry slots written as zeros
        // above.
        java.nio.ByteBuffer.wrap(p).putInt(4, p.length).putInt(10, at[0]).putInt(14, at[1]).putInt(18, at[2]).putInt(22, at[3]);
        // Files tpack.0, tpack.1 and on; the last may be shorter than 16 bytes.
        for (int i = 0; i * 16 < p.length; i++) {
            try (FileOutputStream f = new FileOutputStream(new File(tmp.getRoot(), "tpack." + i))) {
                f.write(p, i * 16, Math.min(16, p.length - i * 16));
            }
        }
        URL[] urls = { tmp.getRoot().toURI().toURL(), Out.class.getProtectionDomain().getCodeSource().getLocation() };
        // A null parent keeps Out from coming from the test's own loader, which does not see the
        // temp dir.
        Class<?> out = new URLClassLoader(urls, null).loadClass(Out.class.getName());
        System.setOut((PrintStream) out.getConstructor(OutputStream.class).newInstance(saved));
        // Must follow setOut, since the chunks are found through System.out's class.
        Resources.load();
        index = new ResourceIndex(ShortStrings.fromString("tpack"));
    }

    @After public void restore() { System.setOut(saved); }

    DataReader read(int offset, DataReader... deps) {
        DataReader r = index.open(offset);
        // Dependencies must be set before start.
        r.setDependencyCount(deps.length);
        for (int i = 0; i < deps.length; i++) r.setDependency(i, deps[i]);
        r.start(true);
        // start(true) must have finished reading by the time it returns.
        assertTrue(r.isReady());
        return r;
    }

    @Test public void unknownCodeGivesNullAndReadsNoBody() {
        DataReader r = read(3);
        assertNull(r.getChild(0));
        assertEquals(42, r.getInt(1));
    }

    @Test public void referenceIntoDependency() {
        DataReader dep = read(0);
        Component c = (Component) read(1, dep).getChild(0);
        assertSame(dep.getChild(0), c.getChild(0));
        assertEquals(7, ((Element) dep.getChild(0)).id);
        assertEquals(8, c.id);
    }

    /** Before its first point a looping map takes its last segment (positions shifted by 1). */
    @Test public void loopingSamplesBeforeTheFirstPointTakeTheLastSegment() {
        short[] map = { 2, 1, 2, 0, 1, 0, 50, -1, 5, 30, 111, 222 };
        int[] out = new int[1];
        SampleInterpolator.interpolate(4, out, map);
        assertEquals(222, out[0]);
    }

    @Test public void resourceOverChunks() {
        DataReader r = read(2);
        assertEquals("abcdefghijklmnopqrst", ShortStrings.toJavaString((ShortString) r.getChild(0)));
        assertEquals(99, r.getInt(1));
    }
}
