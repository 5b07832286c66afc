package oracle.bali.jle;

import java.beans.PropertyChangeListener;
import java.beans.VetoableChangeListener;
import java.util.Enumeration;

import oracle.bali.share.collection.CompoundEnumeration;

/**
 * A compound PropertyManager combines two PropertyManagers: a primary one,
 * and a secondary one to delegate to when the first fails.
 */
public class CompoundPropertyManager implements PropertyManager
{
    private PropertyManager _primary;
    private PropertyManager _secondary;
    
    /**
     * Constructs a compound property manager with primary and secondary property managers.
     * @param primary the primary property manager.
     * @param secondary the secondary property manager.
     * @throws IllegalArgumentException if either manager is null.
     */
    public CompoundPropertyManager(PropertyManager primary, PropertyManager secondary)
    {
        // Every method calls both managers without a null check, so a null manager is refused here
        // instead of failing on first use.
        if (primary == null || secondary == null)
        {
            throw new IllegalArgumentException();
        }
        _primary = primary;
        _secondary = secondary;
    }
    
    /**
     * Adds a PropertyChangeListener to the combined property managers.
     * 
     * @param listener The listener to add.
     */
    public void addPropertyChangeListener(PropertyChangeListener listener)
    {
        // The listener is registered with both managers, so it hears changes made in either one.
        _primary.addPropertyChangeListener(listener);
        _secondary.addPropertyChangeListener(listener);
    }

    /**
     * Adds a VetoableChangeListener to the combined property managers.
     * 
     * @param listener The listener to add.
     */
    public void addVetoableChangeListener(VetoableChangeListener listener)
    {
        _primary.addVetoableChangeListener(listener);
        _secondary.addVetoableChangeListener(listener);
    }

    /**
     * Clears all properties from both property managers.
     */
    public void clear()
    {
        _primary.clear();
        _secondary.clear();
    }

    /**
     * Retrieves a property, searching the primary property manager first.
     * 
     * @param key the key to find a property for.
     * @return The keyed property.
     */
    public Object get(Object key)
    {
        // Only the NOT_FOUND_OBJECT sentinel, compared by identity, falls through to the
        // secondary; a null stored in the primary is returned as is and hides the secondary's
        // value.
        Object value = _primary.get(key);
        
        if (value == PropertyManager.NOT_FOUND_OBJECT) {
          value =  _secondary.get(key);
        }
        return value;
    }
    
    /**
     * Returns the keys of both the primary and secondary property managers.
     */
    public Enumeration keys() {
        return new CompoundEnumeration(_primary.keys(), _secondary.keys());
    }

    /**
     * Sets a property.  If the primary property manager rejects the change, then
     * the secondary manager is attempted.
     * 
     * @param key the key to store the property against.
     * @param value the property value to store.
     * @return The old value of the property.
     */
    public Object put(Object key, Object value)
    {        
        // Only REJECTED_VALUE sends the put to the secondary. An accepted put leaves any value for
        // the same key in the secondary untouched, where get will not see it while the primary
        // holds the key.
        Object oldValue = _primary.put(key, value);

        // The value was rejected by the primary PropertyManager. Try the secondary.
        if (oldValue == PropertyManager.REJECTED_VALUE)
        {
            oldValue = _secondary.put(key, value);
        }
        return oldValue;
    }

    /**
     * Clears a property, searching the primary property manager first.
     * 
     * @param key the key to remove a property for.
     * @return The removed property.
     */
    public Object remove(Object key)
    {
        // Removal stops at the primary when it held the key, so a value under the same key in the
        // secondary survives. Get falls through to it once the primary reports NOT_FOUND_OBJECT.
        Object value = _primary.remove(key);

        if (value == PropertyManager.NOT_FOUND_OBJECT) {
          value =  _secondary.remove(key);
        }
        return value;
    }

    /**
     * Unhooks a PropertyChangeListener from both the primary and secondary property managers.
     * @param listener The listener to unhook.
     */
    public void removePropertyChangeListener(PropertyChangeListener listener)
    {
        _primary.removePropertyChangeListener(listener);
        _secondary.removePropertyChangeListener(listener);
    }

    /**
     * Unhooks a VetoableChangeListener from both the primary and secondary property managers.
     * @param listener The listener to unhook.
     */
    public void removeVetoableChangeListener(VetoableChangeListener listener)
    {
        _primary.removeVetoableChangeListener(listener);
        _secondary.removeVetoableChangeListener(listener);
    }
    
    /**
     * Returns the composite count of all properties of both primary and secondary 
     * property managers.
     */
    public int size() {
      // The counts are simply added, so a key held by both managers is counted twice.
      return _primary.size() + _secondary.size();
    }
}
