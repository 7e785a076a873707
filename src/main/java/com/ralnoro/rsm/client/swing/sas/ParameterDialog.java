/*
 * Builds a modal Swing form with one input row per RSMSASParameter and, when OK is pressed,
 * validates every entry and writes it back into that parameter's default value. The constructor
 * copies the parameter list. initComponents then creates a label, a value control and a display
 * component for each parameter in three parallel vectors, all indexed by the parameter's position,
 * and lays them out in a scrolling grid above OK and Cancel. Choice parameters get a combo box or
 * a list, as decided by exactlyOneSelectionRequired, with choices taken from the server's type map
 * or object streams. Callers open the dialog through post, which reports whether OK got through
 * validation; the chosen values are then read back from the parameter objects.
 */
package com.ralnoro.rsm.client.swing.sas;

import com.ralnoro.rsm.client.ClientUtils;
import com.ralnoro.rsm.rmi.RSMServer;
import com.ralnoro.rsm.rmi.RSMTypeMap;
import com.ralnoro.rsm.rmi.RSMTypeMapping;
import com.ralnoro.rsm.rmi.objects.RSMObject;
import com.ralnoro.rsm.rmi.objects.RSMObjectManager;
import com.ralnoro.rsm.rmi.objects.RSMObjectStream;
import com.ralnoro.rsm.rmi.objects.RSMPlanogram;
import com.ralnoro.rsm.rmi.sas.RSMSASParameter;
import com.ralnoro.rsm.rmi.RSMConstants;
import com.ralnoro.swing.visuals.CalendarDialog;
import com.ralnoro.swing.visuals.CalendarPanel;
import com.ralnoro.visuals.common.Utils;
import com.ralnoro.visuals.util.XMLUtility;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.TimeZone;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

/**
 * Also serves as the only ActionListener for OK, Cancel and every calendar button, and
 * actionPerformed tells them apart by event source.
 */
public class ParameterDialog extends JDialog implements ActionListener
{

	private static final long serialVersionUID = 1L;
    
	/**
	 * Both buttons are created in initComponents and compared by identity in actionPerformed, so
	 * they must exist before the first event arrives.
	 */
	private JButton okButton = null;
    private JButton cancelButton = null;
    private JPanel buttonPanel = null;
    /**
     * Stays false unless the OK handler gets through every parameter without returning early. post
     * returns this flag, so closing through Cancel, Escape or the window frame reports false.
     */
    boolean okPressed = false;
	/**
	 * Supplies titles, row labels, descriptions and choice translations. getString throws for a
	 * missing key, and where a key is optional that exception is caught and a fallback is used.
	 */
	private ResourceBundle m_bundle = ClientUtils.getClientResourceBundle();

    /**
     * Parallel vectors that must each gain exactly one entry per parameter, in parameter order, so
     * that index i in all three belongs to parameter i. The layout loop and the OK handler both
     * look up controls by that shared index.
     */
    private Vector controlLabels = new Vector();
    /**
     * Holds the component whose value is read on OK: a text field, combo box or list. It can
     * differ from the component that is placed in the layout.
     */
    private Vector controls = new Vector();
    /**
     * Holds what goes into the grid: the text field itself, a panel joining a date field with its
     * calendar button, or a scroll pane around a list.
     */
    private Vector displayControls = new Vector();
    /**
     * The caller's vector. The OK handler fetches parameters from it by index and stores the
     * validated values through them.
     */
    private Vector parms = null;
    /**
     * Built in the constructor from the same parameter objects as parms, so values written through
     * parms are also visible here and through getParameters.
     */
    private Vector parameters = new Vector();
	/**
	 * Object the parameters are collected for. Its type drives the parent and child type chains,
	 * and when it is a planogram it supplies the version group. When it is null those chains stay
	 * empty.
	 */
	private RSMObject targetObject = null;	
	private RSMServer server = null;
	/**
	 * Maps each calendar button to the date field it fills. Properties extends Hashtable, so
	 * components can serve as keys and values here.
	 */
	private Properties buttonBuddies = new Properties();
	/**
	 * Shared yyyy-MM-dd format. It writes calendar picks into date fields and parses date entries
	 * and bounds on OK, so all three use the same text form.
	 */
	private SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd");
	
    /**
     * parms must not be null, and parent is dereferenced for centering. Building the controls can
     * contact the server and show error dialogs before the form itself is visible.
     */
    public ParameterDialog(JFrame parent, RSMServer server, RSMObject rsmObject, Vector parms)
    {
        // Modal to the parent frame, which makes setVisible in post block until the dialog is
        // hidden or disposed.
        super(parent, true);
        this.parms = parms;
        this.server = server;
        this.targetObject = rsmObject;
        // Copies only the element references, so the parameter objects themselves are shared with
        // the caller.
        for (int p = 0; p < parms.size(); p++)
        {
            parameters.add(parms.get(p));
        }

        // All controls must exist before the default button, key listeners and pack can work on
        // them.
        initComponents();
        // Enter pressed anywhere in the dialog triggers OK through the root pane's default button.
        getRootPane().setDefaultButton(okButton);
        setResizable(false);
        // pack below replaces this size with the layout's preferred size, which is set mainly by
        // the 680x400 scroll pane.
        setSize(new Dimension(700, 500));
        // Installed after initComponents so that every component created there gets the Escape
        // handler. Components added later would not get it.
        addKeyListeners(this, new cKeyHandler());
        pack();
        Point start = parent.getLocation();
        Dimension screenSize = parent.getSize();
        Dimension size = getSize();
        // Centers the dialog over the parent. For example, a parent at (100, 50) sized 800x600
        // with a 700x480 dialog gives (100 + 400 - 350, 50 + 300 - 240) = (150, 110).
        setLocation(start.x + screenSize.width/2 - size.width/2, start.y + screenSize.height/2 - size.height/2);
    }

    /**
     * Builds a row label from the bundle key Parameter.Name.<macro variable>.txt, falling back to
     * the parameter's name. The tooltip comes from Parameter.Desc.<macro variable>.txt, falling
     * back to a non-blank description and otherwise to an empty string.
     */
    private JLabel createParameterLabel(RSMSASParameter parm)
    {
    	String label = parm.getName();
    	String propertyName = "";
		// ResourceBundle.getString throws MissingResourceException for an absent key, and the
		// empty catch keeps the name already held in label.
		try
		{
			propertyName = "Parameter.Name." + parm.getMacroVariable() + ".txt";
			label = m_bundle.getString(propertyName);
		}
		catch(Exception e)
		{

		}
    	JLabel newLabel = new JLabel(label);
    	
    	String tip = "";
    	// A description that is blank after trimming is treated as absent, so the tooltip stays
    	// empty unless the bundle supplies one.
    	if(parm.getDescription() != null && parm.getDescription().trim().length() > 0)
    	{
    		tip = parm.getDescription();
    	}
		// A bundle description, when present, overrides the parameter's own description.
		try
		{
			propertyName = "Parameter.Desc." + parm.getMacroVariable() + ".txt";
			tip = m_bundle.getString(propertyName);
		}
		catch(Exception e)
		{

		}
		
    	newLabel.setToolTipText(tip);
    	return newLabel;
    }
    
