/*
 * Checks the module catalogue: parsing an XML feed into ModuleList, the built-in modules that
 * ModInstaller registers, install checks against pak files on disk, and size, free-space and
 * temp-file helpers. All of these share the static ModInstaller.mods map and the static
 * USE_STRICT_FILE_SIZES flag, which setUp resets because one test changes the flag.
 */
package core.install;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.StringReader;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowStatFs;

@RunWith(RobolectricTestRunner.class)
public class ModuleListTest {

    /**
     * Two modules: "base" has one pak, NONE compression, a blank Dependencies element, an asset, a
     * price, two maps (the second with only a name) and MPMaps; "ext" has two paks, RAR
     * compression and dependencies "base,x", where x appears nowhere in the feed.
     */
    private static final String FEED = "<ModuleList>"
            + "<Module id=\"base\" paks=\"1\" compression=\"NONE\"><Name>Core</Name><Dir>base</Dir>"
            + "<Pak name=\"pak0.pak\" size=\"100\">http://mods.example/pak0.pak</Pak>"
            + "<Dependencies> </Dependencies><Asset>http://mods.example/assets.zip</Asset><Price>free</Price>"
            + "<Map><Name>e1m1</Name><Icon>e1m1.png</Icon><Description>Slipgate</Description></Map>"
            + "<Map><Name>e1m2</Name></Map><MPMaps>dm1,dm2</MPMaps></Module>"
            + "<Module id=\"ext\" paks=\"2\" compression=\"RAR\"><Name>Extensions</Name><Dir>ext</Dir>"
            + "<Pak name=\"a.pak\" size=\"1\">u1</Pak><Pak name=\"b.pak\" size=\"2\">u2</Pak>"
            + "<Dependencies>base,x</Dependencies></Module>"
            + "</ModuleList>";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Before
    public void setUp() {
        ModInstaller.mods.clear();
        ModInstaller.USE_STRICT_FILE_SIZES = true;
    }

    @Test
    public void parsesAFeedAndFindsModules() throws Exception {
        ModuleList list = new ModuleList(new StringReader(FEED));
        assertEquals(2, list.getSize());

        // findByName matches the Name element, not the id, and is case-sensitive, so "core" finds
        // nothing.
        Module core = list.findByName("Core");
        assertEquals("base", core.id);
        assertEquals(ModInstaller.eCompression.NONE, core.compression);
        assertArrayEquals(new long[] {100}, core.pakLens);
        assertEquals("http://mods.example/pak0.pak", core.urls[0]);
        // A Dependencies element holding only a space gives null requires rather than an empty
        // array.
        assertNull(core.requires);
        assertEquals("http://mods.example/assets.zip", core.assetsUrl);
        assertEquals("free", core.price);
        assertEquals("{map:e1m1, icon:e1m1.png, desc:Slipgate}", core.maps.get(0).toString());
        assertEquals("e1m1", core.getFirstMap());
        assertArrayEquals(new String[] {"dm1", "dm2"}, core.dmmaps);

        Module ext = list.getModule(1);
        // A compression attribute of RAR is read as GZIP.
        assertEquals(ModInstaller.eCompression.GZIP, ext.compression);
        assertArrayEquals(new String[] {"a.pak", "b.pak"}, ext.paks);
        // The list is split on commas without checking that each id exists, so "x" is kept.
        assertArrayEquals(new String[] {"base", "x"}, ext.requires);
        // With no Map elements and no MPMaps, ext has no single-player maps and randomDMMap gives
        // null.
        assertFalse(ext.hasSPMaps());
        assertNull(ext.randomDMMap());
        assertNull(list.findByName("core"));

        // A non-numeric paks count makes the constructor throw NumberFormatException.
        try {
            new ModuleList(new StringReader("<ModuleList><Module id=\"m\" paks=\"two\"/></ModuleList>"));
            fail();
        } catch (NumberFormatException expected) {
        }
    }

