package com.ralnoro.rsm.rmi;

import java.io.PrintWriter;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Locale;

/**
 * Manages mapping between Merch Type identifiers and their appropriate screen/dialog.
 */
public interface RSMTypeMap extends Serializable {
    /*
     * get the mapping between the Merch Type int constant and the screen/dialog string descriptor an indication of
     * enabled/disabled
     */
    public RSMTypeMapping getTypeMapping(int merchTypeCode);

    public int getParentType(int merchTypeCode);

    public int getChildType(int merchTypeCode);

    public int getLowestMerchType();

    /**
     * Any failure while writing propagates to the caller.
     */
    public void writeTypeMapXML(PrintWriter serverOutputFile) throws Exception;

    public HashMap getMapHT();

    public boolean isCurrencyMode();

    /**
     * Read by RSMTypeMapping.formatValue to decide whether currency amounts are scaled by their
     * currency format.
     */
    public void setCurrencyMode(boolean currencyMode);

    public void initFormattingAttributes(RSMUserContext ctxt);

    public void setLocale(Locale lcl);

}
