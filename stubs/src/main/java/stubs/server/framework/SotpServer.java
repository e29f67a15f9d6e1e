// Stand-in for the app's SOTP socket gateway (a small working replacement on loopback). It reads
// the frames the comm layer writes (ctrip.business.comm.ProcoltolHandle: an 8-digit length, the
// data handle type and protocol version, then the gzip'ed and maybe encoded head and body, with
// the fixed-width version-5 head or the protocol-buffer version-6 head), hands the body to the
// handler registered for the service code, and answers in the same frame format and version.
// A service code with no handler, or a handler that throws, gets an exception answer (response
// code 1 with the error body). The client-id service 95000501 is registered by default; other
// parts register their own services.
package stubs.server.framework;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.security.MessageDigest;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.List;

import ctrip.business.comm.CommUtil;
import ctrip.business.handle.Serialize;
import ctrip.business.handle.SerializeReader;
import ctrip.business.handle.SerializeWriter;
import ctrip.business.model.ClientIDRequest;
import ctrip.business.model.ClientIDResponse;
import ctrip.business.model.header.RequestHead;
import ctrip.business.model.header.ResponseHead;
import ctrip.business.model.header.SerializeCode;
import ctrip.business.util.ListUtil;
import ctrip.foundation.util.EncodeUtil;
import ctrip.foundation.util.GzipUtil;

public class SotpServer {
    /** Answers one service: gets the request body, returns the response body. */
    public interface Handler {
        byte[] handle(Request request) throws Exception;
    }

    /** A service failure sent back as an exception answer. */
    public static class ServiceException extends Exception {
        public final int errorCode;

        public ServiceException(int errorCode, String message) {
            super(message);
            this.errorCode = errorCode;
        }
    }

    /** One decoded request. */
    public static class Request {
        public String serviceCode;
        public int serializeCode;
        public String clientId;
        public String messageNumber;
        public byte[] body;
    }

    public static final String CLIENT_ID_SERVICE = "95000501";

    private final Map<String, Handler> handlers = new ConcurrentHashMap<String, Handler>();
    private final List<String> served = new CopyOnWriteArrayList<String>();
    private ServerSocket serverSocket;

    public SotpServer() {
        register(CLIENT_ID_SERVICE, new Handler() {
            @Override
            public byte[] handle(Request request) throws Exception {
                ClientIDRequest in = (ClientIDRequest) Serialize.readMessage(request.body, ClientIDRequest.class);
                if (in.deviceID == null || in.deviceID.length() == 0) {
                    throw new ServiceException(1, "deviceID required");
                }
                ClientIDResponse out = new ClientIDResponse();
                out.clientID = clientIdFor(in.deviceID);
                return Serialize.writeMessage(out);
            }
        });
    }

    /** A stable 20-digit id for a device: "32" and 18 digits of the device id's SHA-1. */
    public static String clientIdFor(String deviceID) throws Exception {
        byte[] digest = MessageDigest.getInstance("SHA-1").digest(deviceID.getBytes("UTF-8"));
        String digits = new BigInteger(1, digest).toString().replace('0', '7');
        return "32" + digits.substring(0, 18);
    }

    public void register(String serviceCode, Handler handler) {
        handlers.put(serviceCode, handler);
    }

    /** The service codes served so far, in order. */
    public List<String> getServed() {
        return served;
    }

