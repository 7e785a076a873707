package com.ralnoro.rsm.server.objects.jdbc;

import com.ralnoro.rsm.rmi.RSMObjectProperty;
import com.ralnoro.rsm.rmi.RSMTypeMap;
import com.ralnoro.rsm.rmi.RSMTypeMapping;
import com.ralnoro.rsm.rmi.RSMUtils;
import com.ralnoro.rsm.rmi.objects.RSMObject;
import com.ralnoro.rsm.rmi.objects.RSMObjectManager;
import com.ralnoro.rsm.server.ServerCore;
import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

/**
 * getPlanograms loads fixtures, subfixtures and products for all requested planograms with one
 * query per type, then links them into trees by moniker.
 */
public class JDBCManagerImpl extends UnicastRemoteObject implements RSMObjectManager {
    public Vector getPlanograms(Vector pogMonikers) throws RemoteException {
		Hashtable oht = new Hashtable();
		Vector pogs = getObjects(pogMonikers).getAllObjects();
		for(int i=0;i<pogs.size();i++) {
			PlanogramImpl pog = (PlanogramImpl) pogs.get(i);
			oht.put(pog.getMoniker(), pog);
			pog.clearChildren();
		}
		// The where clause ORs one lv7loc_id per planogram, e.g. keys 5 and 8 give
		// "lv7loc.lv7loc_id = 5 or lv7loc.lv7loc_id = 8". With no planograms it stays empty.
		String where = "";
		for(int i=0;i<pogs.size();i++) {
			PlanogramImpl pog = (PlanogramImpl) pogs.get(i);
			long dbKey = pog.getKey();
			if(i>0)
				where += " or ";
			where += "lv7loc.lv7loc_id = "+dbKey;
		}
		// Fixtures must be registered in oht before subfixtures are loaded, and subfixtures before
		// products, because each later level looks up its parent there by moniker.
		Vector fixtures = getObjects(9, where, null);
		Hashtable mapFixturesPerPog = new Hashtable();
		for(int i=0;i<fixtures.size();i++) {
			FixtureImpl f = (FixtureImpl) fixtures.get(i);
			PlanogramImpl pog = (PlanogramImpl) oht.get(f.getPlanogramMoniker());
			Vector pogFixtures = (Vector) mapFixturesPerPog.get(f.getPlanogramMoniker());
			if(pogFixtures==null) {
				pogFixtures = new Vector();
				mapFixturesPerPog.put(f.getPlanogramMoniker(), pogFixtures);
			}
			pogFixtures.add(f);
			f.setParentObject(pog);
			f.clearChildren();
			pog.addChildObject(f);
			oht.put(f.getMoniker(), f);
		}
		for(int i=0;i<pogs.size();i++) {
			PlanogramImpl pog = (PlanogramImpl) pogs.get(i);
			Vector pogFixtures = (Vector) mapFixturesPerPog.get(pog.getMoniker());
			if(pogFixtures!=null)
				pog.addChildrenObjects(pogFixtures);
		}
		Vector subfixtures = getObjects(10, where, null);
		Hashtable mapSubfixturesPerPog = new Hashtable();
		for(int i=0;i<subfixtures.size();i++) {
			SubFixtureImpl sf = (SubFixtureImpl) subfixtures.get(i);
			FixtureImpl f = (FixtureImpl) oht.get(sf.getFixtureMoniker());
			sf.clearChildren();
			sf.setParentObject(f);
			f.addChildObject(sf);
			oht.put(sf.getMoniker(), sf);
			Vector pogSubfixtures = (Vector) mapSubfixturesPerPog.get(sf.getPlanogramMoniker());
			if(pogSubfixtures==null) {
				pogSubfixtures = new Vector();
				mapSubfixturesPerPog.put(sf.getPlanogramMoniker(), pogSubfixtures);
			}
			pogSubfixtures.add(sf);
		}
		for(int i=0;i<pogs.size();i++) {
			PlanogramImpl pog = (PlanogramImpl) pogs.get(i);
			Vector pogSubfixtures = (Vector) mapSubfixturesPerPog.get(pog.getMoniker());
			if(pogSubfixtures!=null)
				pog.addChildrenObjects(pogSubfixtures);
		}
		Vector products = getObjects(11, where, null);
		Hashtable mapProductsPerPog = new Hashtable();
		for(int i=0;i<products.size();i++) {
			ProductImpl p = (ProductImpl) products.get(i);
			PlanogramImpl pog = (PlanogramImpl) oht.get(p.getPlanogramMoniker());
			// The product's parent is its subfixture if that moniker is non-blank, otherwise its
			// fixture if that moniker is non-blank, otherwise the planogram itself.
			if(p.getSubFixtureMoniker()!=null && p.getSubFixtureMoniker().trim().length()>0) {
				SubFixtureImpl sf = (SubFixtureImpl) oht.get(p.getSubFixtureMoniker());
				sf.addChildObject(p);
				p.setParentObject(sf);
			} else if(p.getFixtureMoniker()!=null && p.getFixtureMoniker().trim().length()>0) {
				FixtureImpl f = (FixtureImpl) oht.get(p.getFixtureMoniker());
				f.addChildObject(p);
				p.setParentObject(f);
			} else {
				pog.addChildObject(p);
				p.setParentObject(pog);
			}
			Vector pogProducts = (Vector) mapProductsPerPog.get(p.getPlanogramMoniker());
			if(pogProducts==null) {
				pogProducts = new Vector();
				mapProductsPerPog.put(p.getPlanogramMoniker(), pogProducts);
			}
			pogProducts.add(p);
		}
		for(int i=0;i<pogs.size();i++) {
			PlanogramImpl pog = (PlanogramImpl) pogs.get(i);
			Vector pogProducts = (Vector) mapProductsPerPog.get(pog.getMoniker());
			if(pogProducts!=null)
				pog.addChildrenObjects(pogProducts);
		}
		// The moniker lookup is only needed while linking, and indexing works from the finished
		// trees.
		oht.clear();
		IndexUtils iu = new IndexUtils();
		for(int i=0;i<pogs.size();i++) {
			PlanogramImpl pog = (PlanogramImpl) pogs.get(i);
			iu.indexPlanogram(pog);
		}
		return pogs;
    }
	
