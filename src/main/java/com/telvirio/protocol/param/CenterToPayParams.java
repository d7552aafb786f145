/*
 * Builds the request that creates a payment-center order: amount, role ID, name and level, unique
 * pay string, subject, game order number, extra info, server ID, currency, commodity ID, and
 * actual amount and currency. Every field starts as an empty string, so an unset field stays ""
 * rather than null unless a setter is given null. Each setter returns this, so fields can be set
 * in one chain in any order.
 */
package com.telvirio.protocol.param;

public class CenterToPayParams  {
    private String amount = ""; //游戏参数	String(1024)	Y	区分大小写	商品金额
    private String roleid = ""; //角色ID	String(1024)	N
    private String paychar = ""; //唯一标识	String(2048)	Y	区分大小写	uuid
    private String subject = ""; //商品名称	String(1024)	Y
    private String billno = ""; //游戏订单号	String(1024)	Y	区分大小写
    private String extrainfo = ""; //订单传递字符串	String(1024)	N	区分大小写	回调原样传回字段
    private String rolelevel = ""; //角色等级	String(1024)	Y	区分大小写
    private String rolename = ""; //角色
    private String serverid = ""; //服务器ID	String(1024)	N
    private String currency = ""; //币种
    private String commodityid = ""; //商品ID
    /**
     * Separate from amount and currency: those hold the requested price, while actual_amount and
     * actual_currency hold a second pair set through setActualAmount and setActual_currency.
     */
    private String actual_amount = "";
    private String actual_currency = ""; //币种

    public CenterToPayParams setAmount(String amount) {
        this.amount = amount;
        return this;
    }

    public CenterToPayParams setRoleId(String roleId) {
        this.roleid = roleId;
        return this;
    }

    public CenterToPayParams setPayChar(String payChar) {
        this.paychar = payChar;
        return this;
    }

    public CenterToPayParams setSubject(String subject) {
        this.subject = subject;
        return this;
    }

    public CenterToPayParams setBillno(String billno) {
        this.billno = billno;
        return this;
    }

    public CenterToPayParams setExtraInfo(String extraInfo) {
        this.extrainfo = extraInfo;
        return this;
    }

    public CenterToPayParams setRoleLevel(String roleLevel) {
        this.rolelevel = roleLevel;
        return this;
    }


    public CenterToPayParams setRoleName(String roleName) {
        this.rolename = roleName;
        return this;
    }

    public CenterToPayParams setServerId(String serverId) {
        this.serverid = serverId;
        return this;
    }
    public CenterToPayParams setCurrency(String currency) {
        this.currency = currency;
        return this;
    }
    public CenterToPayParams setCommodityId(String commodityId) {
        this.commodityid = commodityId;
        return this;
    }
    public CenterToPayParams setActualAmount(String amount){
        this.actual_amount = amount;
        return this;
    }

    /**
     * This setter keeps the field's underscore in its name, unlike the other setters.
     */
    public CenterToPayParams setActual_currency(String actual_currency) {
        this.actual_currency = actual_currency;
        return this;
    }
}
