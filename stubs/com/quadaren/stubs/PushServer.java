/*
 * Stand-in for the push server that QueryService polls, which can't be had: plain Java on
 * loopback. A message POSTed to it is queued as posted, in the service's format
 * "push|App|Title|Body|Param"; each GET hands out the next one, or an empty answer when none waits.
 * By hand: java stubs/com/quadaren/stubs/PushServer.java PORT
 * then: curl -d 'push|Stampcoong|Title|Body|param' http://127.0.0.1:PORT/
 */
package com.quadaren.stubs;

import static java.nio.charset.StandardCharsets.UTF_8;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.Objects;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

public class PushServer {

	/** Starts the server on loopback at port (0: any free port). */
	public static HttpServer start(int port) throws IOException {
		Queue<String> messages = new ConcurrentLinkedQueue<>();
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", exchange -> {
			String answer = "";
			if ("POST".equals(exchange.getRequestMethod())) {
				messages.add(new String(exchange.getRequestBody().readAllBytes(), UTF_8));
			} else {
				answer = Objects.toString(messages.poll(), "");
			}
			byte[] body = answer.getBytes(UTF_8);
			exchange.sendResponseHeaders(200, body.length == 0 ? -1 : body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
		return server;
	}

	public static void main(String[] args) throws IOException {
		HttpServer server = start(Integer.parseInt(args[0]));
		System.out.println("push server on http://127.0.0.1:" + server.getAddress().getPort() + "/");
	}
}
