/*
 * Mutable record of a game character: scene, id, name, level, server, balance, vip, party and two
 * time values, all strings. Setters return this for chaining; the four static strings name four
 * events: role creation, entering a server, a level-up and entering the game.
 */
package com.telvirio.data;

public class RoleInfo {
    /**
     * Fields use all-lowercase names while accessors use camel case, so field-name based
     * serialization sees keys such as roleid and rolelevel.
     */
    private String sceneid;
    private String roleid;
    private String rolename;
    private String rolelevel;
    private String serverid;
    private String servername;
    private String balance;
    private String vip;
    private String partyname;
    private String rolectime ;
    private String roleLeveltime;

    /**
     * These event names are public static but not final, so any code can reassign them and every
     * reader then sees the new value.
     */
    public static String CREATE_ROLE = "createRole" ;
    public static String ENTER_SERVER = "enterServer" ;
    public static String LEVEL_UP = "levelUp" ;
    public static String ENTER_GAME = "enterGame" ;

    public RoleInfo setSceneId(String sceneId) {
        this.sceneid = sceneId;
        return this;
    }

    public RoleInfo setRoleId(String roleId) {
        this.roleid = roleId;
        return this;
    }

    public RoleInfo setRoleName(String roleName) {
        this.rolename = roleName;
        return this;
    }

    public RoleInfo setRoleLevel(String roleLevel) {
        this.rolelevel = roleLevel;
        return this;
    }

    public RoleInfo setServerId(String serverId) {
        this.serverid = serverId;
        return this;
    }

    public RoleInfo setServerName(String serverName) {
        this.servername = serverName;
        return this;
    }

    public RoleInfo setBalance(String balance) {
        this.balance = balance;
        return this;
    }

    public RoleInfo setVip(String vip) {
        this.vip = vip;
        return this;
    }

    public RoleInfo setPartyName(String partyName) {
        this.partyname = partyName;
        return this;
    }

    /**
     * The setter keeps the Rolec spelling to match the rolectime field.
     */
    public RoleInfo setRolecTime(String rolecTime) {
        this.rolectime = rolecTime;
        return this;
    }

    public RoleInfo setRoleLevelTime(String roleLeveltime) {
        this.roleLeveltime = roleLeveltime;
        return this;
    }

    public String getSceneId() {
        return sceneid;
    }

    /**
     * Unlike the other getters this one is named getRoleid, while its setter is setRoleId.
     */
    public String getRoleid() {
        return roleid;
    }

    public String getRoleName() {
        return rolename;
    }

    public String getRoleLevel() {
        return rolelevel;
    }

    public String getServerId() {
        return serverid;
    }

    public String getServerName() {
        return servername;
    }

    public String getBalance() {
        return balance;
    }

    public String getVip() {
        return vip;
    }

    public String getPartyName() {
        return partyname;
    }

    public String getRolecTime() {
        return rolectime;
    }

    public String getRoleLevelTime() {
        return roleLeveltime;
    }

    @Override
    public String toString() {
        // Labels are camel case for roleId, roleName, roleLevel and serverName but lowercase for
        // sceneid, serverid and partyname, so they don't match the field names one to one.
        return "RoleInfo{" +
                "sceneid='" + sceneid + '\'' +
                ", roleId='" + roleid + '\'' +
                ", roleName='" + rolename + '\'' +
                ", roleLevel='" + rolelevel + '\'' +
                ", serverid='" + serverid + '\'' +
                ", serverName='" + servername + '\'' +
                ", balance='" + balance + '\'' +
                ", vip='" + vip + '\'' +
                ", partyname='" + partyname + '\'' +
                ", rolectime='" + rolectime + '\'' +
                ", roleLeveltime='" + roleLeveltime + '\'' +
                '}';
    }

}
