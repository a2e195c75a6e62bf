/*
 * Stand-in for the upload server that MainActivity posts to (app_page/web_test/upload_image.php),
 * which can't be had: plain Java on loopback. It decodes the Base64 "image" field of the posted
 * form, stores the picture under "name" in the folder it is given and answers with the stored
 * file's name and byte count; a missing or bad image gets an error answer.
 * By hand: java stubs/com/quadaren/stubs/UploadServer.java PORT FOLDER
 */
package com.quadaren.stubs;

import static java.nio.charset.StandardCharsets.UTF_8;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

public class UploadServer {
	public static final String PATH = "/app_page/web_test/upload_image.php";

	/** Starts the server on loopback at port (0: any free port). */
	public static HttpServer start(int port, File folder) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext(PATH, exchange -> {
			Map<String, String> form = new HashMap<>();
			for (String pair : new String(exchange.getRequestBody().readAllBytes(), UTF_8).split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0) {
					form.put(URLDecoder.decode(pair.substring(0, eq), UTF_8), URLDecoder.decode(pair.substring(eq + 1), UTF_8));
				}
			}
			int status = 200;
			String answer;
			try {
				byte[] image = Base64.getMimeDecoder().decode(form.get("image"));
				if (image.length == 0) {
					throw new IllegalArgumentException("empty image");
				}
				File file = new File(folder, new File(form.getOrDefault("name", "image")).getName());
				Files.write(file.toPath(), image);
				answer = "stored " + file.getName() + " " + image.length + " bytes";
			} catch (RuntimeException e) {
				status = 400;
				answer = "error: no valid image";
			}
			byte[] body = answer.getBytes(UTF_8);
			exchange.sendResponseHeaders(status, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
		return server;
	}

	public static void main(String[] args) throws IOException {
		HttpServer server = start(Integer.parseInt(args[0]), new File(args[1]));
		System.out.println("upload server on http://127.0.0.1:" + server.getAddress().getPort() + PATH);
	}
}
