package oracle.bali.jle;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

import oracle.bali.share.collection.StringKey;

/**
 * LayoutItemTransfer holds LayoutItems to transfer in a Drag or Clipboard operation.
 * We provide the items in various DataFlavors, primarily as LayoutItem and LayoutItem[].
 * Further flavors are those listed by every item in a DataFlavor[] stored under the
 * DATA_FLAVOR_KEY property; the data for such a flavor is each item's property
 * keyed by that flavor.
 */
public class LayoutItemTransfer implements Transferable 
{
    /**
     * The ternary caches the loaded Class in the static field on first use, so both constructor
     * arguments resolve to the same class. Static initializers run in text order, so giving
     * layoutItemClass its own initializer would overwrite the cached value after this line.
     */
    public final static DataFlavor LAYOUT_ITEM_FLAVOR = 
      new DataFlavor(LayoutItemTransfer.layoutItemClass != null ? LayoutItemTransfer.layoutItemClass : (LayoutItemTransfer.layoutItemClass = loadClass("oracle.bali.jle.LayoutItem")),
                     (LayoutItemTransfer.layoutItemClass != null ? LayoutItemTransfer.layoutItemClass : (LayoutItemTransfer.layoutItemClass = loadClass("oracle.bali.jle.LayoutItem"))).getName());

    public final static DataFlavor MULTI_LAYOUT_ITEM_FLAVOR = 
      new DataFlavor(LayoutItemTransfer.layoutItemArrayClass != null ? LayoutItemTransfer.layoutItemArrayClass : (LayoutItemTransfer.layoutItemArrayClass = 
        loadClass("[Loracle.bali.jle.LayoutItem;")),
        (LayoutItemTransfer.layoutItemArrayClass != null ? LayoutItemTransfer.layoutItemArrayClass : (LayoutItemTransfer.layoutItemArrayClass = loadClass("[Loracle.bali.jle.LayoutItem;"))).getName());
    
    // Property key under which an item stores its DataFlavor[]
    public final static Object DATA_FLAVOR_KEY = new StringKey("DATA_FLAVOR_KEY");

    // The LayoutItems
    private LayoutItem[] _items;
    // The flavors supported by all of our items
    private DataFlavor[] _flavors; 

    static Class layoutItemClass;
    static Class layoutItemArrayClass;
     
    /**
     * Convenience constructor.
     * @param item A single layout item.
     */
    public LayoutItemTransfer(LayoutItem item)
    {
        this(new LayoutItem[] { item });
    }
    
    /**
     * Constructor for a multiple selection.
     * @param items The LayoutItems to be held in the transfer.
     * @throws IllegalArgumentException
     */
    public LayoutItemTransfer(LayoutItem[] items)
    {
        super();
        
        if (items == null) 
        {
            throw new IllegalArgumentException();
        }

        // The array is copied so that later changes to the caller's array do not alter the
        // transfer. The items themselves are shared, not cloned.
        _items = new LayoutItem[items.length];
        System.arraycopy(items, 0, _items, 0, items.length);
        _flavors = _findDataFlavors();
    }
    
    /**
     * Checks if a set of dataflavors contains a particular one
     * @param supportedFlavors The supported flavors
     * @param flavor The flavor in question
     * @return true if the flavor is supported
     */
    private boolean _containsFlavor(DataFlavor[] supportedFlavors, DataFlavor flavor) 
    {
        if (supportedFlavors == null) 
        {
            return false;
        }
        for (int i = 0; i < supportedFlavors.length; i++) 
        {
            if (supportedFlavors[i].equals(flavor)) 
            {
                return true;
            }
        }    
        return false;
    }
 
