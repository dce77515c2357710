/*
 * Checks ElementList and ElementArray in memory: names, positions, and the typed arrays they
 * return.
 */
package ca.fenravik.wacossusca34;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ElementTest {
	@Test
	public void elementListRules() {
		ElementList list = new ElementList();
		assertTrue(list.insertElement(10, "a"));
		assertTrue(list.insertElement("x", "b"));
		// A name that is already present is refused with false, and the first value (10) stays.
		assertFalse(list.insertElement(20, "a"));
		assertEquals(Integer.valueOf(10), list.getElement("a"));
		list.setElement(30, "a");
		list.setElement(40, "missing");
		assertEquals(Integer.valueOf(30), list.getElement(0));
		assertNull(list.getElement("missing"));
		assertArrayEquals(new String[] {"a", "b"}, list.getAllElementNames());
		assertEquals("( a: 30 b: x )", list.toString());
		assertTrue(list.removeElement(0));
		// After index 0 is removed, only one element is left, so index 1 is out of range and gives
		// false.
		assertFalse(list.removeElement(1));
		assertEquals("( b: x )", list.toString());
	}

	@Test
	public void elementArrayGivesTypedArrays() {
		ElementArray strings = new ElementArray(new Object[] {"a", "b", "c"}, "s");
		assertEquals(String[].class, strings.getArray(Field.STRING).getClass());
		assertTrue(strings.removeObject(1));
		assertFalse(strings.removeObject(2));
		assertArrayEquals(new String[] {"a", "c"}, strings.getArray(Field.STRING));
		ElementArray lists = new ElementArray(new Object[0], "l");
		// An empty array gives null, not an empty typed array.
		assertNull(lists.getArray(Field.LIST));
		lists.addObject(new ElementList());
		assertEquals(ElementList[].class, lists.getArray(Field.LIST).getClass());
		lists.addObject(strings);
		lists.removeObject(0);
		// Once the ElementList is removed, only the ElementArray is left, so the typed array is
		// ElementArray[].
		assertEquals(ElementArray[].class, lists.getArray(Field.ARRAY).getClass());
		lists.clear();
		assertTrue(lists.isEmpty());
	}
}
