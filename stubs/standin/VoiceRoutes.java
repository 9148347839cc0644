package standin;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-ins for the voice servers and COS: the upload-address lookup (answers the TCP upload
 * stand-in {@link VoiceUploadServer} at 127.0.0.1), the download of uploaded voice files, and a
 * COS bucket that keeps what is PUT (a signature is required) and serves it back.
 */
public final class VoiceRoutes {
    static final String FILE_HOST = "voice.download.example";
    static final String COS_HOST = "cos.myqcloud.com";
    private static final Map<String, byte[]> FILES = new ConcurrentHashMap<>();
    private static final Map<String, byte[]> COS = new ConcurrentHashMap<>();

    private VoiceRoutes() {
    }

    public static void register() {
        VoiceUploadServer.start();
        StandInServer.route("/config-server.example/voiceWeb/getconf.php", exchange -> {
            Map<String, String> p = StandInServer.params(exchange);
            if (!p.containsKey("clientSys")) {
                StandInServer.reply(exchange, 400, "{\"servers\":[]}");
                return;
            }
            StandInServer.reply(exchange, 200,
                    "{\"servers\":[{\"ip\":\"127.0.0.1\",\"port\":" + VoiceUploadServer.port() + "}]}");
        });
        StandInServer.route("/" + FILE_HOST + "/voice/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            byte[] file = FILES.get(path.substring(path.lastIndexOf('/') + 1));
            if (file == null) {
                StandInServer.reply(exchange, 404, "{\"error\":\"no such file\"}");
            } else {
                StandInServer.reply(exchange, 200, "audio/amr", file);
            }
        });
        StandInServer.route("/" + COS_HOST + "/", exchange -> {
            String key = exchange.getRequestURI().getPath().substring(COS_HOST.length() + 2);
            if ("PUT".equals(exchange.getRequestMethod())) {
                String sign = exchange.getRequestHeaders().getFirst("Authorization");
                byte[] body = StandInServer.bytes(exchange);
                if (sign == null || sign.isEmpty()) {
                    StandInServer.reply(exchange, 403, "{\"code\":-97,\"message\":\"signature missing\"}");
                    return;
                }
                COS.put(key, body);
                StandInServer.reply(exchange, 200, "{\"code\":0,\"message\":\"SUCCESS\",\"data\":{\"access_url\":\"https://"
                        + COS_HOST + "/" + key + "\"}}");
            } else {
                byte[] body = COS.get(key);
                if (body == null) {
                    StandInServer.reply(exchange, 404, "{\"code\":-197,\"message\":\"not found\"}");
                } else {
                    StandInServer.reply(exchange, 200, "application/octet-stream", body);
                }
            }
        });
    }

    /** Keeps a voice file as the upload stand-in does; returns its URL. */
    public static String keep(String name, byte[] file) {
        FILES.put(name, file);
        return fileUrl(name);
    }

    static String fileUrl(String name) {
        return "http://" + FILE_HOST + "/voice/" + name;
    }

    /** A voice file the upload stand-in received, by the name its URL ends with. */
    public static byte[] voiceFile(String name) {
        return FILES.get(name);
    }

    /** What COS keeps under "bucket/path". */
    public static byte[] cosObject(String key) {
        return COS.get(key);
    }
}
