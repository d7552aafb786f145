/*
 * Describes an update-check result: whether a new version exists, its URL, change text, update
 * type, announcement URL and announcement-button status. Title has no constructor parameter or
 * setter, so getTitle returns null unless it is filled by other means.
 */
package com.telvirio.protocol.bean;

public class UpdateBean {
    private boolean newversion;     //是否跟新
    private String versionurl;         //更新地址
    private String updatecontent;      //更新内容

    private String title;

    /**
     * The initializer 2 runs first, but the constructor then assigns updatetype, so the argument
     * always wins; pass 1 for forced or 2 for normal.
     */
    private int updatetype = 2;             //更新类型 1则为强制跟新，2为普通跟新
    private String announcementurl;    //更新公告地址 ""或无字段代表不弹窗
    private String announcemenstatus; //弹窗按钮 0关闭，1显示'取消'，2显示"查看详情"

    public UpdateBean(boolean newversion, String versionurl, String updatecontent, int updatetype, String announcementurl, String announcemenstatus) {
        this.newversion = newversion;
        this.versionurl = versionurl;
        this.updatecontent = updatecontent;
        this.updatetype = updatetype;
        this.announcementurl = announcementurl;
        this.announcemenstatus = announcemenstatus;
    }


    public boolean getNewversion() {
        return newversion;
    }

    public String getVersionurl() {
        return versionurl;
    }

    public String getUpdatecontent() {
        return updatecontent;
    }

    public int getUpdatetype() {
        return updatetype;
    }

    public String getAnnouncementurl() {
        return announcementurl;
    }

    public String getAnnouncemenstatus() {
        return announcemenstatus;
    }

    public String getTitle() {
        return title;
    }
}
