package com.ralnoro.rsm.client.swing.browser;

import com.ralnoro.rsm.client.ClientUtils;
import com.ralnoro.rsm.rmi.RSMObjectProperty;
import com.ralnoro.rsm.rmi.RSMServer;
import com.ralnoro.rsm.rmi.RSMTypeMapping;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.ResourceBundle;
import java.util.Vector;
import javax.swing.JPanel;

public class SearchPanel extends JPanel implements ActionListener {
	/**
	 * Loaded once per panel when the panel is constructed, and shared with the inner item class
	 * for its fixed labels.
	 */
	private ResourceBundle bundle = ClientUtils.getClientResourceBundle();
 	/**
 	 * Null until assigned. It is passed to every ClientUtils name and moniker lookup and
 	 * dereferenced for the type map, so it needs to be set before attributes are requested.
 	 */
 	private RSMServer m_server = null;


/**
 * Builds the list of attribute names shown for a search result, chosen by
 * object type and extended with the properties reported by the server's
 * type mapping.
 */
public class RSMObjectItem {
		/**
		 * Defaults to 0, which matches no case below, so an item whose type is never set gets only
		 * the common attributes and whatever the mapping for code 0 supplies. Set this before the
		 * first getAttributes call, because the result is cached.
		 */
		int objectType = 0;
		/**
		 * Filled lazily by getAttributes and reused afterwards; it stays empty until the first
		 * call.
		 */
		Vector attributeVector = new Vector();

