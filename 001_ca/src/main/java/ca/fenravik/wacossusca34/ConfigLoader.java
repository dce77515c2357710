package ca.fenravik.wacossusca34;

import java.io.File;
import java.io.PrintWriter;
import java.util.Scanner;

/**
 * <p>The <code>ConfigLoader</code> class reads a <code>Config</code> object from the file
 * <b>plugins/&lt;folder&gt;/config.txt</b> and writes it back.</p>
 * 
 * <p>If the file does not exist, it is generated from the defaults declared through
 * <code>createDef()</code> inside the <code>declare()</code> method of the given <code>Config</code>.</p>
 * 
 * <p>An example configuration file is as follows:</p>
 * <pre>
 * <code>
 * someInt: 20
 * someDouble: 2.5
 * someBoolean: true
 * someString: "some text"
 * someArray: {
 * 1
 * 2
 * 3
 * }
 * someList: ( first: 10 second: "text"  )
 * </code></pre>
 * 
 *	<p>Warnings/Notes:</p>
<ul>
<li>Each value is written as <code>name: value</code> on its own line.</li>
<li>Strings must be wrapped in quotation marks.</li>
<li>Arrays start with <code>{</code> after the name, hold one value per line and end with a line starting with <code>}</code>. All values of an array must have the same type.</li>
<li>Lists are written on a single line between <code>(</code> and <code>)</code>.</li>
<li>Do not repeat variable names; only the first declaration is used.</li>
</ul>
 *
 */
public class ConfigLoader {
	
	/**
	 * Set by every load() call. save() writes to this folder, so it targets the folder of the most
	 * recent load(), or "Default" if load() never ran.
	 */
	private static String FOLDER_NAME = "Default";
	/**
	 * Filled by createDef() while declare() runs. It is reset before each declare(), so defaults
	 * from an earlier load never carry over.
	 */
	private static Element[] defs = new Element[0];
	
	/**
	 * This method loads a configuration from the file config.txt
	 * in the given folder inside the plugins folder.
	 * The method returns the variable <code>cfg</code>, which is the Config instance you should populate.
	 * @param pluginFolder - the name of the folder inside the plugins folder.
	 * @param cfg - the object to attach the configuration file to.
	 * @return the populated config file defined by the user (which is also <code>cfg</code>)
	 */
	public static Config load(String pluginFolder,Config cfg) {
		FOLDER_NAME = pluginFolder;
		Config rv = cfg;
		try {
			// Must run before read(), because a missing file is generated from the defaults
			// collected here.
			declareVars(rv);
			File file = new File("plugins/" + FOLDER_NAME + "/" + "config.txt");
			rv = read(file,rv);
			System.out.println("[LOCAL CONFIG] Config loaded!");
		}catch(Exception e) {
			System.out.println("[LOCAL CONFIG] Could not load config file");
			e.printStackTrace();
		}
		return rv;
	}
	
	
	private static Config read(File file,Config cfg) {
		Config rv = cfg;
		Scanner read = null;
		try {
			// A missing file is created, including one level of parent folder, and filled with the
			// defaults before parsing starts.
			if(!file.exists()) {
				File parent = file.getParentFile();
				if(!parent.exists()) {
					parent.mkdir();
				}
				file.createNewFile();
				generateConfig(file);
			}
			read = new Scanner(file);
			while(read.hasNext()) {
				String line = read.nextLine();						//save this line
				if(line.trim().isEmpty()) {
					continue;
				}
				Scanner lineReader = new Scanner(line);				//scanner for parsing
				// The name is the first token up to its first ':', so "someInt:" gives "someInt".
				String nameIn = lineReader.next();					//name of the variable
				String name = "";
				for(int t = 0;t < nameIn.length();t++) {
					if(nameIn.charAt(t) != ':') {
						name += nameIn.charAt(t);
					}else {
						t = nameIn.length();
					}
				}
				// A second scanner peeks at the value token, so lineReader stays positioned just
				// after the name.
				Scanner tempScanner = new Scanner(line);
				tempScanner.next();									//skip name
				String next = tempScanner.next();
				if(next.charAt(0) == '{') {
					// readArray keeps reading following lines from the file scanner, up to the
					// closing "}" line.
					rv.insertElement(readArray(read,name),name);	//Executes if element[i] is an array
				}else if(next.charAt(0) == '(') {
					lineReader.next();
					rv.insertElement(readList(lineReader),name);//Executes if element[i] is a list
				}else {
					// May use several tokens of the line when the value is a quoted string with
					// spaces.
					Element entry = readElement(lineReader);
					// insertElement ignores a name that already exists, so only the first
					// declaration counts.
					rv.insertElement(entry.getObject(),name);		//Executes if element[i] is a singular variable
				}
			}
		}catch(Exception e) {
			e.printStackTrace();
			// On a parse error, the values inserted so far are kept and returned.
		}
		if(read != null) {
			read.close();
		}
		return rv;
	}
	
