/*
 * Command-line tool that reads the whole file named by the first argument and encodes it with
 * SecurityUtils.encodePassword and a fixed second argument. It writes the result to the file named
 * by the second argument, then reads that output back and decodes it before printing a completion
 * note. Any error, including a missing argument, is printed as a stack trace.
 */
package com.ralnoro.rsm.rmi;

import com.ralnoro.rsm.server.security.SecurityUtils;

import java.io.FileInputStream;
import java.io.FileOutputStream;

public class OptEncoder {

	public static void main (String [] args) {

		try {
			FileInputStream is = new FileInputStream(args[0]);

			String dat = RSMUtils.getStreamString(is);

			dat = SecurityUtils.encodePassword(dat,"sas001");
			
			FileOutputStream os = new FileOutputStream(args[1]);
			os.write(dat.getBytes());
			os.close();
			
			is = new FileInputStream(args[1]);
			dat = RSMUtils.getStreamString(is);
			dat = SecurityUtils.decodePassword(dat);
			
			System.out.println();
			System.out.println("NOTE: Optimization encoding has completed.");
			System.out.println("NOTE: Output file is \"" + args[1] + "\"");
			System.out.println();
		}
		catch(Exception e) {
			e.printStackTrace();
		}

	}

}
