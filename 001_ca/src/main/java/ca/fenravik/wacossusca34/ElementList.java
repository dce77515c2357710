package ca.fenravik.wacossusca34;

/**
 * <p>The <code>ElementList</code> object is used to store a linear list of values.
 * The values stored in the list are identified by their string names.</p>
 * 
  * <p>Example use:</p>
 * <pre>
 * <code>ElementList list = new ElementList();
 * list.insertElement(10,"someInt");
 * list.insertElement("stringValue","someString");
 * list.insertElement(true,"someBoolean");
 * 
 * System.out.println(list);
 * 
 * Integer someInt = (Integer)(list.getElement("someInt"));
 * boolean someVal = false;
 * if(someInt == 10) {
 *		someVal = true
 * }
 * list.setElement(someVal,"someBoolean");
 * 
 * String someString = (String)(list.getElement("someString"));
 * if(someString.equals("stringValue")) {
 * 		list.setElement(20,"someInt");
 * }
 * </code>
 * </pre>
 */
public class ElementList {
	
	/**
	 * The array holding each element within the list.
	 * <b>Do not change this array unless you are sure, safe, and confident of the repercussions of editing the list.</b>
	 */
	private Element[] element = new Element[0];
	
	/**
	 * Creates an empty element list.
	 */
	public ElementList() {}
	
	/**
	 * Insert an element into this list.
	 * @param   input Object to insert.
	 * @param   name the name to which this object is related.
	 * @return  if the object was successfully added to the list (false if the name already exists).
	 */
	public <T> boolean insertElement(T input, String name) {
		// Names are compared case-sensitively. A duplicate is rejected, so the first value stays.
		boolean nameExists = false;
		for(int t = 0;t < element.length;t++) {
			if(element[t].getName().equals(name)) {
				nameExists = true;
				break;
			}
		}
		if(!nameExists) {
			Element[] oe = element;
			element = new Element[oe.length + 1];
			for(int t = 0;t < oe.length;t++) {
				element[t] = oe[t];
			}
			element[oe.length] = new Element(input,name);
			return true;
		}
		return false;
	}
	
	/**
	 * Replaces all stored elements.
	 * @param input the elements which this list should now store.
	 */
	void setElements(Element[] input) {
		// Stores the given array itself, without a copy.
		element = input;
	}
	
	/**
	 * Method to retrieve a given element from the list, referencing the element's name identifier
	 * @param   name identifying name of the stored value
	 * @return  The object that was stored with the given name identifier.
	 *          Returns null if no value contained with the given identifier
	 */
	public <T> T getElement(String name) {
		// Returns the first entry with this name. The cast is unchecked, so a wrong expected type
		// fails at the caller.
		for(int t = 0;t < element.length;t++) {
			if(element[t].getName().equals(name)) {
				if(canCast(t)) {
					return element[t].getObject();
				}else {
					return null;
				}
			}
		}
		return null;
	}
	
	private <T> boolean canCast(int index) {
		try{
			T check = element[index].getObject();
			check.toString();
			return true;
		}catch(Exception e){
			return false;
		}
	}
	
	/**
	 * Method to set the value of a stored object in the list, by referencing its name identifier and
	 * changing the value of the contained object (rather than creating an entire new entry)
	 * @param value new value of the object
	 * @param name identifying name of the stored value
	 */
	public <T> void setElement(T value, String name) {
		// Replaces every entry with this name. An unknown name adds nothing.
		for(int t = 0;t < element.length;t++) {
			if(element[t].getName().equals(name)) {
				element[t] = new Element(value,name);
			}
		}
	}
	
	/**
	 * Gets the name of the element at a given index
	 * @param index
	 * @return
	 */
	public String getElementName(int index) {
		// Only the upper bound is checked, so a negative index throws
		// ArrayIndexOutOfBoundsException.
		if(index < element.length) {
			return element[index].getName();
		}else {
			return null;
		}
	}
	
	/**
	 * Gets the object at the given index
	 * @param index
	 * @return
	 */
	public <T> T getElement(int index) {
		if(index < element.length && index >= 0) {
			return element[index].getObject();
		}else {
			return null;
		}
	}
	
	/**
	 * Returns the array storing all elements.
	 * The elements are declared as primitive but stored as objects,
	 * in order to cast, one must know the coinciding data structure within the
	 * original Config object.
	 * @return
	 */
	public Element[] getAllElements() {
		// This is the internal array, so writing into it changes the list.
		return element;
	}
	
	/**
	 * 
	 * @return the amount of elements registered in the list.
	 */
	public int getElementAmount() {
		return element.length;
	}
	
	/**
	 * Method that returns an array of elements, which contains the name of each element stored in the list
	 * @return
	 */
	public String[] getAllElementNames() {
		String[] str = new String[element.length];
		for(int t = 0;t < element.length;t++) {
			str[t] = element[t].getName();
		}
		return str;
	}
	
	/**
	 * Builds a string of the form <code>( name: value ... )</code> from the stored elements.
	 */
	public String toString() {
		String rv = "( ";
		for(int t = 0;t < element.length;t++) {
			// Values are printed without quotes, so this output cannot always be read back the way
			// writeList output can.
			rv += element[t].getName() + ": " + element[t].getObject().toString() + " ";
		}
		rv += ")";
		return rv;
	}
	
	public void clear() {
		element = new Element[0];
	}
	
	public boolean removeElement(int index) {
		if(index < element.length && index >= 0) {
			Element[] temp = element;
			element = new Element[temp.length - 1];
			for(int t = 0;t < index;t++) {
				element[t] = temp[t];
			}
			for(int t = index + 1;t < temp.length;t++) {
				element[t-1] = temp[t];
			}
			return true;
		}else{
			return false;
		}
	}
}
