package oracle.bali.jle;

import java.beans.PropertyChangeListener;
import java.beans.VetoableChangeListener;
import java.util.Enumeration;

import oracle.bali.share.collection.StringKey;

/**
 * Defines a property manager interface.  Property managers are containers
 * for objects that are keyed by keys with Object types.
 */
public interface PropertyManager
{
  /**
   * Singular object indicating that no object exists for the requested key.
   */
  public static final Object NOT_FOUND_OBJECT = new StringKey(
                                                    "NOT_FOUND_OBJECT");

  /**
   * Singular object returned when a VetoableChangeListener has rejected
   * a change request.
   * 
   * @see VetoableChangeListener
   */
  public static final Object REJECTED_VALUE = new StringKey(
                                                    "REJECTED_VALUE");
    
  /**
   * Adds a PropertyChangeListener that will be notified when the value
   * of any property already contained in, or later added to,
   * this PropertyManager is changed or removed.
   * <p>
   * The event given to the listener will contain the key's name
   * (<code>String</code>) as the property name; the new value
   * (<code>Object</code>) will be
   * <code>PropertyManager.NOT_FOUND_OBJECT</code> for removals,
   * and the name and values will be <code>null</code> when all values
   * are removed in the <code>clear()</code> method.
   * 
   * @param listener The PropertyChangeListener to be added
   */
  public void addPropertyChangeListener(PropertyChangeListener listener);
  
  /**
   * Adds a VetoableChangeListener that will be notified when the value
   * of any property already contained in, or later added to,
   * this PropertyManager is changed or removed.
   * <p>
   * The event given to the listener will contain the key's name
   * (<code>String</code>) as the property name, and the new value
   * (<code>Object</code>) will be
   * <code>PropertyManager.NOT_FOUND_OBJECT</code> for removals.
   * <p>
   * Note that property managers can be cleared, in which case the event
   * will contain the property name, old value and new value as
   * null,null,null, which indicates that all values are being removed.
   * 
   * @param listener The VetoableChangeListener to be added
   */
  public void addVetoableChangeListener(VetoableChangeListener listener);
    
  /**
   * Removes all entries from this PropertyManager.
   * <p>
   * If a <code>clear()</code> method call causes a veto exception to be
   * thrown, the property name and values in the exception will each be
   * <code>null</code>, indicating that all values are being cleared.
   */
  public void clear();
    
  /**
   * Returns the value associated with the given key.
   * <p>
   * The method returns this <code>NOT_FOUND_OBJECT</code> object if for the given 
   * key there exists no corresponding entry.
   * <p>
   * This method never fires listeners.
   * 
   * @param key The given key.  Should not be null.
   * @return The value associated with the given key, or 
   *    this <code>NOT_FOUND_OBJECT</code> 
   *    if for the given key there exists no
   *    corresponding entry in the PropertyManager.
   * @throws IllegalArgumentException if the key is null.
   */
  public Object get(Object key);
  
  /**
   * Returns an Enumeration of the keys in the PropertyManager
   * 
   * @return an enumeration of the keys of the property manager
   */
  public Enumeration keys();
  
  /**
   * Sets the given key to have the given value.  If a key
   * currently exists in the PropertyManager, the currently existing value 
   * is replaced with the given value.
   * <p>
   * If the given key does not exist in the PropertyManager, and
   * the value is not this <code>NOT_FOUND_OBJECT</code> object, then 
   *  a new entry is added to the PropertyManager.
   * <p>
   * If the entry is added or modified (except in the case when the old key-value pair
   * has the same value as the new key-value pair), all registered
   * <code>PropertyChangeListeners</code> receive a <code>PropertyChangeEvent</code>, and
   * all registered <code>VetoableChangeListeners</code>
   * have the opportunity to veto the property modification.
   * <p>
   * If the entry is removed, that is, if the value is this <code>NOT_FOUND_OBJECT</code> 
   * object, listeners are notified in the same way, if the PropertyManager is not empty
   * and if the given key is in the PropertyManager.  In this case,
   * the new value is a <code>NOT_FOUND_OBJECT</code> object.
   *
   * @param key the key that is being set. This should not be null.
   *  If the key is in the REJECTED_VALUE or NOT_FOUND_OBJECT special
   *  cases at the instant of call, IllegalArgumentException is thrown.
   * @param value the value being set.  If the Object value is not a
   *  <code>NOT_FOUND_OBJECT</code> object, then the value is set under
   *  the given key and the previous value associated with that key is
   *  returned or a <code>NOT_FOUND_OBJECT</code> is returned if no
   *  value was associated with that key.
   *  If the Object value is a <code>NOT_FOUND_OBJECT</code> object, then
   *  any entry under the given key is removed and the previous associated
   *  value is returned or the <code>NOT_FOUND_OBJECT</code> object is
   *  returned if nothing was associated with the given key.
   * @return the value that was previously associated with the given key,
   *  or REJECTED_VALUE if the change has been vetoed, or 
   *  <code>NOT_FOUND_OBJECT</code>
   *  if no previous value was associated with the given key.
   * @throws IllegalArgumentException if the key is null, in REJECTED_VALUE
   *  special case, or is NOT_FOUND_OBJECT special case, or if the value is
   *  in the REJECTED_VALUE special case.
   */
  public Object put(Object key, Object value);
  
  /**
   * Removes the entry specified by the given key from this
   * property manager, thereby reducing its length.
   * <p>
   * If the entry is found and removed, the listeners are notified,
   * but if no entry is found with the given key, then no notification is sent.
   * @param key The key to be removed
   * 
   * @return The value that was previously associated
   * with the given key, or NOT_FOUND_OBJECT when no
   * entry was found with the given key or REJECTED_VALUE when the change
   * has been vetoed.
   */
  public Object remove(Object key);
  
  /**
   * Removes a PropertyChangeListener from this
   * property manager.  
   * 
   * @param listener The PropertyChangeListener to be removed
   */
  public void removePropertyChangeListener(PropertyChangeListener listener);

  /**
   * Removes a VetoableChangeListener from this
   * property manager.
   * 
   * @param listener The VetoableChangeListener to be removed
   */
  public void removeVetoableChangeListener(VetoableChangeListener listener);

  /**
   * Returns the number of entries in the property manager.
   * 
   * @return The number of entries in the property manager
   */
  public int size();
}
