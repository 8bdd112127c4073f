package com.zoho.cm.standin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import com.zoho.maps.zohomapslibrary.util.UrlUtil;
import com.zoho.maps.zohomapslibrary.util.asyncTask.BoundaryTask;
import java.util.ArrayList;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.osmdroid.util.GeoPoint;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StandInServerTest {
    private final StandInServer server = new StandInServer();

    @Before
    public void start() throws Exception {
        server.register(exchange -> exchange.reply(200, "application/json",
                "[{\"geojson\":{\"coordinates\":[[[80.25,13.05],[80.5,13.25]]]}}]"), "maps.zoho.com").start();
    }

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void appRequestReachesTheStandInUnderItsOwnHostName() {
        ArrayList result = new BoundaryTask(RuntimeEnvironment.getApplication(), Color.RED, null)
                .doInBackground(UrlUtil.INSTANCE.getgeocodingUrl("Chennai"));

        assertEquals(2, result.size());
        assertEquals(13.25, ((GeoPoint) result.get(1)).getLatitude(), 1e-9);
        assertTrue(server.seen().get(0), server.seen().get(0).startsWith("maps.zoho.com GET /rt_support?params={q:Chennai"));
    }
}
