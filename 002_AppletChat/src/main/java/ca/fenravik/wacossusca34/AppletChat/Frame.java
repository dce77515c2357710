/*
 * Runs a Bukkit plugin that links Minecraft chat with outside chat clients over a raw TCP socket.
 * onEnable writes a default config if none exists, reads the port, client limit and greeting from
 * it, sizes the shared handlers array, then starts run() on its own thread to accept connections.
 * Each accepted socket gets a ClientHandler thread in the first free slot, which checks a
 * five-char handshake and then reads UTF-16 chars until a 0x3000 (chat) or 0x3001 (nickname)
 * terminator. Outgoing lines are written char by char, end with 0x3000 and are synchronized on the
 * target stream, since handler threads and the chat listener can write to one stream at once.
 */
package ca.fenravik.wacossusca34.AppletChat;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.PrintWriter;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Scanner;
import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerChatEvent;
import org.bukkit.plugin.java.JavaPlugin;

public class Frame extends JavaPlugin implements Runnable {
    /**
     * Also part of the config folder name, so changing it changes where the config is read from,
     * e.g. plugins/AppletChat_1.2.1/config.txt.
     */
    public static final String PLUGIN_VERSION = "1.2.1";
    /**
     * A client must send these chars first, each as a two-byte readChar, before any chat input is
     * accepted.
     */
    public static final char[] HANDSHAKE = {'5','3','f','l','6'};
    
    public static final String PLUGIN_NAME = "AppletChat";
    /**
     * Matched at index 2 of an incoming line to tell commands from chat, and shown in help text.
     */
    public static final char COMMAND_CHAR = '/';
    
    File file = new File("plugins/" + PLUGIN_NAME + "_" + PLUGIN_VERSION + "/config.txt");
    /**
     * Parallel arrays indexed 0 port, 1 maxClients, 2 motd; loadConfig fills values by position,
     * not by key name, so the file must keep this order.
     */
    String[] storedVariables = new String[]{"port:","maxClients:","motd:"};
    /**
     * These defaults stay in place when the file can't be read or a line fails to parse; values
     * read from the file keep their surrounding spaces, so every use trims them.
     */
    String[] storedVariablesValues = new String[]{"25560","50","Welcome! type " + ChatColor.YELLOW + COMMAND_CHAR + "help" + ChatColor.WHITE + " for a list of commands."};
    String[] storedVariablesNotes = new String[]{"<-- Port for the server to use -->","<-- Maximum amount of clients to handle at once -->",
        "<-- Message to display when a chat client connects -->"};
    
    /**
     * A slot index is the client's id, used as the skip value in sendMessage; null means the slot
     * is free.
     */
    public ClientHandler[] handlers = null;
    
    @Override
    public void onEnable() {
        // The logger must be set first because loadFiles and loadConfig log through it.
        log = getLogger();
        getServer().getPluginManager().registerEvents(new ChatListener(),this);
        // loadFiles runs before loadConfig so the file exists when it is read.
        loadFiles();
        loadConfig();
        log.info("Config loaded!");
        // Sized from maxClients before the accept thread starts, since run() scans this array; a
        // value of 0 makes every connection count as full.
        handlers = new ClientHandler[Integer.parseInt(storedVariablesValues[1].trim())];
        (new Thread(this)).start();
    }
    
    /**
     * Set only when the accept loop fails for a reason other than onDisable closing the socket.
     */
    boolean crashed = false;
    
    Logger log = null;
    
    /**
     * Stays null until run() binds it on the accept thread.
     */
    ServerSocket server = null;
    
    public class ChatListener implements Listener {
        @EventHandler
        public void event(PlayerChatEvent event) {
            // A skip of -1 matches no slot, so every connected client gets the Minecraft chat
            // line.
            sendMessage(event.getPlayer().getDisplayName() + ": " + event.getMessage(),-1);
        }
    }
    
    @Override
    public void onDisable() {
        // Closing the socket makes the blocked accept() throw; run() sees isClosed() and returns
        // quietly. If run() has not bound yet, the null access is swallowed here.
        try {
            server.close();
        } catch(Exception e) {
            
        }
    }
    
