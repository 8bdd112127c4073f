package com.zoho.cm.standin;

import android.content.Context;

/**
 * Every stand-in server of a run, on one stand-in host: started by the tests and by the start
 * command before the app, stopped after it.
 */
public final class StandIns {
    public final StandInServer server = new StandInServer();
    public final AccountsStandIn accounts = new AccountsStandIn();
    public final CmStandIn cm;
    public final MapsStandIn maps = new MapsStandIn();
    public final AnalyticsStandIn analytics;

    private StandIns(Context app) {
        cm = new CmStandIn(accounts, app);
        analytics = new AnalyticsStandIn(app);
        server.register(accounts, AccountsStandIn.HOSTS).register(cm, CmStandIn.HOSTS).register(maps, MapsStandIn.HOSTS)
                .register(analytics, AnalyticsStandIn.HOSTS);
    }

    public static StandIns start(Context app) throws Exception {
        StandIns standIns = new StandIns(app);
        standIns.server.start();
        return standIns;
    }

    public void stop() {
        server.stop();
    }
}