	/**
	 * Writes one entry per default. Arrays are written with blank=true, so only the "name: {" and
	 * "}" lines appear.
	 */
	private static void generateConfig(File input) {
		PrintWriter write = null;
		try {
			write = new PrintWriter(input);
			Element[] elms = defs;
			for(int t = 0;t < elms.length;t++) {
				if(elms[t].isArray()) {
					writeArray(write,elms[t].getObjectAsArray(),true);
				}else if(elms[t].isList()) {
					writeList(write,elms[t].getObjectAsList(),elms[t].getName());
				}else {
					write.println(elms[t].getName() + ": " + getString(elms[t].getObject()));
				}
			}
		}catch(Exception e) {
			e.printStackTrace();
		}
		if(write != null) {
			write.close();
		}
	}	
	
	/**
	 * Each non-blank line up to one whose trimmed text starts with '}' becomes one entry, either a list or a
	 * single value.
	 */
	private static ElementArray readArray(Scanner input,String name) {
		Element[] elms = new Element[0];
		while(input.hasNext()) {
			String line = input.nextLine();
			if(line.trim().isEmpty()) {
				continue;
			}
			if(line.trim().charAt(0) == '}') {
				break;
			}
			Scanner lineReader = new Scanner(line);
			String v = new Scanner(line).next();
			if(v.charAt(0) == '(') {
				Element[] tempElms = elms;
				elms = new Element[tempElms.length + 1];
				for(int t = 0;t < tempElms.length;t++) {
					elms[t] = tempElms[t];
				}
				// Skips the "(" token so readList starts at the first "name:" token.
				lineReader.next();
				elms[tempElms.length] = new Element(readList(lineReader),"");
			}else {
				Element[] tempElms = elms;
				elms = new Element[tempElms.length + 1];
				for(int t = 0;t < tempElms.length;t++) {
					elms[t] = tempElms[t];
				}
				elms[tempElms.length] = readElement(lineReader);
			}
		}
		// All entries must share one type, otherwise convertToType ends the program.
		Object[] objs = convertToType(elms);
		ElementArray rv = new ElementArray(objs,name);
		return rv;
	}
	
	/**
	 * Reads "name: value" pairs until a token starting with ')', or until the tokens run out.
	 */
	static ElementList readList(Scanner line) {
		ElementList rv = new ElementList();
		while(line.hasNext()) {
			String nameIn = line.next();
			if(nameIn.length() > 0 && nameIn.charAt(0) == ')') {
				break;
			}
			String name = "";
			for(int t = 0;t < nameIn.length() && nameIn.charAt(t) != ':';t++) {
				name += nameIn.charAt(t);
			}
			Element entry = readElement(line);
			rv.insertElement(entry.getObject(), name);
		}
		return rv;
	}
	