    //Builds the lines to send back for a client's input (command output or formatted chat line)
    public String[] clientCommand(String input, String nickname) {
        // The array grows by one slot per output line through extendString, and index always
        // points at the last filled slot, hence the pre-increment.
        String[] returnValue = new String[]{};
        int index = -1;
        // The command char must be the third char, and the command name is everything from index 3
        // on; input shorter than three chars throws StringIndexOutOfBoundsException, which
        // ClientHandler.run catches.
        if(input.charAt(2) == COMMAND_CHAR) {
            String command = "";
            for(int t = 3; t < input.length(); t++) {
                command = command + input.charAt(t);
            }
            if(command.equals("help")) {
                returnValue = extendString(returnValue);
                returnValue[++index] = ChatColor.GREEN + PLUGIN_NAME + " server commands:";
                returnValue = extendString(returnValue);
                returnValue[++index] = ChatColor.BLUE + "" + COMMAND_CHAR + "help " + ChatColor.WHITE + "- Shows this menu.";
                returnValue = extendString(returnValue);
                returnValue[++index] = ChatColor.BLUE + "" + COMMAND_CHAR + "list " + ChatColor.WHITE + "- Lists all players.";
            } else if(command.equals("list")) {
                returnValue = extendString(returnValue);
                returnValue[++index] = ChatColor.BLUE + "Online " + ChatColor.YELLOW + "ChatClient" + ChatColor.BLUE + " players:";
                String playerListString = "";
                String[] playerList = new String[]{};
                // Slots are filled as soon as a socket is accepted, so clients still doing the
                // handshake are listed with their random nickname.
                for(int t = 0; t < handlers.length; t++) {
                    if(handlers[t] != null) {
                        playerList = extendString(playerList);
                        playerList[playerList.length - 1] = handlers[t].nickname;
                    }
                }
                // Joins names with ", " and no trailing comma, e.g. amy and bob give "amy, bob";
                // an empty list leaves a line holding only the color code.
                for(int t = 0; t < playerList.length; t++) {
                    if(t != playerList.length - 1) {
                        playerListString = playerListString + playerList[t] + ", ";
                    } else {
                        playerListString = playerListString + playerList[t];
                    }
                }
                returnValue = extendString(returnValue);
                returnValue[++index] = ChatColor.WHITE + playerListString;
                returnValue = extendString(returnValue);
                returnValue[++index] = ChatColor.BLUE + "Online " + ChatColor.YELLOW + "Minecraft" + ChatColor.BLUE + " players:";
                playerListString = "";
                // This Bukkit API returns the online players as an array.
                Player[] players = Bukkit.getServer().getOnlinePlayers();
                playerList = new String[]{};
                for(int t = 0; t < players.length; t++) {
                    if(players[t] != null) {
                        playerList = extendString(playerList);
                        playerList[playerList.length - 1] = players[t].getDisplayName();
                    }
                }
                for(int t = 0; t < playerList.length; t++) {
                    if(t != playerList.length - 1) {
                        playerListString = playerListString + playerList[t] + ", ";
                    } else {
                        playerListString = playerListString + playerList[t];
                    }
                }
                returnValue = extendString(returnValue);
                returnValue[++index] = ChatColor.WHITE + playerListString;
            } else {
                returnValue = extendString(returnValue);
                returnValue[++index] = "Command not found. Type '" + COMMAND_CHAR + "help' for a list of commands";
            }
        } else {
            returnValue = extendString(returnValue);
            // Plain chat: the sender's nickname in blue brackets followed by the raw input.
            returnValue[++index] = ChatColor.BLUE + "[" + ChatColor.WHITE + nickname + ChatColor.BLUE + "] " + ChatColor.WHITE + input;
        }
        return returnValue;
    }
    
    
    /**
     * Returns a copy one slot longer whose new last slot is null for the caller to fill; building
     * n lines this way copies about n²/2 elements, acceptable for these short lists.
     */
    public String[] extendString(String[] input) {
        String[] tempVar = input;
        input = new String[tempVar.length + 1];
        for(int t = 0; t < tempVar.length; t++) {
            input[t] = tempVar[t];
        }
        return input;
    }
    
    public class ClientHandler implements Runnable {
        
        /**
         * Random default in the range user0 to user998, used until a valid nickname is set and
         * kept if the first attempt is rejected.
         */
        public String nickname = "user" + (int)(Math.random() * 999);
        /**
         * False until the first nickname attempt; decides whether a nickname event also announces
         * the connection.
         */
        boolean firstChanged = false;
        boolean sent = false;
        DataInputStream input = null;
        public DataOutputStream output = null;
        Socket clientSocket = null;
        public int index = 0;
        
