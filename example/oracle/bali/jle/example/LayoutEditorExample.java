package oracle.bali.jle.example;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;

import oracle.bali.jle.JLECanvas;
import oracle.bali.jle.LayoutItem;
import oracle.bali.jle.LayoutTool;
import oracle.bali.jle.RulerScrollPane;
import oracle.bali.jle.item.BaseContainer;
import oracle.bali.jle.item.ComponentItem;
import oracle.bali.jle.item.GridPainter;
import oracle.bali.jle.item.GridSnap;
import oracle.bali.jle.item.ImageItem;
import oracle.bali.jle.item.TwoPortLinkItem;
import oracle.bali.jle.tool.BoundsTool;
import oracle.bali.jle.tool.ClipboardTool;
import oracle.bali.jle.tool.CompoundTool;
import oracle.bali.jle.tool.CreateTool;
import oracle.bali.jle.tool.EventPassthroughTool;
import oracle.bali.jle.tool.FocusTool;
import oracle.bali.jle.tool.InlineEditHandler;
import oracle.bali.jle.tool.InlineEditTool;
import oracle.bali.jle.tool.JTextFieldEditHandler;
import oracle.bali.jle.tool.LinkTool;
import oracle.bali.jle.tool.SelectionTool;
import oracle.bali.jle.tool.UndoTool;

/**
 * A small layout editor: a canvas with rulers and a grid, a few items, the
 * editing tools as the default tool, and a tool bar to create, link and zoom.
 */
public class LayoutEditorExample implements ActionListener
{
    public static void main(String[] args)
    {
        SwingUtilities.invokeLater(new Runnable()
        {
            public void run()
            {
                new LayoutEditorExample().show();
            }
        });
    }

    /**
     * Builds the canvas, its items and tools, and shows the frame.
     */
    public void show()
    {
        _canvas = new JLECanvas();
        _canvas.setBackgroundPainter(new GridPainter(10, 10));
        _scrollPane = new RulerScrollPane(_canvas);
        _addItems();

        // The passthrough tool hands events to wrapped components, and to
        // the editor while an inline edit runs.
        EventPassthroughTool passthrough = new EventPassthroughTool();
        _defaultTool = new CompoundTool(new LayoutTool[]
        {
            FocusTool.getPropogatingFocusTool(),
            new UndoTool(),
            new ClipboardTool(),
            passthrough,
            new SelectionTool(),
            new BoundsTool(),
            new InlineEditTool(passthrough)
        });
        _canvas.setDefaultTool(_defaultTool);
        _canvas.setTool(_defaultTool);

        JToolBar bar = new JToolBar();
        bar.setFloatable(false);
        _addButton(bar, new JButton("Select"));
        _addButton(bar, new JButton("Create"));
        _addButton(bar, new JButton("Link"));
        _addButton(bar, new JButton("Zoom +"));
        _addButton(bar, new JButton("Zoom -"));
        bar.addSeparator();
        _addButton(bar, new JCheckBox("Rulers", true));
        _addButton(bar, new JCheckBox("Markers", true));

        JFrame frame = new JFrame("Layout editor example");
        frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        frame.getContentPane().add(bar, BorderLayout.NORTH);
        frame.getContentPane().add(_scrollPane, BorderLayout.CENTER);
        frame.setSize(800, 600);
        frame.setVisible(true);
    }

    /**
     * Handles the tool bar.
     */
    public void actionPerformed(ActionEvent e)
    {
        String command = e.getActionCommand();
        boolean checked = ((AbstractButton)e.getSource()).isSelected();

        if ("Select".equals(command))
            _canvas.setTool(_defaultTool);
        else if ("Create".equals(command))
            _canvas.setTool(_createTool);
        else if ("Link".equals(command))
            _canvas.setTool(_linkTool);
        else if ("Zoom +".equals(command) || "Zoom -".equals(command))
        {
            _zoom = "Zoom +".equals(command) ? _zoom * 1.25 : _zoom / 1.25;
            _canvas.setZoom(_zoom, _zoom);
        }
        else if ("Rulers".equals(command))
        {
            _scrollPane.setHorizontalRulerVisible(checked);
            _scrollPane.setVerticalRulerVisible(checked);
            _scrollPane.revalidate();
        }
        else if ("Markers".equals(command))
            _scrollPane.setMarkerVisible(checked);
    }

