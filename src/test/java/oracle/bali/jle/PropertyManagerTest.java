/*
 * Checks ListPropertyManager and CompoundPropertyManager by their return values and by a log of
 * what their listeners hear. listen adds a change listener that writes each event into _log as
 * name:old>new. The veto tests add a vetoable listener that logs before it decides, so the order
 * of entries shows which listener ran first. NOT_FOUND_OBJECT is what get, put and remove return
 * for an absent key, and REJECTED_VALUE is what a vetoed change returns.
 */
package oracle.bali.jle;

import static org.junit.Assert.*;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyVetoException;
import java.beans.VetoableChangeListener;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import org.junit.Test;

import oracle.bali.share.collection.StringKey;

public class PropertyManagerTest
{
    private static final Object NOT_FOUND = PropertyManager.NOT_FOUND_OBJECT;
    private static final Object REJECTED = PropertyManager.REJECTED_VALUE;

    /**
     * Shared by every listener in a test. JUnit creates a new test instance for each test method,
     * so each test starts with an empty log.
     */
    private final List _log = new ArrayList();

    /** Job 16: put, get, remove and clear, each change told to listeners. */
    @Test
    public void listManagerStoresAndNotifies()
    {
        ListPropertyManager pm = new ListPropertyManager();
        listen(pm, "");
        // A StringKey and a plain String with the same text address one entry: the later put of
        // "a" returns the "1" stored under StringKey a.
        assertSame(NOT_FOUND, pm.put(new StringKey("a"), "1"));
        assertEquals(NOT_FOUND, pm.put("b", "2"));
        assertEquals("1", pm.put("a", "3"));
        assertEquals("3", pm.get(new StringKey("a")));
        assertEquals(2, pm.size());
        assertEquals("2", pm.remove("b"));
        assertSame(NOT_FOUND, pm.get("b"));
        // Removing an absent key returns NOT_FOUND_OBJECT and, as the log shows, tells listeners
        // nothing.
        assertSame(NOT_FOUND, pm.remove("b"));
        pm.clear();
        assertEquals(0, pm.size());
        assertFalse(pm.keys().hasMoreElements());
        // clear is reported as a single event with a null name, null old value and null new value.
        assertEquals("[a:NOT_FOUND_OBJECT>1, b:NOT_FOUND_OBJECT>2, a:1>3, b:2>NOT_FOUND_OBJECT,"
                     + " null:null>null]", _log.toString());
    }

    /** A veto, asked before the change listeners, stops put, remove and clear. */
    @Test
    public void listManagerVetoComesFirstAndStopsChange()
    {
        ListPropertyManager pm = new ListPropertyManager();
        pm.put("a", "1");
        pm.addVetoableChangeListener(new VetoableChangeListener()
        {
            public void vetoableChange(PropertyChangeEvent e) throws PropertyVetoException
            {
                _log.add("veto " + e.getPropertyName());
                if (!"free".equals(e.getPropertyName()))
                    throw new PropertyVetoException("no", e);
            }
        });
        listen(pm, "");
        // The vetoable listener is asked before any change listener is told. free passes, a is
        // vetoed on both put and remove, and clear is asked once with a null name and vetoed, so
        // both entries stay.
        pm.put("free", "x");
        assertSame(REJECTED, pm.put("a", "2"));
        assertSame(REJECTED, pm.remove("a"));
        pm.clear();
        assertEquals("1", pm.get("a"));
        assertEquals(2, pm.size());
        assertEquals("[veto free, free:NOT_FOUND_OBJECT>x, veto a, veto a, veto null]",
                     _log.toString());
    }

    /** put with NOT_FOUND_OBJECT removes; a same-value put is silent; bad keys and values throw. */
    @Test
    public void listManagerPutSpecialValues()
    {
        ListPropertyManager pm = new ListPropertyManager();
        pm.put("a", "1");
        listen(pm, "");
        // Putting the value already stored fires nothing. Putting NOT_FOUND_OBJECT removes the key
        // and returns its old value.
        pm.put("a", "1");
        assertEquals("1", pm.put("a", NOT_FOUND));
        assertEquals(0, pm.size());
        assertEquals("[a:1>NOT_FOUND_OBJECT]", _log.toString());
        // A null key, NOT_FOUND_OBJECT as a key and REJECTED_VALUE as a value are each expected to
        // throw IllegalArgumentException.
        assertThrows(pm, null, "v");
        assertThrows(pm, NOT_FOUND, "v");
        assertThrows(pm, "a", REJECTED);
    }

    /** The compound manager reads through to the secondary and writes there only on a veto. */
    @Test
    public void compoundManagerDelegatesToSecondary()
    {
        ListPropertyManager primary = new ListPropertyManager();
        ListPropertyManager secondary = new ListPropertyManager();
        CompoundPropertyManager pm = new CompoundPropertyManager(primary, secondary);
        listen(pm, "");
        // This put goes straight to the secondary, yet the compound's listener logs it, so changes
        // made in the secondary are relayed.
        secondary.put("s", "1");
        assertEquals("1", pm.get("s"));
        pm.put("p", "2");
        assertEquals("2", primary.get("p"));
        assertSame(NOT_FOUND, secondary.get("p"));
        // size and keys cover both managers, with primary keys listed first.
        assertEquals(2, pm.size());
        assertEquals("[p, s]", keys(pm.keys()));

        primary.addVetoableChangeListener(new VetoableChangeListener()
        {
            public void vetoableChange(PropertyChangeEvent e) throws PropertyVetoException
            {
                throw new PropertyVetoException("no", e);
            }
        });
        // With the primary vetoing everything, the compound writes to the secondary instead and
        // returns NOT_FOUND_OBJECT, as for a new key.
        assertSame(NOT_FOUND, pm.put("v", "3"));
        assertEquals("3", secondary.get("v"));
        // remove finds s in the secondary and removes it there, returning its old value.
        assertEquals("1", pm.remove("s"));
        assertSame(NOT_FOUND, secondary.get("s"));
        assertEquals("[s:NOT_FOUND_OBJECT>1, p:NOT_FOUND_OBJECT>2, v:NOT_FOUND_OBJECT>3,"
                     + " s:1>NOT_FOUND_OBJECT]", _log.toString());

        // The primary's veto keeps its p entry through clear, while the secondary empties.
        pm.clear();
        assertEquals(1, primary.size());
        assertEquals(0, secondary.size());
    }

    private void listen(PropertyManager pm, final String tag)
    {
        pm.addPropertyChangeListener(new PropertyChangeListener()
        {
            public void propertyChange(PropertyChangeEvent e)
            {
                _log.add(tag + e.getPropertyName() + ":" + e.getOldValue() + ">" + e.getNewValue());
            }
        });
    }

    private static String keys(Enumeration e)
    {
        List list = new ArrayList();
        while (e.hasMoreElements())
            list.add(e.nextElement().toString());
        return list.toString();
    }

    /**
     * Fails unless put throws IllegalArgumentException. Any other exception propagates and fails
     * the test on its own.
     */
    private static void assertThrows(PropertyManager pm, Object key, Object value)
    {
        try
        {
            pm.put(key, value);
            fail("put(" + key + ", " + value + ") was accepted");
        }
        catch (IllegalArgumentException expected)
        {
        }
    }
}
