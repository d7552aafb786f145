/*
 * Finds by class name the factory whose getImplClass names the TelviRio implementation to build;
 * the factory is created on first use and cached.
 */
package com.telvirio;

public abstract class SDKImplBaseFactory {
    private static volatile SDKImplBaseFactory sdkImplFactory;

    public static SDKImplBaseFactory getInstance() {
        if (sdkImplFactory == null) {
            try {
                // Created by name; any failure becomes IllegalArgumentException, which
                // TelviRio.getInstance catches.
                sdkImplFactory = (SDKImplBaseFactory) Class.forName("com.telvirio.SDKImplFactory").newInstance();
            } catch (Exception ex) {
                ex.printStackTrace();
                throw new IllegalArgumentException("SDKImplBaseFactory 创建异常");
            }
        }
        return sdkImplFactory;
    }


    /**
     * Returns a fully qualified class name that TelviRio.getInstance loads by reflection.
     */
    public abstract String getImplClass();

}
