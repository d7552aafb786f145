/*
 * Mutable description of one purchase request: server, bill number, amount, extra data, subject,
 * role data, product id, description, currency and pay type. Every setter returns this, so a
 * request can be built in one chained expression. All values, the amount and sandbox flag
 * included, are strings, so no numeric or boolean check happens here. AppConstants keeps one
 * shared instance in cachePayInfo.
 */
package com.telvirio.data;

public class PayInfo {
    private String serverId;
    private String billno;
    /**
     * Amount is kept as text exactly as supplied; any parsing is left to whoever reads it.
     */
    private String amount;
    private String extrainfo;
    private String subject;
    // 服务名称
    private String serverName ;
    // 是否是沙盒模式
    private String isTest;
    // 角色名称 姓名
    private String roleName;
    // 角色等级
    private String roleLevel;
    // 角色Id 或 uid
    private String roleId;
    // 产品Id 商品Id
    private String producatId ;
    // 商品描述
    private String description ;
    // 货币类型 应用在iap
    private String currency ;
    //支付类型
    private String payType;

    public PayInfo setServerId(String serverId) {
        this.serverId = serverId;
        return this;
    }

    public PayInfo setBillno(String billno) {
        this.billno = billno;
        return this;
    }

    public PayInfo setAmount(String amount) {
        this.amount = amount;
        return this;
    }

    public PayInfo setExtrainfo(String extrainfo) {
        this.extrainfo = extrainfo;
        return this;
    }

    public PayInfo setSubject(String subject) {
        this.subject = subject;
        return this;
    }

    public PayInfo setIsTest(String isTest) {
        this.isTest = isTest;
        return this;
    }

    public PayInfo setRoleName(String roleName) {
        this.roleName = roleName;
        return this;
    }

    public PayInfo setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
        return this;
    }

    public PayInfo setRoleId(String roleId) {
        this.roleId = roleId;
        return this;
    }

    public PayInfo setProducatId(String producatId) {
        this.producatId = producatId;
        return this;
    }

    public PayInfo setDescription(String description) {
        this.description = description;
        return this;
    }

    public PayInfo setServerName(String serverName) {
        this.serverName = serverName;
        return this;
    }

    public PayInfo setCurrency(String currency) {
        this.currency = currency;
        return this;
    }

    public String getDescription() {
        return description;
    }

    public String getProducatId() {
        return producatId;
    }

    public String getServerId() {
        return serverId;
    }

    public String getBillno() {
        return billno;
    }

    public String getAmount() {
        return amount;
    }

    public String getExtrainfo() {
        return extrainfo;
    }

    public String getSubject() {
        return subject;
    }

    public String getIsTest() {
        return isTest;
    }

    public String getRoleName() {
        return roleName;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public String getRoleId() {
        return roleId;
    }

    public String getServerName() {
        return serverName;
    }

    public String getCurrency() {
        return currency;
    }

    @Override
    public String toString() {
        // The text lists the fields from serverId to producatId; description, currency and payType
        // are left out.
        return "PayInfo{" +
                "serverId='" + serverId + '\'' +
                ", billno='" + billno + '\'' +
                ", amount='" + amount + '\'' +
                ", extrainfo='" + extrainfo + '\'' +
                ", subject='" + subject + '\'' +
                ", serverName='" + serverName + '\'' +
                ", isTest='" + isTest + '\'' +
                ", roleName='" + roleName + '\'' +
                ", roleLevel='" + roleLevel + '\'' +
                ", roleId='" + roleId + '\'' +
                ", producatId='" + producatId + '\'' +
                '}';
    }
    public String getPayType() {
        return payType;
    }
    /**
     * Like the other setters, returns this so it can end a chain.
     */
    public PayInfo setPayType(String payType) {
        this.payType = payType;
        return this;
    }

}
