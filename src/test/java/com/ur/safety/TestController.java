package com.ur.safety;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ur.lang.react.Broadcaster;
import com.ur.monitor.RobotState;
import com.ur.monitor.RobotStateListener;
import com.ur.polyscope.controllerinterface.ControllerInterface;
import com.ur.polyscope.safety.checksum.ChecksumVersion;
import com.ur.polyscope.safety.operationalmode.SafetyOperationalMode;
import com.ur.util.event.EventManager;
import com.ur.util.event.Subscription;
import com.ur.view.constants.dev.RobotMode;
import com.ur.view.constants.dev.SafetyMode;
import com.ur.view.constants.dev.TPType;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.UUID;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import javax.swing.SwingUtilities;

/**
 * The robot's controller as a test plays it, on the ports the program's link and scripts use
 * (TestProgram picks them before the start). connect() waits for the link; every frame sent is
 * also waited for: the link has handled it, and what it handed to the program's IO and Swing
 * threads has run. close() ends the connection, after which the link reports NO_CONTROLLER.
 */
final class TestController implements AutoCloseable {

    static final String PORT = "ur.controller.port";
    static final String SCRIPT_PORT = "ur.controller.scriptPort";

    static final int COMMAND = 1;
    static final int SAFETY_SETUP = 2;
    static final int SYNC_REQUEST = 3;

    private static final long TIMEOUT_SECONDS = 10;

    private final ServerSocket server;
    private final ServerSocket scriptServer;
    private final Socket link;
    private final DataOutputStream out;
    private final BlockingQueue<String[]> received = new LinkedBlockingQueue<>();
    private final BlockingQueue<String> scripts = new LinkedBlockingQueue<>();
    private final AtomicInteger statesHeard = new AtomicInteger();
    private final Subscription stateListener;
    private int statesSent;

    private TestController() throws Exception {
        scriptServer = listen(SCRIPT_PORT);
        server = listen(PORT);
        server.setSoTimeout((int) TimeUnit.SECONDS.toMillis(TIMEOUT_SECONDS));
        stateListener = TestProgram.get(EventManager.class).addStrongListener(RobotStateListener.class,
                state -> statesHeard.incrementAndGet());
        try {
            link = server.accept();
        } catch (IOException e) {
            stateListener.dispose();
            server.close();
            scriptServer.close();
            throw e;
        }
        out = new DataOutputStream(link.getOutputStream());
        daemon(this::readFrames);
        daemon(this::readScripts);
    }

    /** Listens on the ports and waits until the program's link has connected. */
    static TestController connect() throws Exception {
        TestController controller = new TestController();
        controller.sync();
        return controller;
    }

