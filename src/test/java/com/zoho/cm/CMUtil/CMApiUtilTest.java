/*
 * Checks that CMApiUtil builds its CM and contacts request URLs from the data-centre values kept
 * in SharedPref. The test stores a prefix, a body and the prefix flag, applies them with
 * setDclValues, and then compares each full URL with the expected host followed by the resource
 * path string.
 */
package com.zoho.cm.CMUtil;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.zoho.cm.Login.SharedPref;
import com.zoho.cm.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CMApiUtilTest {

    @Test
    public void apiUrlsGoToTheStoredDataCentre() {
        Context app = RuntimeEnvironment.getApplication();
        SharedPref.setDclPrefix(app, "eu");
        SharedPref.setDclBody(app, "example.eu");
        SharedPref.setIsPrefixNeed(app, true);
        SharedPref.setDclValues(app);

        // The expected hosts follow the pattern prefix-service.body, so "eu" and "example.eu" give
        // eu-cm.example.eu for CM and eu-contacts.example.eu for contacts.
        assertEquals("https://eu-cm.example.eu" + app.getString(R.string.get_plan), CMApiUtil.getCMUrl(R.string.get_plan, app));
        assertEquals("https://eu-contacts.example.eu" + app.getString(R.string.get_user_image),
                CMApiUtil.getContactsURL(R.string.get_user_image, app));
    }
}
