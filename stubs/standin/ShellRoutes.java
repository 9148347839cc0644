package standin;

import java.nio.charset.StandardCharsets;

/**
 * The game shell's part of the stand-in server: the small-package resources that the Lebian
 * stand-in (com.galtenor.lbsdk.LebianSdk) downloads. Three files of fixed content.
 */
public final class ShellRoutes {
    static final String[] NAMES = {"res_ui.pak", "res_map.pak", "res_sound.pak"};
    static final int[] SIZES = {48 * 1024, 96 * 1024, 32 * 1024};

    private ShellRoutes() {
    }

    public static void register() {
        StandInServer.route("/lbres.example/res/list", exchange -> {
            StringBuilder list = new StringBuilder();
            for (int i = 0; i < NAMES.length; i++) {
                list.append(NAMES[i]).append(' ').append(SIZES[i]).append('\n');
            }
            StandInServer.reply(exchange, 200, "text/plain", list.toString().getBytes(StandardCharsets.UTF_8));
        });
        StandInServer.route("/lbres.example/res/file/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            String name = path.substring(path.lastIndexOf('/') + 1);
            for (int i = 0; i < NAMES.length; i++) {
                if (NAMES[i].equals(name)) {
                    byte[] body = new byte[SIZES[i]];
                    for (int j = 0; j < body.length; j++) {
                        body[j] = (byte) (j * 31 + i);
                    }
                    StandInServer.reply(exchange, 200, "application/octet-stream", body);
                    return;
                }
            }
            StandInServer.reply(exchange, 404, "{\"error\":\"no such resource\"}");
        });
    }
}
