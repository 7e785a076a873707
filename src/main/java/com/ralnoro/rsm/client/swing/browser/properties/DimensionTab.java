/*
 * Builds a properties tab that lists an RSM location object's sizes and position as rows, lets the
 * user switch the shown unit, and writes edited values back. populate reads the object's values in
 * meters into the objectProps vector, with rows chosen by object type, and hands that same vector
 * to a PropertyPanel. Choosing a unit in the combo rescales every row in place through convert and
 * then refreshes that panel. doOK later walks the same rows, converts each edited width, height,
 * depth or X/Y/Z back to meters and sets it on the object, while the static convert method does
 * all unit arithmetic for linear, square and cubic quantities.
 */
package com.ralnoro.rsm.client.swing.browser.properties;

import com.ralnoro.rsm.client.ClientUtils;
import com.ralnoro.rsm.client.swing.browser.ObjectProperty;
import com.ralnoro.rsm.client.swing.browser.PropertyPanel;
import com.ralnoro.rsm.rmi.RSMServer;
import com.ralnoro.rsm.rmi.objects.RSMFixture;
import com.ralnoro.rsm.rmi.objects.RSMLocationObject;
import com.ralnoro.rsm.rmi.objects.RSMPlanogram;
import com.ralnoro.rsm.rmi.objects.RSMProduct;
import com.ralnoro.rsm.rmi.objects.RSMSubFixture;
import com.ralnoro.rsm.rmi.RSMConstants;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.DateFormat;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class DimensionTab extends JPanel
    implements ActionListener
{
  private static final long serialVersionUID = 1L;
  /**
   * Object whose values are shown; doOK writes changed values directly onto it.
   */
  private RSMLocationObject rsmLocationObject = null;
  private ResourceBundle bundle;
  private RSMServer m_server;
  private PropertyPanel m_propertyPanel = null;
  private JLabel m_unitLabel = null;
  /**
   * Lists the four unit names from the resource bundle; its selection events are the only ones
   * actionPerformed acts on.
   */
  private JComboBox m_unitCombo = null;
  /**
   * Holds the unit label and combo; placed in row 0 of this tab's grid-bag layout.
   */
  private JPanel topPanel = new JPanel();
  /**
   * Rows shared by populate, actionPerformed, convertProperties and doOK. The same vector is given
   * to the PropertyPanel, so rescaling its rows in place is what the panel shows after refresh.
   */
  private Vector objectProps = null;
  private JButton m_modifyButton = null;

  /**
   * Padding in pixels on every side of both children in the grid-bag layout.
   */
  final int STOCK_INSET = 5;

  DateFormat instance = DateFormat.getDateTimeInstance(DateFormat.LONG, DateFormat.LONG);
  JFrame parent = null;

  public DimensionTab(JFrame parent, RSMServer server,
      RSMLocationObject rsmLocationObject)
  {
    super(new BorderLayout());
    this.rsmLocationObject = rsmLocationObject;
    this.parent = parent;
    m_server = server;
    // Must be loaded before populate, which reads every label and unit name from this bundle.
    bundle = ClientUtils.getClientResourceBundle();
    populate();
  }

  private void populate()
  {
    m_unitLabel = new JLabel(bundle.getString("UnitColon.txt"));

    // The order here sets the combo order. convertUnitString maps the chosen text back to a unit
    // constant, so these keys must match the ones it checks.
    Vector units = new Vector();
    units.add(bundle.getString("Meters.txt"));
    units.add(bundle.getString("Centimeters.txt"));
    units.add(bundle.getString("Inches.txt"));
    units.add(bundle.getString("Feet.txt"));

    m_unitCombo = new JComboBox(units);
    m_unitCombo.addActionListener(this);

    topPanel.add(m_unitLabel);
    topPanel.add(m_unitCombo);

    m_modifyButton = new JButton(bundle.getString("Modify.txt"));

    // Every row below starts in meters, the unit the object's getters are read in here, which
    // matches the combo's first entry, Meters, the item a new JComboBox selects by default, so the
    // shown selection and the row units agree.
    objectProps = new Vector();

    try
    {

      double val = 0;
      // Stays false for the four typed objects handled below, so their width, height, depth and
      // X/Y/Z rows get the same false last argument as their area rows; any other type reaches
      // default and gets true.
      boolean enabledXYZwhd = false;
      // Each known type adds its area, volume and display-length rows before the shared rows. Area
      // rows are marked SQUARE and volume rows CUBIC so convert applies squared or cubed factors
      // to them.
      switch (rsmLocationObject.getType())
      {
        case RSMConstants.PLANOGRAM:
          RSMPlanogram rsmPlanogram = (RSMPlanogram) rsmLocationObject;
          val = rsmPlanogram.getDisplayArea();
          objectProps.add(new ObjectProperty(bundle
              .getString("DisplayArea.txt"), val, RSMConstants.METERS,
              RSMConstants.SQUARE, false));
          val = rsmPlanogram.getFloorArea();
          objectProps.add(new ObjectProperty(bundle
              .getString("FloorArea.txt"), val, RSMConstants.METERS,
              RSMConstants.SQUARE, false));
          val = rsmPlanogram.getVolume();
          objectProps.add(new ObjectProperty(bundle.getString("Volume.txt"), val,
              RSMConstants.METERS, RSMConstants.CUBIC, false));
          val = rsmPlanogram.getDisplayLength();
          objectProps.add(new ObjectProperty(bundle.getString("DisplayLength.txt"), val,
              RSMConstants.METERS, false));
          break;
        case RSMConstants.FIXTURE:
          RSMFixture rsmFixture = (RSMFixture) rsmLocationObject;
          val = rsmFixture.getDisplayArea();
          objectProps.add(new ObjectProperty(bundle
              .getString("DisplayArea.txt"), val, RSMConstants.METERS,
              RSMConstants.SQUARE, false));
          val = rsmFixture.getFloorArea();
          objectProps.add(new ObjectProperty(bundle
              .getString("FloorArea.txt"), val, RSMConstants.METERS,
              RSMConstants.SQUARE, false));
          val = rsmFixture.getVolume();
          objectProps.add(new ObjectProperty(bundle.getString("Volume.txt"), val,
              RSMConstants.METERS, RSMConstants.CUBIC, false));
          val = rsmFixture.getDisplayLength();
          objectProps.add(new ObjectProperty(bundle.getString("DisplayLength.txt"), val,
              RSMConstants.METERS, false));
          break;
        // Subfixtures have no floor-area row, so they show one row fewer than the other three
        // typed objects.
        case RSMConstants.SUBFIXTURE:
          RSMSubFixture rsmSubfixture = (RSMSubFixture) rsmLocationObject;
          val = rsmSubfixture.getDisplayArea();
          objectProps.add(new ObjectProperty(bundle
              .getString("DisplayArea.txt"), val, RSMConstants.METERS,
              RSMConstants.SQUARE, false));
          val = rsmSubfixture.getVolume();
          objectProps.add(new ObjectProperty(bundle.getString("Volume.txt"), val,
              RSMConstants.METERS, RSMConstants.CUBIC, false));
          val = rsmSubfixture.getDisplayLength();
          objectProps.add(new ObjectProperty(bundle.getString("DisplayLength.txt"), val,
              RSMConstants.METERS, false));
          break;
        case RSMConstants.PRODUCT:
          RSMProduct rsmProduct = (RSMProduct) rsmLocationObject;
          val = rsmProduct.getDisplayArea();
          objectProps.add(new ObjectProperty(bundle
              .getString("DisplayArea.txt"), val, RSMConstants.METERS,
              RSMConstants.SQUARE, false));
          val = rsmProduct.getFloorArea();
          objectProps.add(new ObjectProperty(bundle
              .getString("FloorArea.txt"), val, RSMConstants.METERS,
              RSMConstants.SQUARE, false));
          val = rsmProduct.getVolume();
          objectProps.add(new ObjectProperty(bundle.getString("Volume.txt"), val,
              RSMConstants.METERS, RSMConstants.CUBIC, false));
          val = rsmProduct.getDisplayLength();
          objectProps.add(new ObjectProperty(bundle.getString("DisplayLength.txt"), val,
              RSMConstants.METERS, false));
          break;  
        default:
          enabledXYZwhd = true;
      }

      // Width, height and depth are added for every type, after any type-specific rows.
      val = rsmLocationObject.getWidth();
      objectProps.add(new ObjectProperty(bundle.getString("Width.txt"), val,
          RSMConstants.METERS, enabledXYZwhd));

      val = rsmLocationObject.getHeight();
      objectProps.add(new ObjectProperty(bundle.getString("Height.txt"), val,
          RSMConstants.METERS, enabledXYZwhd));

      val = rsmLocationObject.getDepth();
      objectProps.add(new ObjectProperty(bundle.getString("Depth.txt"), val,
          RSMConstants.METERS, enabledXYZwhd));

      // Spec types get no X, Y or Z rows, so doOK finds none for them and leaves their position
      // untouched.
      if (rsmLocationObject.getType() != RSMConstants.PRODUCT_SPEC && rsmLocationObject.getType() != RSMConstants.FIXTURE_SPEC
          && rsmLocationObject.getType() != RSMConstants.SUBFIXTURE_SPEC)
      {
        val = rsmLocationObject.getX();
        objectProps.add(new ObjectProperty(bundle.getString("X.txt"), val,
            RSMConstants.METERS, enabledXYZwhd));

        val = rsmLocationObject.getY();
        objectProps.add(new ObjectProperty(bundle.getString("Y.txt"), val,
            RSMConstants.METERS, enabledXYZwhd));

        val = rsmLocationObject.getZ();
        objectProps.add(new ObjectProperty(bundle.getString("Z.txt"), val,
            RSMConstants.METERS, enabledXYZwhd));
      }
    }
    catch (Exception e)
    {
      // A failure while reading values is only printed; the panel is still built from whatever
      // rows were added before it.
      e.printStackTrace();
    }

    // Built after the rows exist, so it receives the complete vector; m_modifyButton is not added
    // to this tab itself but passed in here.
    m_propertyPanel = new PropertyPanel(parent, m_server, objectProps,
        m_modifyButton, -1);

    setLayout(new GridBagLayout());
    GridBagConstraints constraints = new GridBagConstraints();

    setLayout(new GridBagLayout());

    // Row 0: the unit selector, spanning two columns at its natural size and pinned to the left.
    constraints.gridx = 0;
    constraints.gridy = 0;
    constraints.gridwidth = 2;
    constraints.gridheight = 1;
    constraints.anchor = GridBagConstraints.WEST;
    constraints.weightx = 0.0;
    constraints.weighty = 0.0;
    constraints.fill = GridBagConstraints.NONE;
    constraints.insets = new Insets(STOCK_INSET, STOCK_INSET, STOCK_INSET,
        STOCK_INSET);

    add(topPanel, constraints);

    // Row 1: the property panel fills both directions, and as the top row has zero weight, its
    // non-zero weights give it all extra space when the tab grows.
    constraints.gridx = 0;
    constraints.gridy = 1;
    constraints.gridwidth = 1;
    constraints.gridheight = 2;
    constraints.anchor = GridBagConstraints.WEST;
    constraints.weightx = 20.0;
    constraints.weighty = 20.0;
    constraints.fill = GridBagConstraints.BOTH;
    constraints.insets = new Insets(STOCK_INSET, STOCK_INSET, STOCK_INSET,
        STOCK_INSET);

    add(m_propertyPanel, constraints);

  }

  /**
   * Always accepts; this tab does no validation of its own.
   */
  public boolean verifyValid()
  {
    return true;
  }

  /**
   * Copies edited width, height, depth and X/Y/Z back onto the object. The object's value is
   * converted to the displayed unit before comparing, so only a real change sets the flag; a
   * changed value is written back in unit 1 (meters). Returns false when there are no rows or
   * nothing differs.
   */
  public boolean doOK()
  {
    boolean updateObject = false;
    if (objectProps == null || objectProps.size() == 0)
    {
      return false;
    }

    // Rows are matched by their localized label, ignoring case, so area, volume and display-length
    // rows fall through every branch and are never written back.
    for (int i = 0; i < objectProps.size(); i++)
    {
      ObjectProperty opp = (ObjectProperty) objectProps.get(i);

      if (opp.getName().equalsIgnoreCase(bundle.getString("Width.txt")))
      {
        // Example: a width row showing 150 in CENTIMETERS becomes 1.5 meters here; if the object
        // already holds 1.5, converting that to centimeters gives 150, equal to the shown value,
        // so nothing is set.
        double newValue = convert(opp.getDvalue(), opp.getUnit(),
            RSMConstants.METERS, opp.getUnitType());
        // The comparison is made in the row's current unit, not in meters, and uses exact equality
        // of the two doubles.
        if (convert(rsmLocationObject.getWidth(), RSMConstants.METERS, opp.getUnit(),
            opp.getUnitType()) != opp.getDvalue())
        {
          rsmLocationObject.setWidth(newValue);
          updateObject = true;
        }
      }
      else if (opp.getName().equalsIgnoreCase(bundle.getString("Height.txt")))
      {
        double newValue = convert(opp.getDvalue(), opp.getUnit(),
            RSMConstants.METERS, opp.getUnitType());
        if (convert(rsmLocationObject.getHeight(), RSMConstants.METERS, opp.getUnit(),
            opp.getUnitType()) != opp.getDvalue())
        {
          rsmLocationObject.setHeight(newValue);
          updateObject = true;
        }
      }
      else if (opp.getName().equalsIgnoreCase(bundle.getString("Depth.txt")))
      {
        double newValue = convert(opp.getDvalue(), opp.getUnit(),
            RSMConstants.METERS, opp.getUnitType());
        if (convert(rsmLocationObject.getDepth(), RSMConstants.METERS, opp.getUnit(),
            opp.getUnitType()) != opp.getDvalue())
        {
          rsmLocationObject.setDepth(newValue);
          updateObject = true;
        }
      }
      else if (opp.getName().equalsIgnoreCase(bundle.getString("X.txt")))
      {
        double newValue = convert(opp.getDvalue(), opp.getUnit(),
            RSMConstants.METERS, opp.getUnitType());
        if (convert(rsmLocationObject.getX(), RSMConstants.METERS, opp.getUnit(),
            opp.getUnitType()) != opp.getDvalue())
        {
          rsmLocationObject.setX(newValue);
          updateObject = true;
        }
      }
      else if (opp.getName().equalsIgnoreCase(bundle.getString("Y.txt")))
      {
        double newValue = convert(opp.getDvalue(), opp.getUnit(),
            RSMConstants.METERS, opp.getUnitType());
        if (convert(rsmLocationObject.getY(), RSMConstants.METERS, opp.getUnit(),
            opp.getUnitType()) != opp.getDvalue())
        {
          rsmLocationObject.setY(newValue);
          updateObject = true;
        }
      }
      else if (opp.getName().equalsIgnoreCase(bundle.getString("Z.txt")))
      {
        double newValue = convert(opp.getDvalue(), opp.getUnit(),
            RSMConstants.METERS, opp.getUnitType());
        if (convert(rsmLocationObject.getZ(), RSMConstants.METERS, opp.getUnit(),
            opp.getUnitType()) != opp.getDvalue())
        {
          rsmLocationObject.setZ(newValue);
          updateObject = true;
        }
      }
    }

    // True when at least one of the six values was set on the object.
    return updateObject;
  }

  /**
   * Handles only events from the unit combo, whose listener is registered in populate. Any
   * exception during conversion or refresh is shown in a dialog instead of propagating.
   */
  public void actionPerformed(ActionEvent e)
  {
    try
    {
      Object o = e.getSource();
      if (o == m_unitCombo)
      {
        Object selection = m_unitCombo.getSelectedItem();
        // If the text matches no bundle name, unit is -1; convert then leaves every value
        // unchanged because no inner case matches, while each row's unit is still set to -1.
        int unit = convertUnitString(selection.toString());
        convertProperties(objectProps, unit);
        m_propertyPanel.refresh(objectProps);
      }
    }
    catch (Exception ex)
    {
      ClientUtils.postExceptionDialog(this, ex);
    }
  }

  /**
   * Rescales each row of objectProps in place from its current unit to newUnit, keeping its unit
   * type, then stores newUnit on the row. The returned vector holds the same row objects;
   * actionPerformed ignores it and relies on the in-place change. Example: a linear width row of 2
   * meters switched to FEET becomes 2 * 3.2808399 = 6.5616798.
   */
  private Vector convertProperties(Vector props, int newUnit)
  {
    Vector newProps = new Vector();
    for (int i = 0; i < objectProps.size(); i++)
    {
      ObjectProperty prop = (ObjectProperty) objectProps.get(i);
      double oldVal = prop.getDvalue();
      int oldUnit = prop.getUnit();
      int unitType = prop.getUnitType();
      double newValue = convert(oldVal, oldUnit, newUnit, unitType);
      prop.setDvalue(newValue);
      prop.setUnit(newUnit);
      newProps.add(prop);
    }

    return newProps;
  }

  /**
   * Converts a value between METERS, CENTIMETERS, INCHES and FEET with one fixed factor per unit
   * pair, chosen first by unit type (CUBIC, SQUARE or LINEAR), then by source and then by target
   * unit. Equal units return the input at once; an unknown unit type, source unit or target unit
   * leaves the value unchanged. Example: 2 square meters to CENTIMETERS gives 2 * 10000 = 20000.
   */
  public static double convert(double oldVal, int oldUnit, int newUnit,
      int unitType)
  {
    double newVal = oldVal;
    if (oldUnit == newUnit)
    {
      return newVal;
    }

    if (unitType == RSMConstants.CUBIC)
    {
      switch (oldUnit)
      {
        case RSMConstants.METERS:
        {
          switch (newUnit)
          {
            case RSMConstants.INCHES:
            {
              newVal = oldVal * 61023.7441;
              break;
            }
            case RSMConstants.CENTIMETERS:
            {
              newVal = oldVal * 1000000;
              break;
            }
            case RSMConstants.FEET:
            {
              newVal = oldVal * 35.3146667;
              break;
            }
          }
          break;
        }
        case RSMConstants.INCHES:
        {
          switch (newUnit)
          {
            case RSMConstants.METERS:
            {
              newVal = oldVal * 0.000016387064;
              break;
            }
            case RSMConstants.CENTIMETERS:
            {
              newVal = oldVal * 16.387064;
              break;
            }
            case RSMConstants.FEET:
            {
              newVal = oldVal * 0.000578703704;
              break;
            }
          }
          break;
        }
        case RSMConstants.CENTIMETERS:
        {
          switch (newUnit)
          {
            case RSMConstants.METERS:
            {
              newVal = oldVal * 0.000001;
              break;

            }
            case RSMConstants.INCHES:
            {
              newVal = oldVal * 0.0610237441;
              break;
            }
            case RSMConstants.FEET:
            {
              newVal = oldVal * 0.0000353146667;
              break;
            }
          }
          break;
        }
        case RSMConstants.FEET:
        {
          switch (newUnit)
          {
            case RSMConstants.METERS:
            {
              newVal = oldVal * 0.0283168466;
              break;

            }
            case RSMConstants.INCHES:
            {
              // 12 inches per foot, cubed: 12 * 12 * 12 = 1728.
              newVal = oldVal * 1728;
              break;
            }
            case RSMConstants.CENTIMETERS:
            {
              newVal = oldVal * 28316.8466;
              break;
            }
          }
          break;
        }
      }
    }
    else if (unitType == RSMConstants.SQUARE)
    {
      switch (oldUnit)
      {
        case RSMConstants.METERS:
        {
          switch (newUnit)
          {
            case RSMConstants.INCHES:
            {
              newVal = oldVal * 1550.0031000062;
              break;
            }
            case RSMConstants.CENTIMETERS:
            {
              newVal = oldVal * 10000;
              break;
            }
            case RSMConstants.FEET:
            {
              newVal = oldVal * 10.763910416709722;
              break;
            }
          }
          break;

        }
        case RSMConstants.INCHES:
        {
          switch (newUnit)
          {
            case RSMConstants.METERS:
            {
              newVal = oldVal * 0.00064516;
              break;

            }
            case RSMConstants.CENTIMETERS:
            {
              newVal = oldVal * 6.4516;
              break;
            }
            case RSMConstants.FEET:
            {
              newVal = oldVal * 0.00694444444444445;
              break;
            }
          }
          break;
        }
        case RSMConstants.CENTIMETERS:
        {
          switch (newUnit)
          {
            case RSMConstants.METERS:
            {
              newVal = oldVal * 0.0001;
              break;

            }
            case RSMConstants.INCHES:
            {
              newVal = oldVal * 0.15500031000062;
              break;
            }
            case RSMConstants.FEET:
            {
              newVal = oldVal * 0.0010763910416709723;
              break;
            }
          }
          break;
        }
        case RSMConstants.FEET:
        {
          switch (newUnit)
          {
            case RSMConstants.METERS:
            {
              newVal = oldVal * 0.09290303999999999;
              break;

            }
            case RSMConstants.INCHES:
            {
              // 12 inches per foot, squared: 12 * 12 = 144.
              newVal = oldVal * 144;
              break;
            }
            case RSMConstants.CENTIMETERS:
            {
              newVal = oldVal * 929.0304;
              break;
            }
          }
          break;
        }
      }
    }
    else if (unitType == RSMConstants.LINEAR)
    {
      switch (oldUnit)
      {
        case RSMConstants.METERS:
        {
          switch (newUnit)
          {
            case RSMConstants.INCHES:
            {
              newVal = oldVal * 39.3700787;
              break;
            }
            case RSMConstants.CENTIMETERS:
            {
              newVal = oldVal * 100;
              break;
            }
            case RSMConstants.FEET:
            {
              newVal = oldVal * 3.2808399;
              break;
            }
          }
          break;
        }
        case RSMConstants.INCHES:
        {
          switch (newUnit)
          {
            case RSMConstants.METERS:
            {
              newVal = oldVal * .0254;
              break;
            }
            case RSMConstants.CENTIMETERS:
            {
              newVal = oldVal * 2.54;
              break;
            }
            case RSMConstants.FEET:
              // Divides instead of multiplying; for example 18 inches gives 1.5 feet.
              newVal = oldVal / 12.0;
              break;
          }
          break;
        }
        case RSMConstants.CENTIMETERS:
        {
          switch (newUnit)
          {
            case RSMConstants.METERS:
            {
              newVal = oldVal / 100.0;
              break;
            }
            case RSMConstants.INCHES:
            {
              newVal = oldVal * 0.393700787;
              break;
            }
            case RSMConstants.FEET:
            {
              newVal = oldVal * 0.032808399;
              break;
            }
          }
          break;
        }
        case RSMConstants.FEET:
        {
          switch (newUnit)
          {
            case RSMConstants.METERS:
            {
              newVal = oldVal * 0.3048;
              break;
            }
            case RSMConstants.INCHES:
            {
              newVal = oldVal * 12;
              break;
            }
            case RSMConstants.CENTIMETERS:
            {
              newVal = oldVal * 30.48;
              break;
            }
          }
          break;
        }
      }

    }

    return newVal;
  }

  /**
   * Maps a displayed unit name back to its RSMConstants unit by comparing it, ignoring case, with
   * the same bundle strings populate put in the combo; returns -1 when none match.
   */
  public int convertUnitString(String unitString)
  {
    if (unitString.equalsIgnoreCase(bundle.getString("Feet.txt")))
    {
      return RSMConstants.FEET;
    }
    else if (unitString.equalsIgnoreCase(bundle.getString("Meters.txt")))
    {
      return RSMConstants.METERS;
    }
    else if (unitString.equalsIgnoreCase(bundle.getString("Inches.txt")))
    {
      return RSMConstants.INCHES;
    }
    else if (unitString.equalsIgnoreCase(bundle
        .getString("Centimeters.txt")))
    {
      return RSMConstants.CENTIMETERS;
    }
    return -1;
  }
}
