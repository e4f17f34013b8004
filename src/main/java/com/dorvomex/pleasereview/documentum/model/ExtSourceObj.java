/*
 * Parses and builds external-source strings of the form syscon:loginSource; the static helpers
 * create a short-lived instance to pull out one part or join two.
 */
package com.dorvomex.pleasereview.documentum.model;

public class ExtSourceObj {
    String loginSource;
    String syscon;
    public final String EXTSOURCESEPARATOR = ":";
    public ExtSourceObj(String extSource) throws Exception {
        String [] split = extSource.split(EXTSOURCESEPARATOR);
        // Exactly two parts are required, so "a:b" gives syscon "a" and loginSource "b", while
        // "a:b:c", "ab" or "a:" throw, because split drops trailing empty parts.
        if (split.length == 2) {
            this.syscon = split[0];
            this.loginSource = split[1];
        } else {
            throw new Exception("ExtSource " + extSource + " not in correct format" );
        }
    }
    public ExtSourceObj(String syscon, String loginSource) {
        this.syscon = syscon;
        this.loginSource = loginSource;
    }
    /**
     * Joins with the same separator the parsing constructor splits on, without escaping.
     */
    public String ToString(){
        return this.syscon + EXTSOURCESEPARATOR + this.loginSource;
    }

    public static String getLoginSource(String instance) throws Exception {
        return (new ExtSourceObj(instance)).loginSource;
    }

    public static String getSyscon(String instance) throws Exception {
        return (new ExtSourceObj(instance)).syscon;
    }

    public static String makeString (String syscon, String loginSource) {
        return (new ExtSourceObj(syscon, loginSource)).ToString();
    }
}