    /**
     * Builds the controls in parameter order and then lays them out. Each case of the switch adds
     * one entry to controlLabels, controls and displayControls, either directly or through
     * createSelectorControl.
     */
    private void initComponents()
    {

        GridBagConstraints gbc = new GridBagConstraints();
        // The title key has no fallback, so it must exist in the client bundle.
        this.setTitle(m_bundle.getString("ParameterDialog.Title.txt"));
        // Closing the window only disposes it and leaves okPressed false, so post reports a
        // cancel.
        this.addWindowListener(new java.awt.event.WindowAdapter()
        {
            public void windowClosing(WindowEvent event)
            {
                dispose();
            }
        });

        // -1 means there is no target object. It is also the end-of-chain value that the parent
        // and child walks below stop on, so with no target both walks produce nothing.
        int rsmObjectType = -1;
        if (targetObject != null)
        {
            rsmObjectType = targetObject.getType();
        }

        // Fetched from the object manager the first time a type-list parameter needs it, then
        // reused by later parameters in this loop.
        RSMTypeMap map = null;
        RSMObjectManager objManager = null;

        for (int i = 0; i < parameters.size(); i++)
        {
            RSMSASParameter p = (RSMSASParameter)parameters.get(i);

            JTextField tf;
            switch(p.getType())
            {
                case RSMSASParameter.STRING:
                case RSMSASParameter.INTEGER:
                case RSMSASParameter.DECIMAL:
                    // Text, integer and decimal parameters all show their default as plain text.
                    // No format is enforced until OK is pressed.
                    tf = new JTextField(35);
                    if(p.getDefaultValue() != null)
                    {
                        tf.setText(p.getDefaultValue().toString());
                    }
                    controlLabels.add(createParameterLabel(p));
                    controls.add(tf);
                    displayControls.add(tf);
                    break;
                // A date parameter shows a text field and a calendar button in one panel. controls
                // receives the field, which is read on OK, and displayControls receives the panel.
                case RSMSASParameter.DATE:
                    JPanel calPan = new JPanel();
                    tf = new JTextField(35);

                    JButton calButton = null;
                    // If the icon resource cannot be loaded, the button falls back to a text label
                    // from the bundle.
                    try
                    {
                        String calButtonImg = "com/ralnoro/rsm/client/swing/res/CalendarDateTime.gif";
                        ImageIcon dtic = new ImageIcon(XMLUtility.urlFromFile(calButtonImg));
                        calButton = new JButton(dtic);
                    }
                    catch(Exception e)
                    {
                        calButton = new JButton(m_bundle.getString("DotDotDot.txt"));
                    }

                    if(calButton != null)
                    {
                        calButton.addActionListener(this);
                        // Registers the pairing that actionPerformed uses to write the picked date
                        // into this field.
                        buttonBuddies.put(calButton, tf);
                    }

                    String defaultValue = "";
                    if(p.getDefaultValue() != null)
                    {
                        defaultValue = p.getDefaultValue().toString();
                    }
                    // Starts at the current time, which is kept when the default is neither a day
                    // count nor a parsable date, including an empty default.
                    Date defDate = new Date();
                    String formattedDate = "";
                    // This local format hides the field fmt inside this case but uses the same
                    // pattern, so the start value and later validation agree.
                    SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd");
                    // A default that parses as an integer counts days from now. For example, "-7"
                    // gives now minus 7 * 86400000 ms, one week ago. Otherwise the default is
                    // parsed as yyyy-MM-dd.
                    try
                    {
                        int numDays = Integer.parseInt(defaultValue.toString());
                        long ctime = System.currentTimeMillis();
                        //86400000 is 1000*60*60*24
                        long day = 86400000L * numDays + ctime;
                        defDate = new Date(day);
                    }
                    catch(Exception except)
                    {
                        try
                        {
                            defDate = fmt.parse(defaultValue.toString());
                        }
                        catch(Exception excp)
                        {

                        }
                    }
                    try
                    {
                        formattedDate = fmt.format(defDate);
                    }
                    catch(Exception e)
                    {
                        e.printStackTrace();
                    }
                    // The field starts filled with the formatted date, so a date row is normally
                    // not blank when the dialog opens.
                    tf.setText(formattedDate);
                    calPan.add(tf);
                    calPan.add(calButton);
                    controlLabels.add(createParameterLabel(p));
                    controls.add(tf);
                    displayControls.add(calPan);
                    break;
                // Each possible value is shown through the bundle key Parameter.Choice.<value with
                // spaces as underscores>.txt, or as itself if that key is absent. For example,
                // "Last Week" looks up Parameter.Choice.Last_Week.txt. translated_pvs keeps the
                // order of getPossibleValues, which the OK handler relies on to map a selected
                // index back to the untranslated value.
                case RSMSASParameter.STRING_LIST:
                    Vector pvs = p.getPossibleValues();
                    if(pvs != null && pvs.size() != 0)
                    {
                        Vector translated_pvs = new Vector();
                        for(int k = 0;k < pvs.size();k++)
                        {
                            String val = pvs.get(k).toString();
                            try
                            {
                                val = m_bundle.getString("Parameter.Choice." + val.replaceAll(" ", "_") + ".txt");
                            }
                            catch(Exception e)
                            {
                                val = pvs.get(k).toString();
                            }
                            translated_pvs.add(val);
                        }
                        // The translated texts are the displayed choices. The default is matched
                        // against them and against the raw possible values.
                        createSelectorControl(p, translated_pvs, p.getDefaultValue());
                    }
                    else
                    {
                        // An empty choice list is reported, but a selector is still created, which
                        // keeps the three vectors aligned with the parameter list.
                        JOptionPane.showMessageDialog(this, ClientUtils.formatMessage("PossValReq.fmt.txt", p.getName()),
                            ClientUtils.errorString(), JOptionPane.ERROR_MESSAGE);
                        createSelectorControl(p, new Vector(), null);
                    }
                    break;
                // Walks up the type hierarchy from the target's type, nearest parent first, until
                // getParentType returns -1. Each mapping is wrapped so the selector shows its
                // display name. Without a target object an empty selector is added.
                case RSMSASParameter.PARENT_TYPES:
                    //Get all parent objects!
                    if(rsmObjectType != -1)
                    {
                        try
                        {
                            objManager = server.getObjectManager();
                            if(map == null)
                            {
                                map = objManager.getTypeMap();
                            }
                            int pT = map.getParentType(rsmObjectType);
                            Vector parentVector = new Vector();
                            while((pT != -1))
                            {
                                RSMTypeMapping mapping = map.getTypeMapping(pT);
                                parentVector.add(new RSMTypeMappingOverlay(mapping));
                                pT = map.getParentType(pT);
                            }
                            if(parentVector.size() > 0)
                            {
                                // A default is applied only when there are choices to match it
                                // against. An empty list gets a null default, so no preselection
                                // is attempted.
                                createSelectorControl(p, parentVector, p.getDefaultValue());
                            }
                            else
                            {
                                createSelectorControl(p, parentVector, null);
                            }
                        }
                        catch(Exception e)
                        {
                            e.printStackTrace();
                        }
                     }
                    else
                    {
                        createSelectorControl(p, new Vector(), null);
                    }
                    break;
                // These three kinds share one type-map lookup. The inner switch only decides which
                // mappings go into typeVector.
                case RSMSASParameter.CHILDREN_TYPES:
                case RSMSASParameter.LOC_TYPES:
                case RSMSASParameter.MERCH_TYPES:
                    try
                    {
                        objManager = server.getObjectManager();
                        if(map == null)
                        {
                            map = objManager.getTypeMap();
                        }

                        Vector typeVector = new Vector();
                        RSMTypeMapping mapping = null;
                        switch(p.getType())
                        {
                            // add the child types of the target object's type.
                            case RSMSASParameter.CHILDREN_TYPES:
                                // Child types are walked downward from the target's type, nearest
                                // child first. Without a target the list stays empty and the error
                                // below is shown.
                                if(rsmObjectType != -1)
                                {
                                    int cT = map.getChildType(rsmObjectType);
                                    while(cT != -1)
                                    {
                                        mapping = map.getTypeMapping(cT);
                                        typeVector.add(new RSMTypeMappingOverlay(mapping));
                                        cT = map.getChildType(cT);
                                    }
                                }
                                break;
                            case RSMSASParameter.LOC_TYPES:
                                // Location levels are offered in a fixed order from company down
                                // to section, skipping any mapping that is not enabled.
                                mapping = map.getTypeMapping(RSMConstants.COMPANY);
                                if(mapping.isEnabled())
                                {
                                    typeVector.add(new RSMTypeMappingOverlay(mapping));
                                }
                                mapping = map.getTypeMapping(RSMConstants.REGION);
                                if(mapping.isEnabled())
                                {
                                    typeVector.add(new RSMTypeMappingOverlay(mapping));
                                }
                                mapping = map.getTypeMapping(RSMConstants.DISTRICT);
                                if(mapping.isEnabled())
                                {
                                    typeVector.add(new RSMTypeMappingOverlay(mapping));
                                }
                                mapping = map.getTypeMapping(RSMConstants.STORE);
                                if(mapping.isEnabled())
                                {
                                    typeVector.add(new RSMTypeMappingOverlay(mapping));
                                }                                
                                mapping = map.getTypeMapping(RSMConstants.DEPT);
                                if(mapping.isEnabled())
                                {
                                    typeVector.add(new RSMTypeMappingOverlay(mapping));
                                }                                
                                mapping = map.getTypeMapping(RSMConstants.AREA);
                                if(mapping.isEnabled())
                                {
                                    typeVector.add(new RSMTypeMappingOverlay(mapping));
                                }                                
                                mapping = map.getTypeMapping(RSMConstants.SECTION);
                                if(mapping.isEnabled())
                                {
                                    typeVector.add(new RSMTypeMappingOverlay(mapping));
                                }                                
                                break;
                            case RSMSASParameter.MERCH_TYPES:
                                // Merchandise levels are offered in a fixed order from GMA down to
                                // the fifth subcategory, again only when enabled.
                                mapping = map.getTypeMapping(RSMConstants.GMA);
                                if(mapping.isEnabled())
                                {
                                    typeVector.add(new RSMTypeMappingOverlay(mapping));
                                }                                
                                mapping = map.getTypeMapping(RSMConstants.DIVISION);
                                if(mapping.isEnabled())
                                {
                                    typeVector.add(new RSMTypeMappingOverlay(mapping));
                                }                                
                                mapping = map.getTypeMapping(RSMConstants.SUBDIVISION);
                                if(mapping.isEnabled())
                                {
                                    typeVector.add(new RSMTypeMappingOverlay(mapping));
                                }                                
                                mapping = map.getTypeMapping(RSMConstants.CATEGORY);
                                if(mapping.isEnabled())
                                {
                                    typeVector.add(new RSMTypeMappingOverlay(mapping));
                                }                                
                                mapping = map.getTypeMapping(RSMConstants.SUBCATEGORY1);
                                if(mapping.isEnabled())
                                {
                                    typeVector.add(new RSMTypeMappingOverlay(mapping));
                                }                                
                                mapping = map.getTypeMapping(RSMConstants.SUBCATEGORY2);
                                if(mapping.isEnabled())
                                {
                                    typeVector.add(new RSMTypeMappingOverlay(mapping));
                                }                                
                                mapping = map.getTypeMapping(RSMConstants.SUBCATEGORY3);
                                if(mapping.isEnabled())
                                {
                                    typeVector.add(new RSMTypeMappingOverlay(mapping));
                                }                                
                                mapping = map.getTypeMapping(RSMConstants.SUBCATEGORY4);
                                if(mapping.isEnabled())
                                {
                                    typeVector.add(new RSMTypeMappingOverlay(mapping));
                                }                                
                                mapping = map.getTypeMapping(RSMConstants.SUBCATEGORY5);
                                if(mapping.isEnabled())
                                {
                                    typeVector.add(new RSMTypeMappingOverlay(mapping));
                                }                                
                                break;
                            default: break;
                        }
                        // An empty list is reported to the user, but the selector is still created
                        // and passed the parameter's default.
                        if(typeVector.size() == 0)
                        {
                            JOptionPane.showMessageDialog(this, ClientUtils.formatMessage("NoPossies.fmt.txt", p.getName()),
                                    ClientUtils.errorString(),
                                    JOptionPane.ERROR_MESSAGE);
                        }
                        createSelectorControl(p, typeVector, p.getDefaultValue());
                    }
                    catch(Exception e)
                    {
                        e.printStackTrace();
                    }

                    break;
                case RSMSASParameter.RSMOBJECTS:
                case RSMSASParameter.POG_VERSIONS:
                    try
                    {
                        objManager = server.getObjectManager();
                        Vector objects = new Vector();
                        // RSMOBJECTS reads objects of the parameter's object type from position 0
                        // of a fresh stream, in a single block requested with size 500. A null
                        // block leaves the list empty.
                        if(p.getType() != RSMSASParameter.POG_VERSIONS)
                        {
                            objects = new Vector();
                            RSMObjectStream stream = objManager.getObjectStream(p.getObjectType(), null, null);
                            stream.setPosition(0);
                            Vector nextObjectBlock = stream.getNextObjectBlock(500);
                            if(nextObjectBlock != null)
                            {
                                objects.addAll(nextObjectBlock);
                            }
                        }
                        else
                        {
                            if(this.targetObject instanceof RSMPlanogram)
                            {
                                RSMPlanogram pog = (RSMPlanogram)targetObject;
                                // Planograms of the target's version group, minus the target
                                // itself by case-insensitive moniker. This only applies when the
                                // target is an RSMPlanogram; otherwise objects stays empty and an
                                // empty selector is added.
                                objects = objManager.getPOGs(pog.getVersionGroup());
                                for(int z = 0;z<objects.size();z++)
                                {
                                    RSMObject o = (RSMObject)objects.get(z);
                                    if(o.getMoniker().equalsIgnoreCase(targetObject.getMoniker()))
                                    {
                                        objects.remove(o);
                                    }
                                }
                            }
                        }

                        // Choices are sorted by the objects' natural ordering, so the elements
                        // must be mutually comparable. The sorted order is also the index order
                        // that default matching selects by.
                        Collections.sort(objects);
                        if(objects.size() > 0)
                        {
                            createSelectorControl(p, objects, p.getDefaultValue());
                        }
                        else
                        {
                            // An empty object list gets a null default, so no moniker matching
                            // runs.
                            createSelectorControl(p, objects, null);
                        }
                    }
                    catch(Exception e)
                    {
                        e.printStackTrace();
                    }
                    break;
            }
        }

        // OK and Cancel both get the wider of their two preferred sizes, so they render at equal
        // width.
        okButton = new JButton(ClientUtils.okString());
        cancelButton = new JButton(ClientUtils.cancelString());

        buttonPanel = new JPanel();

        Dimension ok_dim = okButton.getPreferredSize();
        Dimension cancel_dim = cancelButton.getPreferredSize();
        if(ok_dim.getWidth() > cancel_dim.getWidth())
        {
            cancelButton.setPreferredSize(ok_dim);
        }
        else
        {
            okButton.setPreferredSize(cancel_dim);
        }

        buttonPanel.setLayout(new FlowLayout(FlowLayout.RIGHT));

        buttonPanel.add(okButton);
        buttonPanel.add(cancelButton);

        // The content pane holds two full-width rows: the scrolling parameter grid and, below it,
        // the right-aligned button panel.
        getContentPane().setLayout(new GridBagLayout());

        int y = 0;
        JPanel pan = new JPanel();
        pan.setLayout(new GridBagLayout());
        // All parameter rows sit in pan inside this scroll pane, and its 680x400 preferred size
        // sets the dialog size when pack runs.
        JScrollPane sp = new JScrollPane(pan);
        sp.setPreferredSize(new Dimension(680, 400));

        // Row i shows controlLabels[i] in column 0 and displayControls[i] in column 1. The same
        // gbc object is reused for every cell, so each field that matters is reassigned before
        // each add.
        for (int i = 0; i < parameters.size(); i++)
        {
            gbc.fill = GridBagConstraints.NONE;
            gbc.gridwidth = 1;
            gbc.gridheight = 1;
            gbc.insets = new Insets( 5, 5, 5, 5 );
            gbc.gridx = 0;
            gbc.gridy = y;

            pan.add((Component)controlLabels.get(i), gbc);

            gbc.fill = GridBagConstraints.HORIZONTAL;
            gbc.gridwidth = 1;
            gbc.gridheight = 1;
            gbc.insets = new Insets( 5, 5, 5, 5 );
            gbc.gridx = 1;
            gbc.gridy = y;
            // weighty is never reset inside this loop, so from the second row onward the label
            // cells also carry weight 1.
            gbc.weighty = 1;

            pan.add((Component)displayControls.get(i), gbc);
            y++;
        }
        gbc.fill = GridBagConstraints.NONE;
        gbc.gridwidth = 2;
        gbc.gridheight = 1;
        gbc.insets = new Insets( 5, 5, 5, 5 );
        gbc.gridx = 0;
        gbc.gridy = y;
        // Both content-pane rows get the same vertical weight of 100.
        gbc.weighty = 100;
        getContentPane().add(sp, gbc);
        y++;

        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.gridwidth = 2;
        gbc.gridheight = 1;
        gbc.insets = new Insets( 5, 5, 5, 5 );
        gbc.gridx = 0;
        gbc.gridy = y;
        gbc.weighty = 100;
        getContentPane().add(buttonPanel, gbc);
        // Listeners are attached only after both buttons exist.
        okButton.addActionListener(this);
        cancelButton.addActionListener(this);
    }

