package ca.fenravik.wacossusca34;

/**
 * The Enum class used to identify common primitives in the variable definition loader,
 * in reference to the config declaration.
 * <p>The Enum's used are as follows:<p>
 * <ul><li>STRING -> String value</li><li>Int -> int value</li>
 * <li>INTEGER -> Integer value</li><li>DOUBLE -> Double value</li><li>BOOLEAN -> Boolean value</li>
 * <li>ARRAY -> ElementArray value</li><li>LIST -> ElementList value</li></ul>
 *
 */
public enum Field {
	/**
	 * INT and INTEGER both load as Integer with default 0. ARRAY starts as an empty Integer array.
	 */
	STRING,INT,INTEGER,DOUBLE,BOOLEAN,ARRAY,LIST;
}
