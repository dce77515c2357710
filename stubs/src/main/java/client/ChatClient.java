/* Stand-in for AppletChat's chat client, a program that is not in this project: it sends the key,
 * prints the answer and each text the server sends, and sends each typed line. */
package client;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.Socket;
import java.util.Scanner;

public class ChatClient {
	public static void main(String[] args) throws IOException {
		Socket socket = new Socket(args[0], Integer.parseInt(args[1]));
		DataInputStream input = new DataInputStream(socket.getInputStream());
		DataOutputStream output = new DataOutputStream(socket.getOutputStream());
		output.writeChars("53fl6");
		System.out.println(input.readBoolean());
		new Thread(() -> {
			try {
				String text = "";
				while(true) {
					char c = input.readChar();
					if(c == 0x3000) {
						System.out.println(text);
						text = "";
					} else {
						text += c;
					}
				}
			} catch(IOException e) {
				System.exit(0);
			}
		}).start();
		Scanner console = new Scanner(System.in, "UTF-8");
		while(console.hasNextLine()) {
			String line = console.nextLine();
			if(line.startsWith("/nick ")) {
				output.writeChars(line.substring(6));
				output.writeChar(0x3001);
			} else {
				// The server reads a command from the third char, after a two-char colour prefix.
				output.writeChars("\u00a7f" + line);
				output.writeChar(0x3000);
			}
		}
		socket.close();
	}
}