    /**
     * Adds one label, control and display component for a choice parameter. It uses a combo box
     * when exactly one selection is required and a scrolling list otherwise, then preselects
     * entries that match defaultValue. A null defaultValue leaves the combo box on its first item,
     * if any, and the list with nothing selected.
     */
    private void createSelectorControl(RSMSASParameter parameter, Vector choices, Object defaultValue)
    {
        // The rule check can show error dialogs for bad bounds. In those cases it returns false,
        // and a list is built.
        if(exactlyOneSelectionRequired(parameter))
        {
            JComboBox cb = new JComboBox(choices);
            controlLabels.add(createParameterLabel(parameter));
            controls.add(cb);
            displayControls.add(cb);
            if(defaultValue != null)
            {
                if(parameter.getType() == RSMSASParameter.POG_VERSIONS
                    || parameter.getType() == RSMSASParameter.RSMOBJECTS)
                {
                    // Object defaults are comma-separated monikers, possibly in single quotes,
                    // which is the form the OK handler writes. Only the first moniker is used for
                    // a combo box: for "'A1','B2'" the first item "'A1'" loses its quotes and is
                    // compared case-insensitively with each choice's moniker.
                    String[] monikers = defaultValue.toString().split(",");
                    if(monikers.length > 0)
                    {
                        String moniker = monikers[0];
                        moniker = moniker.trim();
                        // Requiring more than one character keeps a lone quote mark from being
                        // treated as an empty quoted name.
                        if(moniker.length() > 1 && moniker.charAt(0) == '\'' && moniker.charAt(moniker.length() - 1) == '\'')
                        {
                            moniker = moniker.substring(1, moniker.length() - 1);
                        }
                        for(int j = 0;j < choices.size();j++)
                        {
                            RSMObject choice = (RSMObject)choices.get(j);
                            if(choice.getMoniker().equalsIgnoreCase(moniker))
                            {
                                // When several choices match, the last one stays selected. When
                                // none match, the combo box keeps its first item.
                                cb.setSelectedIndex(j);
                            }
                        }
                    }
                }
                else if ((parameter.getType() == RSMSASParameter.CHILDREN_TYPES
                    || parameter.getType() == RSMSASParameter.MERCH_TYPES
                    || parameter.getType() == RSMSASParameter.LOC_TYPES
                    || parameter.getType() == RSMSASParameter.PARENT_TYPES))
                {
                    // A type default can name a type by display name or by numeric type code, so
                    // "Store" or that type's code as text both match. The last matching index
                    // wins, and no match selects index 0. This comparison reads the parameter's
                    // own default rather than the defaultValue argument.
                    int idx = 0;
                    for(int j = 0;j < choices.size();j++)
                    {
                        RSMTypeMappingOverlay rtmo = (RSMTypeMappingOverlay)choices.get(j);
                        if(rtmo.getTypeMapping().getDisplayName().equalsIgnoreCase(
                                parameter.getDefaultValue().toString()))
                        {
                            idx = j;
                        }
                        else
                        {
                            int code = rtmo.getTypeMapping().getTypeCode();
                            String codeString = Integer.toString(code);
                            if(codeString.equalsIgnoreCase(parameter.getDefaultValue().toString()))
                            {
                                idx = j;
                            }
                        }
                    }
                    cb.setSelectedIndex(idx);
                }
                else
                {
                    int idx = 0;
                    for(int j = 0;j < choices.size();j++)
                    {
                        // Other types compare the default with the displayed text of each choice.
                        // For type 5 the untranslated possible value at the same index is also
                        // compared. The last match wins, and no match selects index 0.
                        if(choices.get(j).toString().equalsIgnoreCase(parameter.getDefaultValue().toString())
                            || (parameter.getType() == RSMSASParameter.STRING_LIST
                                && parameter.getPossibleValues().get(j).toString().equalsIgnoreCase(parameter.getDefaultValue().toString())))
                        {
                            idx = j;
                        }
                    }
                    cb.setSelectedIndex(idx);
                }
            }
        }
        else
        {
            // A JList allows several selected items by default. The OK handler checks the count
            // against the minimum and maximum.
            JList list = new JList(choices);
            JScrollPane sp = new JScrollPane(list);
            controlLabels.add(createParameterLabel(parameter));
            controls.add(list);
            displayControls.add(sp);
            if(defaultValue != null)
            {
                if(parameter.getType() == RSMSASParameter.POG_VERSIONS
                    || parameter.getType() == RSMSASParameter.RSMOBJECTS)
                {
                    // Every comma-separated moniker is trimmed, unquoted and matched, and each
                    // matching index is collected. For "'A','C'" against choices [A, B, C],
                    // indices 0 and 2 are selected.
                    String[] monikers = defaultValue.toString().split(",");
                    Vector sels = new Vector();
                    if(monikers.length > 0)
                    {
                        for(int i = 0;i < monikers.length;i++)
                        {
                            String mon = monikers[i];
                            mon = mon.trim();
                            if(mon.charAt(0) == '\'' && mon.charAt(mon.length() - 1) == '\'')
                            {
                                mon = mon.substring(1, mon.length() - 1);
                            }
                            for(int k = 0;k < choices.size();k++)
                            {
                                RSMObject bo = (RSMObject)choices.get(k);
                                if(bo.getMoniker().equalsIgnoreCase(mon))
                                {
                                    sels.add(new Integer(k));
                                }
                            }
                        }
                        int[] selectedIndices = new int[sels.size()];
                        for(int i = 0;i < sels.size();i++)
                        {
                            selectedIndices[i] = ((Integer)sels.get(i)).intValue();
                        }
                        list.setSelectedIndices(selectedIndices);
                    }
                }
                else if (parameter.getType() == RSMSASParameter.CHILDREN_TYPES
                    || parameter.getType() == RSMSASParameter.MERCH_TYPES
                    || parameter.getType() == RSMSASParameter.LOC_TYPES
                    || parameter.getType() == RSMSASParameter.PARENT_TYPES)
                {
                    // Each item is trimmed, unquoted and matched by display name or by type code.
                    // For "3,Store", both the type with code 3 and the type shown as Store are
                    // selected.
                    String[] ots = defaultValue.toString().split(",");
                    Vector sels = new Vector();
                    if(ots.length > 0)
                    {
                        for(int idx = 0;idx < ots.length;idx++)
                        {
                            String ot = ots[idx];
                            ot = ot.trim();
                            if(ot.charAt(0) == '\''
                                    && ot.charAt(ot.length() - 1) == '\'')
                            {
                                ot = ot.substring(1, ot.length() - 1);
                            }
                            for(int j = 0;j < choices.size();j++)
                            {
                                RSMTypeMappingOverlay rtmo = (RSMTypeMappingOverlay)choices.get(j);
                                if(rtmo.getTypeMapping().getDisplayName().equalsIgnoreCase(ot))
                                {
                                    sels.add(new Integer(j));
                                }
                                else
                                {
                                    int code = rtmo.getTypeMapping().getTypeCode();
                                    String codeString = Integer.toString(code);
                                    if(codeString.equalsIgnoreCase(ot))
                                    {
                                        sels.add(new Integer(j));
                                    }
                                }
                            }
                        }
                        int[] selectedIndices = new int[sels.size()];
                        for(int i = 0;i < sels.size();i++)
                        {
                            selectedIndices[i] = ((Integer)sels.get(i)).intValue();
                        }
                        list.setSelectedIndices(selectedIndices);
                    }
                }
                else
                {
                    Vector sels = new Vector();
                    // Each item is trimmed and compared case-insensitively with the displayed
                    // choice text, and for type 5 with the untranslated possible value too.
                    // Every matching index is selected.
                    String[] defVals = defaultValue.toString().split(",");
                    // The raw comma-split items are trimmed only in the comparison. An item that
                    // matches nothing adds no index.
                    for(int z = 0;z < defVals.length;z++)
                    {
                        for(int y = 0;y < choices.size();y++)
                        {
                            String ch = choices.get(y).toString();
                            if(defVals[z].trim().equalsIgnoreCase(ch)
                                || (parameter.getType() == RSMSASParameter.STRING_LIST
                                    && defVals[z].trim().equalsIgnoreCase(parameter.getPossibleValues().get(y).toString())))
                            {
                                sels.add(new Integer(y));
                            }
                        }
                    }
                    // The collected indices are copied into an int array, because
                    // JList.setSelectedIndices takes all selections in one call.
                    int[] selectedIndices = new int[sels.size()];
                    for(int x = 0;x < sels.size();x++)
                    {
                        selectedIndices[x] = ((Integer)sels.get(x)).intValue();
                    }
                    list.setSelectedIndices(selectedIndices);
                }
            }
        }
    }