        /**
         * Chat is refused until a nickname message arrives; it is set even when the name is
         * rejected.
         */
        private boolean nickset = false;
        
        public ClientHandler(Socket input, int index) {
            clientSocket = input;
            this.index = index;
        }
        
        @Override
        public void run() {
            try {
                // Streams are opened on this handler thread, so output stays null until run()
                // reaches this point.
                input = new DataInputStream(clientSocket.getInputStream());
                output = new DataOutputStream(clientSocket.getOutputStream());
                boolean versionMatch = false;
                
                String command = "";
                String clientHandshake = "";
                // Reads one char per handshake position and stops at the first mismatch;
                // versionMatch turns true only when the last position matches, so a wrong second
                // char ends the check after two reads.
                for(int t = 0; t < HANDSHAKE.length; t++) {
                    char inputChar = input.readChar();
                    clientHandshake = clientHandshake + inputChar;
                    if(inputChar == HANDSHAKE[t]) {
                        if(t + 1 == HANDSHAKE.length) {
                            versionMatch = true;
                        }
                    } else {
                        break;
                    }
                }
                // On failure the client gets false, the slot is freed and the socket closed; the
                // loop below is then skipped, so run() returns.
                if(!versionMatch) {
                    output.writeBoolean(false);
                    log.info("User failed to verify: " + clientSocket.getInetAddress().getHostAddress() + " (key: " + clientHandshake + ")");
                    handlers[index] = null;
                    clientSocket.close();
                } else {
                    output.writeBoolean(true);
                }
                    
                if(versionMatch) {
                    
                
                    log.info("User connected: " + clientSocket.getInetAddress().getHostAddress());
                    // The greeting goes only to this client.
                    sendNotification(storedVariablesValues[2].trim());

                    // Counts buffered chars; input is appended only while length is at most 80, so
                    // the buffer stops at 81. Example: 90 chars then 0x3000 leave 81 buffered, and
                    // 81 > 80 rejects the message.
                    int length = 0;
                    while(true) {
                        char tempChar = input.readChar();
                        if(tempChar == 0x3000 && !command.isEmpty()) {
                            //Send Message
                            if(length > 80) {
                                length = 0;
                                command = "";
                                sendNotification("§cThat message is too long.");
                            } else {
                                if(nickset) {
                                    try {
                                        // Chat lines go to the other clients (skipping this slot),
                                        // to Minecraft players and back to the sender with a ">> "
                                        // prefix; command output goes only to the sender.
                                        if(command.trim().charAt(2) != COMMAND_CHAR) {
                                            String[] message = clientCommand(command,nickname);
                                            sendMessage(message,this.index);
                                            broadcastMessage(message,nickname);
                                            sendNotification(">> " + command);
                                        } else {
                                            sendNotification(clientCommand(command,nickname));
                                        }
                                    } catch(Exception e) {
                                        // Reached when the line is under three chars, because
                                        // charAt(2) throws.
                                        log.info("User '" + nickname + "' sent a message that was too short.");
                                    }    
                                } else {
                                    length = 0;
                                    command = "";
                                    sendNotification("§cYour nickname must be set first!");
                                }    
                                // The buffer is cleared after every terminator, accepted or not.
                                length = 0;
                                command = "";
                            }
                        } else if(tempChar == 0x3001 && !command.isEmpty()) {
                            //Set Nickname
                            nickset = true;
                            // Accepted names are 4 to 14 chars. Example: "Al" (2 chars) is too
                            // short; on a first attempt the random nickname is kept and the
                            // connection is still announced to clients and Minecraft.
                            if(length > 14) {
                                length = 0;
                                command = "";
                                if(firstChanged)
                                    sendNotification("§cThat username is too long.");
                                else {
                                    sendNotification("§cYour current nickname cannot be used.");
                                    sendNotification("§cNickname set to: '" + nickname + "'");
                                    sendMessage("User has connected: " + nickname,index);
                                    Bukkit.broadcastMessage(ChatColor.BLUE + "[" + ChatColor.YELLOW + "CHAT" + ChatColor.BLUE + "] " + ChatColor.WHITE + "User has connected: " + nickname);
                                }
                                firstChanged = true;
                            } else if(length < 4) {
                                length = 0;
                                command = "";
                                if(firstChanged)
                                    sendNotification("§cThat username is too short.");
                                else {
                                    sendNotification("§cYour current nickname cannot be used.");
                                    sendNotification("§cNickname set to: '" + nickname + "'");
                                    sendMessage("User has connected: " + nickname,index);
                                    Bukkit.broadcastMessage(ChatColor.BLUE + "[" + ChatColor.YELLOW + "CHAT" + ChatColor.BLUE + "] " + ChatColor.WHITE + "User has connected: " + nickname);
                                }
                                firstChanged = true;
                            } else {
                                length = 0;
                                if(firstChanged)
                                    sendNotification("§aNickname changed to: '" + command + "'");
                                else {
                                    sendMessage("User has connected: " + command,index);
                                    Bukkit.broadcastMessage(ChatColor.BLUE + "[" + ChatColor.YELLOW + "CHAT" + ChatColor.BLUE + "] " + ChatColor.WHITE + "User has connected: " + command);
                                }
                                firstChanged = true;
                                // Assigned after the messages above, which use command directly
                                // for the new name.
                                nickname = command;
                                command = "";
                            }
                        } else if(length <= 80) {
                            length++;
                            command = command + tempChar;
                        }
                    }
                }
            } catch(Exception e) {
                // Any exception, including the EOF readChar throws when the client drops, ends the
                // handler: the disconnect is announced to Minecraft and the other clients, then
                // the slot is freed and the socket closed.
                try {
                    log.info("A client has disconnected [" + clientSocket.getInetAddress().getHostAddress() + "]:" + e.toString());
                    Bukkit.broadcastMessage(ChatColor.BLUE + "[" + ChatColor.YELLOW + "CHAT" + ChatColor.BLUE + "] " + ChatColor.WHITE + "User has disconnected: " + nickname);
                    sendMessage("User has disconnected: " + nickname,index);
                    handlers[index] = null;
                    clientSocket.close();
                } catch(Exception exc) {
                    
                }
            }
        }
        
