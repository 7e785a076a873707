package com.ralnoro.rsm.client.rstool;

import com.ralnoro.rsm.rmi.RSMConstants;
import com.ralnoro.rsm.rmi.RSMServer;
import com.ralnoro.rsm.rmi.objects.RSMObjectManager;
import com.ralnoro.rsm.rmi.objects.RSMStore;

import java.io.PrintWriter;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.Vector;

/**
 * Locate command class.
 *
 */
public class rsLocateCommand implements rsCommandInterface
{
    /**
     * Implement locate functionality.
     * @param server Server to talk to.
     * @param cmdLineArguments Command line arguments.
     * @param debug Should we emit debugging messages too?
     * @param out The stream to use for all communications, input and output.
     * @throws Exception Thrown on processing errors.
     */
    public static void doCommand (RSMServer server, Properties cmdLineArguments, boolean debug, PrintWriter out) throws Exception
    {
    	RSMObjectManager omgr = server.getObjectManager();
    	
    	BigDecimal lat = new BigDecimal(cmdLineArguments.getProperty("lat", "0"));
    	BigDecimal lng = new BigDecimal(cmdLineArguments.getProperty("lng", "0"));

    	Vector stores = omgr.getObjects(RSMConstants.STORE, "latitude <= (" + lat + " + .01) and latitude >= (" + lat + " - .01) " +
 			  "and longitude <= (" + lng + " + .01) and longitude >= (" + lng + " - .01)", "latitude, longitude");
    	
    	BigDecimal delta1 = null; 
    			BigDecimal delta2 = null;
    			
    			RSMStore closest = null;    	    
    	    	for(int i = 0; i < stores.size(); i++) {
    	    		RSMStore store = (RSMStore)stores.get(i);
    	    		
    	    		BigDecimal lat_op = new BigDecimal(store.getProperty("latitude", "0"));
    	    		BigDecimal lng_op = new BigDecimal(store.getProperty("longitude", "0"));
    	    		
    	    		BigDecimal t1 = (lat_op.subtract(lat)).pow(2);
    	    		BigDecimal t2 = (lng_op.subtract(lng)).pow(2);

    	    		BigDecimal t3 = square_root(t1.add(t2));
    	    		
    	    		if (delta1 == null) {
    	    			closest = store;
    	    			delta1 = t3;	    	    			
    	    		}
    	    		else {
    	    			if (t3.compareTo(delta1) < 0) {
    	    				closest = store;
    	    				delta1 = t3;
    	    			}    	    			
    	    		}
    	   
    	    	}

    	    	 if (closest != null) {
    	    		cmdLineArguments.setProperty("details", "true");
	    	    	 rsListCommand.printObject(server, cmdLineArguments, closest, out, null);
    	    	 }
    }

    public static BigDecimal square_root(BigDecimal d)
    {
    	BigDecimal initial = getInitialApproximation(d);
    	
    	BigDecimal lastGuess = new BigDecimal("0");
    	BigDecimal guess = new BigDecimal(initial.toString());

    	//a BigDecimal representing 1.
    	BigDecimal ONE = new BigDecimal("1");

    	//a BigDecimal representing 2.
    	BigDecimal TWO = new BigDecimal("2");

    	int iterations = 0;
    	int maxIterations = 50;   	

    	
    	int scale = 10;
    	
    	boolean more = true;
    	
    	while (more)
    	{
    	//Save the current value of guess before we modify it
    		lastGuess = guess;

    	//Generate a new approximation, closer to the actual square root.
    		guess = d.divide(guess, scale, BigDecimal.ROUND_HALF_UP);
    		guess = guess.add(lastGuess);
    		guess = guess.divide(TWO, scale, BigDecimal.ROUND_HALF_UP);

    	//Compute the approximation error.  We will keep iterating until
    	//the error is within the acceptable limit.
    		BigDecimal error = d.subtract( guess.multiply(guess) );

    		iterations++;

    		if (iterations >= maxIterations)
    		{
    				more = false;    			
    		}
    		else
    		{
    			if (lastGuess.equals(guess))
    		    {
    				more = error.abs().compareTo(ONE) >= 0;
    		    }    			
    				
    		}
    		
    	}

		return guess;
    }
	/**
	 * This method generates the initial guess for the square root method.
	 * It counts the digits of the integer part of the number, subtracts one
	 * if that count is even, halves the result (rounding down) and returns
	 * 10 raised to that power.
	 */
	 private static BigDecimal getInitialApproximation(BigDecimal n)
	 {
		//get the integer part of the input n
			BigInteger integerPart = n.toBigInteger();
			int length = integerPart.toString().length();
			if (length % 2 == 0) length--;
			length /= 2;
			BigDecimal guess = new BigDecimal("1").movePointRight(length);
			return guess;
	}
		
    public static void doCommandHelp (PrintWriter out)
    {
		out.println();
        ResourceBundle bundle = rsTool.getResourceBundle();
        
        out.println(bundle.getString("LocateUsage.txt"));
    }
}
