/*
 * Holds one named configuration value of any type; ConfigLoader wraps parsed values in it, and
 * when saving it uses isArray and isList to choose how each value is written.
 */
package ca.fenravik.wacossusca34;

/**
 * An element used for storing configuration data
 * 
 */
public class Element {
	private Object obj;
	private String name;
	
	public <T> Element(T input,String name) {
		obj = input;
		this.name = name;
	}
	
	/**
	 * The cast is unchecked, so a wrong target type fails where the caller assigns the result, not
	 * here.
	 */
	public <T> T getObject() {
		return (T)obj;
	}
	
	public String getName() {
		return name;
	}
	
	public ElementArray getObjectAsArray() {
		return (ElementArray)obj;
	}
	
	public ElementList getObjectAsList() {
		return (ElementList)obj;
	}
	
	public boolean isArray() {
		if(obj instanceof ElementArray) {
			return true;
		}
		return false;
	}
	
	public boolean isList() {
		if(obj instanceof ElementList) {
			return true;
		}
		return false;
	}
	
	public String toString() {
		return obj.toString();
	}
	
	public <T> void set(T input) {
		obj = input;
	}
}