    /**
     * Decides from the parameter's minimum and maximum whether a combo box (true) or a
     * multi-select list (false) is used, with a null bound counting as -1, meaning unset. Only two
     * cases give true: both bounds unset on a required parameter, or minimum and maximum both 1.
     * Max 1 with min unset, max 1 with min 0, or max 3 all give a list. Bounds below -1, a maximum
     * of 0 or a minimum above the maximum show an error and also give a list.
     */
    private boolean exactlyOneSelectionRequired(RSMSASParameter parameter)
    {
        int maxSel = -1;
        if(parameter.getMaximum() != null)
        {
            // new Integer parses the bound's text, so a bound that is not an integer throws
            // NumberFormatException to the caller.
            maxSel = new Integer(parameter.getMaximum().toString());
        }
        int minSel = -1;
        if(parameter.getMinimum() != null)
        {
            minSel = new Integer(parameter.getMinimum().toString());
        }

        if(maxSel < -1)
        {
            JOptionPane.showMessageDialog(this, ClientUtils.formatMessage("BadMax.fmt.txt",
                    parameter.getMaximum().toString(),
                    parameter.getName()),
                    ClientUtils.errorString(),
                    JOptionPane.ERROR_MESSAGE);
            return false;
        }
        if(minSel < -1)
        {
            JOptionPane.showMessageDialog(this, ClientUtils.formatMessage("BadMin.fmt.txt",
                    parameter.getMinimum().toString(),
                    parameter.getName()),
                    ClientUtils.errorString(),
                    JOptionPane.ERROR_MESSAGE);
            return false;
        }
        // A maximum of 0 would allow no selection at all, so it is reported like any other bad
        // maximum.
        if(maxSel == 0)
        {
            JOptionPane.showMessageDialog(this, ClientUtils.formatMessage("BadMax.fmt.txt",
                    parameter.getMaximum().toString(),
                    parameter.getName()),
                    ClientUtils.errorString(),
                    JOptionPane.ERROR_MESSAGE);
            return false;
        }

        // With no maximum, the result depends on the minimum. With no minimum either, a required
        // parameter gets a combo box and an optional one gets a list. A minimum on its own gives a
        // list.
        if(maxSel == -1)
        {
            if(minSel == -1)
            {
                if(parameter.getRequired())
                {
                    return true;
                }
                else
                    return false;
            }
            else
            {
                //You cannot specify any number of things but a minimum...
                return false;
            }
        }

        //You cannot specify a minimum that is greater than the maximum...
        if((maxSel != -1) && (minSel != -1) && (minSel > maxSel))
        {
            // The message names the minimum, the parameter and the maximum. For example, min 3
            // with max 2 is refused here.
            JOptionPane.showMessageDialog(this, ClientUtils.formatMessage("BadMinMaxCombo3.fmt.txt",
                    parameter.getMinimum().toString(),
                    parameter.getName(), parameter.getMaximum().toString()),
                    ClientUtils.errorString(),
                    JOptionPane.ERROR_MESSAGE);
            return false;
        }

        // From here on the maximum is at least 1, and the minimum is either unset or not above the
        // maximum.
        if(maxSel > 1)
        {
            return false;
        }
        else
        {
            if(minSel > 1)
            {
                return false;
            }
            else
            {
                // Only max 1 with min 1 returns true. Max 1 with min 0 or unset still uses a list,
                // so the user may leave it empty.
                if(maxSel == 1 && minSel == 1)
                {
                    return true;
                }
                else
                {
                    return false;
                }
            }
        }
    }

