/*
 * Exercises the Room DAO for file resource records against a database built on the Robolectric
 * application context. setUp stores three records, two through the list insert and one through the
 * single insert. Each test then checks lookups by id, by name and by a list of ids, paging,
 * replacement on a duplicate id, and deletion. Records come from resource, which derives every
 * field from the id and name, so each expected value can be worked out from those two.
 */
package com.tonyodev.fetch2fileserver.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import androidx.room.Room;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FileResourceInfoDaoTest {

    private FileResourceInfoDao dao;

    private static FileResourceInfo resource(long id, String name) {
        FileResourceInfo info = new FileResourceInfo();
        info.setId(id);
        info.setName(name);
        info.setFile("/files/" + name);
        // Length is the id times 100, so record 2 has the length 200 that is checked below.
        info.setLength(id * 100);
        info.setExtras("{\"id\":" + id + "}");
        info.setMd5("md5-" + id);
        return info;
    }

    private static List<String> names(List<FileResourceInfo> infos) {
        List<String> names = new ArrayList<>();
        for (FileResourceInfo info : infos) {
            names.add(info.getName());
        }
        return names;
    }

    @Before
    public void setUp() {
        // Main-thread queries are allowed because the tests call the DAO directly on the test
        // thread.
        dao = Room.databaseBuilder(RuntimeEnvironment.getApplication(), FileResourceInfoDatabase.class, "resources.db")
                .allowMainThreadQueries().build().fileResourceInfoDao();
        dao.insert(Arrays.asList(resource(1, "a.txt"), resource(2, "b.txt")));
        dao.insert(resource(3, "c.txt"));
    }

    @Test
    public void storesFindsAndDeletesResources() {
        assertEquals(Arrays.asList("a.txt", "b.txt", "c.txt"), names(dao.get()));
        FileResourceInfo b = dao.get(2);
        assertEquals("b.txt", b.getName());
        assertEquals("/files/b.txt", b.getFile());
        assertEquals(200, b.getLength());
        assertEquals("{\"id\":2}", b.getExtras());
        assertEquals("md5-2", b.getMd5());
        assertEquals(3, dao.get("c.txt").getId());
        // The expected list is in id order, not in the requested order of 3 then 1.
        assertEquals(Arrays.asList("a.txt", "c.txt"), names(dao.get(Arrays.asList(3L, 1L))));

        dao.delete(dao.get(1));
        assertEquals(Arrays.asList("b.txt", "c.txt"), names(dao.get()));
        dao.deleteAll();
        assertTrue(dao.get().isEmpty());
    }

    @Test
    public void replacesPagesAndMisses() {
        dao.insert(resource(2, "renamed.txt"));
        assertEquals("renamed.txt", dao.get(2).getName());
        // The old name no longer matches any row, so inserting id 2 again replaced that row rather
        // than adding a second one.
        assertNull(dao.get("b.txt"));
        assertNull(dao.get(9));
        assertNull(dao.get("none"));
        // With these arguments, the expected page skips a.txt and yields the other two rows in id
        // order.
        assertEquals(Arrays.asList("renamed.txt", "c.txt"), names(dao.getPage(2, 1)));
        dao.delete(Arrays.asList(dao.get(2), dao.get(3)));
        assertEquals(Arrays.asList("a.txt"), names(dao.get()));
    }
}
