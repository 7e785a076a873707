/*
 * Orders RSMObject instances first by their numeric type, then by sort keys parsed once from a
 * comma-separated order string. The constructor fills three parallel vectors (type name, property,
 * direction) that share one index. compare walks these keys in order and uses only those whose
 * type name matches the objects' type. It reads each property's data type from the RSMTypeMap to
 * decide how to compare the text values, and the first key giving a nonzero result decides, with
 * the sign flipped for "desc".
 */
package com.ralnoro.rsm.client;

import com.ralnoro.rsm.rmi.RSMObjectProperty;
import com.ralnoro.rsm.rmi.RSMTypeMap;
import com.ralnoro.rsm.rmi.objects.RSMObject;
import com.ralnoro.rsm.rmi.RSMConstants;
import com.ralnoro.util.Comparator;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Vector;

public class RSMObjectComparator implements Comparator {
	
	  private Vector types      = new Vector();
	  private Vector props      = new Vector();
	  private Vector dirs      = new Vector();
	  private RSMTypeMap typeMap = null;
	  
	  
	  
	  /**
	   * A null or blank order returns early, leaving the vectors empty and typeMap null, so
	   * compare then orders only by type. Each field needs a space and, after its first character,
	   * a dot before that space; otherwise a substring call throws StringIndexOutOfBoundsException
	   * and construction fails.
	   */
	  public RSMObjectComparator(String order, RSMTypeMap typeMap){
		  
		  if(order == null || order.trim().length() == 0){
			  return;
		  }
		  
		  this.typeMap = typeMap;
		  
		  String[] fields = order.split(",");
		  
		  for(int i = 0 ; i < fields.length ; i++){
			  
			  String fld = fields[i];
			  
			  fld = fld.trim();
			  
			  // get direction
			  int dirIdx = fld.lastIndexOf(" ") +1;
			  String dir = fld.substring(dirIdx);
			  
			  int opIdx = fld.indexOf(" ");
			  // The field's first character is dropped and op stops at the first space. For a
			  // field that reads "product.name desc" after its first character, op is
			  // "product.name", which splits at the first dot into type "product" and property
			  // "name", and the last word "desc" becomes the direction.
			  String op = fld.substring(1,opIdx);
			  
			  
			  int dotIdx = op.indexOf(".");
			  String typeName = op.substring(0,dotIdx);
			  String property = op.substring(dotIdx+1);
			  
			  
			  types.add(typeName);
			  props.add(property);
			  dirs.add(dir);
			  
			  
		  }
		  
	  }

	 
	  public int compare(Object o1, Object o2) {
			
			RSMObject obj1 = (RSMObject)o1;
			RSMObject obj2 = (RSMObject)o2;
			
			// Objects of different types never reach the sort keys; the one with the lower type
			// constant sorts first.
			if(obj1.getType()!=obj2.getType()){
				return obj1.getType() - obj2.getType();
			}
			
			int objType = obj1.getType();
			
			for(int i = 0 ; i < types.size() ; i++){
		
				String opType = (String)types.get(i);
				
				// only sort keys for the matching object type apply
				if( objType == RSMConstants.PRODUCT ){
					if( !opType.equalsIgnoreCase("product"))
						continue;
				} else if( objType == RSMConstants.SUBFIXTURE ){
					if( !opType.equalsIgnoreCase("subfixture"))
						continue;
				} else if( objType == RSMConstants.FIXTURE ){
					if( !opType.equalsIgnoreCase("fixture")) 
						continue;
				} else {
					continue;
				}
				
				String op = (String)props.get(i);
				
				String val1 = obj1.getProperty(op,"");
				String val2 = obj2.getProperty(op,"");
				
				//compare according to the property's data type.
				RSMObjectProperty objProp = typeMap.getTypeMapping(objType).getProperty(op);
				int valueType = objProp.getType();
					
				// calculated property: use the type of the calculation result
				if(valueType == RSMConstants.CALCULATION) 
					valueType = objProp.getCalculationType();
				
				int cmp = 0;
				
				// Blank or missing values sort before filled ones whatever the data type, and two
				// blanks tie; for example "" against "7" gives -1 before the direction is applied.
				if( (val1 == null || val1.trim().length() == 0) 
					&& (val2 == null || val2.trim().length()==0) ){
					cmp = 0;
				} else if((val1 == null || val1.trim().length() == 0) ){
					cmp = -1;
				} else if((val2 == null || val2.trim().length() == 0) ){
					cmp = 1;
				} else {	
					if( valueType == RSMConstants.STRING_TYPE || valueType == RSMConstants.BIG_STRING_TYPE ){
							cmp = val1.compareToIgnoreCase(val2);
					} else if( valueType == RSMConstants.INTEGER_TYPE){
							
							// Text that is not an integer throws NumberFormatException out of
							// compare.
							int intVal1 = Integer.parseInt(val1);
							int intVal2 = Integer.parseInt(val2);
							
							cmp = (intVal1 < intVal2) ? -1 : ((intVal1 > intVal2) ? 1 : 0);
							
					} else if( valueType == RSMConstants.DECIMAL_TYPE){
						
						
							double dblVal1 = Double.parseDouble(val1);
							double dblVal2 = Double.parseDouble(val2);
							
							if( dblVal1 < dblVal2 )
								cmp = -1;
							else if( dblVal1 > dblVal2 )
								cmp = 1;
							else 
								cmp = 0;
						
					} else if(valueType == RSMConstants.DATE_TYPE){
						
						// Dates are read with the pattern yyyy-MM-dd'T'HH:mm:ss; an unparsable
						// value makes this key a tie so the next key decides, and value types not
						// handled here also leave cmp at 0.
						try{
							
							SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
							
							Date dateVal1 = sdf.parse(val1);
							Date dateVal2 = sdf.parse(val2);
							
							cmp = dateVal1.compareTo(dateVal2);
						
						} catch(ParseException pe){
							
							//failed to parse. Something wrong with values...
							cmp = 0;
						}
					}
				}
				
			
			
				// The direction flips the sign only after the blank rule, so under "desc" blank
				// values sort last.
				if(cmp!=0) {
					String dir = (String)dirs.get(i);
						
					//check direction.
					if( dir.equalsIgnoreCase("desc"))
						cmp = cmp * -1;
					
					return cmp;
				}
			
			}
			
			
			// all values were the same
			return 0;
		}

   
}