    private static ServerSocket listen(String portProperty) throws IOException {
        ServerSocket socket = new ServerSocket();
        socket.setReuseAddress(true);
        socket.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), Integer.getInteger(portProperty)));
        return socket;
    }

    private static void daemon(Runnable job) {
        Thread thread = new Thread(job, "Test controller");
        thread.setDaemon(true);
        thread.start();
    }

    // --- What the controller sends ---

    /** A robot state frame of these packages. */
    void state(byte[]... packages) throws Exception {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        for (byte[] each : packages) {
            body.write(each);
        }
        send(16, body.toByteArray());
    }

    static byte[] robotMode(RobotMode mode, boolean programRunning) {
        return pack(1, (byte) mode.getId(), (byte) (programRunning ? 1 : 0));
    }

    static byte[] masterboard(SafetyMode mode) {
        return pack(2, (byte) mode.ordinal());
    }

    static byte[] teachPendant(TPType type) {
        return pack(3, (byte) type.getId());
    }

    static byte[] crc(long crc) {
        return pack(4, ByteBuffer.allocate(4).putInt((int) crc).array());
    }

    static byte[] internalData(RobotMode mode) {
        return pack(5, (byte) mode.getId());
    }

    static byte[] safetyStatus(SafetyMode mode, SafetyMode aggregatedMode) {
        return pack(6, (byte) mode.ordinal(), (byte) aggregatedMode.ordinal());
    }

    static byte[] operationalMode(SafetyOperationalMode mode) {
        return pack(7, (byte) mode.ordinal());
    }

    private static byte[] pack(int type, byte... data) {
        return ByteBuffer.allocate(5 + data.length).putInt(5 + data.length).put((byte) type).put(data).array();
    }

    /** A SAFETY_MODE robot message. */
    void safetyModeMessage(SafetyMode mode, int errorCode, String text) throws Exception {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        DataOutputStream data = new DataOutputStream(body);
        data.writeByte(1);
        data.writeByte(0);
        data.writeByte(mode.ordinal());
        data.writeInt(errorCode);
        data.writeUTF(text);
        send(20, body.toByteArray());
    }

    /** An ERROR_CODE robot message. */
    void errorCodeMessage(int errorCode, String text) throws Exception {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        DataOutputStream data = new DataOutputStream(body);
        data.writeByte(2);
        data.writeByte(0);
        data.writeInt(errorCode);
        data.writeUTF(text);
        send(20, body.toByteArray());
    }

    /** A SAFETY_CONTROL_BOARD_VERSION robot message. */
    void boardVersions(int revisionA, int revisionB, int threePositionSwitch) throws Exception {
        send(20, ByteBuffer.allocate(11).put((byte) 3).put((byte) 0).putInt(revisionA).putInt(revisionB)
                .put((byte) threePositionSwitch).array());
    }

    /** A MESSAGE frame: 1 the safety setup, 2 the compliance tolerances. */
    void message(int type, byte[] data) throws Exception {
        send(25, ByteBuffer.allocate(1 + data.length).put((byte) type).put(data).array());
    }

    /** The answer to the pending synchronous request. */
    void syncResponse(byte[] body) throws Exception {
        send(30, body);
    }

    private void send(int kind, byte[] body) throws Exception {
        write(kind, body);
        sync();
    }

    private synchronized void write(int kind, byte[] body) throws IOException {
        out.writeInt(5 + body.length);
        out.writeByte(kind);
        out.write(body);
        out.flush();
        if (kind == 16) {
            statesSent++;
        }
    }

    /**
     * Waits until the link has handled every frame sent so far (an empty robot state frame comes
     * back to the robot state listeners after them), then for the program's IO and Swing threads.
     */
    void sync() throws Exception {
        write(16, new byte[0]);
        long end = System.nanoTime() + TimeUnit.SECONDS.toNanos(TIMEOUT_SECONDS);
        while (statesHeard.get() < statesSent) {
            assertTrue("The link did not handle the frames in time", System.nanoTime() < end);
            Thread.sleep(5);
        }
        CountDownLatch ioThread = new CountDownLatch(1);
        Broadcaster<Object> marker = new Broadcaster<>();
        marker.executeOnIOThread().subscribe(value -> ioThread.countDown());
        marker.next(this);
        assertTrue(ioThread.await(TIMEOUT_SECONDS, TimeUnit.SECONDS));
        SwingUtilities.invokeAndWait(() -> { });
    }

    // --- What the program sends ---

    /** The text of the next frame from the program, which must be of that kind. */
    String received(int kind) throws Exception {
        String[] frame = received.poll(TIMEOUT_SECONDS, TimeUnit.SECONDS);
        assertNotNull("Nothing received from the program", frame);
        assertEquals(frame[1], Integer.toString(kind), frame[0]);
        return frame[1];
    }

    /** The program has sent nothing more (after sync()). */
    void receivedNothing() throws Exception {
        String[] frame = received.poll(200, TimeUnit.MILLISECONDS);
        assertNull(frame == null ? null : Arrays.toString(frame), frame);
    }

    /** The next script run on the controller, without the line ends after it. */
    String script() throws Exception {
        String script = scripts.poll(TIMEOUT_SECONDS, TimeUnit.SECONDS);
        assertNotNull("No script received", script);
        return script;
    }

    /** No script is run on the controller within 200 ms. */
    void noScript() throws Exception {
        assertNull(scripts.poll(200, TimeUnit.MILLISECONDS));
    }

    private void readFrames() {
        try {
            DataInputStream in = new DataInputStream(link.getInputStream());
            while (true) {
                int length = in.readInt();
                int kind = in.readByte();
                byte[] text = new byte[length - 5];
                in.readFully(text);
                received.add(new String[] {Integer.toString(kind), new String(text, StandardCharsets.UTF_8)});
            }
        } catch (IOException e) {
            // Closed.
        }
    }

    private void readScripts() {
        try {
            while (true) {
                try (Socket each = scriptServer.accept(); InputStream in = each.getInputStream()) {
                    scripts.add(new String(in.readAllBytes(), StandardCharsets.UTF_8).stripTrailing());
                }
            }
        } catch (IOException e) {
            // Closed.
        }
    }

    /**
     * Leaves the robot as no controller left it (normal safety mode, no internal robot mode), ends
     * the connection and waits until the link has noticed.
     */
    @Override
    public void close() throws Exception {
        try {
            state(masterboard(SafetyMode.NORMAL), internalData(RobotMode.NO_CONTROLLER));
        } finally {
            link.close();
            server.close();
            scriptServer.close();
            ControllerInterface controllerInterface = TestProgram.get(ControllerInterface.class);
            long end = System.nanoTime() + TimeUnit.SECONDS.toNanos(TIMEOUT_SECONDS);
            while (controllerInterface.isControllerAvailable()
                    || RobotState.getLatestRobotState().robotMode != RobotMode.NO_CONTROLLER) {
                assertTrue("The link did not notice the end", System.nanoTime() < end);
                Thread.sleep(5);
            }
            stateListener.dispose();
            SwingUtilities.invokeAndWait(() -> { });
        }
    }

    /**
     * A safety setup as the controller sends it (a setup message, or the answer to the request
     * for its setup), at a checksum version: valid flag, version, then the sections as the
     * controller lays them out for that version, with the version again before each group. Every
     * value is zero, an unassigned I/O pair or a disabled limit, except those set here.
     */
    static final class Setup {
        ChecksumVersion version = ChecksumVersion.VERSION_5_9;
        boolean valid = true;
        TPType teachPendant = TPType.STANDARD;
        float normalPower = 300;
        /** The normal and reduced tool direction limits: x, y, z and the deviation. */
        float[] normalDirection = {0, 0, 1, (float) Math.toRadians(360)};
        float[] reducedDirection = {0, 0, 1, (float) Math.toRadians(360)};
        /** The reduced mode's maximum position of wrist 3, in rad. */
        float reducedWrist3Max;
        /** The normal mode's minimum position of the base, in rad. */
        float normalBaseMin;
        /** A normal mode plane (x, y, z of its normal, distance) restricting elbow and flange, or null. */
        float[] normalPlane;
        int profisafeSource;
        UUID device;
        /** The pins of the operational mode input (255: unassigned). */
        int[] operationalModeInput = {255, 255};

        byte[] bytes() {
            ByteBuffer b = ByteBuffer.allocate(2048).order(ByteOrder.LITTLE_ENDIAN);
            b.put((byte) (valid ? 1 : 0));
            mark(b);
            b.put((byte) teachPendant.getId()).put((byte) 0);
            int inputs = 3 + (from(3, 2) ? 2 : 0) + (from(5, 4) ? 2 : 0) + (from(5, 8) ? 1 : 0);
            int outputs = 5 + (from(5, 2) ? 1 : 0);
            for (int i = 0; i < 2 * (inputs + outputs); i++) {
                b.put((byte) (i / 2 == 4 ? operationalModeInput[i % 2] : 255));
            }
            planes(b, null);
            mark(b);
            b.put((byte) 3);
            for (int sphere = 0; sphere < 3; sphere++) {
                b.putFloat(0).putFloat(0).putFloat(0).putFloat(0);
                if (from(5, 7)) {
                    b.put((byte) (sphere == 0 ? 2 : 0));
                }
            }
            b.putFloat(0).putFloat(0);
            if (from(5, 2)) {
                if (from(5, 6)) {
                    b.put((byte) 0);
                }
                floats(b, new float[6]);
            }
            if (from(5, 3)) {
                b.put((byte) 0).put((byte) 0);
            }
            if (from(5, 5)) {
                b.put((byte) 0);
            }
            if (from(5, 6)) {
                b.put((byte) 0).putShort((short) profisafeSource).putShort((short) 0).put((byte) 0);
            }
            mark(b);
            mode(b, normalPower, normalPlane, normalDirection, normalBaseMin, 0);
            mark(b);
            mode(b, 200, null, reducedDirection, 0, reducedWrist3Max);
            mark(b);
            if (from(5, 9)) {
                b.put((byte) (device == null ? 0 : 1));
                if (device != null) {
                    b.put((byte) 0).order(ByteOrder.BIG_ENDIAN).putLong(device.getMostSignificantBits())
                            .putLong(device.getLeastSignificantBits()).order(ByteOrder.LITTLE_ENDIAN).putInt(7);
                }
            }
            mark(b);
            return Arrays.copyOf(b.array(), b.position());
        }

        private boolean from(int major, int minor) {
            return version.atLeast(ChecksumVersion.fromString(major + "." + minor));
        }

        /** The version's major and minor number. */
        private void mark(ByteBuffer b) {
            String[] numbers = version.toString().split("\\.");
            b.put(Byte.parseByte(numbers[0])).put(Byte.parseByte(numbers[1]));
        }

        /** Plane 0, if given, restricting the elbow and the flange; no other plane is defined. */
        private void planes(ByteBuffer b, float[] plane) {
            b.put((byte) (plane == null ? 0 : 1));
            if (from(5, 7)) {
                b.put((byte) (plane == null ? 0 : 1));
            }
            floats(b, plane == null ? new float[4] : plane);
            floats(b, new float[7 * 4]);
        }

        /** General limits, planes, tool direction, joint limits (0 to 0 rad, but for the base minimum and wrist 3 maximum). */
        private void mode(ByteBuffer b, float power, float[] plane, float[] direction, float baseMin, float wrist3Max) {
            floats(b, new float[] {1.5f, 150, 1.5f, 150, 0.5f, 0.4f, power, 25});
            planes(b, plane);
            mark(b);
            floats(b, direction);
            floats(b, new float[] {3, 3, 3, 3, 3, 3});
            for (int block = 0; block < 4; block++) {
                if (block % 2 == 0) {
                    b.putInt(0).putInt(0).putInt(0).putInt(0).putInt(0).putInt(0);
                } else {
                    floats(b, new float[] {block == 1 ? baseMin : 0, 0, 0, 0, 0, block == 3 ? wrist3Max : 0});
                }
            }
        }

        private static void floats(ByteBuffer b, float[] values) {
            for (float each : values) {
                b.putFloat(each);
            }
        }
    }
}
