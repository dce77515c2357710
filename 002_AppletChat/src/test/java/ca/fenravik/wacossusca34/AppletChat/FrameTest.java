/*
 * Tests the AppletChat Frame over real localhost sockets. enable picks a free port, writes the
 * config, starts one shared Frame for most tests and joins Steve in game. Client speaks the wire
 * format: chars are written with writeChars, the key goes first and is answered with a boolean,
 * 0x3000 ends a message and 0x3001 ends a nickname. All clients share one server and stay open, so
 * texts meant for other tests can arrive first, and await skips them.
 */
package ca.fenravik.wacossusca34.AppletChat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.net.BindException;
import java.net.ConnectException;
import java.net.ServerSocket;
import java.net.Socket;

import org.bukkit.Bukkit;
import org.junit.BeforeClass;
import org.junit.Test;

/** Clients stay open to the end, so that no test sees another's disconnection. */
public class FrameTest {
	static int port;

	@BeforeClass
	public static void enable() throws IOException {
		port = enableOnFreePort(new Frame());
		Bukkit.getServer().command("join Steve 0 64 0");
	}

	static int enableOnFreePort(Frame frame) throws IOException {
		// Port 0 makes the OS choose a free port, which is closed again so that Frame can bind it.
		ServerSocket free = new ServerSocket(0);
		int port = free.getLocalPort();
		free.close();
		File config = new File("plugins/AppletChat_1.2.1/config.txt");
		config.getParentFile().mkdirs();
		PrintWriter write = new PrintWriter(config, "UTF-8");
		// Each line holds a value followed by a label in arrows, and joined() expects the motd
		// text right after the key answer.
		write.println("port: " + port + " <-- Port -->");
		write.println("maxClients: 20 <-- Clients -->");
		write.println("motd: Hello chat <-- Message -->");
		write.close();
		Bukkit.getServer().enable(frame);
		return port;
	}

	/** A raw chat client; its constructor sends the key. */
	static class Client {
		Socket socket;
		DataInputStream input;
		DataOutputStream output;

		Client(String key) throws Exception {
			this(key, port);
		}

		Client(String key, int port) throws Exception {
			// Frame may not be listening yet, so a refused connection is retried every 100 ms;
			// after 51 refusals the last one is thrown.
			for(int tries = 0; socket == null; tries++) {
				try {
					socket = new Socket("127.0.0.1", port);
				} catch(ConnectException e) {
					if(tries == 50) {
						throw e;
					}
					Thread.sleep(100);
				}
			}
			// With a 5 s read limit, a text that never comes fails the test instead of hanging it.
			socket.setSoTimeout(5000);
			input = new DataInputStream(socket.getInputStream());
			output = new DataOutputStream(socket.getOutputStream());
			output.writeChars(key);
		}

		/** Connects with the right key and reads the answer and the motd. */
		static Client joined() throws Exception {
			Client client = new Client("53fl6");
			assertTrue(client.input.readBoolean());
			assertEquals("Hello chat", client.read());
			return client;
		}

		void send(String text, int end) throws IOException {
			output.writeChars(text);
			output.writeChar(end);
		}

		Client nick(String name) throws IOException {
			send(name, 0x3001);
			return this;
		}

		String read() throws IOException {
			String text = "";
			// The 0x3000 end mark is dropped, and a closed stream throws EOFException from
			// readChar.
			for(char c = input.readChar(); c != 0x3000; c = input.readChar()) {
				text += c;
			}
			return text;
		}

		/** Reads past texts of other tests' clients up to the expected one. */
		void await(String expected) throws IOException {
			// A text that never matches ends in a read timeout, which fails the test.
			while(!read().equals(expected)) {
			}
		}
	}

	@Test
	public void keyIsAnsweredWithMotdOrRefused() throws Exception {
		Client.joined();
		Client stranger = new Client("53fl7");
		assertFalse(stranger.input.readBoolean());
		// After a refusal the server closes the connection, so read gives -1.
		assertEquals(-1, stranger.input.read());
	}

	@Test
	public void nicknameIsCheckedAnnouncedAndChanged() throws Exception {
		Client other = Client.joined();
		Client alice = Client.joined().nick("Alice");
		other.await("User has connected: Alice");
		alice.nick("ab");
		// "ab", at two chars, is rejected; the reply starts with a § colour code.
		alice.await("\u00a7cThat username is too short.");
		alice.nick("Alicia");
		alice.await("\u00a7aNickname changed to: 'Alicia'");
	}

