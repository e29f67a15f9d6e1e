// Stand-in for the React Native runtime (com.facebook.react, plain stand-in of the host): the app's patched runtime keeps this record on each instance: which package it runs and how many errors it met.
package com.facebook.react;

public class CRNInstanceInfo {
    public String instanceID;
    public String inUseProductName;
    public String inUseProductPkgId;
    public int countJSFatalError;
    public int countNativeFatalError;
    public int countLogFatalError;
    public long enterViewTime;
}
