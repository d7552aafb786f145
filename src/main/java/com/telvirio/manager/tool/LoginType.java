/*
 * Lists login kinds, each mapped to the lowercase string getType returns; REGISTER maps to
 * "account_reg" rather than its name.
 */
package com.telvirio.manager.tool;

public enum LoginType {
    ACCOUNT("account"),
    GOOGLE("google"),
    FACEBOOK("facebook"),
    VISITOR("visitor"),
    OTHER("other"),
    QUICK("quick"),
    REGISTER("account_reg");
    LoginType(String type){
        this.mType = type;
    }
    final String mType;
    public String getType() {
        return mType;
    }


}
