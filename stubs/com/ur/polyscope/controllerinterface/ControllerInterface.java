/*
 * Stand-in for the host program's part: the link to the robot's controller.
 *
 * Once the program has started (start(), called by the program's start after the bundles load), a
 * daemon thread connects to the controller at the system properties "ur.controller.host"
 * (default this machine) and "ur.controller.port" (default 30001), trying again every 500 ms while
 * there is none; the controller is available while it is connected. When the link breaks, the
 * robot mode goes back to NO_CONTROLLER.
 *
 * Frames, both ways: int frame length (the whole frame, these 5 header bytes included), byte
 * kind, body; all numbers big-endian.
 * To the controller, the body is UTF-8 text: kind 1 a command (sendCommand), 2 the safety setup's
 * text form (sendSafetySetup), 3 a synchronous request (sendRequestAndWait, for HMCInterface).
 * From the controller:
 *   16 ROBOT_STATE: packages, each int package length (its 5 header bytes included), byte
 *      RobotStatePackageType id, data. The link reads ROBOT_MODE (byte RobotMode id, boolean
 *      program running), MASTERBOARD (byte SafetyMode position), ADDITIONAL_INFO (byte TPType id)
 *      CRC_CHECK (int CRC), SAFETY_STATUS (byte SafetyMode position of the safety mode, byte
 *      SafetyMode position of the aggregated safety mode) and OPERATIONAL_MODE (byte
 *      SafetyOperationalMode position, published on the Broadcaster bound with its Qualifier); any
 *      other type goes to the RobotStatePackageConsumer bound for it,
 *      and a type without one is skipped. After the frame the latest RobotState is replaced,
 *      RobotModeListeners hear a changed mode and RobotStateListeners hear the new state.
 *   20 ROBOT_MESSAGE: byte RobotMessageType id, byte ReportLevel position, then SAFETY_MODE: byte
 *      SafetyMode position, int ErrorCode id (0 for none), text (DataInput.readUTF form);
 *      ERROR_CODE: int ErrorCode id, text (readUTF form); any other type: data for the
 *      RobotMessageConsumer bound for it. The message goes to every RobotMessagePreprocessor, then
 *      to the RobotMessageListeners unless its consumer's sendNotification() is false.
 *   25 MESSAGE: byte MessageType id, data for the MessageConsumer bound for it.
 *   30 SYNC_RESPONSE: the answer to the pending synchronous request.
 * Each consumer reads from its own package's data only; the link goes on after the package
 * whatever the consumer answers.
 *
 * A script it is asked to run is written as a line of text to the controller's script port: host
 * from "ur.controller.host", port from "ur.controller.scriptPort" (default 30002). With no
 * controller listening, the script is only logged.
 */
package com.ur.polyscope.controllerinterface;

import com.ur.lang.react.Broadcaster;
import com.ur.lang.react.Recipe;
import com.ur.log.logentry.robotmessage.RobotMessage;
import com.ur.log.logentry.robotmessage.RobotMessageConsumer;
import com.ur.log.logentry.robotmessage.RobotMessagePreprocessor;
import com.ur.monitor.RobotState;
import com.ur.monitor.RobotStateListener;
import com.ur.monitor.model.Masterboard;
import com.ur.monitor.model.safety.SafetyStatus;
import com.ur.polyscope.controllerinterface.errorcode.ErrorCode;
import com.ur.polyscope.safety.checksum.CRCCheck;
import com.ur.polyscope.safety.operationalmode.SafetyOperationalMode;
import com.ur.util.event.EventNotificationService;
import com.ur.util.logging.Log;
import com.ur.view.constants.comm.MessageType;
import com.ur.view.constants.comm.RobotMessageType;
import com.ur.view.constants.comm.RobotStatePackageType;
import com.ur.view.constants.dev.RobotMode;
import com.ur.view.constants.dev.SafetyMode;
import com.ur.view.constants.dev.TPType;
import com.ur.view.constants.errorcodes.ReportLevel;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.EnumMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;
import javax.inject.Provider;
import javax.inject.Singleton;

@Singleton
public class ControllerInterface {

    private static final int CONNECT_TIMEOUT_MILLIS = 1000;
    private static final long RETRY_MILLIS = 500;
    private static final int HEADER_LENGTH = 5;

