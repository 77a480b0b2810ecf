/*
 * A mutable bean for one competition's data, with no logic beyond storing values. Some fields have
 * only a setter. The live device reads the name, the place and the web id. EntityManager reaches
 * pk through getPk.
 */
package raltavio.raltavio.data;

import raltavio.raltavio.DiveHeight;

import java.util.Date;

/**
 * A competition as loaded from its file.
 */
public class Competition {
    /**
     * EntityManager.update finds the stored copy by comparing this value, so it must be set before
     * an update, and two competitions must not share one.
     */
    private Integer pk;
    private String name;
    private String uid;
    private String place;
    private String legacyDate;
    private String referee;
    private String fileOwner;
    private String ruleset;
    private String tsRuleset;
    private DiveHeight highBoard;
    /**
     * The getters and setters hand over the Date instance itself, so changing a returned date
     * changes the competition.
     */
    private Date startDate;
    private Date endDate;
    /**
     * Placed between the live device's base address and the suffix, so web id "nat" with suffix
     * "-live" gives ".../competitions/nat-live".
     */
    private String webId;
    private String timezone;
    private boolean oldFile;

    public Integer getPk() {
        return pk;
    }

    public void setPk(Integer pk) {
        this.pk = pk;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getPlace() {
        return place;
    }

    public void setPlace(String place) {
        this.place = place;
    }

    public String getLegacyDate() {
        return legacyDate;
    }

    public void setLegacyDate(String legacyDate) {
        this.legacyDate = legacyDate;
    }

    public void setReferee(String referee) {
        this.referee = referee;
    }

    public void setFileOwner(String fileOwner) {
        this.fileOwner = fileOwner;
    }

    public void setRuleset(String ruleset) {
        this.ruleset = ruleset;
    }

    public void setTsRuleset(String tsRuleset) {
        this.tsRuleset = tsRuleset;
    }

    public DiveHeight getHighBoard() {
        return highBoard;
    }

    public void setHighBoard(DiveHeight highBoard) {
        this.highBoard = highBoard;
    }

    public Date getStartDate() {
        return startDate;
    }

    public void setStartDate(Date startDate) {
        this.startDate = startDate;
    }

    public Date getEndDate() {
        return endDate;
    }

    public void setEndDate(Date endDate) {
        this.endDate = endDate;
    }

    public String getWebId() {
        return webId;
    }

    public void setWebId(String webId) {
        this.webId = webId;
    }

    public void setTimezone(String timezone) {
        this.timezone = timezone;
    }

    public boolean isOldFile() {
        return oldFile;
    }

    public void setOldFile(boolean oldFile) {
        this.oldFile = oldFile;
    }
}