    /**
     * Returns the data flavors supported by all our LayoutItems.
     * @return Our common DataFlavors.
     */
    private DataFlavor[] _findDataFlavors()
    {
        // The result is the intersection of every item's flavors. For example, items listing {f1,
        // f2} and {f2, f3} give candidates f1, f2, f3, and only f2 survives. An item with no
        // DATA_FLAVOR_KEY has no map entry, which makes every candidate fail, so the result is
        // empty. An empty item array also gives an empty result.
        Vector flavors = new Vector(_items.length * 2);
        // The table is keyed through each item's equals and hashCode, so two equal items share one
        // flavor entry.
        Hashtable itemFlavorMap = new Hashtable(_items.length);
        
        // Possible flavors ... these are the DataFlavor[] properties stored under
        // the DATA_FLAVOR_KEY property
        for (int i = 0; i < _items.length; i++) 
        {
            Object obj = _items[i].getProperty(DATA_FLAVOR_KEY);
            if (obj != PropertyManager.NOT_FOUND_OBJECT && obj != null) 
            {
                // statically cast this object to a DataFlavor array
                DataFlavor[] itemFlavors = (DataFlavor[])obj;
                // Put this list of itemFlavors in the hashtable, indexed by the current item
                itemFlavorMap.put(_items[i], itemFlavors);
                // Add these items to the list of possible flavors if they are not already there
                for (int j = 0; j < itemFlavors.length; j++) 
                {
                    if (!flavors.contains(itemFlavors[j])) 
                    {
                        // The current item flavor is not yet in the flavor list, add it
                        flavors.addElement(itemFlavors[j]);
                    }
                }
            }
        }
        
        // The candidates are taken as an array snapshot so that removing flavors from the vector
        // below does not disturb this loop.
        DataFlavor[] possibleFlavors = new DataFlavor[flavors.size()];
        flavors.copyInto(possibleFlavors);
        // Verify if all the items can provide the possible data flavors
        for (int i = 0; i < possibleFlavors.length; i++) 
        {
            boolean found = false;
            DataFlavor tempFlavor = possibleFlavors[i];
            for (int j = 0; j < _items.length; j++) 
            {
               if (_containsFlavor((DataFlavor[])itemFlavorMap.get(_items[j]), tempFlavor)) 
               {
                    found = true;
               } 
               else 
               {
                   // one of the items was found that couldn't provide the particular flavor
                   // this data flavor fails
                   found = false;
                   break;
               }
            }
            if (found == false) 
            {
                // Not found for all items ... remove this flavor from the flavors vector
                flavors.removeElement(tempFlavor);
            }
        }    
        
        DataFlavor[] finalFlavors = new DataFlavor[flavors.size()];
        flavors.copyInto(finalFlavors);
        
        return finalFlavors;
    }

    
    static Class loadClass(String name) 
    {
        Class clazz;
        try 
        {
            clazz = Class.forName(name);        
        } 
        catch (ClassNotFoundException e) 
        {
            // A checked exception cannot escape the static field initializers that call this
            // method, so it is rethrown as an Error.
            throw new NoClassDefFoundError(e.getMessage());
        }
        return clazz;
    }
    
    /**
     * Returns the LayoutItems we're transferring.
     * @return The LayoutItems.
     */
    public LayoutItem[] getItems()
    {
        return _items;
    }
    
    /**
     * Returns requested transfer data.  In this order:
     * <br>
     * 1. Check if the flavor is one of the LayoutItem flavors.  If so, return
     *    the first item, or the array of items.
     * 2. If not, collect each item's property keyed by the flavor.  If every item
     *    has one, return this list.
     * @param flavor
     * @return Data associated with a flavor.
     * @throws UnsupportedFlavorException
     * @throws IOException
     * @see java.awt.datatransfer.Transferable#getTransferData(DataFlavor)
     */
    public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException, IOException
    {
        if (flavor.equals(LAYOUT_ITEM_FLAVOR)) 
        {
            // For the single-item flavor, only the first item is returned, even when more are
            // held.
            return _items[0];
        } 
        else if (flavor.equals(MULTI_LAYOUT_ITEM_FLAVOR)) 
        {
            return _items;
        }
        
        // If it is not a special flavor, scan the list of items for properties that contain the
        // desired flavor.
        Object[] temp = new Object[_items.length];
        // This path checks item properties directly rather than _flavors. Unlike _findDataFlavors,
        // it treats a null property as present data.
        for (int i = 0; i < _items.length; i++) 
        {
            Object itemObject = _items[i].getProperty(flavor);
            if (itemObject != PropertyManager.NOT_FOUND_OBJECT) 
            {
                temp[i] = itemObject;                
            } 
            else 
            {
                // Object was not found in one of the items; not able to provide this flavor data
                throw new UnsupportedFlavorException(flavor);
            }
        }
        
        return temp;
    }
    
    /**
     * Returns an array of DataFlavors that can be executed for these transfer items.
     * @return The DataFlavor array.
     */
    public DataFlavor[] getTransferDataFlavors()
    {
        // Returns any flavors supported by all transferable items 
        // which contain a DataFlavor property under the DATA_FLAVOR_KEY.

        DataFlavor[] baseFlavors = {LAYOUT_ITEM_FLAVOR, MULTI_LAYOUT_ITEM_FLAVOR };
        
        
        if (_flavors == null) 
        {
            return baseFlavors;
        }

        // Item flavors are listed ahead of the two LayoutItem flavors. Transferable orders flavors
        // by preference, so the item-specific data is offered first.
        DataFlavor[] flavors = new DataFlavor[_flavors.length + 2];
        System.arraycopy(_flavors, 0, flavors, 0, _flavors.length);
        flavors[_flavors.length] = LAYOUT_ITEM_FLAVOR;
        flavors[_flavors.length + 1] = MULTI_LAYOUT_ITEM_FLAVOR;
        
        return flavors;
    }
    
    /**
     * Checks if a DataFlavor is supported.
     * @param flavor
     * @return true if the flavor is supported.
     */
    public boolean isDataFlavorSupported(DataFlavor flavor)
    {
        if (_flavors != null) 
        {
            for (int i = 0; i < _flavors.length; i++) 
            {
                if (_flavors[i].equals(flavor)) 
                {
                    return true;
                }
            }
        }
    
        // The two LayoutItem flavors are always supported, whatever the items list.
        return (flavor.equals(LAYOUT_ITEM_FLAVOR) || flavor.equals(MULTI_LAYOUT_ITEM_FLAVOR));
    }
}
