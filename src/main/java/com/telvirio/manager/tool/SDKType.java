/*
 * Enumerates SDK request kinds, each holding a base code that getTypeCode shifts by a shared
 * offset taken from AppConstants.
 */
package com.telvirio.manager.tool;

import com.telvirio.constants.AppConstants;

public enum SDKType {
    SDK_CONFIG(0),
    SDK_INIT(1),
    SDK_LOGIN(2),
    SDK_REGISTER(3),
    SDK_PAY_TYPE(4),
    SDK_PAY_GET(5),
    SDK_PAY_BACK(6),
    SDK_UPDATE(7),
    SDK_GET_CODE(8),
    SDK_RESET_PWD(9),
    SDK_UP_ROLE(10),
    SDK_LOGOUT(11),
    SDK_EXIT(12),
    SDK_BIND_EMAIL(13),
    SDK_QUERY_ORDER(14),
    SDK_BIND_ACCOUNT(15),
    /**
     * No constant uses base codes 16 to 19; SDK_CALL_USER jumps straight to 20.
     */
    SDK_CALL_USER(20);

    /**
     * Raw code before the offset is added; only getTypeCode exposes it, and always with the
     * offset.
     */
    private final int typeCode;
    SDKType(int i){
        typeCode = i;
    }

    /**
     * Codes are offset by DEFAULT_CALL_CODE (10000), so SDK_LOGIN gives 10002 and SDK_CALL_USER
     * gives 10020.
     */
    public int getTypeCode(){
        return typeCode + AppConstants.DEFAULT_CALL_CODE;
    }
}