    public synchronized int start() throws IOException {
        // This stub listens only on the loopback address, on a port the system picks, and start
        // returns that port, so a client must be pointed at that port rather than at a fixed
        // gateway address.
        serverSocket = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                while (!serverSocket.isClosed()) {
                    try {
                        final Socket s = serverSocket.accept();
                        Thread c = new Thread(new Runnable() {
                            @Override
                            public void run() {
                                serve(s);
                            }
                        }, "sotp-conn");
                        c.setDaemon(true);
                        c.start();
                    } catch (IOException e) {
                        return;
                    }
                }
            }
        }, "sotp-server");
        t.setDaemon(true);
        t.start();
        return serverSocket.getLocalPort();
    }

    public synchronized void stop() throws IOException {
        if (serverSocket != null) serverSocket.close();
    }

    private void serve(Socket s) {
        try {
            InputStream in = s.getInputStream();
            OutputStream out = s.getOutputStream();
            while (true) {
                int length;
                try {
                    length = CommUtil.readLength(in);
                } catch (IOException eof) {
                    return;
                }
                byte[] frame = CommUtil.readData(in, length, 4096);
                out.write(answer(frame));
                out.flush();
            }
        } catch (Exception e) {
            // connection dropped
        } finally {
            try {
                s.close();
            } catch (IOException ignored) {
            }
        }
    }

    private byte[] answer(byte[] frame) throws Exception {
        SerializeReader prefix = new SerializeReader(ListUtil.subByteArr(frame, 0, 6), "ASCII");
        int handleType = prefix.readInt(4);
        int version = prefix.readInt(2);
        byte[] data = ListUtil.subByteArr(frame, 6);
        if (handleType == 2) data = EncodeUtil.Decode(data);
        if (handleType == 1 || handleType == 2) data = GzipUtil.uncompress(data);

        Request request = new Request();
        if (version == 6) {
            int headLength = new SerializeReader(data, "ASCII").readInt(4);
            RequestHead head = (RequestHead) Serialize.readMessage(ListUtil.subByteArr(data, 4, headLength), RequestHead.class);
            request.serviceCode = head.serviceCode;
            request.serializeCode = head.serializeCode == null ? 0 : head.serializeCode.getValue();
            request.clientId = head.clientId;
            request.messageNumber = head.messageNumber;
            request.body = ListUtil.subByteArr(data, 4 + headLength);
        } else {
            SerializeReader head = new SerializeReader(data, "ASCII");
            request.serializeCode = head.readInt(2);
            head.readString(2);
            head.readString(2);
            head.readString(20);
            request.clientId = head.readString(20);
            head.readString(20);
            head.readString(8);
            head.readString(8);
            head.readString(8);
            request.serviceCode = head.readString(8);
            request.messageNumber = head.readString(20);
            request.body = ListUtil.subByteArr(data, 182);
        }
        served.add(request.serviceCode);

        int responseCode = 0;
        byte[] body;
        Handler handler = handlers.get(request.serviceCode);
        try {
            if (handler == null) throw new ServiceException(404, "no service " + request.serviceCode);
            body = handler.handle(request);
        } catch (Exception e) {
            responseCode = 1;
            int code = e instanceof ServiceException ? ((ServiceException) e).errorCode : 500;
            body = errorBody(code, String.valueOf(e), e.getMessage() == null ? "error" : e.getMessage());
        }

        byte[] headBytes;
        if (version == 6) {
            ResponseHead head = new ResponseHead();
            head.serializeCode = SerializeCode.fromInt(request.serializeCode);
            head.responseCode = responseCode;
            head.serviceCode = request.serviceCode;
            head.messageNumber = request.messageNumber;
            head.clientId = request.clientId;
            head.isLast = true;
            byte[] pb = Serialize.writeMessage(head);
            SerializeWriter w = new SerializeWriter(4, "ASCII");
            w.writeInt(pb.length, 4);
            headBytes = ListUtil.combineByteArr(w.toByteArr(), pb);
        } else {
            SerializeWriter w = new SerializeWriter(73, "ASCII");
            w.writeInt(request.serializeCode, 2);
            w.writeInt(responseCode, 2);
            w.writeString("", 20);
            w.writeString(request.serviceCode, 8);
            w.writeString(request.messageNumber, 20);
            w.writeString(request.clientId, 20);
            w.writeInt(1, 1);
            headBytes = w.toByteArr();
        }
        int outType = handleType == 2 ? 2 : 1;
        byte[] payload = GzipUtil.compress(headBytes, body);
        if (outType == 2) payload = EncodeUtil.Encode(payload);
        SerializeWriter p = new SerializeWriter(14, "ASCII");
        p.writeInt(6 + payload.length, 8);
        p.writeInt(outType, 4);
        p.writeInt(version, 2);
        return ListUtil.combineByteArr(p.toByteArr(), payload);
    }

    private static byte[] errorBody(int code, String debug, String message) throws IOException {
        byte[] d = debug.getBytes("UTF-8");
        byte[] m = message.getBytes("UTF-8");
        SerializeWriter w = new SerializeWriter(18, "ASCII");
        w.writeInt(code, 10);
        w.writeInt(d.length, 4);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(w.toByteArr());
        out.write(d);
        SerializeWriter w2 = new SerializeWriter(4, "ASCII");
        w2.writeInt(m.length, 4);
        out.write(w2.toByteArr());
        out.write(m);
        return out.toByteArray();
    }
}
