/*
 * Fills the SQLite keyword history through HistorySearchDao and checks the list getKeywords
 * returns, newest first and at most ten. The list must hold no duplicates, and clearKeywords must
 * empty it.
 */
package com.valvato.miyan.module.others.util;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** J19: the search keyword history in SQLite, as SearchActivity uses it. */
@RunWith(RobolectricTestRunner.class)
public class HistorySearchDaoTest {

    @Test
    public void keepsTenNewestWithoutDuplicatesAndClears() {
        Application app = RuntimeEnvironment.getApplication();
        HistorySearchDao dao = HistorySearchDao.getInstance();
        for (int i = 1; i <= 12; i++) {
            dao.addKeyword(app, "k" + i);
        }
        // After k1..k12 the newest ten run from k12 to k3. Adding k3 again must leave that list
        // unchanged, with no second k3 and k3 not moved to the front.
        dao.addKeyword(app, "k3");
        List<String> keywords = dao.getKeywords(app);
        assertEquals(Arrays.asList("k12", "k11", "k10", "k9", "k8", "k7", "k6", "k5", "k4", "k3"), keywords);

        dao.clearKeywords(app);
        assertTrue(dao.getKeywords(app).isEmpty());
    }
}
