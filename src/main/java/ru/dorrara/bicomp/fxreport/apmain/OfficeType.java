/*
 * Office suite choice: fromString maps "M" and "O" to a constant and anything else, null included,
 * to null, while toString gives display names.
 */
package ru.dorrara.bicomp.fxreport.apmain;

public enum OfficeType
{
    MS, //Microsoft Office
    OOo; // Open Office.org
    
    @Override public String toString()
    {
        return MS.equals(this) ? "Microsoft Office" : OOo.equals(this) ? "Open Office.org" : "???";
    }
    
    public static OfficeType fromString(String s)
    {
        return "M".equals(s) ? MS : "O".equals(s) ? OOo : null;
    }
}
