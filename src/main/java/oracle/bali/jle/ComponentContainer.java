package oracle.bali.jle;

import java.awt.Container;

/**
 * A ComponentContainer provides access to a Canvas's container hierarchy.  It
 * can return the most immediate ancestor container.  You can then walk up a
 * container hierarchy until reaching a Container that matches some criteria.
 */
public interface ComponentContainer
{
    /**
     * Gets this Canvas's immediate parent Container.
     * 
     * @return The Container that contains this Canvas.
     */
    public Container getContainer();
}
