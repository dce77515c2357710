package ca.fenravik.wacossusca34;

import java.lang.reflect.Array;

public class ElementArray {
	private Object[] obj;
	private String name;
	
	/**
	 * Keeps the given array itself, so later changes to that array show up here.
	 */
	public <T> ElementArray(T[] input,String name) {
		obj = input;
		this.name = name;
	}
	
	/**
	 * Method used to retrieve the array after it is instantiated from the Configure Loader.
	 * Important: make sure you are using the field type that matches the values stored in the array.
	 * @param type the type of the stored values
	 * @return a typed array of the stored values, or null if the array is empty
	 */
	public <T> T[] getArray(Field type) {
		// Builds an array of the runtime class named by type, so Field.INT gives an Integer[].
		// Stored values of any other class throw ArrayStoreException during the copy.
		String typeString = getType(type);
		if(canCast()) {
			Class<?> inst = null;
			try {
				inst = Class.forName(typeString);
			}catch(ClassNotFoundException e) {
				System.out.println("Class not found: " + typeString);
			}
			Object[] genericArray = (Object[])Array.newInstance(inst, obj.length);
			for(int t =0;t < genericArray.length;t++) {
				genericArray[t] = obj[t];
			}
			return (T[])genericArray;
		}else {
			return null;
		}
	}
	
	private String getType(Field input) {
		if(input == Field.ARRAY) {
			return "ca.fenravik.wacossusca34.ElementArray";
		}else if(input == Field.LIST) {
			return "ca.fenravik.wacossusca34.ElementList";
		}else if(input == Field.INT || input == Field.INTEGER) {
			return "java.lang.Integer";
		}else if(input == Field.DOUBLE) {
			return "java.lang.Double";
		}else if(input == Field.BOOLEAN) {
			return "java.lang.Boolean";
		}else if(input == Field.STRING) {
			return "java.lang.String";
		}
		return null;
	}
	
	/**
	 * The generic cast is unchecked, so this returns false only for an empty (or null) array.
	 */
	private <T> boolean canCast() {
		try {
			if(obj.length == 0) {
				return false;
			}
			for(int t = 0;t < obj.length;t++) {
				T check = (T)obj;
				check.toString();
			}
			return true;
		}catch(Exception e) {
			System.out.println("[DEBUG][ELEMENT ARRAY] incorrect type referenced.");
			return false;
		}
	}
	
	public Object getObject(int index) {
		if(index < obj.length && index >= 0) {
			return obj[index];
		}else {
			return null;
		}
	}
	
	public String getName() {
		return name;
	}
	
	public boolean isArray(int index) {
		if(index < obj.length&&index>=0) {
			if(obj[index] instanceof ElementArray) {
				return true;
			}
			return false;
		}
		return false;
	}
	
	public boolean isList(int index) {
		if(index < obj.length && index >= 0) {
			if(obj[index] instanceof ElementList) {
				return true;
			}
			return false;
		}
		return false;
	}
	
	public ElementArray getObjectAsArray(int index) {
		if(index < obj.length && index >= 0) {
			return (ElementArray)obj[index];
		}else {
			return null;
		}
	}
	
	public ElementList getObjectAsList(int index) {
		if(index < obj.length && index >= 0) {
			return (ElementList)obj[index];
		}else {
			return null;
		}
	}
	
	public String toString() {
		String rv = name + ": { ";
		for(int t = 0;t < obj.length;t++) {
			rv += obj[t].toString() + " ";
		}
		rv += "}";
		return rv;
	}
	
	/**
	 * Each call copies the array into a new one that is one slot longer.
	 */
	public <T> void addObject(T input) {
		Object[] tempObj = obj;
		obj = new Object[tempObj.length + 1];
		for(int t = 0;t < tempObj.length;t++) {
			obj[t] = tempObj[t];
		}
		obj[tempObj.length] = input;
	}
	
	/**
	 * Removes the object at the given index.
	 * @param index the index of the object to remove
	 * @return false if the index is out of range
	 */
	public boolean removeObject(int index) {
		// Copies the entries before index, then shifts the later ones down by one. For example,
		// removing index 1 of [a,b,c] gives [a,c].
		if(index >= 0 && index < obj.length) {
			Object[] tempObj = obj;
			obj = new Object[tempObj.length - 1];	//1 smaller
			for(int t = 0;t < index;t++) {
				obj[t] = tempObj[t];
			}//complete before index
			for(int t = index + 1;t < tempObj.length;t++) {
				obj[t-1] = tempObj[t];
			}//complete from 1 past index to length of old array
			return true;
		}
		return false;
	}
	
	public void clear() {
		obj = new Object[0];
	}
	
	public boolean isEmpty() {
		if(obj.length == 0) {
			return true;
		}
		return false;
	}
	
	public int length() {
		return obj.length;
	}
}