    private static final byte COMMAND = 1;
    private static final byte SAFETY_SETUP = 2;
    private static final byte SYNC_REQUEST = 3;
    private static final byte ROBOT_STATE = 16;
    private static final byte ROBOT_MESSAGE = 20;
    private static final byte MESSAGE = 25;
    private static final byte SYNC_RESPONSE = 30;

    private final Provider<Set<MessageConsumer>> messageConsumersProvider;
    private final Provider<Set<RobotStatePackageConsumer>> packageConsumersProvider;
    private final Provider<Set<RobotMessagePreprocessor>> preprocessorsProvider;
    private final Provider<Map<RobotMessageType, RobotMessageConsumer>> robotMessageConsumersProvider;
    private final Broadcaster<SafetyOperationalMode> operationalMode;

    private final Broadcaster<Masterboard> masterboard = new Broadcaster<>();
    private final Broadcaster<AdditionalInfo> additionalInfo = new Broadcaster<>();
    private final Broadcaster<CRCCheck> crcCheck = new Broadcaster<>();
    private final Broadcaster<SafetyStatus> safetyStatus = new Broadcaster<>();
    private final BlockingQueue<byte[]> responses = new LinkedBlockingQueue<>();
    private final Object requestLock = new Object();

    private Map<MessageType, MessageConsumer> messageConsumers;
    private Map<RobotStatePackageType, RobotStatePackageConsumer> packageConsumers;
    private Set<RobotMessagePreprocessor> preprocessors;
    private Map<RobotMessageType, RobotMessageConsumer> robotMessageConsumers;
    private Thread reader;
    private volatile DataOutputStream out;

    @Inject
    @SuppressWarnings("unchecked")
    public ControllerInterface(Provider<Set<MessageConsumer>> messageConsumersProvider,
            Provider<Set<RobotStatePackageConsumer>> packageConsumersProvider,
            Provider<Set<RobotMessagePreprocessor>> preprocessorsProvider,
            Provider<Map<RobotMessageType, RobotMessageConsumer>> robotMessageConsumersProvider,
            @SafetyOperationalMode.Qualifier @SuppressWarnings("rawtypes") Broadcaster operationalMode) {
        this.messageConsumersProvider = messageConsumersProvider;
        this.operationalMode = operationalMode;
        this.packageConsumersProvider = packageConsumersProvider;
        this.preprocessorsProvider = preprocessorsProvider;
        this.robotMessageConsumersProvider = robotMessageConsumersProvider;
    }

    /**
     * Takes the bound consumers (one instance each for the program's life), initializes them with
     * the latest robot state, and starts the link's thread. Later calls do nothing.
     */
    public synchronized void start() {
        if (reader != null) {
            return;
        }
        messageConsumers = new EnumMap<>(MessageType.class);
        for (MessageConsumer each : messageConsumersProvider.get()) {
            each.initialize(RobotState.getLatestRobotState());
            messageConsumers.put(each.getPackageType(), each);
        }
        packageConsumers = new EnumMap<>(RobotStatePackageType.class);
        for (RobotStatePackageConsumer each : packageConsumersProvider.get()) {
            each.initialize(RobotState.getLatestRobotState());
            packageConsumers.put(each.getPackageType(), each);
        }
        preprocessors = new HashSet<>(preprocessorsProvider.get());
        robotMessageConsumers = new EnumMap<>(RobotMessageType.class);
        robotMessageConsumers.putAll(robotMessageConsumersProvider.get());
        reader = new Thread(this::run, "Controller link");
        reader.setDaemon(true);
        reader.start();
    }

    public boolean isControllerAvailable() {
        return out != null;
    }

    /** True while a controller is connected. */
    public boolean isConnected() {
        return out != null;
    }

    public void sendCommand(String command) {
        send(COMMAND, command, "command \"" + command + "\"");
    }

    public void sendSafetySetup(String setupText) {
        send(SAFETY_SETUP, setupText, "safety setup");
    }

    /**
     * Sends a synchronous request and waits for the controller's answer: the body of the next
     * SYNC_RESPONSE frame, or null when no controller is connected or no answer comes in time.
     */
    public byte[] sendRequestAndWait(String request, long timeoutMillis) {
        synchronized (requestLock) {
            responses.clear();
            if (!send(SYNC_REQUEST, request, "request \"" + request + "\"")) {
                return null;
            }
            try {
                return responses.poll(timeoutMillis, TimeUnit.MILLISECONDS);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return null;
            }
        }
    }