    public RSMObject recalc(RSMObject obj, String properties) throws RemoteException
    {
		return recalc_static(null, obj, properties, null);
    }
    
    /**
     * An exception from any property ends the whole loop, so properties evaluated before it keep
     * their new values, later ones are not evaluated, and the object is still returned.
     */
    public static RSMObject recalc_static(Connection inC, RSMObject obj, String properties, HashMap expandedCalcs)
    														throws RemoteException
    {
    	RSMObjectProperty op = null;
    	String expr = null;
    	String compiled = null;
    	ExpressionEvaluator ee = null;
		
		try
		{
			Properties objProps = obj.getProperties();
			if(objProps==null)
				throw new Exception("Properties are missing in the object");
			int type = obj.getType();
			RSMTypeMap map = RSMUtils.getTypeMap();
		    RSMTypeMapping mapping = map.getTypeMapping(type);
		    
		    // parse user properties
		    Vector propsList = new Vector();
		    if(properties!=null && properties.trim().length()>0) {
		    	properties = properties.trim();
			    // Splitting on single spaces means consecutive spaces produce empty names.
			    String[] propsArr = properties.split("[ ]");
		    	for(int i=0;i<propsArr.length;i++)
		    		propsList.add(propsArr[i]);
		    } else {
			    ArrayList typeProps = mapping.getProperties();
				for(int i=0;i<typeProps.size();i++) {
					op = (RSMObjectProperty) typeProps.get(i);
					if(op.getType()==100) {
						String name = op.getLogicalName();
				    	propsList.add(name);
					}
				}
		    }
			    		    
		    // Unknown names throw, but known names that are not calculated (type 100) are skipped
		    // without error.
		    for(int i=0;i<propsList.size();i++) {
			    op = mapping.getProperty((String) propsList.get(i));
			    if(op==null)
			    	throw new Exception("Name of the calculated property was not found.");
		    	if(op.getType()!=100)
		    		continue;
			    int calcType = op.getCalculationType();
			    if(calcType<=0)
			    	throw new Exception("Invalid type of calculation result");
			    // When expandedCalcs is given it is keyed by meta variable, and a property with no
			    // entry is skipped rather than falling back to op.getCalculation().
			    if(expandedCalcs!=null)
			    {
			    	expr = (String) expandedCalcs.get(op.getMetaVariable());
				    if(expr==null)
				    	continue;
			    } else
			    	expr = op.getCalculation();
			    
				compiled = RSMUtils.compileMetaSQLWithValues(map, expr, type, objProps, false, false);
				ee = new ExpressionEvaluator(compiled);
				String val = ee.eval();
				// eval returns null when tokenizing fails, which is stored as an empty string.
				if(val==null)
					val = "";
				else
					val = val.trim();
				// The result comes from Double.toString, e.g. "2.0", so integer results go through
				// stringDoubleToLong.
				if(calcType==3)
					val = RSMUtils.stringDoubleToLong(val);
				String name = op.getLogicalName();
				objProps.setProperty(name, val);
		    }
		} catch(Exception e) {
			ServerCore.getServerLog().addWarning("Evaluation of \""+(op!=null ? op.getMetaVariable() : null)+"\" on \""+obj.getMoniker()+"\" failed");
			// Logging is wrapped so that a failure while logging cannot escape recalc_static.
			try {
				if(expr!=null)
					ServerCore.getServerLog().addDebugNote("expr = "+expr);
				if(compiled!=null)
					ServerCore.getServerLog().addDebugNote("compiled = "+compiled);
				if(ee!=null && ee.tokens!=null)
					ServerCore.getServerLog().addDebugNote("tokens = "+ee.tokens);
				ServerCore.getServerLog().addDebugException(e);
			} catch(Exception e2) {
			}
        }
		return obj;
    }
    public int getParentType(int type) throws RemoteException {
    	return(RSMUtils.getTypeMap().getParentType(type));
    }
    public int getChildType(int type) throws RemoteException {
    	return(RSMUtils.getTypeMap().getChildType(type));
    }
    
