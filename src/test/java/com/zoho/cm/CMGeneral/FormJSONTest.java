/*
 * Checks that FormJSON.insert turns rows of field maps into a "jsondata" array that keeps only the
 * listed keys and repeats the stage value under "status".
 */
package com.zoho.cm.CMGeneral;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FormJSONTest {
    @Test
    public void insertKeepsNamedFieldsAndCopiesStageToStatus() throws Exception {
        HashMap<String, String> row = new HashMap<>();
        row.put("taskname", "Call back");
        row.put("stage", "Won");
        row.put("ignored", "x");
        ArrayList<HashMap<String, String>> data = new ArrayList<>(Arrays.asList(row));
        String json = new FormJSON(data, new ArrayList<>(Arrays.asList("taskname", "stage", " "))).insert();
        JSONObject first = new JSONObject(json).getJSONArray("jsondata").getJSONObject(0);
        assertEquals("Call back", first.getString("taskname"));
        assertEquals("Won", first.getString("stage"));
        assertEquals("Won", first.getString("status"));
        // Three keys means taskname, stage and status: the unlisted "ignored" entry and the blank
        // " " key, which the row lacks, add nothing.
        assertEquals(3, first.length());
    }
}