	/**
	 * MAIN READ METHOD
	 * @param line - Input scanner
	 * @return the parsed value as an Integer, Double, Boolean or String element
	 */
	static Element readElement(Scanner line) {
		// Order matters: "20" parses as Integer before Double is tried, "2.5" falls through to
		// Double, and true/false match in any case.
		String input = line.next();
		Element elm = null;
		if(elm == null) {
			try {
				elm = new Element(Integer.parseInt(input),"");
			}catch(Exception e) {}
		}
		if(elm == null) {
			try {
				elm = new Element(Double.parseDouble(input),"");
			}catch(Exception e) {}
		}
		
		if(elm == null) {
			if(input.equalsIgnoreCase("true")) {
				elm = new Element(new Boolean(true),"");
			}
			else if(input.equalsIgnoreCase("false")) {
				elm = new Element(new Boolean(false),"");
			}
		}
		
		try {
			if(elm == null) {
				// A token that starts and ends with '"' is unwrapped directly. Otherwise tokens
				// are joined with single spaces up to one ending in '"'. For example, "some and
				// text" give "some text". Runs of spaces collapse to one.
				if(input.charAt(0)=='"') {
					boolean loop = true;
					String s = "";
					if(input.charAt(input.length() - 1) != '"') {
						for(int t = 1;t < input.length();t++) {
							s += input.charAt(t);
						}
						s += " ";
					}else {
						loop = false;
						s = unwrapString(input);
					}
					if(loop) {
						while(true) {
							boolean breakLoop = false;
							String in = "";
							if(!line.hasNext()) {
								break;
							}
							in = line.next();
							if(in.charAt(in.length()-1) == '"') {
								breakLoop = true;
							}
							if(!breakLoop) {
								s += in + " ";
							}else {
								String st = "";
								for(int t = 0;t < in.length() - 1;t++) {
									st += in.charAt(t);
								}
								s += st;
								break;
							}
						}
					}
					elm = new Element(s,"");
				}
			}	
		}catch(Exception e) {}
		// An unparseable value ends the whole JVM through System.exit(0).
		if(elm == null) {
			System.out.println("[LOCAL CONFIG] Syntax error for value: " + input);
			System.exit(0);
		}
		return elm;
	}
	
	/**
	 * Every element must have the same type code from getElementType, or the program exits. An
	 * empty input returns an empty Object[].
	 */
	private static <T> T[] convertToType(Element[] input) {
		int type = -2;
		for(int t1 = 0;t1 < input.length;t1++) {
			for(int t2 = 0;t2 < input.length;t2++) {
				if(getElementType(input[t1]) != getElementType(input[t2])) {
					System.out.println("[LOCAL CONFIG] elements in given array were" + 
										"not of the same type when executing convertToType()");
					System.exit(0);
				}
				type = getElementType(input[t1]);
			}
		}
		if(type == -2) {
			System.out.println("[LOCAL CONFIG] empty array");
			return (T[]) new Object[0];
		}
		// Every type gives the same result: an Object[] holding the raw values, cast to T[].
		if(type == 1) {
			return convertElements(input);
		}else if(type == 2) {
			return convertElements(input);
		}else if(type == 3) {
			return convertElements(input);
		}else if(type == 4) {
			return convertElements(input);
		}else if(type == 5) {
			return convertElements(input);
		}else if(type == 6) {
			return convertElements(input);
		}
		System.out.println("[LOCAL CONFIG] Invalid type of elements when executing convertToType()");
		System.exit(0);
		return null;
	}
	
	private static <T> T[] convertElements(Element[] input) {
		Object[] objs = new Object[input.length];
		for(int t = 0;t < objs.length;t++) {
			objs[t] = input[t].getObject();
		}
		return (T[])objs;
	}
	
	/**
	 * Type codes run from 1 to 6, in the order Integer, Double, Boolean, String, ElementArray,
	 * ElementList. Any other value exits the program.
	 */
	private static int getElementType(Element input) {
		if(input.getObject() instanceof Integer) {
			return 1;
		}else if(input.getObject() instanceof Double) {
			return 2;
		}else if(input.getObject() instanceof Boolean) {
			return 3;
		}else if(input.getObject() instanceof String) {
			return 4;
		}else if(input.getObject() instanceof ElementArray) {
			return 5;
		}else if(input.getObject() instanceof ElementList) {
			return 6;
		}
		System.out.println("[LOCAL CONFIG] invalid type given for getElementType()");
		System.exit(0);
		return -1;
	}
	
