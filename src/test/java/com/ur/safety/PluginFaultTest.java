package com.ur.safety;

import static com.ur.safety.TestProgram.gui;
import static com.ur.safety.TestProgram.window;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;

import org.junit.Test;

/**
 * Without dynamic safety limits (a run of its own): the example plug-in's second piece of
 * equipment is refused at start, and the refusal becomes a fault message once the window is up.
 */
public class PluginFaultTest {

    @Test
    public void aRefusedRegistrationBecomesAFaultMessageOnceTheWindowIsUp() throws Exception {
        gui();
        PrintStream original = System.err;
        ByteArrayOutputStream seen = new ByteArrayOutputStream();
        System.setErr(new PrintStream(seen, true, StandardCharsets.UTF_8));
        try {
            window();
            long deadline = System.currentTimeMillis() + 10000;
            while (!seen.toString(StandardCharsets.UTF_8).contains("Robot message [FAULT]")
                    && System.currentTimeMillis() < deadline) {
                Thread.sleep(20);
            }
        } finally {
            System.setErr(original);
        }
        String log = seen.toString(StandardCharsets.UTF_8);
        assertTrue(log, log.contains("Robot message [FAULT]: Safety equipment registration failed: "
                + "Only one safety equipment registration is supported. (plug-in com.example.safetyequipment)"));
    }
}