    /** The masterboard updates from the controller. */
    public Recipe<Masterboard> getMasterboardUpdates() {
        return masterboard;
    }

    /** The controller's additional information (the teach pendant fitted). */
    public Recipe<AdditionalInfo> getAdditionalInfoUpdates() {
        return additionalInfo;
    }

    /** The checksum of the safety setup that the controller runs. */
    public Recipe<CRCCheck> getCRCCheckUpdates() {
        return crcCheck;
    }

    /** The safety status from the controller's robot state. */
    public Recipe<SafetyStatus> getSafetyStatusUpdates() {
        return safetyStatus;
    }

    public void runScript(String script) {
        String host = System.getProperty("ur.controller.host", "localhost");
        int port = Integer.getInteger("ur.controller.scriptPort", 30002);
        try (Socket socket = new Socket()) {
            socket.connect(new InetSocketAddress(host, port), CONNECT_TIMEOUT_MILLIS);
            OutputStream out = socket.getOutputStream();
            out.write((script + "\n").getBytes(StandardCharsets.UTF_8));
            out.flush();
        } catch (IOException e) {
            Log.warning("No controller at " + host + ":" + port + "; script not run: " + script);
        }
    }

    private boolean send(byte kind, String text, String what) {
        DataOutputStream stream = out;
        if (stream == null) {
            Log.warning("No controller connected; " + what + " not sent");
            return false;
        }
        byte[] data = text.getBytes(StandardCharsets.UTF_8);
        try {
            synchronized (stream) {
                stream.writeInt(HEADER_LENGTH + data.length);
                stream.writeByte(kind);
                stream.write(data);
                stream.flush();
            }
            return true;
        } catch (IOException e) {
            Log.warning("Could not send the " + what + " to the controller", e);
            return false;
        }
    }

