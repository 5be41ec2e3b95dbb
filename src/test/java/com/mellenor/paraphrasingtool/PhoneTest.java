package com.mellenor.paraphrasingtool;

import org.junit.After;
import org.junit.Before;

import stubserver.StubServer;

/** Base of the app's tests: the stand-in server before each test, a clean phone after it. */
public abstract class PhoneTest {
    protected StubServer server;

    @Before
    public void startServer() throws Exception {
        server = Phone.server();
    }

    @After
    public void resetPhone() throws Exception {
        Phone.reset();
    }
}