	private static class ExpressionEvaluator
	{
		private static final int INVALID = -1;
		private static final int NUMBER = 0;
		private static final int LEFT_PAREN = 1;
		private static final int RIGHT_PAREN = 2;
		private static final int CASE = 3;
		private static final int WHEN = 4;
		private static final int THEN = 5;
		private static final int ELSE = 6;
		private static final int END = 7;
		private static final int ADD_SUB = 8;
		private static final int MUL_DIV = 9;
		private static final int COMPARE = 10;
		private static final int DATA = 11;
		private static final int ISNULL = 12;
		private static final int BOOL = 13;
		
		/**
		 * Opcodes overlap across token types (ADD, MUL and LT are all 0), so an opcode means
		 * something only together with its token type. DATA uses SUB to mark NULL and ADD to mark
		 * a non-NULL value.
		 */
		private static final int NONE = -1;
		private static final int ADD = 0;
		private static final int SUB = 1;
		private static final int MUL = 0;
		private static final int DIV = 1;
		private static final int LT = 0;
		private static final int GT = 1;
		private static final int LE = 2;
		private static final int GE = 3;
		private static final int EQ = 4;
		private static final int NE = 5;
		
		private static final int TRUE = 1;
		private static final int FALSE = 0;
		
		private String expr = null;
		private Vector tokens = null;
		public ExpressionEvaluator(String e) {
			// Upper-casing makes keywords match in any case, and it also changes the case of data
			// text.
			expr = e.toUpperCase();
			tokens = new Vector();
		}
		
		/**
		 * Tokens are cleared only after a successful compute, so after a thrown exception
		 * ee.tokens still holds the partly reduced list for the debug log.
		 */
		public String eval() throws Exception {
			String result = null;
			if(tokenize()) {
				result = compute();
				tokens.clear();
			}
			return result;
		}
		
		private class Token
		{
			int type = -1;
			double dbl = 0.0;
			int opcode = -1;
			
			public Token(int t) {
				type = t;
			}
			