    /**
     * Shows the modal dialog, which blocks in setVisible until the dialog is hidden or disposed,
     * then reports whether OK completed validation. After true, the chosen values are in the
     * parameters' default values.
     */
    public boolean post()
    {
        setVisible(true);
        return okPressed;
    }


    /** ActionListener **/
    public void actionPerformed(ActionEvent e)
    {
        // OK walks every parameter in order, validates its control and writes the result with
        // setDefaultValue. The first failure shows a message and returns with the dialog still
        // open, so parameters earlier in the list may already hold their new values while later
        // ones do not.
        if (e.getSource() == okButton)
        {
            for (int i = 0; i < parameters.size(); i++)
            {
                RSMSASParameter rsp = (RSMSASParameter)parameters.get(i);
                String val = "";
                RSMSASParameter retRsp;
                JTextField tf;
                switch(rsp.getType())
                {
                    case RSMSASParameter.STRING:
                    case RSMSASParameter.INTEGER:
                    case RSMSASParameter.DECIMAL:
                        // Text-based types read the field at the same index and trim it before any
                        // check.
                        tf = (JTextField)controls.get(i);
                        val = tf.getText();
                        if(val != null)
                        {
                            val = val.trim();
                        }
                        // Apply minimum/maximum string length
                        if(rsp.getType() == RSMSASParameter.STRING)
                        {
                            if(rsp.getMinimum() != null)
                            {
                                int min = new Integer(rsp.getMinimum().toString()).intValue();
                                if (val.length() < min)
                                {
                                    JOptionPane.showMessageDialog(this, ClientUtils.formatMessage("StringBelowMinLen.fmt.txt",
                                        val, rsp.getMinimum().toString(), rsp.getName()),
                                        ClientUtils.errorString(), JOptionPane.ERROR_MESSAGE);
                                    return;
                                }
                            }
                            if(rsp.getMaximum() != null)
                            {
                                int max = new Integer(rsp.getMaximum().toString()).intValue();
                                if (val.length() > max)
                                {
                                    JOptionPane.showMessageDialog(this, ClientUtils.formatMessage("StringAboveMaxLen.fmt.txt",
                                        val, rsp.getMaximum().toString(), rsp.getName()),
                                        ClientUtils.errorString(), JOptionPane.ERROR_MESSAGE);
                                    return;
                                }
                            }
                        }
                        // A required text value must be non-empty after trimming. This runs after
                        // the string length limits.
                        if ((rsp.getRequired() == true) && ((val == null) || (val.length() == 0)))
                        {
                            JOptionPane.showMessageDialog(this, ClientUtils.formatMessage("JobTypeRequired.fmt.txt", rsp.getName()),
                                    ClientUtils.errorString(), JOptionPane.ERROR_MESSAGE);
                            return;
                        }

                        // Integer bounds are numeric. An empty integer is refused whenever a
                        // maximum or minimum is configured, even for an optional parameter. With
                        // maximum 10, entering 12 is refused; with minimum 1, entering 0 is
                        // refused.
                        if(rsp.getType() == RSMSASParameter.INTEGER)
                        {
                            retRsp = (RSMSASParameter)parms.get(i);
                            try
                            {
                                if((val == null) || (val.length() == 0))
                                {
                                    if(retRsp.getMaximum() != null && retRsp.getMaximum().toString().length() > 0)
                                    {
                                        JOptionPane.showMessageDialog(this, ClientUtils.formatMessage("SpecifyAValueMax.fmt.txt",
                                                retRsp.getName(), retRsp.getMaximum().toString()),
                                                ClientUtils.errorString(), JOptionPane.ERROR_MESSAGE);
                                        return;
                                    }
                                    if(retRsp.getMinimum() != null && retRsp.getMinimum().toString().length() > 0)
                                    {
                                        JOptionPane.showMessageDialog(this, ClientUtils.formatMessage("SpecifyAValueMin.fmt.txt",
                                                retRsp.getName(), retRsp.getMinimum().toString()),
                                                ClientUtils.errorString(), JOptionPane.ERROR_MESSAGE);
                                        return;
                                    }
                                }
                                else
                                {
                                    // A non-numeric entry makes parseInt throw here, outside the
                                    // inner try, so it reaches the outer catch, which asks for an
                                    // integer value.
                                    int valEntered = Integer.parseInt(val);
                                    retRsp = (RSMSASParameter)parms.get(i);
                                    try
                                    {
                                        // A maximum that is present but not an integer blocks OK
                                        // with its own message rather than being skipped.
                                        if(retRsp.getMaximum() != null && retRsp.getMaximum().toString().trim().length() > 0)
                                        {
                                            int max = Integer.parseInt(retRsp.getMaximum().toString());
                                            if(valEntered > max)
                                            {
                                                JOptionPane.showMessageDialog(this, ClientUtils.formatMessage("ValEnteredAboveMax.fmt.txt",
                                                        retRsp.getName(), Integer.toString(valEntered), Integer.toString(max)),
                                                        ClientUtils.errorString(), JOptionPane.ERROR_MESSAGE);
                                                return;
                                            }
                                        }
                                    }
                                    catch(Exception exc)
                                    {
                                        //The maximum is not a valid value!
                                        JOptionPane.showMessageDialog(this, ClientUtils.formatMessage("BadMaxValue.fmt.txt",
                                                retRsp.getMaximum().toString(), retRsp.getName()),
                                                ClientUtils.errorString(), JOptionPane.ERROR_MESSAGE);
                                        return;
                                    }
                                    if(retRsp.getMinimum() != null && retRsp.getMinimum().toString().trim().length() > 0)
                                    {
                                        try
                                        {
                                            int min = Integer.parseInt(retRsp.getMinimum().toString());
                                            if(valEntered < min)
                                            {
                                                JOptionPane.showMessageDialog(this, ClientUtils.formatMessage("ValEnteredBelowMin.fmt.txt",
                                                        retRsp.getName(), Integer.toString(valEntered), Integer.toString(min)),
                                                        ClientUtils.errorString(), JOptionPane.ERROR_MESSAGE);
                                                return;
                                            }
                                        }
                                        catch(Exception exc)
                                        {
                                            //The minimum is not a valid value!
                                            JOptionPane.showMessageDialog(this, ClientUtils.formatMessage("BadMinValue.fmt.txt",
                                                    retRsp.getMinimum().toString(), retRsp.getName()),
                                                    ClientUtils.errorString(), JOptionPane.ERROR_MESSAGE);
                                            return;
                                        }
                                    }
                                }
                                // Stores the raw text. The shared assignment after the decimal
                                // branch writes the same text again.
                                retRsp.setDefaultValue(val);
                            }
                            catch(Exception ex)
                            {
                                JOptionPane.showMessageDialog(this, ClientUtils.formatMessage("IntegerValueRequired.fmt.txt", retRsp.getName()),
                                        ClientUtils.errorString(), JOptionPane.ERROR_MESSAGE);
                                return;
                            }
                        }

                        // Decimals are parsed with the default locale's number format after
                        // removing spaces. In a locale that uses a comma as its decimal separator,
                        // "1 234,5" becomes 1234.5.
                        if(rsp.getType() == RSMSASParameter.DECIMAL)
                        {
                            RSMSASParameter retRsp2 = (RSMSASParameter)parms.get(i);
                            val = val.trim();
                            if((val == null) || (val.length() == 0 && retRsp2.getRequired()))
                            {
                                JOptionPane.showMessageDialog(this, ClientUtils.formatMessage("DecimalValueRequired.fmt.txt",
                                        rsp.getName()), ClientUtils.errorString(), JOptionPane.ERROR_MESSAGE);
                                return;
                            }
                            else if(val != null && val.length() > 0)
                            {
                                try
                                {
                                    NumberFormat df = DecimalFormat.getInstance(Locale.getDefault());
                                    ParsePosition parsePosition = new ParsePosition(0);
                                    String newValue = val.replace(" ", "");
                                    Number n = df.parse(newValue, parsePosition);
                                    // The parse must consume the whole text. In an English locale
                                    // "12.5abc" stops after four of its seven characters and is
                                    // refused.
                                    if (parsePosition.getIndex() < newValue.length())
                                    {
                                        JOptionPane.showMessageDialog(this, ClientUtils.formatMessage("MustBeDecimal.fmt.txt",
                                                rsp.getName()), ClientUtils.errorString(), JOptionPane.ERROR_MESSAGE);
                                        return;
                                    }
                                    // Bounds are compared as floats. A missing or unparsable bound
                                    // throws inside its own try, is printed, and is then not
                                    // enforced.
                                    float valEntered = n.floatValue();

                                    try
                                    {
                                        float max = Float.parseFloat(retRsp2.getMaximum().toString());
                                        if (valEntered > max)
                                        {
                                            JOptionPane.showMessageDialog(this, ClientUtils.formatMessage("ValEnteredAboveMax.fmt.txt",
                                                    retRsp2.getName(), Float.toString(valEntered), Float.toString(max)),
                                                    ClientUtils.errorString(), JOptionPane.ERROR_MESSAGE);
                                            return;
                                        }
                                    }
                                    catch(Exception exc)
                                    {
                                        //Getting here means that the maximum value is not specified or it is
                                        //not a parse-able number
                                        exc.printStackTrace();
                                    }
                                    try
                                    {
                                        float min = Float.parseFloat(retRsp2.getMinimum().toString());
                                        if (valEntered < min)
                                        {
                                            JOptionPane.showMessageDialog(this, ClientUtils.formatMessage("ValEnteredBelowMin.fmt.txt",
                                                    retRsp2.getName(), Float.toString(valEntered), Float.toString(min)),
                                                    ClientUtils.errorString(), JOptionPane.ERROR_MESSAGE);
                                            return;
                                        }
                                    }
                                    catch(Exception exc)
                                    {
                                        //Getting here means that the minimum value is not specified or it is
                                        //not a parse-able number
                                        exc.printStackTrace();
                                    }
                                    // The float text stored here is replaced by the trimmed entry
                                    // at the shared assignment below.
                                    retRsp2.setDefaultValue(valEntered + "");
                                }
                                catch(Exception ex)
                                {
                                    JOptionPane.showMessageDialog(this, ClientUtils.formatMessage("MustBeDecimal.fmt.txt",
                                            rsp.getName()), ClientUtils.errorString(), JOptionPane.ERROR_MESSAGE);
                                    return;
                                }
                            }
                        }

                        // Every type in this group ends here, so the stored value is the trimmed
                        // text as entered, replacing anything the integer or decimal branch wrote.
                        // An empty optional entry is stored as an empty string.
                        retRsp = (RSMSASParameter)parms.get(i);
                        retRsp.setDefaultValue(val);
                        break;
                    // Dates must parse as yyyy-MM-dd with the shared fmt. A blank optional date is
                    // stored as an empty string without any further checks.
                    case RSMSASParameter.DATE:
                        retRsp = (RSMSASParameter)parms.get(i);
                        tf = (JTextField)controls.get(i);
                        val = tf.getText();
                        if(val != null)
                        {
                            val = val.trim();
                        }
                        if ((rsp.getRequired() == true) && ((val == null) || (val.length() == 0)))
                        {
                            JOptionPane.showMessageDialog(this, ClientUtils.formatMessage("NonBlankValueRequired.fmt.txt", rsp.getName()),
                                    ClientUtils.errorString(), JOptionPane.ERROR_MESSAGE);
                            return;
                        }
                        if(val != null && val.length() > 0)
                        {
                            long dateMillis = -1;
                            try
                            {
                                Date dateVal = fmt.parse(val);
                                dateMillis = dateVal.getTime();
                            }
                            catch(Exception exc)
                            {
                                JOptionPane.showMessageDialog(this, ClientUtils.formatMessage("InvalidDateFormat.fmt.txt", rsp.getName()),
                                        ClientUtils.errorString(),
                                        JOptionPane.ERROR_MESSAGE);
                                return;
                            }

                            // Bounds use the same format and are inclusive, so a value equal to
                            // the minimum or maximum passes. A bound that cannot be parsed blocks
                            // OK with an error naming the parameter.
                            Object minStr = retRsp.getMinimum();
                            if(minStr != null && minStr.toString().trim().length() > 0)
                            {
                                try
                                {
                                    Date minDateVal = fmt.parse(minStr.toString());
                                    if(dateMillis < minDateVal.getTime())
                                    {
                                        JOptionPane.showMessageDialog(this, ClientUtils.formatMessage("ValueIsBeforeMinimumDate.fmt.txt",
                                                retRsp.getMinimum().toString(),
                                                rsp.getName()),
                                                ClientUtils.errorString(),
                                                JOptionPane.ERROR_MESSAGE);
                                        return;
                                    }
                                }
                                catch(Exception exc)
                                {
                                    //The minimum date is not a valid date!
                                    JOptionPane.showMessageDialog(this, ClientUtils.formatMessage("InvalidMinDateSpecified.fmt.txt",
                                            rsp.getName()),
                                            ClientUtils.errorString(), JOptionPane.ERROR_MESSAGE);
                                    return;
                                }
                            }
                            Object maxStr = retRsp.getMaximum();
                            if(maxStr != null && maxStr.toString().trim().length() > 0)
                            {
                                try
                                {
                                    Date maxDateVal = fmt.parse(maxStr.toString());
                                    if(dateMillis > maxDateVal.getTime())
                                    {
                                        JOptionPane.showMessageDialog(this, ClientUtils.formatMessage("ValueIsAfterMaxDateval.fmt.txt",
                                                val, retRsp.getMaximum().toString(), rsp.getName()), ClientUtils.errorString(), JOptionPane.ERROR_MESSAGE);
                                        return;
                                    }
                                }
                                catch(Exception exc)
                                {
                                    //The maximum date is not a valid date...
                                    JOptionPane.showMessageDialog(this, ClientUtils.formatMessage("InvalidMaxDateSpecified.fmt.txt",
                                            rsp.getName()), ClientUtils.errorString(), JOptionPane.ERROR_MESSAGE);
                                    return;
                                }
                            }
                        }
                        // Stores the trimmed text as entered, not a reformatted date.
                        retRsp.setDefaultValue(val);
                        break;
                    case RSMSASParameter.STRING_LIST:
                        retRsp = (RSMSASParameter)parms.get(i);
                        // A combo box stores the untranslated possible value at the selected
                        // index, so the translated text shown never reaches the parameter. With no
                        // selection (index -1) the previous default is left in place.
                        if(controls.get(i) instanceof JComboBox)
                        {
                            JComboBox cb = (JComboBox)controls.get(i);
                            int selIdx = cb.getSelectedIndex();
                            if(selIdx >= 0)
                            {
                                val = (String)retRsp.getPossibleValues().get(selIdx);
                                retRsp.setDefaultValue(val);
                            }
                        }
                        else
                        {
                            // A list checks its selection count against the minimum and maximum,
                            // then joins the untranslated values with commas. Picking the first
                            // and third of [A, B, C] stores "A,C".
                            JList list = (JList)controls.get(i);
                            int[] selIndices = list.getSelectedIndices();

                            int min;
                            if(rsp.getMinimum() != null)
                            {
                                min = new Integer(rsp.getMinimum().toString()).intValue();
                                if (selIndices.length < min)
                                {
                                    JOptionPane.showMessageDialog(this,
                                            ClientUtils.formatMessage("SelectionsBelowMinLen.fmt.txt",
                                            rsp.getMinimum().toString(), rsp.getName()),
                                            ClientUtils.errorString(), JOptionPane.ERROR_MESSAGE);
                                    return;
                                }
                            }
                            if(rsp.getMaximum() != null)
                            {
                                int max = new Integer(rsp.getMaximum().toString()).intValue();
                                if (selIndices.length > max)
                                {
                                    JOptionPane.showMessageDialog(this,
                                            ClientUtils.formatMessage("SelectionsAboveMaxLen.fmt.txt",
                                            rsp.getMaximum().toString(), rsp.getName()),
                                            ClientUtils.errorString(), JOptionPane.ERROR_MESSAGE);
                                    return;
                                }
                            }

                            String value = "";
                            for(int z = 0;z < selIndices.length;z++)
                            {
                                val = (String)retRsp.getPossibleValues().get(selIndices[z]);
                                if(value.length() > 0)
                                {
                                    value = value + "," + val;
                                }
                                else
                                {
                                    value = val;
                                }
                            }
                            retRsp.setDefaultValue(value);
                        }
                        break;

                    case RSMSASParameter.PARENT_TYPES:
                    case RSMSASParameter.CHILDREN_TYPES:
                    case RSMSASParameter.LOC_TYPES:
                    case RSMSASParameter.MERCH_TYPES:
                        Object[] selObjs;
                        // A list gives all its selected overlays. For a combo box,
                        // getSelectedObjects gives the selected item or an empty array.
                        if(controls.get(i) instanceof JList)
                        {
                            JList list = (JList)controls.get(i);
                            selObjs = list.getSelectedValues();
                        }
                        else
                        {
                            JComboBox cb = (JComboBox)controls.get(i);
                            selObjs = cb.getSelectedObjects();
                        }
                        // The minimum selection count is the parsed minimum when it is numeric.
                        // Otherwise it is 1 for a required parameter and -1, meaning no limit, for
                        // an optional one.
                        int min = -1;
                        if(rsp.getMinimum() != null)
                        {
                            try
                            {
                                min = new Integer(rsp.getMinimum().toString());
                            }
                            catch(Exception exc)
                            {
                                if(rsp.getRequired())
                                {
                                    min = 1;
                                }
                                exc.printStackTrace();
                                //The minimum is not even a number?? only a required parameter needs a selection.
                            }
                        }
                        else if(rsp.getRequired())
                        {
                            min = 1;
                        }
                        // Passes when an optional parameter has no positive minimum or when the
                        // count reaches the minimum. A required parameter with minimum 2 and one
                        // selection fails and reports that 2 are needed. An optional one with no
                        // minimum passes even with nothing selected.
                        if((!rsp.getRequired() && (min <= 0)) || selObjs.length >= min)
                        {
                            int max = -1;
                            if(rsp.getMaximum() != null)
                            {
                                try
                                {
                                    // A maximum that is not an integer is printed and treated as
                                    // unlimited, while a numeric one caps the selection count.
                                    max = new Integer(rsp.getMaximum().toString());
                                    if (selObjs.length > max)
                                    {
                                        JOptionPane.showMessageDialog(this,
                                                ClientUtils.formatMessage("SelectionsLimited.fmt.txt", max + "", rsp.getName()),
                                                ClientUtils.errorString(), JOptionPane.ERROR_MESSAGE);
                                        return;
                                    }
                                }
                                catch(Exception exc)
                                {
                                    exc.printStackTrace();
                                    //The max is not even a number?? treat the max as unlimited
                                }
                            }

                            // The stored value is the comma-joined type codes of the selected
                            // overlays. Codes 3 and 5 give "3,5", which createSelectorControl can
                            // match again by code.
                            String value = "";
                            for(int j = 0;j < selObjs.length;j++)
                            {
                                RSMTypeMappingOverlay rtmo = (RSMTypeMappingOverlay)selObjs[j];
                                if(value.length() > 0)
                                {
                                    value += ",";
                                }
                                value += (rtmo.getTypeMapping().getTypeCode());
                            }

                            retRsp = (RSMSASParameter)parms.get(i);
                            retRsp.setDefaultValue(value);
                        }
                        else
                        {
                            // A minimum of exactly 1 uses the single-selection message. Any other
                            // minimum uses the plural message with the count.
                            if(min == 1)
                            {
                                JOptionPane.showMessageDialog(this,
                                        ClientUtils.formatMessage("ASelectionIsRequired.fmt.txt", min + "", rsp.getName()),
                                        ClientUtils.errorString(),
                                        JOptionPane.ERROR_MESSAGE);
                            }
                            else
                            {
                                JOptionPane.showMessageDialog(this,
                                        ClientUtils.formatMessage("SelectionsRequired.fmt.txt", min + "", rsp.getName()),
                                        ClientUtils.errorString(),
                                        JOptionPane.ERROR_MESSAGE);
                            }
                            return;
                        }
                        break;
                    case RSMSASParameter.RSMOBJECTS:
                    case RSMSASParameter.POG_VERSIONS:
                        // Object selections are checked against numeric minimum and maximum
                        // counts. Bounds that do not parse are printed and ignored.
                        Object[] selObjects = null;
                        if(controls.get(i) instanceof JList)
                        {
                            JList list = (JList)controls.get(i);
                            selObjects = list.getSelectedValues();
                        }
                        else
                        {
                            JComboBox cb = (JComboBox)controls.get(i);
                            selObjects = cb.getSelectedObjects();
                        }
                        retRsp = (RSMSASParameter)parms.get(i);
                        if(retRsp.getMinimum() != null)
                        {
                            try
                            {
                                String min1 = retRsp.getMinimum().toString();
                                int minInt1 = Integer.parseInt(min1);
                                if (selObjects.length < minInt1)
                                {
                                    JOptionPane.showMessageDialog(this,
                                            ClientUtils.formatMessage("SelectionMinimum.fmt.txt",
                                            Integer.toString(minInt1), rsp.getName()),
                                            ClientUtils.errorString(), JOptionPane.ERROR_MESSAGE);
                                    return;
                                }
                            }
                            catch(Exception ee)
                            {
                                ee.printStackTrace();
                            }
                        }
                        if(retRsp.getMaximum() != null)
                        {
                            try
                            {
                                String max = retRsp.getMaximum().toString();
                                int maxInt = Integer.parseInt(max);
                                if (selObjects.length > maxInt)
                                {
                                    JOptionPane.showMessageDialog(this,
                                            ClientUtils.formatMessage("SelectionsLimited.fmt.txt", Integer.toString(maxInt), rsp.getName()),
                                            ClientUtils.errorString(), JOptionPane.ERROR_MESSAGE);
                                    return;
                                }
                            }
                            catch(Exception ee)
                            {
                                ee.printStackTrace();
                            }
                        }
                        String parmVal = "";
                        // A required object parameter needs at least one selection even when no
                        // minimum is set.
                        if ((rsp.getRequired() == true) && (selObjects == null || selObjects.length == 0))
                        {
                            JOptionPane.showMessageDialog(this,
                                    ClientUtils.formatMessage("SelectionRequired.fmt.txt", rsp.getName()),
                                    ClientUtils.errorString(),
                                    JOptionPane.ERROR_MESSAGE);
                            return;
                        }
                        // Monikers are single-quoted and comma-joined, so A and B give "'A','B'",
                        // the same form that createSelectorControl unquotes when preselecting.
                        for(int k = 0;k < selObjects.length;k++)
                        {
                            RSMObject roj = (RSMObject)selObjects[k];
                            if(k == 0)
                            {
                                parmVal = "'" + roj.getMoniker() + "'";
                            }
                            else
                            {
                                parmVal = parmVal + ",'" + roj.getMoniker() + "'";
                            }
                        }

                        // With nothing selected the value is empty, except that a previous default
                        // of "All", in any letter case, is kept as it was.
                        if(parmVal.length() == 0)
                        {
                            if(retRsp.getDefaultValue() != null && retRsp.getDefaultValue().toString().equalsIgnoreCase("All"))
                            {
                                parmVal = retRsp.getDefaultValue().toString();
                            }
                        }

                        retRsp.setDefaultValue(parmVal);

                        break;
                }
            }
            // Reached only after every parameter has passed, so okPressed being true means all
            // values were written.
            okPressed = true;
            setVisible(false);
            dispose();
        }
        else if (e.getSource() == cancelButton)
        {
            // Cancel itself writes no values. It only clears the flag and closes the dialog.
            okPressed = false;
            setVisible(false);
            dispose();
        }
        else if (e.getSource() instanceof JButton)
        {
            // Any other button source is taken to be a calendar button from a date row. The picked
            // date, or the current date if none was picked, is written to that row's field in
            // yyyy-MM-dd form.
            CalendarPanel calp = new CalendarPanel();
            calp.showTimePanel(false);
            calp.setTimePanelText(((JButton)e.getSource()).getText());

            CalendarDialog cd = new CalendarDialog(ClientUtils.getParentFrame(this), ((JButton)e.getSource()).getText(), calp);

            // The calendar title key has no fallback, so it must exist in the client bundle.
            cd.setTitle(m_bundle.getString("ParameterDialog.CalendarTitle.txt"));
            Utils.centerDialog(cd);
            cd.setVisible(true);
            Date selDate = new Date();
            // The date is read from the panel as soon as setVisible returns. If the panel has no
            // selected date, the current date is used.
            if(calp.getSelectedDate() != null)
            {
                selDate = calp.getSelectedDate().getTime();
            }
            try
            {
                // The lookup uses the clicked button as the key. A button with no registered field
                // is ignored.
                Object o = buttonBuddies.get(e.getSource());
                if(o != null)
                {
                    JTextField tf = (JTextField)o;
                    tf.setText(fmt.format(selDate));
                }
            }
            catch(Exception except)
            {
                except.printStackTrace();
            }
        }
    }


