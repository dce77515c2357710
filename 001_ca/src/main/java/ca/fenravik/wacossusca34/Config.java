package ca.fenravik.wacossusca34;

/**
 * <p>Configurable list for holding values for configuration files.</p>
 * 
 * <p>If you plan to use the Config object in the ConfigLoader, then you should extend the Config class and override the declare() method.</p>
 * <p>To implement values into your config object, add each value you want to the declare method like this:<br>
 * <code>public void declare() {</code><br>
 * <code>    ConfigLoader.createDef(Field.INT, "variableName");</code><br>
 * <code>    ConfigLoader.createDef(Field.DOUBLE, "variable2");</code><br>
 * <code>}</code></p>
 * 
 */
public class Config extends ElementList {
	
	/**
	 * Method that defines the variables for the element list.
	 */
	public void declare() {
		//define variables here...
	}
	
}