    private void run() {
        while (true) {
            String host = System.getProperty("ur.controller.host", "localhost");
            int port = Integer.getInteger("ur.controller.port", 30001);
            try (Socket socket = new Socket()) {
                socket.connect(new InetSocketAddress(host, port), CONNECT_TIMEOUT_MILLIS);
                DataInputStream in = new DataInputStream(new BufferedInputStream(socket.getInputStream()));
                out = new DataOutputStream(new BufferedOutputStream(socket.getOutputStream()));
                Log.debug("Connected to the controller at " + host + ":" + port);
                while (true) {
                    readFrame(in);
                }
            } catch (IOException e) {
                // No controller there, or the link broke: connect again.
            }
            if (out != null) {
                out = null;
                Log.warning("Lost the link to the controller at " + host + ":" + port);
                RobotState previous = RobotState.getLatestRobotState();
                RobotState.setLatestRobotState(previous.withRobotMode(RobotMode.NO_CONTROLLER, false));
                fireModeChange(previous.robotMode, RobotMode.NO_CONTROLLER);
            }
            try {
                Thread.sleep(RETRY_MILLIS);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    private void readFrame(DataInputStream in) throws IOException {
        int length = in.readInt();
        byte kind = in.readByte();
        if (length < HEADER_LENGTH) {
            throw new IOException("Frame length " + length + " from the controller is too short");
        }
        byte[] body = new byte[length - HEADER_LENGTH];
        in.readFully(body);
        try {
            switch (kind) {
                case ROBOT_STATE:
                    readRobotState(body);
                    break;
                case ROBOT_MESSAGE:
                    readRobotMessage(body);
                    break;
                case MESSAGE:
                    readMessage(body);
                    break;
                case SYNC_RESPONSE:
                    responses.offer(body);
                    break;
                default:
                    Log.warning("Skipped a frame of unknown kind " + kind + " from the controller");
            }
        } catch (IOException | RuntimeException e) {
            Log.warning("Could not read a frame of kind " + kind + " from the controller", e);
        }
    }

    private void readRobotState(byte[] body) throws IOException {
        RobotState previous = RobotState.getLatestRobotState();
        RobotState state = previous;
        int offset = 0;
        while (offset < body.length) {
            DataInputStream header = data(body, offset, body.length - offset);
            int packageLength = header.readInt();
            int typeId = header.readUnsignedByte();
            if (packageLength < HEADER_LENGTH || packageLength > body.length - offset) {
                throw new IOException("Package length " + packageLength + " does not fit its robot state frame");
            }
            int dataLength = packageLength - HEADER_LENGTH;
            try {
                state = readPackage(RobotStatePackageType.byId(typeId), data(body, offset + HEADER_LENGTH, dataLength), dataLength, state);
            } catch (IOException | RuntimeException e) {
                Log.warning("Could not read a robot state package of type " + typeId, e);
            }
            offset += packageLength;
        }
        RobotState.setLatestRobotState(state);
        fireModeChange(previous.robotMode, state.robotMode);
        RobotState latest = state;
        EventNotificationService.notify(RobotStateListener.class, listener -> listener.updateRobotState(latest));
    }

    private RobotState readPackage(RobotStatePackageType type, DataInputStream data, int dataLength, RobotState state) throws IOException {
        if (type == null) {
            return state;
        }
        switch (type) {
            case ROBOT_MODE:
                RobotMode mode = RobotMode.byId(data.readByte());
                return state.withRobotMode(mode, data.readBoolean());
            case MASTERBOARD:
                SafetyMode safetyMode = SafetyMode.values()[data.readUnsignedByte()];
                masterboard.next(new Masterboard(System.currentTimeMillis(), safetyMode));
                return state.withMasterSafetyState(safetyMode);
            case ADDITIONAL_INFO:
                additionalInfo.next(new AdditionalInfo(TPType.byId(data.readUnsignedByte())));
                return state;
            case CRC_CHECK:
                crcCheck.next(new CRCCheck(data.readInt()));
                return state;
            case SAFETY_STATUS:
                SafetyMode reportedMode = SafetyMode.values()[data.readUnsignedByte()];
                safetyStatus.next(new SafetyStatus(reportedMode, SafetyMode.values()[data.readUnsignedByte()]));
                return state;
            case OPERATIONAL_MODE:
                operationalMode.next(SafetyOperationalMode.values()[data.readUnsignedByte()]);
                return state;
            default:
                RobotStatePackageConsumer consumer = packageConsumers.get(type);
                if (consumer != null) {
                    consumer.consume(data, dataLength);
                }
                return state;
        }
    }

    private void readRobotMessage(byte[] body) throws IOException {
        DataInputStream data = data(body, 0, body.length);
        int typeId = data.readUnsignedByte();
        RobotMessageType type = RobotMessageType.byId(typeId);
        ReportLevel level = ReportLevel.values()[data.readUnsignedByte()];
        SafetyMode currentSafetyMode = RobotState.getLatestRobotState().masterSafetyState;
        RobotMessage message;
        boolean notify = true;
        if (type == RobotMessageType.SAFETY_MODE) {
            SafetyMode safetyMode = SafetyMode.values()[data.readUnsignedByte()];
            ErrorCode errorCode = ErrorCode.byId(data.readInt());
            message = new RobotMessage(type, level, errorCode, safetyMode, data.readUTF());
        } else if (type == RobotMessageType.ERROR_CODE) {
            ErrorCode errorCode = ErrorCode.byId(data.readInt());
            message = new RobotMessage(type, level, errorCode, currentSafetyMode, data.readUTF());
        } else {
            RobotMessageConsumer consumer = type == null ? null : robotMessageConsumers.get(type);
            if (consumer == null) {
                Log.warning("Skipped a robot message of type " + typeId + " from the controller");
                return;
            }
            message = new RobotMessage(type, level, null, currentSafetyMode, "");
            consumer.consume(data, body.length - 2, message);
            notify = consumer.sendNotification();
        }
        for (RobotMessagePreprocessor each : preprocessors) {
            each.handleRobotMessage(message);
        }
        if (notify) {
            message.notifyAllSubscribers();
        }
    }

    private void readMessage(byte[] body) throws IOException {
        int typeId = body.length > 0 ? body[0] & 0xff : -1;
        MessageType type = MessageType.byId(typeId);
        MessageConsumer consumer = type == null ? null : messageConsumers.get(type);
        if (consumer == null) {
            Log.warning("Skipped a message of type " + typeId + " from the controller");
            return;
        }
        consumer.consume(data(body, 1, body.length - 1), body.length - 1);
    }

    private static void fireModeChange(RobotMode oldMode, RobotMode newMode) {
        if (oldMode != newMode) {
            EventNotificationService.notify(RobotModeListener.class, listener -> listener.modeChanged(oldMode, newMode));
        }
    }

    private static DataInputStream data(byte[] body, int offset, int length) {
        return new DataInputStream(new ByteArrayInputStream(body, offset, length));
    }
}
