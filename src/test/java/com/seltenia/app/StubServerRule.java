package com.seltenia.app;

import com.seltenia.stubserver.StubServer;

import org.junit.rules.ExternalResource;

/**
 * The stand-in server on the app's configured address (127.0.0.1:18090), fresh for each test:
 * {@code @Rule public StubServerRule server = new StubServerRule();}
 */
public class StubServerRule extends ExternalResource {
    private StubServer server;

    @Override
    protected void before() {
        server = StubServer.start(StubServer.DEFAULT_PORT);
    }

    @Override
    protected void after() {
        if (server != null) {
            server.stop();
        }
    }

    /** Stops the server before the test ends: the app's calls then fail as without a network. */
    public void stop() {
        server.stop();
        server = null;
    }
}
