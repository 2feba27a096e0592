/*
 * Holds eleven app slots as plain strings, seven numbered and four "left" ones, with accessors
 * that only read and write the matching field and a toString that prints every slot. Every slot
 * starts as an empty string, so a bean that was never filled reads as empty rather than null. The
 * left3 and left4 accessors are backed by fields spelled appl_left3 and appl_left4, so anything
 * that reads fields by name through reflection sees those spellings, not the accessor names.
 */
package com.example.lanch.utils.db;

public class SaveAppBean {

    /**
     * Empty by default; setters do no checks, so passing null replaces the default with null.
     */
    private String app_1 = "";
    private String app_2 = "";
    private String app_3 = "";
    private String app_4 = "";
    private String app_5 = "";
    private String app_6 = "";
    private String app_7 = "";
    private String app_left1 = "";
    private String app_left2 = "";
    /**
     * The appl_ prefix differs from the app_left accessor names; renaming either field means
     * updating its getter, setter and toString together.
     */
    private String appl_left4 = "";
    private String appl_left3 = "";


    /**
     * Prints appl_left3 before appl_left4, the reverse of their declaration order.
     */
    @Override
    public String toString() {
        return "SaveAppBean{" +
                "app_1='" + app_1 + '\'' +
                ", app_2='" + app_2 + '\'' +
                ", app_3='" + app_3 + '\'' +
                ", app_4='" + app_4 + '\'' +
                ", app_5='" + app_5 + '\'' +
                ", app_6='" + app_6 + '\'' +
                ", app_7='" + app_7 + '\'' +
                ", app_left1='" + app_left1 + '\'' +
                ", app_left2='" + app_left2 + '\'' +
                ", appl_left3='" + appl_left3 + '\'' +
                ", appl_left4='" + appl_left4 + '\'' +
                '}';
    }

    public String getApp_1() {
        return app_1;
    }

    public String getApp_2() {
        return app_2;
    }

    public String getApp_3() {
        return app_3;
    }

    public String getApp_4() {
        return app_4;
    }

    public String getApp_5() {
        return app_5;
    }

    public String getApp_6() {
        return app_6;
    }

    public String getApp_7() {
        return app_7;
    }

    public String getApp_left1() {
        return app_left1;
    }

    public String getApp_left2() {
        return app_left2;
    }

    public String getApp_left3() {
        return appl_left3;
    }

    public String getApp_left4() {
        return appl_left4;
    }

    public void setApp_1(String app_1) {
        this.app_1 = app_1;
    }

    public void setApp_2(String app_2) {
        this.app_2 = app_2;
    }

    public void setApp_3(String app_3) {
        this.app_3 = app_3;
    }

    public void setApp_4(String app_4) {
        this.app_4 = app_4;
    }

    public void setApp_5(String app_5) {
        this.app_5 = app_5;
    }

    public void setApp_6(String app_6) {
        this.app_6 = app_6;
    }

    public void setApp_7(String app_7) {
        this.app_7 = app_7;
    }

    public void setApp_left1(String app_left1) {
        this.app_left1 = app_left1;
    }

    public void setApp_left2(String app_left2) {
        this.app_left2 = app_left2;
    }

    public void setApp_left3(String appl_left3) {
        this.appl_left3 = appl_left3;
    }

    public void setApp_left4(String appl_left4) {
        this.appl_left4 = appl_left4;
    }

}