			public Token(double d) {
				type = NUMBER;
				dbl = d;
			}
			
			public Token(boolean b) {
				type = BOOL;
				opcode = (b?TRUE:FALSE);
			}
			
			public void setDouble(double d) {
				dbl = d;
			}
			
			public void setOper(int oc) {
				opcode = oc;
			}
			
			public double getDouble() {
				return(dbl);
			}
			
			public int getOper() {
				return(opcode);
			}
			
			public int getType() {
				return(type);
			}
			
			/**
			 * The format is {type,value,opcode}, as written to the debug log.
			 */
			@Override
			public String toString() {
				return("{"+
						Integer.valueOf(type).toString()+","+
						Double.valueOf(dbl).toString()+","+
						Integer.valueOf(opcode).toString()+"}");
			}
		}
		
		private boolean tokenize()
		{
			int idx = 0;
			int end = expr.length();
			boolean error = false;
			while(!error && idx!=end) {
				Token t = null;
				if(expr.charAt(idx)==' ' || expr.charAt(idx)=='\t' || expr.charAt(idx)=='\n' || expr.charAt(idx)=='\r') {
					idx++;
					continue;
				}
				Token last = null;
				int count = tokens.size();
				if(count>0)
					last = (Token) tokens.get(count-1);
				if(expr.charAt(idx)=='(') {
					t = new Token(LEFT_PAREN);
					tokens.add(t);
					idx++;
				} else if(expr.charAt(idx)==')') {
					t = new Token(RIGHT_PAREN);
					tokens.add(t);
					idx++;
				} else if(idx+3<end && expr.charAt(idx)=='C' && expr.charAt(idx+1)=='A' && expr.charAt(idx+2)=='S' && expr.charAt(idx+3)=='E') {
					t = new Token(CASE);
					tokens.add(t);
					idx += 4;
				} else if(idx+3<end && expr.charAt(idx)=='W' && expr.charAt(idx+1)=='H' && expr.charAt(idx+2)=='E' && expr.charAt(idx+3)=='N') {
					t = new Token(WHEN);
					tokens.add(t);
					idx += 4;
				} else if(idx+3<end && expr.charAt(idx)=='T' && expr.charAt(idx+1)=='H' && expr.charAt(idx+2)=='E' && expr.charAt(idx+3)=='N') {
					t = new Token(THEN);
					tokens.add(t);
					idx += 4;
				} else if(idx+3<end && expr.charAt(idx)=='E' && expr.charAt(idx+1)=='L' && expr.charAt(idx+2)=='S' && expr.charAt(idx+3)=='E') {
					t = new Token(ELSE);
					tokens.add(t);
					idx += 4;
				} else if(idx+2<end && expr.charAt(idx)=='E' && expr.charAt(idx+1)=='N' && expr.charAt(idx+2)=='D') {
					t = new Token(END);
					tokens.add(t);
					idx += 3;
				}
				else if(idx+1<end && (expr.charAt(idx)=='<'||expr.charAt(idx)=='>'||expr.charAt(idx)=='!') && expr.charAt(idx+1)=='=') {
					t = new Token(COMPARE);
					int oc = NONE;
					if(expr.charAt(idx)=='<')
						oc = LE;
					else if(expr.charAt(idx)=='>')
						oc = GE;
					else if(expr.charAt(idx)=='!')
						oc = NE;
					t.setOper(oc);
					tokens.add(t);
					idx += 2;
				} else if(expr.charAt(idx)=='<'||expr.charAt(idx)=='>'||expr.charAt(idx)=='=') {
					t = new Token(COMPARE);
					int oc = NONE;
					if(expr.charAt(idx)=='<')
						oc = LT;
					else if(expr.charAt(idx)=='>')
						oc = GT;
					else if(expr.charAt(idx)=='=')
						oc = EQ;
					t.setOper(oc);
					tokens.add(t);
					idx++;
				} else if(idx+3<end && expr.charAt(idx)=='N' && expr.charAt(idx+1)=='U' && expr.charAt(idx+2)=='L' && expr.charAt(idx+3)=='L') {
					t = new Token(DATA); // no data
					t.setOper(SUB); // the operator code marks a NULL value
					tokens.add(t);
					idx += 4;
				} else if(idx+6<end && expr.charAt(idx)=='I' && expr.charAt(idx+1)=='S' && expr.charAt(idx+2)==' ' &&
						expr.charAt(idx+3)=='N' && expr.charAt(idx+4)=='U' && expr.charAt(idx+5)=='L' && expr.charAt(idx+6)=='L') {
					t = new Token(ISNULL);
					tokens.add(t);
					idx += 7;
				} else if((expr.charAt(idx)=='+'||expr.charAt(idx)=='-') &&
							(last!=null && last.getType()==NUMBER ||
								last!=null && (last.getType()==DATA&&last.getOper()==SUB) ||
								last!=null && last.getType()==RIGHT_PAREN ||
								last!=null && last.getType()==END)
						) {
					t = new Token(ADD_SUB);
					int oc = -1;
					if(expr.charAt(idx)=='+')
						oc = ADD;
					else if(expr.charAt(idx)=='-')
						oc = SUB;
					t.setOper(oc);
					tokens.add(t);
					idx++;
				} else if(expr.charAt(idx)=='*'||expr.charAt(idx)=='/') {
					t = new Token(MUL_DIV);
					int oc = -1;
					if(expr.charAt(idx)=='*')
						oc = MUL;
					else if(expr.charAt(idx)=='/')
						oc = DIV;
					t.setOper(oc);
					tokens.add(t);
					idx++;
				} else if(Character.isDigit(expr.charAt(idx))||expr.charAt(idx)=='.'||
							expr.charAt(idx)=='+'||expr.charAt(idx)=='-') {
					int first = idx;
					if(expr.charAt(idx)=='+'||expr.charAt(idx)=='-')
						idx++;
					while(idx<end && Character.isDigit(expr.charAt(idx)))
						idx++;
					if(idx<end && expr.charAt(idx)=='.')
						idx++;
					while(idx<end && Character.isDigit(expr.charAt(idx)))
						idx++;
					// An exponent needs at least one digit, so "1E" or "1E+" makes tokenizing
					// fail.
					if(idx<end && expr.charAt(idx)=='E') {
						idx++;
						if(idx<end && (expr.charAt(idx)=='+'||expr.charAt(idx)=='-'))
							idx++;
						int exp = idx;
						while(idx<end && Character.isDigit(expr.charAt(idx)))
							idx++;
						if(idx-exp==0)
							error = true;
					}
					if(!error && idx>first) {
						t = new Token(NUMBER);
						double d = Double.parseDouble(expr.substring(first, idx));
						t.setDouble(d);
						tokens.add(t);
					} else
						error = true;
				} else {
					// something else -- data
					while(idx<end && (expr.charAt(idx)!=' ' && expr.charAt(idx)!='\t'&& expr.charAt(idx)!='\n' && expr.charAt(idx)!='\r'))
						idx++;
					t = new Token(DATA);
					t.setOper(ADD); // the operator code marks a non-NULL value
					tokens.add(t);
				}
			}
			return(!error);
		}
		
