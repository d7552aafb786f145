package com.telvirio;

public class SDKImplFactory extends SDKImplBaseFactory {
    @Override
    public String getImplClass() {
        // Must name a TelviRio subclass with a public no-arg constructor.
        return "com.telvirio.OverSeaSDKImpl";
    }

}