        /**
         * Each line is written and terminated in its own synchronized block, so other writers may
         * interleave between lines but never inside one; a failure on one line is logged and the
         * next is still tried.
         */
        public void sendNotification(String[] input) {
            for(int l = 0; l < input.length; l++) {
                try {
                    if(input != null) {
                        // Writes go through this handler's slot in handlers, so after the slot is
                        // cleared the call throws and is logged.
                        synchronized(handlers[index].output) {
                            for(int t = 0; t < input[l].length(); t++) {
                                handlers[index].output.writeChar(input[l].charAt(t));
                            }
                            handlers[index].output.writeChar(0x3000);
                        }
                    }
                } catch(Exception e) {
                    log.severe("An error occured:");
                    e.printStackTrace();
                }
            }
        }
        
        /**
         * Single-line form of the same write: chars of the string, then the 0x3000 terminator.
         */
        public void sendNotification(String input) {
            try {
                if(input != null) {
                    synchronized(handlers[index].output) {
                        for(int t = 0; t < input.length(); t++) {
                            handlers[index].output.writeChar(input.charAt(t));
                        }
                        handlers[index].output.writeChar(0x3000);
                    }
                }
            } catch(Exception e) {
                log.severe("An error occured:");
                e.printStackTrace();
            }
        }
        
    }
    
    /**
     * Writes to every occupied slot except skip; exceptions are swallowed per client so one broken
     * socket does not stop delivery to the rest.
     */
    public void sendMessage(String messageOut, int skip) {
        for(int b = 0; b < handlers.length; b++) {
            try {
                if(messageOut != null) {
                    if(b != skip && handlers[b] != null) {
                        synchronized(handlers[b].output) {
                            for(int t = 0; t < messageOut.length(); t++) {
                                handlers[b].output.writeChar(messageOut.charAt(t));
                            }
                            handlers[b].output.writeChar(0x3000);
                        }
                    }
                }
            } catch(Exception e) {
                
            }
        }
    }
    
    /**
     * Lines form the outer loop, so every client gets line one before any gets line two, and each
     * client sees the lines in order.
     */
    public void sendMessage(String[] messageOut, int skip) {
        for(int g = 0; g < messageOut.length; g++) {
            for(int b = 0; b < handlers.length; b++) {
                try {
                    if(messageOut != null) {
                        if(b != skip && handlers[b] != null) {
                            synchronized(handlers[b].output) {
                                for(int t = 0; t < messageOut[g].length(); t++) {
                                    handlers[b].output.writeChar(messageOut[g].charAt(t));
                                }
                                handlers[b].output.writeChar(0x3000);
                            }
                        }
                    }
                } catch(Exception e) {
                    
                }
            }
        }
    }
    
