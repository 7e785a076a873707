package com.ralnoro.rsm.rmi.objects;

/**
 * The RSMYear interface creates a year object used in
 * the Fiscal Calendar application.
 */
public interface RSMYear extends RSMTimePeriod
{
}