		/**
		 * Each pass reduces one construct in a fixed order: parentheses, mul/div, add/sub, IS
		 * NULL, comparisons, WHEN/THEN, ELSE/END, CASE/END. Passes repeat until a full round
		 * changes nothing, and the result must then be a single NUMBER token. A lone boolean or
		 * data token throws.
		 */
		private String compute()
		throws Exception
		{
			int from = 0;
			boolean scan = true;
			while(scan) {
				scan = false;
				
				// unwrap opening/closing parentheses when inside is a number, boolean or data
				from = 0;
				// Each helper returns the index it reduced, or -1. Scanning resumes at that index,
				// where the reduced token now sits, so chains such as 2*3*4 collapse within one
				// pass: first 6, then 24.
				do {
					from = unwrapParentheses(from);
					if(from!=-1)
						scan = true;
				} while(from!=-1);
				// compute mul/div
				from = 0;
				do {
					from = computeMulDiv(from);
					if(from!=-1)
						scan = true;
				} while(from!=-1);
				// compute add/sub
				from = 0;
				do {
					from = computeAddSub(from);
					if(from!=-1)
						scan = true;
				} while(from!=-1);
				// compare expressions
				from = 0;
				do {
					from = computeIsNull(from);
					if(from!=-1)
						scan = true;
				} while(from!=-1);
				from = 0;
				do {
					from = computeCompare(from);
					if(from!=-1)
						scan = true;
				} while(from!=-1);
				// compute WHEN/THEN
				from = 0;
				do {
					from = computeWhenThen(from);
					if(from!=-1)
						scan = true;
				} while(from!=-1);
				// compute ELSE/END
				from = 0;
				do {
					from = computeElseEnd(from);
					if(from!=-1)
						scan = true;
				} while(from!=-1);
				// compute CASE/END
				from = 0;
				do {
					from = computeCaseEnd(from);
					if(from!=-1)
						scan = true;
				} while(from!=-1);
			}
			
			if(tokens.size()!=1)
				throw new Exception("The unique result cannot be obtained.");
			
			Token res = (Token) tokens.get(0);
			if(res.getType()!=NUMBER)
				throw new Exception("The result is not a number.");
			return(Double.toString(res.getDouble()));
		}
		
