package standin;

import java.nio.charset.StandardCharsets;

/** Stand-in for the SDK server that the network diagnosis (NetDiagnoser) reaches: GET /host/ping answers "ok". */
public final class HostRoutes {
	private HostRoutes() {
	}

	public static void register() throws Exception {
		StandInServer.route("/host/ping", exchange -> StandInServer.reply(exchange, 200, "text/plain",
				"ok".getBytes(StandardCharsets.UTF_8)));
	}
}
