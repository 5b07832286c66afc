package oracle.bali.jle;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.beans.PropertyVetoException;
import java.beans.VetoableChangeListener;
import java.beans.VetoableChangeSupport;
import java.util.Enumeration;
import java.util.NoSuchElementException;

import oracle.bali.share.collection.StringKey;

/**
 * A PropertyManager implementation that keeps its key-value pairs
 * in a doubly linked list.  New entries are added at the front of
 * the list, and lookups walk the list from the front.
 * 
 * All listener methods (add and remove methods) operate only on this
 * property manager.
 */
public class ListPropertyManager
  implements PropertyManager
{
  /**
   * Count of links reachable from _firstLink; _add raises it by one, remove lowers it by one, and
   * clear resets it to zero.
   */
  private int _size;
  private Link _firstLink;
  /**
   * Never assigned, so it stays null; the list is walked from _firstLink only.
   */
  private Link _lastLink;
  private VetoableChangeSupport _vetoSupport;
  private PropertyChangeSupport _changeSupport;
  /**
   * Source object for every change event; it is captured when each change-support object is first
   * created, so it must be final before any listener is added.
   */
  private Object _source;
  
  public ListPropertyManager()
  {
    this(null);        // use 'this' for the source object
  }
  
  /**
   * Constructor using an object provided by the client to use as
   * a source object for the change events.
   * 
   * @param sourceObject The client's choice for a source object.
   *  If this parameter is null, then 'this' will be used instead.
   */
  public ListPropertyManager(Object sourceObject)
  {
    _source = (sourceObject != null)
      ? sourceObject
      : this;
  }
  
  /**
   * Inserts at the head without checking for an existing key, so callers must have already found
   * no link for this key (put does this through _find).
   */
  private void _add(Object key, Object value)
  {
    Link link = new Link();
    link.key = key;
    link.value = value;
    link.prevLink = null;
    link.nextLink = _firstLink;
    if (_firstLink != null)
    {
      _firstLink.prevLink = link;
    }
    _firstLink = link;
    _size++;
  }
  
  /**
   * Walks from the head and returns the first link whose key equals the given one, or null when
   * none matches. A null key is rejected here, so get, put and remove all throw for it.
   */
  private synchronized Link _find(Object key)
  {
    if (key == null)
    {
      throw new IllegalArgumentException("key can't be null");
    }
    Link link = _firstLink;
    for (; link != null; link = link.nextLink)
    {
      // Stored keys are never null, because every key passed through _find first, so calling
      // equals on them is always valid.
      if (link.key.equals(key))
      {
        break;
      }
    }
    return link;
  }
  
  /**
   * Adds a PropertyChangeListener that will be notified when the value
   * of any property already contained in, or later added to,
   * this PropertyManager is changed or removed.
   * 
   * @param listener The PropertyChangeListener to be added
   */
  public void addPropertyChangeListener(PropertyChangeListener listener)
  {
    // The support object is created lazily, so with no listeners ever added put, remove and clear
    // fire nothing.
    if (_changeSupport == null)
    {
      _changeSupport = new PropertyChangeSupport(_source);
    }
    _changeSupport.addPropertyChangeListener(listener);
  }
  
  /**
   * Adds a VetoableChangeListener that will be notified when the value
   * of any property already contained in, or later added to,
   * this PropertyManager is changed or removed.
   * <p>
   * The event given to the listener will contain the key's name
   * (<code>String</code>) as the property name, and the new value
   * (<code>Object</code>) will be
   * <code>PropertyManager.NOT_FOUND_OBJECT</code> for removals.
   * 
   * @param listener The VetoableChangeListener to be added
   */
  public void addVetoableChangeListener(VetoableChangeListener listener)
  {
    if (_vetoSupport == null)
    {
      _vetoSupport = new VetoableChangeSupport(_source);
    }
    _vetoSupport.addVetoableChangeListener(listener);
  }

  /**
   * Removes all entries and sets the size of this
   * PropertyManager to be 0.  Listeners are notified once with a
   * null property name and null old and new values; if the change
   * is vetoed, nothing is removed.
   */
  public synchronized void clear()
  {
    // The veto is asked before anything is unlinked, so a veto leaves every entry in place and
    // clear returns silently.
    if (_vetoSupport != null)
    {
      try
      {
        // null, null, null indicates that all values have changed.
        _vetoSupport.fireVetoableChange(null, null, null);
      }
      catch (PropertyVetoException pve)
      {
        return;
      }
    }
    // Cuts each link loose so that an enumeration already in progress stops at its current link
    // instead of walking into cleared entries.
    Link link = _firstLink;
    while (link != null)
    {
      Link next = link.nextLink;
      link.nextLink = null;
      link.prevLink = null;
      link = next;
    }
    _firstLink = null;
    _size = 0;
    if (_changeSupport != null)
    {
      // null, null, null indicates that all values have changed.
      _changeSupport.firePropertyChange(null, null, null);
    }
  }
  
  /**
   * Returns the value associated with the given key.
   * <p>
   * The method returns {@link #NOT_FOUND_OBJECT} if for the given key there
   * exists no corresponding entry.
   * <p>
   * This method never fires listeners.
   * 
   * @param key The given key.  Should not be null
   * @return The value associated with the given key, or 
   *    {@link #NOT_FOUND_OBJECT} if for the given key there exists no
   *    corresponding entry in the PropertyManager.
   * @throws IllegalArgumentException if the key is null.
   */
  public Object get(Object key)
  {
    Link link = _find(key);
    if (link == null)
    {
      return NOT_FOUND_OBJECT;
    }
    return link.value;
  }
  
  /**
   * Returns an Enumeration of the keys in the PropertyManager
   * 
   * @return an enumeration of the keys of the property manager
   */
  public Enumeration keys()
  {
    // The enumeration reads links live, not from a snapshot; a later remove or clear cuts the next
    // pointer, and that ends an enumeration in progress early.
    return new ListEnumeration(_firstLink, true);
  }
  
  /**
   * Sets the given key to have the given value.  If a key
   * currently exists in the PropertyManager, the currently existing value 
   * is replaced with the given value.
   * <p>
   * If the given key does not exist in the PropertyManager, and
   * the value is not {@link #NOT_FOUND_OBJECT}, then a new entry is added to the PropertyManager.
   * <p>
   * If the entry is added or modified (except in the case when the old key-value pair
   * has the same value as the new key-value pair), all registered
   * <code>PropertyChangeListeners</code> receive a <code>PropertyChangeEvent</code>, and all 
   * registered <code>VetoableChangeListeners</code>
   * have the opportunity to veto the property modification.
   * <p>
   * If the entry is removed, that is, if the value is {@link #NOT_FOUND_OBJECT}, 
   * listeners are notified in the same way, if the PropertyManager is not empty
   * and if the given key is in the PropertyManager.  In this case,
   * the new value is {@link #NOT_FOUND_OBJECT}.
   * 
   * @param key the key that is being set. This should not be null.
   *  If the key is in the REJECTED_VALUE or NOT_FOUND_OBJECT special
   *  cases, IllegalArgumentException is thrown.
   * @param value the value that is being set.  If {@link #NOT_FOUND_OBJECT},
   *  the item is being removed.
   * @return the value that was previously associated with the given key,
   *  or REJECTED_VALUE if the change has been vetoed, or {@link #NOT_FOUND_OBJECT}
   *  if no previous value was associated with the given key.
   * @throws IllegalArgumentException if the key is null, in the special case,
   * or if the value is in the REJECTED_VALUE special case.
   */
  public synchronized Object put(Object key, Object value)
  {
    // These markers are compared by identity, so an equal StringKey built elsewhere is not
    // rejected.
    if (key == REJECTED_VALUE ||
        key == NOT_FOUND_OBJECT ||
        value == REJECTED_VALUE)
      throw new IllegalArgumentException("PM keys cannot be special values");
    // A NOT_FOUND_OBJECT value means removal, and remove does its own veto and notification with
    // NOT_FOUND_OBJECT as the new value.
    if (value == NOT_FOUND_OBJECT)
    {
      return remove(key);
    }
    Link link = _find(key);
    Object oldValue;
    if (link == null)
    {
      // If there is no link for the key, the key
      // was not in the property manager.
      oldValue = NOT_FOUND_OBJECT;
    }
    else
    {
      oldValue = link.value;
    }
    // Event name: the text of a StringKey, otherwise toString(); two different keys with the same
    // text produce the same property name.
    String propName = key instanceof StringKey
                        ? ((StringKey)key).getString()
                        : key.toString();
    if (_vetoSupport != null)
    {
      try
      {
        // The veto is asked before the change event and before the list is touched, so a veto
        // returns REJECTED_VALUE and leaves the entry unchanged.
        _vetoSupport.fireVetoableChange(propName, oldValue, value);
      }
      catch (PropertyVetoException pve)
      {
        return REJECTED_VALUE;
      }
    }
    if (_changeSupport != null)
    {
      // Change listeners are told before the value is stored, so a get made from inside a listener
      // still returns the old value.
      _changeSupport.firePropertyChange(propName, oldValue, value);
    }
    if (link == null)
    {
      _add(key, value);
      return NOT_FOUND_OBJECT;
    }
    else
    {
      link.value = value;
      return oldValue;
    }
  }
  
  /**
   * Removes the entry specified by the given key from this
   * property manager, thereby reducing its length.
   * <p>
   * If the entry is found and removed, the listeners are notified,
   * but if no entry is found with the given key, then no notification is sent.
   * 
   * @return The value from the already existing entry
   * with the given key, or NOT_FOUND_OBJECT when 
   * no entry is found with the given key or REJECTED_VALUE when
   * the entry removal has been vetoed.
   */
  public synchronized Object remove(Object key)
  {
    Link link = _find(key);
    if (link == null)
    {
      return NOT_FOUND_OBJECT;
    }
    String propName = key instanceof StringKey
                        ? ((StringKey)key).getString()
                        : key.toString();
    // The veto is asked before unlinking, so a veto returns REJECTED_VALUE and keeps the entry.
    if (_vetoSupport != null)
    {
      try
      {
        _vetoSupport.fireVetoableChange(propName, link.value, NOT_FOUND_OBJECT);
      }
      catch (PropertyVetoException pve)
      {
        return REJECTED_VALUE;
      }
    }
    // Relinks the neighbours around the removed link; when it was the head (prev is null), the
    // next link becomes the new head.
    Link next = link.nextLink;
    Link prev = link.prevLink;
    if (next != null)
    {
      next.prevLink = prev;
    }
    if (prev != null)
    {
      prev.nextLink = next;
    }
    else
    {
      _firstLink = next;
    }
    _size--;
    link.nextLink = null;
    link.prevLink = null;
    // Unlike put, this event fires after the entry is gone, so a get made from a listener returns
    // NOT_FOUND_OBJECT.
    if (_changeSupport != null)
    {
      _changeSupport.firePropertyChange(propName, link.value, NOT_FOUND_OBJECT);
    }
    return link.value;
  }
  
  /**
   * Removes a PropertyChangeListener from this
   * property manager.  
   * <p>
   * The same listener object may be added more than once, and will be called
   * as many times as it is added.  If <code>listener</code> is null, no
   * exception is thrown and no action is taken.
   * 
   * @param listener The PropertyChangeListener to be removed
   */
  public void removePropertyChangeListener(PropertyChangeListener listener)
  {
    if (_changeSupport != null)
    {
      _changeSupport.removePropertyChangeListener(listener);
    }
  }

  /**
   * Removes a VetoableChangeListener from this
   * property manager.
   * <p>
   * The same listener object may be added more than once, and will be called
   * as many times as it is added.  If <code>listener</code> is null, no
   * exception is thrown and no action is taken.
   * 
   * @param listener The VetoableChangeListener to be removed
   */
  public void removeVetoableChangeListener(VetoableChangeListener listener)
  {
    if (_vetoSupport != null)
    {
      _vetoSupport.removeVetoableChangeListener(listener);
    }
  }

  /**
   * Returns the number of entries in the property manager.
   * 
   * @return The number of entries in the property manager
   */
  public int size()
  {
    // Not synchronized, so a caller on another thread may read a stale count while a put or remove
    // is running.
    return _size;
  }
  
  // Returns a String representation of this PropertyManager
  public synchronized String toString()
  {
    String s = super.toString() + ", size is " + size() + ", Links:";
    Link link = _firstLink;
    while (link != null)
    {
      s += link.toString() + "\n";
      link = link.nextLink;
    }
    return s;
  }
  
  private static class Link
  {
    public Object key;
    public Object value;
    public Link nextLink;
    public Link prevLink;
    
    public Link() { }
    
    public String toString()
    {
      return "Key:" + key + ", Value:" + value; 
    }
  }
  
  private static class ListEnumeration
    implements Enumeration
  {
    private Link _currLink;
    private boolean _enumerateKeys;
    
    public ListEnumeration(Link firstLink, boolean enumerateKeys)
    {
      _enumerateKeys = enumerateKeys;
      _currLink = firstLink;
    }

    public boolean hasMoreElements()
    {
      return _currLink != null;
    }

    public Object nextElement()
    {
      if (_currLink == null)
      {
        throw new NoSuchElementException();
      }
      Object next = _enumerateKeys
                      ? _currLink.key
                      : _currLink.value;
      _currLink = _currLink.nextLink;
      return next;
    }
  }
}
