/*
 * Reads one trigger record from sectioned text and keeps its four integers: a level, an entity, a
 * create level and a create entity. LoadFromText skips lines until it reaches a data line, then
 * splits that line on commas. Both entity numbers go through Entity.GetEntity before they are
 * stored. dump prints the four fields.
 */
package com.ralnoro.rsm.mapfile;

import java.io.BufferedReader;
import java.util.Scanner;

public class MapTrigger {

	private int m_level;
	private int m_entity;

	private int m_createLevel;
	private int m_createEntity;

	public MapTrigger() {
		m_level 		= 0;
		m_entity 		= 0;
		m_createLevel 	= 0;
		m_createEntity 	= 0;
	}

	public void dump() {
		System.out.println ("level: " + m_level +
			"\tentity: " + m_entity +
			"\tcreate level: " + m_createLevel +
			"\tcreate entity: " + m_createEntity);
	}

	public int GetLevel() { return m_level; }
	public int GetEntity() { return m_entity; }
	public int GetCreateLevel() { return m_createLevel; }
	public int GetCreateEntity() { return m_createEntity; }

   	public boolean LoadFromText(BufferedReader input) {

   		String	token;

   		String line = "";
   		try {
	   		while ((line = input.readLine())!=null) {
		   		// Reaching an ENDSECTION line before any data line returns false and leaves the
		   		// fields unchanged.
		   		if (line.indexOf("ENDSECTION")!=-1)
		   			return false;
	   			// A line counts as data only when it is non-empty, starts with neither ';' nor a
	   			// space, and contains no BEGINSECTION marker.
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

	    	// Example: "3, 12, 4, 7" gives level 3, entity GetEntity(12), create level 4 and
	    	// create entity GetEntity(7). A missing token or a non-integer throws and returns
	    	// false, and fields assigned before the failure keep their new values.
	    	token = s.useDelimiter(",").next();
	    	m_level = Integer.parseInt(token.trim());

	    	token = s.useDelimiter(",").next();
	    	m_entity = Entity.GetEntity(Integer.parseInt(token.trim()));

	    	token = s.useDelimiter(",").next();
	    	m_createLevel = Integer.parseInt(token.trim());

	    	token = s.useDelimiter(",").next();
	    	m_createEntity = Entity.GetEntity(Integer.parseInt(token.trim()));

			s.close();
		}
		catch(Exception e) {
			System.out.println("MapTrigger parse error on line:");
			System.out.println(line);
			e.printStackTrace();
			return false;
		}

		return true;
   	}

}
