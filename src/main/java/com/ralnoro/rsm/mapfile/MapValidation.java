/*
 * Reads one validation rule from sectioned text: a data line with an integer id and an expression,
 * then the following line as the error message. The class also holds a list of required field ids
 * and an evaluator object. Other code sets these, because LoadFromText fills neither. dump prints
 * the id, expression, error and required ids.
 */
package com.ralnoro.rsm.mapfile;

import java.io.BufferedReader;
import java.util.ArrayList;
import java.util.Scanner;

public class MapValidation {

    private int m_id;
    private String m_expression;
    private String m_error;

    private Object m_eval;				//Dynamically created

	/**
	 * dump casts each element to Integer, so the list is expected to hold Integer values; nothing
	 * in this class adds to it.
	 */
	private ArrayList m_alRequired = new ArrayList();

	public MapValidation() {
	   	m_id			= 0;
	   	m_expression	= "";
	   	m_error			= "";
	}

	public void dump() {

		System.out.println ("Id: " + m_id +
			"\texpression: " 		+ m_expression +
			"\terror: " 		+ m_error);
		System.out.print ("   req. fields: ");
		for(int inx = 0; inx < m_alRequired.size(); inx++){
			System.out.print (((Integer)m_alRequired.get(inx)).intValue() + " ");
		}
		System.out.print ("\n");

	}

    public int GetId() { return m_id; }
    public String GetValidationString() { return m_expression; }
    public void SetValidationString(String validation) { m_expression = validation; }
	public String GetValidationErrorMess() { return m_error; }
	public void SetValidationErrorMess(String msg) { m_error = msg; }
    public Object GetValidEvaluator() { return m_eval; }
    public void SetValidEvaluator(Object eval) { m_eval = eval; }

    public int GetNumRequiredFields() { return m_alRequired.size(); }
    /**
     * An index at or past the end returns 0, while a negative index reaches ArrayList.get and
     * throws.
     */
    public int GetRequiredField(int index) {
       int fieldId = 0;
       if (index < m_alRequired.size()){
          Object ob = m_alRequired.get(index);
          fieldId =  new Integer(ob.toString()).intValue();
       }
       return fieldId;
    }
 	
	public boolean LoadFromText(BufferedReader input) {
		
   		String line = "";
   		try {
	   		while ((line = input.readLine())!=null) {
		   		if (line.indexOf("ENDSECTION")!=-1)
		   			return false;
	   			if ((line.length()>0) && (line.charAt(0)!=';') && (line.charAt(0)!=' ') && (line.charAt(0)!='\n') && line.indexOf("BEGINSECTION")==-1)
	   				break;
	   		}
	   		if (line==null)
	   			return false;
	   	}
	   	catch(Exception e) {
	   		e.printStackTrace();
	   		return false;
	   	}

   		try {
	   		Scanner s = new Scanner (line);

	    	String token = s.useDelimiter(",").next();
	    	m_id = Integer.parseInt(token.trim());

	    	// Only the second comma-separated token is kept, so "5,a>0,b" gives id 5 and
	    	// expression "a>0".
	    	m_expression = s.useDelimiter(",").next();

			s.close();

			// An empty next line leaves the error message unchanged. At end of stream the line is
			// null, length() throws, and the method returns false.
			line = input.readLine();
	    	if (line.length() > 0)
				m_error = line;
		}
		catch(Exception e) {
			System.out.println("MapValidation parse error on line:");
			System.out.println(line);
			e.printStackTrace();
			return false;
		}

   		return true;
   	}
   	
}
