/*
 * Checks LayoutItemTransfer as a Transferable over several items. Each item lists its flavors
 * under DATA_FLAVOR_KEY and stores the data for a flavor as a property keyed by that flavor. The
 * transfer is expected to offer only the flavors that every item lists, followed by its two item
 * flavors, and to refuse any other flavor.
 */
package oracle.bali.jle;

import static org.junit.Assert.*;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.util.Arrays;

import org.junit.Test;

import oracle.bali.jle.item.BaseContainer;

public class LayoutItemTransferTest
{
    /**
     * Three flavors carrying String data, built by flavor and used both in item flavor lists and
     * as property keys.
     */
    private static final DataFlavor F1 = flavor("f1");
    private static final DataFlavor F2 = flavor("f2");
    private static final DataFlavor F3 = flavor("f3");

    /** Job 17: the transfer offers the flavors common to its items, then the item flavors. */
    @Test
    public void offersCommonFlavorsAndTheirData() throws Exception
    {
        LayoutItem a = item(new DataFlavor[] { F1, F2 });
        LayoutItem b = item(new DataFlavor[] { F2, F3 });
        a.putProperty(F2, "a2");
        b.putProperty(F2, "b2");
        LayoutItemTransfer transfer = new LayoutItemTransfer(new LayoutItem[] { a, b });

        // F1 and F3 each appear on one item only, so F2 alone is common, and the two item flavors
        // follow it in that order.
        assertEquals(Arrays.asList(new DataFlavor[] { F2, LayoutItemTransfer.LAYOUT_ITEM_FLAVOR,
                                                      LayoutItemTransfer.MULTI_LAYOUT_ITEM_FLAVOR }),
                     Arrays.asList(transfer.getTransferDataFlavors()));
        assertTrue(transfer.isDataFlavorSupported(F2));
        assertFalse(transfer.isDataFlavorSupported(F1));
        // Data for a common flavor is an array of each item's property in item order.
        // LAYOUT_ITEM_FLAVOR gives the first item, and MULTI_LAYOUT_ITEM_FLAVOR gives all items.
        assertArrayEquals(new Object[] { "a2", "b2" }, (Object[])transfer.getTransferData(F2));
        assertSame(a, transfer.getTransferData(LayoutItemTransfer.LAYOUT_ITEM_FLAVOR));
        assertArrayEquals(new Object[] { a, b },
                          (Object[])transfer.getTransferData(
                              LayoutItemTransfer.MULTI_LAYOUT_ITEM_FLAVOR));
    }

    /** An item without flavors leaves only the item flavors; data missing on one item is refused. */
    @Test
    public void flavorsMissingOnAnItemAreRefused() throws Exception
    {
        LayoutItem a = item(new DataFlavor[] { F1 });
        a.putProperty(F1, "a1");
        LayoutItem plain = new BaseContainer(true);
        LayoutItemTransfer transfer = new LayoutItemTransfer(new LayoutItem[] { a, plain });

        // plain has no flavor list, so no flavor is common and only the two item flavors remain.
        // F1 data is refused with UnsupportedFlavorException even though a holds it.
        assertEquals(2, transfer.getTransferDataFlavors().length);
        assertFalse(transfer.isDataFlavorSupported(F1));
        try
        {
            transfer.getTransferData(F1);
            fail("data of a flavor one item lacks");
        }
        catch (UnsupportedFlavorException expected)
        {
        }
    }

    private static LayoutItem item(DataFlavor[] flavors)
    {
        LayoutItem item = new BaseContainer(true);
        item.putProperty(LayoutItemTransfer.DATA_FLAVOR_KEY, flavors);
        return item;
    }

    private static DataFlavor flavor(String name)
    {
        // The MIME type is application/x- plus the name, with String as the representation class,
        // and the name doubles as the human-readable name.
        return new DataFlavor("application/x-" + name + "; class=java.lang.String", name);
    }
}