    @Test
    public void builtInModulesAndRandomMaps() {
        // Registering the RT module also registers the base module it requires, whose URLs are the
        // given base URL plus a file name.
        Module rt = ModInstaller.initQuakeRT("http://dl.example");
        Module base = ModInstaller.mods.get(ModInstaller.MOD_QUAKE);
        assertEquals("http://dl.example/f01_pak0.pak.gz", base.urls[0]);
        assertArrayEquals(new String[] {ModInstaller.MOD_QUAKE}, rt.requires);
        assertEquals("baseq2", ModInstaller.initBaseQ2("http://dl.example").dir);
        assertEquals(3, ModInstaller.mods.size());
        // The whole-MB count rounds down: about 17.8 MB of paks gives 17.
        assertEquals(18689235, ModInstaller.getSize(ModInstaller.MOD_QUAKE));
        assertEquals(17, ModInstaller.getSizeinMB(ModInstaller.MOD_QUAKE));

        ModInstaller.mods.put("dm", new Module("dm", "DM", "dm", new String[0], new long[0], new String[0], null, null,
                new String[] {"start", "e1m1", "e1m2"}, new String[] {"dm1", "dm2", "dm3"}));
        // The draws are not seeded, so twenty of them check only that each result comes from the
        // module's own list.
        for (int i = 0; i < 20; i++) {
            assertTrue(Arrays.asList("start", "e1m1", "e1m2").contains(ModInstaller.randomSinglePlayerMap("dm")));
            assertTrue(Arrays.asList("dm1", "dm2", "dm3").contains(ModInstaller.randomMultiPlayerMap("dm")));
        }
        assertNull(ModInstaller.randomSinglePlayerMap("nope"));
        assertNull(ModInstaller.randomMultiPlayerMap("nope"));
        // Unknown ids and a module with no single-player map list both give null.
        assertNull(ModInstaller.randomSinglePlayerMap(ModInstaller.MOD_QUAKE));
    }

    /**
     * Writes a pak of actual zero bytes under root/id while the module declares the length
     * declared, so the two can be made to differ.
     */
    private Module installed(String id, long declared, int actual, String... deps) throws IOException {
        File dir = new File(tmp.getRoot(), id);
        dir.mkdirs();
        FileOutputStream out = new FileOutputStream(new File(dir, "pak0.pak"));
        out.write(new byte[actual]);
        out.close();
        Module m = new Module(id, id, id, new String[] {"pak0.pak"}, new long[] {declared}, new String[] {"u"}, deps, null, null, null);
        ModInstaller.mods.put(id, m);
        return m;
    }

    @Test
    public void checksInstalledModules() throws Exception {
        String root = tmp.getRoot().getPath();
        Module base = installed("base", 10, 10);
        Module ext = installed("ext", 5, 8, "base");
        assertTrue(ModInstaller.modInstalled(root, base));

        // Non-strict accepts a larger (retail) pak; strict deletes it.
        ModInstaller.USE_STRICT_FILE_SIZES = false;
        assertTrue(ModInstaller.modInstalled(root, ext));
        ModInstaller.USE_STRICT_FILE_SIZES = true;
        try {
            // In strict mode the oversized pak makes the check throw and also deletes that pak, as
            // the next assertion shows.
            ModInstaller.modInstalled(root, ext);
            fail();
        } catch (IOException expected) {
            assertTrue(expected.getMessage().startsWith("ext. Invalid file size"));
        }
        assertFalse(new File(root, "ext/pak0.pak").exists());

        // A dependency id missing from the registry makes the check throw rather than return
        // false.
        Module orphan = installed("orphan", 1, 1, "missing");
        try {
            ModInstaller.modInstalled(root, orphan);
            fail();
        } catch (IOException expected) {
            assertEquals("Dependency key missing not found in registry.", expected.getMessage());
        }
        new File(root, "base/pak0.pak").delete();
        // The overload taking a Context and an id returns false for a missing pak instead of
        // throwing.
        assertFalse(ModInstaller.modInstalled(RuntimeEnvironment.getApplication(), root, "base"));
    }

    @Test
    public void sizesFreeSpaceAndTempFiles() throws Exception {
        String root = tmp.getRoot().getPath();
        // The paks are 3,145,728 and 524,288 bytes, 3,670,016 in all.
        ModInstaller.mods.put("m", new Module("m", "m", "m", new String[] {"a", "b"}, new long[] {3 << 20, 1 << 19},
                new String[] {"u", "u"}, null, null, null, null));
        assertEquals((3 << 20) + (1 << 19), ModInstaller.getSize("m"));
        // 3.5 MB rounds down to 3.
        assertEquals(3, ModInstaller.getSizeinMB("m"));

        // The arguments are block count, free blocks and available blocks for that path; 1000
        // available blocks must be enough for the 3.5 MB module and 500 must not.
        ShadowStatFs.registerStats(root, 2000, 1000, 1000);
        assertTrue(ModInstaller.hasFreeSpace("m", root));
        ShadowStatFs.registerStats(root, 2000, 500, 500);
        assertFalse(ModInstaller.hasFreeSpace("m", root));

        // An assets.zip left in the root is treated as a temp file and deleted.
        File zip = tmp.newFile("assets.zip");
        ModInstaller.CleanUpTempFiles(root);
        assertFalse(zip.exists());
    }
}
