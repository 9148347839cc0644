package standin;

import com.galbevel.sdk.utils.GCryptUtils;
import com.galbevel.sdk.utils.GMD5Utils;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

/**
 * Stand-in for the voice upload server (TCP, 127.0.0.1, a free port): speaks the little-endian
 * protocol of com.galbevel.sdk.net.protocol (server time, verify with the md5 token, 8 KiB chunks,
 * the file's URL back, encrypted with the SDK's GCryptUtils), keeps each uploaded file in
 * {@link VoiceRoutes} and answers the URL the download route serves it under.
 */
public final class VoiceUploadServer {
    private static final int LCMD = 252;
    private static ServerSocket server;

    private VoiceUploadServer() {
    }

    public static synchronized void start() {
        if (server != null) {
            return;
        }
        try {
            server = new ServerSocket(0, 16, InetAddress.getByName("127.0.0.1"));
        } catch (IOException e) {
            throw new IllegalStateException("voice upload stand-in", e);
        }
        Thread accept = new Thread(() -> {
            while (true) {
                try {
                    Socket socket = server.accept();
                    Thread t = new Thread(() -> serve(socket), "voice-upload-conn");
                    t.setDaemon(true);
                    t.start();
                } catch (IOException e) {
                    return;
                }
            }
        }, "voice-upload-accept");
        accept.setDaemon(true);
        accept.start();
    }

    public static int port() {
        return server.getLocalPort();
    }

    private static void serve(Socket socket) {
        try (Socket s = socket) {
            s.setSoTimeout(15000);
            DataInputStream in = new DataInputStream(s.getInputStream());
            OutputStream out = s.getOutputStream();
            long timeWindow = 0;
            int fileSize = -1;
            String ext = "";
            ByteArrayOutputStream data = new ByteArrayOutputStream();
            while (true) {
                ByteBuffer msg = readMessage(in);
                if (msg == null) {
                    return;
                }
                int lcmd = msg.get() & 0xff;
                int scmd = msg.get();
                msg.getInt(); // sender's time stamp
                if (lcmd != LCMD) {
                    return;
                }
                if (scmd == 1) { // server time
                    long now = System.currentTimeMillis() / 1000;
                    timeWindow = now / 30;
                    send(out, 2, ByteBuffer.allocate(9).order(ByteOrder.LITTLE_ENDIAN).put((byte) 0).putLong(now).array());
                } else if (scmd == 3) { // verify
                    byte[] body = new byte[69];
                    msg.get(body);
                    GCryptUtils.cryptBuff(body, body.length);
                    ByteBuffer b = ByteBuffer.wrap(body).order(ByteOrder.LITTLE_ENDIAN);
                    long uid = b.getLong();
                    b.getInt(); // game id
                    int zid = b.getInt();
                    ext = cString(body, 16, 16);
                    b.position(32);
                    fileSize = b.getInt();
                    String token = cString(body, 36, 33);
                    String expected = GMD5Utils.stringToMD5("" + timeWindow + uid + zid + timeWindow);
                    boolean ok = token.equals(expected) && fileSize >= 0;
                    send(out, 4, new byte[]{(byte) (ok ? 0 : 1)});
                    if (!ok) {
                        return;
                    }
                } else if (scmd == 5) { // one chunk
                    int size = msg.getShort() & 0xffff;
                    int flag = msg.get();
                    byte[] chunk = new byte[size];
                    msg.get(chunk);
                    data.write(chunk);
                    if (flag == 0x02 || flag == 0x03) {
                        byte[] file = data.toByteArray();
                        if (file.length != fileSize) {
                            send(out, 6, new byte[]{1, 0, 0});
                            return;
                        }
                        String name = UUID.randomUUID().toString().replace("-", "") + (ext.isEmpty() ? "" : "." + ext);
                        VoiceRoutes.keep(name, file);
                        byte[] url = VoiceRoutes.fileUrl(name).getBytes(StandardCharsets.UTF_8);
                        GCryptUtils.cryptBuff(url, url.length);
                        send(out, 6, ByteBuffer.allocate(3 + url.length).order(ByteOrder.LITTLE_ENDIAN)
                                .put((byte) 0).putShort((short) url.length).put(url).array());
                    }
                } else {
                    return;
                }
            }
        } catch (IOException e) {
            System.out.println("[voice upload stand-in] " + e);
        }
    }

    /** One message without its length field, or null at the end of the stream. */
    private static ByteBuffer readMessage(DataInputStream in) throws IOException {
        byte[] head = new byte[4];
        try {
            in.readFully(head);
        } catch (java.io.EOFException e) {
            return null;
        }
        int n = ByteBuffer.wrap(head).order(ByteOrder.LITTLE_ENDIAN).getInt();
        if (n < 6 || n > 65536) {
            throw new IOException("bad length " + n);
        }
        byte[] body = new byte[n];
        in.readFully(body);
        return ByteBuffer.wrap(body).order(ByteOrder.LITTLE_ENDIAN);
    }

    /** Header (length - 4, lcmd, scmd, time) and body in one write, as the client reads each field once. */
    private static void send(OutputStream out, int scmd, byte[] body) throws IOException {
        ByteBuffer msg = ByteBuffer.allocate(10 + body.length).order(ByteOrder.LITTLE_ENDIAN);
        msg.putInt(6 + body.length).put((byte) LCMD).put((byte) scmd).putInt((int) (System.currentTimeMillis() / 1000)).put(body);
        out.write(msg.array());
        out.flush();
    }

    private static String cString(byte[] b, int off, int max) {
        int end = off;
        while (end < off + max && b[end] != 0) {
            end++;
        }
        return new String(b, off, end - off, StandardCharsets.ISO_8859_1);
    }
}