	/**
	 * Writes all elements of the given config to the config.txt file
	 * of the folder given to the last call of load().
	 * @param input the config to save
	 */
	public static void save(Config input) {
		try {
			// The parent folder is not created here, so it must already exist, for example from an
			// earlier load().
			File file = new File("plugins/" +FOLDER_NAME + "/" + "config.txt");
			if(!file.exists()) {
				file.createNewFile();
			}
			PrintWriter write = new PrintWriter(file);
			Element[] elms = input.getAllElements();
			for(int t = 0;t < elms.length;t++) {
				if(elms[t].isArray()) {
					// blank=false, so unlike the generated defaults, the stored array values are
					// written out.
					writeArray(write,elms[t].getObjectAsArray(),false);
				}else if(elms[t].isList()) {
					writeList(write,elms[t].getObjectAsList(),elms[t].getName());
				}else {
					write.println(elms[t].getName() + ": " + getString(elms[t].getObject()));
				}
			}
			write.close();
		}catch(Exception e) {
			System.out.println("[LOCAL CONFIG] Could not save config file:");
			e.printStackTrace();
		}
	}
	
	/**
	 * With blank set, only the bracket lines are written. List entries are written without a name.
	 */
	private static void writeArray(PrintWriter write,ElementArray input,boolean blank) {
		write.println(input.getName() + ": {");
		if(!input.isEmpty()) {
			for(int t = 0;t < input.length();t++) {
				if(input.isList(t)) {
					if(!blank) {
						writeList(write,input.getObjectAsList(t),null);
					}
				}else {
					if(!blank) {
						write.println(getString(input.getObject(t)));
					}
				}
			}
		}
		write.println("}");
	}	
	
	private static String getString(Object input) {
		if(input instanceof String) {
			// Strings get quotes so readElement reads them back as strings and not as numbers or
			// booleans.
			return wrapString((String)input);
		}
		return input.toString();
	}
	
	private static void writeList(PrintWriter write,ElementList input,String name) {
		String line = "( ";
		for(int t = 0;t < input.getAllElements().length;t++) {
			line += input.getElementName(t) + ": " + getString(input.getElement(t)) + " ";
		}
		// Every entry already ends in a space, so the output looks like "( a: 1 b: 2  )".
		line += " )";
		if(name == null) {
			write.println(line);
		}else {
			write.println(name + ": " + line);
		}
	}
	
	
	private static Element[] declareVars(Config c) {
		defs = new Element[0];
		c.declare();
		return defs;
	}
	
	/**
	 * Must be called from inside declare() during load(), which collects defs. ARRAY defaults to
	 * an empty Integer array.
	 */
	public static void createDef(Field type,String name) {
		if(!isArray(type)) {
			defs = insert(defs,new Element(getDefaultValue(type),name));
		}else {
			defs = insert(defs, new Element(new ElementArray(new Integer[0],name),name));
		}
	}
	
	private static boolean isArray(Field input){
		if(input == Field.ARRAY) {
			return true;
		}
		return false;
	}
	
	/**
	 * Defaults are "default", 0, 0.0, false and an empty list. It returns null for ARRAY, which
	 * createDef handles itself.
	 */
	private static <T> T getDefaultValue(Field input) {
		if(input == Field.STRING) {
			return (T)"default";
		}else if(input == Field.INT) {
			return (T)new Integer(0);
		}else if(input == Field.INTEGER) {
			return (T)new Integer(0);
		}else if(input == Field.DOUBLE) {
			return (T)new Double(0.0);
		}else if(input == Field.BOOLEAN) {
			return (T)new Boolean(false);
		}else if(input == Field.LIST) {
			return (T)new ElementList();
		}
		return null;
	}
	
	private static Element[] insert(Element[] source, Element elm) {
		Element[] temp = source;
		source = new Element[temp.length + 1];
		for(int t = 0;t < temp.length;t++) {
			source[t] = temp[t];
		}
		source[temp.length] = elm;
		return source;
	}
	
	private static String wrapString(String input) {
		return '"' + input + '"';
	}
	
	/**
	 * Removes the first and last characters without checking them, so "\"ab\"" gives "ab". Input
	 * shorter than two characters gives "".
	 */
	public static String unwrapString(String input) {
		String rv = "";
		for(int t =1;t < input.length()-1;t++) {
			rv += input.charAt(t);
		}
		return rv;
	}
}