    // Copies the selected date and time (to the minute) into a calendar of the given time zone.
    public static long getDateInMillisFromCalendarForZone(CalendarPanel cp, TimeZone tz)
    {
        java.util.Date d = null;
        // Returns 0 when the panel has no selected date. Otherwise the wall-clock fields read in
        // the default zone are rebuilt in tz, so 10:30 chosen locally becomes 10:30 in tz. The
        // returned instant therefore differs from the picked one by the gap between the two zones'
        // offsets.
        if (cp.getSelectedDate() == null) return 0L;
        d = cp.getSelectedDate().getTime();
        Calendar c = Calendar.getInstance();
        Calendar c2 = Calendar.getInstance(tz);
        c.setTime(d);
        // Fields are copied one by one onto a calendar that starts at the current time in tz.
        // Seconds and milliseconds are then zeroed so they are not left over from that current
        // time.
        c2.set(Calendar.MONTH, c.get(Calendar.MONTH));
        c2.set(Calendar.DATE, c.get(Calendar.DATE));
        c2.set(Calendar.YEAR, c.get(Calendar.YEAR));
        c2.set(Calendar.HOUR_OF_DAY, c.get(Calendar.HOUR_OF_DAY));
        c2.set(Calendar.MINUTE, c.get(Calendar.MINUTE));
        c2.set(Calendar.MILLISECOND, 0);
        c2.set(Calendar.SECOND, 0);
        return c2.getTimeInMillis();
    }