    private void _addItems()
    {
        LabelItem title = new LabelItem("Double-click to edit this label");
        title.setItemLocation(40, 40);
        _canvas.addItem(title);

        final JButton button = new JButton("Clicked 0 times");
        button.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                _clicks++;
                button.setText("Clicked " + _clicks + " times");
            }
        });
        // The button is live: the passthrough tool hands it the mouse, and
        // the presses it consumes are not taken for selection.
        ComponentItem buttonItem = new ComponentItem(button);
        buttonItem.setItemLocation(40, 140);
        _canvas.addItem(buttonItem);

        ImageItem image = new ImageItem(_createImage());
        image.setItemLocation(420, 220);
        _canvas.addItem(image);

        // A box that snaps its children to a 10 by 10 grid; it and the last
        // label lie past the visible area.
        BaseContainer box = new BaseContainer(true);
        box.setItemBounds(560, 380, 400, 300);
        new GridSnap(box, 10, 10);
        _canvas.addItem(box);
        LabelItem inBox = new LabelItem("In a snapping box");
        inBox.setItemLocation(23, 47);
        inBox.setItemSize(150, 30);
        box.addItem(inBox);

        LabelItem far = new LabelItem("Far away");
        far.setItemLocation(1100, 820);
        _canvas.addItem(far);

        // Every item takes links; the link joins the nearest pair of the
        // two items' ports.
        _canvas.addItem(new TwoPortLinkItem(LinkTool.getLinkPorts(title),
                                            LinkTool.getLinkPorts(image)));
    }

    /**
     * Adds a tool bar button that leaves the keyboard focus on the canvas.
     */
    private void _addButton(JToolBar bar, AbstractButton button)
    {
        button.setFocusable(false);
        button.addActionListener(this);
        bar.add(button);
    }

    /**
     * A 64 by 64 picture drawn in code.
     */
    private static BufferedImage _createImage()
    {
        BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = image.createGraphics();
        g.setColor(new Color(70, 130, 200));
        g.fillOval(2, 2, 60, 60);
        g.setColor(Color.orange);
        g.fillRect(20, 20, 24, 24);
        g.dispose();
        return image;
    }

    /**
     * Creates a "New" label where the mouse is clicked, or over the area
     * dragged; then the canvas goes back to its default tool.
     */
    private static class LabelCreateTool extends CreateTool
    {
        LabelCreateTool()
        {
            setCreateMode(ALL_CREATE_MODE);
        }

        protected LayoutItem createNewItem()
        {
            return new LabelItem("New");
        }
    }

    /**
     * A label whose text can be edited in place: the edit data holds the
     * text, and a change of it is shown on the label.  The label keeps its
     * size then, as the undo history holds no size change for an edit.
     */
    private static class LabelItem extends ComponentItem implements PropertyChangeListener
    {
        LabelItem(String text)
        {
            super(new JLabel(text, JLabel.CENTER));
            JLabel label = (JLabel)getComponent();
            label.setOpaque(true);
            label.setBackground(new Color(255, 255, 210));
            label.setBorder(BorderFactory.createEmptyBorder(3, 6, 3, 6));
            // Tab moves the focus among the items that take it: the button.
            label.setFocusable(false);
            setForcedMouseConsumption(false);
            InlineEditTool.setInlineEditHandler(this, JTextFieldEditHandler.getInlineEditHandler());
            InlineEditHandler.setEditData(this, text);
            getPropertyManager().addPropertyChangeListener(this);
            pack();
        }

        public void propertyChange(PropertyChangeEvent e)
        {
            if (InlineEditHandler.EDIT_DATA_KEY.equals(e.getPropertyName())
                && e.getNewValue() instanceof String)
            {
                ((JLabel)getComponent()).setText((String)e.getNewValue());
            }
        }

        /**
         * A label with the same text and bounds, for copy and paste.
         */
        public Object clone()
        {
            LabelItem copy = new LabelItem(((JLabel)getComponent()).getText());
            copy.setItemLocation(getItemLocation().getX(), getItemLocation().getY());
            copy.setItemSize(getItemSize().getWidth(), getItemSize().getHeight());
            return copy;
        }
    }

    private JLECanvas _canvas;
    private RulerScrollPane _scrollPane;
    private LayoutTool _defaultTool;
    private CreateTool _createTool = new LabelCreateTool();
    private LinkTool _linkTool = new LinkTool();
    private double _zoom = 1;
    private int _clicks;
}
