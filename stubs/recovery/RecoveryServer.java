package recovery;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Writer;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

import javax.net.ssl.SSLContext;

/**
 * Stand-in for the app's password recovery server, which can't be had here. Over HTTPS, it answers
 * a POST to /apps/diary/recover.php with the form email=...&password=... in its body by "mailing"
 * the password to the address: the mail is appended to an outbox file. A good request is answered
 * "emailTrimis", a bad one with an error text. Its key and certificate are the JVM's default
 * key store (javax.net.ssl.keyStore and javax.net.ssl.keyStorePassword).
 *
 * Run: java -Djavax.net.ssl.keyStore=... -Djavax.net.ssl.keyStorePassword=... -cp target/classes
 *      recovery.RecoveryServer [port, default 443] [outbox, default outbox.txt]
 */
public class RecoveryServer {
	private static final Pattern EMAIL = Pattern.compile("[^@\\s]+@[^@\\s]+\\.[^@\\s]+");

	public static void main(String[] args) throws Exception {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 443;
		File outbox = new File(args.length > 1 ? args[1] : "outbox.txt");
		start(port, outbox);
		System.out.println("Recovery server on port " + port + ", outbox " + outbox.getAbsolutePath());
	}

	public static HttpServer start(int port, final File outbox) throws Exception {
		HttpsServer server = HttpsServer.create(new InetSocketAddress(port), 0);
		server.setHttpsConfigurator(new HttpsConfigurator(SSLContext.getDefault()));
		server.createContext("/apps/diary/recover.php", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				InputStream in = exchange.getRequestBody();
				Map<String, String> query = parse(new String(in.readAllBytes(), StandardCharsets.UTF_8));
				in.close();
				String email = query.get("email");
				String password = query.get("password");
				String answer;
				if (email == null || !EMAIL.matcher(email).matches())
					answer = "Invalid e-mail address";
				else if (password == null || password.isEmpty())
					answer = "No password to send";
				else {
					synchronized (RecoveryServer.class) {
						Writer writer = new FileWriter(outbox, true);
						writer.write("To: " + email + "\nSubject: Your diary password\n\nYour diary password is: "
								+ password + "\n\n");
						writer.close();
					}
					answer = "emailTrimis";
				}
				byte[] body = answer.getBytes(StandardCharsets.UTF_8);
				exchange.sendResponseHeaders(200, body.length);
				OutputStream out = exchange.getResponseBody();
				out.write(body);
				out.close();
			}
		});
		server.start();
		return server;
	}

	private static Map<String, String> parse(String query) {
		Map<String, String> params = new HashMap<String, String>();
		if (query != null)
			for (String pair : query.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0)
					params.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
			}
		return params;
	}
}