    /**
     * Each line reaches all Minecraft players with a [CHAT] prefix.
     */
    public void broadcastMessage(String[] input, String nickname) {
        for(int t = 0; t < input.length; t++) {
            Bukkit.broadcastMessage(ChatColor.BLUE + "[" + ChatColor.YELLOW + "CHAT" + ChatColor.BLUE + "] " + input[t]);
        }
    }
    
    @Override
    public void run() {
        try {
            // A non-numeric port throws NumberFormatException and lands in the crash branch below.
            server = new ServerSocket(Integer.parseInt(storedVariablesValues[0].trim()));

            
            while(true) {
                // Blocks until a client connects; the first null slot is taken, and its handler
                // thread does the handshake.
                Socket socket = server.accept();
                boolean full = true;
                for(int t = 0; t < handlers.length; t++) {
                    if(handlers[t] == null) {
                        handlers[t] = new ClientHandler(socket,t);
                        (new Thread(handlers[t])).start();
                        full = false;
                        break;
                    }
                }
                // With no free slot the socket is closed at once, without sending a handshake
                // reply.
                if(full) {
                    log.info("Client tried to join: " + socket.getInetAddress().getHostAddress() + ", server full.");
                    socket.close();
                } else {
                    log.info("Verifying client: " + socket.getInetAddress().getHostAddress());
                }
            }
        } catch(Exception exc) {
            // A closed socket means onDisable caused the exception, so it is not treated as a
            // crash.
            if(server != null && server.isClosed()) {
                return; //closed by onDisable
            }
            crashed = true;
            log.severe(PLUGIN_NAME + " has crashed:");
            exc.printStackTrace();
            log.severe("Disabling plugin...");
        }
    }
    
    /**
     * Writes the default config only when the file is missing; an existing file is left as is.
     * Failures to create the folder or file are swallowed, and loadConfig then keeps the defaults.
     */
    public void loadFiles() {
        boolean fileExists = true;
        if(!file.exists()) {
            log.info("Config file does not exist.");
            fileExists = false;
            
            try {
                (new File("plugins/" + PLUGIN_NAME + "_" + PLUGIN_VERSION)).mkdir();
                file.createNewFile();
            } catch(Exception e) {
                
            }
        }
        
        try {
            if(!fileExists) {
                log.info("Creating new config file...");
                // Each line is "key value note", e.g. "port: 25560 <-- Port for the server to use
                // -->".
                PrintWriter tempWriter = new PrintWriter(file);
                for(int t = 0; t < storedVariables.length; t++) {
                    tempWriter.print(storedVariables[t] + " ");
                    tempWriter.print(storedVariablesValues[t] + " ");
                    tempWriter.println(storedVariablesNotes[t]);
                }
                tempWriter.close();
            }
        } catch(Exception e) {
            
        }
    }
    
    public void loadConfig() {
        //Read in config file
        Scanner read = null;
        // If the file can't be opened, every default is kept.
        try {
            read = new Scanner(file);
        } catch(Exception e) {
            return;
        }

        
        // Reads one entry per stored variable in file order and stops early when the file runs
        // out.
        for(int t = 0; t < storedVariables.length; t++) {
            if(read.hasNext()) {
                try {
                    // Reads up to the colon and discards the token, e.g. "port", or "-->" plus
                    // newline plus "maxClients" on later lines, because the previous "-->" is not
                    // consumed.
                    read.useDelimiter(":");
                    read.next();
                    // With the delimiter switched, the next token runs from the colon up to "<--",
                    // e.g. ": 25560 ", so colons inside a value are kept.
                    read.useDelimiter("<--");
                    String tempVar = read.next();
                    String tempVal = "";
                    // Drops the leading colon, leaving " 25560 "; the spaces are trimmed where the
                    // value is used.
                    for(int u = 1; u < tempVar.length(); u++) {
                        tempVal = tempVal + tempVar.charAt(u);
                    }
                    storedVariablesValues[t] = tempVal;
                    // Skips the note text up to "-->" so the next key read starts after it.
                    read.useDelimiter("-->");
                    read.next();
                } catch(Exception e) {

                }
            } else {
                break;
            }
        }
        read.close();
    }
}