		private int tokenType(int idx)
		{
				return(((Token)tokens.get(idx)).getType());
		}
		
		private int tokenOper(int idx)
		{
				return(((Token)tokens.get(idx)).getOper());
		}
		
		private boolean isNull(int idx)
		{
			return(tokenType(idx)==DATA && tokenOper(idx)==SUB);
		}
		
		private boolean isNumber(int idx)
		{
			return(tokenType(idx)==NUMBER);
		}
		
		private boolean isNumberOrNull(int idx)
		{
			return(isNumber(idx) || isNull(idx));
		}
		
		/**
		 * This removes the parentheses around a single number, boolean or data token, NULL
		 * included, e.g. "( 5 )" becomes 5. It needs at least three tokens.
		 */
		private int unwrapParentheses(int from)
		{
			int count = tokens.size();
			if(count<3)
				return(-1);
			int found = -1;

			for(int idx=from;idx<count-2;idx++) {
				// LEFT_PAREN @ RIGHT_PAREN
				if(tokenType(idx)==LEFT_PAREN &&
						(tokenType(idx+2)==RIGHT_PAREN &&
								(isNumber(idx+1) || tokenType(idx+1)==BOOL || tokenType(idx+1)==DATA))) {
					found = idx;
					break;
				}
			}
			if(found!=-1) {
				tokens.removeElementAt(found+2);
				tokens.removeElementAt(found);
			}
			return(found);
		}
		
		private int computeMulDiv(int from) throws Exception
		{
			int count = tokens.size();
			if(count<3)
				return(-1);
			int found = -1;

			// Operators are applied left to right, so "8 / 2 * 2" gives 4 * 2 = 8.
			for(int idx=from;idx<count-2;idx++) {
				//  x*y, x/y
				if(isNumberOrNull(idx) &&
						(tokenType(idx+1)==MUL_DIV &&
						 isNumberOrNull(idx+2))) {
					found = idx;
					break;
				}
			}
			if(found!=-1) {
				Token rt = null;
				// A NULL operand yields 0 rather than NULL, e.g. "4 / NULL" gives 0. Division by
				// zero follows IEEE doubles and gives Infinity or NaN.
				if(isNull(found) || isNull(found+2))
					rt = new Token((double)0.0);
				else {
					// computable mul/div 
					double d1 = ((Token)tokens.get(found)).getDouble();
					double d2 = ((Token)tokens.get(found+2)).getDouble();
					int oc = ((Token)tokens.get(found+1)).getOper();
					double res = 0.0;
					if(oc==MUL)
						res = d1*d2;
					else if(oc==DIV)
						res = d1/d2;
					else
						throw new Exception("ERROR: Invalid operation: "+oc);
					rt = new Token(res);
				}
				tokens.removeElementAt(found+2);
				tokens.removeElementAt(found+1);
				tokens.removeElementAt(found);
				tokens.insertElementAt(rt, found);
			}
			return(found);
		}
	}
}