	@Test
	public void messageNeedsNicknameReachesOthersAndHasALimit() throws Exception {
		Client other = Client.joined();
		Client bob = Client.joined();
		bob.send("\u00a7fhi", 0x3000);
		bob.await("\u00a7cYour nickname must be set first!");
		bob.nick("Bobby");
		other.await("User has connected: Bobby");
		bob.send("\u00a7fhello", 0x3000);
		other.await("\u00a79[\u00a7fBobby\u00a79] \u00a7f\u00a7fhello");
		bob.await(">> \u00a7fhello");
		// Eighty x's plus the two-char prefix is refused as too long.
		bob.send("\u00a7f" + new String(new char[80]).replace('\0', 'x'), 0x3000);
		bob.await("\u00a7cThat message is too long.");
	}

	@Test
	public void commands() throws Exception {
		Client carol = Client.joined().nick("Carol");
		carol.send("\u00a7f/help", 0x3000);
		carol.await("\u00a7aAppletChat server commands:");
		assertEquals("\u00a79/help \u00a7f- Shows this menu.", carol.read());
		assertEquals("\u00a79/list \u00a7f- Lists all players.", carol.read());
		carol.send("\u00a7f/list", 0x3000);
		carol.await("\u00a79Online \u00a7eChatClient\u00a79 players:");
		// The chat-client list includes clients from other tests, so only Carol's presence is
		// checked.
		assertTrue(carol.read().contains("Carol"));
		assertEquals("\u00a79Online \u00a7eMinecraft\u00a79 players:", carol.read());
		// Steve, joined in enable, is the only game player.
		assertEquals("\u00a7fSteve", carol.read());
		carol.send("\u00a7f/dance", 0x3000);
		carol.await("Command not found. Type '/help' for a list of commands");
	}

	@Test
	public void inGameChatReachesClients() throws Exception {
		Client client = Client.joined();
		// The stub server passes this chat event through PluginManager to Frame, and clients get
		// "name: text".
		Bukkit.getServer().command("chat Steve hi all");
		client.await("Steve: hi all");
	}

	@Test
	public void leavingIsAnnounced() throws Exception {
		Client other = Client.joined();
		Client dave = Client.joined().nick("Dave");
		other.await("User has connected: Dave");
		dave.socket.shutdownOutput();
		other.await("User has disconnected: Dave");
		assertEquals(-1, dave.input.read());
	}

	/** A client whose output is not set yet stops no other's delivery, and texts sent at once stay whole. */
	@Test
	public void deliveryGoesPastAFaultyClientInWholeTexts() throws Exception {
		final Frame frame = new Frame();
		// This Frame is never enabled; handler 0 has no output stream, and only handler 1 writes
		// into bytes.
		frame.handlers = new Frame.ClientHandler[] {frame.new ClientHandler(null, 0), frame.new ClientHandler(null, 1)};
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		frame.handlers[1].output = new DataOutputStream(bytes);
		final String game = new String(new char[60]).replace('\0', 'g');
		String client = new String(new char[60]).replace('\0', 'c');
		// The two threads send 60-char texts 500 times each, one as a String and one as a
		// String[].
		Thread chat = new Thread(() -> {
			for(int t = 0; t < 500; t++) {
				frame.sendMessage(game, -1);
			}
		});
		chat.start();
		for(int t = 0; t < 500; t++) {
			frame.sendMessage(new String[] {client}, -1);
		}
		chat.join();
		// writeChars writes UTF-16BE. There are 1000 pieces, so every text got past handler 0, and
		// since each piece is all g's or all c's, no two texts interleaved.
		String[] texts = new String(bytes.toByteArray(), "UTF-16BE").split("\u3000");
		assertEquals(1000, texts.length);
		for(String text : texts) {
			assertTrue(text, text.equals(game) || text.equals(client));
		}
	}

	@Test
	public void disablingFreesThePort() throws Exception {
		Frame frame = new Frame();
		int other = enableOnFreePort(frame);
		// The connection succeeding shows the server was listening before onDisable.
		new Client("", other).socket.close();
		frame.onDisable();
		// The socket goes once the accepting thread wakes, which can be just after close() returns.
		for(int tries = 0; ; tries++) {
			try {
				// Binding succeeds only once Frame's socket is closed; the check retries up to 51
				// times, 100 ms apart.
				new ServerSocket(other).close();
				return;
			} catch(BindException e) {
				if(tries == 50) {
					throw e;
				}
				Thread.sleep(100);
			}
		}
	}
}
