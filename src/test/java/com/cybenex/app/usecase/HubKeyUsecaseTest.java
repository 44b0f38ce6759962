/*
 * Looks up a hub by its access key through HubKeyUsecase, catching the outcome in two fields set
 * by a hand-written listener. Each lookup test waits until one of the fields is set, then reads
 * the keys on success or the server's message on failure. The last test checks the parsing step on
 * its own.
 */
package com.cybenex.app.usecase;

import com.cybenex.app.listeners.HubKeyListener;
import com.cybenex.app.model.KeyResult;
import com.jallerel.network.BackendTestBase;
import com.jallerel.network.jsonmodels.Result;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The key screen's lookup of a hub by its access key. */
public class HubKeyUsecaseTest extends BackendTestBase {

    private KeyResult keys;
    private String error;

    /**
     * JUnit creates a fresh instance for each test, so keys and error start as null every time and
     * the await cannot be satisfied by an earlier test's outcome.
     */
    private final HubKeyListener listener = new HubKeyListener() {
        public void onStartLoadingKeys() { }
        public void onSuccessfulLoadingKeys(KeyResult keyResult) { keys = keyResult; }
        public void onErrorLoadingKeys(String errorMessage) { error = errorMessage; }
    };

    @Test
    public void theRightKeyGivesTheHubsKeysAndFeatures() throws Exception {
        new HubKeyUsecase(listener, "hub1234").start();
        await(() -> keys != null || error != null);
        assertNull(error);
        assertEquals("luconnect-demo-key", keys.getData().getAppKey());
        assertEquals("client-access-1", keys.getData().getClientAccessKey());
    }

    @Test
    public void aWrongKeyGivesTheServersMessage() throws Exception {
        new HubKeyUsecase(listener, "nope").start();
        await(() -> keys != null || error != null);
        assertEquals("Invalid access key", error);
    }

    @Test
    public void anEmptyAnswerFallsBackToTheRetryText() {
        Result result = new Result();
        result.setStatus(true);
        result.putExtras("NewResult", "");
        // An empty body with a true status becomes a failed Result that carries the retry text.
        result = HubKeyUsecase.deserializeShareJson(result);
        assertFalse(result.isTrue());
        assertEquals("Unable to load data. Please try again!", result.getMessage());
    }
}
