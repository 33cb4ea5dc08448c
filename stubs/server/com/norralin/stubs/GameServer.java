/*
 * Serves a fixed game address and records each login-check query, answering SUCCESS only when sess
 * has a non-empty value; every reply has status 200.
 */
package com.norralin.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the game's servers (the config address and the login check), on 127.0.0.1 port 80;
 * stubs/hosts points the code's host names here. It answers the game's address and takes each
 * login check, keeping its query: SUCCESS for a session that is given, FAIL for an empty one.
 */
public class GameServer {
	public final List<String> loginChecks = new CopyOnWriteArrayList<>();
	private final HttpServer server;

	public GameServer(String gameAddress) throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
		server.createContext("/app/game.txt", exchange -> answer(exchange, gameAddress));
		server.createContext("/yijie/php/loginCheck.php", exchange -> {
			String query = exchange.getRequestURI().getRawQuery();
			loginChecks.add(query);
			answer(exchange, query.matches(".*sess=[^&]+.*") ? "SUCCESS" : "FAIL");
		});
		server.start();
	}

	private static void answer(HttpExchange exchange, String text) throws IOException {
		byte[] body = text.getBytes(StandardCharsets.UTF_8);
		exchange.sendResponseHeaders(200, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	public void stop() {
		server.stop(0);
	}
}
