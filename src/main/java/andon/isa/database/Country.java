/*
 * Serializable holder for one country's data: a numeric id, name, telephone number, short form, an
 * availability value kept as text, a device edition and sort letters, each read and written
 * through a plain getter and setter. Fields start at -1 or an empty string, so an instance from
 * the no-argument constructor returns no null until a setter stores one.
 */
package andon.isa.database;

import java.io.Serializable;

public class Country implements Serializable {

    private final String TAG = " Country ";
    /**
     * Stays -1 until setCountryId is called.
     */
    private int countryId=-1;
    private String countryName="";
    private String countryTelNum="";
    private String countryForShort="";
    /**
     * Availability is stored as a string rather than a boolean, so its values are whatever callers
     * put in.
     */
    private String isAvaiable="";
    private String deviceEdition="";
    private String sortLetters="";

    public Country() {
    }

    public String getSortLetters() {
        return sortLetters;
    }

    public void setSortLetters(String sortLetters) {
        this.sortLetters = sortLetters;
    }

    public int getCountryId() {
        return countryId;
    }

    public void setCountryId(int countryId) {
        this.countryId = countryId;
    }

    public String getCountryName() {
        return countryName;
    }

    public void setCountryName(String countryName) {
        this.countryName = countryName;
    }

    public String getCountryTelNum() {
        return countryTelNum;
    }

    public void setCountryTelNum(String countryTelNum) {
        this.countryTelNum = countryTelNum;
    }

    public String getCountryForShort() {
        return countryForShort;
    }

    public void setCountryForShort(String countryForShort) {
        this.countryForShort = countryForShort;
    }

    public String getIsAvaiable() {
        return isAvaiable;
    }

    public void setIsAvaiable(String isAvaiable) {
        this.isAvaiable = isAvaiable;
    }

    public String getDeviceEdition() {
        return deviceEdition;
    }

    public void setDeviceEdition(String deviceEdition) {
        this.deviceEdition = deviceEdition;
    }


}
