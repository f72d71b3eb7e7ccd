/*
 * Holds a custom event's name and four optional free-form strings, filled through setters. Any
 * field left unset stays null.
 */
package com.renvatec.beaudiencesdk.model.wrapper;

/**
 * A custom event: a name and up to four free values.
 */
public class Event {

    private String name;
    private String eInfo1;
    private String eInfo2;
    private String eInfo3;
    private String eInfo4;

    public Event() {
    }

    public void setName(String name) {
        this.name = name;
    }

    public void seteInfo1(String eInfo1) {
        this.eInfo1 = eInfo1;
    }

    public void seteInfo2(String eInfo2) {
        this.eInfo2 = eInfo2;
    }

    public void seteInfo3(String eInfo3) {
        this.eInfo3 = eInfo3;
    }

    public void seteInfo4(String eInfo4) {
        this.eInfo4 = eInfo4;
    }
}
