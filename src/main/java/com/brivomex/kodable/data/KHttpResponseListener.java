/*
 * Handles libGDX network request outcomes by registering crash reporting for the callback thread
 * on a response, a failure or a cancellation; a failure also logs the error message and prints the
 * stack trace.
 */
package com.brivomex.kodable.data;

import com.badlogic.gdx.Net;
import com.brivomex.kodable.Debug;
import com.brivomex.kodable.Main;

public class KHttpResponseListener implements Net.HttpResponseListener {

    @Override
    public void handleHttpResponse(Net.HttpResponse httpResponse) {
        Main.game.getCrashReporting().addCrashReportingToThisThead();
    }

    @Override
    public void failed(Throwable t) {
        Main.game.getCrashReporting().addCrashReportingToThisThead();
        Debug.error("NETWORK ERROR", t.getMessage());
        t.printStackTrace();
    }


    @Override
    public void cancelled() {
        Main.game.getCrashReporting().addCrashReportingToThisThead();
    }
}
