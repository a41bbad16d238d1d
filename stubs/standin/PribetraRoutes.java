package standin;

import com.sun.net.httpserver.HttpExchange;
import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;

/**
 * Stand-in for the aggregated pay (pribetra) server: GET /pribetra/order?token_id=..&angent_id=..
 * &agent_billid=..&paytype=.. answers the token's Alipay order string (orderInfo), 404 without a token.
 */
public final class PribetraRoutes {
	private PribetraRoutes() {
	}

	public static void register() throws Exception {
		StandInServer.route("/pribetra/order", PribetraRoutes::order);
	}

	public static String orderInfo(String token) {
		return "out_trade_no=\"" + token + "\"&subject=\"pribetra\"";
	}

	public static void order(HttpExchange exchange) throws IOException {
		String token = "";
		String query = exchange.getRequestURI().getRawQuery();
		for (String pair : query == null ? new String[0] : query.split("&")) {
			if (pair.startsWith("token_id=")) {
				token = URLDecoder.decode(pair.substring(9), StandardCharsets.UTF_8);
			}
		}
		if (token.isEmpty()) {
			StandInServer.reply(exchange, 404, "text/plain", new byte[0]);
		} else {
			StandInServer.reply(exchange, 200, "text/plain; charset=utf-8",
					orderInfo(token).getBytes(StandardCharsets.UTF_8));
		}
	}
}