    /**
    * A cKeyHandler closes the dialog when Escape is pressed.
    */
    protected class cKeyHandler extends KeyAdapter
    {
        /**
         * Escape disposes the dialog without changing okPressed, so post returns false. Other keys
         * are ignored.
         */
        public void keyPressed(KeyEvent e)
        {
            int eKeyCode = e.getKeyCode();

            switch (eKeyCode)
            {
                case KeyEvent.VK_ESCAPE:
                    dispose();
                    break;
            }
        }
    }

    /**
     * Adds the handler to every component below container, recursing into nested containers, so
     * Escape works wherever focus sits among the components built so far. The dialog itself does
     * not get the listener, only its descendants.
     */
    protected void addKeyListeners(Container container, cKeyHandler keyHandler)
    {
        Component aComps[] = container.getComponents();
        int nComps = aComps.length;
        for (int iComp = 0; iComp < nComps; iComp++)
        {
            aComps[iComp].addKeyListener(keyHandler);
            if (aComps[iComp] instanceof Container) addKeyListeners((Container)aComps[iComp], keyHandler);
        }
    }

    /**
     * Wraps a type mapping so combo boxes and lists show its display name through toString. The OK
     * handler and default matching unwrap it to reach the type code.
     */
    private class RSMTypeMappingOverlay
    {
        private RSMTypeMapping typeMapping = null;

        public RSMTypeMappingOverlay(RSMTypeMapping rtm)
        {
            this.typeMapping = rtm;
        }

        public String toString()
        {
            return this.typeMapping.getDisplayName();
        }

        public RSMTypeMapping getTypeMapping()
        {
            return typeMapping;
        }
    }

    /**
     * Returns the internal copy of the parameter list. Its objects are the caller's own, so after
     * OK it shows the validated values.
     */
    public Vector getParameters() throws Exception
    {
        return parameters;

    }

}
