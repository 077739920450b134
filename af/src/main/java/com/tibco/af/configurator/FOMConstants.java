/*
 * String keys for the home directory and for the log4j configuration locations of several
 * components; each value equals its constant name, except the home key's.
 */
package com.tibco.af.configurator;

public class FOMConstants
{
  public static final String TIBCO_AF_HOME ="TIBCO_OM_HOME";
  public static final String OMSServerLog4jConfigLocation ="OMSServerLog4jConfigLocation";
  public static final String JeoMSLog4jConfigLocation ="JeoMSLog4jConfigLocation";
  public static final String AOPDLog4jConfigLocation ="AOPDLog4jConfigLocation";
  public static final String OPELog4jConfigLocation ="OPELog4jConfigLocation";
}