		public Vector getAttributes(){
			// The list is built once and then cached: any later call returns this same Vector,
			// even if objectType has changed since. Callers that modify the returned Vector change
			// what every later call returns.
			if (attributeVector.size() > 0) {
				return attributeVector;
			}
					
			// Add the common attributes
			attributeVector.add(bundle.getString("Name.txt"));
			attributeVector.add(bundle.getString("Description.txt"));
			attributeVector.add(bundle.getString("Moniker.txt"));

			// Add the names and monikers of the related object types (by type code)
			switch (objectType) {
				case 2:
					attributeVector.add(ClientUtils.getGenericNameString(m_server, 1));
					attributeVector.add(ClientUtils.getGenericMonikerString(m_server, 1));
					break;
				case 3:
					attributeVector.add(ClientUtils.getGenericNameString(m_server, 1));
					attributeVector.add(ClientUtils.getGenericNameString(m_server, 2));
					attributeVector.add(ClientUtils.getGenericMonikerString(m_server, 1));
					attributeVector.add(ClientUtils.getGenericMonikerString(m_server, 2));
					break;
				case 4:
					attributeVector.add(ClientUtils.getGenericNameString(m_server, 1));
					attributeVector.add(ClientUtils.getGenericNameString(m_server, 3));
					attributeVector.add(ClientUtils.getGenericNameString(m_server, 2));
					attributeVector.add(ClientUtils.getGenericMonikerString(m_server, 1));
					attributeVector.add(ClientUtils.getGenericMonikerString(m_server, 3));
					attributeVector.add(ClientUtils.getGenericMonikerString(m_server, 2));
					break;
				// For type 5 the fixed part is 3 common + 5 names + 5 monikers = 13 entries,
				// before any mapped properties.
				case 5:
					attributeVector.add(ClientUtils.getGenericNameString(m_server, 1));
					attributeVector.add(ClientUtils.getGenericNameString(m_server, 3));
					attributeVector.add(ClientUtils.getGenericNameString(m_server, 2));
					attributeVector.add(ClientUtils.getGenericNameString(m_server, 4));
					attributeVector.add(ClientUtils.getGenericNameString(m_server, 46));
					attributeVector.add(ClientUtils.getGenericMonikerString(m_server, 1));
					attributeVector.add(ClientUtils.getGenericMonikerString(m_server, 3));
					attributeVector.add(ClientUtils.getGenericMonikerString(m_server, 2));
					attributeVector.add(ClientUtils.getGenericMonikerString(m_server, 4));
					attributeVector.add(ClientUtils.getGenericMonikerString(m_server, 46));
					break;
				case 6:
					attributeVector.add(ClientUtils.getGenericNameString(m_server, 1));
					attributeVector.add(ClientUtils.getGenericNameString(m_server, 3));
					attributeVector.add(ClientUtils.getGenericNameString(m_server, 2));
					attributeVector.add(ClientUtils.getGenericNameString(m_server, 4));
					attributeVector.add(ClientUtils.getGenericNameString(m_server, 5));
					attributeVector.add(ClientUtils.getGenericNameString(m_server, 47));
					attributeVector.add(ClientUtils.getGenericMonikerString(m_server, 1));
					attributeVector.add(ClientUtils.getGenericMonikerString(m_server, 3));
					attributeVector.add(ClientUtils.getGenericMonikerString(m_server, 2));
					attributeVector.add(ClientUtils.getGenericMonikerString(m_server, 4));
					attributeVector.add(ClientUtils.getGenericMonikerString(m_server, 5));
					attributeVector.add(ClientUtils.getGenericMonikerString(m_server, 47));
					break;
				case 7:
					attributeVector.add(ClientUtils.getGenericNameString(m_server, 1));
					attributeVector.add(ClientUtils.getGenericNameString(m_server, 3));
					attributeVector.add(ClientUtils.getGenericNameString(m_server, 2));
					attributeVector.add(ClientUtils.getGenericNameString(m_server, 4));
					attributeVector.add(ClientUtils.getGenericNameString(m_server, 5));
					attributeVector.add(ClientUtils.getGenericNameString(m_server, 6));
					attributeVector.add(ClientUtils.getGenericNameString(m_server, 31));
					attributeVector.add(ClientUtils.getGenericMonikerString(m_server, 1));
					attributeVector.add(ClientUtils.getGenericMonikerString(m_server, 3));
					attributeVector.add(ClientUtils.getGenericMonikerString(m_server, 2));
					attributeVector.add(ClientUtils.getGenericMonikerString(m_server, 4));
					attributeVector.add(ClientUtils.getGenericMonikerString(m_server, 5));
					attributeVector.add(ClientUtils.getGenericMonikerString(m_server, 6));
					attributeVector.add(ClientUtils.getGenericMonikerString(m_server, 31));
					break;
				// Type 8 adds fixed labels from the resource bundle instead of server-derived
				// names. A missing key throws MissingResourceException, which is outside the try
				// below and leaves the list partly filled.
				case 8:
					attributeVector.add(bundle.getString("Status.txt"));
					attributeVector.add(bundle.getString("VersionGroup.txt"));
					attributeVector.add(bundle.getString("POGSubType.txt"));
					break;
				case 9:
					attributeVector.add(ClientUtils.getGenericNameString(m_server, 8));
					attributeVector.add(ClientUtils.getGenericNameString(m_server, 12));
					attributeVector.add(ClientUtils.getGenericMonikerString(m_server, 8));
					attributeVector.add(ClientUtils.getGenericMonikerString(m_server, 12));
					break;
				// Type 10 adds the same four entries as type 9 and then appends the name and
				// moniker for 9 as a pair. So here a name follows monikers rather than preceding
				// all of them.
				case 10:
					attributeVector.add(ClientUtils.getGenericNameString(m_server, 8));
					attributeVector.add(ClientUtils.getGenericNameString(m_server, 12));
					attributeVector.add(ClientUtils.getGenericMonikerString(m_server, 8));
					attributeVector.add(ClientUtils.getGenericMonikerString(m_server, 12));
					attributeVector.add(ClientUtils.getGenericNameString(m_server, 9));
					attributeVector.add(ClientUtils.getGenericMonikerString(m_server, 9));
					break;
	    		// For type 11 the fixed part is 3 common + 13 names + 13 monikers = 29 entries.
	    		case 11:
					attributeVector.add(ClientUtils.getGenericNameString(m_server, 18));
					attributeVector.add(ClientUtils.getGenericNameString(m_server, 16));
					attributeVector.add(ClientUtils.getGenericNameString(m_server, 19));
					attributeVector.add(ClientUtils.getGenericNameString(m_server, 20));
					attributeVector.add(ClientUtils.getGenericNameString(m_server, 21));
					attributeVector.add(ClientUtils.getGenericNameString(m_server, 22));
					attributeVector.add(ClientUtils.getGenericNameString(m_server, 23));
					attributeVector.add(ClientUtils.getGenericNameString(m_server, 17));
					attributeVector.add(ClientUtils.getGenericNameString(m_server, 9));
					attributeVector.add(ClientUtils.getGenericNameString(m_server, 10));
					attributeVector.add(ClientUtils.getGenericNameString(m_server, 12));
					attributeVector.add(ClientUtils.getGenericNameString(m_server, 8));
					attributeVector.add(ClientUtils.getGenericNameString(m_server, 15));
					attributeVector.add(ClientUtils.getGenericMonikerString(m_server, 18));
					attributeVector.add(ClientUtils.getGenericMonikerString(m_server, 16));
					attributeVector.add(ClientUtils.getGenericMonikerString(m_server, 19));
					attributeVector.add(ClientUtils.getGenericMonikerString(m_server, 20));
					attributeVector.add(ClientUtils.getGenericMonikerString(m_server, 21));
					attributeVector.add(ClientUtils.getGenericMonikerString(m_server, 22));
					attributeVector.add(ClientUtils.getGenericMonikerString(m_server, 23));
					attributeVector.add(ClientUtils.getGenericMonikerString(m_server, 17));
					attributeVector.add(ClientUtils.getGenericMonikerString(m_server, 9));
					attributeVector.add(ClientUtils.getGenericMonikerString(m_server, 10));
					attributeVector.add(ClientUtils.getGenericMonikerString(m_server, 12));
					attributeVector.add(ClientUtils.getGenericMonikerString(m_server, 8));
					attributeVector.add(ClientUtils.getGenericMonikerString(m_server, 15));
					break;
		    	case 12:
					attributeVector.add(ClientUtils.getGenericNameString(m_server, 18));
					attributeVector.add(ClientUtils.getGenericNameString(m_server, 16));
					attributeVector.add(ClientUtils.getGenericNameString(m_server, 19));
					attributeVector.add(ClientUtils.getGenericNameString(m_server, 20));
					attributeVector.add(ClientUtils.getGenericNameString(m_server, 21));
					attributeVector.add(ClientUtils.getGenericNameString(m_server, 22));
					attributeVector.add(ClientUtils.getGenericNameString(m_server, 23));
					attributeVector.add(ClientUtils.getGenericNameString(m_server, 17));
					attributeVector.add(ClientUtils.getGenericNameString(m_server, 15));
					attributeVector.add(ClientUtils.getGenericMonikerString(m_server, 18));
					attributeVector.add(ClientUtils.getGenericMonikerString(m_server, 16));
					attributeVector.add(ClientUtils.getGenericMonikerString(m_server, 19));
					attributeVector.add(ClientUtils.getGenericMonikerString(m_server, 20));
					attributeVector.add(ClientUtils.getGenericMonikerString(m_server, 21));
					attributeVector.add(ClientUtils.getGenericMonikerString(m_server, 22));
					attributeVector.add(ClientUtils.getGenericMonikerString(m_server, 23));
					attributeVector.add(ClientUtils.getGenericMonikerString(m_server, 17));
					attributeVector.add(ClientUtils.getGenericMonikerString(m_server, 15));
					break;
		    	case 16:
					attributeVector.add(ClientUtils.getGenericNameString(m_server, 15));
					attributeVector.add(ClientUtils.getGenericMonikerString(m_server, 15));
					break;
		    	case 17:
		    		attributeVector.add(ClientUtils.getGenericNameString(m_server, 15));
		    		attributeVector.add(ClientUtils.getGenericNameString(m_server, 16));
		    		attributeVector.add(ClientUtils.getGenericMonikerString(m_server, 15));
		    		attributeVector.add(ClientUtils.getGenericMonikerString(m_server, 16));
		    		break;
		    	case 18:
		    		attributeVector.add(ClientUtils.getGenericNameString(m_server, 16));
		    		attributeVector.add(ClientUtils.getGenericNameString(m_server, 17));
		    		attributeVector.add(ClientUtils.getGenericNameString(m_server, 15));
		    		attributeVector.add(ClientUtils.getGenericMonikerString(m_server, 16));
		    		attributeVector.add(ClientUtils.getGenericMonikerString(m_server, 17));
		    		attributeVector.add(ClientUtils.getGenericMonikerString(m_server, 15));
		    		break;
		    	// The name order (18, 16, 17, 15) differs from the moniker order (16, 17, 15, 18).
		    	// Positions are not paired name-to-moniker in this case.
		    	case 19:
		    		attributeVector.add(ClientUtils.getGenericNameString(m_server, 18));
		    		attributeVector.add(ClientUtils.getGenericNameString(m_server, 16));
		    		attributeVector.add(ClientUtils.getGenericNameString(m_server, 17));
		    		attributeVector.add(ClientUtils.getGenericNameString(m_server, 15));
		    		attributeVector.add(ClientUtils.getGenericMonikerString(m_server, 16));
		    		attributeVector.add(ClientUtils.getGenericMonikerString(m_server, 17));
		    		attributeVector.add(ClientUtils.getGenericMonikerString(m_server, 15));
		    		attributeVector.add(ClientUtils.getGenericMonikerString(m_server, 18));
		    		break;
		    	case 20:
		    		attributeVector.add(ClientUtils.getGenericNameString(m_server, 18));
		    		attributeVector.add(ClientUtils.getGenericNameString(m_server, 19));
		    		attributeVector.add(ClientUtils.getGenericNameString(m_server, 16));
		    		attributeVector.add(ClientUtils.getGenericNameString(m_server, 17));
		    		attributeVector.add(ClientUtils.getGenericNameString(m_server, 15));
		    		attributeVector.add(ClientUtils.getGenericMonikerString(m_server, 16));
		    		attributeVector.add(ClientUtils.getGenericMonikerString(m_server, 17));
		    		attributeVector.add(ClientUtils.getGenericMonikerString(m_server, 15));
		    		attributeVector.add(ClientUtils.getGenericMonikerString(m_server, 18));
		    		attributeVector.add(ClientUtils.getGenericMonikerString(m_server, 19));
		    		break;
		    	case 21:
		    		attributeVector.add(ClientUtils.getGenericNameString(m_server, 18));
		    		attributeVector.add(ClientUtils.getGenericNameString(m_server, 19));
		    		attributeVector.add(ClientUtils.getGenericNameString(m_server, 20));
		    		attributeVector.add(ClientUtils.getGenericNameString(m_server, 16));
		    		attributeVector.add(ClientUtils.getGenericNameString(m_server, 17));
		    		attributeVector.add(ClientUtils.getGenericNameString(m_server, 15));
		    		attributeVector.add(ClientUtils.getGenericMonikerString(m_server, 16));
		    		attributeVector.add(ClientUtils.getGenericMonikerString(m_server, 17));
		    		attributeVector.add(ClientUtils.getGenericMonikerString(m_server, 15));
		    		attributeVector.add(ClientUtils.getGenericMonikerString(m_server, 18));
		    		attributeVector.add(ClientUtils.getGenericMonikerString(m_server, 19));
		    		attributeVector.add(ClientUtils.getGenericMonikerString(m_server, 20));
		    		break;
		    	case 22:
		    		attributeVector.add(ClientUtils.getGenericNameString(m_server, 18));
		    		attributeVector.add(ClientUtils.getGenericNameString(m_server, 19));
		    		attributeVector.add(ClientUtils.getGenericNameString(m_server, 20));
		    		attributeVector.add(ClientUtils.getGenericNameString(m_server, 21));
		    		attributeVector.add(ClientUtils.getGenericNameString(m_server, 16));
		    		attributeVector.add(ClientUtils.getGenericNameString(m_server, 17));
		    		attributeVector.add(ClientUtils.getGenericNameString(m_server, 15));
		    		attributeVector.add(ClientUtils.getGenericMonikerString(m_server, 16));
		    		attributeVector.add(ClientUtils.getGenericMonikerString(m_server, 17));
		    		attributeVector.add(ClientUtils.getGenericMonikerString(m_server, 15));
		    		attributeVector.add(ClientUtils.getGenericMonikerString(m_server, 18));
		    		attributeVector.add(ClientUtils.getGenericMonikerString(m_server, 19));
		    		attributeVector.add(ClientUtils.getGenericMonikerString(m_server, 20));
		    		attributeVector.add(ClientUtils.getGenericMonikerString(m_server, 21));
		    		break;
		    	case 23:
		    		attributeVector.add(ClientUtils.getGenericNameString(m_server, 18));
		    		attributeVector.add(ClientUtils.getGenericNameString(m_server, 16));
		    		attributeVector.add(ClientUtils.getGenericNameString(m_server, 17));
		    		attributeVector.add(ClientUtils.getGenericNameString(m_server, 15));
		    		attributeVector.add(ClientUtils.getGenericNameString(m_server, 19));
		    		attributeVector.add(ClientUtils.getGenericNameString(m_server, 20));
		    		attributeVector.add(ClientUtils.getGenericNameString(m_server, 21));
		    		attributeVector.add(ClientUtils.getGenericNameString(m_server, 22));
		    		attributeVector.add(ClientUtils.getGenericMonikerString(m_server, 18));
		    		attributeVector.add(ClientUtils.getGenericMonikerString(m_server, 16));
		    		attributeVector.add(ClientUtils.getGenericMonikerString(m_server, 17));
		    		attributeVector.add(ClientUtils.getGenericMonikerString(m_server, 15));
		    		attributeVector.add(ClientUtils.getGenericMonikerString(m_server, 19));
		    		attributeVector.add(ClientUtils.getGenericMonikerString(m_server, 20));
		    		attributeVector.add(ClientUtils.getGenericMonikerString(m_server, 21));
		    		attributeVector.add(ClientUtils.getGenericMonikerString(m_server, 22));
		    		break;					
			}

			// Add the extended attributes as indicated by the type mapping
			try {
				// The mapping is looked up by the same objectType code that selected the case
				// above.
				RSMTypeMapping  mapping = m_server.getObjectManager().getTypeMap().getTypeMapping(objectType);
				// A null mapping means the type has no extended attributes, and only the fixed
				// list is returned.
				if( mapping != null ) {					
					ArrayList props = mapping.getProperties();
					for( int i = 0; i < props.size(); i++ ) {
						// Every entry in the property list is expected to be an RSMObjectProperty.
						// Any other element throws ClassCastException, which the catch below
						// absorbs.
						RSMObjectProperty p = (RSMObjectProperty)props.get(i);
						// Logical names are appended in the order the mapping returns them, after
						// all fixed columns. No check is made against names already in the list,
						// so a duplicate label appears twice.
						attributeVector.add( p.getLogicalName());
					}
				}
			} catch (Exception ignoreIt){ignoreIt.printStackTrace();}

			return attributeVector;
		}
	}
}
